package com.elrotia.user.mart.models.datamodels;

import a8.a_2;
import a8.c_2;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Kept through code shrinking so these members keep their declared names. Every field stays null
 * until set, so callers must null-check them, items included.
 */
@Keep
public class categoryProducts {

    @a_2
    @c_2("_id")
    private String _id;

    @a_2
    @c_2("category_id")
    private String category_id;

    @a_2
    @c_2("product_id")
    private String product_id;

    @a_2
    @c_2("title")
    private String title;

    @a_2
    @c_2("items")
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

    /**
     * Items render through the list's own toString, so each Items_List prints however that class
     * prints itself. Null fields print as "null".
     */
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
