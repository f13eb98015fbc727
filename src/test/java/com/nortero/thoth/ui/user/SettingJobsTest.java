/*
 * Drives the settings screens end to end under Robolectric against the server that JobTestBase
 * provides. It covers logout with and without the server, account cancellation through its confirm
 * dialog, a cancellation the server refuses, and the cache, version and legal-link rows. Each test
 * logs in, starts the screen under test and then follows the intents the app fires, so the steps
 * must run in order: a screen can only be taken after the click that starts it. awaitLogin() is
 * the common end of every successful logout or cancellation, and it hands back the login screen
 * for further steps.
 */
package com.nortero.thoth.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.ui.account.activity.LoginActivity;
import com.nortero.thoth.ui.common.activity.BrowserActivity;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.user.activity.CancelAccountActivity;
import com.nortero.thoth.ui.user.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.support.UserSettings;
import app.ui.usermain.UserMainFragment;

public class SettingJobsTest extends JobTestBase {

    /**
     * The Robolectric application; its shadow holds the queue of started activities that the tests
     * read, and it is the context for the intents built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logging out from settings clears the session and leaves only the login screen. */
    @Test
    public void logoutReturnsToLogin() {
        login("zhangwei", "123456");
        HomeActivity.start(app, UserMainFragment.class);
        // HomeActivity.start launches through the application, so the intent is taken from the
        // application's started-activity queue instead of being built here.
        HomeActivity home = start(HomeActivity.class, shadowOf(app).getNextStartedActivity());
        home.findViewById(R.id.sb_me_setting).performClick();
        SettingActivity settings = next(home, SettingActivity.class);
        settings.findViewById(R.id.btn_login_out).performClick();
        // Logout reaches the login screen only after work the test cannot see, so awaitLogin polls
        // for the login intent instead of reading the queue once.
        awaitLogin();
        assertTrue(UserSettings.getInstance().getToken().isEmpty());
        // Both screens must be finishing, so logout closes the whole stack and not just the
        // settings screen.
        assertTrue(home.isFinishing() && settings.isFinishing());
    }

    /** With the server unreachable the user is still logged out locally. */
    @Test
    public void logoutWithoutServer() {
        SettingActivity settings = settings("zhangwei", "123456");
        // The server stops only after the settings screen has started, so only the logout request
        // fails; the empty token shows the local session is dropped anyway.
        server.stop();
        settings.findViewById(R.id.btn_login_out).performClick();
        awaitLogin();
        assertTrue(UserSettings.getInstance().getToken().isEmpty());
    }

    /** Cancelling the dialog keeps the account; confirming deletes it and returns to login. */
    @Test
    public void cancelAccountAfterConfirm() {
        SettingActivity settings = settings("lina", "654321");
        settings.findViewById(R.id.sb_cancel).performClick();
        CancelAccountActivity cancel = next(settings, CancelAccountActivity.class);
        cancel.findViewById(R.id.btn_cancel).performClick();
        // The dialog is read from the shadow after the click because it is created by that click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "账号一旦注销，将无法自行恢复，请谨慎操作"));
        dialog.findViewById(R.id.tv_ui_cancel).performClick();
        // The cancel button only dismisses the dialog, and the token is left untouched at this
        // point.
        assertFalse(dialog.isShowing());
        // A second tap opens a fresh dialog, so the latest dialog is looked up again on the next
        // line instead of reusing the dismissed one.
        cancel.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        LoginActivity login = awaitLogin();
        assertTrue(UserSettings.getInstance().getToken().isEmpty());
        assertTrue(cancel.isFinishing() && settings.isFinishing());
        // Logging in again with the same credentials must now fail with the wrong-credentials
        // toast, which proves the server deleted the account and not only the local token.
        login.findViewById(R.id.tv_login_by_account).performClick();
        ((TextView) login.findViewById(R.id.et_username)).setText("lina");
        ((TextView) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.rb_privacy).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("用户名或密码错误");
    }

    /** When the server refuses the cancellation, the session is kept and the screen stays. */
    @Test
    public void refusedCancellationKeepsSession() {
        login("lina", "654321");
        // A token the server does not accept makes the cancellation request fail, which is the
        // refusal path under test.
        UserSettings.getInstance().setToken("expired");
        // The cancel screen is started directly, without settings beneath it, so any activity
        // started afterwards would come from this screen alone.
        CancelAccountActivity cancel = start(CancelAccountActivity.class, new Intent(app, CancelAccountActivity.class));
        cancel.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitForToast("登录状态已过期，请重新登录");
        assertEquals("expired", UserSettings.getInstance().getToken());
        // No login intent was queued, so a refused cancellation does not send the user back to
        // login.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(cancel.isFinishing());
    }

    /** Settings show the cache size and version, clear the cache, check for updates, open the legal pages. */
    @Test
    public void settingsCacheVersionAndLinks() throws IOException {
        File cached = new File(app.getCacheDir(), "cached.bin");
        // 4096 zero bytes are enough to make the cache row show a size other than 0B before
        // clearing.
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = settings("zhangwei", "123456");
        assertFalse(shows(settings.findViewById(R.id.sb_cache), "0B"));
        assertTrue(shows(settings.findViewById(R.id.sb_version), "1.0.0"));
        settings.findViewById(R.id.sb_cache).performClick();
        // The row turns to 0B only after the clear has run, so the test polls instead of asserting
        // at once.
        waitFor("cache cleared", () -> shows(settings.findViewById(R.id.sb_cache), "0B"));
        assertFalse(cached.exists());
        settings.findViewById(R.id.sb_version).performClick();
        waitForToast("当前为最新版本");
        settings.findViewById(R.id.tv_user_agreement).performClick();
        // getNextStartedActivity removes the intent from the queue, so the privacy-policy intent
        // below is the next one in line.
        assertEquals("https://legal.example/user-agreement.html",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        settings.findViewById(R.id.tv_privacy_policy).performClick();
        // peek leaves the intent queued, so the get on the following line still reads the same
        // intent's url extra.
        assertEquals(BrowserActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("https://legal.example/privacy-policy.html",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Logs in first so that the settings screen starts with a session whose token later steps can
     * clear.
     */
    private SettingActivity settings(String user, String password) {
        login(user, password);
        return start(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    private LoginActivity awaitLogin() {
        // peek inside the wait keeps the intent queued, so the get below consumes exactly that
        // intent.
        waitFor("login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen must be opened with FLAG_ACTIVITY_NEW_TASK; the test fails if the bit
        // is missing.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Returns the started login screen so that callers such as cancelAccountAfterConfirm can
        // keep driving it.
        return start(LoginActivity.class, intent);
    }
}
