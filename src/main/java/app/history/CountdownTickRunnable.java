/*
 * Runs on the UI thread once per tick of CountdownTimerTask and counts that task's shared minutes
 * and seconds down. It writes the remaining time into the owning TripFragment's totalTimeText and
 * borrows a minute whenever the seconds run out. When both reach zero, it cancels the fragment's
 * countdownTimer and swaps the time for the arriving message.
 */
package app.history;

import android.view.View;

import com.faras.R;

class CountdownTickRunnable implements Runnable {
    private final CountdownTimerTask task;

    CountdownTickRunnable(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.minutes > 0) {
            if (task.seconds <= 0) {
                task.owner.totalTimeText.setText(String.format("%s %s", task.owner.drawerActivity.responseParser.decimalFormat.format(task.minutes), task.owner.drawerActivity.getResources().getString(R.string.text_sign_min)));
                // Borrows a minute when the seconds run out. For 3 minutes, 3*60*1000-1 is 179999,
                // so seconds becomes (179999 % 60000)/1000 = 59 and minutes becomes 179999/60000 =
                // 2. The next tick therefore shows 2 min 59 sec, and the return skips the
                // decrement below.
                int remainingSeconds = (task.minutes * 60 * 1000) - 1;
                task.seconds = (remainingSeconds % 60000) / 1000;
                task.minutes = (remainingSeconds / 60000);
                return;
            } else {
                task.owner.totalTimeText.setText(String.format("%s %s %s %s", task.owner.drawerActivity.responseParser.decimalFormat.format(task.minutes), task.owner.drawerActivity.getResources().getString(R.string.text_sign_min), task.owner.drawerActivity.responseParser.decimalFormat.format(task.seconds), task.owner.drawerActivity.getResources().getString(R.string.text_sign_sec)));
            }
        } else {
            if (task.seconds <= 0) {
                task.owner.countdownTimer.cancel();
                task.owner.countdownTimer.purge();
                task.owner.totalTimeText.setVisibility(View.GONE);
                // The label comes back only while the elapsed trip counter is hidden, so the two
                // never show together.
                if (task.owner.tripTimeCountText.getVisibility() == View.GONE) {
                    task.owner.totalTimeLabelText.setVisibility(View.VISIBLE);
                }
                task.owner.totalTimeLabelText.setText(task.owner.drawerActivity.getResources().getString(R.string.msg_provider_arriving));
                return;
            } else {
                task.owner.totalTimeText.setText(String.format("%s %s", task.owner.drawerActivity.responseParser.decimalFormat.format(task.seconds), task.owner.drawerActivity.getResources().getString(R.string.text_sign_second)));
            }
        }
        // This is reached only after a time was written, so each displayed tick removes one
        // second.
        task.seconds--;
    }
}
