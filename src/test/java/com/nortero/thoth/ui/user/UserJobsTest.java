package com.nortero.thoth.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.GetUserInfoApi;
import com.nortero.thoth.http.model.HttpUserData;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.user.activity.AccountInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.support.UserSettings;
import app.ui.usermain.UserMainFragment;

public class UserJobsTest extends JobTestBase {

    /** J42: the "me" tab shows the user from the server and its bars open the user's screens. */
    @Test
    public void meTabShowsUserAndOpensScreens() {
        HomeActivity home = meTab("zhangwei", "123456");
        View me = meView(home);
        assertTrue(shows(me, "北京协和医院") && shows(me, "主治医师") && shows(me, "未实名") && shows(me, "未认证"));
        assertEquals("1", UserSettings.getInstance().getUserId());
        me.findViewById(R.id.sb_me_account).performClick();
        AccountInfoActivity account = next(home, AccountInfoActivity.class);
        assertTrue(shows(account.getWindow().getDecorView(), "13800000001"));
    }

    // ---- helpers ----

    /** Logs in, opens home the way login does and switches to the second tab by its navigation item. */
    private HomeActivity meTab(String user, String pass) {
        login(user, pass);
        HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        navigation.getChildAt(1).performClick();
        waitFor("me tab", () -> meView(home) != null && (shows(meView(home), "未实名") || shows(meView(home), "已实名")));
        return home;
    }

    private static View meView(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserMainFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** What the backend holds for the logged-in user now. */
    private UserInfoEntity stored() {
        UserInfoEntity[] user = new UserInfoEntity[1];
        EasyHttp.get(new ApplicationLifecycle()).api(new GetUserInfoApi())
                .request(new HttpCallback<HttpUserData<UserInfoEntity>>(null) {
                    @Override
                    public void onSucceed(HttpUserData<UserInfoEntity> data) {
                        user[0] = data.getUser();
                    }
                });
        waitFor("user info", () -> user[0] != null);
        return user[0];
    }

    /** Hands the result the child finished with to the parent that started it. */
    private static void answer(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
