package com.elrotia.user.droidnet;

import android.app.Application;

import app.util.AppLogger;
import app.util.SessionManager;

import connectivity.NetworkMonitor;

/**
 * <p>Initialize Application..</p>
 * Overrides application class of app.
 */
public class DroidApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before anything else runs, so the getInstance() call in onLowMemory finds an
        // instance.
        NetworkMonitor.init(this);
        // Keeps the application context for the static session facade (UserSession).
        SessionManager.getInstance(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLogger.log("onLowMemory", "onLowMemory");
        NetworkMonitor.getInstance().release();
    }
}
