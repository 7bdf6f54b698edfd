package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

/**
 * Answer of the products in category (shop on mobiles) call.
 */
@Keep
public class EShopOnMobilesResponse {
}
