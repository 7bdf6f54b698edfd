/*
 * Tests the language dialog of the welcome screen: the label names the current language, row 0 is
 * English and row 1 is Somali. A choice is checked through the code stored in SessionManager,
 * whether the screen is finishing, and the activity it starts next.
 */
package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.SessionManager;

/**
 * The welcome screen's language choice (MainActivity): a new language is stored and the app
 * restarts through the splash; choosing the current one restarts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Used only to reach the SessionManager singleton.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        allowLocation();
        // Starting from "en" makes row 0 the current language, whatever an earlier test stored.
        SessionManager.getInstance(app).setLanguageCode("en");
    }

    @Test
    public void choosingAnotherLanguageStoresItAndRestartsThroughTheSplash() throws Exception {
        MainActivity welcome = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView language = welcome.findViewById(R.id.tvLanguage);
        // The label's actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(language.getText().toString(), language.getText().toString().endsWith("English"));
        // This drains whatever setup started, so the later checks see only what the language
        // choice starts.
        shadowOf(welcome).getNextStartedActivity();

        // The current language: the label stays, nothing restarts.
        chooseLanguage(welcome, 0);
        assertEquals("en", SessionManager.getInstance(app).getLanguageCode());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        chooseLanguage(welcome, 1);
        // Row 1 stores the code "so", and the label changes to Somali.
        assertEquals("so", SessionManager.getInstance(app).getLanguageCode());
        assertTrue(language.getText().toString().endsWith("Somali"));
        // A new language finishes the welcome screen and starts the splash screen in its place.
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the language dialog from its label and taps the row. */
    private static void chooseLanguage(MainActivity welcome, int row) {
        // The dialog is opened from the label each time, because choosing a row closes it.
        welcome.findViewById(R.id.tvLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapRow(dialog.findViewById(R.id.rcvLanguage), row);
        // The dialog closes whether or not the chosen language was already the current one.
        assertFalse(dialog.isShowing());
    }
}
