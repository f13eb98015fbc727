/*
 * Lets the user view and upload certificate images: a GCP certificate for everyone, and a
 * practicing physician certificate only when identity is "1". The profile is fetched on start,
 * kept in userInfo, drawn by refreshViews and posted on the default EventBus. Tapping an add or
 * retake control records which certificate is meant in certificationType; choosePhoto then picks
 * one image and uploadCertificationFile sends it with that type. A successful upload reloads the
 * profile, so the new image appears. Tapping a shown image opens a full-screen preview.
 */
package com.nortero.thoth.ui.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.GetUserInfoApi;
import com.nortero.thoth.http.api.UploadCertificationApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.http.model.HttpUserData;
import com.nortero.thoth.ui.common.activity.ImagePreviewActivity;

import app.annotation.Permission;
import app.annotation.Timeout;
import app.client.common.image.loader.ImageRequestBuilder;
import app.support.ImageCompressor;
import app.client.core.support.ImageEngine;
import com.hjq.http.EasyHttp;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import com.hjq.http.listener.HttpCallback;

public class UserCertificationActivity extends AppActivity {
    private AppCompatImageView addGcpImage;
    private RelativeLayout gcpLayout;
    private AppCompatImageView gcpImage;
    private TextView gcpAgainText;
    private LinearLayout physicianContainer;
    private AppCompatImageView addPhysicianImage;
    private RelativeLayout physicianLayout;
    private AppCompatImageView physicianImage;
    private TextView physicianAgainText;

    /**
     * Null until the first profile request succeeds, and replaced on every reload.
     */
    private UserInfoEntity userInfo;
    // 1 = GCP certificate, 2 = practicing physician certificate
    private int certificationType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_certification;
    }

    @Override
    public void initView() {
        addGcpImage = findViewById(R.id.iv_add_gcp);
        gcpLayout = findViewById(R.id.rl_gcp);
        gcpImage = findViewById(R.id.iv_gcp);
        gcpAgainText = findViewById(R.id.tv_gcp_again);
        physicianContainer = findViewById(R.id.ll_physician_container);
        addPhysicianImage = findViewById(R.id.iv_add_physician);
        physicianLayout = findViewById(R.id.rl_physician);
        physicianImage = findViewById(R.id.iv_physician);
        physicianAgainText = findViewById(R.id.tv_physician_again);
        setOnClickListener(addGcpImage, gcpAgainText, physicianAgainText, addPhysicianImage, gcpImage, physicianImage);
    }

    @Override
    public void initData() {
        loadUserInfo();
    }

    /**
     * Called from initData and after each successful upload. On success the fresh profile replaces
     * userInfo, both certificate sections are redrawn and the profile is posted on the default
     * EventBus.
     */
    private void loadUserInfo() {
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpUserData<UserInfoEntity>>(this) {
                    @Override
                    public void onSucceed(HttpUserData<UserInfoEntity> result) {
                        userInfo = result.getUser();
                        refreshViews();
                        EventBus.getDefault().post(userInfo);
                    }
                });
    }

    /**
     * Each certificate section shows either the loaded image, when its URL field is non-empty, or
     * the add button, not both. The whole physician section is hidden unless identity equals "1",
     * so identity "2" hides it even when a physician image URL exists.
     */
    private void refreshViews() {
        if (!TextUtils.isEmpty(userInfo.getGcp())) {
            gcpLayout.setVisibility(View.VISIBLE);
            addGcpImage.setVisibility(View.GONE);

            ImageRequestBuilder.with(this)
                    .load(userInfo.getGcp())
                    .into(gcpImage);
        } else {
            gcpLayout.setVisibility(View.GONE);
            addGcpImage.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(userInfo.getIdentity())
                && userInfo.getIdentity().equals("1")) {
            physicianContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.getPracticingPhysician())) {
                physicianLayout.setVisibility(View.VISIBLE);
                addPhysicianImage.setVisibility(View.GONE);

                ImageRequestBuilder.with(this)
                        .load(userInfo.getPracticingPhysician())
                        .into(physicianImage);
            } else {
                physicianLayout.setVisibility(View.GONE);
                addPhysicianImage.setVisibility(View.VISIBLE);
            }
        } else {
            physicianContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The add and retake controls of one certificate share a branch, so both upload the same type.
     * Taps on a shown image open a preview only when its URL is non-empty.
     */
    @Timeout
    @Override
    public void onClick(View view) {
        if (view == addGcpImage
                || view == gcpAgainText) {
            certificationType = 1;
            choosePhoto();
        } else if (view == physicianAgainText
                || view == addPhysicianImage) {
            certificationType = 2;
            choosePhoto();
        } else if (view == gcpImage) {
            if (!TextUtils.isEmpty(userInfo.getGcp())) {
                ImagePreviewActivity.start(this, userInfo.getGcp());
            }
        } else if (view == physicianImage) {
            if (!TextUtils.isEmpty(userInfo.getPracticingPhysician())) {
                ImagePreviewActivity.start(this, userInfo.getPracticingPhysician());
            }

        }

    }

    @Permission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(true)
                .setImageEngine(new ImageEngine())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setCompressEngine(new ImageCompressor())
                .isPreviewImage(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first returned item is uploaded, and its getAvailablePath() value is used as
                        // the file path.
                        uploadCertificationFile(new File(result.get(0).getAvailablePath()));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Sends the picked file with the current certificationType. On success it toasts and reloads
     * the profile, so refreshViews picks up the new URL. onEnd calls hideDialog once the request
     * finishes.
     */
    private void uploadCertificationFile(File file) {
        EasyHttp.post(this)
                .api(new UploadCertificationApi()
                        .setCertificateType(certificationType)
                        .setFile(file))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        toast("上传成功");
                        loadUserInfo();
                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {
                        hideDialog();
                    }
                });
    }
}
