package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.elrotia.user.droidnet.DroidApp;
import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.SessionManager;
import stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() throws Exception {
        freshBackend();
    }

    @Test
    public void launcherStartsSplashWithTheManifestApplication() throws Exception {
        Activity activity = AppStart.launch();

        assertEquals(SplashScreenActivity.class, activity.getClass());
        assertEquals(DroidApp.class, activity.getApplication().getClass());
        assertNotNull(activity.findViewById(R.id.ivSplash));
    }

    @Test
    public void firstStartShowsPrivacyNoticeThenRegister() throws Exception {
        Activity activity = AppStart.launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull("privacy notice", notice);
        // peekNextStartedActivity leaves the started-screen queue untouched, so started() can
        // still read it after the tap.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        notice.findViewById(R.id.btnYes).performClick();

        started(activity, RegisterActivity.class);
    }

    @Test
    public void onceTheNoticeWasAcceptedRegisterOpensWithoutWaitingForTheServer() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setPrivacyAccepted(true);
        BackendServer.stop();
        try {
            Activity activity = AppStart.launch();
            started(activity, RegisterActivity.class);
            assertNull("no notice again", ShadowDialog.getLatestDialog());
        } finally {
            BackendServer.start(443);
        }
    }

    @Test
    public void storedSessionLoadsSettingsAndOpensMainScreen() throws Exception {
        signIn("615100001", "Hodan");
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // Empty before the launch and equal to the seeded setting after it, which shows the splash
        // loaded settings with the stored session.
        assertEquals("", session.getGoogleKey());

        Activity activity = AppStart.launch();

        started(activity, MainDrawerActivity.class);
        assertEquals(BackendServer.store().settings.get("android_user_app_google_key"), session.getGoogleKey());
    }

    @Test
    public void placeholderNameIsAskedForBeforeTheMainScreen() throws Exception {
        String userId = signIn("615100004", "Feres", "user").id;

        Activity activity = AppStart.launch();
        // Waits until a showing dialog holds the name field; no screen may have started while it
        // is open.
        Dialog details = dialogWith(R.id.etDetailsName, null);
        assertNull(nextScreen(activity));
        ((EditText) details.findViewById(R.id.etDetailsName)).setText("Sahra");
        details.findViewById(R.id.btnDetailsSubmit).performClick();

        started(activity, MainDrawerActivity.class);
        assertEquals("Sahra", BackendServer.store().findUser(userId).firstName);
    }

    @Test
    public void refusedSessionOrNoServerKeepsTheSplash() throws Exception {
        signIn("615100002", "Ilhan");
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setSessionToken("stale-token");

        Activity refused = AppStart.launch();
        // Sixty rounds of 50 ms, about three seconds of looper and real time, leave room for any
        // late answer to move the screen on.
        idle(60);
        assertNull(nextScreen(refused));
        assertTrue(ShadowToast.showedToast(refused.getString(R.string.error_code_451)));

        BackendServer.stop();
        try {
            Activity unreachable = AppStart.launch();
            idle(60);
            assertNull(nextScreen(unreachable));
        } finally {
            BackendServer.start(443);
        }
    }
}
