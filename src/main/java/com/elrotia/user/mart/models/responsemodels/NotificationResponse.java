/*
 * Gson target for a success flag and a list of notifications. The accessor names differ from the
 * JSON key "notifications", which only the field's annotation binds.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.elrotia.user.mart.models.datamodels.Notificatons;

import java.util.ArrayList;

@Keep
public class NotificationResponse {

    @SerializedName("success")
    private boolean success;

    public ArrayList<Notificatons> getNotificatonList() {
        return notificatons;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setNotificatonList(ArrayList<Notificatons> notificatons) {
        this.notificatons = notificatons;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @SerializedName("notifications")
    private ArrayList<Notificatons> notificatons;
}
