// Stand-in for com.facebook.FacebookSdk (facebook-core), a sign-in SDK that needs the Facebook app and
// servers. Gives the application context; the real SDK takes it from its init provider at app start,
// the stand-in takes it from the running application when nothing set it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    applicationContext = (Context) app;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call "
                    + "FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
