/*
 * Holds one order as it appears in order history, filled by Gson from the JSON keys named in
 * @SerializedName. Nested JSON objects are parsed into their own Cart and OrderPayment instances.
 * Each field has a plain getter and setter. Nothing is validated, derived or parceled, so a field
 * missing from the JSON keeps its Java default: null for strings and objects, 0 for numbers, false
 * for booleans.
 */
package com.elrotia.user.mart.models.datamodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class OrderHistoryDetail {
    /**
     * The id is read from the JSON key "_id".
     */
    @SerializedName("_id")
    private String id;
    /**
     * The currency is kept as a plain string, and nothing in this class links it to
     * totalOrderPrice.
     */
    @SerializedName("admin_currency")
    private String adminCurrency;
    @SerializedName("current_provider")
    private String currentProvider;
    @SerializedName("delivery_user_name")
    private String deliveryUserName;
    @SerializedName("delivery_user_phone")
    private String deliveryUserPhone;
    /**
     * providerType, orderType, userType, storeNotify, orderStatusId and orderStatus hold whatever
     * ints the JSON sends; this class gives them no range or meaning.
     */
    @SerializedName("provider_type")
    private int providerType;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("unique_id")
    private int uniqueId;

    @SerializedName("order_type")
    private int orderType;
    @SerializedName("user_type")
    private int userType;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("store_notify")
    private int storeNotify;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("order_status_id")
    private int orderStatusId;
    @SerializedName("order_payment_id")
    private String orderPaymentId;
    @SerializedName("unique_code")
    private int uniqueCode;

    /**
     * Stored as a double, so the price carries binary floating-point rounding. For example, adding
     * 0.1 and 0.2 gives 0.30000000000000004 rather than exactly 0.3.
     */
    @SerializedName("total_order_price")
    private double totalOrderPrice;
    @SerializedName("order_status")
    private int orderStatus;
    @SerializedName("promo_code")
    private String promoCode;
    @SerializedName("is_schedule_order")
    private boolean isScheduleOrder;
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Both rating flags read as false when their keys are missing, which looks the same as an
     * explicit false.
     */
    @SerializedName("is_user_rated_to_provider")
    private boolean isUserRatedToProvider;
    @SerializedName("is_user_rated_to_store")
    private boolean isUserRatedToStore;



    @Expose
    @SerializedName("cart_detail")
    private Cart cartDetail;

    /**
     * The nested JSON object is parsed into an OrderPayment, and stays null if the key is absent.
     */
    @SerializedName("order_payment_detail")
    private OrderPayment orderPaymentDetail;

    public String getAdminCurrency() {
        return adminCurrency;
    }

    public Cart getCartDetail() {
        return cartDetail;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrentProvider() {
        return currentProvider;
    }

    public String getDeliveryUserName() {
        return deliveryUserName;
    }

    public String getDeliveryUserPhone() {
        return deliveryUserPhone;
    }

    public String getId() {
        return id;
    }

    public OrderPayment getOrderPaymentDetail() {
        return orderPaymentDetail;
    }

    public String getOrderPaymentId() {
        return orderPaymentId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderStatusId() {
        return orderStatusId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public int getProviderType() {
        return providerType;
    }

    public String getStoreId() {
        return storeId;
    }

    public int getStoreNotify() {
        return storeNotify;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public int getUniqueCode() {
        return uniqueCode;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * With the getter named isIsScheduleOrder, JavaBeans-style introspection sees a property
     * called isScheduleOrder rather than scheduleOrder.
     */
    public boolean isIsScheduleOrder() {
        return isScheduleOrder;
    }

    public boolean isUserRatedToProvider() {
        return isUserRatedToProvider;
    }

    public boolean isUserRatedToStore() {
        return isUserRatedToStore;
    }

    public void setAdminCurrency(String adminCurrency) {
        this.adminCurrency = adminCurrency;
    }

    public void setCartDetail(Cart cartDetail) {
        this.cartDetail = cartDetail;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrentProvider(String currentProvider) {
        this.currentProvider = currentProvider;
    }

    public void setDeliveryUserName(String deliveryUserName) {
        this.deliveryUserName = deliveryUserName;
    }

    public void setDeliveryUserPhone(String deliveryUserPhone) {
        this.deliveryUserPhone = deliveryUserPhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsScheduleOrder(boolean isScheduleOrder) {
        this.isScheduleOrder = isScheduleOrder;
    }

    /**
     * Stores the given reference as it is, so later changes to that OrderPayment show through
     * getOrderPaymentDetail.
     */
    public void setOrderPaymentDetail(OrderPayment orderPaymentDetail) {
        this.orderPaymentDetail = orderPaymentDetail;
    }

    public void setOrderPaymentId(String orderPaymentId) {
        this.orderPaymentId = orderPaymentId;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusId(int orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setProviderType(int providerType) {
        this.providerType = providerType;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreNotify(int storeNotify) {
        this.storeNotify = storeNotify;
    }

    public void setTotalOrderPrice(double totalOrderPrice) {
        this.totalOrderPrice = totalOrderPrice;
    }

    public void setUniqueCode(int uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserRatedToProvider(boolean userRatedToProvider) {
        isUserRatedToProvider = userRatedToProvider;
    }

    public void setUserRatedToStore(boolean userRatedToStore) {
        isUserRatedToStore = userRatedToStore;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
