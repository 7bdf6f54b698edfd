package models;

import androidx.annotation.Keep;

/**
 * A product group of a store in a Food invoice / order.
 */
@Keep
public class StoreProduct {
}
