package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * An advertisement of the second home page.
 */
@Keep
public class Eadvertises_detail_page2 {
}
