/*
 * Holds one product group decoded by Gson from JSON: identifiers, a title and a nested list of
 * Items_List entries. Gson fills the fields by reflection through their @SerializedName keys, and
 * the getters and setters only read and assign, with no checks.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class categoryProducts {

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("category_id")
    private String category_id;

    @Expose
    @SerializedName("product_id")
    private String product_id;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Gson decodes each element into Items_List in turn, mapping a JSON array of objects onto this
     * list; a missing key leaves the list null.
     */
    @Expose
    @SerializedName("items")
    private List<Items_List> items;

    public String getCategory_id() {
        return category_id;
    }

    public List<Items_List> getItems() {
        return items;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getTitle() {
        return title;
    }

    public String get_id() {
        return _id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setItems(List<Items_List> items) {
        this.items = items;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        return "categoryProducts{" +
                "_id='" + _id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", title='" + title + '\'' +
                ", items=" + items +
                '}';
    }
}
