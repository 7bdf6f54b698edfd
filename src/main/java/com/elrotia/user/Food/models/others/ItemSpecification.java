/*
 * Gson model of one choice inside an option group. Price, quantity and the picked flag can be read
 * and changed on the phone. Id and unique id can be set but are not read here.
 */
package com.elrotia.user.Food.models.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * One choice of an option group of a Food item (e.g. "Large", "Extra cheese"), with its price
 * and whether the user picked it.
 */
@Keep
public class ItemSpecification {
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("quantity")
    @Expose
    private int quantity;
    /**
     * This is read from is_default_selected, so a parsed choice starts picked when the server
     * marks it as default. setSelected then records the user's own choice.
     */
    @SerializedName("is_default_selected")
    @Expose
    private boolean selected;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
