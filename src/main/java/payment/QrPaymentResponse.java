package payment;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Content of an eBirr payment QR code, read with Gson from the scanned text. A code whose result
 * code (or status) is not "1" is not a valid payment code.
 */
@Keep
public class QrPaymentResponse {
    private static final String TAG = "QrPaymentResponse";

    @SerializedName("resultCode")
    @Expose
    private String resultCode;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;
    @SerializedName("merchantId")
    @Expose
    private String merchantId;

    public String getResultCode() {
        return resultCode;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Logs why the scanned code was refused, so a bad code leaves a trace.
     */
    public void handleFailure() {
        Log.w(TAG, "QR payment code refused: resultCode=" + resultCode + ", status=" + status
                + ", errorCode=" + errorCode);
    }
}
