/*
 * Holds one product entry for a cart line: product, store and record ids, chosen color and size,
 * specification entries, quantities, unit and total price, and two commissions. It starts empty
 * through the default constructor and is filled through setters. Annotated fields map to the JSON
 * keys given in @SerializedName, while the three promotion-related fields carry no annotations. No
 * value is derived here, so totals are stored exactly as the caller sets them.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ItemtoAddCart {


    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("size")
    private String size;
    @Expose
    @SerializedName("_id")
    private String id;
    /**
     * Nothing here multiplies price by quantity; total_item_price is a separate value that the
     * caller sets.
     */
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("sales_commission")
    private double sales_commission;
    @Expose
    @SerializedName("shipment_commission")
    private double shipment_commission;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    /**
     * The JSON key is "specification", singular, while the field and its accessors say
     * specifications. Renaming the field leaves the wire format alone, but changing the annotation
     * changes it.
     */
    @Expose
    @SerializedName("specification")
    private List<SpecificationSubItem> specifications;
    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("total_item_price")
    private double total_item_price;
    /**
     * total_quantity is unrelated to quantity in this class, and setting one leaves the other
     * unchanged.
     */
    @Expose
    @SerializedName("total_quantity")
    private int total_quantity;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;

    private int promotion;
    private String order_item_description;
    private boolean is_promotion_available;

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getOrder_item_description() {
        return order_item_description;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Returns 0 until setPromotion is called, because the field has no initializer.
     */
    public int getPromotion() {
        return promotion;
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

    public String getSize() {
        return size;
    }

    public List<SpecificationSubItem> getSpecifications() {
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

    /**
     * Returns false until setIs_promotion_available is called.
     */
    public boolean isIs_promotion_available() {
        return is_promotion_available;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIs_promotion_available(boolean is_promotion_available) {
        this.is_promotion_available = is_promotion_available;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_item_description(String order_item_description) {
        this.order_item_description = order_item_description;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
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

    public void setSize(String size) {
        this.size = size;
    }

    public void setSpecifications(List<SpecificationSubItem> specifications) {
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
