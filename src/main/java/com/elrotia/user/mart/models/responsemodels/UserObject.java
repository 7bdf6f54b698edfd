/*
 * Parses a user reply: the User, a token string, the wallet balance as a float, the minimum and
 * maximum phone-number lengths, a success flag and numeric message and error codes. Every field
 * has @Expose, so all are read under a Gson that requires it. Missing keys leave numbers at 0, the
 * flag false and the objects null.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.User;

@Keep
public class UserObject {

    /**
     * A float holds about seven significant digits, so a balance of 123456.78 reads back as
     * 123456.78125.
     */
    @Expose
    @SerializedName("wallet")
    private float wallet;

    /**
     * The JSON key spells out maximum_phone_number_length while the field is shortened; both
     * limits are 0 if their keys are absent.
     */
    @Expose
    @SerializedName("maximum_phone_number_length")
    private int maxPhoneNumberLength;

    @Expose
    @SerializedName("minimum_phone_number_length")
    private int minPhoneNumberLength;

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("message")
    private int message;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    /**
     * Null when the key is missing.
     */
    @Expose
    @SerializedName("token")
    private String token;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMaxPhoneNumberLength() {
        return maxPhoneNumberLength;
    }

    public int getMessage() {
        return message;
    }

    public int getMinPhoneNumberLength() {
        return minPhoneNumberLength;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public float getWallet() {
        return wallet;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMaxPhoneNumberLength(int maxPhoneNumberLength) {
        this.maxPhoneNumberLength = maxPhoneNumberLength;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setMinPhoneNumberLength(int minPhoneNumberLength) {
        this.minPhoneNumberLength = minPhoneNumberLength;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWallet(float wallet) {
        this.wallet = wallet;
    }

}
