/*
 * Tests the e-sign SDK's licence check, its H5 page and its liveness video recording under
 * Robolectric, using JobTestBase's waitFor, waitForToast and start helpers. Licence secrets are
 * built in the test: seal() encrypts JSON the way the SDK decrypts it, secret() fills in a feature
 * and bundle id, and check() runs init, then checkLicense, and waits for the callback. Local
 * licence files are written with seal() to steer which path the check takes. The SDK is a
 * singleton that is dropped after each test, so each test starts from a fresh instance.
 */
package com.belretra.esignsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belretra.esignsdk.data.AuthEvent;
import com.belretra.esignsdk.h5.H5Activity;
import com.belretra.esignsdk.video.PreviewActivity;
import com.nortero.thoth.JobTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.support.EsignHelper;

/** The e-sign SDK. No licence is issued and the licence server always refuses: every check ends in refusal. */
public class EsignJobsTest extends JobTestBase {
    /**
     * Used both as the init key and as the licence feature, so secret(KEY, ...) builds a licence
     * whose feature matches the key.
     */
    private static final String KEY = "thoth-test-key";
    private static final String LICENCE_URL = "http://127.0.0.1:18686/license/check";

    @After
    public void resetSdk() {
        // Dropping the singleton makes the next test's getInstance build a new SDK, with no init,
        // theme or state left over.
        EsignSdk.instance = null;
    }

    /** Seals text the way CryptoHelper opens it (for licence data built in the test only). */
    private static String seal(String key, String text) throws Exception {
        // A fresh random 16-byte IV goes in front of the ciphertext. The AES key is the 32-byte
        // SHA-256 digest of the key string, which makes it AES-256. For example, 30 bytes of text
        // pad to 32, giving 48 bytes in total and 64 Base64 characters.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(key.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        byte[] ct = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + ct.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(ct, 0, all, 16, ct.length);
        return Base64.getEncoder().encodeToString(all);
    }

    private static String secret(String feature, String bundleId) throws Exception {
        // The licence JSON carries the feature, the bundle id, the platform, and the licence
        // server URL that the check contacts.
        return seal(KEY, "{\"pituLicense\":\"BILL-1\",\"appDate\":{\"feature\":\"" + feature + "\",\"bundleId\":\""
                + bundleId + "\",\"platform\":\"android\",\"url\":\"" + LICENCE_URL + "\"}}");
    }

    /** Runs the check and returns "success" or "fail" once the callback has been told. */
    private String check(String key, String secret) {
        String[] result = new String[1];
        // init runs before every check, so one test can try several key and secret pairs on the
        // same instance.
        EsignSdk.getInstance().init(key, secret);
        EsignSdk.getInstance().checkLicense(RuntimeEnvironment.getApplication(), new EsignSdk.ResultCallback() {
            @Override public void onSuccess() { result[0] = "success"; }
            @Override public void onFail() { result[0] = "fail"; }
        });
        waitFor("licence check", () -> result[0] != null);
        return result[0];
    }

    private File localLicence() {
        // The local licence record sits in the app's external files directory under this name.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "pituLicense");
    }

    /** The app's real-name page asks for the H5 page; with no licence the user is told and nothing opens. */
    @Test
    public void noLicenceKeepsH5Closed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EsignHelper helper = new EsignHelper();
        helper.init(host);
        helper.openH5Page(host, "https://esign.example/face");
        // With no licence, the helper shows this toast and starts no activity.
        waitForToast("实名认证服务授权校验失败，暂时无法认证");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** Refused without a key, with a licence bound to another feature or app, or with an expired local licence. */
    @Test
    public void licenceRefusedLocally() throws Exception {
        assertEquals("fail", check(null, null));
        // The first refusal comes from a feature that does not match the key, the second from a
        // bundle id other than the test app's.
        assertEquals("fail", check(KEY, secret("other-feature", "com.nortero.thoth")));
        assertEquals("fail", check(KEY, secret(KEY, "com.example.other")));
        File local = localLicence();
        local.getParentFile().mkdirs();
        // A local record that expired one second ago is refused without asking the server.
        Files.writeString(local.toPath(), seal(KEY, "{\"status\":0,\"expiredTime\":" + (System.currentTimeMillis() - 1000) + "}"));
        assertEquals("fail", check(KEY, secret(KEY, "com.nortero.thoth")));
    }

    /** A valid licence with no local record, or an unexpired inactive one, goes to the licence server, which refuses. */
    @Test
    public void licenceServerRefuses() throws Exception {
        assertEquals("fail", check(KEY, secret(KEY, "com.nortero.thoth")));
        File local = localLicence();
        // A local record that stays valid for another minute but has status 0 still sends the
        // check to the licence server, which refuses it.
        Files.writeString(local.toPath(), seal(KEY, "{\"status\":0,\"expiredTime\":" + (System.currentTimeMillis() + 60000) + "}"));
        assertEquals("fail", check(KEY, secret(KEY, "com.nortero.thoth")));
        // The refusal leaves no file at the licence path with the key appended.
        assertFalse(new File(local.getPath() + KEY).exists());
    }

