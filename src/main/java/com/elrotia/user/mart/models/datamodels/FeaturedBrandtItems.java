package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * A featured brand item of the e-commerce home.
 */
@Keep
public class FeaturedBrandtItems {
}
