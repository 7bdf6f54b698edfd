package listener;

/**
 * Told by OtpView when the last digit of the code has been typed. The implementing screen
 * (RegisterActivity) waits a moment for an SMS that may fill the code by itself, and otherwise
 * verifies what was typed.
 */
public interface OtpCompletionListener {

    void onOtpCompleted(String otp);
}
