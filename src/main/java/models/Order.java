package models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import responses.StoreListResponse;

/**
 * A Food order as the order screens pass it around: built from a push message (id and number
 * only) or read from the order detail call. Parcelable: the track screen hands it to the prepared,
 * complete and provider track screens. The order's id is one value whether it is read as getId or
 * getOrderId, and its number is the unique id.
 * The store list of the order (getStoreResponse) is not written to the Parcel.
 */
@Keep
public class Order implements Parcelable {
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("order_status")
    @Expose
    private int status;
    /**
     * Minutes until the order is expected to arrive.
     */
    @SerializedName("estimated_time")
    @Expose
    private double estimatedTime;
    @SerializedName("is_feedback_required")
    @Expose
    private boolean isFeedbackRequired;
    @SerializedName("currency")
    @Expose
    private Currency currency = new Currency();
    @SerializedName("store_response")
    @Expose
    private StoreListResponse storeResponse;

    public Order() {
    }

    protected Order(Parcel in) {
        id = in.readString();
        uniqueId = in.readInt();
        storeId = in.readString();
        title = in.readString();
        status = in.readInt();
        estimatedTime = in.readDouble();
        isFeedbackRequired = in.readByte() != 0;
        currency = new Currency();
        currency.symbol = in.readString();
        currency.decimals = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return id;
    }

    public void setOrderId(String orderId) {
        this.id = orderId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The number shown as "#..." on the order screens.
     */
    public int getOrderNumber() {
        return uniqueId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public double getEstimatedTime() {
        return estimatedTime;
    }

    public boolean isFeedbackRequired() {
        return isFeedbackRequired;
    }

    /**
     * Never null: an order without a currency reads an empty symbol and 0 decimals, which the
     * screens replace with the app's defaults.
     */
    public Currency getCurrency() {
        if (currency == null) {
            currency = new Currency();
        }
        return currency;
    }

    public void setCurrencySymbol(String symbol) {
        getCurrency().symbol = symbol;
    }

    public StoreListResponse getStoreResponse() {
        return storeResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(uniqueId);
        dest.writeString(storeId);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeDouble(estimatedTime);
        dest.writeByte((byte) (isFeedbackRequired ? 1 : 0));
        dest.writeString(getCurrency().symbol);
        dest.writeInt(getCurrency().decimals);
    }

    /**
     * Currency of an order: the sign shown before prices and the rate the prices are multiplied by.
     */
    @Keep
    public static class Currency {
        @SerializedName("symbol")
        @Expose
        private String symbol = "";
        @SerializedName("decimals")
        @Expose
        private int decimals;

        public String getSymbol() {
            return symbol == null ? "" : symbol;
        }

        public int getDecimals() {
            return decimals;
        }
    }
}
