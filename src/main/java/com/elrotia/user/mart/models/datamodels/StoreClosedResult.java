package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

/**
 * Result of AppUtils.getStoreClosedStatus: whether the store is closed now and the text to show
 * (reopen time, or the open text).
 */
@Keep
public class StoreClosedResult {
    private boolean storeClosed;
    private String reOpenAt;

    public boolean isStoreClosed() {
        return storeClosed;
    }

    public void setStoreClosed(boolean storeClosed) {
        this.storeClosed = storeClosed;
    }

    public String getReOpenAt() {
        return reOpenAt;
    }

    public void setReOpenAt(String reOpenAt) {
        this.reOpenAt = reOpenAt;
    }
}
