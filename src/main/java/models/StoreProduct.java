package models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product group of a store in a Food invoice / order.
 */
@Keep
public class StoreProduct {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("total_price")
    @Expose
    private double totalPrice;

    public String getName() {
        return name;
    }

    /**
     * What the products of this group cost together in the order, in the store's base currency.
     */
    public double getTotalPrice() {
        return totalPrice;
    }
}
