/*
 * Shows one subject picture full screen. The record, its list position and a visit flag arrive
 * through the intent extras that start() packs. The download button saves the remote file to the
 * public pictures path. The edit button downloads the file to an app cache folder,
 * PictureDownloadListener opens the cropper, and the crop result is displayed, uploaded, and then
 * attached to the record through an edit request. The info button opens
 * SubjectsPictureInfoModifyActivity and saves the returned fields through the same edit request.
 * After any successful save, the record is fetched again, replaces subjectFile, is posted on
 * EventBus with its position, and the header is redrawn.
 */
package com.nortero.thoth.ui.project.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.FileInfo;
import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.http.api.EditSubjectFileApi;
import com.nortero.thoth.http.api.GetSubjectFileApi;
import com.nortero.thoth.http.api.UploadSubjectFileApi;
import com.nortero.thoth.http.model.HttpData;
import io.getstream.photoview.PhotoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PathUtils;
import app.annotation.LogTag;
import app.annotation.Permission;
import app.annotation.Timeout;
import app.model.SubjectFileItem;
import app.client.common.image.loader.ImageRequestBuilder;
import com.nortero.thoth.cache.AppCache;
import app.support.UserSettings;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubjectsPictureShowActivity extends AppActivity {
    /**
     * These keys are shared by start() and initView(), so renaming one on either side drops that
     * value.
     */
    private static final String SUBJECT_FILE_KEY = "subject_file";
    private static final String POSITION_KEY = "position";
    private static final String IS_CAN_VISIT_KEY = "is_can_visit";
    private SubjectFileEntity subjectFile;
    /**
     * Not used for lookup here; it is only carried back in the SubjectFileItem event after a
     * refresh.
     */
    private int position;
    /**
     * Defaults to true when the extra is absent and is only forwarded to the info-edit screen.
     */
    private boolean canVisit;

    private PhotoView photoView;
    private TextView visitNameView;
    private AppCompatImageView downloadButton;
    private AppCompatImageView modifyButton;
    private AppCompatImageView infoModifyButton;

    @LogTag
    public static void start(Context context, SubjectFileEntity subjectFile, int position, boolean canVisit) {
        Intent intent = new Intent(context, SubjectsPictureShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SUBJECT_FILE_KEY, subjectFile);
        bundle.putInt(POSITION_KEY, position);
        bundle.putBoolean(IS_CAN_VISIT_KEY, canVisit);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subjects_picture_show;
    }

    @NonNull
    @Override
    public ImmersionBar getStatusBarConfig() {
        return super.getStatusBarConfig().navigationBarColor(R.color.black)
                .statusBarDarkFont(false);
    }

    @Override
    public void initView() {
        // initData and every handler read subjectFile, which is populated here from the extras.
        subjectFile = (SubjectFileEntity) getSerializable(SUBJECT_FILE_KEY);
        position = getInt(POSITION_KEY, 0);
        canVisit = getBoolean(IS_CAN_VISIT_KEY, true);
        photoView = findViewById(R.id.photo_view);
        infoModifyButton = findViewById(R.id.iv_pic_info_modify);
        visitNameView = findViewById(R.id.tv_visit_name);

        downloadButton = findViewById(R.id.iv_pic_download);
        modifyButton = findViewById(R.id.iv_pic_modify);
        setOnClickListener(downloadButton, modifyButton, infoModifyButton);
    }

    @Override
    public void initData() {
        // 加载图片
        ImageRequestBuilder.with(this)
                .load(subjectFile.getFilePath())
                .into(photoView);
        updateHeader();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop result from PictureDownloadListener (request code 100) is handled; a
        // cancelled crop does not return RESULT_OK and is ignored.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            // 图片编辑结果回调
            Uri uri = data.getParcelableExtra("output");
            File cropFile;
            try {
                cropFile = new File(new URI(uri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                cropFile = new File(uri.toString());
            }

            // 1、刷新图片
            ImageRequestBuilder.with(this).load(cropFile).into(photoView);
            // 2、上传图片并更新病人图片信息
            uploadSubjectFile(cropFile);
        }
    }

    private void uploadSubjectFile(File cropFile) {
        EasyHttp.post(this).api(new UploadSubjectFileApi()
                .setProjectId(subjectFile.getProjectId())
                .setPatientId(subjectFile.getPatientId())
                .setFile(cropFile))
                .request(new HttpCallback<HttpData<List<FileInfo>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<FileInfo>> result) {
                        // The record is linked to the new file only after the upload succeeds,
                        // because the uploaded file info list becomes its file path list in the
                        // edit request.
                        List<FileInfo> fileInfoList = result.getData();
                        // 3、保存修改好的图片
                        EditSubjectFileApi editSubjectFileApi = new EditSubjectFileApi()
                                .setProjectId(AppCache.getInstance().getProject().getId())
                                .setId(subjectFile.getId())
                                .setFilePathList(fileInfoList);
                        saveSubjectFile(editSubjectFileApi);
                    }
                });
    }

    private void saveSubjectFile(EditSubjectFileApi editSubjectFileApi) {
        // Both image edits and info edits end here, so they share the same success and failure
        // toasts and the follow-up re-query.
        EasyHttp.put(this)
                .api(editSubjectFileApi).request(new HttpCallback<HttpData<Integer>>(null) {

            @Override
            public void onSucceed(HttpData<Integer> data) {
                Integer res = data.getData();
                // A result of 0 counts as a failed save. Any other value shows success and reloads
                // the record by its id.
                if (res == 0) {
                    // 保存失败
                    toast("修改图片信息失败");
                } else {
                    // 保存成功
                    toast("保存成功");
                    // 重新查询用户文件数据
                    requestSubjectFile(subjectFile.getId());
                }
            }

            @Override
            public void onFail(Exception e) {
                toast("修改图片信息失败");
            }
        });
    }

    /**
     * 查询用户文件数据
     */
    private void requestSubjectFile(String userFileId) {
        // Reloads the saved record so that the header, the event and later edits all use the
        // server's current values.
        EasyHttp.get(this)
                .api(new GetSubjectFileApi()
                .setUserFileId(userFileId)
                .setProjectId(AppCache.getInstance().getProject().getId()))
                .request(new HttpCallback<HttpData<SubjectFileEntity>>(this) {

            @Override
            public void onSucceed(HttpData<SubjectFileEntity> data) {
                // 根据用户档案 ID 查询
                SubjectFileEntity res = data.getData();
                // A re-query with no data keeps the record shown.
                if (res == null) {
                    return;
                }
                // 更新图片数据
                subjectFile = res;
                // 通知更新图片数据
                SubjectFileItem subjectFileItem = new SubjectFileItem(position, res);
                // The event pairs the fresh record with the position it arrived with, so a
                // receiver can tell which list entry changed.
                EventBus.getDefault().post(subjectFileItem);
                // 更新头部信息
                updateHeader();
            }
        });
    }

    @Timeout
    @Override
    public void onClick(View v) {
        // Buttons are told apart by reference, matching the three views registered in initView.
        if (v == downloadButton) {
            // 判断路径是否为空
            String subjectFilePath = subjectFile.getFilePath();
            // A record with no file path has nothing to download, so a failure toast is shown
            // instead.
            if (TextUtils.isEmpty(subjectFilePath)) {
                toast("下载失败");
                return;
            } else {
                // 去下载
                downloadFile(subjectFilePath, PathUtils.getExternalPicturesPath(), false);
            }
        } else if (v == infoModifyButton) {
            // 判断用户编号和用户是否相同
            String userId = UserSettings.getInstance().getUserId();
            // Ownership rule: with no stored user id the check is skipped; otherwise only the
            // record's creator may change its info. The edit button applies the same rule below.
            if (!TextUtils.isEmpty(userId) && !subjectFile.getCreateBy().equals(userId)) {
                toast("该文件非您上传，不可修改");
                return;
            }
            // The callback's argument order (fileName, remark, visitId, crfId, formId) differs
            // from editSubjectFileInfo's (remark, filename, crfId, formId, visitId). The call maps
            // them by name, so reordering either side must keep that mapping.
            SubjectsPictureInfoModifyActivity.start(this, subjectFile, canVisit, (fileName, remark, visitId, crfId, formId) -> {
                // 修改附件信息
                editSubjectFileInfo(remark, fileName, crfId, formId, visitId);
            });
        } else if (v == modifyButton) {
            // 判断路径是否为空
            String subjectFilePath = subjectFile.getFilePath();
            if (TextUtils.isEmpty(subjectFilePath)) {
                toast("图片下载失败");
                return;
            } else {
                String userId = UserSettings.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId) && !subjectFile.getCreateBy().equals(userId)) {
                    toast("该文件非您上传，不可编辑");
                    return;
                }

                // 缓存路径
                File cacheDir = new File(PathUtils.getExternalAppPicturesPath(), "CACHE");
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        toast("图片下载失败");
                        return;
                    }
                }
                // 去下载
                downloadFile(subjectFilePath, cacheDir.getAbsolutePath(), true);
            }
        }
    }

    /**
     * Only the info fields are set here, with no file path list, unlike the image-edit path.
     */
    private void editSubjectFileInfo(String remark, String filename, String crfId, String formId, String visitId) {
        // 上传并更新病人图片信息
        EditSubjectFileApi editSubjectFileApi = new EditSubjectFileApi()
                .setProjectId(AppCache.getInstance().getProject().getId())
                .setId(subjectFile.getId())
                .setFileName(filename)
                .setRemark(remark)
                .setCrfId(crfId)
                .setFormId(formId)
                .setVisitId(visitId);
        saveSubjectFile(editSubjectFileApi);
    }

    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void downloadFile(String filePath, String outputDirectory, boolean isEdit) {
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        File file = new File(outputDirectory, fileName);
        // PictureDownloadListener receives this activity so it can show and hide the dialog,
        // toast, and start the cropper for the edit flow.
        EasyHttp.download(this).method(HttpMethod.GET)
                .file(file).url(filePath).listener(new PictureDownloadListener(this, isEdit)).start();
    }

    private void updateHeader() {
        // Returns early when there is no record, so views are never filled from a null entity.
        if (subjectFile == null) {
            return;
        }
        // 文件名
        if (!TextUtils.isEmpty(subjectFile.getFileName())) {
            // Empty values leave the previous title and visit text in place instead of clearing
            // them.
            setTitle(subjectFile.getFileName());
        }
        // 访视名
        if (!TextUtils.isEmpty(subjectFile.getVisitName())) {
            // The visit name is wrapped in brackets, so "V1" displays as "[V1]".
            visitNameView.setText(String.format("%s%s%s", "[", subjectFile.getVisitName(), "]"));
        }
    }
}