    /**
     * Counts AuthEvents posted on the default EventBus; EventBus needs the class and its
     * subscriber method to be public.
     */
    public static class AuthCounter {
        public int count;

        @Subscribe
        public void onAuth(AuthEvent event) {
            count++;
        }
    }

    /** The H5 page loads its URL in the theme colour; the callback scheme ends it with a result; CloseEvent closes it. */
    @Test
    public void h5PageCallsBackAndCloses() {
        AuthCounter auth = new AuthCounter();
        EventBus.getDefault().register(auth);
        EsignSdk.getInstance().setThemeColor(android.R.color.holo_blue_dark);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EsignSdk.getInstance().startH5Activity(host, "https://esign.example/face?id=7");
        // The H5 page is started for a result under REQUEST_CODE_H5, and its intent is reused
        // below to start two pages.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(EsignSdk.REQUEST_CODE_H5, started.requestCode);
        Intent intent = started.intent;
        H5Activity h5 = start(H5Activity.class, intent);
        assertEquals(ContextCompat.getColor(h5, android.R.color.holo_blue_dark), h5.getWindow().getStatusBarColor());
        WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://esign.example/face?id=7", shadowOf(web).getLastLoadedUrl());
        // An ordinary https URL returns false, so the WebView loads it itself. The appscheme
        // callback URL returns true, posts one AuthEvent, and finishes the page with RESULT_OK and
        // that URL as the result data.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://esign.example/step2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appscheme://facesdk?result=1"));
        assertEquals(1, auth.count);
        assertTrue(h5.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(h5).getResultCode());
        assertEquals("appscheme://facesdk?result=1", shadowOf(h5).getResultIntent().getDataString());

        H5Activity second = start(H5Activity.class, intent);
        // The second page closes when finishH5Activity is called, with no callback URL involved.
        EsignSdk.getInstance().finishH5Activity();
        assertTrue(second.isFinishing());
    }

    /** Counts the recorder's stops: only a stopped recording is a finished video file. */
    @Implements(MediaRecorder.class)
    public static class CountingRecorder extends ShadowMediaRecorder {
        /**
         * Static, and counted across the whole test, so one stop means the recorder was stopped
         * only once over both actions.
         */
        static int stops;

        @Implementation
        @Override
        protected void stop() {
            stops++;
            super.stop();
        }
    }

    /**
     * Two actions recorded on the camera: action one, pause, action two, then the recording is
     * stopped and the saved video returned. A later layout or a pause without stop keeps the preview.
     */
    @Test
    @Config(shadows = CountingRecorder.class)
    public void livenessRecording() throws Exception {
        // Camera 0 faces back and camera 1 faces front; the check on camera id 1 shows that the
        // front camera is the one opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(PreviewActivity.ACTION_LIST, "{\"actionList\":\"blink,mouth\"}");
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        PreviewActivity preview = controller.get();
        waitFor("camera", () -> preview.camera != null);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera camera = preview.camera;
        // a surface laid out after the camera opened (the host's holder has no surface of its own)
        SurfaceHolder laidOut = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, args) -> m.getName().equals("getSurface") ? Shadow.newInstanceOf(Surface.class) : null);
        // The surface layout, here 720 by 960, starts the preview on the camera that is already
        // open.
        preview.surfaceCallback.surfaceChanged(laidOut, PixelFormat.RGBA_8888, 720, 960);
        assertTrue(shadowOf(camera).isPreviewing());
        controller.pause().resume(); // a dialog came and went
        // Gives any background camera work time to run; the camera being the same object
        // afterwards shows that the pause and resume did not reopen it.
        Thread.sleep(300);
        assertSame(camera, preview.camera);
        TextView title = preview.findViewById(R.id.tv_title);
        Button record = preview.findViewById(R.id.btn_record);
        assertEquals("动作一：请眨眨眼", title.getText().toString());
        assertEquals("开始录制动作一", record.getText().toString());

        record.performClick();
        assertFalse(record.isEnabled());
        // The recorder is set to a video width of 640, not the 720 of the laid-out surface.
        assertEquals(640, shadowOf(preview.mediaRecorder).getVideoWidth());
        // Three seconds of main-looper time end action one's recording, after which the page shows
        // action two and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("开始录制动作二", record.getText().toString());
        assertEquals("动作二：请张张嘴", title.getText().toString());
        assertTrue(record.isEnabled());

        record.performClick();
        // Three more seconds end action two: the page finishes with RESULT_OK, returns the path of
        // an existing .mp4 file under FILE_NAME, and releases the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        String saved = shadowOf(preview).getResultIntent().getStringExtra(PreviewActivity.FILE_NAME);
        assertTrue(saved.endsWith(".mp4") && new File(saved).exists());
        assertEquals(1, CountingRecorder.stops);
        assertNull(preview.camera);
    }
}
