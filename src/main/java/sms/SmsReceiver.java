package sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.SmsListener;

/**
 * Receives the SMS Retriever broadcast (SmsRetriever.SMS_RETRIEVED_ACTION) that Play services
 * sends once a message carrying this app's hash arrives, and hands the message to the listener.
 * Registered at run time by the screen that started the retriever.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";
    /** A verification code is a run of 4 to 8 digits standing on its own. */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private final SmsListener listener;
    private final String appHash;

    /**
     * appHash is the 11-character hash the server puts at the end of the message; when it is
     * empty every retrieved message is passed on.
     */
    public SmsReceiver(SmsListener listener, String appHash) {
        this.listener = listener;
        this.appHash = appHash;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message != null && listener != null
                        && (TextUtils.isEmpty(appHash) || message.contains(appHash))) {
                    listener.onSmsReceived(message);
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                // The retriever waits five minutes; after that the code has to be typed.
                Log.d(TAG, "SMS retriever timed out");
                break;
            default:
                break;
        }
    }

    /**
     * The first run of 4 to 8 digits in the message, e.g. "Your code is 4821 FA+9qCX9VSu" gives
     * "4821"; "" when the message holds none.
     */
    public static String extractOtp(String message) {
        if (message == null) {
            return "";
        }
        Matcher matcher = OTP_PATTERN.matcher(message);
        return matcher.find() ? matcher.group(1) : "";
    }
}
