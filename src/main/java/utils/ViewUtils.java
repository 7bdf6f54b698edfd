package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elrotia.user.mart.models.datamodels.StoreClosedResult;
import com.elrotia.user.mart.models.datamodels.StoreTime;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util.AppUtils;

/**
 * View helpers of the food, delivery and mart order screens: the shared progress dialog, toasts,
 * price and time texts and bitmaps for map markers. Dialogs and toasts are the ones of AppUtils,
 * so every screen shows the same progress dialog and messages.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    // ---- progress dialog -------------------------------------------------------------------

    public static void showProgressDialog(Context context, boolean cancelable) {
        AppUtils.showProgressDialog(context, cancelable);
    }

    /** Same as showProgressDialog. */
    public static void showLoading(Context context, boolean cancelable) {
        AppUtils.showProgressDialog(context, cancelable);
    }

    /** Same as showProgressDialog. */
    public static void showLoader(Context context, boolean cancelable) {
        AppUtils.showProgressDialog(context, cancelable);
    }

    public static void hideProgressDialog() {
        AppUtils.hideProgressDialog();
    }

    /** Same as hideProgressDialog. */
    public static void hideLoading() {
        AppUtils.hideProgressDialog();
    }

    /** Same as hideProgressDialog. */
    public static void hideLoader() {
        AppUtils.hideProgressDialog();
    }

    /** Same as hideProgressDialog. */
    public static void removeProgressDialog() {
        AppUtils.hideProgressDialog();
    }

    /** Same as hideProgressDialog. */
    public static void hideCustomProgressDialog() {
        AppUtils.hideProgressDialog();
    }

    // ---- messages --------------------------------------------------------------------------

    public static void showToast(String message, Context context) {
        AppUtils.showToast(message, context);
    }

    /** The text of string "error_code_<code>" (see AppUtils.showErrorToast). */
    public static void showErrorToast(int errorCode, Context context) {
        AppUtils.showErrorToast(errorCode, context);
    }

    /** A message the server sent with a failed answer. */
    public static void showErrorMessage(String message, Context context) {
        AppUtils.showErrorMessage(message, context);
    }

    public static void showAlert(String message, Context context) {
        AppUtils.showAlertMessage(message, context);
    }

    // ---- texts -----------------------------------------------------------------------------

    private static String fixed(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** Currency sign followed by the amount with two decimals: ("$", 12.5) gives "$12.50". */
    public static String formatPrice(String currency, double value) {
        return (currency == null ? "" : currency) + fixed(value, "0.00");
    }

    /** Prefix followed by the value as a whole number: ("", 24.6) gives "25". */
    public static String format(String prefix, double value) {
        return (prefix == null ? "" : prefix) + fixed(value, "0");
    }

    /** Two fixed decimals: 3 gives "3.00". */
    public static String formatDecimal(double value) {
        return fixed(value, "0.00");
    }

    /** Minutes as text: 35.2 gives "35 min", 95 gives "1 h 35 min". */
    public static String formatTime(double minutes) {
        long total = Math.round(minutes);
        if (total < 60) {
            return total + " min";
        }
        long hours = total / 60;
        long rest = total % 60;
        return rest == 0 ? hours + " h" : hours + " h " + rest + " min";
    }

    /**
     * The store's price level as the currency sign repeated priceRating times, followed by its
     * famous tags, each after " • ": (["Pizza"], 2, "$") gives "$$ • Pizza".
     */
    public static String buildPriceRatingAndTag(List<String> tags, int priceRating, String currency) {
        return AppUtils.joinWithBullets(tags == null ? new ArrayList<String>() : new ArrayList<>(tags), priceRating, currency);
    }

    /** Whether the store is closed at the server time (see AppUtils.getStoreClosedStatus). */
    public static StoreClosedResult checkStoreClosed(Context context, List<StoreTime> storeTimes, String serverTime,
                                                     String timeZoneId, boolean isScheduledStore, Calendar scheduledCalendar) {
        return AppUtils.getStoreClosedStatus(context, storeTimes, serverTime, timeZoneId, isScheduledStore, scheduledCalendar);
    }

    // ---- bitmaps ---------------------------------------------------------------------------

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return AppUtils.drawableToBitmap(drawable);
    }

    /** A drawable resource (vector or bitmap) drawn into a bitmap of its own size. */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        return AppUtils.getDrawableBitmap(context, drawableId);
    }
}
