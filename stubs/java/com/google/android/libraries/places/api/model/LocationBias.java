// Stand-in for com.google.android.libraries.places.api.model.LocationBias (Places SDK for Android), which
// is not served here.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
