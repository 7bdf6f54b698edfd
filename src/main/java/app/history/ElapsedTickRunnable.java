/*
 * Counts the trip time up by one second per tick on the UI thread and writes the minutes and
 * seconds into tripTimeCountText.
 */
package app.history;

import com.faras.R;

class ElapsedTickRunnable implements Runnable {
    private final ElapsedTimerTask task;

    ElapsedTickRunnable(ElapsedTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.seconds++;
        if (task.seconds > 59) {
            // At a rollover, the minute count from before the increment goes to addMinutesToTrip.
            // For example, 4:59 ticks to 5:00 and passes 4.
            task.owner.drawerActivity.rideState.addMinutesToTrip(task.minutes);
            task.minutes++;
            task.seconds = 0;
        }
        task.owner.tripTimeCountText.setText(String.format("%s %s %s %s", task.minutes, task.owner.drawerActivity.getResources().getString(R.string.text_sign_min), task.seconds, task.owner.drawerActivity.getResources().getString(R.string.text_sign_sec)));
    }
}
