package app.history;

import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.faras.R;

class ResetSchoolListener implements DialogInterface.OnClickListener {
    final RadioConfirmListener listener;

    ResetSchoolListener(RadioConfirmListener radioConfirmListener) {
        this.listener = radioConfirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Answering No leaves the outer dialog open: it hides layout, resets both
        // options to white, and unchecks the school button so it can be picked again.
        this.listener.layout.setVisibility(View.GONE);
        this.listener.layoutOne.setBackground(ContextCompat.getDrawable(this.listener.mapFragment.context, R.drawable.round_button_white2));
        this.listener.layoutTwo.setBackground(ContextCompat.getDrawable(this.listener.mapFragment.context, R.drawable.round_button_white2));
        this.listener.labelOne.setTextColor(this.listener.mapFragment.getResources().getColor(R.color.white));
        this.listener.labelTwo.setTextColor(this.listener.mapFragment.getResources().getColor(R.color.white));
        this.listener.radioSchool.setChecked(false);
        dialog.dismiss();
    }
}
