package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * Detail of an e-commerce item.
 */
@Keep
public class EItemsDetail {
}
