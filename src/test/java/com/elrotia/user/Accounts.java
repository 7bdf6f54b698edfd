package com.elrotia.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import network.ResponseParser;
import stub.BackendServer;
import stub.DataStore;

/**
 * Shared steps of the account, wallet and rewards tests: a fresh backend stand-in, a user signed
 * in the way RegisterActivity does it, finished trips, and waiting for the app's answers.
 */
final class Accounts {

    static final String DIAL_CODE = "+252";

    private Accounts() {
    }

    /** The stand-in up with freshly seeded data. */
    static DataStore freshBackend() throws Exception {
        BackendServer.start(443);
        BackendServer.reset();
        return BackendServer.store();
    }

    /**
     * Registers the phone as RegisterActivity does (verification sends a code, userregister with
     * that code) and keeps the answer in the app's session through the login's own parser.
     */
    static DataStore.User signIn(String phone, String firstName) throws Exception {
        post("verification", new JSONObject().put("phone", phone).put("country_phone_code", DIAL_CODE));
        String code = BackendServer.lastCode(phone);
        String answer = post("userregister", new JSONObject().put("phone", phone).put("country_phone_code", DIAL_CODE)
                .put("first_name", firstName).put("last_name", "Tester").put("otp", code)
                .put("device_type", "android").put("login_by", "manual"));
        ResponseParser parser = ResponseParser.getInstance();
        parser.init(RuntimeEnvironment.getApplication());
        assertTrue("sign-in answer kept: " + answer, parser.parseLoginResponse(answer, 2));
        return BackendServer.store().findUserByPhone(phone, DIAL_CODE);
    }

    /** Another registered user, who does not sign in on this device. */
    static DataStore.User otherUser(String phone, String firstName) throws Exception {
        post("verification", new JSONObject().put("phone", phone).put("country_phone_code", DIAL_CODE));
        post("userregister", new JSONObject().put("phone", phone).put("country_phone_code", DIAL_CODE)
                .put("first_name", firstName).put("last_name", "Friend").put("otp", BackendServer.lastCode(phone)));
        return BackendServer.store().findUserByPhone(phone, DIAL_CODE);
    }

    /** The user finishes n rides (the drivers' side of each trip played on the stand-in). */
    static void finishTrips(DataStore.User u, int n) {
        DataStore store = BackendServer.store();
        for (int i = 0; i < n; i++) {
            DataStore.Trip t = store.requestTrip(u, "type-economy", new double[]{2.0302, 45.3141}, "KM4",
                    new double[]{2.0450, 45.3235}, "Hodan", 1);
            store.advanceTrip(t.id, 6);
            store.advanceTrip(t.id, 9);
        }
    }

    /** POSTs a JSON body to the stand-in's endpoint and returns the answer's text. */
    static String post(String endpoint, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from a background thread). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The newest dialog, once it is showing and is of this type. */
    static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        waitFor("a " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** A finger tap on the recycler's row at this adapter position (row clicks come from touches). */
    static void tapRow(RecyclerView list, int position) throws InterruptedException {
        waitFor("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + Math.max(1, row.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
