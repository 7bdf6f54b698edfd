/*
 * Holds one notification: id, title, message text, image URL, creation time, a linked product id,
 * a numeric type and an item flag. The only constructor fills every field from a Parcel in a fixed
 * order, and the setters change the fields after that.
 */
package com.elrotia.user.mart.models.datamodels;

import android.os.Parcel;

import androidx.annotation.Keep;

@Keep
public class Notificatons {
    private int notification_type;
    private boolean is_item;
    private String title;
    private String message_content;
    private String image_url;
    private String created_at;
    private String product_id;
    private String _id;

    /**
     * Reads _id, title, message_content, image_url, created_at and product_id as strings, then
     * notification_type as an int and is_item as a byte, where any non-zero byte means true.
     * Whatever writes the parcel must use this exact order and these types. Because the
     * constructor is protected, only this package and subclasses can call it.
     */
    protected Notificatons(Parcel in) {
        _id = in.readString();
        title = in.readString();
        message_content = in.readString();
        image_url = in.readString();
        created_at = in.readString();
        product_id = in.readString();
        notification_type = in.readInt();
        is_item = in.readByte() != 0;
    }


    public String getCreated_at() {
        return created_at;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * getMessage and setMessage read and write message_content; the accessor names differ from the
     * field name.
     */
    public String getMessage() {
        return message_content;
    }

    public int getNotification_type() {
        return notification_type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getTitle() {
        return title;
    }

    public String get_id() {
        return _id;
    }

    public boolean isIs_item() {
        return is_item;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_item(boolean is_item) {
        this.is_item = is_item;
    }

    public void setMessage(String message_content) {
        this.message_content = message_content;
    }

    public void setNotification_type(int notification_type) {
        this.notification_type = notification_type;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
