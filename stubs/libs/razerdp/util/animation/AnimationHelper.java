// Stand-in for the BasePopup library, which no registry here serves: AnimationHelper, written from the app's calls.
package razerdp.util.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BasePopup's AnimationHelper: AnimationHelper.asAnimation().withTranslation(...).toShow() / toDismiss().
 */
public final class AnimationHelper {

    private static final long DURATION = 300;

    public static AnimationBuilder asAnimation() {
        return new AnimationBuilder();
    }

    public static final class AnimationBuilder {

        private final List<TranslationConfig> translations = new ArrayList<>();

        public AnimationBuilder withTranslation(TranslationConfig config) {
            translations.add(config);
            return this;
        }

        /** Decelerating, for a popup coming in. */
        public Animation toShow() {
            AnimationSet set = build();
            set.setInterpolator(new DecelerateInterpolator());
            return set;
        }

        /** Accelerating, and held at its end until the popup is gone. */
        public Animation toDismiss() {
            AnimationSet set = build();
            set.setInterpolator(new AccelerateInterpolator());
            set.setFillAfter(true);
            return set;
        }

        private AnimationSet build() {
            AnimationSet set = new AnimationSet(true);
            for (TranslationConfig config : translations) {
                set.addAnimation(config.buildAnimation());
            }
            set.setDuration(DURATION);
            return set;
        }
    }
}
