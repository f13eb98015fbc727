/*
 * Shows the signed-in user's profile page. initView sizes a status-bar spacer, binds the views,
 * wires the clicks and pull-to-refresh, then fetches the profile over HTTP. A successful fetch or
 * a UserInfoEntity posted on EventBus is stored in userInfo and drawn by showUserInfo, while a
 * failed fetch clears userInfo. Every row except settings needs userInfo and shows a retry toast
 * while it is null.
 */
package app.ui.usermain;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.GetUserInfoApi;
import com.nortero.thoth.http.model.HttpUserData;
import com.nortero.thoth.ui.account.activity.ChangePasswordActivity;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.user.activity.AccountInfoActivity;
import com.nortero.thoth.ui.user.activity.RealNameAuthenticationActivity;
import com.nortero.thoth.ui.user.activity.SettingActivity;
import com.nortero.thoth.ui.user.activity.UserCertificationActivity;
import com.nortero.thoth.ui.user.activity.UserInfoActivity;
import com.hjq.widget.layout.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.annotation.Timeout;
import app.base.BaseTitleBarFragment;
import app.client.common.image.loader.ImageRequestBuilder;
import app.support.UserSettings;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 用户主界面
 */
public class UserMainFragment extends BaseTitleBarFragment<HomeActivity> {

    /**
     * Takes no arguments, because the fragment reads nothing from a bundle.
     */
    public static UserMainFragment newInstance() {
        return new UserMainFragment();
    }


    private SmartRefreshLayout refreshLayout;
    private AppCompatImageView avatarView;       //头像
    private TextView nicknameView;              //昵称
    private TextView unitView;                 //用户单位
    private TextView titleView;             //机构标题
    private SettingBar accountBar;             //账户管理
    private SettingBar infoBar;                //个人信息
    private SettingBar passwordBar;            //修  改  密  码
    private SettingBar certificationBar;      //是否已认证
    private SettingBar realNameBar;           //个人实名认证
    private SettingBar settingBar;              //设置

    /**
     * Shared by the HTTP callback, the event handler and onClick; it is null before the first
     * successful load and after a failed one, which is what the click guards test.
     */
    private UserInfoEntity userInfo;


