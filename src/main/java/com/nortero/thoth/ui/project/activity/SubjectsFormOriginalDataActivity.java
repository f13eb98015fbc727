/*
 * Shows a paged two-column grid of one subject's files for a visit and form, and lets the user
 * pick, edit and upload images through a bound upload service. initView reads the cached subject
 * and project and the intent ids, wires the grid, pull-to-refresh and load-more, and binds the
 * service; initData then loads page one. Picked images reach uploadImages through
 * ImageSelectCallback, and startUpload passes the request to the service. The service reports back
 * to onUploadProgress, which drives the progress bar and reloads page one when the upload
 * finishes. Refresh, load-more, upload completion and the request callbacks all share pageIndex.
 */
package com.nortero.thoth.ui.project.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import com.nortero.thoth.action.StatusLayoutOwner;
import app.annotation.LogTag;
import app.annotation.Timeout;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.http.api.GetSubjectFileListApi;
import com.nortero.thoth.http.model.HttpListData;
import app.model.PhotoUploadRequest;
import app.model.SubjectFileItem;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract;
import app.crf.adapter.SubjectFileAdapter;
import crf.navigation.decoration.NavigationGridDecoration;
import com.nortero.thoth.ui.project.service.UploadImageFileService;
import app.support.ImageCompressor;
import app.client.core.support.ImageEngine;
import app.support.PermissionUtil;
import com.nortero.thoth.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.hjq.base.BaseDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 * 项目受试者表单的原始文件
 */
public class SubjectsFormOriginalDataActivity extends AppActivity implements StatusLayoutOwner {

    /**
     * Intent extra keys; start writes all three and initView reads them back into visitId, formId
     * and crfId.
     */
    public static final String INTENT_KEY_IN_VISIT_ID = "visit_id";
    public static final String INTENT_KEY_IN_FORM_ID = "form_id";
    public static final String INTENT_KEY_IN_CRF_ID = "crf_id";
    private SubjectsEntity subjectsEntity;
    private ProjectEntity projectEntity;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page of the file list, reset to 1 by initData, refresh and upload completion, raised
     * by load-more and stepped back when that page fails.
     */
    private int pageIndex = 1;
    private String visitId;
    private String formId;
    private String crfId;
    private ProgressBar progressBar;

    private SubjectFileAdapter pictureAdapter;
    private StatusLayout statusLayout;
    private AppCompatImageView photoView;
    private UploadImageFileService uploadService;
    /**
     * Set true in onServiceConnected and false on disconnect; startUpload needs both this flag and
     * a non-null uploadService.
     */
    private boolean serviceBound = false;


