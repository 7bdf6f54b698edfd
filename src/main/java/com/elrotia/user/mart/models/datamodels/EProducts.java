/*
 * Holds a store product with its item list, commissions and discount, all read from JSON by Gson.
 * One derived getter turns the item count into text for display.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * A product (category) of a store, with the items listed under it.
 */
@Keep
public class EProducts {
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    /**
     * The JSON key "image_url" is stored in productImage and "items" in no_items, so renaming a
     * field must keep its annotation unchanged.
     */
    @SerializedName("image_url")
    @Expose
    private String productImage;
    /**
     * itemCount is read from its own JSON key and is not computed from the items list.
     */
    @SerializedName("item_count")
    @Expose
    private int itemCount;
    @SerializedName("items")
    @Expose
    private ArrayList<ProductItem> no_items;
    @SerializedName("sales_commission")
    @Expose
    private double sales_commission;
    @SerializedName("shipment_commission")
    @Expose
    private double shipment_commission;
    /**
     * Percent off, 0 for none.
     */
    @SerializedName("discount")
    @Expose
    private int discount;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getProductImage() {
        return productImage;
    }

    public int getItemCount() {
        return itemCount;
    }

    public ArrayList<ProductItem> getNo_items() {
        return no_items;
    }

    public double getSales_commission() {
        return sales_commission;
    }

    public double getShipment_commission() {
        return shipment_commission;
    }

    public int getDiscount() {
        return discount;
    }

    /**
     * The item count as text, for the count label of the filter list.
     */
    public String getNumOfItems() {
        // Converts the count with String.valueOf, so 12 becomes "12", and a missing item_count
        // gives "0" because the int keeps its default value.
        return String.valueOf(itemCount);
    }
}
