/*
 * Shows and edits the user's profile rows: name, sex, birthday, occupation, work unit and title.
 * The profile comes from the Serializable passed to start, or from GetUserInfoApi when none was
 * passed, and refreshViews draws it. Every edit path ends by reloading the profile: the birthday
 * dialog, the gender dialog through GenderPickCallback, the name editor and the work-info screen.
 * A reload redraws the rows and posts the profile on the default EventBus. Name and birthday are
 * locked once authentic equals 1.
 */
package com.nortero.thoth.ui.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.EditUserInfoApi;
import com.nortero.thoth.http.api.GetUserInfoApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.http.model.HttpUserData;
import com.hjq.widget.layout.SettingBar;

import app.annotation.LogTag;
import app.annotation.Timeout;
import app.client.common.ui.widget.dialog.GenderDialog;
import app.client.common.ui.widget.dialog.UserInfoContract;
import app.support.IdCardUtils;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;

import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
import com.hjq.http.listener.HttpCallback;

public class UserInfoActivity extends AppActivity {
    /**
     * Bundle key written by openActivity and read back by initView.
     */
    private static final String userKey = "user";

    private SettingBar nameBar;
    private SettingBar sexBar;
    private SettingBar birthdayBar;
    private SettingBar occupationBar;
    private SettingBar workUnitBar;
    private SettingBar titleBar;

    /**
     * Null when no profile was passed, until loadUserInfo succeeds; the onClick branches that need
     * it check for this.
     */
    private UserInfoEntity userInfo;

    /**
     * Lets GenderPickCallback write the chosen label into the private sex row.
     */
    static SettingBar getSexBar(UserInfoActivity activity) {
        return activity.sexBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView() {
        userInfo = (UserInfoEntity) getSerializable(userKey);
        nameBar = findViewById(R.id.sb_name);
        sexBar = findViewById(R.id.sb_sex);
        birthdayBar = findViewById(R.id.sb_birthday);
        occupationBar = findViewById(R.id.sb_occupation);
        workUnitBar = findViewById(R.id.sb_work_unit);
        titleBar = findViewById(R.id.sb_title);
        setOnClickListener(nameBar, sexBar, birthdayBar, occupationBar, workUnitBar, titleBar);
    }

    @Override
    public void initData() {
        if (userInfo == null) {
            loadUserInfo();
        } else {
            refreshViews();
        }
    }

    private void refreshViews() {
        nameBar.setRightText(userInfo.getRealName());

        // Sex "0" maps to 男 and "1" to 女, matching the gender dialog's list order. Any other
        // non-empty value shows 未知, and an empty value leaves the row untouched.
        if (!TextUtils.isEmpty(userInfo.getSex())) {
            String sex = "未知";
            if (userInfo.getSex().equals("0")) {
                sex = "男";
            } else if (userInfo.getSex().equals("1")) {
                sex = "女";
            }
            sexBar.setRightText(sex);
        }

        workUnitBar.setRightText(userInfo.getMechanismName());
        birthdayBar.setRightText(userInfo.getBirthday());

        // For verified users the birthday row is overwritten with a date formatted from the ID
        // number, replacing the stored birthday set just above.
        if (userInfo.getAuthentic() == 1) {
            birthdayBar.setRightText(IdCardUtils.formatBirthDate(userInfo.getIdNumber()));
        }

        if (!TextUtils.isEmpty(userInfo.getIdentity())) {
            occupationBar.setRightText(userInfo.getIdentityLabel());
            // The title row appears only for identity "1" with a non-empty title. workUnitBar.setLineVisible is
            // switched together with it in every branch.
            if ("1".equals(userInfo.getIdentity()) && !TextUtils.isEmpty(userInfo.getTitle())) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setRightText(userInfo.getTitleLabel());
                workUnitBar.setLineVisible(true);
            } else {
                titleBar.setVisibility(View.GONE);
                workUnitBar.setLineVisible(false);
            }
        } else {
            titleBar.setVisibility(View.GONE);
            workUnitBar.setLineVisible(false);
        }
    }

    /**
     * The callback gets null rather than this activity. On success userInfo is replaced, the rows
     * are redrawn and the profile is posted on the default EventBus.
     */
    private void loadUserInfo() {
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpUserData<UserInfoEntity>>(null) {
                    @Override
                    public void onSucceed(HttpUserData<UserInfoEntity> result) {
                        userInfo = result.getUser();
                        refreshViews();
                        EventBus.getDefault().post(userInfo);
                    }
                });
    }

    @Timeout
    @Override
    public void onClick(View view) {
        // Birthday and name share the same guards. A missing profile shows a load-failure toast,
        // and a verified profile blocks editing.
        if (view == birthdayBar) {
            if (userInfo == null) {
                toast("获取个人资料失败");
                return;
            } else if (userInfo.getAuthentic() == 1) {
                toast("用户已通过实名认证，不可修改");
                return;
            }
            new UserInfoContract.Builder(this)
                    .setTitle("请选择出生日期")
                    .setListener((dialog, year, month, day) -> onBirthdaySelected(dialog, year, month, day))
                    .show();
        } else if (view == nameBar) {
            if (userInfo == null) {
                toast("获取个人资料失败");
                return;
            } else if (userInfo.getAuthentic() == 1) {
                toast("用户已通过实名认证，不可修改");
                return;
            }
            // Mode 1 opens the name editor with the current real name. Returned text updates the
            // row at once, then the profile is reloaded.
            ModifyTextInfoActivity.start(this, 1,
                    userInfo.getRealName(), text -> {
                        nameBar.setRightText(text);
                        loadUserInfo();
                    });
        } else if (view == sexBar) {
            // The sex row needs no loaded profile. The dialog preselects index 0 (男), and
            // GenderPickCallback sends the chosen index as the new sex.
            new GenderDialog.Builder(this)
                    .setTitle("请选择你的性别")
                    .setList("男", "女")
                    .setSingleSelect()
                    .setSelect(0)
                    .setListener(new GenderPickCallback(this))
                    .show();
        } else if (view == occupationBar
                || view == workUnitBar
                || view == titleBar) {
            if (userInfo == null) {
                toast("获取个人资料失败");
                return;
            }
            SetUserWorkInfoActivity.start(this, userInfo, () -> loadUserInfo());
        }
    }


    /**
     * Month and day are used as given and zero-padded, so month 3 and day 7 become 03 and 07. The
     * row updates before the request is sent.
     */
    public void onBirthdaySelected(BaseDialog dialog, int year, int month, int day) {
        String birthday = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day);

        birthdayBar.setRightText(birthday);

        editUserInfo(new EditUserInfoApi()
                .setBirthday(birthday));
    }

    @LogTag
    public static void start(Context context, UserInfoEntity userInfo) {
        openActivity(context, userInfo);
    }

    /**
     * A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
     * activity from outside an activity.
     */
    private static void openActivity(Context context, UserInfoEntity userInfo) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(userKey, userInfo);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Used by the birthday and gender edits: it sends the partial EditUserInfoApi as a PUT and
     * reloads the profile only on success.
     */
    public void editUserInfo(EditUserInfoApi request) {
        EasyHttp.put(this)
                .api(request)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        loadUserInfo();
                    }
                });
    }
}
