/*
 * Robolectric tests of booking and following a ride against the stub backend's DataStore. setUp
 * gives each test a fresh store, allows location, signs a user in and clears the location state
 * that lives across tests. closeScreens tears down every activity opened through open(), so their
 * polls end with the test. Booking tests drive MainDrawerActivity's map and ride panel and then
 * read the DataStore.Trip it created. Trip tests instead book on the store with bookOnServer, open
 * the home on that trip, then advance the trip's state in the store and deliver a push with a
 * message code to move the screen. Assertions cover both views and the store's records: trip
 * fields, RideApi extras, driver availability and the session.
 */
package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.LocationManager2;
import app.util.SessionManager;
import app.util.UserLocationDatabase;
import fragments.MapFragment;
import stub.BackendServer;
import stub.DataStore;
import stub.RideApi;

/**
 * Rides against the backend stand-in: booking from the home's ride panel (destination screen,
 * vehicle type, fare estimate, request), the trip screen following the ride (push messages,
 * cancel with a reason, promo codes, the tip and rating at the end), a favourite driver picked for
 * the request, and the push service's token refresh and forced logout.
 */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /**
     * Points as {latitude, longitude}, passed to fix() and to the store's requestTrip and read by
     * index.
     */
    private static final double[] KM4 = {2.0286, 45.3133};
    private static final double[] BAKAARA = {2.0444, 45.3236};
    private static final double[] AIRPORT = {2.0144, 45.3047};

    private Application app;
    /**
     * The signed-in user's id; tests look the record up with store.findUser when they need it.
     */
    private String userId;
    private DataStore store;

    @Before
    public void setUp() throws Exception {
        store = freshBackend();
        app = RuntimeEnvironment.getApplication();
        allowLocation();
        userId = signIn("615550701", "Amina").id;
        // The app keeps the chosen places and the last fix process-wide: start each ride afresh.
        LocationManager2.getInstance().reset();
        // After the reset, the device fix is seeded at KM4 at once, so screens opened by the test
        // start from a known location.
        LocationManager2.getInstance().updateDeviceLocation(app, fix(KM4[0], KM4[1]));
        // These static fields outlive a test, so a location from the previous test would otherwise
        // reach the new home screen.
        MainDrawerActivity.lastLocation = null;
        MainDrawerActivity.currentLocation = null;
    }

    // ------------------------------------------------------------------ booking

    @Test
    public void aRideRequestedFromTheHomeShowsTheAssignedDriver() throws Exception {
        // The device has no geocoder backend: addresses come from the web geocoding service.
        ShadowGeocoder.setIsPresent(false);
        MainDrawerActivity home = openHomeAtKm4();
        openRidePanel(home);
        RecyclerView vehicles = home.findViewById(R.id.rvVehicles);
        tapRow(vehicles, 0); // Economy

        // The destination screen: typed text brings place suggestions from the Places service.
        home.findViewById(R.id.llDestination).performClick();
        // started returns the intent the home launched. The same intent opens the destination
        // screen and later carries its result back, so the home matches the result to its request.
        Intent pick = started(home, Destination_selectionTrip.class);
        Destination_selectionTrip destinations = open(Destination_selectionTrip.class, pick);
        AutoCompleteTextView field = destinations.findViewById(R.id.acDestinationLocation);
        waitFor("the suggestions' adapter", () -> field.getAdapter() != null);
        field.setText("Bakaara");
        waitFor("the suggestions", () -> field.getAdapter().getCount() > 0);
        assertTrue(fullText(field), fullText(field).startsWith("Bakaara Market"));
        field.getText().clear();

        // The place is set with the map pin: the map is dragged there, its address looked up and
        // confirmed, which closes the screen with result 1.
        chooseOnMap(destinations, BAKAARA, "Bakaara Market");
        // Result code 1 is what the destination screen sets when a place is confirmed, as
        // chooseOnMap checks.
        shadowOf(home).receiveResult(pick, 1, null);
        idle(1);
        TextView destination = home.findViewById(R.id.tvDestinationAddress);
        assertTrue(destination.getText().toString(), destination.getText().toString().contains("Bakaara Market"));

        // The fare estimate for Economy over that distance.
        TextView estimate = home.findViewById(R.id.tvEstimatedFare);
        waitFor("the fare estimate", () -> estimate.getText().length() > 0);

        home.findViewById(R.id.btnRequestRide).performClick();
        View screen = fragment(home, "tripFragment").getView();
        DataStore.Trip trip = store.activeTrip(store.findUser(userId));
        assertNotNull(trip);
        // The nearest free Economy car to KM4 took the ride, for the chosen destination, in cash.
        assertEquals("drv-0001", trip.providerId);
        assertEquals("type-economy", trip.typeId);
        assertTrue(trip.destinationAddress, trip.destinationAddress.contains("Bakaara Market"));
        // Payment mode 1 is cash here; the card test below waits for the mode to become 0.
        assertEquals(1, trip.paymentMode);
        // The fare is shown as whole dollars: the int cast cuts 3.8 to "3". The expected text is
        // the label, ": $ ", that number and " (".
        assertTrue(estimate.getText().toString(), estimate.getText().toString()
                .startsWith(home.getString(R.string.text_estimated_fare) + ": $ " + (int) trip.estimatedFare + " ("));

        // The trip screen shows the assigned driver and car.
        waitFor("the driver's car", () -> text(screen, R.id.tvCarNumber).equals("BN 4471"));
        // Runs of whitespace are collapsed to one space, so the check does not depend on how the
        // view breaks the name.
        assertEquals("Abdi Warsame", text(screen, R.id.tvDriverName).replaceAll("\\s+", " "));
        assertEquals(String.valueOf(trip.uniqueId), text(screen, R.id.tvTripNumber));
        // The destination is now among the recent ones the destination screen offers.
        assertTrue(new UserLocationDatabase(app).getLastTrips().toString().contains("Bakaara Market"));
    }

    @Test
    public void aRideIsNotBookedWithoutAVehicleTypeNorWhileAnotherRuns() throws Exception {
        MainDrawerActivity home = openHomeAtKm4();
        openRidePanel(home);
        // Without a vehicle type chosen, the request stops in the app with a toast and never
        // reaches createtrip.
        home.findViewById(R.id.btnRequestRide).performClick();
        assertEquals(home.getString(R.string.msg_select_vehicle_type), ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastRequest("createtrip"));

        // The server holds a ride for the user already (booked on another phone).
        DataStore.Trip other = store.requestTrip(store.findUser(userId), "type-comfort", KM4, "KM4 Junction",
                BAKAARA, "Bakaara Market", 1);
        tapRow(home.findViewById(R.id.rvVehicles), 0);
        home.findViewById(R.id.btnRequestRide).performClick();
        waitForToast(home.getString(R.string.error_code_446));
        // The refused request (446) adds no trip, and the running one stays the active trip.
        assertEquals(1, store.tripsOf(store.findUser(userId)).size());
        assertEquals(other, store.activeTrip(store.findUser(userId)));
    }

    @Test
    public void aFavouriteDriverIsPickedForTheRide() throws Exception {
        // Ilhan drove the user before and got five stars: a favourite.
        DataStore.User user = store.findUser(userId);
        // This requestTrip overload names the driver, so the past trip goes to drv-0004 and not to
        // the nearest car.
        DataStore.Trip past = store.requestTrip(user, "type-economy", "drv-0004", KM4, "KM4 Junction", BAKAARA,
                "Bakaara Market", 1);
        // States 6 and then 9 move the trip through start and end, so the user may rate it. In
        // this file, push 206 follows state 6 and push 209 follows state 9.
        store.advanceTrip(past.id, 6);
        store.advanceTrip(past.id, 9);
        String rated = post(API + "usergiverating", new JSONObject().put("user_id", userId)
                .put("token", user.token).put("trip_id", past.id).put("rating", 5).put("review", "Kind"));
        assertTrue(rated, new JSONObject(rated).getBoolean("success"));

        MainDrawerActivity home = openHomeAtKm4();
        openRidePanel(home);
        tapRow(home.findViewById(R.id.rvVehicles), 0); // Economy
        home.findViewById(R.id.tvFavouriteDriver).performClick();
        Intent open = started(home, FavouriteDriver.class);
        // The panel passes the chosen vehicle type's id to the favourites screen.
        assertEquals("type-economy", open.getStringExtra("service_type_id"));

        FavouriteDriver favourites = open(FavouriteDriver.class, open);
        RecyclerView list = favourites.findViewById(R.id.rvFavoriteList);
        waitFor("the favourite", () -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("Ilhan Nur", text(row, R.id.tvDriverName));
        // The expected distance is rounded to two decimals; "#.##" then drops trailing zeros, so
        // 2.50 shows as "2.5". The number must appear between spaces in the ETA text.
        double km = DataStore.distanceKm(KM4[0], KM4[1], 2.016, 45.307);
        String away = new java.text.DecimalFormat("#.##").format(Math.round(km * 100) / 100.0);
        assertTrue(text(row, R.id.tvDriverETA), text(row, R.id.tvDriverETA).contains(" " + away + " "));
        row.findViewById(R.id.llFavDriver).performClick();
        assertTrue(favourites.isFinishing());
        assertEquals(1, shadowOf(favourites).getResultCode());
        // The favourites screen finished with result 1; handing that result to the home with the
        // same intent sets the chosen-driver label on the panel.
        shadowOf(home).receiveResult(open, 1, null);
        idle(1);
        assertEquals(home.getString(R.string.text_favourite_driver_chosen), text(home.findViewById(R.id.llServiceDetails), R.id.tvFavouriteDriver));

        // Abdi is nearer to KM4, yet the favourite gets the ride.
        home.findViewById(R.id.btnRequestRide).performClick();
        waitFor("the trip", () -> store.activeTrip(user) != null);
        assertEquals("drv-0004", store.activeTrip(user).providerId);
        fragment(home, "tripFragment");
    }

    // ------------------------------------------------------------------ following the ride

    @Test
    public void aPushMessageMovesTheTripScreenToTheNextState() throws Exception {
        DataStore.Trip trip = bookOnServer();
        MainDrawerActivity home = openHomeWithTrip();
        View screen = fragment(home, "tripFragment").getView();
        // Only the push moves the screen now: the periodic status poll is off.
        home.stopTripStatusSchedule();
        idle(2);

        // The driver's acceptance (200) and setting off (203) refresh the trip at once: the car
        // on the map moves to where the driver now is.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.tripMapView)).getMapAsync(m -> map[0] = m);
        // Before each push, the driver's position moves in the store, and for 203 the trip also
        // goes to state 2. The wait ends only when a map marker sits within 1e-6 degrees of the
        // new position, which shows the push made the app refetch.
        double[][] driverAt = {{2.0296, 45.3138}, {2.0290, 45.3135}};
        String[] pushes = {"200", "203"};
        for (int i = 0; i < pushes.length; i++) {
            double[] at = driverAt[i];
            store.driver(trip.providerId).put("lat", at[0]);
            store.driver(trip.providerId).put("lng", at[1]);
            if (pushes[i].equals("203")) store.advanceTrip(trip.id, 2);
            push(Map.of("message", pushes[i]));
            waitFor("the car at " + at[0] + "," + at[1], () -> map[0].getMarkers().stream().anyMatch(m ->
                    Math.abs(m.getPosition().latitude - at[0]) < 1e-6 && Math.abs(m.getPosition().longitude - at[1]) < 1e-6));
        }

        store.advanceTrip(trip.id, 4);
        push(Map.of("message", "204"));
        idle(1);
        TextView label = screen.findViewById(R.id.tvLabelTotalTime);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(home.getString(R.string.msg_provider_arriving), label.getText().toString());
        // The rider is told, and the notification opens the home.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2016);
        assertEquals(home.getString(R.string.push_message_204), shadowOf(shown).getContentText().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainDrawerActivity.class.getName(), tap.getComponent().getClassName());

        store.advanceTrip(trip.id, 6);
        push(Map.of("message", "206"));
        // From state 6 the ride has started: the cancel controls go and the trip time counter
        // shows.
        waitFor("the ride to start", () -> screen.findViewById(R.id.btnCancelTrip).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTripTimeCount).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llcancel).getVisibility());
    }

    @Test
    public void theEndedRideAsksForATipAndARatingThenReturnsHome() throws Exception {
        DataStore.Trip trip = bookOnServer();
        // The trip is already at state 6 when the home opens, so it can be ended with state 9 and
        // push 209.
        store.advanceTrip(trip.id, 6);
        MainDrawerActivity home = openHomeWithTrip();
        home.stopTripStatusSchedule();
        store.advanceTrip(trip.id, 9);
        push(Map.of("message", "209"));

        Dialog tip = dialogWith(R.id.etTipAmount, null);
        ((EditText) tip.findViewById(R.id.etTipAmount)).setText("1.5");
        tip.findViewById(R.id.btnApply).performClick();
        View feedback = fragment(home, "FeedbackFragment").getView();
        // The tip is sent on Apply and stored in the trip's extras as 1.5, before the feedback
        // screen is used.
        assertEquals(Double.valueOf(1.5), RideApi.of(store).extra(trip).tip);

        assertEquals("Abdi Warsame", text(feedback, R.id.tvFeedbackDriverName));
        ((RatingBar) feedback.findViewById(R.id.ratingBarFeedback)).setRating(4);
        feedback.findViewById(R.id.btnFeedbackSubmit).performClick();
        fragment(home, "MapFragment");
        assertTrue(trip.userRated);
        assertEquals(4.0, trip.userRating, 0.001);
        // Once the trip is rated, the server no longer reports a current trip for the user.
        assertNull(RideApi.currentTrip(store, store.findUser(userId)));
    }

    @Test
    public void cancellingWithAReasonEndsTheTripAndReturnsHome() throws Exception {
        DataStore.Trip trip = bookOnServer();
        // The driver already waits at the pickup: cancelling now costs the type's fee.
        store.advanceTrip(trip.id, 4);
        MainDrawerActivity home = openHomeWithTrip();
        View screen = fragment(home, "tripFragment").getView();

        screen.findViewById(R.id.btnCancelTrip).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        TextView reason = reasons.findViewById(R.id.btnReasonTwo);
        // The reason's text is read before the tap, so the test can check that the server stored
        // exactly what the button showed.
        String said = reason.getText().toString();
        reason.performClick();
        fragment(home, "MapFragment");

        assertTrue(trip.cancelled);
        assertEquals(said, RideApi.of(store).extra(trip).cancelReason);
        // At state 4, cancelling charges a fee of 1.0.
        assertEquals(1.0, RideApi.of(store).extra(trip).cancellationFee, 0.001);
        // Cancelling frees the driver again and clears the user's active trip.
        assertTrue((Boolean) store.driver("drv-0001").get("is_available"));
        assertNull(store.activeTrip(store.findUser(userId)));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tripFragment"));
        assertEquals(View.VISIBLE, home.bottomNavigation.getVisibility());
        // No trip is held any more (back on the home no longer quits the app for a running trip).
        assertNull(SessionManager.getInstance(app).getTripId());
    }

    @Test
    public void aStartedTripCannotBeCancelledAndAnOtherReasonMustBeWritten() throws Exception {
        DataStore.Trip trip = bookOnServer();
        MainDrawerActivity home = openHomeWithTrip();
        View screen = fragment(home, "tripFragment").getView();

        screen.findViewById(R.id.btnCancelTrip).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.btnOther).performClick();
        // "Other" with an empty text is stopped in the app with a toast; no canceltrip request is
        // sent.
        reasons.findViewById(R.id.btnSubmitReason).performClick();
        assertEquals(home.getString(R.string.msg_plz_give_valid_reason), ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastRequest("canceltrip"));

        // The driver starts the ride before the written reason is sent.
        store.advanceTrip(trip.id, 6);
        ((EditText) reasons.findViewById(R.id.edCancelationReason)).setText("Plans changed");
        reasons.findViewById(R.id.btnSubmitReason).performClick();
        waitFor("the refusal", () -> home.getString(R.string.error_code_443).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(trip.cancelled);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("tripFragment"));
    }

    @Test
    public void aPromoCodeIsAppliedAndAWrongOneRefused() throws Exception {
        DataStore.Trip trip = bookOnServer();
        MainDrawerActivity home = openHomeWithTrip();
        View screen = fragment(home, "tripFragment").getView();
        View promoButton = screen.findViewById(R.id.ivBtnPromo);
        assertEquals(View.VISIBLE, promoButton.getVisibility());

        promoButton.performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        EditText code = promo.findViewById(R.id.etCurrentPassword);
        // An unknown code and an expired one are refused, and the dialog stays for another try.
        for (String wrong : new String[]{"NOPE10", "RAMADAN23"}) {
            // Clearing the toasts before each try makes waitForToast match this attempt's toast
            // and not the one left by the previous code.
            ShadowToast.reset();
            code.setText(wrong);
            promo.findViewById(R.id.btnEnablePassword).performClick();
            waitForToast(home.getString(R.string.error_code_440));
            assertTrue(promo.isShowing());
        }
        assertNull(RideApi.of(store).extra(trip).promoCode);

        code.setText("welcome10");
        promo.findViewById(R.id.btnEnablePassword).performClick();
        waitFor("the promo accepted", () -> !promo.isShowing());
        // The code typed in lower case is stored in upper case, and the promo button stops taking
        // taps once a code is applied.
        assertEquals("WELCOME10", RideApi.of(store).extra(trip).promoCode);
        assertFalse(promoButton.isClickable());

        // The code is spent: once per rider.
        String again = post(API + "apply_promo_code", new JSONObject().put("user_id", userId)
                .put("token", SessionManager.getInstance(app).getSessionToken()).put("trip_id", trip.id)
                .put("promocode", "WELCOME10"));
        assertEquals("441", new JSONObject(again).getString("error_code"));
    }

    @Test
    public void fromTheTripScreenTheRiderChangesTheDestinationAndPaysByCard() throws Exception {
        ShadowGeocoder.setIsPresent(false);
        DataStore.Trip trip = bookOnServer();
        MainDrawerActivity home = openHomeWithTrip();
        View screen = fragment(home, "tripFragment").getView();

        screen.findViewById(R.id.tvDestAddress).performClick();
        Intent pick = started(home, Destination_selectionTrip.class);
        Destination_selectionTrip destinations = open(Destination_selectionTrip.class, pick);
        chooseOnMap(destinations, AIRPORT, "Aden Adde International Airport");
        shadowOf(home).receiveResult(pick, 1, null);
        // The change reaches the store's trip (address and coordinates) before the trip screen
        // shows the new address.
        waitFor("the new destination", () -> trip.destinationAddress.startsWith("Aden Adde International Airport"));
        assertEquals(AIRPORT[0], trip.destination[0], 1e-9);
        waitFor("the new destination shown", () -> text(screen, R.id.tvDestAddress).startsWith("Aden Adde International Airport"));

        // Cash to card: the other option slides in, and the server takes the change.
        assertEquals(home.getString(R.string.text_cash), text(screen, R.id.tvSelectPayment));
        screen.findViewById(R.id.ivSelectPayment).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llMapCard).getVisibility());
        screen.findViewById(R.id.ivBtnCard).performClick();
        // Tapping card changes the trip's payment mode from 1 (cash) to 0.
        waitFor("card payment", () -> trip.paymentMode == 0);
        assertEquals(home.getString(R.string.text_card), text(screen, R.id.tvSelectPayment));
    }

    // ------------------------------------------------------------------ the push service

    @Test
    public void aNewPushTokenReachesTheServerAndAForcedLogoutSignsOut() throws Exception {
        FcmMessagingService push = Robolectric.setupService(FcmMessagingService.class);
        // onNewToken is called directly on a service built by Robolectric, as the push library
        // would do. The test waits until both token endpoints have been called.
        push.onNewToken("fcm-token-42");
        DataStore.User user = store.findUser(userId);
        waitFor("the token", () -> BackendServer.lastRequest("updateuserdevicetoken") != null
                && BackendServer.lastRequest("update_device_token") != null);
        assertEquals("fcm-token-42", user.deviceToken);
        assertEquals("fcm-token-42", SessionManager.getInstance(app).getDeviceToken());
        // The app shows the server's answer (which so does not reach into the next test).
        waitForToast("Device token updated");

        // Message 220 signs the user out: the session loses the user id and MainActivity is
        // started from the application.
        push(Map.of("message", "220"));
        assertNull(SessionManager.getInstance(app).getUserId());
        started(app, MainActivity.class);
    }

    @Test
    public void theAdminsDecisionByPushBlocksOrReopensTheHome() throws Exception {
        MainDrawerActivity home = openHomeAtKm4();
        // Message 216 opens a dialog with the under-review text. The text is read from the
        // dialog's content view.
        push(Map.of("message", "216"));
        idle(1);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(home.getString(R.string.msg_under_review), text(alert.findViewById(android.R.id.content), R.id.tvDialogMessage));

        // Message 215 closes that dialog and starts the home again.
        push(Map.of("message", "215"));
        idle(1);
        assertFalse(alert.isShowing());
        started(home, MainDrawerActivity.class);
    }

    /** Stops the screens the test opened, so their polls stop before the next test. */
    @After
    public void closeScreens() {
        // Each screen opened through open() is paused, stopped and destroyed. A screen that has
        // already finished throws, and that exception is ignored so the others are still torn
        // down.
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        screens.clear();
    }

    // ------------------------------------------------------------------ helpers

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Builds and sets up the activity and records its controller, so closeScreens can tear it down
     * after the test.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The driver's side accepted a ride the user booked (the nearest Economy car, Abdi). */
    private DataStore.Trip bookOnServer() {
        // Booked with payment mode 1 (cash), from KM4 to Bakaara. The driver on the trip screen is
        // checked as car "BN 4471".
        return store.requestTrip(store.findUser(userId), "type-economy", KM4, "KM4 Junction", BAKAARA,
                "Bakaara Market", 1);
    }

    /**
     * The home finds the held trip by itself. The helper waits until the trip screen shows the car
     * number and a trip number, so taps that follow act on a loaded trip.
     */
    private MainDrawerActivity openHomeWithTrip() throws Exception {
        MainDrawerActivity home = open(MainDrawerActivity.class, null);
        View screen = fragment(home, "tripFragment").getView();
        waitFor("the driver's car", () -> text(screen, R.id.tvCarNumber).equals("BN 4471") && text(screen, R.id.tvTripNumber).length() > 0);
        return home;
    }

    /** The home with the phone's GPS at KM4 Junction, once the pickup's address is known. */
    private MainDrawerActivity openHomeAtKm4() throws Exception {
        MainDrawerActivity home = open(MainDrawerActivity.class, null);
        fragment(home, "MapFragment");
        // The fix goes through the Android location service shadow, and the wait ends when
        // LocationManager2 holds both the pickup point and its short address.
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(fix(KM4[0], KM4[1]));
        waitFor("the pickup's address", () -> LocationManager2.getInstance().getPickupLatLng() != null
                && LocationManager2.getInstance().getPickupShortAddress() != null);
        return home;
    }

    /** Taps the Taxi tile: the ride panel with the city's vehicle types. */
    private void openRidePanel(MainDrawerActivity home) throws Exception {
        RecyclerView services = home.findViewById(R.id.rvServices);
        // The tile is found by its "Taxi" text, not by a fixed position in the services list.
        tapRow(services, positionOf(services, R.id.tvservice, "Taxi"));
        assertEquals(View.VISIBLE, MapFragment.serviceLayout.getVisibility());
        RecyclerView vehicles = home.findViewById(R.id.rvVehicles);
        // The wait needs four vehicle types in the adapter and at least one row laid out, so that
        // tapRow has a view to tap.
        waitFor("the vehicle types", () -> vehicles.getAdapter().getItemCount() == 4 && vehicles.getChildCount() > 0);
    }

    /**
     * On the destination screen: "set location on map", the map dragged to the point, its
     * address looked up, then confirmed; the screen closes with result 1.
     */
    private static void chooseOnMap(Destination_selectionTrip destinations, double[] at, String name) throws Exception {
        destinations.findViewById(R.id.llSetLocation).performClick();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) destinations.findViewById(R.id.destinationMapView)).getMapAsync(m -> map[0] = m);
        idle(1);
        map[0].performUserPan(new CameraPosition.Builder().target(new LatLng(at[0], at[1])).zoom(17f).build());
        TextView pinned = destinations.findViewById(R.id.tvDestinationAddress);
        // The address lookup for the panned-to point is asynchronous, so the test waits until the
        // pinned text starts with the expected name before confirming.
        waitFor(name, () -> pinned.getText().toString().startsWith(name));
        destinations.findViewById(R.id.btnConfirmAddress).performClick();
        assertTrue(destinations.isFinishing());
        assertEquals(1, shadowOf(destinations).getResultCode());
    }

    private static String fullText(AutoCompleteTextView field) {
        Object item = field.getAdapter().getItem(0);
        // The first suggestion is read as a Places AutocompletePrediction; passing null to
        // getFullText returns the text without style spans.
        return ((com.google.android.libraries.places.api.model.AutocompletePrediction) item).getFullText(null).toString();
    }
}
