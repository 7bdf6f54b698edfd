/*
 * Shows a pushed message full screen, using the "message" extra as its body. When
 * notification_type is 1, it first stores NOTIFICATIONS as the start screen and opens the main
 * drawer activity. It then still builds its own layout, because nothing here finishes it.
 */
package com.elrotia.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import app.util.AppUtils;
import app.util.SessionManager;

public class Notifications extends AppCompatActivity {
    MyFontTextView notificationBodyText;
    private SessionManager session;
    ImageView logoImage;
    protected void openMainDrawer() {
        Intent intent = new Intent(this, MainDrawerActivity.class);
        // CLEAR_TOP together with NEW_TASK reuses an existing drawer activity in the task and
        // removes the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right,R.anim.slide_out_left);
        }else {
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }

    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        session = SessionManager.getInstance(this);
        MainDrawerActivity mainDrawerActivity = new MainDrawerActivity();

        String message = getIntent().getStringExtra("message");
        // A missing extra reads as -1, so only an explicit 1 triggers the redirect.
        int open_navigation = getIntent().getIntExtra("notification_type",-1);
        Log.d("kksksk","haaha299");
        if(open_navigation==1){
            // The start screen is saved before openMainDrawer is called, so it is already stored
            // when the drawer activity starts.
            session.setStartScreen("NOTIFICATIONS");
           openMainDrawer();
            Log.d("kksksk","haaha2");
        }

        logoImage = findViewById(R.id.ivlogo);
        // When AppUtils.isDisabled returns true, the layout's logo is swapped for the alternate
        // launcher icon.
        if(AppUtils.isDisabled()){
            logoImage.setImageResource(R.mipmap.ic_launcher_dhaweeye);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        notificationBodyText = findViewById(R.id.tvNotificationBody);
        notificationBodyText.setText(message);



    }
}
