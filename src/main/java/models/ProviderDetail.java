package models;

import androidx.annotation.Keep;

/**
 * The driver (provider) who delivered a Food order.
 */
@Keep
public class ProviderDetail {
}
