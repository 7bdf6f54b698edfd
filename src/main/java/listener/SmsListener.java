package listener;

/**
 * Told by sms.SmsReceiver when the SMS Retriever delivers the verification message meant for
 * this app. messageText is the whole message; SmsReceiver.extractOtp takes the code out of it.
 */
public interface SmsListener {

    void onSmsReceived(String messageText);
}
