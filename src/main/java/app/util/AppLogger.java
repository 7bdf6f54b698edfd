package app.util;

import android.util.Log;

/**
 * The app's one logger: static wrappers over android.util.Log. Callers pass a tag and a message,
 * or only a message (logged under DEFAULT_TAG). A message that is a Throwable is written with its
 * stack trace; any other object is written through String.valueOf, so null prints "null".
 */
public class AppLogger {

    /** Tag used by the one-argument forms. */
    public static final String DEFAULT_TAG = "Elrotia";

    /** Set to false to silence every level below error. */
    public static boolean enabled = true;

    private AppLogger() {
    }

    /**
     * Writes one line at the given priority. A Throwable message is logged with its stack trace
     * (Log.getStackTraceString) after its toString.
     */
    private static void write(int priority, Object tag, Object message) {
        if (!enabled && priority < Log.ERROR) {
            return;
        }
        String t = tag == null ? DEFAULT_TAG : String.valueOf(tag);
        String text;
        if (message instanceof Throwable) {
            text = message + "\n" + Log.getStackTraceString((Throwable) message);
        } else {
            text = String.valueOf(message);
        }
        Log.println(priority, t, text);
    }

    // Debug level.

    public static void log(String tag, Object message) {
        write(Log.DEBUG, tag, message);
    }

    public static void log(Object message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void logDebug(String tag, Object message) {
        write(Log.DEBUG, tag, message);
    }

    public static void logDebug(Object message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void debug(String tag, Object message) {
        write(Log.DEBUG, tag, message);
    }

    public static void debug(Object message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void logResponse(String tag, Object response) {
        write(Log.DEBUG, tag, response);
    }

    public static void logData(String tag, Object data) {
        write(Log.DEBUG, tag, data);
    }

    public static void logEvent(String tag, Object event) {
        write(Log.DEBUG, tag, event);
    }

    public static void logWithTag(String tag, Object message) {
        write(Log.DEBUG, tag, message);
    }

    public static void logMessage(Object message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    // Verbose level (plain prints).

    public static void print(Object message) {
        write(Log.VERBOSE, DEFAULT_TAG, message);
    }

    public static void printLog(String tag, Object message) {
        write(Log.VERBOSE, tag, message);
    }

    // Info level.

    public static void logInfo(String tag, Object message) {
        write(Log.INFO, tag, message);
    }

    public static void logInfo(Object message) {
        write(Log.INFO, DEFAULT_TAG, message);
    }

    public static void info(String tag, Object message) {
        write(Log.INFO, tag, message);
    }

    public static void info(Object message) {
        write(Log.INFO, DEFAULT_TAG, message);
    }

    // Warning level.

    public static void logWarning(String tag, Object message) {
        write(Log.WARN, tag, message);
    }

    public static void logWarning(Object message) {
        write(Log.WARN, DEFAULT_TAG, message);
    }

    public static void warn(Object message) {
        write(Log.WARN, DEFAULT_TAG, message);
    }

    // Error level: messages, and caught exceptions with their stack traces.

    public static void logError(String tag, Object message) {
        write(Log.ERROR, tag, message);
    }

    public static void logError(Object message) {
        write(Log.ERROR, DEFAULT_TAG, message);
    }

    public static void logErrorMessage(Object message) {
        write(Log.ERROR, DEFAULT_TAG, message);
    }

    public static void error(String tag, Object message) {
        write(Log.ERROR, tag, message);
    }

    public static void error(Object message) {
        write(Log.ERROR, DEFAULT_TAG, message);
    }

    public static void logException(String tag, Object throwable) {
        write(Log.ERROR, tag, throwable);
    }

    public static void logException(Object throwable) {
        write(Log.ERROR, DEFAULT_TAG, throwable);
    }

    public static void handleException(String tag, Object throwable) {
        write(Log.ERROR, tag, throwable);
    }

    public static void handleThrowable(String tag, Object throwable) {
        write(Log.ERROR, tag, throwable);
    }

    public static void logThrowable(String tag, Object throwable) {
        write(Log.ERROR, tag, throwable);
    }

    public static void logHandledException(String tag, Object throwable) {
        write(Log.ERROR, tag, throwable);
    }

    public static void logFailure(String tag, Object throwable) {
        write(Log.ERROR, tag, throwable);
    }
}
