/*
 * Binds the ambulance-type dialog to an ActivityAmbulance and routes each cancel, from a row tap
 * or the back key, to that activity's dismissAmbulanceTypes.
 */
package com.elrotia.user;

import android.content.Context;

import org.json.JSONArray;

class AmbulanceTypePicker extends ActivityAmbulance.AmbulanceTypeDialog {

    final ActivityAmbulance activity;

    AmbulanceTypePicker(ActivityAmbulance activity, Context context, JSONArray ambulanceOptions) {

        activity.super(context, ambulanceOptions);
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void cancel() {
        activity.dismissAmbulanceTypes();
    }
}
