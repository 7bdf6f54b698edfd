package com.elrotia.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.model.LocationManager2;
import network.ResponseParser;
import stub.BackendServer;
import stub.DataStore;

/**
 * The app as the tests drive it: the backend stand-in with freshly seeded data, users registered there
 * and signed in with the stand-in's `userslogin` answer read by the app's own ResponseParser (so the
 * session holds what a real login leaves), the phone's position, and waiting for, finding and tapping
 * what the screens show. Answers arrive from the stand-in's threads: every wait runs the main looper
 * and moves its clock on as real time passes.
 */
public final class TestApp {

    /** Where the app's API calls reach the stand-in. */
    public static final String API = "https://api.example/";
    public static final String DIAL_CODE = "+252";
    /** Bakaara Market (Hawl Wadaag), central Mogadishu, inside the served city. */
    public static final LatLng BAKAARA_MARKET = new LatLng(2.0411, 45.3260);

    private static final int STEP_MS = 50;

    private TestApp() {
    }

    // ------------------------------------------------------------------ the stand-in and its users

    /** The stand-in up with freshly seeded data. */
    public static DataStore freshBackend() throws Exception {
        BackendServer.start(443);
        BackendServer.reset();
        return BackendServer.store();
    }

    /** Registers (once) and signs in the phone; returns the user the session now belongs to. */
    public static DataStore.User signIn(String phone, String firstName) throws Exception {
        return signIn(phone, firstName, "Tester");
    }

    public static DataStore.User signIn(String phone, String firstName, String lastName) throws Exception {
        BackendServer.start(443);
        if (BackendServer.store().findUserByPhone(phone, DIAL_CODE) == null) {
            register(phone, firstName, lastName);
        }
        JSONObject login = new JSONObject().put("phone", phone).put("country_phone_code", DIAL_CODE)
                .put("otpForSMS", BackendServer.store().issueCode(phone)).put("device_type", "android");
        String answer = post(API + "userslogin", login);
        ResponseParser parser = ResponseParser.getInstance();
        parser.init(RuntimeEnvironment.getApplication());
        assertTrue("login refused: " + answer, parser.parseLoginResponse(answer, 3));
        return BackendServer.store().findUserByPhone(phone, DIAL_CODE);
    }

    /** A user registered on the stand-in with the code it issued, who does not sign in on this device. */
    public static DataStore.User register(String phone, String firstName, String lastName) {
        return register(phone, firstName, lastName, new HashMap<>());
    }

    /** The same, with extra registration fields (a social account, for example). */
    public static DataStore.User register(String phone, String firstName, String lastName, Map<String, String> extra) {
        Map<String, String> fields = new HashMap<>(extra);
        fields.put("phone", phone);
        fields.put("country_phone_code", DIAL_CODE);
        fields.put("first_name", firstName);
        fields.put("last_name", lastName);
        fields.put("email", phone + "@mail.example");
        fields.put("otp", BackendServer.store().issueCode(phone));
        return BackendServer.store().register(fields, null, null);
    }

    /** The user finishes n rides (the drivers' side of each trip played on the stand-in). */
    public static void finishTrips(DataStore.User u, int n) {
        DataStore store = BackendServer.store();
        for (int i = 0; i < n; i++) {
            DataStore.Trip t = store.requestTrip(u, "type-economy", new double[]{2.0302, 45.3141}, "KM4",
                    new double[]{2.0450, 45.3235}, "Hodan", 1);
            store.advanceTrip(t.id, 6);
            store.advanceTrip(t.id, 9);
        }
    }

    /** A JSON POST to the stand-in, as the app's ApiRequest sends it; the answer's text. */
    public static String post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Hands a push message to the app's messaging service, as the phone receives it. */
    public static void push(Map<String, String> data) {
        Robolectric.setupService(FcmMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("faras@fcm.googleapis.com").setData(data).build());
    }

    // ------------------------------------------------------------------ the phone

    /** Location (and notifications) allowed, and location switched on. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** A GPS fix at the point, taken now. */
    public static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The phone's fix at the point, and its address in Mogadishu, as the location updates leave them. */
    public static void locateAt(LatLng at) {
        allowLocation();
        LocationManager2 here = LocationManager2.getInstance();
        here.updateDeviceLocation(RuntimeEnvironment.getApplication(), fix(at.latitude, at.longitude));
        here.setLatLng(at);
        here.setAddress("Bakaara Market, Hawl Wadaag, Mogadishu");
        here.setCityName("Mogadishu");
        here.setCountry("Somalia");
        here.setCountryCode("SO");
        here.setTimezone("Africa/Mogadishu");
    }

    // ------------------------------------------------------------------ waiting

