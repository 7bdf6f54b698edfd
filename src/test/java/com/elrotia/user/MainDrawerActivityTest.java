package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.components.EnableDisableDialog;
import com.elrotia.user.mart.NotificationListActivity;
import com.elrotia.user.mart.ProfileActivity;
import com.elrotia.user.mart.StoresActivity;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.SessionManager;
import fragments.MapFragment;
import stub.BackendServer;

/**
 * The home after sign-in (MainDrawerActivity with its MapFragment) against the backend stand-in:
 * the services of the user's city, the drawer rows and bottom tabs, a service tile, the
 * emergency mode and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerActivityTest {

    /**
     * Used for SessionManager and to deny or grant permissions.
     */
    private Application app;
    private String userId;

    @Before
    public void setUp() throws Exception {
        // The returned backend is not kept; the tests read the same data through
        // BackendServer.store().
        freshBackend();
        app = RuntimeEnvironment.getApplication();
        allowLocation();
        // The drawer header's check depends on this name, "Amina".
        userId = signIn("615550301", "Amina").id;
    }

    @Test
    public void afterSignInTheHomeShowsTheServicesOfTheCity() throws Exception {
        MainDrawerActivity home = openHome();
        RecyclerView services = servicesGrid(home);

        // One tile for every service type in the store.
        assertEquals(BackendServer.store().serviceTypes.size(), services.getAdapter().getItemCount());
        List<String> names = texts(services);
        assertTrue(names.toString(), names.contains("Taxi"));
        assertTrue(names.toString(), names.contains("Ambulance"));
        assertTrue(names.toString(), names.contains("Food"));
        // The city's details came with the services: food ordering is offered there.
        assertTrue(MapFragment.getInstance().foodEnabled);
        assertEquals(View.VISIBLE, home.bottomNavigation.getVisibility());
    }

    @Test
    public void eachDrawerRowAndTabOpensItsScreen() throws Exception {
        MainDrawerActivity home = openHome();
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);

        // Row 0 is the header with the user's name; the menu rows follow.
        assertTrue(label(drawer, 0).startsWith("Amina"));
        // Positions 1 to 7 hold these labels; row 0 is the header.
        String[] labels = {"Payment", "Trip History", "Points", "Notifications", "Shake History", "Contact Us", "Exit"};
        for (int position = 1; position <= labels.length; position++) {
            assertEquals(labels[position - 1], label(drawer, position));
        }
        // The entries line up with the drawer positions 0 to 6: the header at 0 opens the profile.
        Class<?>[] rows = {ProfileActivity.class, PaymentActivity.class, TripHistoryActivity.class,
                PointsDisplayActivtiy.class, NotificationListActivity.class, ActivityShakeHistory.class,
                ContactUsActivity.class};
        for (int position = 0; position < rows.length; position++) {
            chooseDrawerRow(home, drawer, position);
            // started checks that this row opened its screen, one row per pass of the loop.
            started(home, rows[position]);
        }
        // The last row asks before signing out.
        chooseDrawerRow(home, drawer, rows.length);
        // rows.length is 7, the Exit row; it opens a confirmation dialog rather than a screen.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.msg_are_you_sure),
                text(exit, R.id.tvDialogMessage));
        // No closes the dialog and leaves the user signed in.
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());

        // Each tab is paired by index with the screen it opens.
        int[] tabs = {R.id.action_proflie, R.id.action_history, R.id.action_help};
        Class<?>[] tabScreens = {ProfileActivity.class, TripHistoryActivity.class, ContactUsActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            home.bottomNavigation.findViewById(tabs[i]).performClick();
            started(home, tabScreens[i]);
        }
        // Home brings back the map with its services.
        home.bottomNavigation.findViewById(R.id.action_home).performClick();
        // Home swaps in a fragment rather than starting an activity, so one idle lets the swap
        // take place before the check.
        idle(1);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("MapFragment"));
        // Home started no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void choosingAServiceOpensItsScreen() throws Exception {
        MainDrawerActivity home = openHome();
        RecyclerView services = servicesGrid(home);

        tapService(services, "Ambulance");
        started(home, ActivityAmbulance.class);

        tapService(services, "Food");
        // Food opens the stores screen with "Food" as its "from" extra.
        assertEquals("Food", started(home, StoresActivity.class).getStringExtra("from"));

        // Supermarket opens the stores of the mart's supermarket service near the user.
        tapService(services, "Supermarket");
        Intent stores = started(home, StoresActivity.class);
        assertEquals("Supermarkets", stores.getStringExtra("from"));
        // The Supermarket tile passes the mart's supermarket service as a Parcelable with the id
        // "dlv-supermarkets".
        Deliveries supermarkets = stores.getParcelableExtra("delivery_store");
        assertEquals("dlv-supermarkets", supermarkets.getId());

        tapService(services, "Degdeg");
        started(home, DestinationSelectionActivity.class);

        // A ride service opens the ride panel with the city's vehicle types in place of the grid.
        tapService(services, "Taxi");
        // A ride service starts no activity; it shows the panel in place of the grid.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, MapFragment.serviceLayout.getVisibility());
        assertEquals(View.GONE, MapFragment.allServicesLayout.getVisibility());
        RecyclerView vehicles = home.findViewById(R.id.rvVehicles);
        assertEquals(4, vehicles.getAdapter().getItemCount());
        // Back closes the ride panel and shows the grid of services again.
        home.onBackPressed();
        assertEquals(View.VISIBLE, MapFragment.allServicesLayout.getVisibility());
    }

    @Test
    public void theEmergencyRowSendsTheChosenEmergencyToTheServer() throws Exception {
        // With emergency mode on, the drawer gains row 8, "Emergency"; without it, that row is not
        // there.
        SessionManager.getInstance(app).setEmergency(true);
        MainDrawerActivity home = openHome();
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        assertEquals("Emergency", label(drawer, 8));

        chooseDrawerRow(home, drawer, 8);
        // The fragment and its layout may not exist yet, so both are checked for null before the
        // visibility.
        waitFor("the emergency types", () -> MapFragment.getInstance() != null && MapFragment.emergencyTypeLayout != null
                && MapFragment.emergencyTypeLayout.getVisibility() == View.VISIBLE);
        RecyclerView types = MapFragment.getInstance().getView().findViewById(R.id.rvEmergencyTypes);
        // The child count is checked as well, so all three rows are laid out before one is tapped.
        waitFor("three types", () -> types.getAdapter().getItemCount() == 3 && types.getChildCount() == 3);

        View send = MapFragment.getInstance().getView().findViewById(R.id.btnSendEmergency);
        // Sending without a chosen type asks for one and sends nothing.
        send.performClick();
        assertEquals(home.getString(R.string.text_select_emergency_type), ShadowToast.getTextOfLatestToast());
        // A send without a chosen type records no complaint.
        assertTrue(BackendServer.store().complaints.isEmpty());

        // Row 1 is "Fire", the type the complaint text is then checked for.
        tapRow(types, 1);
        send.performClick();
        waitFor("the emergency", () -> !BackendServer.store().complaints.isEmpty());
        assertEquals(userId, BackendServer.store().complaints.get(0).get("user_id"));
        assertEquals("EMERGENCY", BackendServer.store().complaints.get(0).get("issue_title"));
        String text = String.valueOf(BackendServer.store().complaints.get(0).get("issue_text"));
        // The coordinates are the GPS fix that openHome fed in, written with four decimals and
        // separated by a comma.
        assertTrue(text, text.contains("Fire") && text.contains("2.0286,45.3133"));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndReturnsToRegister() throws Exception {
        MainDrawerActivity home = openHome();
        // The token is read before logout, so it can be replayed to the server afterwards.
        String token = SessionManager.getInstance(app).getSessionToken();
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);

        // Row 7 is Exit; its dialog's Yes confirms the logout.
        chooseDrawerRow(home, drawer, 7);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The logout counts as done once the server has cleared the user's token.
        waitFor("the logout", () -> BackendServer.store().findUser(userId).token == null);
        started(home, RegisterActivity.class);
        // Locally the token becomes an empty string, while the user id becomes null.
        assertEquals("", SessionManager.getInstance(app).getSessionToken());
        assertNull(SessionManager.getInstance(app).getUserId());
        // The old token no longer opens the home's data.
        String answer = post("https://tma.elrotia.com/usergettripstatus",
                new org.json.JSONObject().put("user_id", userId).put("token", token));
        // The old token is answered with error_code 451 instead of the trip status.
        assertTrue(answer, answer.contains("\"error_code\":\"451\""));
    }

    @Test
    public void aTripRunningOnTheServerTakesOverTheHome() throws Exception {
        stub.DataStore store = BackendServer.store();
        // The trip is created in the store before the home opens, so the home finds it on its
        // first load.
        store.requestTrip(store.findUser(userId), "type-economy", new double[]{2.0286, 45.3133}, "KM4 Junction",
                new double[]{2.0444, 45.3236}, "Bakaara Market", 1);
        MainDrawerActivity home = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();

        waitFor("the trip screen", () -> home.getSupportFragmentManager().findFragmentByTag("tripFragment") != null);
        // The trip fragment replaces the map fragment; the two are never both present.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("MapFragment"));
        assertTrue(home.hasActiveTrip);
        // The provider shown on the home is the one the store gave the active trip.
        assertEquals(store.activeTrip(store.findUser(userId)).providerId, home.currentTrip.getProviderId());
    }

    // ------------------------------------------------------------------ helpers

    /** Approximate location alone is enough for the home: the settings-or-exit dialog stays away. */
    @Test
    public void approximateLocationAloneNeedsNoSettings() throws Exception {
        // Both location permissions start denied, so the home has to ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainDrawerActivity home = start(MainDrawerActivity.class, null);
        waitFor("the location request", () -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The home asks for location with request code 2.
        assertEquals(2, asked.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The answer denies the first of the requested permissions and grants the second, matching
        // the grant of coarse location alone made just above.
        home.onRequestPermissionsResult(2, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        idle(1);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // No EnableDisableDialog is showing, so coarse location alone was accepted.
            assertFalse(shown instanceof EnableDisableDialog && shown.isShowing());
        }
    }

    /**
     * Sets the home up with the map in place and a GPS fix delivered.
     */
    private MainDrawerActivity openHome() {
        MainDrawerActivity home = start(MainDrawerActivity.class, null);
        // The fix is fed only after the map fragment exists, so that a listener is there to
        // receive it.
        waitFor("the map", () -> home.getSupportFragmentManager().findFragmentByTag("MapFragment") != null);
        // The phone's GPS reports it at KM4 Junction, Mogadishu.
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(fix(2.0286, 45.3133));
        // One idle lets the fix be delivered before a test reads the services or the location.
        idle(1);
        return home;
    }

    private RecyclerView servicesGrid(MainDrawerActivity home) {
        RecyclerView services = home.findViewById(R.id.rvServices);
        // All items must be laid out as child views, or the lookups by text would miss the rows
        // not yet drawn.
        waitFor("the services", () -> count(services) > 0 && services.getChildCount() == count(services));
        return services;
    }

    private static void tapService(RecyclerView services, String name) {
        tapRow(services, positionOf(services, R.id.tvservice, name));
    }

    /** The first text of the drawer's row. */
    private static String label(RecyclerView drawer, int position) {
        // The first text of the header row starts with the user's name.
        return texts(row(drawer, position)).get(0);
    }

    /** Opens the drawer, taps the row and lets the drawer close (which opens the row's screen). */
    private void chooseDrawerRow(MainDrawerActivity home, RecyclerView drawer, int position) {
        // The drawer is opened without animation, so it is open at once.
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        idle(1);
        tapRow(drawer, position);
        // Robolectric draws no frames; the drawer slides shut in computeScroll, run once per frame on a device.
        waitFor("the drawer to close", () -> {
            // Each call advances the slide by one step; the loop stops once the drawer reports
            // closed, and closing it is what opens the row's screen.
            home.drawerLayout.computeScroll();
            return !home.drawerLayout.isDrawerOpen(GravityCompat.START);
        });
        // One more idle lets the screen start after the drawer has closed.
        idle(1);
    }
}
