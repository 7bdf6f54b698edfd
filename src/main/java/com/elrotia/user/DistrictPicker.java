/*
 * Binds the district dialog to an ActivityAmbulance and routes each cancel, from a row tap, the
 * close icon or the back key, to dismissDistricts.
 */
package com.elrotia.user;

import android.content.Context;

import org.json.JSONArray;

class DistrictPicker extends ActivityAmbulance.DistrictDialog {

    final ActivityAmbulance activity;

    DistrictPicker(ActivityAmbulance activity, Context context, JSONArray districts) {

        activity.super(context, districts);
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void cancel() {
        activity.dismissDistricts();
    }
}