    /** Runs the main looper until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.getAsBoolean()) return;
            sleep();
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * waitFor, with the condition read under the stand-in's lock. The stand-in answers each call
     * under that lock, so what one call changes is seen whole, never half-way.
     */
    public static void waitForBackend(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            synchronized (BackendServer.store()) {
                return condition.getAsBoolean();
            }
        });
    }

    /**
     * Waits for a toast with the text. Another toast may come before it: a poll that an earlier
     * test's screen left running still asks with the session of that test's user.
     */
    public static void waitForToast(String text) {
        waitFor("the toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** Runs the main looper for rounds of 50 ms (answers that must not change the screen). */
    public static void idle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError("interrupted", e);
        }
    }

    /** The newest dialog, once it shows and is of this type. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        return dialog(type, null);
    }

    /** The newest dialog other than the one given (shown before), once it shows and is of this type. */
    public static <T extends Dialog> T dialog(Class<T> type, Dialog not) {
        waitFor("a " + type.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d != not && d.isShowing();
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The newest dialog other than the one given, once it shows and holds this view. */
    public static Dialog dialogWith(int viewId, Dialog not) {
        waitFor("a dialog with " + viewId, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != not && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    // ------------------------------------------------------------------ what a person sees

    /**
     * Whether a person sees the view: laid out again in its window, the view shown up its whole parent
     * chain with a size, and (scrolled to, as a finger would) some of it on the screen.
     */
    public static boolean seen(View view) {
        return onScreen(view) != null;
    }

    /** A finger tap on the middle of the part of the view a person sees; the touch goes to what the window has there. */
    public static void tap(View view) {
        Rect at = onScreen(view);
        assertTrue(view + " is not seen", at != null);
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The part of the view on the screen (in its window), scrolled to; null if none. */
    private static Rect onScreen(View view) {
        // Measured and placed again from the window down to the view (undoing a layOut of its list).
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return null;
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect at = new Rect();
        return view.getGlobalVisibleRect(at) ? at : null;
    }

    // ------------------------------------------------------------------ screens

    /** Creates, starts and resumes the screen with the intent's extras (none for null). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        Intent open = intent == null ? new Intent() : new Intent(intent);
        return Robolectric.buildActivity(type, open.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The screen's fragment with this tag, once it shows. */
    public static Fragment fragment(FragmentActivity screen, String tag) {
        waitFor(tag, () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next screen of the app started so far, or null (intents to other apps, e.g. permissions, are passed over). */
    public static Intent nextScreen(ContextWrapper from) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    /** Waits until the activity starts this screen (other screens it starts on the way are passed over). */
    public static Intent started(ContextWrapper from, Class<?> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> {
            while ((next[0] = nextScreen(from)) != null) {
                if (next[0].getComponent().getClassName().equals(expected.getName())) return true;
            }
            return false;
        });
        return next[0];
    }

    /** Every visible text under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    // ------------------------------------------------------------------ lists

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out on a tall screen (in its place and width if its window shows it), so its rows exist as views. */
    public static void layOut(RecyclerView list) {
        boolean shown = list.getWidth() > 0 && list.getHeight() > 0;
        int left = shown ? list.getLeft() : 0, top = shown ? list.getTop() : 0;
        list.measure(View.MeasureSpec.makeMeasureSpec(shown ? list.getWidth() : 1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(left, top, left + list.getMeasuredWidth(), top + list.getMeasuredHeight());
    }

    /** The row at this adapter position, once the list has it (scrolled to it, as a finger would). */
    public static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            layOut(list);
            if (list.findViewHolderForAdapterPosition(position) == null && position < count(list)) {
                list.scrollToPosition(position);
                layOut(list);
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's rows as laid out now, in adapter order. */
    public static List<View> rows(RecyclerView list) {
        layOut(list);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) out.add(list.getLayoutManager().findViewByPosition(i));
        return out;
    }

    /** Every text shown in the row at this position. */
    public static String rowText(RecyclerView list, int position) {
        return String.join(" | ", texts(row(list, position)));
    }

    /** The texts of all rows, one entry per row (the rows as laid out now; one out of sight is scrolled to). */
    public static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            out.add(rows.get(i) != null ? String.join(" | ", texts(rows.get(i))) : rowText(list, i));
        }
        return out;
    }

    /** The names (of those known) the rows show, in order. */
    public static List<String> names(RecyclerView list, List<String> known) {
        List<String> out = new ArrayList<>();
        for (String row : rowTexts(list)) {
            String hit = null;
            for (String k : known) {
                if (row.contains(k) && (hit == null || k.length() > hit.length())) hit = k;
            }
            out.add(hit == null ? row : hit);
        }
        return out;
    }

    /** The position of the row whose view (textId) shows this text, once the list has it. */
    public static int positionOf(RecyclerView list, int textId, String text) {
        int[] found = {-1};
        waitFor(text + " in the list", () -> {
            List<View> rows = rows(list);
            for (int i = 0; i < rows.size(); i++) {
                TextView label = rows.get(i) == null ? null : rows.get(i).findViewById(textId);
                if (label != null && text.contentEquals(label.getText())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A finger tap on the row at this position (row clicks come from touches); a pause first, so two taps are no double tap. */
    public static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + Math.max(1, row.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
