package responses;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import models.StoreDetail;

import java.util.List;

/**
 * Answer of the Food store list calls (stores of a category, stores selling an item).
 */
@Keep
public class StoreListResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * The rest of the answer (e.g. the category searched), kept as sent.
     */
    @SerializedName("data")
    @Expose
    private JsonObject data;
    @SerializedName("stores")
    @Expose
    private List<StoreDetail> stores;

    public boolean isSuccess() {
        return success;
    }

    public JsonObject getData() {
        return data;
    }

    public List<StoreDetail> getStores() {
        return stores;
    }
}
