// Stand-in for the BasePopup library, which no registry here serves: BasePopupWindow, written from the app's calls.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for BasePopup's BasePopupWindow, over Android's PopupWindow: a full-screen mask in the background colour
 * (a touch on it, or back, dismisses) holding the content, placed by the popup gravity in the window or against the
 * anchor, with the show and dismiss animations of onCreateShowAnimation / onCreateDismissAnimation.
 */
public class BasePopupWindow {

    /** RELATIVE_TO_ANCHOR puts the content beside the anchor on the gravity's side; ALIGN_TO_ANCHOR_SIDE lines
     * its edge up with the anchor's edge on that side. */
    public enum GravityMode {
        RELATIVE_TO_ANCHOR, ALIGN_TO_ANCHOR_SIDE
    }

    private final Context context;
    private final int width;
    private final int height;
    private final Mask mask;
    private final Window window;
    private View contentView;
    private View anchor;
    private int gravity = Gravity.NO_GRAVITY;
    private GravityMode horizontalMode = GravityMode.RELATIVE_TO_ANCHOR;
    private GravityMode verticalMode = GravityMode.RELATIVE_TO_ANCHOR;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        this(context, 0, 0);
    }

    /** A width or height of 0 keeps the one of the content's layout. */
    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        mask = new Mask(context);
        mask.setBackgroundColor(0x8F000000);
        mask.setOnClickListener(v -> dismiss());
        window = new Window(mask);
    }

    public void setContentView(int layoutId) {
        mask.removeAllViews();
        contentView = LayoutInflater.from(context).inflate(layoutId, mask, false);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = width != 0 ? width : params.width;
        params.height = height != 0 ? height : params.height;
        // Touches on the content stay off the mask.
        contentView.setClickable(true);
        mask.addView(contentView, params);
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public BasePopupWindow setBackgroundColor(int color) {
        mask.setBackgroundColor(color);
        return this;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BasePopupWindow setPopupGravity(GravityMode mode, int gravity) {
        return setPopupGravityMode(mode, mode).setPopupGravity(gravity);
    }

    public BasePopupWindow setPopupGravityMode(GravityMode horizontalMode, GravityMode verticalMode) {
        this.horizontalMode = horizontalMode;
        this.verticalMode = verticalMode;
        return this;
    }

    /** Shows the content in the window, by the popup gravity (centred without one). */
    public void showPopupWindow() {
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        show(null, ((Activity) base).getWindow().getDecorView());
    }

    /** Shows the content against the anchor, by the popup gravity (below it, left edges lined up, without one). */
    public void showPopupWindow(View anchor) {
        show(anchor, anchor);
    }

    private void show(View anchor, View parent) {
        if (contentView == null || window.isShowing()) {
            return;
        }
        this.anchor = anchor;
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        Animation animation = onCreateShowAnimation();
        if (animation != null) {
            contentView.startAnimation(animation);
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (!window.isShowing() || dismissing) {
            return;
        }
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            window.dismissNow();
            return;
        }
        dismissing = true;
        contentView.startAnimation(animation);
        mask.postDelayed(window::dismissNow, animation.computeDurationHint());
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    private final class Window extends PopupWindow {

        Window(View content) {
            super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        /** Back and the window's own dismissals take the popup's way out (listeners, animation). */
        @Override
        public void dismiss() {
            BasePopupWindow.this.dismiss();
        }

        void dismissNow() {
            dismissing = false;
            super.dismiss();
        }
    }

    private final class Mask extends FrameLayout {

        Mask(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (contentView == null) {
                return;
            }
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            int x;
            int y;
            if (anchor == null) {
                Rect out = new Rect();
                Gravity.apply(gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : gravity, w, h,
                        new Rect(0, 0, getWidth(), getHeight()), out, getLayoutDirection());
                x = out.left;
                y = out.top;
            } else {
                int[] at = new int[2];
                int[] own = new int[2];
                anchor.getLocationOnScreen(at);
                getLocationOnScreen(own);
                int l = at[0] - own[0], t = at[1] - own[1], r = l + anchor.getWidth(), b = t + anchor.getHeight();
                boolean alignX = horizontalMode == GravityMode.ALIGN_TO_ANCHOR_SIDE;
                boolean alignY = verticalMode == GravityMode.ALIGN_TO_ANCHOR_SIDE;
                switch (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.RIGHT:
                        x = alignX ? r - w : r;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        x = (l + r - w) / 2;
                        break;
                    case Gravity.LEFT:
                        x = alignX ? l : l - w;
                        break;
                    default:
                        x = l;
                }
                switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.TOP:
                        y = alignY ? t : t - h;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        y = (t + b - h) / 2;
                        break;
                    case Gravity.BOTTOM:
                        y = alignY ? b - h : b;
                        break;
                    default:
                        y = b;
                }
            }
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            contentView.layout(x, y, x + w, y + h);
        }
    }
}
