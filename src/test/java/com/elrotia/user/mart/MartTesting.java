package com.elrotia.user.mart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.TestUsers;
import com.google.android.gms.maps.model.LatLng;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.LocationManager2;
import stub.BackendServer;
import stub.DataStore;

/**
 * Shared steps of the mart tests: a freshly seeded backend stand-in, a user signed in the way the
 * login does it, the phone's position, and waiting for / tapping what the screens show.
 */
final class MartTesting {

    /** Central Mogadishu (Bakaara / Hawl Wadaag), inside the served city. */
    static final LatLng HERE = new LatLng(2.0411, 45.3260);

    private MartTesting() {
    }

    static DataStore freshBackend() throws Exception {
        BackendServer.start(443);
        BackendServer.reset();
        return BackendServer.store();
    }

    /** Registers and signs in the phone through the login's own parser; returns the user. */
    static DataStore.User signIn(String phone, String firstName) throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), phone, firstName);
        return BackendServer.store().findUserByPhone(phone, "+252");
    }

    /** The phone's fix and address, as the location updates leave them, with location switched on. */
    static void locateAt(LatLng at) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationManager2 here = LocationManager2.getInstance();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        here.updateDeviceLocation(RuntimeEnvironment.getApplication(), fix);
        here.setLatLng(at);
        here.setAddress("Bakaara Market, Hawl Wadaag, Mogadishu");
        here.setCityName("Mogadishu");
        here.setCountry("Somalia");
        here.setCountryCode("SO");
        here.setTimezone("Africa/Mogadishu");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type)
                : intent.setClass(RuntimeEnvironment.getApplication(), type));
        return c.setup().get();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until nothing more arrives for a moment (answers that must not change the screen). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out so its rows exist as views. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
    }

    /** Every text shown in the row at this position. */
    static String rowText(RecyclerView list, int position) throws InterruptedException {
        waitFor("row " + position, () -> {
            // A row off the end of a sideways list is scrolled to, as a finger would.
            if (list.getLayoutManager() != null && list.getLayoutManager().canScrollHorizontally()) {
                list.scrollToPosition(position);
            }
            layOut(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        StringBuilder sb = new StringBuilder();
        texts(list.findViewHolderForAdapterPosition(position).itemView, sb);
        return sb.toString().trim();
    }

    /** The texts of all rows, one entry per row. */
    static List<String> rowTexts(RecyclerView list) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) out.add(rowText(list, i));
        return out;
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** A finger tap on the row at this adapter position (row clicks come from touches). */
    static void tapRow(RecyclerView list, int position) throws InterruptedException {
        rowText(list, position);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + Math.max(1, row.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags the range bar's thumbs to min and max the way a finger does (press on the thumb,
     * lift at the new place); the bar tells its listener when the finger lifts.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void dragRange(RangeSeekBar bar, int min, int max) throws Exception {
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        Field paddingField = RangeSeekBar.class.getDeclaredField("padding");
        paddingField.setAccessible(true);
        float padding = (Float) paddingField.get(bar);
        double lo = bar.getAbsoluteMinValue().doubleValue(), hi = bar.getAbsoluteMaxValue().doubleValue();
        float width = bar.getWidth() - 2 * padding;
        float y = bar.getHeight() / 2f;
        float fromMin = (float) (padding + (bar.getSelectedMinValue().doubleValue() - lo) / (hi - lo) * width);
        float fromMax = (float) (padding + (bar.getSelectedMaxValue().doubleValue() - lo) / (hi - lo) * width);
        // The value under the finger is truncated, so aim at the middle of the wanted unit.
        touch(bar, fromMax, (float) (padding + (max + 0.5 - lo) / (hi - lo) * width), y);
        touch(bar, fromMin, (float) (padding + (min + 0.5 - lo) / (hi - lo) * width), y);
    }

    private static void touch(View v, float downX, float upX, float y) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, downX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, (downX + upX) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_MOVE, upX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, upX, y, 0));
    }

    /** The latest dialog, once it shows. */
    static Dialog dialog() throws InterruptedException {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The names of the items the list shows, in order. */
    static List<String> names(RecyclerView list, List<String> known) throws InterruptedException {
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

    /** Waits until the activity starts this screen (other screens it starts on the way are passed over). */
    static Intent awaitStarted(Activity from, Class<?> expected) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next screen the activity started, or fails. */
    static Intent nextStarted(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got "
                    + (next == null ? "nothing" : next.getComponent()));
        }
        return next;
    }
}
