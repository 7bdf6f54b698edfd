package app.callback;

/**
 * Events of CustomCircularProgressView's animation. Every method has an empty default, so a
 * listener overrides only the events it wants (adapters.NoOpCallback overrides none).
 */
public interface CircularProgressViewListener {

    /** The shown progress changed to progress (0 to the view's maximum). */
    default void onProgressUpdate(float progress) {
    }

    /** An animated change of progress reached progress. */
    default void onProgressUpdateEnd(float progress) {
    }

    /** The animation was restarted from its beginning. */
    default void onAnimationReset() {
    }

    /** The view switched between indeterminate (spinning) and determinate mode. */
    default void onModeChanged(boolean isIndeterminate) {
    }
}