    private void loadUserInfo() {
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpUserData<UserInfoEntity>>(null) {
                    @Override
                    public void onSucceed(HttpUserData<UserInfoEntity> data) {
                        // The entity is stored before drawing, so clicks open screens with the
                        // same profile that is on screen.
                        userInfo = data.getUser();
                        showUserInfo(data.getUser());
                    }

                    @Override
                    public void onEnd(Call call) {
                        // onEnd runs after success or failure, so the refresh spinner stops either
                        // way, including after the initial load that no pull started.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The header keeps its last drawn values, but the guarded rows now refuse
                        // to open until a later load succeeds.
                        userInfo = null;
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_main;
    }

    @Override
    public void initView() {
        View topView = findViewById(R.id.view_top);
        //获取状态栏的高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
        // The spacer takes the status bar height so content starts below it in immersive mode. The
        // cast assumes the spacer sits inside a LinearLayout, because layout params take the
        // parent's type.
        params.height = ImmersionBar.getStatusBarHeight(getAttachActivity());
        topView.setLayoutParams(params);

        refreshLayout = findViewById(R.id.smart_refresh);
        avatarView = findViewById(R.id.iv_user_head);
        nicknameView = findViewById(R.id.tv_user_name);
        unitView = findViewById(R.id.tv_work_unit);
        titleView = findViewById(R.id.tv_comp_title);
        accountBar = findViewById(R.id.sb_me_account);
        infoBar = findViewById(R.id.sb_me_info);
        passwordBar = findViewById(R.id.sb_me_password);
        certificationBar = findViewById(R.id.sb_me_certification);
        realNameBar = findViewById(R.id.sb_me_oauth);
        settingBar = findViewById(R.id.sb_me_setting);



        // A pull simply repeats the same request.
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));


        // All six rows are routed to onClick, which tells them apart by identity.
        setOnClickListener(accountBar, infoBar, passwordBar, certificationBar, realNameBar, settingBar);

        // The first load starts only after refreshLayout is bound, which onEnd relies on.
        loadUserInfo();
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public boolean isEventBusEnabled() {
        // Enabling the bus is what lets onMessageEvent receive profile updates posted from other
        // screens.
        return true;
    }


    private void onRefresh(RefreshLayout layout) {
        loadUserInfo();
    }

    @Timeout
    @Override
    public void onClick(View view) {
        if (view == accountBar) {       //账号管理
            if (userInfo == null) {
                toast("获取用户信息失败，请刷新后再试");
                return;
            }
            AccountInfoActivity.start(getContext(), userInfo);
        } else if (view == infoBar) {    //个人信息
            if (userInfo == null) {
                toast("获取用户信息失败，请刷新后再试");
                return;
            }
            UserInfoActivity.start(getContext(), userInfo);
        } else if (view == passwordBar) { //修改密码

            if (userInfo == null) {
                toast("获取用户信息失败，请刷新后再试");
                return;
            }
            // The password screen receives only the phone number, not the whole entity.
            ChangePasswordActivity.start(getContext(), userInfo.getPhonenumber());

        } else if (view == certificationBar) {  //是否认证

            if (userInfo == null) {
                toast("获取用户信息失败，请刷新后再试");
                return;
            }
            // This screen gets no entity, yet it still opens only once a profile has loaded.
            startActivity(UserCertificationActivity.class);


        } else if (view == realNameBar) {     //个人认证

            //跳转实名认证页面
            if (userInfo == null) {
                toast("获取用户信息失败，请刷新后再试");
                return;
            }

            // Any throwable from launching, checked ones included, is rethrown as an unchecked
            // IllegalStateException rather than swallowed.
            try {
                RealNameAuthenticationActivity.start(getContext(), userInfo);
            } catch (Throwable e) {
                throw new IllegalStateException(e);
            }


        } else if (view == settingBar) {     //设置
            // Settings needs no profile, so this row has no null check.
            startActivity(SettingActivity.class);
        }
    }

    /**
     * Delivery on the main thread is required because showUserInfo touches views; the event
     * replaces userInfo just as a fetch does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoEntity userInfo) {

        this.userInfo = userInfo;

        showUserInfo(userInfo);

    }


    private void showUserInfo(UserInfoEntity userInfoEntity) {
        // Only an authentic value of exactly 0 gives the not-verified label; any other value, such
        // as 2, shows verified.
        if (userInfoEntity.getAuthentic() == 0) {
            realNameBar.setRightTextColor(Color.parseColor("#EE0A24"));
            realNameBar.setRightText("未实名");
        } else {
            realNameBar.setRightTextColor(Color.parseColor("#175FDF"));
            realNameBar.setRightText("已实名");
        }

        // The test is reversed here: only exactly 1 counts as certified, so 0 or 2 both show not
        // certified.
        if (userInfoEntity.getUploadCertificates() == 1) {
            certificationBar.setRightTextColor(Color.parseColor("#175FDF"));
            certificationBar.setRightText("已认证");
        } else {
            certificationBar.setRightTextColor(Color.parseColor("#EE0A24"));
            certificationBar.setRightText("未认证");
        }

        nicknameView.setText(userInfoEntity.getNickName());
        unitView.setText(userInfoEntity.getMechanismName());
        // The title shows only when identity is exactly "1" and getTitle is non-empty, and it then
        // displays getTitleLabel. For example, identity "2" or an empty identity hides it. Each
        // other branch sets GONE on its own, so a title shown by an earlier load does not linger
        // after a reload.
        if (!TextUtils.isEmpty(userInfoEntity.getIdentity())) {
            if ("1".equals(userInfoEntity.getIdentity())) {
                if (!TextUtils.isEmpty(userInfoEntity.getTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(userInfoEntity.getTitleLabel());
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }


        //设置用户头像，没有头像时使用默认头像
        (!TextUtils.isEmpty(userInfoEntity.getAvatar())
                ? ImageRequestBuilder.with(this)
                        .load(userInfoEntity.getAvatar())
                        .circleCrop()
                : ImageRequestBuilder.with(this)
                        .load(R.mipmap.icon_default_head_portrait))
                .into(avatarView);

        // Each draw writes the user id into the UserSettings singleton, so fetches and bus events
        // both keep it current.
        UserSettings.getInstance().setUserId(userInfoEntity.getUserId());
    }

}
