/*
 * Holds one wallet transaction read by Gson and copies all ten fields through a Parcel.
 * writeToParcel and the Parcel constructor handle ints, strings and doubles in one fixed order.
 * The two must stay in step, since the Parcel has no keys and a shifted read gives wrong amounts
 * or currencies rather than an error. The class has only getters, so values come from JSON or a
 * Parcel and cannot be changed afterwards.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One wallet transaction. wallet_status says whether money came in or went out; added_wallet is
 * the amount, current_rate the exchange rate between from / to currency. Parcelable: the history
 * list hands one entry to the wallet detail screen.
 */
@Keep
public class WalletHistory implements Parcelable {
    /**
     * Rebuilds an entry through the protected constructor; newArray only makes an empty array.
     */
    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            return new WalletHistory(in);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };

    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("wallet_status")
    @Expose
    private int walletStatus;
    @SerializedName("wallet_comment_id")
    @Expose
    private int walletCommentId;
    @SerializedName("wallet_description")
    @Expose
    private String walletDescription;
    @SerializedName("added_wallet")
    @Expose
    private double addedWallet;
    @SerializedName("total_wallet_amount")
    @Expose
    private double totalWalletAmount;
    @SerializedName("current_rate")
    @Expose
    private double currentRate;
    @SerializedName("from_currency_code")
    @Expose
    private String fromCurrencyCode;
    @SerializedName("to_currency_code")
    @Expose
    private String toCurrencyCode;

    public WalletHistory() {
    }

    /**
     * Reads in write order: uniqueId, createdAt, walletStatus, walletCommentId and
     * walletDescription, then the three doubles, then the two currency codes.
     */
    protected WalletHistory(Parcel in) {
        uniqueId = in.readInt();
        createdAt = in.readString();
        walletStatus = in.readInt();
        walletCommentId = in.readInt();
        walletDescription = in.readString();
        // The three doubles addedWallet, totalWalletAmount and currentRate sit side by side, so
        // swapping two of them would pass silently with wrong numbers.
        addedWallet = in.readDouble();
        totalWalletAmount = in.readDouble();
        currentRate = in.readDouble();
        // The currency codes come last, and both are strings, so swapping them would reverse the
        // pair without any error.
        fromCurrencyCode = in.readString();
        toCurrencyCode = in.readString();
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    public String getWalletDescription() {
        return walletDescription;
    }

    public double getAddedWallet() {
        return addedWallet;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueId);
        dest.writeString(createdAt);
        dest.writeInt(walletStatus);
        dest.writeInt(walletCommentId);
        dest.writeString(walletDescription);
        dest.writeDouble(addedWallet);
        dest.writeDouble(totalWalletAmount);
        dest.writeDouble(currentRate);
        dest.writeString(fromCurrencyCode);
        dest.writeString(toCurrencyCode);
    }
}
