/*
 * Launches the splash screen as the first step of a fresh start and checks where it leads. Without
 * consent the privacy dialog is shown: confirming stores consent and the current server address,
 * then starts login, while cancelling finishes with the first-use flag still set. With a token and
 * a matching stored address the splash goes to Home instead.
 */
package com.nortero.thoth.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.ui.account.activity.LoginActivity;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.main.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.support.UserSettings;
import lib.shared.app.helper.AppInfo;

public class StartJobsTest extends JobTestBase {

    /** First start shows the privacy dialog; consent starts the SDKs and leads to login. */
    @Test
    public void firstStartConsentThenLogin() {
        // No `consent()` was called, so the first-use flag is still set and the splash shows the
        // privacy dialog.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Three seconds of main-looper time cover the splash's delayed navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(UserSettings.getInstance().isFirstUse());
        // Consent also records the current server address, which a later start compares.
        assertEquals(AppInfo.getCurrentIp(), UserSettings.getInstance().getLastIp());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    /** Refusing consent closes the app and asks again next time. */
    @Test
    public void refusingConsentFinishes() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Cancel refuses consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The flag stays set, so the dialog comes back on the next start.
        assertTrue(UserSettings.getInstance().isFirstUse());
        assertTrue(splash.get().isFinishing());
    }

    /** A stored token for the same server address goes straight to home. */
    @Test
    public void storedSessionOpensHome() {
        login("zhangwei", "123456");
        // The stored address must equal the current one for the stored token to be used.
        UserSettings.getInstance().setLastIp(AppInfo.getCurrentIp());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
