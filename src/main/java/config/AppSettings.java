package config;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date and time chosen for a scheduled order, in the time zone of the order's city. The
 * pickers start at the current choice (or now) and do not offer past dates. The date and time
 * texts stay empty until the user picks them.
 */
public class AppSettings {

    /** Told after the user picks a date; the calendar holds the whole choice so far. */
    public interface DateSelectionListener {
        void onDateSelected(Calendar selectedDate);
    }

    /** Told after the user picks a time; the calendar holds the whole choice so far. */
    public interface TimeSelectionListener {
        void onTimeSelected(Calendar selectedTime);
    }

    private final TimeZone timeZone;
    private final Calendar selectedCalendar;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    private String selectedDate = "";
    private String selectedTime = "";

    /**
     * @param timeZoneId the city's time zone id (e.g. "Africa/Mogadishu"); empty or null uses the
     *                   device's zone, an unknown id gives GMT
     */
    public AppSettings(String timeZoneId) {
        timeZone = TextUtils.isEmpty(timeZoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId);
        selectedCalendar = Calendar.getInstance(timeZone);
        dateFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);
    }

    /** Opens a date picker from today on; the pick sets the date part and the date text. */
    public void openDatePicker(Context context, final DateSelectionListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            selectedCalendar.set(Calendar.YEAR, year);
            selectedCalendar.set(Calendar.MONTH, month);
            selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            selectedDate = dateFormat.format(selectedCalendar.getTime());
            if (listener != null) {
                listener.onDateSelected(selectedCalendar);
            }
        }, selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH));
        Calendar today = Calendar.getInstance(timeZone);
        dialog.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
        dialog.show();
    }

    /** Opens a time picker; the pick sets the hour and minute and the time text. */
    public void openTimePicker(Context context, final TimeSelectionListener listener) {
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedCalendar.set(Calendar.MINUTE, minute);
            selectedCalendar.set(Calendar.SECOND, 0);
            selectedCalendar.set(Calendar.MILLISECOND, 0);
            selectedTime = timeFormat.format(selectedCalendar.getTime());
            if (listener != null) {
                listener.onTimeSelected(selectedCalendar);
            }
        }, selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE), false);
        dialog.show();
    }

    /** Same as openDatePicker. */
    public void showDatePicker(Context context, DateSelectionListener listener) {
        openDatePicker(context, listener);
    }

    /** Same as openTimePicker. */
    public void showTimePicker(Context context, TimeSelectionListener listener) {
        openTimePicker(context, listener);
    }

    /** The picked date, e.g. "07 Mar 2024", or "" before a date is picked. */
    public String getSelectedDate() {
        return selectedDate;
    }

    /** The picked time, e.g. "04:30 PM", or "" before a time is picked. */
    public String getSelectedTime() {
        return selectedTime;
    }

    public String getScheduledDate() {
        return selectedDate;
    }

    public String getScheduledTime() {
        return selectedTime;
    }

    /** The choice so far in the city's time zone (now, for parts not picked yet). */
    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }
}
