/*
 * Holds one product record, filled in one of three ways: Gson binds it from the JSON keys named in
 * @SerializedName, callers use the setters, or the Parcel constructor rebuilds it when it is
 * passed between Android components. Nothing in the class computes a value: every getter returns
 * the stored field, and list getters return the stored list itself. The Parcel constructor and
 * writeToParcel must handle the same fields in exactly the same order with matching types, because
 * a Parcel carries no field names. Several values have two or three accessors under different
 * names that reach the same field.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.model.ColorItem;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Item implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR; the platform calls it to rebuild single
     * Items or Item arrays from a Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes the parcel in the order
            // writeToParcel produced it.
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            // Returns an array of the requested length with every slot null, ready for the
            // platform to fill.
            return new Item[size];
        }
    };
    @Expose
    @SerializedName("tax")
    private double tax;
    @Expose
    @SerializedName("item_tax")
    private double itemTax;
    @Expose
    @SerializedName("item_price_without_offer")
    private double itemPriceWithoutOffer;
    @Expose
    @SerializedName("offer_message_or_percentage")
    private String offerMessageOrPercentage;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("sku")
    private String sku;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;

    /**
     * The initializer runs with the no-argument constructor, so JSON bound by Gson without a
     * max_item_quantity key leaves 10 here. The Parcel constructor overwrites it with whatever was
     * written, so a parceled Item keeps its own value.
     */
    @Expose
    @SerializedName("max_item_quantity")
    private int maxItemQuantity = 10;
    @Expose
    @SerializedName("item_rate_count")
    private int item_rate_count;
    /**
     * None of the totals here is derived from price, quantity or tax; each holds exactly what
     * Gson, a setter or the parcel supplied.
     */
    @Expose
    @SerializedName("total_price")
    private double totalPrice;
    @Expose
    @SerializedName("item_rate")
    private double item_rate;
    @Expose
    @SerializedName("image_url")
    private List<String> imageUrl;
    /**
     * This is a boxed Boolean, unlike the other flags, so it can be null when the key is missing.
     * It is independent of isOutOfStock, and nothing keeps the two in agreement.
     */
    @Expose
    @SerializedName("is_item_in_stock")
    private Boolean is_item_in_stock;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("deal_discount_percentage")
    private double deal_discount_percentage;
    @Expose
    @SerializedName("deal_day")
    private String deal_day;
    @Expose
    @SerializedName("is_out_of_stock")
    private boolean isOutOfStock;
    @Expose
    @SerializedName("no_of_order")
    private int noOfOrder;
    @Expose
    @SerializedName("total_quantity")
    private int total_quantity;
    @Expose
    @SerializedName("is_default")
    private boolean isDefault;
    @Expose
    @SerializedName("is_food")
    private boolean is_food;
    @Expose
    @SerializedName("is_drop_shipping")
    private boolean is_drop_shipping;
    @Expose
    @SerializedName("drop_shipping_days")
    private int drop_shipping_days;
    @Expose
    @SerializedName("colors")
    private List<ColorItem> colors;
    private List<ColorItem> sizes;
    @Expose
    @SerializedName("specifications")
    private List<Specifications> specifications;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("total_item_price")
    private double totalItemPrice;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("instruction")
    private String instruction;
    @Expose
    @SerializedName("product_id")
    private String productId;
    /**
     * Reached by three accessor names: getPackageContents, getPackage_contents,
     * setPackage_contents and setpackageContents all use this one list.
     */
    @Expose
    @SerializedName("package_contents")
    private ArrayList<packageItemName>package_contents;
    @Expose
    @SerializedName("store_image")
    private String store_image;
    @Expose
    @SerializedName("store_name")
    private String store_name;
    @Expose
    @SerializedName("about_seller")
    private String about_seller;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("is_package")
    private boolean isPackage;

    @Expose
    @SerializedName("details")
    private String details;
    @Expose
    @SerializedName("detailsSo")
    private String detailsSo;

    /**
     * Comes from the JSON key "_id" and is separate from productId, which comes from "product_id".
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("attributes")
    private ArrayList<ItemAttributes>attributes;
    /**
     * Carries no Gson annotation, so it is set only through setCurrency or the parcel.
     */
    private String currency;
    @Expose
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;
    @Expose
    @SerializedName("review")
    private ArrayList<ReviewandRatings>review;

    /**
     * Leaves every field at its Java default except maxItemQuantity, which starts at 10; Gson uses
     * this constructor when it binds JSON.
     */
    public Item() {

    }

    /**
     * Reads the fields in exactly the sequence writeToParcel writes them. Inserting, removing or
     * reordering one read without the matching write shifts every later value and corrupts the
     * Item.
     */
    protected Item(Parcel in) {
        tax = in.readDouble();
        itemTax = in.readDouble();
        itemPriceWithoutOffer = in.readDouble();
        offerMessageOrPercentage = in.readString();
        currency = in.readString();
        quantity = in.readInt();
        total_quantity = in.readInt();
        storeId = in.readString();
        sku = in.readString();
        uniqueId = in.readInt();
        item_rate_count = in.readInt();
        totalPrice = in.readDouble();
        item_rate = in.readDouble();
        // createStringArrayList returns null when writeStringList was given a null list, so
        // imageUrl can come back null rather than empty.
        imageUrl = in.createStringArrayList();
        createdAt = in.readString();
        deal_discount_percentage = in.readDouble();
        deal_day = in.readString();
        // Each primitive flag comes back from a single byte, and any non-zero byte counts as true.
        isOutOfStock = in.readByte() != 0;
        noOfOrder = in.readInt();
        isDefault = in.readByte() != 0;
        is_food = in.readByte() != 0;
        is_drop_shipping  = in.readByte() != 0;
        isPackage = in.readByte() != 0;
        // Typed lists are rebuilt element by element through each element type's CREATOR; a list
        // written as null returns as null.
        specifications = in.createTypedArrayList(Specifications.CREATOR);
        updatedAt = in.readString();
        totalItemPrice = in.readDouble();
        price = in.readDouble();
        instruction = in.readString();
        productId = in.readString();
        name = in.readString();
        details = in.readString();
        detailsSo = in.readString();
        id = in.readString();
        drop_shipping_days = in.readInt();
        status = in.readString();
        totalSpecificationPrice = in.readDouble();
        maxItemQuantity = in.readInt();
        attributes = in.createTypedArrayList(ItemAttributes.CREATOR);
        package_contents = in.createTypedArrayList(packageItemName.CREATOR);
        review = in.createTypedArrayList(ReviewandRatings.CREATOR);
        store_image = in.readString();
        store_name = in.readString();
        about_seller = in.readString();
        // readValue restores the boxed flag as null, true or false, matching the tagged value that
        // writeValue stored.
        is_item_in_stock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        colors = in.createTypedArrayList(ColorItem.CREATOR);
        // Uses ColorItem.CREATOR, as colors does, and matches the final writeTypedList(sizes) in
        // writeToParcel.
        sizes = in.createTypedArrayList(ColorItem.CREATOR);
    }

    public String getAbout_seller() {
        return about_seller;
    }

    public ArrayList<ItemAttributes> getAttributes() {
        return attributes;
    }

    public List<ColorItem> getColors() {
        return colors;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeal_day() {
        return deal_day;
    }

    public double getDeal_discount_percentage() {
        return deal_discount_percentage;
    }

    public String getDetails() {
        return details;
    }

    public String getDetailsSo() {
        return detailsSo;
    }

    public int getDrop_shipping_days() {
        return drop_shipping_days;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list, not a copy, so a caller that adds or removes URLs changes this
     * Item; every list getter in this class behaves the same way.
     */
    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getInstruction() {
        return instruction;
    }

    /**
     * Can return null, so unboxing the result straight into a boolean throws NullPointerException
     * when the key was absent.
     */
    public Boolean getIs_item_in_stock() {
        return is_item_in_stock;
    }

    public double getItemPriceWithoutOffer() {
        return itemPriceWithoutOffer;
    }

    public double getItemTax() {
        return itemTax;
    }

    public double getItem_rate() {
        return item_rate;
    }

    public int getItem_rate_count() {
        return item_rate_count;
    }

    /**
     * Returns 10 for an Item built with the no-argument constructor that was never given
     * max_item_quantity.
     */
    public int getMaxItemQuantity() {
        return maxItemQuantity;
    }

    public String getName() {
        return name;
    }

    public int getNoOfOrder() {
        return noOfOrder;
    }

    public String getOfferMessageOrPercentage() {
        return offerMessageOrPercentage;
    }

    /**
     * Returns the same list as getPackage_contents.
     */
    public ArrayList<packageItemName> getPackageContents() {
        return package_contents;
    }

    public ArrayList<packageItemName> getPackage_contents() {
        return package_contents;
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

    public ArrayList<ReviewandRatings> getReview() {
        return review;
    }

    public List<ColorItem> getSizes() {
        return sizes;
    }

    public String getSku() {
        return sku;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStore_image() {
        return store_image;
    }

    public String getStore_name() {
        return store_name;
    }

    public double getTax() {
        return tax;
    }

    public double getTotalItemPrice() {
        return totalItemPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public int getTotal_quantity() {
        return total_quantity;
    }


    public int getUniqueId() {
        return uniqueId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * isDefault and isIsDefault return the same flag, and setDefault and setIsDefault both write
     * it.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    /**
     * Returns the same field as isOutOfStock, and setIsOutOfStock and setOutOfStock both write it.
     */
    public boolean isIsOutOfStock() {
        return isOutOfStock;
    }

    public boolean isIs_drop_shipping() {
        return is_drop_shipping;
    }

    public boolean isIs_food() {
        return is_food;
    }

    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    public boolean isPackage() {
        return isPackage;
    }

    public void setAbout_seller(String about_seller) {
        this.about_seller = about_seller;
    }

    public void setAttributes(ArrayList<ItemAttributes> attributes) {
        this.attributes = attributes;
    }

    public void setColors(List<ColorItem> colors) {
        this.colors = colors;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    // The given value is ignored; the currency is always set to "$".
    public void setCurrency(String currency) {
        this.currency = "$";
    }

    public void setDeal_day(String deal_day) {
        this.deal_day = deal_day;
    }

    public void setDeal_discount_percentage(double deal_discount_percentage) {
        this.deal_discount_percentage = deal_discount_percentage;
    }


    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDetailsSo(String detailsSo) {
        this.detailsSo = detailsSo;
    }

    public void setDrop_shipping_days(int drop_shipping_days) {
        this.drop_shipping_days = drop_shipping_days;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setIsDefault(boolean is_default) {
        this.isDefault = is_default;
    }

    public void setIsOutOfStock(boolean isOutOfStock) {
        this.isOutOfStock = isOutOfStock;
    }

    public void setIs_drop_shipping(boolean is_drop_shipping) {
        this.is_drop_shipping = is_drop_shipping;
    }

    public void setIs_food(boolean is_food) {
        this.is_food = is_food;
    }

    public void setIs_item_in_stock(Boolean is_item_in_stock) {
        this.is_item_in_stock = is_item_in_stock;
    }

    public void setItemPriceWithoutOffer(double itemPriceWithoutOffer) {
        this.itemPriceWithoutOffer = itemPriceWithoutOffer;
    }

    public void setItemTax(double itemTax) {
        this.itemTax = itemTax;
    }

    public void setItem_rate(double item_rate) {
        this.item_rate = item_rate;
    }

    public void setItem_rate_count(int item_rate_count) {
        this.item_rate_count = item_rate_count;
    }

    public void setMaxItemQuantity(int maxItemQuantity) {
        this.maxItemQuantity = maxItemQuantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoOfOrder(int noOfOrder) {
        this.noOfOrder = noOfOrder;
    }

    public void setOfferMessageOrPercentage(String offerMessageOrPercentage) {
        this.offerMessageOrPercentage = offerMessageOrPercentage;
    }

    public void setOutOfStock(boolean outOfStock) {
        isOutOfStock = outOfStock;
    }

    public void setPackage(boolean aPackage) {
        isPackage = aPackage;
    }

    public void setPackage_contents(ArrayList<packageItemName> package_contents) {
        this.package_contents = package_contents;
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

    public void setReview(ArrayList<ReviewandRatings> review) {
        this.review = review;
    }

    public void setSizes(List<ColorItem> sizes) {
        this.sizes = sizes;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSpecifications(List<Specifications> specifications) {
        this.specifications = specifications;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStore_image(String store_image) {
        this.store_image = store_image;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setTotalItemPrice(double totalItemPrice) {
        this.totalItemPrice = totalItemPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }


    /**
     * This overload takes an int total and widens it to double, so setTotalPrice(5) stores 5.0.
     * Any call with an int argument picks this version over the double one, and the stored result
     * is the same.
     */
    public void setTotalPrice(int total) {
        this.totalPrice = total;
    }

    public void setTotalSpecificationPrice(double totalSpecificationPrice) {
        this.totalSpecificationPrice = totalSpecificationPrice;
    }

    public void setTotal_quantity(int total_quantity) {
        this.total_quantity = total_quantity;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * A third name for writing package_contents, alongside setPackage_contents.
     */
    public void setpackageContents(ArrayList<packageItemName> packageContents) {
        this.package_contents = packageContents;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the order the Parcel constructor reads them. A new field needs a write
     * here and a read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(tax);
        dest.writeDouble(itemTax);
        dest.writeDouble(itemPriceWithoutOffer);
        dest.writeString(offerMessageOrPercentage);
        dest.writeString(currency);
        dest.writeInt(quantity);
        dest.writeInt(total_quantity);
        dest.writeString(storeId);
        dest.writeString(sku);
        dest.writeInt(uniqueId);
        dest.writeInt(item_rate_count);
        dest.writeDouble(totalPrice);
        dest.writeDouble(item_rate);
        dest.writeStringList(imageUrl);
        dest.writeString(createdAt);
        dest.writeDouble(deal_discount_percentage);
        dest.writeString(deal_day);
        // Each primitive boolean becomes one byte, 1 for true and 0 for false, which the
        // constructor reads back as != 0.
        dest.writeByte((byte) (isOutOfStock ? 1 : 0));
        dest.writeInt(noOfOrder);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (is_food ? 1 : 0));
        // Goes through the getters, which return these two fields directly, so the bytes are the
        // same as a direct field read would give.
        dest.writeByte((byte) ( isIs_drop_shipping()? 1 : 0));
        dest.writeByte((byte) (isPackage() ? 1 : 0));
        dest.writeTypedList(specifications);
        dest.writeString(updatedAt);
        dest.writeDouble(totalItemPrice);
        dest.writeDouble(price);
        dest.writeString(instruction);
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(details);
        dest.writeString(detailsSo);
        dest.writeString(id);
        dest.writeInt(drop_shipping_days);
        dest.writeString(status);
        dest.writeDouble(totalSpecificationPrice);
        dest.writeInt(maxItemQuantity);
        dest.writeTypedList(attributes);
        dest.writeTypedList(package_contents);
        dest.writeTypedList(review);
        dest.writeString(store_image);
        dest.writeString(store_name);
        dest.writeString(about_seller);
        // writeValue stores a type tag with the value, which lets the boxed stock flag be written
        // as null as well as true or false.
        dest.writeValue(is_item_in_stock);
        // writeTypedList marks a null list so that createTypedArrayList turns it back into null on
        // the reading side.
        dest.writeTypedList(colors);
        dest.writeTypedList(sizes);
    }
}
