// Stand-in for uk.co.deanwild.materialshowcaseview.animation.IAnimationFactory (com.github.deano2390:MaterialShowcaseView),
// which is not served here. How a showcase view appears and goes away.
package uk.co.deanwild.materialshowcaseview.animation;

import android.view.View;

public interface IAnimationFactory {

    void animateInView(View target, long duration, AnimationStartListener listener);

    void animateOutView(View target, long duration, AnimationEndListener listener);

    interface AnimationStartListener {
        void onAnimationStart();
    }

    interface AnimationEndListener {
        void onAnimationEnd();
    }
}
