package app.history;

import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.faras.R;

class ResetHomeListener implements DialogInterface.OnClickListener {
    final RadioConfirmListener listener;

    ResetHomeListener(RadioConfirmListener radioConfirmListener) {
        this.listener = radioConfirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog3, int which) {
        // Answering No leaves the outer dialog open: it hides layout (8 is View.GONE), resets both
        // options to white, and unchecks the home button so it can be picked again.
        this.listener.layout.setVisibility(8);
        this.listener.layoutOne.setBackground(ContextCompat.getDrawable(this.listener.appConfig.context, R.drawable.round_button_white2));
        this.listener.layoutTwo.setBackground(ContextCompat.getDrawable(this.listener.appConfig.context, R.drawable.round_button_white2));
        this.listener.labelOne.setTextColor(this.listener.appConfig.getResources().getColor(R.color.white));
        this.listener.labelTwo.setTextColor(this.listener.appConfig.getResources().getColor(R.color.white));
        this.listener.radioHome.setChecked(false);
        dialog3.dismiss();
    }
}
