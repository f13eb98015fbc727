/*
 * Lists a subject's files in a two-column paged grid and lets the user add images that a bound
 * background service uploads. Pull-to-refresh resets pageIndex to 1 and replaces the grid;
 * load-more advances pageIndex and appends, and a failed later page steps it back. The add button
 * and the list itself depend on permissions read from AppCache on each refresh. Picked images go
 * straight to the upload service on Wi-Fi, or after a data-size confirmation otherwise. Progress
 * events for this subject drive the progress bar and reload page 1 when an upload finishes, and
 * EventBus messages replace single grid items in place.
 */
package app.subject.fragment;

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
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.http.api.GetSubjectFileListApi;
import com.nortero.thoth.http.model.HttpListData;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.nortero.thoth.ui.project.activity.SubjectsPictureShowActivity;
import com.nortero.thoth.ui.project.service.UploadImageFileService;
import com.nortero.thoth.widget.StatusLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;
import com.yalantis.ucrop.UCrop;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.nortero.thoth.action.StatusLayoutOwner;
import app.annotation.Timeout;
import app.base.BaseHttpFragment;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract;
import app.model.PhotoUploadRequest;
import app.model.SubjectFileItem;
import app.crf.adapter.SubjectFileAdapter;
import crf.navigation.decoration.NavigationGridDecoration;
import app.support.ImageCompressor;
import app.client.core.support.ImageEngine;
import app.support.PermissionUtil;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.hjq.http.EasyHttp;

/**
 * desc   : 受试者原始数据界面
 */
public class SubjectsOriginalDataFragment extends BaseHttpFragment<SubjectsInformationActivity> implements StatusLayoutOwner {

    /**
     * 加载进度条
     */
    private ProgressBar progressBar;

    /**
     * 下拉刷新布局
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 受试者照片适配器
     */
    private SubjectFileAdapter pictureAdapter;

    /**
     * 添加受试者文件按钮
     */
    private AppCompatImageView photoView;

    /**
     * 状态提示
     */
    private StatusLayout statusLayout;

    /**
     * 页码索引
     */
    private int pageIndex = 1;

    /**
     * 受试者信息
     */
    private SubjectsEntity subject;

    /**
     * 项目信息
     */
    private ProjectEntity project;

