/*
 * Drives the account screens through Robolectric against the backend the base class starts. Each
 * test consents or logs in through the base helpers, launches an activity, taps views and then
 * waits for the toast, started activity or backend state that follows. Activities started through
 * static `start` methods or by taps are only recorded by Robolectric, so a test reads the recorded
 * intent back, via `next` or `getNextStartedActivity`, and builds the activity itself. Codes sent
 * by SMS are read from the backend with `server.lastCode(phone, purpose)` and typed in like a user
 * would.
 */
package com.nortero.thoth.ui.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.ui.account.activity.ChangPhoneActivity;
import com.nortero.thoth.ui.account.activity.ChangePasswordActivity;
import com.nortero.thoth.ui.account.activity.ForgetActivity;
import com.nortero.thoth.ui.account.activity.LoginActivity;
import com.nortero.thoth.ui.common.activity.BrowserActivity;
import com.nortero.thoth.ui.common.activity.ImagePreviewActivity;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.user.activity.AccountInfoActivity;
import com.nortero.thoth.ui.user.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.support.UserSettings;
import app.subject.fragment.ProjectMainFragment;
import app.ui.usermain.UserMainFragment;
import lib.shared.app.manager.ActivityStack;

public class AccountJobsTest extends JobTestBase {

    /**
     * The Robolectric application: static starts given this context record their intent on it, and
     * `shadowOf(app).getNextStartedActivity()` hands that intent back for building the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Home opens on the tab asked for, the bar switches tabs and the tab survives a re-creation;
     * a running home turns to the tab a new request asks for; back twice leaves.
     */
    @Test
    public void homeTabsAndDoubleBackExit() {
        // Logging in first stores a token, so Home opens as a signed-in user.
        login("zhangwei", "123456");
        // Asking for the user tab makes Home open on pager page 1, which the next assertions
        // check.
        HomeActivity.start(app, UserMainFragment.class);
        // A controller is kept instead of calling `start`, because the test later needs `recreate`
        // and `newIntent` on the same activity.
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView bar = controller.get().findViewById(R.id.rv_home_navigation);
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.vp_home_pager)).getCurrentItem());
        // The bar must list both tab titles, and its item 1 must be selected to match pager page
        // 1.
        assertTrue(shows(bar, "首页") && shows(bar, "我的") && bar.getChildAt(1).isSelected());
        // Tapping bar item 0 moves the pager to page 0.
        bar.getChildAt(0).performClick();
        assertEquals(0, ((ViewPager) controller.get().findViewById(R.id.vp_home_pager)).getCurrentItem());
        // `recreate` destroys and rebuilds the activity with the same intent, which still asks for
        // tab 1, so page 0 afterwards shows the tab came back from saved state.
        HomeActivity home = controller.recreate().get();
        // Lets the work the rebuilt activity posted to the main looper run before its views are
        // checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(((RecyclerView) home.findViewById(R.id.rv_home_navigation)).getChildAt(0).isSelected());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        ((RecyclerView) home.findViewById(R.id.rv_home_navigation)).getChildAt(1).performClick();
        // The start asking for the project tab is handed to the running home through `newIntent`;
        // the tap on item 1 just before it means page 0 afterwards comes from this new intent.
        HomeActivity.start(home, ProjectMainFragment.class);
        controller.newIntent(shadowOf(home).getNextStartedActivity());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        // The first back only shows the "press again to exit" toast and leaves the activity
        // running.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The second back comes within the window, and 300 ms of main-looper time lets any posted
        // finish run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(home.isFinishing());
        assertNull(updateDialog()); // the silent check found this build up to date
    }

    /** An older installed build is offered the server's release when the app opens. */
    @Test
    public void olderBuildIsOfferedRelease() {
        // Version code 0 makes any release the backend offers count as newer than the installed
        // build.
        installedVersion(0);
        consent();
        // Opening the login screen after consent is what runs the silent update check here.
        start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The check is a network request, so the dialog is polled for rather than expected at
        // once.
        waitFor("update dialog", () -> updateDialog() != null);
        View dialog = updateDialog().getWindow().getDecorView();
        // The dialog shows the release's version name and its notes text.
        assertTrue(shows(dialog, "1.0.0") && shows(dialog, "首个版本"));
        // the seed's forceUpdate 0: not forced, so the dialog can be closed
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_update_close).getVisibility());
    }

    /** The update check's other branch: a build under another application id asks the update-check SDK instead. */
    @Test
    public void otherPackageAsksUpdateSdk() throws ReflectiveOperationException {
        // A second package with the other application id and version name 1.0.0 is registered with
        // the shadow package manager, so package lookups for that id succeed.
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.nortero.thoth.partner";
        partner.versionName = "1.0.0";
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        shadowOf(app.getPackageManager()).installPackage(partner);
        consent();
        // ActivityStack's application is swapped for a `PartnerBuild` reporting the other id; the
        // base teardown sets this field back to null.
        Field field = ActivityStack.class.getDeclaredField("application");
        field.setAccessible(true);
        field.set(ActivityStack.getInstance(), new PartnerBuild(app));
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        // The manual check from settings: with the installed version code unchanged, it reports
        // the build as current.
        settings.findViewById(R.id.sb_version).performClick();
        waitForToast("当前为最新版本");
        // Lowering the version code of the app's own package is enough for the same tap to find an
        // update on the second try.
        installedVersion(0);
        settings.findViewById(R.id.sb_version).performClick();
        waitFor("update dialog", () -> updateDialog() != null);
        View dialog = updateDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "1.0.0"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_update_close).getVisibility()); // not forced
    }

    /** The login screen's agreement link opens the in-app browser on that page; back closes it. */
    @Test
    public void agreementOpensBrowser() {
        // Only consent is needed, as the agreement link is on the login screen itself.
        consent();
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.tv_user_agreement).performClick();
        // `next` asserts the started intent targets the browser before building it.
        BrowserActivity browser = next(login, BrowserActivity.class);
        assertEquals("https://docs.example/thoth-agreement.html",
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());
        // Back on the browser finishes it here.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    /** A certificate picture opens full screen from its server URL; a tap closes it. */
    @Test
    public void imagePreviewShowsAndCloses() {
        consent();
        // `url` builds an address of a seeded file on the running backend; the single-URL start
        // opens a one-page preview.
        ImagePreviewActivity.start(app, url(501));
        ImagePreviewActivity preview = start(ImagePreviewActivity.class, shadowOf(app).getNextStartedActivity());
        ViewPager pager = preview.findViewById(R.id.vp_image_preview_pager);
        // With one picture the "n/N" indicator stays hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.tv_image_preview_indicator).getVisibility());
        // The picture is loaded from the backend, so the test polls until the first page's
        // ImageView holds a drawable.
        waitFor("picture", () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // `tap` dispatches a raw down/up pair and then idles a second, so touch-driven handlers
        // run, not only click listeners, before finishing is checked.
        tap(pager.getChildAt(0));
        assertTrue(preview.isFinishing());
    }

    /** Several pictures page with an "n/N" indicator from the index; an empty list opens nothing. */
    @Test
    public void imagePreviewPagesFromIndex() {
        consent();
        // Index 1 of three pictures: the pager opens on item 1 and the indicator reads index + 1
        // over size, here "2/3".
        ImagePreviewActivity.start(app, Arrays.asList(url(501), url(502), url(503)), 1);
        ImagePreviewActivity preview = start(ImagePreviewActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.vp_image_preview_pager)).getCurrentItem());
        assertEquals("2/3", text(preview, R.id.tv_image_preview_indicator));
        // An empty list records no started activity at all.
        ImagePreviewActivity.start(app, List.of());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The code sent by SMS logs the user in and opens home. */
    @Test
    public void loginByCode() {
        // `loginScreen` consents and opens the login screen.
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, "13800000002");
        // `expect` clears earlier toasts, taps, and waits for the "code sent" toast, so the
        // backend has issued a code by the next line.
        expect(login, R.id.btn_code, "验证码已发送，请注意查收");
        // The code is read from the backend under the phone and the purpose "login".
        type(login, R.id.et_code, server.lastCode("13800000002", "login"));
        // Ticking the agreement is required; without it the login is refused before any request,
        // as `codeLoginRefusals` shows.
        login.findViewById(R.id.rb_privacy).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // `awaitHome` waits for the login screen to finish, then checks the token and that Home
        // was started.
        awaitHome(login);
    }

    /** No code for an empty or unknown phone, no login without consent or with a wrong code. */
    @Test
    public void codeLoginRefusals() {
        LoginActivity login = loginScreen();
        // An empty phone is refused locally, before any request.
        expect(login, R.id.btn_code, "请输入手机号");
        type(login, R.id.et_phone, "13900000000");
        // An unknown number is refused by the backend with "user does not exist".
        expect(login, R.id.btn_code, "用户不存在");
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_code, "000000");
        // A code of the right shape is still refused while the agreement box is unticked.
        expect(login, R.id.btn_login, "请勾选用户服务协议、隐私政策");
        login.findViewById(R.id.rb_privacy).performClick();
        // With the agreement ticked the request reaches the backend, which rejects the code as
        // wrong or expired.
        expect(login, R.id.btn_login, "验证码错误或已过期");
        // Three seconds of main-looper time give any delayed navigation the chance to run, so its
        // absence below means something.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(UserSettings.getInstance().getToken().isEmpty());
    }

    /** Account and password (sent AES-encrypted with the fetched key) log the user in. */
    @Test
    public void loginByAccount() {
        LoginActivity login = loginScreen();
        // Switches the login screen to its account-and-password panel.
        login.findViewById(R.id.tv_login_by_account).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_by_account).getVisibility());
        type(login, R.id.et_username, "zhangwei");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.rb_privacy).performClick();
        // The screen fetches a key for the account and sends the password AES-encrypted with it,
        // the same two requests the base `login` helper makes directly.
        login.findViewById(R.id.btn_login).performClick();
        awaitHome(login);
    }

    /** Empty account, empty or short password, and a wrong password are refused. */
    @Test
    public void accountLoginRefusals() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_login_by_account).performClick();
        login.findViewById(R.id.rb_privacy).performClick();
        // Checks run in order: empty account first, then empty password.
        expect(login, R.id.btn_login, "请输入账号");
        type(login, R.id.et_username, "zhangwei");
        expect(login, R.id.btn_login, "请输入密码");
        // Five characters fail the local 6–18 length rule.
        type(login, R.id.et_password, "12345");
        expect(login, R.id.btn_login, "密码长度为6-18位");
        // Seven characters pass the local rule, so the refusal comes from the backend for the
        // wrong password.
        type(login, R.id.et_password, "1234567");
        expect(login, R.id.btn_login, "用户名或密码错误");
        assertTrue(UserSettings.getInstance().getToken().isEmpty());
    }

    /** "forgot password" resets it with an SMS code; the new password then logs in. */
    @Test
    public void forgetPasswordResets() {
        LoginActivity login = loginScreen();
        // The "forgot password" link opens the reset screen.
        login.findViewById(R.id.tv_forget).performClick();
        ForgetActivity forget = next(login, ForgetActivity.class);
        // Confirm stays disabled until phone, code and both password fields are filled, and is
        // enabled after them.
        assertFalse(forget.findViewById(R.id.btn_confirm).isEnabled());
        type(forget, R.id.et_phone, "13800000003");
        expect(forget, R.id.btn_code, "验证码已发送，请注意查收");
        // Reset codes are issued under the purpose "editPWD".
        type(forget, R.id.et_code, server.lastCode("13800000003", "editPWD"));
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password1, "newpass1");
        assertTrue(forget.findViewById(R.id.btn_confirm).isEnabled());
        // Success shows the "changed" toast and closes the reset screen.
        expect(forget, R.id.btn_confirm, "修改成功");
        assertTrue(forget.isFinishing());
        // Logging in with the new password proves the backend stored it; the base helper times out
        // if no token arrives.
        login("wangfang", "newpass1");
    }

    /** A short password, a short confirmation and a mismatch are refused before any request. */
    @Test
    public void resetPasswordRefusals() {
        consent();
        ForgetActivity forget = start(ForgetActivity.class, new Intent(app, ForgetActivity.class));
        type(forget, R.id.et_phone, "13800000003");
        // Any six digits pass the local checks; the code only matters once the backend sees it.
        type(forget, R.id.et_code, "123456");
        type(forget, R.id.et_password, "12345");
        // Local checks run in this order: password length, confirmation length, then equality of
        // the two.
        expect(forget, R.id.btn_confirm, "密码长度为6-18位");
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password1, "newpa");
        expect(forget, R.id.btn_confirm, "确认密码长度为6-18位");
        type(forget, R.id.et_password1, "newpass2");
        expect(forget, R.id.btn_confirm, "两次密码输入不一致");
        type(forget, R.id.et_password1, "newpass1");
        expect(forget, R.id.btn_confirm, "验证码错误或已过期"); // the server's refusal is shown
        assertFalse(forget.isFinishing());
    }

    /** From "me", the password is changed by a code sent to the user's own phone. */
    @Test
    public void changePassword() {
        // `home` logs in, opens the user tab and waits until the account's details have loaded.
        HomeActivity home = home("lina", "654321");
        home.findViewById(R.id.sb_me_password).performClick();
        ChangePasswordActivity change = next(home, ChangePasswordActivity.class);
        // The screen shows the account's own phone, taken from the loaded details.
        assertEquals("13800000002", text(change, R.id.tv_phone));
        expect(change, R.id.btn_code, "验证码已发送，请注意查收");
        type(change, R.id.et_password, "lina2024");
        type(change, R.id.et_password1, "lina2024");
        // The real code is read after sending so a different one can be typed first.
        String code = server.lastCode("13800000002", "editPWD");
        // The wrong code is "000000" unless the real code is exactly that, in which case it is
        // "111111"; either way it differs from the issued one.
        type(change, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        expect(change, R.id.btn_save, "验证码错误或已过期");
        type(change, R.id.et_code, code);
        expect(change, R.id.btn_save, "修改成功");
        assertTrue(change.isFinishing());
        // The new password logs in, so the backend kept it.
        login("lina", "lina2024");
    }

    /** Account info → phone: a code to the new number changes it; account info shows it. */
    @Test
    public void changePhone() {
        HomeActivity home = home("lina", "654321");
        home.findViewById(R.id.sb_me_account).performClick();
        AccountInfoActivity info = next(home, AccountInfoActivity.class);
        info.findViewById(R.id.sb_phone).performClick();
        // The request intent is peeked, not taken, because `next` consumes it just after and
        // `receiveResult` needs it to route the result back to account info.
        Intent request = shadowOf(info).peekNextStartedActivityForResult().intent;
        ChangPhoneActivity change = next(info, ChangPhoneActivity.class);
        // The current number arrives as an extra and prefills the phone field.
        assertEquals("13800000002", text(change, R.id.et_phone));
        type(change, R.id.et_phone, "13900000002");
        expect(change, R.id.btn_code, "验证码已发送，请注意查收");
        // Phone-change codes are issued for the new number under the purpose "editPhone".
        type(change, R.id.et_code, server.lastCode("13900000002", "editPhone"));
        change.findViewById(R.id.btn_save).performClick();
        // Saving succeeds only after a backend reply, so the screen's finish is polled for.
        waitFor("phone changed", change::isFinishing);
        // The result the change screen finished with is delivered to account info, which then
        // shows the new number.
        shadowOf(info).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        waitFor("new phone shown", () -> shows(info.findViewById(R.id.sb_phone), "13900000002"));
        login("13900000002", "654321"); // the backend took the number
    }

    /** The old number, a malformed one and one already in use get no code. */
    @Test
    public void changePhoneRefusals() {
        login("lina", "654321");
        // Started directly with the old number as the extra, as account info would pass it.
        ChangPhoneActivity change = start(ChangPhoneActivity.class,
                new Intent(app, ChangPhoneActivity.class).putExtra("old_phone", "13800000002"));
        // An empty field asks for a new number.
        expect(change, R.id.btn_code, "请输入新的手机号");
        type(change, R.id.et_phone, "1390000");
        // Seven digits are refused for not being 11.
        expect(change, R.id.btn_code, "请正确输入11位手机号码！");
        type(change, R.id.et_phone, "13800000001");
        // A number that already belongs to an account is refused by the backend.
        expect(change, R.id.btn_code, "手机号已被使用");
        // No code was ever issued for the number in use.
        assertNull(server.lastCode("13800000001", "editPhone"));
    }

    // ---------------------------------------------------------------- helpers

    /** A build whose application id differs from the one the code was built with. */
    private static final class PartnerBuild extends Application {
        /**
         * Attaching the real application as base context lends it resources and services; only the
         * package name differs.
         */
        PartnerBuild(Context base) {
            attachBaseContext(base);
        }

        @Override
        public String getPackageName() {
            return "com.nortero.thoth.partner";
        }
    }

    /**
     * Logs in, opens Home on the user tab and waits for the account details to load.
     */
    private HomeActivity home(String user, String password) {
        login(user, password);
        HomeActivity.start(app, UserMainFragment.class);
        HomeActivity home = start(HomeActivity.class, shadowOf(app).getNextStartedActivity());
        // Either real-name status text means the details arrived, whichever one the account has.
        waitFor("user info", () -> shows(home.findViewById(R.id.sb_me_oauth), "未实名")
                || shows(home.findViewById(R.id.sb_me_oauth), "已实名"));
        return home;
    }

    private LoginActivity loginScreen() {
        consent();
        return start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    /**
     * Each poll runs 500 ms of main-looper time, so navigation posted with a delay after login
     * gets to run.
     */
    private void awaitHome(LoginActivity login) {
        waitFor("home", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return login.isFinishing();
        });
        // A stored token shows the login really succeeded before Home is checked.
        assertFalse(UserSettings.getInstance().getToken().isEmpty());
        // `next` asserts that Home is the activity the login screen started.
        next(login, HomeActivity.class);
    }

    private void installedVersion(int code) {
        // Edits the shadow package manager's own record of this app's package, so later package
        // lookups see the change.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = code;
        // Both version fields are set so code reading either one gets the same value.
        info.setLongVersionCode(code);
    }

    /**
     * The update dialog is recognised by its version-name view among the dialogs that are still
     * showing; null when none is.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_update_name) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Uses the port the running server reports, not a fixed one.
     */
    private String url(int file) {
        return "http://127.0.0.1:" + server.port() + "/files/seed-" + file + ".png";
    }

    private static void tap(View view) {
        // Both events share down time t; the up event is stamped 50 ms later, at the same point
        // (10, 10).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // A second of main-looper time lets handlers posted after the up event run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** Taps the view and waits for the toast the user then sees. */
    private void expect(Activity activity, int id, String toast) {
        // Clearing the toast record first means an earlier toast with the same text can't satisfy
        // the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitForToast(toast);
    }
}
