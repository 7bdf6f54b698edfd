package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A Food store in the nearest-store, search and invoice lists.
 */
@Keep
public class StoreDetail {
    @SerializedName("products")
    @Expose
    private List<StoreProduct> products;

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("is_store_busy")
    @Expose
    private boolean isStoreBusy;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAddress() {
        return address;
    }

    /**
     * A busy store takes no orders for now; its menu opens as closed.
     */
    public boolean isStoreBusy() {
        return isStoreBusy;
    }

    public List<StoreProduct> getProducts() {
        return products;
    }
}
