/*
 * Static helpers for the app's screens: number and text formatting, input checks, bitmap
 * conversion, device and network state, and toasts whose text comes from string resources named by
 * a prefix plus a code. One progress dialog and one error dialog live in static fields shared by
 * all callers. A show call made while the progress dialog is visible is ignored, and a second
 * error only updates the visible dialog's message. Lookups build a resource name such as
 * error_code_<code> and resolve it through getIdentifier at run time. getStoreClosedStatus uses a
 * store's weekly hours to decide whether it is closed at the current or a scheduled time, and what
 * re-open text to show. Many later methods are other names that forward to these.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.faras.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.elrotia.user.components.CustomCircularProgressView;
import com.elrotia.user.components.NotificationDialog;
import com.elrotia.user.mart.models.datamodels.DayTime;
import com.elrotia.user.mart.models.datamodels.StoreClosedResult;
import com.elrotia.user.mart.models.datamodels.StoreTime;
import androidx.appcompat.content.res.AppCompatResources;
import network.ResponseParser;
import adapters.NoOpCallback;
import listeners.ProgressCallback;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;
import androidx.appcompat.widget.AppCompatDrawableManager;

public class AppUtils {
    /**
     * Shared by every progress show and dismiss method; it stays set after dismissal, and a later
     * show replaces it once isShowing is false.
     */
    private static Dialog progressDialog;
    /**
     * The spinner view inside progressDialog; dismissProgressDialog only dismisses when this is
     * set too.
     */
    private static CustomCircularProgressView progressView;
    /**
     * Non-null while an error dialog exists; showErrorDialog reuses it while visible, and
     * dismissErrorDialog clears it on close.
     */
    public static NotificationDialog errorDialog;

    /**
     * Parses with Double.valueOf, so "1e3" and " 2.5 " count; "0", "-4" and text that is not a
     * number give false, and null throws NullPointerException from toString.
     */
    public static boolean isPositiveNumber(String str) {
        Double num;
        try {
            num = Double.valueOf(str.toString());
        } catch (NumberFormatException nfe) {
            return false;
        }
        if (num<=0) {
            return false;
        }
        return true;
    }

    /**
     * A fixed switch: every call returns false, so useAlternateLogo returns false as well.
     */
    public static boolean isDisabled() {
        return false;
    }

    /**
     * From API 28 it asks LocationManager directly; below that it reads the LOCATION_MODE secure
     * setting, where any mode but off, such as battery saving or high accuracy, counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /**
     * Uses the active NetworkInfo: no active network gives false, and a network that is still
     * connecting counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * True from API 24 on; API 23 itself gives false because the comparison is strict.
     */
    public static boolean isAboveMarshmallow() {
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M;
    }

    public static String formatHoursMinutes(double timeInHours) {
        long min = (long) (timeInHours*60);
        return (min / 3600) + " : " + ((min % 3600) / 60);
    }


    public static void openUrl(Context context, String url) {
        if (!URLUtil.isValidUrl(url)) {
            url = "http://" + url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(browserIntent);
        }
    }

    /**
     * Picks the drawable from the layout direction of the given context: right-to-left layouts get
     * the mirrored selector, others the default one; the view's previous background is replaced.
     */
    public static void setRoundBackground(Context mActivity, View viewObject) {
        int roundDrawable = R.drawable.selector_round_rect_shape_green;
        int layoutDirection = mActivity.getResources().getConfiguration().getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            roundDrawable = R.drawable.selector_round_rect_shape_red_mirror;
        }
        Drawable drawable = AppCompatResources.getDrawable(mActivity, roundDrawable);
        viewObject.setBackground(drawable);
    }


    /**
     * The dialog is full height, with a transparent background and no dimming, so only the spinner
     * shows over the screen. It returns early while the shared dialog is visible. context is cast
     * to Activity, and show runs only while that activity is not finishing, so the dialog is not
     * attached to a window that is going away.
     */
    public static void showProgressDialog(Context context, String message, boolean cancelable, final ProgressCallback progressCallback) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.circuler_progerss_bar_two);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressView = progressDialog.findViewById(R.id.ivProgressBarTwo);
        // The listener only writes each spinner event to the debug log under the tag CPV.
        progressView.setCallback(new NoOpCallback() {
            @Override
            public void onAnimationReset() {
                Log.d("CPV", "onAnimationReset");
            }

            @Override
            public void onProgressUpdate(float progress) {
                Log.d("CPV", "onProgressUpdate: " + progress);
            }

            @Override
            public void onProgressUpdateEnd(float progress) {
                Log.d("CPV", "onProgressUpdateEnd: " + progress);
            }

            @Override
            public void onModeChanged(boolean isIndeterminate) {
                Log.d("CPV", "onModeChanged: " + (isIndeterminate ? "indeterminate" : "determinate"));
            }
        });
        // The animation is started before the dialog is shown, so it is already running when the
        // dialog appears.
        progressView.start();

        progressDialog.setCancelable(cancelable);

        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().setAttributes(lp);
        progressDialog.getWindow().setDimAmount(0.0f);
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }


    /**
     * Unlike showProgressDialog, this does nothing when offline or when the activity is finishing,
     * and the context must be an AppCompatActivity. The checks run before a new dialog is built,
     * so a skipped call leaves the earlier dialog object in the shared field.
     */
    public static void showProgressDialogDefault(Context context, boolean cancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (!isNetworkAvailable(context)) {
            return;
        }

        if (((AppCompatActivity) context).isFinishing()) {
            return;
        }

        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.circuler_progerss_bar_two);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressView = progressDialog.findViewById(R.id.ivProgressBarTwo);
        progressView.start();

        progressDialog.setCancelable(cancelable);

        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().setAttributes(lp);
        progressDialog.getWindow().setDimAmount(0.0f);
        progressDialog.show();
    }

    /**
     * Same steps as showProgressDialogDefault, but it inflates the alternate spinner layout
     * circuler_progerss_bar_two_suuq into the same shared dialog and view fields.
     */
    public static void showAltProgressDialog(Context context, boolean cancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (!isNetworkAvailable(context)) {
            return;
        }

        if (((AppCompatActivity) context).isFinishing()) {
            return;
        }

        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.circuler_progerss_bar_two_suuq);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressView = progressDialog.findViewById(R.id.ivProgressBarTwo);
        progressView.start();

        progressDialog.setCancelable(cancelable);

        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().setAttributes(lp);
        progressDialog.getWindow().setDimAmount(0.0f);
        progressDialog.show();
    }



    /**
     * Looks up the string error_code_<errorCode>. getIdentifier returns 0 for a missing name, and
     * getString then throws Resources.NotFoundException out of this method, unlike the toast
     * variants, which catch it. A visible error dialog only gets the new message, so at most one
     * is shown; a newly built one also closes the progress dialog.
     */
    public static void showErrorDialog(String errorCode, Context context) {
        String errorName = "error_code_" + errorCode;
        String message;
        message = context.getResources().getString(context.getResources().getIdentifier(errorName,
                "string", context.getPackageName()));

        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.setMessage(message);
        } else {
            // onClose goes through dismissErrorDialog, so the field is cleared and the next error
            // builds a fresh dialog.
            errorDialog = new NotificationDialog(context, message) {
                @Override
                public void onClose() {
                    dismissErrorDialog();
                }
            };

            if (!errorDialog.isShowing()) {
                errorDialog.show();
                dismissProgressDialog();
            }
        }
    }

    /**
     * A missing string falls back to showing the resource name itself, so code 42 shows
     * "error_code_42", and the lookup failure is logged.
     */
    public static void showErrorByCode(int errorCode, Context context) {
        String errorName = "error_code_" + errorCode;
        String message;

        try {
            message = context.getResources().getString(context.getResources().getIdentifier(errorName,
                    "string", context.getPackageName()));
        } catch (Resources.NotFoundException e) {
            message = errorName;
            AppLogger.log("Utils", errorName);
            AppLogger.logError("Utils", e);
        }


        showToast(message, context);
    }

    public static void showErrorToast(String errorCode, Context context) {
        String errorName = "error_code_" + errorCode;
        String message;
        try {
            message = context.getResources().getString(context.getResources().getIdentifier(errorName,
                    "string", context.getPackageName()));
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            // Callers also pass a message text instead of a code: that text is shown as it is.
            message = TextUtils.isDigitsOnly(errorCode) ? errorName : errorCode;
            showToast(message, context);
            AppLogger.log("Utils", errorName);
        }
    }

    /**
     * Uses the http_error_ prefix, so code 404 looks up http_error_404. When no such string
     * exists, nothing is shown and the failure is only logged.
     */
    public static void showHttpErrorToast(int errorCode, Context context) {
        String errorName = "http_error_" + errorCode;
        String message;
        try {
            message = context.getResources().getString(context.getResources().getIdentifier(errorName,
                    "string", context.getPackageName()));
            showToast(message, context);
        } catch (Resources.NotFoundException e) {
            AppLogger.log("Utils", errorName);
            AppLogger.logError("Utils", e);
        }
    }

    /**
     * Same fallback as showErrorByCode, with the message_code_ prefix: a missing message_code_7
     * shows "message_code_7".
     */
    public static void showMessageByCode(int errorCode, Context context) {
        String errorName = "message_code_" + errorCode;
        String message;
        try {
            message = context.getResources().getString(context.getResources().getIdentifier(errorName,
                    "string", context.getPackageName()));
        } catch (Resources.NotFoundException e) {
            message = errorName;
            AppLogger.log("Utils", errorName);
            AppLogger.logError("Utils", e);
        }
        showToast(message, context);
    }

    /**
     * Unlike showMessageByCode, a missing string shows no toast; only the generic text_error
     * string is logged.
     */
    public static void showMessageToast(String errorCode, Context context) {
        String errorName = "message_code_" + errorCode;
        String message;
        try {
            message = context.getResources().getString(context.getResources().getIdentifier(errorName,
                    "string", context.getPackageName()));
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            AppLogger.log("Utils", context.getResources().getString(R.string.text_error));
        }
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Resolves unit_code_<unitCode> at run time; a code with no matching string makes getString
     * throw Resources.NotFoundException.
     */
    public static String getUnitName(Context context, int unitCode) {
        String unitName = "unit_code_" + unitCode;
        return context.getResources().getString(context.getResources().getIdentifier(unitName,
                "string", context.getPackageName()));

    }

    /**
     * Keeps at most the first two comma-separated parts. Text that starts with a digit keeps up to
     * two parts: "12,Main St,City" gives "12,Main St". Other text keeps one part when there are
     * exactly two, and two parts when there are three or more: "Main St,City" gives "Main St", and
     * "Main St, City, Country" gives "Main St, City". Empty input gives "".
     */
    public static String formatCommaList(String plainString) {

        String returnString = "";
        if (!plainString.isEmpty()) {
            String[] splitString = plainString.split(",");

            // Only the first character decides the numeric case: "1" parses, while "-" or a letter
            // throws and marks the text as non-numeric.
            String firstForStringTest = plainString.substring(0, 1);
            boolean isNumericString = true;
            try {
                Integer.valueOf(firstForStringTest);
            } catch (NumberFormatException e) {
                isNumericString = false;
            }

            int stringLength = 0;

            stringLength = splitString.length;
            AppLogger.log("StringLenth", stringLength + "");
            if (isNumericString) {
                if (stringLength == 1 || stringLength == 2) {
                    returnString = plainString;
                } else {
                    returnString = returnString + splitString[0] + "," + splitString[1];
                }
            } else {
                if (stringLength == 1) {
                    returnString = plainString;
                } else if (stringLength == 2) {
                    returnString = splitString[0];
                } else {
                    returnString = splitString[0] + "," + splitString[1];
                }
            }

        }

        // Trimming applies only to the ends of the joined result; the space after the kept comma
        // stays.
        return returnString.trim();
    }



    /**
     * Null or empty gives false. The pattern allows only ASCII letters and spaces, so accented
     * letters and digits fail, and a string of only spaces passes.
     */
    public static boolean isAlphabetic(String string) {
        if (string == null || string.length() == 0) return false;
        return Pattern.compile("[a-zA-Z ]*").matcher(string).matches();
    }

    /**
     * min must be an integer string, or Integer.valueOf throws NumberFormatException. The number
     * and the unit go on two lines, and "s" is appended to the unit for 2 or more, so "1" and "0"
     * stay singular.
     */
    public static String formatMinutesLabel(Context context, String min) {
        int minute = Integer.valueOf(min);
        String label = min + "\n" + context.getResources().getString(R.string.text_unit_min);

        if(minute >= 2) {
            label += "s";
        }

        return label;
    }

    /**
     * Renders the drawable at its intrinsic size onto an ARGB_8888 bitmap. A drawable with no
     * intrinsic size (width or height 0 or less) makes Bitmap.createBitmap throw, whereas
     * drawableToBitmap falls back to 1x1.
     */
    public static Bitmap getDrawableBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; with its default empty bounds the drawable would paint
        // nothing and the bitmap would stay blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * FLOOR rounds toward negative infinity and "#.##" drops trailing zeros: 1.239 gives "1.23",
     * 2.50 gives "2.5" and -1.231 gives "-1.24". The separator follows the default locale.
     */
    public static String formatTwoDecimalsFloor(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(value);
    }

    /**
     * Same as formatTwoDecimalsFloor, with three decimals: 1.2349 gives "1.234".
     */
    public static String formatThreeDecimalsFloor(double value) {
        DecimalFormat df = new DecimalFormat("#.###");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(value);
    }

    /**
     * UP rounds away from zero: 1.231 gives "1.24" and -1.231 gives "-1.24".
     */
    public static String formatTwoDecimalsUp(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.UP);
        return df.format(value);
    }

    /**
     * Form-encodes as UTF-8, so a space becomes "+" and "&" becomes "%26": "a b&c" gives
     * "a+b%26c". Null is returned only when the charset lookup fails.
     */
    public static String urlEncode(String value) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError("URI ENCODE", e);
        }
        return encoded;
    }

    /**
     * Returns how many columns of columnWidthDp fit across the screen, rounded half up. For
     * example 411dp / 180 = 2.28 gives 2. columnWidthDp 0 yields Integer.MAX_VALUE.
     */
    public static int getFittingColumnCount(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts the pixel width to dp: 1080 px at density 2.625 is about 411 dp.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        double noOfColumn = screenWidthDp / columnWidthDp;

        return (int) (noOfColumn + 0.5);
    }


    /**
     * The result's re-open text starts as the text_open string. The time checked is either the
     * scheduled time or the server time in currentTimeString. Only the first StoreTime entry whose
     * day matches is used, and a day with no entry counts as open. If currentTimeString fails to
     * parse, the result is returned as built so far, without setStoreClosed being called.
     */
    public static StoreClosedResult getStoreClosedStatus(Context context, List<StoreTime> storeTimeList, String currentTimeString, String timeZoneId, boolean isScheduledStore, Calendar scheduledCalendar) {
        StoreClosedResult storeClosedResult = new StoreClosedResult();
        storeClosedResult.setReOpenAt(context.getResources().getString(R.string.text_open));

        try {
            boolean closedStatus = false;
            String reopenTime = "";

            Calendar currentStoreTime = Calendar.getInstance();
            // Copies the date, hour and minute from scheduledCalendar onto the current instant;
            // the year is not copied, and seconds are set to 0.
            if (isScheduledStore) {
                currentStoreTime.set(Calendar.DAY_OF_MONTH, scheduledCalendar.get(Calendar.DAY_OF_MONTH));
                currentStoreTime.set(Calendar.DAY_OF_YEAR, scheduledCalendar.get(Calendar.DAY_OF_YEAR));
                currentStoreTime.set(Calendar.MONTH, scheduledCalendar.get(Calendar.MONTH));
                currentStoreTime.set(Calendar.HOUR_OF_DAY, scheduledCalendar.get(Calendar.HOUR_OF_DAY));
                currentStoreTime.set(Calendar.MINUTE, scheduledCalendar.get(Calendar.MINUTE));
                currentStoreTime.set(Calendar.SECOND, 0);
            } else {
                // Parses the server time as UTC on the shared ISO formatter, whose zone is UTC
                // for every other user of it too.
                ResponseParser.getInstance().isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The parsed instant goes into a Calendar in the device's default zone, so the
                // weekday and hours compared below are local, not UTC.
                Date syncTime = ResponseParser.getInstance().isoDateFormat.parse(currentTimeString);
                currentStoreTime.setTimeInMillis(syncTime.getTime());
            }


            // Calendar numbers Sunday 1 to Saturday 7, so currentDay runs from 0 (Sunday) to 6
            // (Saturday), the scale that StoreTime.getDay is compared on.
            int currentDay = (currentStoreTime.get(Calendar.DAY_OF_WEEK) - 1);

            for (StoreTime storeTime : storeTimeList) {
                if (storeTime.getDay() == currentDay) {

                    if (storeTime.isStoreOpenFullTime()) {
                        // Handle as open for whole day
                        break;
                    }

                    if (!storeTime.isStoreOpen() || storeTime.getDayTime().isEmpty()) {
                        closedStatus = true;
                        break;
                    }

                    try {
                        Log.d("sss88-", new Gson().toJson(storeTime.getDayTime()));
                        for (DayTime dayTime : storeTime.getDayTime()) {
                            String storeOpenTime = dayTime.getStoreOpenTime();
                            String storeCloseTime = dayTime.getStoreCloseTime();


                            // Times are "HH:mm" strings: "09:30" gives hour 9 and minute 30. Both
                            // times are placed on the date being checked, so a slot can count as
                            // open only if its close time is later than its open time on that same
                            // day.
                            String[] openingTimeParts = storeOpenTime.split(":");
                            String[] closingTimeParts = storeCloseTime.split(":");

                            Calendar storeOpenningCalendar = Calendar.getInstance();
                            storeOpenningCalendar.setTimeInMillis(currentStoreTime.getTimeInMillis());
                            storeOpenningCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(openingTimeParts[0]));
                            storeOpenningCalendar.set(Calendar.MINUTE, Integer.valueOf(openingTimeParts[1]));
                            storeOpenningCalendar.set(Calendar.SECOND, 0);

                            Calendar storeCloseCalendar = Calendar.getInstance();
                            storeCloseCalendar.setTimeInMillis(currentStoreTime.getTimeInMillis());
                            storeCloseCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(closingTimeParts[0]));
                            storeCloseCalendar.set(Calendar.MINUTE, Integer.valueOf(closingTimeParts[1]));
                            storeCloseCalendar.set(Calendar.SECOND, 0);

                            // Both bounds are strict. Example with slots 09:00-13:00 and
                            // 16:00-22:00 at 14:30: the first slot fails and 14:30 is past 09:00;
                            // the second fails and 14:30 is before 16:00, so reopenTime becomes
                            // 16:00 on that date and the store is reported closed.
                            if (currentStoreTime.after(storeOpenningCalendar) && currentStoreTime.before(storeCloseCalendar)) {
                                // Store is open. So exit from the loop with success open message
                                closedStatus = false;
                                break;
                            } else {
                                // Store Closed for this dayTime. Continue the loop to check next dayTime
                                closedStatus = true;

                                // Only an opening still ahead of the checked time sets reopenTime.
                                // At 23:00, with the slots above, neither slot qualifies, so
                                // reopenTime stays empty and the closed-on text is used instead.
                                if (currentStoreTime.before(storeOpenningCalendar) && TextUtils.isEmpty(reopenTime)) {
                                    // The next opening of the day is this dayTime
                                    reopenTime = ResponseParser.getInstance().dateTimeFormat.format(
                                            storeOpenningCalendar.getTimeInMillis());
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Only the first entry for the current day is checked
                    break;
                }
            }

            storeClosedResult.setStoreClosed(closedStatus);

            if (closedStatus) {
                String mReopenTime;

                if(TextUtils.isEmpty(reopenTime)) {

                    // Both dates go through the same dateFormat, so the device's current date is
                    // compared with the checked date. A match gives the closed-on text plus
                    // text_today; otherwise it uses the weekday's long name in the default locale,
                    // such as Friday.
                    String currentDate= ResponseParser.getInstance().dateFormat.format(new Date());
                    String dateToTime= ResponseParser.getInstance().dateFormat.format(currentStoreTime.getTime());
                    if (currentDate.equals(dateToTime)) {
                        mReopenTime = context.getResources().getString(R.string.text_store_closed_on) + " "
                                + context.getResources().getString(R.string.text_today);
                    }else{
                        mReopenTime = context.getResources().getString(R.string.text_store_closed_on) + " "
                                + currentStoreTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    }

                }else{
                    mReopenTime = context.getResources().getString(R.string.text_reopen_at) + " " + reopenTime;
                }

                storeClosedResult.setReOpenAt(mReopenTime);
            }
        } catch (ParseException e) {
        }

        return storeClosedResult;
    }


    /**
     * Clears the field only when the dialog was showing; a dialog that is no longer visible keeps
     * its reference, and showErrorDialog still builds a new one because it checks isShowing.
     */
    private static void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Encodes at JPEG quality 100, which drops any alpha channel, then applies Base64 with the
     * URL-safe alphabet ("-" and "_" in place of "+" and "/"). Without the NO_WRAP flag the output
     * keeps padding and a line break every 76 characters.
     */
    public static String bitmapToBase64(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        return Base64.encodeToString(byteArray, Base64.URL_SAFE);
    }

    /* Converting Dp to Pixel */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // applyDimension multiplies by the display density and the cast truncates: 10 dp at
        // density 2.625 is 26.25 and gives 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }



    /**
     * A BitmapDrawable that holds a bitmap returns that same bitmap object, so changes to it show
     * in the drawable. Any other drawable is drawn onto a new bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        else if (drawable instanceof BitmapDrawable) {
            //if bitmap not null return bitmap
            if(((BitmapDrawable)drawable).getBitmap() != null){
                return ((BitmapDrawable)drawable).getBitmap();
            }
        }

        // else creating bitmap from vectordrawabled
        Bitmap bitmap;
        //return empty bitmap if drawable is empty
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // A ColorDrawable, for example, reports -1 for both sizes and is drawn into a 1x1
            // bitmap.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isValidEmail(String string) {
        if (string == null || string.length() == 0) return false;
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" +
                "(\\.[A-Za-z]{2,})$").matcher(string).matches();
    }

    /**
     * Always gives one decimal in the default locale's format: 3 gives "3.0", and a locale with a
     * decimal comma gives "3,0".
     */
    public static String formatOneDecimal(double value) {
        return String.format("%.1f", value);
    }

    /**
     * Up to one decimal, with HALF_EVEN rounding, the DecimalFormat default: 3.0 gives "3" and
     * 2.25 gives "2.2".
     */
    public static String formatOneDecimalHash(double value) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(value);
    }

    /**
     * Up to two decimals, with HALF_EVEN rounding and trailing zeros dropped: 2.50 gives "2.5" and
     * 1.125 gives "1.12".
     */
    public static String formatTwoDecimals(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value);
    }

    /**
     * Rounds to a whole number with HALF_EVEN: 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatWhole(double value) {
        DecimalFormat df = new DecimalFormat("#");
        return df.format(value);
    }

    /**
     * Same pattern and rounding as formatWhole.
     */
    public static String formatWholeNumber(double value) {
        DecimalFormat df = new DecimalFormat("#");
        return df.format(value);
    }

    /**
     * FROM_HTML_MODE_LEGACY keeps the block spacing of the older one-argument Html.fromHtml, which
     * is used below API 24.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Each of the 20 characters is drawn independently from the 62 letters and digits, with a new
     * java.util.Random for each call.
     */
    public static String randomAlphanumeric() {
        char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        StringBuilder sb = new StringBuilder(20);
        Random random = new Random();
        for (int i = 0; i < 20; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        String output = sb.toString();
        return output;
    }

    /**
     * The 11 to 13 check comes first, so those numbers take "th" instead of following their last
     * digit. Other numbers go by the last digit: 1 gives "1st", 22 gives "22nd", 23 gives "23rd"
     * and 30 gives "30th".
     */
    public static String ordinalSuffix(int number){
        String numberSuffix;
        if (number >= 11 && number <= 13) {
            numberSuffix = number + "th";

        }else {

            switch (number % 10) {

                case 1:
                    numberSuffix = number + "st";
                    break;
                case 2:
                    numberSuffix = number + "nd";
                    break;
                case 3:
                    numberSuffix = number + "rd";
                    break;
                default:
                    numberSuffix = number + "th";
                    break;
            }
        }
        return numberSuffix;
    }


    /**
     * Same choice of suffix as ordinalSuffix, but the suffix text comes from the st, nd, rd and th
     * string resources, so it follows the app language.
     */
    public static String ordinalSuffixLocalized(Context context, int number){
        String numberSuffix;
        if (number >= 11 && number <= 13) {
            numberSuffix = number + context.getResources().getString(R.string.th);

        }else {

            switch (number % 10) {

                case 1:
                    numberSuffix = number + context.getResources().getString(R.string.st);
                    break;
                case 2:
                    numberSuffix = number + context.getResources().getString(R.string.nd);
                    break;
                case 3:
                    numberSuffix = number + context.getResources().getString(R.string.rd);
                    break;
                default:
                    numberSuffix = number + context.getResources().getString(R.string.th);
                    break;
            }
        }
        return numberSuffix;
    }


    /**
     * Location.distanceTo gives metres; the result is in miles when isImperial is set and in
     * kilometres otherwise, so 1000 m gives 0.621371 or 1.0.
     */
    public static double distanceBetween(LatLng latLng1, LatLng latLng2, boolean isImperial) {
        Location l1 = new Location("Start");
        l1.setLatitude(latLng1.latitude);
        l1.setLongitude(latLng1.longitude);

        Location l2 = new Location("End");
        l2.setLatitude(latLng2.latitude);
        l2.setLongitude(latLng2.longitude);
        double distance = l1.distanceTo(l2);

        if (isImperial) {
            return (distance * 0.000621371);
        }

        return (distance * 0.001);
    }


    /**
     * Starts with the symbol repeated selected times, then adds " • " before each choice: choices
     * A and B, with selected 2 and symbol "$", give "$$ • A • B". A selected of zero or less adds
     * no prefix.
     */
    public static String joinWithBullets(ArrayList<String> choices, int selected, String constantSymbol) {
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < selected; i++) {
            result.append(constantSymbol);
        }
        for (String d : choices) {
            result.append(" \u2022 " + d);
        }

        return result.toString();
    }

    /**
     * Reads the default zone on each call, so it follows the device's current setting, and logs
     * the id.
     */
    public static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        String timeZoneName = tz.getID();
        AppLogger.log("TimeZoneName", timeZoneName);
        return timeZoneName;
    }

    /**
     * Dismisses only when both shared fields are set, and the fields keep their values afterwards.
     * Any exception from dismiss, for example when the dialog's window is already gone, is logged
     * instead of thrown.
     */
    public static void dismissProgressDialog()
    {
        try {
            if((progressDialog != null) && (progressView != null) )
            {
            progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            AppLogger.logError("Utils", e);
        }
    }

    /**
     * The window token comes from the focused view, so with nothing focused there is no window to
     * hide the keyboard from, and the call does nothing.
     */
    public static void hideKeyboard(AppCompatActivity mActivity) {
        if (mActivity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    // ----- Progress dialog: other names callers use for the shared dialog -----

    /**
     * Shows the shared progress dialog with no message and no callback, online or not. The
     * context must be an Activity, as for showProgressDialog(Context, String, boolean,
     * ProgressCallback).
     */
    public static void showProgressDialog(Context context, boolean cancelable) {
        showProgressDialog(context, "", cancelable, null);
    }

    /** Same as showProgressDialog(Context, boolean). */
    public static void showCustomProgressDialog(Context context, boolean cancelable) {
        showProgressDialog(context, "", cancelable, null);
    }

    /** Same as showProgressDialog(Context, String, boolean, ProgressCallback). */
    public static void showCustomProgressDialog(Context context, String message, boolean cancelable, ProgressCallback progressCallback) {
        showProgressDialog(context, message, cancelable, progressCallback);
    }

    /** Same as showProgressDialog(Context, boolean). */
    public static void showLoadingDialog(Context context, boolean cancelable) {
        showProgressDialog(context, "", cancelable, null);
    }

    /** Dismisses the shared progress dialog (see dismissProgressDialog). */
    public static void hideProgressDialog() {
        dismissProgressDialog();
    }

    /** Dismisses the shared progress dialog (see dismissProgressDialog). */
    public static void removeProgressDialog() {
        dismissProgressDialog();
    }

    /** Dismisses the shared progress dialog (see dismissProgressDialog). */
    public static void removeCustomProgressDialog() {
        dismissProgressDialog();
    }

    /** Dismisses the shared progress dialog (see dismissProgressDialog). */
    public static void hideCustomProgressDialog() {
        dismissProgressDialog();
    }

    /**
     * Called when a server answer reports failure: the progress dialog that waited for it is
     * dismissed.
     */
    public static void handleRequestFailure() {
        dismissProgressDialog();
    }

    // ----- Messages: plain text shown as a short toast -----

    public static void showMessage(String message, Context context) {
        // This method and the other plain-text methods in this section show the text as is, with
        // no resource lookup.
        showToast(message, context);
    }

    public static void showMessageByText(String message, Context context) {
        showToast(message, context);
    }

    public static void showInfoMessage(String message, Context context) {
        showToast(message, context);
    }

    public static void showAlertMessage(String message, Context context) {
        showToast(message, context);
    }

    public static void showErrorAlert(String message, Context context) {
        showToast(message, context);
    }

    public static void showErrorMessage(String message, Context context) {
        showToast(message, context);
    }

    /** The text of string "error_code_<code>" (see showErrorByCode). */
    public static void showErrorMessage(int errorCode, Context context) {
        showErrorByCode(errorCode, context);
    }

    /** The text of string "message_code_<code>" (see showMessageByCode). */
    public static void showMessageToast(int messageCode, Context context) {
        showMessageByCode(messageCode, context);
    }

    /** Same as showErrorToast(String, Context), for codes kept as numbers. */
    public static void showErrorToast(int errorCode, Context context) {
        showErrorToast(String.valueOf(errorCode), context);
    }

    /**
     * This method and the next three pass the text straight to showToast, unchanged.
     */
    public static void showServerMessage(String message, Context context) {
        showToast(message, context);
    }

    public static void showResponseMessage(String message, Context context) {
        showToast(message, context);
    }

    public static void showWarningToast(String message, Context context) {
        showToast(message, context);
    }

    public static void showContactEmptyToast(String message, Context context) {
        showToast(message, context);
    }

    /** Same as showErrorToast: the text of string "error_code_<code>". */
    public static void showErrorCodeToast(String errorCode, Context context) {
        showErrorToast(errorCode, context);
    }

    // ----- Device, network and platform -----

    /** Same as isNetworkAvailable. */
    public static boolean isInternetConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** The device's Settings.Secure.ANDROID_ID. */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Same as getAndroidId. */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /** Same as getTimeZoneId: the default time zone's id, e.g. "Africa/Mogadishu". */
    public static String getTimeZone() {
        return getTimeZoneId();
    }

    /** From API 24 a file Uri may not leave the app, so a content Uri from FileProvider is used. */
    public static boolean shouldUseFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Same switch as isDisabled: true selects the alternate brand logo. */
    public static boolean useAlternateLogo() {
        return isDisabled();
    }

    /** Gives a tag label the rounded background (see setRoundBackground). */
    public static void styleTagText(Context context, View tagView) {
        setRoundBackground(context, tagView);
    }

    // ----- Text checks and encodings -----

    /** Same rules as isAlphabetic: ASCII letters and spaces, not empty. */
    public static boolean isValidName(String name) {
        return isAlphabetic(name);
    }

    /** True for text that parses as a number greater than 0. Null returns false. */
    public static boolean isValidAmount(String amount) {
        return amount != null && isPositiveNumber(amount);
    }

    /** Same as bitmapToBase64 (JPEG, URL-safe Base64). */
    public static String encodeBitmap(Bitmap bitmap) {
        return bitmapToBase64(bitmap);
    }

    /** Same as urlEncode, for an address put in a geocoding URL. */
    public static String encodeAddress(String address) {
        return urlEncode(address);
    }

    /** Same as urlEncode. */
    public static String encodeUrlParameter(String value) {
        return urlEncode(value);
    }

    /** The short form of an address (see formatCommaList). */
    public static String shortenAddress(String address) {
        return formatCommaList(address);
    }

    /** The short form of an address (see formatCommaList). */
    public static String formatAddress(String address) {
        return formatCommaList(address);
    }

    /** The short form of an address (see formatCommaList). */
    public static String getShortAddress(String address) {
        return formatCommaList(address);
    }

    /** 20 random letters and digits (see randomAlphanumeric), used as a new cart token. */
    public static String generateToken() {
        return randomAlphanumeric();
    }

    /** 20 random letters and digits (see randomAlphanumeric), used as a new cart token. */
    public static String generateUniqueId() {
        return randomAlphanumeric();
    }

    // ----- Number and label formats -----

    /** Formats with a DecimalFormat pattern, a dot as separator and HALF_UP rounding. */
    private static String formatFixed(double value, String pattern) {
        // Locale.US symbols keep a dot as the separator whatever the device language, and HALF_UP
        // rounds halves away from zero: 2.5 with pattern "0" gives "3", where formatWhole's
        // HALF_EVEN gives "2".
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    /** Two fixed decimals with a dot, so the text parses back with Double.parseDouble. */
    public static String formatDecimal(double value) {
        return formatFixed(value, "0.00");
    }

    /** A price with two fixed decimals: 12.5 gives "12.50". */
    public static String formatPrice(double value) {
        return formatFixed(value, "0.00");
    }

    /** An amount with two fixed decimals: 12.5 gives "12.50". */
    public static String formatAmount(double value) {
        return formatFixed(value, "0.00");
    }

    /** Up to two decimals, trailing zeros dropped: 12.50 gives "12.5", 3.0 gives "3". */
    public static String formatNumber(double value) {
        return formatFixed(value, "#.##");
    }

    /** A percentage as a whole number: 12.6 gives "13". */
    public static String formatPercent(double value) {
        return formatFixed(value, "0");
    }

    /** A rating with one decimal: 4 gives "4.0", 4.25 gives "4.3". */
    public static String formatRating(double value) {
        return formatFixed(value, "0.0");
    }

    /** A distance with up to two decimals: 1.5 gives "1.5". */
    public static String formatDistance(double value) {
        return formatFixed(value, "#.##");
    }

    /** Points as a whole number: 120.4 gives "120". */
    public static String formatPoints(double value) {
        return formatFixed(value, "0");
    }

    /** Minutes as a whole number and "min": 35.2 gives "35 min". */
    public static String formatMinutes(double minutes) {
        return formatFixed(minutes, "0") + " min";
    }

    /** The name of a distance unit code (see getUnitName). */
    public static String getDistanceUnit(Context context, int unit) {
        return getUnitName(context, unit);
    }

    /**
     * The part of the day an hour (0-23) falls in: 5-11 "Morning", 12-16 "Afternoon", 17-20
     * "Evening", else "Night".
     */
    public static String formatDatePart(Context context, int hourOfDay) {
        // Hours outside 0-23 also fall through to "Night", as do 21-23 and 0-4; the words are
        // fixed English text, not string resources.
        if (hourOfDay >= 5 && hourOfDay < 12) {
            return "Morning";
        } else if (hourOfDay >= 12 && hourOfDay < 17) {
            return "Afternoon";
        } else if (hourOfDay >= 17 && hourOfDay < 21) {
            return "Evening";
        }
        return "Night";
    }

    /** The localized ordinal of a day of the month, e.g. 7 gives "7th" (see ordinalSuffixLocalized). */
    public static String handleScheduledTripDay(Context context, int dayOfMonth) {
        return ordinalSuffixLocalized(context, dayOfMonth);
    }
}
