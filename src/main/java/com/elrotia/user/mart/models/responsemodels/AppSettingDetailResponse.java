package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

/**
 * Answer of the app settings / keys call.
 */
@Keep
public class AppSettingDetailResponse {
}
