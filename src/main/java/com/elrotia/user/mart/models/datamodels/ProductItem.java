/*
 * Holds one product item as parsed by Gson from JSON keys (price, tax, quantity, images,
 * specifications, attributes, stock and visibility flags, time window) and lets it be passed
 * between Android components as a Parcelable. Gson fills the fields by reflection after the no-arg
 * constructor runs, and the getters and setters read and write them with no checks or derived
 * values. The parcel path is writeToParcel followed later by the Parcel constructor, which must
 * read the same 32 values in the same order. Four JSON fields (store_name, is_item_in_stock,
 * promotion, item_rate) are never written to the parcel, so a rebuilt copy holds their defaults.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep

public class ProductItem implements Parcelable {
    /**
     * Gson uses the public no-arg constructor, so this initializer runs first and 10 remains when
     * the JSON has no max_item_quantity key; the Parcel constructor instead overwrites it with the
     * value it reads.
     */
    @Expose
    @SerializedName("max_item_quantity")
    private int maxItemQuantity = 10;
    @Expose
    @SerializedName("tax")
    private double tax;
    /**
     * Stored as int, so Gson fails on a fractional JSON number for item_tax, and the parcel
     * methods use writeInt/readInt; changing the type means changing both of them.
     */
    @Expose
    @SerializedName("item_tax")
    private int itemTax;
    @Expose
    @SerializedName("item_price_without_offer")
    private double itemPriceWithoutOffer;
    @Expose
    @SerializedName("offer_message_or_percentage")
    private String offerMessageOrPercentage;
    @Expose
    @SerializedName("deal_discount_percentage")
    private double deal_discount_percentage;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("product_id")
    private String productId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("is_default")
    private boolean isDefault;
    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("start_time")
    private String start_time;

    @Expose
    @SerializedName("end_time")
    private String end_time;

    /**
     * Not written to or read from the parcel, so a copy rebuilt from a Parcel has null here.
     */
    @Expose
    @SerializedName("store_name")
    private String store_name;

    /**
     * Kept apart from isOutOfStock: nothing here links the two flags, and this one is not
     * parceled, so it reads false after a parcel round trip.
     */
    @Expose
    @SerializedName("is_item_in_stock")
    private boolean is_item_in_stock;

    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * Stored as int like itemTax, while totalItemPrice and price are doubles; the two totals are
     * separate fields with no computation between them.
     */
    @Expose
    @SerializedName("total_price")
    private int totalPrice;
    /**
     * A null list survives parceling as null, because writeStringList(null) writes a -1 length and
     * createStringArrayList turns that back into null.
     */
    @Expose
    @SerializedName("image_url")
    private List<String> imageUrl;

    @Expose
    @SerializedName("is_out_of_stock")
    private boolean isOutOfStock;
    @Expose
    @SerializedName("is_food")
    private boolean is_food;
    @Expose
    @SerializedName("no_of_order")
    private int noOfOrder;
    @Expose
    @SerializedName("is_visible_in_store")
    private boolean is_visible_in_store;
    /**
     * Parceled with writeTypedList/createTypedArrayList, so Specifications must stay Parcelable
     * with its own CREATOR.
     */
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
    @SerializedName("instruction")
    private String instruction;


    @Expose
    @SerializedName("details")
    private String details;

    @Expose
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;

    @Expose
    @SerializedName("attributes")
    private ArrayList<ItemAttributes> attributes;

    /**
     * Neither promotion nor item_rate below is parceled; both come back as 0 on a rebuilt copy.
     */
    @Expose
    @SerializedName("promotion")
    private double promotion;

    @Expose
    @SerializedName("item_rate")
    private float item_rate;

    @Expose
    @SerializedName("total_quantity")
    private double total_quantity;

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances;
     * createFromParcel hands the parcel to the protected constructor and newArray only allocates
     * an array of nulls.
     */
    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    /**
     * Gives Gson a constructor to call, which makes field initializers such as the default
     * quantity cap of 10 apply.
     */
    public ProductItem() {

    }

    public static Creator<ProductItem> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<ItemAttributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<ItemAttributes> attributes) {
        this.attributes = attributes;
    }

    /**
     * Reads values strictly in the order writeToParcel wrote them; inserting, removing or
     * reordering a line on only one side shifts every later read onto the wrong bytes.
     */
    protected ProductItem(Parcel in) {
        tax = in.readDouble();
        itemTax = in.readInt();
        itemPriceWithoutOffer = in.readDouble();
        offerMessageOrPercentage = in.readString();
        currency = in.readString();
        quantity = in.readInt();
        storeId = in.readString();
        uniqueId = in.readInt();
        totalPrice = in.readInt();
        imageUrl = in.createStringArrayList();
        createdAt = in.readString();
        deal_discount_percentage = in.readDouble();
        // Booleans travel as one byte each: writeToParcel writes 1 or 0 and any nonzero byte reads
        // back as true.
        isOutOfStock = in.readByte() != 0;
        is_food = in.readByte() != 0;
        noOfOrder = in.readInt();
        isDefault = in.readByte() != 0;
        is_visible_in_store = in.readByte() != 0;
        // A -1 count written for a null list yields null here, otherwise a new ArrayList built
        // element by element with Specifications.CREATOR.
        specifications = in.createTypedArrayList(Specifications.CREATOR);
        updatedAt = in.readString();
        totalItemPrice = in.readDouble();
        price = in.readDouble();
        instruction = in.readString();
        productId = in.readString();
        name = in.readString();
        details = in.readString();
        id = in.readString();
        totalSpecificationPrice = in.readDouble();
        maxItemQuantity = in.readInt();
        attributes = in.createTypedArrayList(ItemAttributes.CREATOR);
        total_quantity = in.readDouble();
        start_time = in.readString();
        end_time = in.readString();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double getDeal_discount_percentage() {
        return deal_discount_percentage;
    }

    public String getCurrency() {
        return currency;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStoreId() {
        return storeId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    /**
     * The parcel never carries this flag, so after a parcel round trip it reports false whatever
     * the JSON said.
     */
    public boolean isIs_item_in_stock() {
        return is_item_in_stock;
    }

    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    public boolean is_visible_in_store() {
        return is_visible_in_store;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public double getTotalItemPrice() {
        return totalItemPrice;
    }

    public int getItemTax() {
        return itemTax;
    }

    public double getItemPriceWithoutOffer() {
        return itemPriceWithoutOffer;
    }

    public String getOfferMessageOrPercentage() {
        return offerMessageOrPercentage;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public boolean isIs_food() {
        return is_food;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getNoOfOrder() {
        return noOfOrder;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getDetails() {
        return details;
    }

    public double getTax() {
        return tax;
    }

    public float getItem_rate() {
        return item_rate;
    }

    public int getMaxItemQuantity() {
        return maxItemQuantity;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setNoOfOrder(int noOfOrder) {
        this.noOfOrder = noOfOrder;
    }

    public void setIs_visible_in_store(boolean is_visible_in_store) {
        this.is_visible_in_store = is_visible_in_store;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setOfferMessageOrPercentage(String offerMessageOrPercentage) {
        this.offerMessageOrPercentage = offerMessageOrPercentage;
    }

    public void setDeal_discount_percentage(double deal_discount_percentage) {
        this.deal_discount_percentage = deal_discount_percentage;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setItem_rate(float item_rate) {
        this.item_rate = item_rate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalSpecificationPrice(double totalSpecificationPrice) {
        this.totalSpecificationPrice = totalSpecificationPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setSpecifications(List<Specifications> specifications) {
        this.specifications = specifications;
    }

    public void setOutOfStock(boolean outOfStock) {
        isOutOfStock = outOfStock;
    }

    public void setTotalItemPrice(double totalItemPrice) {
        this.totalItemPrice = totalItemPrice;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setItemTax(int itemTax) {
        this.itemTax = itemTax;
    }

    public void setItemPriceWithoutOffer(double itemPriceWithoutOffer) {
        this.itemPriceWithoutOffer = itemPriceWithoutOffer;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIs_food(boolean is_food) {
        this.is_food = is_food;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setMaxItemQuantity(int maxItemQuantity) {
        this.maxItemQuantity = maxItemQuantity;
    }

    public double getPromotion() {
        return promotion;
    }

    public void setPromotion(double promotion) {
        this.promotion = promotion;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setIs_item_in_stock(boolean is_item_in_stock) {
        this.is_item_in_stock = is_item_in_stock;
    }

    public double getTotal_quantity() {
        return total_quantity;
    }

    public void setTotal_quantity(double total_quantity) {
        this.total_quantity = total_quantity;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 32 values in the fixed order the Parcel constructor reads them; flags are not
     * consulted, and the four fields not listed here are dropped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(tax);
        dest.writeInt(itemTax);
        dest.writeDouble(itemPriceWithoutOffer);
        dest.writeString(offerMessageOrPercentage);
        dest.writeString(currency);
        dest.writeInt(quantity);
        dest.writeString(storeId);
        dest.writeInt(uniqueId);
        dest.writeInt(totalPrice);
        dest.writeStringList(imageUrl);
        dest.writeString(createdAt);
        dest.writeDouble(deal_discount_percentage);
        dest.writeByte((byte) (isOutOfStock ? 1 : 0));
        dest.writeByte((byte) (is_food ? 1 : 0));
        dest.writeInt(noOfOrder);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (is_visible_in_store ? 1 : 0));
        // writeTypedList writes the size (or -1 for null) followed by each element's own
        // writeToParcel output, matching createTypedArrayList on the read side.
        dest.writeTypedList(specifications);
        dest.writeString(updatedAt);
        dest.writeDouble(totalItemPrice);
        dest.writeDouble(price);
        dest.writeString(instruction);
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(details);
        dest.writeString(id);
        dest.writeDouble(totalSpecificationPrice);
        dest.writeInt(maxItemQuantity);
        dest.writeTypedList(attributes);
        dest.writeDouble(total_quantity);
        dest.writeString(start_time);
        dest.writeString(end_time);
    }
}
