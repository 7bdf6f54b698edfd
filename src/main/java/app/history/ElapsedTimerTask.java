/*
 * Holds the elapsed trip minutes and seconds as a Timer task. Each run posts an
 * ElapsedTickRunnable to the UI thread, and that runnable advances them.
 */
package app.history;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {

    final TripFragment owner;
    int minutes;
    int seconds;

    ElapsedTimerTask(TripFragment tripFragment, int elapsedMinutes, int elapsedSeconds) {
        owner = tripFragment;
        minutes = elapsedMinutes;
        seconds = elapsedSeconds;
    }

    @Override
    public void run() {
        owner.drawerActivity.runOnUiThread(new ElapsedTickRunnable(this));
    }
}
