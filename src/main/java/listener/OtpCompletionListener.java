package listener;

/**
 * Told by OtpView when the last digit of the code has been typed. The name of the method is the
 * one the implementing screen (RegisterActivity) declares: it waits a moment for an SMS that may
 * fill the code by itself, and otherwise verifies what was typed.
 */
public interface OtpCompletionListener {

    void onOtpTimeout(String otp);
}
