/*
 * Gson-mapped line item that carries its names, store and product links, prices, commissions,
 * quantities and chosen specifications. Several JSON keys differ from the Java names, so the
 * annotation, not the field name, decides what Gson reads and writes. Setters only store values
 * and derive nothing. A caller that changes price or quantity must set total_item_price itself.
 */
package com.elrotia.user.Food.models.others;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class ItemtoAddCart {

    @SerializedName("details")
    private String details;

    /**
     * Maps the JSON key "_id"; productId and uniqueId are separate identifiers held alongside it.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Stored independently of price; nothing here compares or links the two.
     */
    @SerializedName("item_price_without_offer")
    private double item_price_without_offer;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private double price;

    @SerializedName("product_id")
    private String productId;

    /**
     * quantity and total_quantity are independent ints. Neither setter updates the other, and a
     * key missing from the JSON leaves either at 0.
     */
    @SerializedName("quantity")
    private int quantity;

    @SerializedName("sales_commission")
    private double sales_commission;

    @SerializedName("shipment_commission")
    private double shipment_commission;

    /**
     * The JSON key is singular, "specification", though it holds a list; the field is null when
     * the key is absent.
     */
    @SerializedName("specification")
    private List<ItemSpecification> specifications;

    @SerializedName("store_id")
    private String storeId;

    /**
     * Set only through its setter or from JSON; changing price or quantity leaves it as it was.
     */
    @SerializedName("total_item_price")
    private double total_item_price;

    @SerializedName("total_quantity")
    private int total_quantity;

    /**
     * Maps "unique_id", an int, while id and productId are strings.
     */
    @SerializedName("unique_id")
    private int uniqueId;

    public String getDetails() {
        return details;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getItem_price_without_offer() {
        return item_price_without_offer;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getSales_commission() {
        return sales_commission;
    }

    public double getShipment_commission() {
        return shipment_commission;
    }

    /**
     * Returns the stored list reference, so edits by the caller show up in this item.
     */
    public List<ItemSpecification> getSpecifications() {
        return specifications;
    }

    public String getStoreId() {
        return storeId;
    }

    public double getTotal_item_price() {
        return total_item_price;
    }

    public int getTotal_quantity() {
        return total_quantity;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItem_price_without_offer(double item_price_without_offer) {
        this.item_price_without_offer = item_price_without_offer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSales_commission(double sales_commission) {
        this.sales_commission = sales_commission;
    }

    public void setShipment_commission(double shipment_commission) {
        this.shipment_commission = shipment_commission;
    }

    public void setSpecifications(List<ItemSpecification> specifications) {
        this.specifications = specifications;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTotal_item_price(double total_item_price) {
        this.total_item_price = total_item_price;
    }

    public void setTotal_quantity(int total_quantity) {
        this.total_quantity = total_quantity;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }
}
