/*
 * Command-line entry that starts BackendServer on port 18686, runs the nested Start test through
 * JUnitCore, prints any failure traces, stops the server and exits with 0 on success or 1
 * otherwise. Start builds SplashActivity under Robolectric, prints its visible texts and advances
 * the main looper three seconds. It then builds whatever activity the splash asked to start,
 * prints it, and prints any dialog still showing.
 */
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortero.thoth.ui.main.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app the way the host does and no more: the backend stand-in, then the launcher activity
 * under Robolectric; runs the main looper past the splash countdown and prints the screen reached.
 */
public class Launcher {

    public static void main(String[] args) {
        BackendServer server = BackendServer.start(18686);
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // The exit code mirrors the test result, so a calling script can tell success from
        // failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() {
            // setup drives the activity through create, start, post-create, resume and visible.
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            print(splash.get());
            // Advances the main looper's clock by three seconds and runs the tasks that fall due
            // in that time, such as delayed posts from the splash.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Activity next = splash.get();
            // Robolectric records startActivity rather than performing it, so the next screen must
            // be built here from the recorded Intent.
            android.content.Intent started = Shadows.shadowOf(splash.get()).getNextStartedActivity();
            if (started != null) {
                next = Robolectric.buildActivity(activityClass(started.getComponent().getClassName()), started)
                        .setup().get();
            }
            print(next);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                List<String> texts = new ArrayList<>();
                collect(dialog.getWindow().getDecorView(), texts);
                System.out.println("Dialog over it:");
                texts.forEach(t -> System.out.println("  " + t));
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(String name) {
            try {
                return (Class<? extends Activity>) Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void print(Activity activity) {
            List<String> texts = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), texts);
            // Marks an activity that has called finish, so a splash that has handed over shows as
            // finishing.
            System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
            texts.forEach(t -> System.out.println("  " + t));
        }

        private static void collect(View view, List<String> texts) {
            // A hidden or gone view prunes its whole subtree, since children of a view that is not
            // visible are not on screen either.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                CharSequence hint = ((TextView) view).getHint();
                // Shown text wins; an empty field contributes its hint in brackets, so a blank box
                // hinted Password prints [Password].
                if (text != null && text.length() > 0) {
                    texts.add(text.toString());
                } else if (hint != null && hint.length() > 0) {
                    texts.add("[" + hint + "]");
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
