/*
 * Scroller that stretches or shortens every startScroll animation by a settable factor, so scroll
 * speed can be changed without changing the target distance. The default factor of 1 leaves
 * durations as they are. Flings are unaffected because only startScroll is overridden.
 */
package ui.dialog;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller{

    private double scaleFactor=1;

    public SpeedScroller(Context context, Interpolator interpolator)
    {
        super(context,interpolator);
    }

    public void setScaleFactor(double factor)
    {
        scaleFactor=factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        // Scale the received duration by the scale factor
        super.startScroll(startX, startY, dx, dy, (int)(duration * scaleFactor));
    }

}
