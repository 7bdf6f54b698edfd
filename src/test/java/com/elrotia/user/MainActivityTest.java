package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util.SessionManager;

/**
 * The welcome screen's language choice (MainActivity): a new language is stored and the app
 * restarts through the splash; choosing the current one restarts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SessionManager.getInstance(app).setLanguageCode("en");
    }

    @Test
    public void choosingAnotherLanguageStoresItAndRestartsThroughTheSplash() throws Exception {
        MainActivity welcome = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView language = welcome.findViewById(R.id.tvLanguage);
        assertTrue(language.getText().toString(), language.getText().toString().endsWith("English"));
        shadowOf(welcome).getNextStartedActivity();

        // The current language: the label stays, nothing restarts.
        chooseLanguage(welcome, 0);
        assertEquals("en", SessionManager.getInstance(app).getLanguageCode());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        chooseLanguage(welcome, 1);
        assertEquals("so", SessionManager.getInstance(app).getLanguageCode());
        assertTrue(language.getText().toString().endsWith("Somali"));
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the language dialog from its label and taps the row. */
    private static void chooseLanguage(MainActivity welcome, int row) {
        welcome.findViewById(R.id.tvLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView rows = dialog.findViewById(R.id.rcvLanguage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        rows.dispatchTouchEvent(press);
        rows.dispatchTouchEvent(release);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
