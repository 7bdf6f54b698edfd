package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * A mobile deal of the e-commerce home.
 */
@Keep
public class EmobileDeals {
}
