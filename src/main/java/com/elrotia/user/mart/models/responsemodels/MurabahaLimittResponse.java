/*
 * Gson target for a reply with a success flag, a text message and a nested object kept untyped as
 * JsonObject, so callers read its keys themselves rather than having them bound to fields.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

@Keep
public class MurabahaLimittResponse {

    /**
     * Boxed: null if the key is absent, and unboxing that null throws.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null when "response" is missing or JSON null.
     */
    @Expose
    @SerializedName("response")
    JsonObject response;

    public String getMessage() {
        return message;
    }

    public JsonObject getResponse() {
        return response;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(JsonObject response) {
        this.response = response;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
