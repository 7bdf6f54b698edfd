/*
 * Animates a view's layout height from a start value to a target value, resizing the view and
 * requesting a new layout on each frame.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    View view;
    final int targetHeight;
    int startHeight;

    public HeightAnimation(View v, int targetHeight, int startHeight) {
        this.view = v;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Height is linear in interpolated time: start 100, target 300 and time 0.25 give 150.
        int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
