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

import app.client.core.annotation.Log;
import app.client.core.annotation.SingleClick;
import app.client.core.image.loader.ImageRequestBuilder;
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

import f.j.d.b_2;
import f.j.d.l.a_2;
import f.l.b.j.n_2;
import f.l.b.k.i_2;

import java.io.File;
import java.util.ArrayList;

/**
 *    desc   : 账号信息
 */
public class AccountInfoActivity extends AppActivity {
    /**
     * Key for the serialized UserInfoEntity that start puts into the Intent extras.
     */
    private static final String EXTRA_USER = "user";

    @Log
    public static void start(Context context, UserInfoEntity user) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USER, user);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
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
    public int g() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initView() {
        // This is null when the screen was started without a user, and initData then loads the
        // user from the server.
        userInfo = (UserInfoEntity) v(EXTRA_USER);
        avatarView = findViewById(R.id.iv_user_head);
        accountBar = findViewById(R.id.sb_account);
        phoneBar = findViewById(R.id.sb_phone);
        emailBar = findViewById(R.id.sb_email);
        C(avatarView, phoneBar, emailBar);
    }

    @Override
    public void initData() {
        // A passed-in user is shown without a request. Otherwise the fields are filled only after
        // GetUserInfoApi returns.
        if (userInfo == null) {
            loadUserInfo();
        } else {
            bindUserInfo(userInfo);
        }
    }

    private void loadUserInfo() {
        b_2.f(this).a(new GetUserInfoApi()).s(new a_2<HttpUserData<UserInfoEntity>>(this) {
            @Override
            public void onSucceed(HttpUserData<UserInfoEntity> entity) {
                // The fetched user replaces the field, so later email and phone clicks read the
                // current values.
                userInfo = entity.getUser();
                refreshViews(AccountInfoActivity.this, userInfo);
                l.b.a.c_2.f().q(userInfo);
            }
        });
    }

    private void bindUserInfo(UserInfoEntity userInfo){
        // The avatar is loaded only when its URL is non-empty.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            f.d.a.c_2.H(this).t(userInfo.getAvatar()).k1(avatarView);
        }
        accountBar.F(userInfo.getUserName());
        phoneBar.F(userInfo.getPhonenumber());
        emailBar.F(userInfo.getEmail());
        (!TextUtils.isEmpty(userInfo.getAvatar()) ? ImageRequestBuilder.with(this).t(userInfo.getAvatar()).k() : ImageRequestBuilder.with(this).o(R.mipmap.icon_default_head_portrait)).k1(avatarView);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            // Opens the image picker with startCrop as the crop step. The picked result goes to
            // AvatarPickCallback, which uploads the image.
            n_2.a(this)
                    .i(i_2.c())
                    .l(true)
                    .X(new ImageEngine())
                    .a0(1)
                    .d0(1)
                    .O(new ImageCompressor())
                    .P((fragment, src, dest, aspectRatio, requestCode) -> startCrop(fragment, src, dest, aspectRatio, requestCode))
                    .A(true)
                    .e(new AvatarPickCallback(this));
        } else if (view == emailBar) {
            // The edit screen returns the new text. updateEmail shows it at once and then reloads
            // the user.
            ModifyTextInfoActivity.start(this, 0, userInfo.getEmail(), text->updateEmail(text));
        } else if (view == phoneBar) {
            ChangPhoneActivity.start(this, userInfo.getPhonenumber(), text->updatePhone(text));
        }
    }

    /**
     * The crop is always square (1:1), whatever aspectRatio the picker passes in.
     */
    private void startCrop(Fragment fragment, Uri src, Uri dest, ArrayList aspectRatio, int requestCode) {
        UCrop.Options options = new UCrop.Options();
        // 状态栏颜色
        options.setStatusBarColor(getColor(R.color.black));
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
     * Shows the edited value at once, then refetches the user so userInfo matches the server.
     */
    private void updateEmail(String text) {
        emailBar.F(text);
        loadUserInfo();
    }

    private void updatePhone(String text) {
        phoneBar.F(text);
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
        p.a.b_2.i("头像图片路径：%s", file.getAbsolutePath());
        // On success the avatar is not set directly. The user info is reloaded and bindUserInfo
        // shows the new avatar.
        b_2.j(this)
                .a(new UploadAvatarFileApi().setAvatarFile(file))
                .s(new a_2<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        reloadUserInfo(AccountInfoActivity.this);
                    }
                });
    }
}
