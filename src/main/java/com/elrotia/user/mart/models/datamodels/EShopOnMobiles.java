package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * A product of the shop-on-mobiles section.
 */
@Keep
public class EShopOnMobiles {
}
