package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * One line of an order invoice: a title, an optional subtitle (how it was worked out) and the
 * formatted price.
 */
@Keep
public class Invoice {
    private String title;
    private String subTitle;
    private String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
