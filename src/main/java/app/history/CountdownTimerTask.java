package app.history;

import java.util.TimerTask;

/**
 * Remaining minutes and seconds live here and are changed by each tick on the UI thread.
 */
class CountdownTimerTask extends TimerTask {

    final TripFragment owner;
    int minutes;
    int seconds;

    CountdownTimerTask(TripFragment context, int remainingMinutes, int remainingSeconds) {
        owner = context;
        minutes = remainingMinutes;
        seconds = remainingSeconds;
    }

    @Override
    public void run() {
        owner.drawerActivity.runOnUiThread(new CountdownTickRunnable(this));
    }
}