    /**
     * 上传后台服务
     */
    private UploadImageFileService uploadService;
    /**
     * Becomes true when the service connects and false when it disconnects; startUploadTask needs
     * it and a non-null service before uploading.
     */
    private boolean uploadBound = false;
    /**
     * Binding completes asynchronously, so uploadService stays null until onServiceConnected runs;
     * an upload started before then only shows the failure toast.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast expects the binder returned by the upload service to be its LocalBinder.
            UploadImageFileService.LocalBinder binder = (UploadImageFileService.LocalBinder) service;
            uploadService = binder.getService();
            uploadBound = true;
            // 监听上传进度
            uploadService.setProgressListener((totalSize, alreadySize, patientId) -> forwardProgress(totalSize, alreadySize, patientId));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; the service reference is kept until onDestroy, which is
            // why startUploadTask checks both.
            uploadBound = false;
        }

        /**
         * 转发进度
         * @param totalSize 总大小
         * @param progress 已完成大小
         * @param patientId 受试者ID
         */
        private void forwardProgress(int totalSize, int progress, String patientId) {
            // 更新进度
            updateUploadProgress(totalSize, progress, patientId);
        }
    };

    /**
     * Like the information tab, this fragment takes its subject and project from AppCache rather
     * than from arguments.
     */
    public static SubjectsOriginalDataFragment newInstance() {
        return new SubjectsOriginalDataFragment();
    }

    /**
     * 刷新图片列表
     */
    private void refreshPictureList() {
        // Permissions are read again on every refresh. Without list permission no request is made,
        // so the refresh animation must be stopped here, and the no-permission hint is shown only
        // if the status layout is not already showing.
        List<String> authorities = AppCache.getInstance().getPermissions();
        photoView.setVisibility(PermissionUtil.hasPermission(authorities, PermissionUtil.FILE_ADD_PERMISSION) ? View.VISIBLE : View.GONE);
        if (PermissionUtil.hasPermission(authorities, PermissionUtil.FILE_LIST_PERMISSION)) {
            loadPictureList();
        } else {
            if (!statusLayout.isShowing()) {
                // 显示空布局提示
                showLayout(R.mipmap.icon_no_project, "无查看权限", null);
            }
            refreshLayout.finishRefresh();
        }
    }
    /**
     * 加载图片列表
     */
    private void loadPictureList(){

        // Fetches one page of 12 files for the cached project and subject at the current
        // pageIndex; callers set pageIndex before calling.
        EasyHttp.get(this)
                .api(new GetSubjectFileListApi()
                        .setProjectId(project.getId())
                        .setPatientId(subject.getId())
                        .setPageNum(pageIndex)
                        .setPageSize(12))
                .request(new HttpCallback<HttpListData<SubjectFileEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<SubjectFileEntity> data) {
                        // A null list is treated as empty, so page 1 still clears the grid and the
                        // empty hint can appear.
                        List<SubjectFileEntity> pictureList = data.getList();
                        int recordCount = data.getTotal();
                        if (pictureList == null) {
                            pictureList = new ArrayList<>();
                        }
                        // Page 1 comes from initData, pull-to-refresh or a finished upload, all of
                        // which reset pageIndex first, so stale items are dropped.
                        if (pageIndex == 1) {
                            // 如果是第一页，则完全刷新（界面显示重置到第一页）
                            getPictureAdapter(SubjectsOriginalDataFragment.this).clearItems();
                            getPictureAdapter(SubjectsOriginalDataFragment.this).setItems(pictureList);
                        } else {
                            // 否则走增量刷新（界面保留现有内容追加分页内容）
                            getPictureAdapter(SubjectsOriginalDataFragment.this).addItems(pictureList);
                        }
                        // The adapter's last-page flag is set to true only once every record is
                        // loaded. For example, 12 loaded of 30 gives false and 30 of 30 gives
                        // true. Its inverse is passed to the refresh layout.
                        getPictureAdapter(SubjectsOriginalDataFragment.this).setLastPage(getPictureAdapter(SubjectsOriginalDataFragment.this).countItems() >= recordCount);
                        getRefreshLayout(SubjectsOriginalDataFragment.this).setEnableLoadMore(!getPictureAdapter(SubjectsOriginalDataFragment.this).isLastPage());

                        // The count covers all loaded pages, so the empty hint shows only when
                        // nothing has been loaded at all.
                        if (getPictureAdapter(SubjectsOriginalDataFragment.this).countItems() == 0) {
                            // 显示空布局提示
                            showLayout(R.mipmap.icon_no_project, "暂无文件", null);
                        } else {
                            // 空布局隐藏
                            getStatusHintLayout(SubjectsOriginalDataFragment.this).hide();
                        }
                    }

                    // On failure the adapter keeps its current items and the load-more switch
                    // keeps its last state.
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
                        // Both indicators are stopped because this request may have been started
                        // by either a pull-to-refresh or a load-more.
                        super.onEnd(call);
                        // 结束刷新
                        getRefreshLayout(SubjectsOriginalDataFragment.this).finishRefresh();
                        getRefreshLayout(SubjectsOriginalDataFragment.this).finishLoadMore();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subjects_original_data;
    }

    @Override
    public void initView() {
        // Subject and project are read once here; requests, uploads and the progress filter all
        // use these fields. The method ends by binding the upload service with BIND_AUTO_CREATE,
        // and onDestroy unbinds it.
        subject = AppCache.getInstance().getSubject();
        project = AppCache.getInstance().getProject();
        progressBar = findViewById(R.id.np_bar);
        refreshLayout = findViewById(R.id.refreshLayout);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        photoView = findViewById(R.id.iv_photo);
        statusLayout = findViewById(R.id.sl_status_hint);
        // 初始化数据
        pictureAdapter = new SubjectFileAdapter(getAttachActivity());
        // 分隔线
        NavigationGridDecoration divider = new NavigationGridDecoration(getAttachActivity());
        // Two columns per row; with pages of 12 a full page fills six rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
        recyclerView.addItemDecoration(divider);
        pictureAdapter.setOnItemClickListener(this::onPictureClick);
        // 设置适配器
        recyclerView.setAdapter(pictureAdapter);
        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(refreshSource -> {
            // Resetting to 1 makes the success path replace the grid instead of appending.
            pageIndex = 1;
            refreshPictureList();
        });
        // Load-more is switched on or off by each successful page, so this listener only fires
        // while more records remain.
        refreshLayout.setOnLoadMoreListener((RefreshLayout refreshSource) -> onLoadMore(refreshSource));
        setOnClickListener(photoView);

        // 启动上传服务
        Intent serviceIntent = new Intent(requireContext(), UploadImageFileService.class);
        // 使用 bindService 连接服务
        requireContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void initData() {
        // EventBus throws if a subscriber registers twice, so registration is guarded in case
        // initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first load always starts from page 1, whatever index a previous load left.
        pageIndex = 1;
        // 刷新数据
        refreshPictureList();
    }

    private void onPictureClick(RecyclerView recyclerView, View itemView, int position) {
        // The clicked entity and its grid position are handed to the picture viewer.
        SubjectFileEntity item = pictureAdapter.getItem(position);
        SubjectsPictureShowActivity.start(getContext(), item, position, true);
    }

    private void onLoadMore(RefreshLayout refreshSource) {
        // The index is advanced before the request; onFail steps it back if this page fails.
        pageIndex++;
        // 刷新数据
        loadPictureList();
    }

    /**
     * {@link View.OnClickListener}
     */
    @Timeout
    @Override
    public void onClick(View view) {
        // Both ids go into the upload request, so the picker is not opened while either is empty.
        if (view == photoView) {
            if (TextUtils.isEmpty(project.getId())) {
                toast("项目ID不能为空");
                return;
            }
            if (TextUtils.isEmpty(subject.getId())) {
                toast("受试者ID不能为空");
                return;
            }
            // 选择图片
            PictureSelector.create(getAttachActivity())
                    .openGallery(SelectMimeType.ofImage())
                    .isDisplayCamera(true)
                    // 加载引擎
                    .setImageEngine(new ImageEngine())
                    .setMaxSelectNum(9)
                    .setMinSelectNum(1)
                    // 自定义压缩引擎
                    .setCompressEngine(new ImageCompressor())
                    .isPreviewImage(true)
                    // 自定义编辑引擎
                    .setEditMediaInterceptListener((Fragment fragment, LocalMedia media, int requestCode) -> {
                        // 开启裁剪
                        openImageEditor(fragment, media, requestCode);
                    })
                    // 监听回调
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> list) {
                            // Only the confirm path reaches the upload; cancelling the picker does
                            // nothing.
                            uploadImages(list);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * 打开图片编辑界面
     */
    private void openImageEditor(Fragment fragment, LocalMedia media, int requestCode) {
        // A cropped copy is preferred when one exists; otherwise the picker's available path is
        // edited.
        String cutPath = media.getCutPath();
        // 是否有裁剪过
        String path = TextUtils.isEmpty(cutPath) ? media.getAvailablePath() : cutPath;
        // 判断是否是网络地址
        Uri inputUri = PictureMimeType.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
        // Edited images go into an EDIT folder under the app's external pictures path; exists()
        // short-circuits mkdirs(), and if neither succeeds the edit is abandoned with a toast.
        File dir = new File(PathUtils.getExternalAppPicturesPath(), "EDIT");
        if (dir.exists() || dir.mkdirs()) {
            // Passing the picker's fragment and request code sends the cropped result back to the
            // picker rather than to this fragment.
            UCrop.of(inputUri, Uri.fromFile(new File(dir.getAbsolutePath(),
                    DateUtils.getCreateFileName("EDIT_") + ".jpeg")))
                    .start(getAttachActivity(), fragment, requestCode);
        } else {
            toast("图片新增失败");
        }
    }

    /**
     * Public entry to the same upload path; the dialog argument is passed along but not used.
     */
    public void submitUploadList(List list, BaseDialog dialog) {
        submitUpload(list, dialog);
    }

    /**
     * Wraps the path list with the current subject and project ids, so progress events can later
     * be matched to this subject.
     */
    private void submitUpload(List list, BaseDialog dialog) {
        startUploadTask(new PhotoUploadRequest(list, subject.getId(), project.getId()));
    }

    /**
     * 开启上传任务
     */
    private void startUploadTask(PhotoUploadRequest request) {
        // The service sets its listener on connect, but it is set again here before each upload so
        // progress reaches this fragment's handler.
        if (uploadService != null && uploadBound) {
            // The form screen shares the service, so this tab's listener is set again here.
            uploadService.setProgressListener(this::updateUploadProgress);
            uploadService.upload(request);
            toast("图片上传中，请稍后刷新查看");
        } else {
            toast("图片新增失败");
        }
    }

    /**
     * 更新上传进度
     * @param totalSize 总大小
     * @param progress 已完成大小
     * @param patientId 受试者ID
     */
    void updateUploadProgress(int totalSize, int progress, String patientId){
        // Events for other subjects are dropped. With total 200 and progress 50 the hidden bar is
        // shown and set to 50 / 200 * 100 = 25. When progress equals total the bar is hidden and
        // page 1 reloads, and since the bar is then gone no percentage is set. A total of -1 never
        // sets a percentage.
        timber.log.Timber.i("SubjectsOriginalDataFragment：totalSize：%d,alreadySize:%d", totalSize, progress);
        if(!subject.getId().equals(patientId)){//不是当前受试者的上传进度，忽略
            return;
        }
        if(progress < totalSize && progressBar.getVisibility()==View.GONE){//初始状态
            progressBar.setVisibility(View.VISIBLE);
        }else if(progress == totalSize){//上传完成
            progressBar.setVisibility(View.GONE);
            pageIndex = 1;
            // 刷新数据
            refreshPictureList();
        }
        if(totalSize !=-1 && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress((int)((progress*1.0d/totalSize)*100));
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages(List<LocalMedia> list) {
        // Nothing is uploaded for an empty or missing selection.
        if (list == null || list.size() == 0) {
            return;
        }
        List<String> pathList = new ArrayList<>();
        for (LocalMedia media : list) {
            pathList.add(media.getAvailablePath());
        }

        // On Wi-Fi the upload starts at once; otherwise the user confirms the expected data use
        // first.
        if (NetworkUtils.isWifiConnected()) {
            startUploadTask(new PhotoUploadRequest(pathList, subject.getId(), project.getId()));
        } else {
            // Sizes are summed as long and shown in megabytes with two decimals; for example
            // 5,242,880 bytes formats as "5.00".
            long totalSize = 0;
            for (LocalMedia media : list) {
                totalSize += media.getSize();
            }
            String message = String.format("您当前处于移动网络，上传照片将消耗%sM流量，确认要上传吗？",
                    new DecimalFormat("#0.00").format(totalSize / (1024.0 * 1024.0)));
            new CancelAccountContract.Builder(getContext())
                    .setMessage(message)
                    .setConfirm(R.string.common_confirm)
                    .setCancel(R.string.common_cancel)
                    .setListener(dialog -> submitUpload(pathList, dialog))
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes initData and initView: the EventBus subscription is removed, the service is
        // unbound and its reference dropped so no upload starts through it.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        requireContext().unbindService(serviceConnection);
        uploadService = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubjectFileItem item) {
        SubjectFileEntity file = item.getFile();
        List<SubjectFileEntity> oldList = pictureAdapter.getItems();
        if (oldList == null) {
            return;
        }
        int position = item.indexIn(oldList);
        if (position >= 0) {
            oldList.set(position, file);
            pictureAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Supplies the status view that the showLayout calls in this class use for the empty and
        // no-permission hints.
        return statusLayout;
    }

    /**
     * Static accessors that take the fragment explicitly; the HTTP callback uses them to reach
     * this instance's state.
     */
    public static int getPageIndex(SubjectsOriginalDataFragment fragment) {
        return fragment.pageIndex;
    }

    public static SubjectFileAdapter getPictureAdapter(SubjectsOriginalDataFragment fragment) {
        return fragment.pictureAdapter;
    }

    public static SmartRefreshLayout getRefreshLayout(SubjectsOriginalDataFragment fragment) {
        return fragment.refreshLayout;
    }

    public static StatusLayout getStatusHintLayout(SubjectsOriginalDataFragment fragment) {
        return fragment.statusLayout;
    }
}
