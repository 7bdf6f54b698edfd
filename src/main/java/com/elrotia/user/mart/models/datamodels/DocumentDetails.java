/*
 * Holds a document kind's name and three flags that Gson reads from JSON, all read back through
 * getters.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * The kind of a document the user uploads: its name and which fields it asks for.
 */
@Keep
public class DocumentDetails {
    @SerializedName("document_name")
    @Expose
    private String documentName;
    /**
     * Each flag is a primitive boolean, so a key missing from the JSON reads as false, the same as
     * an explicit false.
     */
    @SerializedName("is_unique_code")
    @Expose
    private boolean isUniqueCode;
    @SerializedName("is_expired_date")
    @Expose
    private boolean isExpiredDate;
    @SerializedName("is_mandatory")
    @Expose
    private boolean isMandatory;

    public String getDocumentName() {
        return documentName;
    }

    public boolean isIsUniqueCode() {
        return isUniqueCode;
    }

    public boolean isIsExpiredDate() {
        return isExpiredDate;
    }

    public boolean isIsMandatory() {
        return isMandatory;
    }
}
