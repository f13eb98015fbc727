/*
 * Shows the signed-in user's avatar, user name, phone and email, taken from the launching intent
 * or, when absent, fetched from the server. Tapping the avatar opens a single-image picker with
 * square cropping and compression; the picked file reaches uploadAvatarFile through
 * AvatarPickCallback and the static uploadAvatar, and a successful upload reloads the user. Email
 * and phone edits open other screens whose callbacks show the new text at once and then reload.
 * Every reload rebinds the views and posts the fresh UserInfoEntity on the default EventBus.
 */
package com.nortero.thoth.ui.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.annotation.LogTag;
import app.annotation.Timeout;
import app.client.common.image.loader.ImageRequestBuilder;
import app.support.ImageCompressor;
import app.client.core.support.ImageEngine;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.GetUserInfoApi;
import com.nortero.thoth.http.api.UploadAvatarFileApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.http.model.HttpUserData;
import com.nortero.thoth.ui.account.activity.ChangPhoneActivity;
import com.hjq.widget.layout.SettingBar;
import com.yalantis.ucrop.UCrop;
import com.bumptech.glide.Glide;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 账号信息
 */
public class AccountInfoActivity extends AppActivity {
    private static final String EXTRA_USER = "user";

    @LogTag
    public static void start(Context context, UserInfoEntity user) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USER, user);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private AppCompatImageView avatarView;
    private SettingBar accountBar;
    private SettingBar phoneBar;
    private SettingBar emailBar;

    private UserInfoEntity userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initView() {
        userInfo = (UserInfoEntity) getSerializable(EXTRA_USER);
        avatarView = findViewById(R.id.iv_user_head);
        accountBar = findViewById(R.id.sb_account);
        phoneBar = findViewById(R.id.sb_phone);
        emailBar = findViewById(R.id.sb_email);
        setOnClickListener(avatarView, phoneBar, emailBar);
    }

    @Override
    public void initData() {
        // A null user here means none was passed in the extras, so the views fill in only after
        // the request succeeds.
        if (userInfo == null) {
            loadUserInfo();
        } else {
            bindUserInfo(userInfo);
        }
    }

    private void loadUserInfo() {
        EasyHttp.get(this).api(new GetUserInfoApi()).request(new HttpCallback<HttpUserData<UserInfoEntity>>(this) {
            @Override
            public void onSucceed(HttpUserData<UserInfoEntity> entity) {
                // Replaces the cached user that onClick checks before allowing email or phone
                // edits.
                userInfo = entity.getUser();
                refreshViews(AccountInfoActivity.this, userInfo);
                // Posting the entity lets other EventBus subscribers to UserInfoEntity pick up the
                // refreshed profile.
                EventBus.getDefault().post(userInfo);
            }
        });
    }

    /**
     * The last statement decides what the avatar view ends with: the avatar URL circle-cropped
     * when it is non-empty, otherwise the default portrait; the Glide load above runs only for a
     * non-empty URL.
     */
    private void bindUserInfo(UserInfoEntity userInfo){
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(this).load(userInfo.getAvatar()).into(avatarView);
        }
        accountBar.setRightText(userInfo.getUserName());
        phoneBar.setRightText(userInfo.getPhonenumber());
        emailBar.setRightText(userInfo.getEmail());
        (!TextUtils.isEmpty(userInfo.getAvatar()) ? ImageRequestBuilder.with(this).load(userInfo.getAvatar()).circleCrop() : ImageRequestBuilder.with(this).load(R.mipmap.icon_default_head_portrait)).into(avatarView);
    }

    @Timeout
    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            // Exactly one image is picked, since min and max are both 1; the crop engine routes to
            // startCrop and the result goes to AvatarPickCallback, which uploads the first item.
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .isDisplayCamera(true)
                    .setImageEngine(new ImageEngine())
                    .setMaxSelectNum(1)
                    .setMinSelectNum(1)
                    .setCompressEngine(new ImageCompressor())
                    .setCropEngine((fragment, src, dest, aspectRatio, requestCode) -> startCrop(fragment, src, dest, aspectRatio, requestCode))
                    .isPreviewImage(true)
                    .forResult(new AvatarPickCallback(this));
        } else if (userInfo == null) {
            // Email and phone are edited from the loaded user, so they wait until it has arrived.
            toast("获取个人资料失败");
        } else if (view == emailBar) {
            ModifyTextInfoActivity.start(this, 0, userInfo.getEmail(), text->updateEmail(text));
        } else if (view == phoneBar) {
            ChangPhoneActivity.start(this, userInfo.getPhonenumber(), text->updatePhone(text));
        }
    }

    private void startCrop(Fragment fragment, Uri src, Uri dest, ArrayList aspectRatio, int requestCode) {
        UCrop.Options options = new UCrop.Options();
        // 状态栏颜色
        options.setStatusBarColor(getColor(R.color.black));
        // The crop box is fixed at 1:1 whatever aspectRatio the picker passes; fragment and
        // requestCode are handed on so the crop result returns to the picker.
        UCrop uCrop = UCrop.of(src, dest);
        // 设置裁剪框比例
        uCrop.withAspectRatio(1, 1);

        // 配置参数
        uCrop.withOptions(options);
        // 开始裁剪
        uCrop.start(this, fragment, requestCode);
    }

    /**
    * 上传头像
    **/
    public static void uploadAvatar(AccountInfoActivity activity, File file) {
        activity.uploadAvatarFile(file);
    }

    private static void refreshViews(AccountInfoActivity activity, UserInfoEntity userInfo) {
        activity.bindUserInfo(userInfo);
    }

    /**
     * The bar shows the edited text immediately; the reload then replaces both it and userInfo
     * with the server's copy.
     */
    private void updateEmail(String text) {
        emailBar.setRightText(text);
        loadUserInfo();
    }

    private void updatePhone(String text) {
        phoneBar.setRightText(text);
        loadUserInfo();
    }

    private static void reloadUserInfo(AccountInfoActivity activity) {
        activity.loadUserInfo();
    }


    /**
     * 上传头像
     *
     * @param file 头像文件
     */
    private void uploadAvatarFile(File file) {
        timber.log.Timber.i("头像图片路径：%s", file.getAbsolutePath());
        // Only success is handled here; the returned string is unused, and the avatar shown comes
        // from the reloaded user.
        EasyHttp.post(this)
                .api(new UploadAvatarFileApi().setAvatarFile(file))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        reloadUserInfo(AccountInfoActivity.this);
                    }
                });
    }
}
