// Stand-in for the BasePopup library, which no registry here serves: TranslationConfig, written from the app's calls.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Stand-in for BasePopup's TranslationConfig: a slide, in fractions of the content's own height.
 */
public class TranslationConfig {

    /** Slides in from above its place. */
    public static final TranslationConfig FROM_TOP = new TranslationConfig(-1f, 0f);
    /** Slides out upwards. */
    public static final TranslationConfig TO_TOP = new TranslationConfig(0f, -1f);

    private final float fromY;
    private final float toY;

    private TranslationConfig(float fromY, float toY) {
        this.fromY = fromY;
        this.toY = toY;
    }

    Animation buildAnimation() {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }
}
