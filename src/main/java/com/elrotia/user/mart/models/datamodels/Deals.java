package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * A deal of the e-commerce home.
 */
@Keep
public class Deals {
}
