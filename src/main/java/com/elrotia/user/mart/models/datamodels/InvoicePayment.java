package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * One row of the invoice's payment / delivery info: icon, title and formatted value.
 */
@Keep
public class InvoicePayment {
    /**
     * Drawable resource id of the row icon.
     */
    private int imageId;
    private String title;
    private String value;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
