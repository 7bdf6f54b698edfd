// Stand-in for uk.co.deanwild.materialshowcaseview.animation.FadeAnimationFactory
// (com.github.deano2390:MaterialShowcaseView), which is not served here. Fades the showcase in and out.
package uk.co.deanwild.materialshowcaseview.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class FadeAnimationFactory implements IAnimationFactory {

    public FadeAnimationFactory() {
    }

    @Override
    public void animateInView(View target, long duration, final AnimationStartListener listener) {
        target.setAlpha(0f);
        target.animate().alpha(1f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }
        });
    }

    @Override
    public void animateOutView(View target, long duration, final AnimationEndListener listener) {
        target.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
    }
}
