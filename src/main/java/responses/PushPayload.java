package responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Data of a Food order push message: the order it is about.
 */
@Keep
public class PushPayload {
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;

    public String getOrderId() {
        return orderId;
    }

    public int getUniqueId() {
        return uniqueId;
    }
}
