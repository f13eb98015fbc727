/*
 * Turns the app's launcher icon into a Bitmap through AnalyticsSdk.appContext, which
 * AnalyticsSdk.init sets; calling this before init fails on the null context. Bitmap-backed icons
 * are returned directly, and any other drawable is rendered onto a new bitmap.
 */
package app.analytics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * App facts the SDK shows to the user.
 */
public final class DeviceInfo {
    /** The app's launcher icon as a bitmap. */
    public static Bitmap getAppIcon() {
        Drawable icon = AnalyticsSdk.appContext.getPackageManager().getApplicationIcon(AnalyticsSdk.appContext.getApplicationInfo());
        // A BitmapDrawable already holds a bitmap, which is returned without copying.
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Drawables with no intrinsic size report -1; Math.max(1, ...) keeps the bitmap at least
        // 1x1 so that createBitmap does not throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas, or the drawable would paint at whatever bounds
        // it had before.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
