// Stand-in for com.google.firebase.crashlytics.internal.Logger (firebase-crashlytics), which is not
// served here. The SDK's log helper, writing to android.util.Log under the tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class Logger {

    public static final String TAG = "FirebaseCrashlytics";

    private static final Logger DEFAULT_LOGGER = new Logger(TAG);

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger() {
        return DEFAULT_LOGGER;
    }

    public void i(String text) {
        Log.i(tag, text);
    }

    public void w(String text) {
        Log.w(tag, text);
    }
}
