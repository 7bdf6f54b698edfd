/*
 * Holds one document's image link, code and expiry text, plus a nested DocumentDetails that Gson
 * builds from the "document_details" object.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * A document the user uploaded (or has to upload).
 */
@Keep
public class Documents {
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("unique_code")
    @Expose
    private String uniqueCode;
    @SerializedName("expired_date")
    @Expose
    private String expiredDate;
    /**
     * This stays null when the JSON has no "document_details" object, so callers must check it
     * before reading its flags.
     */
    @SerializedName("document_details")
    @Expose
    private DocumentDetails documentDetails;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public DocumentDetails getDocumentDetails() {
        return documentDetails;
    }
}
