package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.elrotia.user.droidnet.DroidApp;
import com.faras.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(443);
    }

    @Test
    public void launcherStartsSplashWithTheManifestApplication() throws Exception {
        Activity activity = AppStart.launch();

        assertEquals(SplashScreenActivity.class, activity.getClass());
        assertEquals(DroidApp.class, activity.getApplication().getClass());
        assertNotNull(activity.findViewById(R.id.ivSplash));
    }
}
