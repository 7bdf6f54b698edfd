/*
 * Gson target for a one-time-code reply: a success flag, separate codes for SMS and email, a
 * numeric message and an error code. Both codes are held as strings, so a value sent as a JSON
 * string keeps any leading zeros.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class OtpResponse {

    @Expose
    @SerializedName("success")
    private boolean success;

    /**
     * Null when the key is absent, for example when no SMS code is sent.
     */
    @Expose
    @SerializedName("otp_for_sms")
    private String otpForSms;

    @Expose
    @SerializedName("otp_for_email")
    private String otpForEmail;

    /**
     * Declared int, so non-numeric text in "message" makes Gson throw.
     */
    @Expose
    @SerializedName("message")
    private int message;

    /**
     * Reads as 0 when absent.
     */
    @Expose
    @SerializedName("error_code")
    private int errorCode;

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getMessage() {
        return this.message;
    }

    public String getOtpForEmail() {
        return otpForEmail;
    }

    public String getOtpForSms() {
        return otpForSms;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setOtpForEmail(String otpForEmail) {
        this.otpForEmail = otpForEmail;
    }

    public void setOtpForSms( String otpForSms) {
        this.otpForSms = otpForSms;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
