/*
 * Parses a reply made of a pattern string, an int error code and a boxed success flag.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class myshakeResponse {
    /**
     * Kept as plain text; nothing here compiles it or checks it as a pattern.
     */
    @SerializedName("pattern")
    @Expose
    private String pattern;
    @SerializedName("error_code")
    @Expose
    private int error_code;
    @SerializedName("success")
    @Expose
    private Boolean success;

    public int getError_code() {
        return error_code;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Null when the key is missing, so unboxing needs a null check first.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