    /**
     * A context that is not an activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
     * added in that case.
     */
    @LogTag
    public static void start(Context context, String visitId, String formId, String crfId) {
        Intent intent = new Intent(context, SubjectsFormOriginalDataActivity.class);
        intent.putExtra(INTENT_KEY_IN_VISIT_ID, visitId);
        intent.putExtra(INTENT_KEY_IN_FORM_ID, formId);
        intent.putExtra(INTENT_KEY_IN_CRF_ID, crfId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subjects_form_original_data;
    }

    @Override
    public void initView() {
        // Subject and project come from the app-wide cache rather than the intent, so they must be
        // cached before this screen opens; later code calls getId() on both.
        subjectsEntity = AppCache.getInstance().getSubject();
        projectEntity = AppCache.getInstance().getProject();
        visitId = getString(INTENT_KEY_IN_VISIT_ID);
        formId = getString(INTENT_KEY_IN_FORM_ID);
        crfId = getString(INTENT_KEY_IN_CRF_ID);
        progressBar = findViewById(R.id.np_bar);
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        photoView = (AppCompatImageView) findViewById(R.id.iv_photo);
        statusLayout = findViewById(R.id.sl_status_hint);
        pictureAdapter = new SubjectFileAdapter(this);
        NavigationGridDecoration decoration = new NavigationGridDecoration(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(decoration);
        pictureAdapter.setOnItemClickListener(this::onPictureClick);
        recyclerView.setAdapter(pictureAdapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        setOnClickListener(photoView);

        // BIND_AUTO_CREATE creates the service if needed; until onServiceConnected runs,
        // startUpload only shows a failure toast.
        Intent serviceIntent = new Intent(this.getContext(), UploadImageFileService.class);
        this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void initData() {
        pageIndex = 1;
        refreshPage();
    }

    /**
     * Enabled so that onMessageEvent can receive SubjectFileItem updates.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Timeout
    @Override
    public void onClick(View view) {
        // Only the add-photo view is handled; both ids must be non-empty before the gallery opens
        // with a camera tile, 1 to 9 selections, compression, preview, and edits routed to
        // editPicture.
        if (view == photoView) {

            if (TextUtils.isEmpty(projectEntity.getId())) {
                toast("项目ID不能为空");
                return;
            }
            if (TextUtils.isEmpty(subjectsEntity.getId())) {
                toast("受试者ID不能为空");
                return;
            }
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .isDisplayCamera(true)
                    .setImageEngine(new ImageEngine())
                    .setMaxSelectNum(9)
                    .setMinSelectNum(1)
                    .setCompressEngine(new ImageCompressor())
                    .isPreviewImage(true)
                    .setEditMediaInterceptListener(this::editPicture)
                    .forResult(new ImageSelectCallback(this));
        }
    }

    private void editPicture(Fragment fragment, LocalMedia selectedImage, int requestCode) {
        // Prefers the cut path as the source and falls back to getAvailablePath() when it is empty.
        String imagePath = selectedImage.getCutPath();
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = selectedImage.getAvailablePath();
        }
        Uri sourceUri;
        // Paths accepted by PictureMimeType.isContent are parsed as URI strings. Anything else is wrapped as a
        // file URI.
        if (PictureMimeType.isContent(imagePath)) {
            sourceUri = Uri.parse(imagePath);
        } else {
            sourceUri = Uri.fromFile(new File(imagePath));
        }

        // Edited images go to an EDIT folder under the app's external pictures path; if that
        // folder cannot be created, the edit is abandoned with a toast.
        File outputDir = new File(PathUtils.getExternalAppPicturesPath(), "EDIT");
        if (!outputDir.exists()) {
            if (!outputDir.mkdirs()) {
                toast("图片新增失败");
                return;
            }
        }

        // Each edit gets a generated EDIT_ file name with a .jpeg suffix, and UCrop is started
        // against the selector's fragment with its requestCode so the result returns there.
        Uri destinationUri = Uri.fromFile(new File(outputDir.getAbsolutePath(), DateUtils.getCreateFileName("EDIT_") + ".jpeg"));
        UCrop.of(sourceUri, destinationUri).start(this, fragment, requestCode);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder only works when the service runs in this process.
            UploadImageFileService.LocalBinder binder = (UploadImageFileService.LocalBinder) service;
            uploadService = binder.getService();
            serviceBound = true;

            // 设置上传进度回调
            uploadService.setProgressListener((totalSize, alreadySize, subjectId) ->
                    onUploadProgress(totalSize, alreadySize, subjectId));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; uploadService keeps its reference, which is why
            // startUpload checks both.
            serviceBound = false;
        }
    };

    // 提供的方法用于更新UI显示上传进度
    public void onUploadProgress(int totalSize,int alreadySize,String subjectId) {
        // 更新进度条或其他UI元素
        timber.log.Timber.i("SubjectsFormOriginalDataActivity：totalSize：%d,alreadySize:%d", totalSize,alreadySize);

        // The service is shared, so progress that belongs to another subject is ignored.
        if (!subjectsEntity.getId().equals(subjectId)){
            return;
        }
        // The bar is shown once bytes remain and it is hidden; equal sizes mean the upload
        // finished, so the bar hides and page one is reloaded to show the new files.
        if (alreadySize < totalSize  && progressBar.getVisibility() == View.GONE) {
            // 数据传输中并且情况处于停止状态
            progressBar.setVisibility(View.VISIBLE);
        }else if ( alreadySize == totalSize){
            progressBar.setVisibility(View.GONE);
            // 上传完成：
            pageIndex = 1;
            refreshPage();
        }

        // Example: totalSize 200 and alreadySize 50 give (int)(50 / 200.0 * 100) = 25; a totalSize
        // of -1 skips the percentage.
        if (totalSize != -1 && progressBar.getVisibility() == View.VISIBLE) {
            // 设置进度条的当前进度
            progressBar.setProgress( (int) (alreadySize / (double) totalSize * 100));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initView.
        unbindService(serviceConnection);
        uploadService = null;
    }

    /**
     * Confirm path of the mobile-data dialog; it builds the same request as the Wi-Fi path from
     * the current subject, project, form, CRF and visit ids.
     */
    public void uploadPictures(List<String> pictures, BaseDialog dialog) {
        startUpload(new PhotoUploadRequest(pictures, subjectsEntity.getId(), projectEntity.getId(), formId, crfId, visitId));
    }

    void uploadImages(List<LocalMedia> results) {
        // A null or empty selection uploads nothing.
        if (results == null || results.size() == 0) {
            return;
        }
        List<String> pictures = new ArrayList<>();
        for (LocalMedia media : results) {
            pictures.add(media.getAvailablePath());
        }
        // When NetworkUtils.isWifiConnected() is false, the user must first confirm the data cost.
        if (NetworkUtils.isWifiConnected()) {
            startUpload(new PhotoUploadRequest(pictures, subjectsEntity.getId(), projectEntity.getId(), formId, crfId, visitId));
        } else {

            // Sizes are summed in bytes and shown in megabytes to two decimals, e.g. 3,145,728
            // bytes gives 3145728 / 1024 / 1024 = 3.00.
            long totalSize = 0;
            for (LocalMedia media : results) {
                totalSize += media.getSize();
            }

            DecimalFormat df = new DecimalFormat("#0.00");
            String totalSizeString = df.format(((double) totalSize / 1024 / 1024));
            String contentInfo = String.format("您当前处于移动网络，上传照片将消耗%sM流量，确认要上传吗？", totalSizeString);
            new CancelAccountContract.Builder(getContext())
                    .setMessage(contentInfo)
                    .setConfirm(R.string.common_confirm)
                    .setCancel(R.string.common_cancel)
                    .setListener(dialog -> uploadPictures(pictures, dialog))
                    .show();
        }
    }

    private void startUpload(PhotoUploadRequest request) {
        // If the service is not connected yet, the images are not queued; the user only sees a
        // failure toast and must pick them again.
        if (uploadService != null && serviceBound) {
            // The files tab shares the service, so this screen's listener is set again here.
            uploadService.setProgressListener(this::onUploadProgress);
            uploadService.upload(request);
            toast("图片上传中，请稍后刷新查看");
        } else {
            toast("图片新增失败");
        }
    }

    private void onPictureClick(RecyclerView parent, View itemView, int position) {
        // Opens the full view for the tapped file together with its grid position.
        SubjectFileEntity item = pictureAdapter.getItem(position);
        SubjectsPictureShowActivity.start(this.getContext(), item, position, false);
    }


    private void onRefresh(RefreshLayout refreshSource) {
        pageIndex = 1;
        refreshPage();
    }

    private void refreshPage() {
        List<String> permissions = AppCache.getInstance().getPermissions();
        // The add button follows the file-add permission. Listing needs the file-list permission,
        // so without it no request is made.
        photoView.setVisibility(PermissionUtil.hasPermission(permissions, PermissionUtil.FILE_ADD_PERMISSION)
                ? View.VISIBLE : View.GONE);
        if (PermissionUtil.hasPermission(permissions, PermissionUtil.FILE_LIST_PERMISSION)) {
            loadFiles();
        } else {
            if (!statusLayout.isShowing()) {
                // The no-permission status is shown only if no status is already showing. The
                // refresh spinner is stopped here because no request's onEnd will do it.
                showLayout(R.mipmap.icon_no_project, "无查看权限", null);
            }
            refreshLayout.finishRefresh();
        }

    }

    private void onLoadMore(RefreshLayout refreshSource) {
        // The page is raised before the request, and onFail lowers it again if the request fails.
        pageIndex++;
        loadFiles();
    }

    private void loadFiles() {
        EasyHttp.get(this)
                .api(new GetSubjectFileListApi().setProjectId(projectEntity.getId()).setPatientId(subjectsEntity.getId()).setPageNum(pageIndex).setPageSize(12).setVisitId(visitId).setFormId(formId))
                .request(new HttpCallback<HttpListData<SubjectFileEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<SubjectFileEntity> data) {
                        List<SubjectFileEntity> feeds = data.getList();
                        int total = data.getTotal();
                        // A null list counts as empty, so the count checks below still run.
                        if (feeds == null) {
                            feeds = new ArrayList<>();
                        }
                        // Page one replaces the grid contents, while later pages append to it.
                        if (pageIndex == 1) {
                            pictureAdapter.clearItems();
                            pictureAdapter.setItems(feeds);
                        } else
                            pictureAdapter.addItems(feeds);
                        // Compares the adapter's countItems() with the server total to decide whether more
                        // pages remain.
                        pictureAdapter.setLastPage(pictureAdapter.countItems() >= total);
                        // Example: total 30 at 12 per page; after page 3 the adapter holds 30
                        // items, 30 >= 30 marks the last page, and load-more is disabled.
                        refreshLayout.setEnableLoadMore(!pictureAdapter.isLastPage());
                        // Shows the empty status when nothing is loaded; otherwise any status
                        // overlay is hidden.
                        if (pictureAdapter.countItems() == 0) {
                            showLayout(R.mipmap.icon_no_project, "暂无文件", null);
                        } else {
                            statusLayout.hide();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed later page is asked for again by the next load-more.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Both indicators are finished here, so neither keeps spinning whichever
                        // gesture started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubjectFileItem event) {
        // Replaces the matching file in place at the index found by indexIn and redraws only that
        // cell. A file not in the list (index below 0), or a null item list, leaves the grid
        // unchanged.
        SubjectFileEntity item = event.getFile();
        List<SubjectFileEntity> subjectFiles = pictureAdapter.getItems();
        if (subjectFiles == null ){
            return;
        }
        int position = event.indexIn(subjectFiles);
        if (position >= 0) {
            subjectFiles.set(position, item);
            pictureAdapter.notifyItemChanged(position);
        }
    }
}
