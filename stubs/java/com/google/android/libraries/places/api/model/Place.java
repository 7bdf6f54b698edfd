// Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK for Android), which is
// not served here. Only the field names a request can ask for.
package com.google.android.libraries.places.api.model;

public final class Place {

    private Place() {
    }

    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }
}
