package com.elrotia.user.Food.models.others;

import androidx.annotation.Keep;

/**
 * The user a Food cart belongs to.
 */
@Keep
public class CartUser {
}
