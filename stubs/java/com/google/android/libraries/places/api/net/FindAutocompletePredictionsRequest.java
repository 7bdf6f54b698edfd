// Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest (Places SDK
// for Android), which is not served here. The query, session token, country filter and location bias.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FindAutocompletePredictionsRequest {

    private final String query;
    private final AutocompleteSessionToken sessionToken;
    private final LocationBias locationBias;
    private final List<String> countries;

    private FindAutocompletePredictionsRequest(Builder b) {
        this.query = b.query;
        this.sessionToken = b.sessionToken;
        this.locationBias = b.locationBias;
        this.countries = Collections.unmodifiableList(new ArrayList<>(b.countries));
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    public LocationBias getLocationBias() {
        return locationBias;
    }

    public List<String> getCountries() {
        return countries;
    }

    /**
     * This builder sets only the query, session token, location bias and countries. The SDK's
     * builder also has setters such as setLocationRestriction, setOrigin and setTypesFilter, which
     * this stub lacks.
     */
    public static final class Builder {
        private String query;
        private AutocompleteSessionToken sessionToken;
        private LocationBias locationBias;
        private List<String> countries = new ArrayList<>();

        Builder() {
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setLocationBias(LocationBias locationBias) {
            this.locationBias = locationBias;
            return this;
        }

        public Builder setCountries(String... countries) {
            this.countries = new ArrayList<>(Arrays.asList(countries));
            return this;
        }

        public Builder setCountries(List<String> countries) {
            this.countries = new ArrayList<>(countries);
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
