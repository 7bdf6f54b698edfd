/*
 * Holds the countdown's minutes and seconds as a Timer task. Each run posts a
 * CountdownTickRunnable to the activity's UI thread, and that runnable reads and changes these
 * fields.
 */
package app.history;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

    final TripFragment owner;
    int minutes;
    int seconds;

    CountdownTimerTask(TripFragment tripFragment, int remainingMinutes, int remainingSeconds) {
        owner = tripFragment;
        minutes = remainingMinutes;
        seconds = remainingSeconds;
    }

    @Override
    public void run() {
        // The Timer thread must not touch views, so it only hands the tick over to the UI thread.
        owner.drawerActivity.runOnUiThread(new CountdownTickRunnable(this));
    }
}
