/*
 * Gson fills the three fields from the order detail reply by their serialized names.
 */
package responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import models.Order;

/**
 * Answer of the Food order detail call.
 */
@Keep
public class OrderDetailResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("order")
    @Expose
    private Order order;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no order key; otherwise the order's getCurrency never returns null.
     */
    public Order getOrder() {
        return order;
    }
}
