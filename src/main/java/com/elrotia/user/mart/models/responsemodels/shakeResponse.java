package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

/**
 * Answer of the active shake call.
 */
@Keep
public class shakeResponse {
}
