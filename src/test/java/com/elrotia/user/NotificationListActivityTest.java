package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.mart.NotificationListActivity;
import com.elrotia.user.mart.NotificationViewActivity;
import com.faras.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import network.ApiClient;
import retrofit2.Retrofit;
import stub.BackendServer;

/**
 * The drawer's notification list (mart.NotificationListActivity) against the backend stand-in:
 * the signed-in user's notifications, newest first, and one of them opened.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    private Application app;
    private Retrofit plainRetrofit;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(443);
    }

    @Before
    public void signIn() throws Exception {
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        TestUsers.signIn(app, "615550302", "Hodan");
        deliverRetrofitAnswersOnTheMainThread();
    }

    /**
     * On a device Retrofit hands answers to the main thread; under Robolectric (a plain JVM) it
     * would call back on OkHttp's thread. The app's shared Retrofit gets the device behaviour.
     */
    private void deliverRetrofitAnswersOnTheMainThread() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        plainRetrofit = ApiClient.getRetrofit();
        sharedRetrofit().set(null, plainRetrofit.newBuilder().callbackExecutor(main::post).build());
    }

    @After
    public void restoreRetrofit() throws Exception {
        sharedRetrofit().set(null, plainRetrofit);
    }

    private static Field sharedRetrofit() throws Exception {
        Field shared = ApiClient.class.getDeclaredField("retrofit");
        shared.setAccessible(true);
        return shared;
    }

    @Test
    public void theListShowsTheUsersNotificationsAndOpensOne() throws Exception {
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvNotifications);
        // The user's welcome note and the two broadcast ones.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 3);

        // Newest first: the welcome note was written at registration, after the broadcast ones.
        View first = rows.getChildAt(0);
        assertEquals("Welcome, Hodan", text(first, R.id.tvTitle));
        assertTrue(text(first, R.id.tvBody).contains("Your referral code is "
                + BackendServer.store().findUserByPhone("615550302", "+252").referralCode));
        assertEquals("Fresh bananas on offer", text(rows.getChildAt(1), R.id.tvTitle));
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.vwDivider).getVisibility());

        rows.getChildAt(1).findViewById(R.id.llNotification).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(NotificationViewActivity.class.getName(), open.getComponent().getClassName());

        NotificationViewActivity view = Robolectric.buildActivity(NotificationViewActivity.class, open).setup().get();
        assertEquals("Fresh bananas on offer", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Bananas are 20% off at Hodan Fresh Mart this week.",
                ((TextView) view.findViewById(R.id.tvBody)).getText().toString());
        // Not a Waafi note: "Proceed" goes back to the list.
        assertEquals("Proceed", ((TextView) view.findViewById(R.id.tvProceed)).getText().toString());
        view.findViewById(R.id.tvProceed).performClick();
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
