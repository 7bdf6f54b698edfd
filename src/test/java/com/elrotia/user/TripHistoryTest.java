/*
 * Drives the trip-history, trip-detail, complaint and scheduled-trip screens under Robolectric
 * against the DataStore from freshBackend, then checks both what the screens show and what the
 * store recorded. Before each test a new store is made and a rider signed in. Helpers create trips
 * through the store and force them ended on a fixed day with fixed times, so dates, durations and
 * fares are predictable. Expected fares are recomputed with economyFare from each trip's own
 * distance. Screens that load asynchronously are awaited with waitFor before any assertion.
 */
package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;

import org.json.JSONObject;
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

import app.util.AppUtils;
import stub.DataStore;
import stub.DataStore.Trip;
import stub.DataStore.User;
import stub.HistoryApi;

/**
 * Trip history, one trip's details, rating, receipt, complaints and scheduled trips,
 * from the screens through the app's classes against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TripHistoryTest {

    /**
     * Coordinate pairs used as trip endpoints. The assertions depend only on the resulting
     * distanceKm, since fares are recomputed from the trip itself.
     */
    private static final double[] AIRPORT = {2.0144, 45.3047};
    private static final double[] LIDO = {2.0556, 45.3489};
    private static final double[] BAKAARA = {2.0444, 45.3236};

    /**
     * Set again in setUp before every test. user is the rider whose trips the screens are expected
     * to list.
     */
    private Application app;
    private DataStore store;
    private User user;

    @Before
    public void setUp() throws Exception {
        store = freshBackend();
        app = RuntimeEnvironment.getApplication();
        // The screens load data for the signed-in session, so this sign-in decides whose trips
        // appear.
        user = signIn("615557001", "Hodan");
    }

    /** A ride of the user that ran on the day (yyyy-MM-dd) from 12:00 for 20 minutes, UTC. */
    private Trip endedTrip(User u, String day, double[] from, String fromName, double[] to, String toName) {
        // Creates the ride through the store and passes it straight to end. The returned Trip is
        // the object whose fields the tests later read for ratings and flags.
        return end(store.requestTrip(u, "type-economy", from, fromName, to, toName, 1), day);
    }

    /** The driver's side ends the running ride, as having run on the day from 12:00 for 20 minutes. */
    private Trip end(Trip t, String day) {
        // Two status advances on the store move the ride to its ended state. The timestamps are
        // then overwritten, so the list date and the 20-minute duration do not depend on the
        // clock.
        store.advanceTrip(t.id, 6);
        store.advanceTrip(t.id, 9);
        // createdAt decides which day header and date-filter range the trip falls into. For
        // example, day 2024-04-10 gives 12:00 UTC that day, and startedAt 12:05 to endedAt 12:25
        // is the 20 minutes shown on the detail screen and passed to economyFare.
        t.createdAt = day + "T12:00:00.000Z";
        t.acceptedAt = t.createdAt;
        t.startedAt = day + "T12:05:00.000Z";
        t.endedAt = day + "T12:25:00.000Z";
        return t;
    }

    /** Economy rates of the seed: 2.00 covers 1 km, then 0.80 a km and 0.10 a minute. */
    private static double economyFare(double km, double minutes) {
        // Worked example: 5 km and 20 minutes give 2.0 + 4 × 0.8 + 20 × 0.1 = 7.2. With 0.5 km and
        // 5 minutes the sum is 2.5, which the outer max lifts to the 3.0 minimum. The inner max
        // stops trips under 1 km from getting a negative distance charge.
        return Math.max(3.0, 2.0 + Math.max(0, km - 1) * 0.8 + minutes * 0.1);
    }

    /**
     * Opens the picker bound to the field, sets the date and confirms it. The month is zero-based
     * as in DatePickerDialog, so 3 means April. idle(1) lets the confirmed date reach the field
     * before the caller continues.
     */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = dialog(DatePickerDialog.class);
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    /**
     * The taxi fragment's view and the list's adapter both arrive asynchronously, so both are
     * awaited. Calling findViewById any earlier could hit a null view.
     */
    private RecyclerView historyList(TripHistoryActivity history) {
        waitFor("the history", () -> history.taxiFragment.getView() != null
                && ((RecyclerView) history.taxiFragment.getView().findViewById(R.id.history_recycler_view)).getAdapter() != null);
        return history.taxiFragment.getView().findViewById(R.id.history_recycler_view);
    }

    /** The trip rows of the history list, without the date headers between them. */
    private static List<View> tripRows(RecyclerView list) {
        // Date header rows have no llHistory view, so keeping only the rows that do leaves the
        // trips in list order.
        List<View> trips = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(R.id.llHistory) != null) {
                trips.add(row);
            }
        }
        return trips;
    }

    /**
     * Starts the detail screen directly with the extras the history list would pass. It returns
     * only once the cost field shows a '$' amount, which marks the trip data as loaded.
     */
    private TripHistoryDetailActivity openDetail(Trip t) {
        Intent intent = new Intent(app, TripHistoryDetailActivity.class)
                .putExtra("trip_id", t.id).putExtra("unit", 1).putExtra("currency", "$");
        TripHistoryDetailActivity detail = Robolectric.buildActivity(TripHistoryDetailActivity.class, intent).setup().get();
        waitFor("the trip detail", () -> text(detail, R.id.tvHistoryDetailCost).startsWith("$"));
        return detail;
    }

    @Test
    public void historyListsTheUsersEndedTripsAndTheDateFilterNarrowsThem() throws Exception {
        // Three ended trips on three different days give three date headers. Another rider's trip
        // and a still-running trip must stay out of the list.
        endedTrip(user, "2024-03-05", AIRPORT, "Aden Adde International Airport", LIDO, "Lido Beach");
        endedTrip(user, "2024-04-10", BAKAARA, "Bakaara Market", LIDO, "Lido Beach");
        Trip april20 = endedTrip(user, "2024-04-20", LIDO, "Lido Beach", AIRPORT, "Aden Adde International Airport");
        User other = signIn("615557002", "Other");
        endedTrip(other, "2024-04-12", AIRPORT, "Someone else's ride", LIDO, "Lido Beach");
        // Signing in the other rider switched the session, so the first rider is signed in again
        // before the history screen loads.
        signIn("615557001", "Hodan");
        // This ride is never ended, so it is expected to be missing from the list.
        store.requestTrip(user, "type-economy", AIRPORT, "Still running", LIDO, "Lido Beach", 1);

        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class).setup().get();
        RecyclerView list = historyList(history);
        // Checks the title of the pager's second page. The taxi list itself is read from
        // taxiFragment.
        assertEquals(history.getString(R.string.text_service_delivery), history.viewPager.getAdapter().getPageTitle(1));

        // The six rows are three trips, each preceded by its own date header. Newest comes first,
        // so row 0 is the header for 20 April.
        assertEquals(6, rows(list).size());
        assertEquals(AppUtils.ordinalSuffixLocalized(history, 20) + " April 2024", text(rows(list).get(0), R.id.tvDateSeparator));
        List<View> rows = tripRows(list);
        assertEquals(3, rows.size());
        assertEquals("Lido Beach", text(rows.get(0), R.id.tvHistorypickup));
        assertEquals("Bakaara Market", text(rows.get(1), R.id.tvHistorypickup));
        assertEquals("Aden Adde International Airport", text(rows.get(2), R.id.tvHistorypickup));
        Map<String, Object> driver = store.driver(april20.providerId);
        assertTrue(text(rows.get(0), R.id.tvHistoryDriverName).startsWith(String.valueOf(driver.get("first_name"))));
        // The row cost is recomputed from the 20 April trip's own distance and the fixed 20
        // minutes, in the one-decimal format the list uses.
        double fare = economyFare(april20.distanceKm, 20);
        assertEquals("$ " + AppUtils.formatOneDecimalHash(fare), text(rows.get(0), R.id.tvHistoryTripCost));

        View page = history.taxiFragment.getView();
        // Month 3 is April, so the range is 1 to 30 April. The March trip drops out, while the
        // trips of 10 and 20 April stay.
        pickDate(page.findViewById(R.id.rlFromDate), 2024, 3, 1);
        pickDate(page.findViewById(R.id.rlToDate), 2024, 3, 30);
        page.findViewById(R.id.ivSearchHistory).performClick();

        // Four rows: the two remaining trips, each with its header.
        assertEquals(4, rows(list).size());
        rows = tripRows(list);
        assertEquals(2, rows.size());
        assertEquals("Lido Beach", text(rows.get(0), R.id.tvHistorypickup));
        assertEquals("Bakaara Market", text(rows.get(1), R.id.tvHistorypickup));
    }

    @Test
    public void aTripOpenedFromTheHistoryShowsItsFareAndDriver() throws Exception {
        Trip t = endedTrip(user, "2024-04-10", AIRPORT, "Aden Adde International Airport", LIDO, "Lido Beach");
        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class).setup().get();
        RecyclerView list = historyList(history);

        // Tapping the only trip row starts the detail screen with the trip id in its intent. The
        // test then builds the detail from that same intent.
        tripRows(list).get(0).findViewById(R.id.llHistory).performClick();
        Intent opened = started(history, TripHistoryDetailActivity.class);
        assertEquals(t.id, opened.getStringExtra("trip_id"));

        TripHistoryDetailActivity detail = Robolectric.buildActivity(TripHistoryDetailActivity.class, opened).setup().get();
        View screen = detail.getWindow().getDecorView();
        // Waits until the cost field holds a '$' amount, which shows the detail request has
        // returned.
        waitFor("the trip detail", () -> !text(screen, R.id.tvHistoryDetailCost).isEmpty()
                && text(screen, R.id.tvHistoryDetailCost).startsWith("$"));

        // The detail screen formats the fare with formatAmount, while the list used
        // formatOneDecimalHash, so the same fare is checked in both formats.
        assertEquals("$" + AppUtils.formatAmount(economyFare(t.distanceKm, 20)), text(screen, R.id.tvHistoryDetailCost));
        Map<String, Object> driver = store.driver(t.providerId);
        assertEquals(driver.get("first_name") + " " + driver.get("last_name"), text(screen, R.id.tvHistoryDetailDriverName));
        assertEquals("" + driver.get("country_phone_code") + driver.get("phone"), text(screen, R.id.tvHistoryDetailDriverNumber));
        assertEquals("Lido Beach", text(screen, R.id.tvFareDest));
        // The 20 comes from end, which sets startedAt to 12:05 and endedAt to 12:25.
        assertEquals("20 " + detail.getString(R.string.text_unit_mins), text(screen, R.id.tvHistoryDetailTripTime));
    }

    @Test
    public void aRatingGivenOnTheTripDetailIsStored() throws Exception {
        Trip t = endedTrip(user, "2024-04-10", AIRPORT, "Aden Adde International Airport", LIDO, "Lido Beach");
        TripHistoryDetailActivity detail = openDetail(t);

        // The rate entry opens the feedback dialog. A 4-star rating and a comment are filled in
        // before submitting.
        detail.findViewById(R.id.llHistoryRate).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((RatingBar) feedback.findViewById(R.id.feedbackDialogRatingBar)).setRating(4);
        ((TextView) feedback.findViewById(R.id.etDialogComment)).setText("Smooth and on time");
        feedback.findViewById(R.id.btnDialogSubmitFeedback).performClick();

        // t is the trip object held by the store, so its fields change once the rating request is
        // handled.
        waitFor("the rating", () -> t.userRated);
        assertEquals(4.0, t.userRating, 0.001);
        assertEquals("Smooth and on time", t.userReview);
        // A successful rating also closes the detail screen.
        waitFor("the detail to close", detail::isFinishing);
    }

    @Test
    public void onlyAnUnratedEndedTripOffersRatingAndZeroStarsAreNotSent() throws Exception {
        Trip open = endedTrip(user, "2024-04-10", AIRPORT, "Aden Adde International Airport", LIDO, "Lido Beach");
        Trip rated = endedTrip(user, "2024-04-11", LIDO, "Lido Beach", BAKAARA, "Bakaara Market");
        // Marked as already rated, with 5 stars, directly on the store's trip.
        rated.userRated = true;
        rated.userRating = 5;
        rated.userReview = "Great";
        // A requested trip flagged cancelled and dated 12 April, so it is the newest and sorts
        // first.
        Trip cancelled = store.requestTrip(user, "type-economy", BAKAARA, "Bakaara Market", AIRPORT, "Aden Adde International Airport", 1);
        cancelled.cancelled = true;
        cancelled.createdAt = "2024-04-12T12:00:00.000Z";

        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class).setup().get();
        List<View> rows = tripRows(historyList(history));
        // Three trip rows: the cancelled one first, then the rated 11 April trip, shown as
        // completed.
        assertEquals(3, rows.size());
        assertEquals(history.getString(R.string.text_canceled_by_user), text(rows.get(0), R.id.tvCanceledBy));
        assertEquals(history.getString(R.string.text_completed), text(rows.get(1), R.id.tvCanceledBy));

        TripHistoryDetailActivity detail = openDetail(open);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llHistoryRate).getVisibility());
        detail.findViewById(R.id.llHistoryRate).performClick();
        // Submitting with the rating bar untouched (zero stars) only shows the rating prompt.
        // idle(10) gives any request time to run; the trip must still be unrated and the screen
        // still open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogSubmitFeedback).performClick();
        assertEquals(detail.getString(R.string.msg_give_ratting), ShadowToast.getTextOfLatestToast());
        idle(10);
        assertFalse(open.userRated);
        assertFalse(detail.isFinishing());

        TripHistoryDetailActivity ratedDetail = openDetail(rated);
        // A rated trip hides the rate entry and shows its stored 5 stars and the five-star label.
        // The report-an-issue button stays visible.
        assertEquals(View.GONE, ratedDetail.findViewById(R.id.llHistoryRate).getVisibility());
        assertEquals(5f, ((RatingBar) ratedDetail.findViewById(R.id.ratingBarYouRated)).getRating(), 0.01f);
        assertEquals(ratedDetail.getString(R.string.textfivestar), text(ratedDetail, R.id.tvDiriverValue));
        assertEquals(View.VISIBLE, ratedDetail.findViewById(R.id.btnReportAnIssueDone).getVisibility());

        // A cancelled trip offers neither rating nor an issue report.
        TripHistoryDetailActivity cancelledDetail = openDetail(cancelled);
        assertEquals(View.GONE, cancelledDetail.findViewById(R.id.llHistoryRate).getVisibility());
        assertEquals(View.GONE, cancelledDetail.findViewById(R.id.btnReportAnIssueDone).getVisibility());
    }

    @Test
    public void theReceiptShowsTheTripWithItsPromoAndTipAndIsMailedAgainToTheUsersEmail() throws Exception {
        // The rider applied RIDE2 (2 off) during the ride and tipped 2.5 at its end.
        Trip t = store.requestTrip(user, "type-economy", AIRPORT, "Aden Adde International Airport", LIDO, "Lido Beach", 1);
        // The promo is posted while the trip is still running, before end. The tip goes in with
        // the payment afterwards.
        post(API + "apply_promo_code", new JSONObject().put("user_id", user.id).put("token", user.token)
                .put("trip_id", t.id).put("promocode", "RIDE2"));
        end(t, "2024-04-10");
        post(API + "pay_payment", new JSONObject().put("user_id", user.id).put("token", user.token)
                .put("trip_id", t.id).put("tip_amount", "2.5"));
        // The expected total is the fare less the 2 off, so a fare of 7.2 gives 5.2. The tip is
        // left out here and added only to the receipt's price line.
        double total = economyFare(t.distanceKm, 20) - 2;
        TripHistoryDetailActivity detail = openDetail(t);
        assertEquals("$" + AppUtils.formatAmount(total), text(detail, R.id.tvHistoryDetailCost));

        detail.findViewById(R.id.llResendReceipt).performClick();
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(receipt.isShowing());
        assertEquals("$" + AppUtils.formatTwoDecimals(total), text(receipt, R.id.tvTotalCost));
        // tvTotalPRice includes the 2.5 tip. With a 5.2 total it is compared against
        // formatTwoDecimals(7.7).
        assertEquals("$" + AppUtils.formatTwoDecimals(total + 2.5), text(receipt, R.id.tvTotalPRice));
        assertFalse(text(receipt, R.id.tvStartTime).isEmpty());

        // Resending asks for confirmation first, and the mail is sent only after yes is pressed.
        receipt.findViewById(R.id.tvResendReceipt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        // Exactly one mail is expected. It must go to the user's email, carry this trip's id, and
        // state the total in US number format.
        waitFor("the receipt mail", () -> store.sentMails.size() == 1);
        Map<String, Object> mail = store.sentMails.get(0);
        assertEquals(user.email, mail.get("to"));
        assertEquals(t.id, mail.get("trip_id"));
        assertTrue(String.valueOf(mail.get("body")).contains(String.format(java.util.Locale.US, "Total: $%.2f", total)));
        // The rider is told it was sent (and the answer does not reach into the next test).
        dialog(com.elrotia.user.components.EmailSentDialog.class);
    }

    @Test
    public void aRudeDriverReportReachesTheServerWithTheTripId() throws Exception {
        Trip t = endedTrip(user, "2024-04-10", AIRPORT, "Aden Adde International Airport", LIDO, "Lido Beach");
        TripHistoryDetailActivity detail = openDetail(t);

        // The rude-driver entry starts its own activity. The test starts it from the intent the
        // detail screen fired, so the trip context travels with it.
        detail.findViewById(R.id.llMyDriverWasRude).performClick();
        MyDriverWasRudelActivity rude = start(MyDriverWasRudelActivity.class, started(detail, MyDriverWasRudelActivity.class));
        ((TextView) rude.findViewById(R.id.etIssue)).setText("He shouted at me");
        rude.findViewById(R.id.btSendMessage).performClick();

        waitFor("the complaint", () -> store.complaints.size() == 1);
        Map<String, Object> complaint = store.complaints.get(0);
        assertEquals(user.id, complaint.get("user_id"));
        assertEquals(rude.getString(R.string.text_driver_rude), complaint.get("issue_title"));
        String text = String.valueOf(complaint.get("issue_text"));
        assertTrue(text, text.startsWith("He shouted at me"));
        // The trip id is appended to the typed text as 'TRIPID = <id>', so issue_text must begin
        // with the typed text and end with that suffix.
        assertTrue(text, text.endsWith("TRIPID = " + t.id));
    }

    @Test
    public void aComplaintToSupportIsStoredAndAnEmptyTextIsRefused() throws Exception {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();

        // With no issue type chosen, Done is refused with the title error.
        contact.findViewById(R.id.btnComplainceDone).performClick();
        assertEquals(contact.getString(R.string.text_complain_title_error), ShadowToast.getTextOfLatestToast());

        contact.findViewById(R.id.llComplaince).performClick();
        Dialog issues = ShadowDialog.getLatestDialog();
        // idle(2) lets the issue-type list fill before its second row is tapped. The expected
        // title is the ComplainceTitle array entry at index 1.
        idle(2);
        tapRow(issues.findViewById(R.id.rcvIssueType), 1);
        String title = contact.getResources().getStringArray(R.array.ComplainceTitle)[1];
        assertEquals(title, text(contact, R.id.tvComplainceTitle));

        // A title with no comment is refused with the same prompt the rating uses. After idle(10),
        // the store must still hold no complaint.
        contact.findViewById(R.id.btnComplainceDone).performClick();
        assertEquals(contact.getString(R.string.msg_give_ratting), ShadowToast.getTextOfLatestToast());
        idle(10);
        assertTrue(store.complaints.isEmpty());

        ((TextView) contact.findViewById(R.id.etComplainceComment)).setText("The driver took a longer road");
        // With both title and comment set, the complaint is sent and stored with exactly the typed
        // text.
        contact.findViewById(R.id.btnComplainceDone).performClick();

        waitFor("the complaint", () -> store.complaints.size() == 1);
        Map<String, Object> complaint = store.complaints.get(0);
        assertEquals(user.id, complaint.get("user_id"));
        assertEquals(title, complaint.get("issue_title"));
        assertEquals("The driver took a longer road", complaint.get("issue_text"));
    }

    @Test
    public void aScheduledTripIsListedAndTheOnePickedIsCancelledWithAReason() throws Exception {
        // Pickup times are one and seven days from now, written as UTC ISO strings, so both lie in
        // the future whenever the test runs.
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        Map<String, Object> tomorrow = HistoryApi.scheduleTrip(store, user, "type-economy", AIRPORT,
                "Aden Adde International Airport", LIDO, "Lido Beach", iso.format(new java.util.Date(now + 86_400_000L)));
        Map<String, Object> nextWeek = HistoryApi.scheduleTrip(store, user, "type-comfort", BAKAARA,
                "Bakaara Market", AIRPORT, "Aden Adde International Airport", iso.format(new java.util.Date(now + 7 * 86_400_000L)));

        BookingActivity bookings = Robolectric.buildActivity(BookingActivity.class).setup().get();
        RecyclerView list = bookings.findViewById(R.id.rcvBooking);
        waitFor("the scheduled trips", () -> list.getAdapter() != null);
        // Listed soonest first: tomorrow's airport pickup, then next week's market pickup.
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("Aden Adde International Airport", text(rows.get(0), R.id.tvBookingAddress));
        assertEquals("Bakaara Market", text(rows.get(1), R.id.tvBookingAddress));

        // Row 1 is next week's trip, and its detail is started from the intent the list fired.
        tapRow(list, 1);
        TripBookingDetailActivity detail = start(TripBookingDetailActivity.class, started(bookings, TripBookingDetailActivity.class));
        idle(2);
        assertEquals("Bakaara Market", text(detail, R.id.tvFareSrc));

        // The toolbar button opens the cancel-reason dialog. The reason text is read off the
        // button before pressing it, so it can be compared with what the store keeps.
        detail.toolbarButton.performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        String reason = text(reasons, R.id.btnReasonTwo);
        reasons.findViewById(R.id.btnReasonTwo).performClick();

        // Only the picked trip's map is marked cancelled, with that reason, and the detail screen
        // then goes back to the booking list.
        waitFor("the cancel", () -> Boolean.TRUE.equals(nextWeek.get("is_cancelled")));
        assertEquals(reason, nextWeek.get("cancel_reason"));
        assertEquals(Boolean.FALSE, tomorrow.get("is_cancelled"));
        started(detail, BookingActivity.class);

        // A new booking screen now lists only tomorrow's trip.
        BookingActivity again = Robolectric.buildActivity(BookingActivity.class).setup().get();
        RecyclerView left = again.findViewById(R.id.rcvBooking);
        waitFor("the scheduled trips", () -> left.getAdapter() != null);
        assertEquals(1, rows(left).size());
        assertEquals("Aden Adde International Airport", text(rows(left).get(0), R.id.tvBookingAddress));
    }
}
