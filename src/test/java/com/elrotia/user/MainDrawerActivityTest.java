package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.mart.NotificationListActivity;
import com.elrotia.user.mart.ProfileActivity;
import com.elrotia.user.mart.StoresActivity;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.faras.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    private Application app;
    private String userId;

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
        userId = TestUsers.signIn(app, "615550301", "Amina");
        // Location is switched on.
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void afterSignInTheHomeShowsTheServicesOfTheCity() throws Exception {
        MainDrawerActivity home = openHome();
        RecyclerView services = servicesGrid(home);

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
        assertTrue(rowText(drawer, 0).startsWith("Amina"));
        String[] labels = {"Payment", "Trip History", "Points", "Notifications", "Shake History", "Contact Us", "Exit"};
        for (int position = 1; position <= labels.length; position++) {
            assertEquals(labels[position - 1], rowText(drawer, position));
        }
        Class<?>[] rows = {ProfileActivity.class, PaymentActivity.class, TripHistoryActivity.class,
                PointsDisplayActivtiy.class, NotificationListActivity.class, ActivityShakeHistory.class,
                ContactUsActivity.class};
        for (int position = 0; position < rows.length; position++) {
            chooseDrawerRow(home, drawer, position);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull("row " + position + " opened nothing", next);
            assertEquals("row " + position, rows[position].getName(), next.getComponent().getClassName());
        }
        // The last row asks before signing out.
        chooseDrawerRow(home, drawer, rows.length);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.msg_are_you_sure),
                ((TextView) exit.findViewById(R.id.tvDialogMessage)).getText().toString());
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());

        int[] tabs = {R.id.action_proflie, R.id.action_history, R.id.action_help};
        Class<?>[] tabScreens = {ProfileActivity.class, TripHistoryActivity.class, ContactUsActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            home.bottomNavigation.findViewById(tabs[i]).performClick();
            idle();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull("tab " + i + " opened nothing", next);
            assertEquals(tabScreens[i].getName(), next.getComponent().getClassName());
        }
        // Home brings back the map with its services.
        home.bottomNavigation.findViewById(R.id.action_home).performClick();
        idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("MapFragment"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void choosingAServiceOpensItsScreen() throws Exception {
        MainDrawerActivity home = openHome();
        RecyclerView services = servicesGrid(home);

        tap(services, positionOf(services, "Ambulance"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityAmbulance.class.getName(), next.getComponent().getClassName());

        tap(services, positionOf(services, "Food"));
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(StoresActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Food", next.getStringExtra("from"));

        // Supermarket opens the stores of the mart's supermarket service near the user.
        tap(services, positionOf(services, "Supermarket"));
        Intent[] stores = new Intent[1];
        waitFor(() -> (stores[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(StoresActivity.class.getName(), stores[0].getComponent().getClassName());
        assertEquals("Supermarkets", stores[0].getStringExtra("from"));
        Deliveries supermarkets = stores[0].getParcelableExtra("delivery_store");
        assertEquals("dlv-supermarkets", supermarkets.getId());

        tap(services, positionOf(services, "Degdeg"));
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(DestinationSelectionActivity.class.getName(), next.getComponent().getClassName());

        // A ride service opens the ride panel with the city's vehicle types in place of the grid.
        tap(services, positionOf(services, "Taxi"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, MapFragment.serviceLayout.getVisibility());
        assertEquals(View.GONE, MapFragment.allServicesLayout.getVisibility());
        RecyclerView vehicles = home.findViewById(R.id.rvVehicles);
        assertEquals(4, vehicles.getAdapter().getItemCount());
        home.onBackPressed();
        assertEquals(View.VISIBLE, MapFragment.allServicesLayout.getVisibility());
    }

    @Test
    public void theEmergencyRowSendsTheChosenEmergencyToTheServer() throws Exception {
        SessionManager.getInstance(app).setEmergency(true);
        MainDrawerActivity home = openHome();
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        assertEquals("Emergency", rowText(drawer, 8));

        chooseDrawerRow(home, drawer, 8);
        waitFor(() -> MapFragment.getInstance() != null && MapFragment.emergencyTypeLayout != null
                && MapFragment.emergencyTypeLayout.getVisibility() == View.VISIBLE);
        RecyclerView types = MapFragment.getInstance().getView().findViewById(R.id.rvEmergencyTypes);
        waitFor(() -> types.getAdapter().getItemCount() == 3 && types.getChildCount() == 3);

        View send = MapFragment.getInstance().getView().findViewById(R.id.btnSendEmergency);
        // Sending without a chosen type asks for one and sends nothing.
        send.performClick();
        assertEquals(home.getString(R.string.text_select_emergency_type), ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.store().complaints.isEmpty());

        tap(types, 1);
        send.performClick();
        waitFor(() -> !BackendServer.store().complaints.isEmpty());
        assertEquals(userId, BackendServer.store().complaints.get(0).get("user_id"));
        assertEquals("EMERGENCY", BackendServer.store().complaints.get(0).get("issue_title"));
        String text = String.valueOf(BackendServer.store().complaints.get(0).get("issue_text"));
        assertTrue(text, text.contains("Fire") && text.contains("2.0286,45.3133"));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndReturnsToRegister() throws Exception {
        MainDrawerActivity home = openHome();
        String token = SessionManager.getInstance(app).getSessionToken();
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);

        chooseDrawerRow(home, drawer, 7);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> BackendServer.store().findUser(userId).token == null);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SessionManager.getInstance(app).getSessionToken());
        assertNull(SessionManager.getInstance(app).getUserId());
        // The old token no longer opens the home's data.
        String answer = TestUsers.post("https://tma.elrotia.com/usergettripstatus",
                new org.json.JSONObject().put("user_id", userId).put("token", token));
        assertTrue(answer, answer.contains("\"error_code\":\"451\""));
    }

    @Test
    public void aTripRunningOnTheServerTakesOverTheHome() throws Exception {
        stub.DataStore store = BackendServer.store();
        store.requestTrip(store.findUser(userId), "type-economy", new double[]{2.0286, 45.3133}, "KM4 Junction",
                new double[]{2.0444, 45.3236}, "Bakaara Market", 1);
        MainDrawerActivity home = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();

        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("tripFragment") != null);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("MapFragment"));
        assertTrue(home.hasActiveTrip);
        assertEquals(store.activeTrip(store.findUser(userId)).providerId, home.currentTrip.getProviderId());
    }

    // ------------------------------------------------------------------ helpers

    private MainDrawerActivity openHome() throws Exception {
        ActivityController<MainDrawerActivity> controller = Robolectric.buildActivity(MainDrawerActivity.class).setup();
        MainDrawerActivity home = controller.get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("MapFragment") != null);
        // The phone's GPS reports it at KM4 Junction, Mogadishu.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(2.0286);
        fix.setLongitude(45.3133);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        return home;
    }

    private RecyclerView servicesGrid(MainDrawerActivity home) throws Exception {
        RecyclerView services = home.findViewById(R.id.rvServices);
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getItemCount() > 0
                && services.getChildCount() == services.getAdapter().getItemCount());
        return services;
    }

    /** Opens the drawer, taps the row and lets the drawer close (which opens the row's screen). */
    private void chooseDrawerRow(MainDrawerActivity home, RecyclerView drawer, int position) throws Exception {
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        tap(drawer, position);
        // Robolectric draws no frames; the drawer slides shut in computeScroll, run once per frame on a device.
        waitFor(() -> {
            home.drawerLayout.computeScroll();
            return !home.drawerLayout.isDrawerOpen(GravityCompat.START);
        });
        idle();
    }

    /** A finger tap on the row at position, as RecyclerItemClickListener reads it. */
    private void tap(RecyclerView list, int position) throws Exception {
        // A pause since the last tap, so two taps never count as one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        View row = holder.itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(press);
        list.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        idle();
    }

    private static int positionOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tvservice);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAdapterPosition(row);
            }
        }
        throw new AssertionError("no service " + name + " in " + texts(list));
    }

    private static String rowText(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        List<String> out = new ArrayList<>();
        collect(row, out);
        return out.isEmpty() ? null : out.get(0);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Advances the clock too, so animations (the drawer sliding shut) finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
