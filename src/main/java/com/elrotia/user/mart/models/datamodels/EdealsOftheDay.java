package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * A deal of the day.
 */
@Keep
public class EdealsOftheDay {
}
