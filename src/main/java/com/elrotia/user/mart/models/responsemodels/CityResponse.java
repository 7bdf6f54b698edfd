package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

/**
 * Answer of the city call.
 */
@Keep
public class CityResponse {
}
