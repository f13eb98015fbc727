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
import com.nortero.thoth.aop.Log;
import com.nortero.thoth.aop.SingleClick;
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
import app.support.ImageLoader;
import app.support.PermissionUtil;
import com.nortero.thoth.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import f.c.a.d.o0;
import f.c.a.d.s0;
import f.j.b.d_2;
import f.l.b.j.n_2;
import f.l.b.k.i_2;
import f.l.b.o.a_2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import l.b.a.m_2;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目受试者表单的原始文件
 */
public class SubjectsFormOriginalDataActivity extends AppActivity implements StatusLayoutOwner {

    public static final String INTENT_KEY_IN_VISIT_ID = "visit_id";
    public static final String INTENT_KEY_IN_FORM_ID = "form_id";
    public static final String INTENT_KEY_IN_CRF_ID = "crf_id";
    private SubjectsEntity subjectsEntity;
    private ProjectEntity projectEntity;
    private SmartRefreshLayout refreshLayout;
    private int pageIndex = 1;
    private String visitId;
    private String formId;
    private String crfId;
    private ProgressBar progressBar;

    private SubjectFileAdapter pictureAdapter;
    private StatusLayout statusLayout;
    private AppCompatImageView photoView;
    private UploadImageFileService uploadService;
    private boolean serviceBound = false;


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts, because Android requires it when
     * starting an activity from outside an activity task.
     */
    @Log
    public static void start(Context context, String visitId, String formId, String crfId) {
        Intent intent = new Intent(context, SubjectsFormOriginalDataActivity.class);
        intent.putExtra(SubjectsFormOriginalDataActivity.INTENT_KEY_IN_VISIT_ID, visitId);
        intent.putExtra(SubjectsFormOriginalDataActivity.INTENT_KEY_IN_FORM_ID, formId);
        intent.putExtra(SubjectsFormOriginalDataActivity.INTENT_KEY_IN_CRF_ID, crfId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int g() {
        return R.layout.activity_subjects_form_original_data;
    }

    @Override
    public void initView() {
        // Subject and project come from AppCache, not the intent. Their ids are read when picking,
        // uploading and listing, so both must be cached before this screen opens.
        subjectsEntity = AppCache.getInstance().getSubject();
        projectEntity = AppCache.getInstance().getProject();
        visitId = J0(INTENT_KEY_IN_VISIT_ID);
        formId = J0(INTENT_KEY_IN_FORM_ID);
        crfId = J0(INTENT_KEY_IN_CRF_ID);
        progressBar = findViewById(R.id.np_bar);
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        photoView = (AppCompatImageView) findViewById(R.id.iv_photo);
        statusLayout = findViewById(R.id.sl_status_hint);
        pictureAdapter = new SubjectFileAdapter(this);
        NavigationGridDecoration decoration = new NavigationGridDecoration(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.o(decoration);
        pictureAdapter.X(this::onPictureClick);
        recyclerView.setAdapter(pictureAdapter);
        refreshLayout.c0(this::onRefresh);
        refreshLayout.A0(this::onLoadMore);

        C(photoView);

        // Binding here and unbinding in onDestroy keep the pair balanced. The progress listener is
        // attached only after onServiceConnected.
        Intent serviceIntent = new Intent(this.getContext(), UploadImageFileService.class);
        this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void initData() {
        pageIndex = 1;
        refreshPage();
    }

    @Override
    public boolean z() {
        return true;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == photoView) {

            // Both ids go into every upload request, so the picker is not opened without them.
            if (TextUtils.isEmpty(projectEntity.getId())) {
                L("项目ID不能为空");
                return;
            }
            if (TextUtils.isEmpty(subjectsEntity.getId())) {
                L("受试者ID不能为空");
                return;
            }
            // The chosen images reach uploadImages through ImageSelectCallback.
            n_2.a(this)
                    .i(i_2.c())
                    .l(true)
                    .X(new ImageLoader())
                    .a0(9)
                    .d0(1)
                    .O(new ImageCompressor())
                    .A(true)
                    .R(this::editPicture)
                    .e(new ImageSelectCallback(this));
        }
    }

    private void editPicture(Fragment fragment, a_2 selectedImage, int requestCode) {
        // Prefers M() as the source path and falls back to p() when it is empty.
        String videoPath = selectedImage.M();
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = selectedImage.p();
        }
        Uri sourceUri;
        // Paths accepted by f.l.b.k.f_2.c are parsed as URI strings. Anything else is wrapped as a
        // file URI.
        if (f.l.b.k.f_2.c(videoPath)) {
            sourceUri = Uri.parse(videoPath);
        } else {
            sourceUri = Uri.fromFile(new File(videoPath));
        }

        File outputDir = new File(s0.r(), "EDIT");
        // If the EDIT folder cannot be created, the editor is not started.
        if (!outputDir.exists()) {
            if (!outputDir.mkdirs()) {
                L("图片新增失败");
                return;
            }
        }

        // Edited copies go to EDIT/ with an "EDIT_"-prefixed name and a .jpeg extension.
        Uri destinationUri = Uri.fromFile(new File(outputDir.getAbsolutePath(), f.l.b.y.f_2.e("EDIT_") + ".jpeg"));
        f.l.a.b_2.b(sourceUri, destinationUri).d(this, fragment, requestCode);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This cast holds only because the service returns its LocalBinder to this in-process
            // client.
            UploadImageFileService.LocalBinder binder = (UploadImageFileService.LocalBinder) service;
            uploadService = binder.getService();
            serviceBound = true;

            // 设置上传进度回调
            uploadService.setUploadListener((totalSize, alreadySize, subjectId) ->
                    onUploadProgress(totalSize, alreadySize, subjectId));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    // 提供的方法用于更新UI显示上传进度
    private void onUploadProgress(int totalSize,int alreadySize,String subjectId) {
        // 更新进度条或其他UI元素
        p.a.b_2.i("SubjectsFormOriginalDataActivity：totalSize：%d,alreadySize:%d", totalSize,alreadySize);

        // The service reports progress for any subject, so other subjects' events are ignored
        // here.
        if (!subjectsEntity.getId().equals(subjectId)){
            return;
        }
        if (alreadySize < totalSize  && progressBar.getVisibility() == View.GONE) {
            // 数据传输中并且情况处于停止状态
            progressBar.setVisibility(View.VISIBLE);
        }else if ( alreadySize == totalSize){
            progressBar.setVisibility(View.GONE);
            // 上传完成：
            pageIndex = 1;
            refreshPage();
        }

        // Skips a totalSize of -1. Example: 512 of 2048 gives a progress of 25.
        if (totalSize != -1 && progressBar.getVisibility() == View.VISIBLE) {
            // 设置进度条的当前进度
            progressBar.setProgress( (int) (alreadySize / (double) totalSize * 100));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, uploadService is null, so startUpload no longer hands off requests.
        unbindService(serviceConnection);
        uploadService = null;
    }

    private void uploadPictures(List<String> pictures, d_2 result) {
        // Runs only from the confirm button of the mobile-network dialog.
        startUpload(new PhotoUploadRequest(pictures, subjectsEntity.getId(), projectEntity.getId(), formId, crfId, visitId));
    }

    void uploadImages(List<a_2> results) {
        if (results == null || results.size() == 0) {
            return;
        }
        List<String> pictures = new ArrayList<>();
        for (a_2 msg : results) {
            pictures.add(msg.p());
        }
        // When o0.U() is false, the user must first confirm the data cost.
        if (o0.U()) {
            startUpload(new PhotoUploadRequest(pictures, subjectsEntity.getId(), projectEntity.getId(), formId, crfId, visitId));
        } else {

            // Summed as a long so large selections cannot overflow. Dividing by 1024 twice gives
            // MB, e.g. 3145728 becomes "3.00".
            long totalSize = 0;
            for (a_2 msg : results) {
                totalSize += msg.O();
            }

            DecimalFormat df = new DecimalFormat("#0.00");
            String totalSizeString = df.format(((double) totalSize / 1024 / 1024));
            String contentInfo = String.format("您当前处于移动网络，上传照片将消耗%sM流量，确认要上传吗？", totalSizeString);
            new CancelAccountContract.Builder(getContext())
                    .r0(contentInfo)
                    .f0(R.string.common_confirm)
                    .d0(R.string.common_cancel)
                    .p0(dialog -> uploadPictures(pictures, dialog))
                    .a0();
        }
    }

    private void startUpload(PhotoUploadRequest request) {
        // Hands off only after onServiceConnected has set both uploadService and serviceBound.
        if (uploadService != null && serviceBound) {
            uploadService.upload(request);
        }
        L("图片上传中，请稍后刷新查看");
    }

    private void onPictureClick(RecyclerView parent, View itemView, int position) {
        SubjectFileEntity item = pictureAdapter.h0(position);
        SubjectsPictureShowActivity.start(this.getContext(), item, position, false);
    }


    private void onRefresh(f.n.a.b.d.a.f_2 refreshSource) {
        pageIndex = 1;
        refreshPage();
    }

    /**
     * The add button and the listing are gated by separate permissions. Without list permission,
     * the no-permission layout is shown once and nothing is loaded.
     */
    private void refreshPage() {
        List<String> permissions = AppCache.getInstance().getPermissions();
        photoView.setVisibility(PermissionUtil.hasPermission(permissions, PermissionUtil.FILE_ADD_PERMISSION)
                ? View.VISIBLE : View.GONE);
        if (PermissionUtil.hasPermission(permissions, PermissionUtil.FILE_LIST_PERMISSION)) {
            loadFiles();
        } else {
            if (!statusLayout.isShow()) {
                showLayout(R.mipmap.icon_no_project, "无查看权限", null);
            }
        }

    }

    private void onLoadMore(f.n.a.b.d.a.f_2 refreshSource) {
        // Advances the page before loading, so each load-more fetches the next 12 items.
        pageIndex++;
        loadFiles();
    }

    private void loadFiles() {
        f.j.d.b_2.f(this)
                .a(new GetSubjectFileListApi().setProjectId(projectEntity.getId()).setSubjectId(subjectsEntity.getId()).setPage(pageIndex).setPageSize(12).setVisitId(visitId).setFormId(formId))
                .s(new f.j.d.l.a_2<HttpListData<SubjectFileEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<SubjectFileEntity> data) {
                        List<SubjectFileEntity> feeds = data.getItems();
                        int total = data.getTotal();
                        if (feeds == null) {
                            feeds = new ArrayList<>();
                        }
                        // Page 1 replaces the adapter contents. Later pages append to them.
                        if (pageIndex == 1) {
                            pictureAdapter.c0();
                            pictureAdapter.n0(feeds);
                        } else
                            pictureAdapter.Z(feeds);
                        // Compares the adapter's f0() with the server total to decide whether more
                        // pages remain.
                        pictureAdapter.p0(pictureAdapter.f0() >= total);
                        refreshLayout.z0(!pictureAdapter.k0());
                        if (pictureAdapter.f0() == 0) {
                            SubjectsFormOriginalDataActivity.this.showLayout(R.mipmap.icon_no_project, "暂无文件", null);
                        } else {
                            statusLayout.hide();
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        refreshLayout.S();
                        refreshLayout.i();
                    }

                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubjectFileItem event) {
        int position = event.getPosition();
        SubjectFileEntity item = event.getFile();
        List<SubjectFileEntity> subjectFiles = pictureAdapter.g0();
        if (subjectFiles == null ){
            return;
        }
        SubjectFileEntity target = subjectFiles.get(position);
        // replaceAll swaps every element equal to target, but only the given position is
        // refreshed.
        if (Collections.replaceAll(subjectFiles, target, item)){
            pictureAdapter.n(position);
        }
    }
}
