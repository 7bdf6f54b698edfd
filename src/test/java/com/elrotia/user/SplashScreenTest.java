package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
    public void startBackend() throws Exception {
        BackendServer.start(443);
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
        assertNull(shadowOf(activity).peekNextStartedActivity());

        notice.findViewById(R.id.btnYes).performClick();

        assertEquals(RegisterActivity.class.getName(), nextScreen(activity, 2000));
    }

    @Test
    public void storedSessionLoadsSettingsAndOpensMainScreen() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "615100001", "Hodan");
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", session.getGoogleKey());

        Activity activity = AppStart.launch();

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(activity, 5000));
        assertEquals(BackendServer.store().settings.get("android_user_app_google_key"), session.getGoogleKey());
    }

    @Test
    public void placeholderNameIsAskedForBeforeTheMainScreen() throws Exception {
        String userId = TestUsers.signIn(RuntimeEnvironment.getApplication(), "615100004", "Feres", "user");

        Activity activity = AppStart.launch();
        assertNull(nextScreen(activity, 3000));
        Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.etDetailsName)).setText("Sahra");
        details.findViewById(R.id.btnDetailsSubmit).performClick();

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(activity, 5000));
        assertEquals("Sahra", BackendServer.store().findUser(userId).firstName);
    }

    @Test
    public void refusedSessionOrNoServerKeepsTheSplash() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "615100002", "Ilhan");
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setSessionToken("stale-token");

        Activity refused = AppStart.launch();
        assertNull(nextScreen(refused, 3000));
        assertEquals(refused.getString(R.string.error_code_451), ShadowToast.getTextOfLatestToast());

        BackendServer.stop();
        try {
            Activity unreachable = AppStart.launch();
            assertNull(nextScreen(unreachable, 3000));
        } finally {
            BackendServer.start(443);
        }
    }

    /** Runs the main looper for up to millis; the class name of the screen the activity started, if any. */
    static String nextScreen(Activity activity, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            Thread.sleep(50);
        }
        return null;
    }
}
