package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.mart.NotificationListActivity;
import com.elrotia.user.mart.NotificationViewActivity;
import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import stub.DataStore;

/**
 * The drawer's notification list (mart.NotificationListActivity) against the backend stand-in:
 * the signed-in user's notifications, newest first, and one of them opened.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    private DataStore.User user;

    @Before
    public void setUp() throws Exception {
        freshBackend();
        allowLocation();
        user = signIn("615550302", "Hodan");
    }

    @Test
    public void theListShowsTheUsersNotificationsAndOpensOne() throws Exception {
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvNotifications);
        // The user's welcome note and the two broadcast ones.
        waitFor("three notifications", () -> rows.getAdapter() != null && rows.getChildCount() == 3);

        // Newest first: the welcome note was written at registration, after the broadcast ones.
        View first = rows.getChildAt(0);
        assertEquals("Welcome, Hodan", text(first, R.id.tvTitle));
        assertTrue(text(first, R.id.tvBody).contains("Your referral code is "
                + user.referralCode));
        assertEquals("Fresh bananas on offer", text(rows.getChildAt(1), R.id.tvTitle));
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.vwDivider).getVisibility());

        rows.getChildAt(1).findViewById(R.id.llNotification).performClick();
        ActivityController<NotificationViewActivity> opened = Robolectric.buildActivity(NotificationViewActivity.class,
                started(list, NotificationViewActivity.class)).setup();
        NotificationViewActivity view = opened.get();
        // Left and come back to: its location updates stop while it is stopped, and its receiver
        // is registered once per start, not piled up.
        ShadowLocationManager locations = shadowOf((LocationManager) view.getSystemService(Context.LOCATION_SERVICE));
        int listening = locations.getLocationUpdateListeners().size();
        opened.pause().stop();
        assertEquals(listening - 1, locations.getLocationUpdateListeners().size());
        opened.restart().resume();
        assertEquals(listening, locations.getLocationUpdateListeners().size());
        assertEquals(3, shadowOf(view.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver == view.connectivityReceiver).count());
        assertEquals("Fresh bananas on offer", text(view, R.id.tvTitle));
        assertEquals("Bananas are 20% off at Hodan Fresh Mart this week.",
                text(view, R.id.tvBody));
        // Not a Waafi note: "Proceed" goes back to the list.
        assertEquals("Proceed", text(view, R.id.tvProceed));
        view.findViewById(R.id.tvProceed).performClick();
        started(view, NotificationListActivity.class);
    }
}
