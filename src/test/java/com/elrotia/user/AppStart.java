package com.elrotia.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.BackendServer;

/**
 * Starts the app the way a launcher does, under Robolectric (the app's host): the backend stand-in up,
 * the manifest's LAUNCHER activity started with the manifest's Application, and what the screen shows printed.
 * Run by the README's start command (mvn -B -q test -Dtest=AppStart); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.start(443);
        Activity activity = launch();
        TestApp.idle(60);
        System.out.println(describe(activity));
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Next screen started: " + next.getComponent().getClassName());
        }
    }

    /** The activity the manifest names as MAIN/LAUNCHER, created, started and resumed. */
    static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(type, new Intent(main).setClassName(RuntimeEnvironment.getApplication(), name))
                .setup().get();
    }

    /** Screen name, Application, and every visible text on the screen. */
    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("Application: ").append(activity.getApplication().getClass().getName()).append('\n');
        out.append("Screen: ").append(activity.getClass().getName()).append('\n');
        lines(activity.getWindow().getDecorView(), out);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog: ").append(dialog.getClass().getName()).append('\n');
            lines(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void lines(View root, StringBuilder out) {
        for (String text : TestApp.texts(root)) {
            out.append("  text: ").append(text).append('\n');
        }
    }
}
