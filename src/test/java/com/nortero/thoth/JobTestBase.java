package com.nortero.thoth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.nortero.thoth.app.AppApplication;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.entity.LoginResultEntity;
import com.nortero.thoth.http.api.GetKeyApi;
import com.nortero.thoth.http.api.LoginByAccountApi;
import com.nortero.thoth.http.model.HttpData;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.support.AesCrypto;
import app.support.UserSettings;
import backend.BackendServer;
import lib.shared.app.manager.ActivityStack;

/** Runs each job against a fresh backend stand-in on the address of the app's setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected BackendServer server;

    /** The address is the app's setting, so a run waits while another run on this machine holds it. */
    @Before
    public void startServer() throws InterruptedException {
        for (int tries = 0; server == null; tries++) {
            try {
                server = BackendServer.start(18686);
            } catch (java.io.UncheckedIOException e) {
                if (tries > 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * Each test is one launch of the app, but Robolectric keeps the JVM's statics between tests:
     * the singletons that hold the previous launch's Application or state are cleared here.
     */
    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        // The SDK's crash handler ends the process: a request still running for this launch must
        // not end the test JVM once its launch is over.
        Thread.setDefaultUncaughtExceptionHandler(null);
        clear(UserSettings.class, null, "instance");
        clear(ActivityStack.class, ActivityStack.getInstance(), "application");
        clear(EventBus.class, null, "defaultInstance");
        for (Field field : AppCache.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                clear(AppCache.class, AppCache.getInstance(), field.getName());
            }
        }
    }

    private static void clear(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    /** What the privacy dialog's confirm does: consent stored, then the SDKs and HTTP set up. */
    protected void consent() {
        UserSettings.getInstance().setFirstUse(false);
        AppApplication.initSdk(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Consent, then the account login's two requests; the token is stored as the app does. */
    protected void login(String username, String password) {
        consent();
        String[] reply = new String[1];
        EasyHttp.get(new ApplicationLifecycle()).api(new GetKeyApi().setUsername(username))
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        reply[0] = data.getData();
                    }
                });
        waitFor("login key", () -> reply[0] != null);
        EasyHttp.post(new ApplicationLifecycle()).api(new LoginByAccountApi().setUsername(username)
                        .setPassword(AesCrypto.encryptToHex(password, reply[0])))
                .request(new HttpCallback<HttpData<LoginResultEntity>>(null) {
                    @Override
                    public void onSucceed(HttpData<LoginResultEntity> data) {
                        UserSettings.getInstance().setToken(data.getData().getToken());
                    }
                });
        waitFor("login token", () -> !UserSettings.getInstance().getToken().isEmpty());
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, created from its intent. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }

    protected static boolean shows(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && String.valueOf(((TextView) root).getText()).contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
