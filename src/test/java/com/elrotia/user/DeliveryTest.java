package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.LocationManager2;
import app.util.SessionManager;
import stub.DeliveryApi;

/**
 * Ambulance orders and parcel delivery ("Degdeg", by district route or, on the mart's form, to a
 * place picked on the map) with its history, from the screens
 * through the app's classes against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /** Banadir Hospital, Wadajir: where the home last saw the user. */
    private static final LatLng HERE = new LatLng(2.0322, 45.3035);

    /**
     * The Robolectric application, used here only to reach the SessionManager singleton.
     */
    private Application app;
    private String userId;
    private DeliveryApi delivery;

    @Before
    public void setUp() throws Exception {
        // The DeliveryApi is taken from the backend that freshBackend returns, so the order lists
        // it shows start empty.
        delivery = DeliveryApi.of(freshBackend());
        app = RuntimeEnvironment.getApplication();
        allowLocation();
        // The sender fields of each parcel order come from this user: name "Faadumo Ali" and phone
        // "615559001".
        userId = signIn("615559001", "Faadumo", "Ali").id;
        // The ambulance order's lat and lng come from here, and the tests check them against HERE
        // to within 1e-9.
        LocationManager2.getInstance().setLatLng(HERE);
    }

    // ------------------------------------------------------------------ ambulance

    @Test
    public void anAmbulanceOrderIsPlacedAndStored() throws Exception {
        // The two lists fill from the server after setup, so picking a row before they arrive
        // would find nothing.
        ActivityAmbulance screen = Robolectric.buildActivity(ActivityAmbulance.class).setup().get();
        waitFor("the districts", () -> screen.districts.length() == 6 && screen.ambulanceOptions.length() == 3);

        // The district picker is opened from tvdistrict; its rows carry districtname, which is how
        // pick finds "Wadajir".
        pick(screen, R.id.tvdistrict, R.id.destricts, "Wadajir");
        assertEquals("Wadajir", text(screen, R.id.tvdistrict));
        pick(screen, R.id.llambulance, R.id.rcvAmbulance, "Advanced life support");
        assertEquals("Advanced life support", text(screen, R.id.tvambulance));
        type(screen, R.id.tv_name, "Faadumo Ali");
        type(screen, R.id.tv_phone, "615559001");
        type(screen, R.id.tv_comment, "Second floor, room 12");

        screen.findViewById(R.id.llsubmitamb).performClick();
        waitFor("the order", () -> !delivery.ambulanceOrders.isEmpty());
        Map<String, Object> order = delivery.ambulanceOrders.get(0);
        assertEquals(userId, order.get("user_id"));
        // The screen sends ids, not names: "Wadajir" becomes "dst-wadajir" and "Advanced life
        // support" becomes "amb-advanced".
        assertEquals("dst-wadajir", order.get("district_id"));
        assertEquals("amb-advanced", order.get("ambulance_id"));
        assertEquals("Faadumo Ali", order.get("name"));
        assertEquals("615559001", order.get("phone"));
        assertEquals("Second floor, room 12", order.get("comment"));
        assertEquals(HERE.latitude, (Double) order.get("lat"), 1e-9);
        assertEquals(HERE.longitude, (Double) order.get("lng"), 1e-9);

        // A null second argument means the confirmation is looked for among the dialogs without
        // excluding any earlier one.
        assertEquals("Succesfuly ordered Ambulance", text(dialogWith(R.id.total_title, null), R.id.total_title));
    }

    /**
     * Four refused submits, each with a single field wrong, then one valid submit.
     */
    @Test
    public void anAmbulanceFormNeedsADistrictATypeANameAndANineDigitPhone() throws Exception {
        // Only the districts are waited for here, yet the ambulance types are picked from their
        // list later in this test.
        ActivityAmbulance screen = Robolectric.buildActivity(ActivityAmbulance.class).setup().get();
        waitFor("the districts", () -> screen.districts.length() == 6);
        type(screen, R.id.tv_name, "Faadumo Ali");
        type(screen, R.id.tv_phone, "615559001");

        // No district or type chosen yet.
        screen.findViewById(R.id.llsubmitamb).performClick();
        // Each refusal shows the same toast, so the latest toast is checked after every click.
        assertEquals("invalid data", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.tvdistrict, R.id.destricts, "Hodan");
        pick(screen, R.id.llambulance, R.id.rcvAmbulance, "Basic ambulance");
        // Eight digits are one too few.
        type(screen, R.id.tv_phone, "61555900");
        screen.findViewById(R.id.llsubmitamb).performClick();
        // The phone rule counts digits: "61555900" has eight and is refused, while "615559001" has
        // nine.
        assertEquals("invalid data", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tv_phone, "615559001");
        // An empty name is refused even when the district, the type and the phone are valid.
        type(screen, R.id.tv_name, "");
        screen.findViewById(R.id.llsubmitamb).performClick();
        assertEquals("invalid data", ShadowToast.getTextOfLatestToast());
        idle(6);
        assertTrue(delivery.ambulanceOrders.isEmpty());

        type(screen, R.id.tv_name, "Faadumo Ali");
        screen.findViewById(R.id.llsubmitamb).performClick();
        // Exactly one order: the refused submits added nothing, and this valid one added a single
        // order.
        waitFor("the order", () -> delivery.ambulanceOrders.size() == 1);
        assertEquals("amb-basic", delivery.ambulanceOrders.get(0).get("ambulance_id"));
    }

    // ------------------------------------------------------------------ parcels

    @Test
    public void aParcelIsPricedFromItsRouteCreatedAndShownInTheDeliveryTab() throws Exception {
        // chooseRoute returns the intent for the parcel form without starting it; the test starts
        // the form with it below.
        Intent form = chooseRoute("Hodan", "Abdiaziz");
        // The route's price and the city's express offer travel to the form.
        assertEquals("3.5", form.getStringExtra("amount"));
        assertEquals("dst-hodan", form.getStringExtra("from_district_id"));
        assertEquals("dst-abdiaziz", form.getStringExtra("to_district_id"));
        // charge_price is the express surcharge, 2, and is_express 1 means express is offered on
        // this route.
        assertEquals(2, form.getIntExtra("charge_price", -1));
        assertEquals(1, form.getIntExtra("is_express", -1));

        // The form builds its whole state from the extras of the route intent.
        DegdegActivity screen = Robolectric.buildActivity(DegdegActivity.class, form).setup().get();
        assertEquals("$3.5", text(screen, R.id.tvDeliveryAmount));
        assertEquals("Hodan", text(screen, R.id.from_ditricttv));
        assertEquals("Abdiaziz", text(screen, R.id.to_ditricttv));
        // AllExpress is shown because is_express was 1.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.AllExpress).getVisibility());
        chooseItem(screen, "Documents");
        assertEquals("Documents", text(screen, R.id.tvTypeToDeliver));
        type(screen, R.id.edRecipient, "Xasan Cali");
        type(screen, R.id.edRecipientNumber, "0617770001");
        CheckBox express = screen.findViewById(R.id.checkboxExpress);
        express.setChecked(true);
        // Ticking express adds charge_price to the route price: 3.5 + 2 = 5.5.
        assertEquals("$5.5", text(screen, R.id.tvDeliveryAmount));

        // Pay opens a confirmation dialog first; only its Yes button sends the order.
        screen.findViewById(R.id.btnPay).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.isShowing());
        verify.findViewById(R.id.btnYes).performClick();
        waitFor("the parcel order", () -> !delivery.parcelOrders.isEmpty());
        Map<String, Object> order = delivery.parcelOrders.get(0);
        assertEquals(userId, order.get("user_id"));
        // The amount is sent as a string with two decimals ("5.50"), next to the route price alone
        // as a number (3.5).
        assertEquals("5.50", order.get("amount"));
        assertEquals(3.5, (Double) order.get("route_amount"), 1e-9);
        assertEquals(true, order.get("is_express"));
        assertEquals("Faadumo Ali", order.get("sender_name"));
        assertEquals("615559001", order.get("sender_phone"));
        assertEquals("Xasan Cali", order.get("receiver_name"));
        // The receiver phone was typed as "0617770001" and is stored as "617770001" without the
        // leading zero.
        assertEquals("617770001", order.get("receiver_phone"));
        assertEquals("Documents", order.get("delivery"));
        // The pickup and destination addresses on a route order are the district names.
        assertEquals("Hodan", order.get("pickup_address"));
        assertEquals("Abdiaziz", order.get("destination_address"));

        // The confirmation leads to the history.
        dialogWith(R.id.tvNotifyMessage, verify).findViewById(R.id.btnClose).performClick();
        // The history screen is started with the very intent that the confirmation started, so it
        // receives the same extras.
        TripHistoryActivity history = start(TripHistoryActivity.class, started(screen, TripHistoryActivity.class));
        // Page 1 of the pager is the Delivery tab; its fragment and list load only after the page
        // is selected.
        history.viewPager.setCurrentItem(1);
        waitFor("the Delivery tab", () -> history.deliveryFragment.getView() != null
                && ((RecyclerView) history.deliveryFragment.getView().findViewById(R.id.rcvCurrentOrder)).getAdapter() != null);
        RecyclerView list = history.deliveryFragment.getView().findViewById(R.id.rcvCurrentOrder);
        List<View> rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals("Faadumo Ali", text(rows.get(0), R.id.tvSender));
        assertEquals("Xasan Cali", text(rows.get(0), R.id.tvReceiver));
        assertEquals("Documents", text(rows.get(0), R.id.tvDeliveredItem));
        assertEquals("$5.50", text(rows.get(0), R.id.tvAmount));
        // A new order shows the not-picked-up-yet status text of the app's resources.
        assertEquals(history.getString(R.string.msg_order_not_pickup_at), text(rows.get(0), R.id.tvStatus));
    }

    /**
     * The first half checks what the route screen refuses; the second half checks that prices
     * depend on the route and that express is added only while ticked.
     */
    @Test
    public void eachDestinationCarriesItsOwnRoutePriceAndExpressIsAddedOnlyWhenTicked() throws Exception {
        // Nothing chosen yet: a destination needs a source, and confirming needs both.
        DestinationSelectionActivity empty = Robolectric.buildActivity(DestinationSelectionActivity.class).setup().get();
        // Opening the destination list before any source is chosen only shows a toast.
        empty.findViewById(R.id.lldestination).performClick();
        assertEquals("please select Source", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.llSetLocation).performClick();
        assertEquals("Please fill the form", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the refusals left the screen where it was.
        assertNull(shadowOf(empty).getNextStartedActivity());
        // A route list opened again and closed leaves no route to confirm.
        clickRow(openList(empty, R.id.llsource), "Hodan");
        // Source and destination are both chosen here, but the next two steps undo the route.
        clickRow(openList(empty, R.id.lldestination), "Abdiaziz");
        // Opening the destination list again and closing it from its X clears the destination that
        // was chosen.
        openList(empty, R.id.lldestination);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCloseTripDialog).performClick();
        // The toast is reset so that the check below can only pass on a toast raised by this
        // click, not on the identical "Please fill the form" shown earlier.
        ShadowToast.reset();
        empty.findViewById(R.id.llSetLocation).performClick();
        assertEquals("Please fill the form", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        Intent near = chooseRoute("Hawl Wadaag", "Hamar Weyne");
        // Each destination has its own price: Hawl Wadaag to Hamar Weyne costs 1.5, while Wadajir
        // to Hamar Weyne costs 4.0.
        assertEquals("1.5", near.getStringExtra("amount"));
        Intent far = chooseRoute("Wadajir", "Hamar Weyne");
        assertEquals("4.0", far.getStringExtra("amount"));

        DegdegActivity screen = Robolectric.buildActivity(DegdegActivity.class, far).setup().get();
        CheckBox express = screen.findViewById(R.id.checkboxExpress);
        express.setChecked(true);
        // 4.0 + 2 = 6.0 while ticked; unticking takes the surcharge back off.
        assertEquals("$6.0", text(screen, R.id.tvDeliveryAmount));
        express.setChecked(false);
        assertEquals("$4.0", text(screen, R.id.tvDeliveryAmount));

        chooseItem(screen, "Small box");
        type(screen, R.id.edRecipient, "Xasan Cali");
        type(screen, R.id.edRecipientNumber, "617770001");
        screen.findViewById(R.id.btnPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the parcel order", () -> !delivery.parcelOrders.isEmpty());
        assertEquals("4.00", delivery.parcelOrders.get(0).get("amount"));
        // The box was left unticked, so the order goes out at the route price, "4.00", with
        // is_express false.
        assertEquals(false, delivery.parcelOrders.get(0).get("is_express"));
    }

    /**
     * The checks run in a fixed order: receiver name, phone given, phone length, then the
     * description for "Other". Each step fixes the field that was just refused.
     */
    @Test
    public void aParcelFormWithoutAReceiverOrWithABadPhoneOrAnUndescribedOtherItemIsRefused() throws Exception {
        // The route Hodan to Wadajir; the final order later shows its price, "2.50", with no
        // express.
        DegdegActivity screen = Robolectric.buildActivity(DegdegActivity.class, chooseRoute("Hodan", "Wadajir")).setup().get();

        // No receiver name.
        type(screen, R.id.edRecipientNumber, "617770001");
        // An item is chosen first so that the missing receiver name is the only fault.
        chooseItem(screen, "Food");
        screen.findViewById(R.id.btnPay).performClick();
        assertEquals(screen.getString(R.string.receiverName_error), ShadowToast.getTextOfLatestToast());
        // No receiver phone.
        type(screen, R.id.edRecipient, "Xasan Cali");
        type(screen, R.id.edRecipientNumber, "");
        screen.findViewById(R.id.btnPay).performClick();
        assertEquals(screen.getString(R.string.receiverPhone_error), ShadowToast.getTextOfLatestToast());
        // Eight digits.
        type(screen, R.id.edRecipientNumber, "61777000");
        screen.findViewById(R.id.btnPay).performClick();
        // An eight-digit number draws a different message from an empty one.
        assertEquals(screen.getString(R.string.msg_please_enter_valid_phone), ShadowToast.getTextOfLatestToast());
        // "Other" needs a description of what is sent.
        type(screen, R.id.edRecipientNumber, "617770001");
        chooseItem(screen, "Other");
        screen.findViewById(R.id.btnPay).performClick();
        // Choosing "Other" opens a dialog asking for a description; paying before it is filled is
        // refused with the text_comment message.
        assertEquals(screen.getString(R.string.text_comment), ShadowToast.getTextOfLatestToast());

        // Nothing was asked for, nothing was sent.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // No BigLabelDialog is showing, so none of the refused attempts got as far as asking
            // for confirmation.
            assertFalse(d instanceof ui.dialog.BigLabelDialog && d.isShowing());
        }
        idle(6);
        assertTrue(delivery.parcelOrders.isEmpty());

        // With its description the "Other" parcel goes out without an item type.
        Dialog items = ShadowDialog.getLatestDialog();
        ((EditText) items.findViewById(R.id.etdescription)).setText("a pair of shoes");
        // Sending the description closes the item dialog and fills in the item type.
        items.findViewById(R.id.btnsend).performClick();
        assertEquals("Other (a pair of shoes)", text(screen, R.id.tvTypeToDeliver));
        screen.findViewById(R.id.btnPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor("the parcel order", () -> !delivery.parcelOrders.isEmpty());
        assertEquals("a pair of shoes", delivery.parcelOrders.get(0).get("description"));
        // The "Other" parcel carries its description and an empty delivery_id, since no listed
        // item was chosen.
        assertEquals("", delivery.parcelOrders.get(0).get("delivery_id"));
        assertEquals("2.50", delivery.parcelOrders.get(0).get("amount"));
    }

    @Test
    public void theMartParcelFormCreatesAParcelToTheDestinationPickedOnTheMap() throws Exception {
        // The location is reset and set again with an address, because this form takes its pickup
        // address from LocationManager2 and not from a district.
        LocationManager2.getInstance().reset();
        LocationManager2.getInstance().setLatLng(HERE);
        LocationManager2.getInstance().setAddress("Banadir Hospital, Wadajir");
        com.elrotia.user.mart.DegdegActivity screen =
                Robolectric.buildActivity(com.elrotia.user.mart.DegdegActivity.class).setup().get();
        // The screen opens the destination picker first; the place comes back picked on the map.
        Intent pick = started(screen, DestinationSelectionActivity.class);
        // The destination is written to LocationManager2 before the result is delivered, because
        // the form reads it from there once the picker returns.
        LocationManager2.getInstance().setDestinationLatLng(new LatLng(2.0556, 45.3489));
        LocationManager2.getInstance().setDestinationAddress("Lido Beach");
        // The picker's result comes back with result code 1 and no data.
        shadowOf(screen).receiveResult(pick, 1, null);

        chooseItem(screen, "Documents");
        assertEquals("Documents", text(screen, R.id.tvTypeToDeliver));
        type(screen, R.id.edRecipient, "Xasan Cali");
        type(screen, R.id.edRecipientNumber, "0617770001");
        screen.findViewById(R.id.btnPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        waitFor("the parcel order", () -> !delivery.parcelOrders.isEmpty());
        Map<String, Object> order = delivery.parcelOrders.get(0);
        assertEquals(userId, order.get("user_id"));
        assertEquals("Faadumo Ali", order.get("sender_name"));
        assertEquals("Xasan Cali", order.get("receiver_name"));
        assertEquals("617770001", order.get("receiver_phone"));
        assertEquals("Documents", order.get("delivery"));
        // The pickup and destination are the addresses held in LocationManager2, not district
        // names.
        assertEquals("Banadir Hospital, Wadajir", order.get("pickup_address"));
        assertEquals("Lido Beach", order.get("destination_address"));
        // Once the order is placed, the form moves on to the home screen.
        started(screen, MainDrawerActivity.class);
    }

    // ------------------------------------------------------------------ delivery stores

    @Test
    public void theDeliveryStoresOfTheUsersCityAreListed() throws Exception {
        // The country and the user's location (HERE, from setUp) are what the screen has to find
        // the user's city from.
        LocationManager2.getInstance().setCountry("Somalia");
        SessionManager session = SessionManager.getInstance(app);
        // The stored city is cleared, so the list must come from the city that the screen finds
        // itself.
        session.setCityId("");
        com.elrotia.user.Delivery.DeliveriesActivity screen =
                Robolectric.buildActivity(com.elrotia.user.Delivery.DeliveriesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvDeliveries);
        waitFor("the delivery stores", () -> list.getAdapter() != null);

        List<String> names = new ArrayList<>();
        for (View row : rows(list)) names.add(text(row, R.id.tvDeliveryName));
        assertEquals(List.of("Food & Restaurants", "Supermarkets", "Sweets & Macaroni", "Gas", "Shops"), names);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list belongs to the city the user is in, which the app now keeps.
        assertEquals("city-mogadishu", session.getCityId());

        // A row lists the stores of its kind.
        rows(list).get(1).performClick();
        // Row 1 is "Supermarkets", and its id travels as the "_id" extra of the next screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("dlv-supermarkets", next.getStringExtra("_id"));
    }

    @Test
    public void outsideEveryServedCityNoDeliveryStoresAreListed() throws Exception {
        // Addis Ababa: the stand-in serves no city there.
        LocationManager2.getInstance().setLatLng(new LatLng(9.0300, 38.7400));
        // The city is cleared here too, so the screen must look it up from the location.
        SessionManager.getInstance(app).setCityId("");
        com.elrotia.user.Delivery.DeliveriesActivity screen =
                Robolectric.buildActivity(com.elrotia.user.Delivery.DeliveriesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvDeliveries);
        // There is no condition to wait for, so a fixed idle gives the lookup time to finish and
        // fail.
        idle(20);
        // With no city found, no adapter is ever set on the list.
        assertNull(list.getAdapter());
        // The city id stays empty rather than taking some other city.
        assertEquals("", SessionManager.getInstance(app).getCityId());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * On the district screen: picks the source district, then the destination, then confirms;
     * returns the intent the screen starts the parcel form with.
     */
    private Intent chooseRoute(String from, String to) throws Exception {
        // A new route screen is built for every call, so no choice carries over from one call to
        // the next.
        DestinationSelectionActivity screen = Robolectric.buildActivity(DestinationSelectionActivity.class).setup().get();
        clickRow(openList(screen, R.id.llsource), from);
        // The chosen source is shown in the tvTypeToDeliver view of this screen.
        assertEquals(from, text(screen, R.id.tvTypeToDeliver));
        clickRow(openList(screen, R.id.lldestination), to);
        assertEquals(to, text(screen, R.id.tvdeliveryRoute));
        screen.findViewById(R.id.llSetLocation).performClick();
        // Confirming must start DegdegActivity; the intent that started it, with the route and
        // price extras, is returned.
        return started(screen, DegdegActivity.class);
    }

    /** Taps the field until its list (loaded from the server) opens in a dialog. */
    private static RecyclerView openList(Activity screen, int field) {
        // A one-element array lets the lambda hand back the dialog it found, since a lambda cannot
        // assign a local variable.
        Dialog[] shown = new Dialog[1];
        waitFor("the list behind " + screen.getResources().getResourceEntryName(field), () -> {
            // The field is clicked again on every try, because a click before the server's list
            // has arrived does not open the list dialog.
            screen.findViewById(field).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog that holds rcvDeliveryType counts, so any other dialog shown
            // at the time is not taken for the list.
            if (d != null && d.isShowing() && d.findViewById(R.id.rcvDeliveryType) != null) {
                shown[0] = d;
                return true;
            }
            return false;
        });
        return shown[0].findViewById(R.id.rcvDeliveryType);
    }

    /**
     * Unlike chooseItem and pick, this clicks the tvDegDegName view inside the matching row rather
     * than tapping the row through tapRow.
     */
    private static void clickRow(RecyclerView list, String name) {
        row(list, positionOf(list, R.id.tvDegDegName, name)).findViewById(R.id.tvDegDegName).performClick();
    }

    /** Opens the item types of the parcel form and taps one. */
    private static void chooseItem(Activity screen, String name) {
        // The item types come from the server as well, so this list is opened through openList
        // too.
        RecyclerView list = openList(screen, R.id.tvTypeToDeliver);
        tapRow(list, positionOf(list, R.id.tvDegDegName, name));
    }

    /** Opens a picker of the ambulance screen and taps the row with this text. */
    private static void pick(ActivityAmbulance screen, int field, int listId, String name) {
        // No wait is needed here, because both tests wait for the districts before they call pick.
        screen.findViewById(field).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // District rows show their name in districtname and ambulance rows show theirs in
        // tvcity_ambulance, so the text to match is chosen by the list's id.
        tapRow(list, positionOf(list, listId == R.id.destricts ? R.id.districtname : R.id.tvcity_ambulance, name));
    }
}
