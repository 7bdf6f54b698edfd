package com.elrotia.user.Food.Interfaces;

import com.elrotia.user.Food.models.others.CartResponse;
import com.elrotia.user.mart.models.responsemodels.ActiveOrderResponse;
import com.elrotia.user.mart.models.responsemodels.InvoiceResponse;
import com.elrotia.user.mart.models.responsemodels.InvoiceResponseNew;
import com.elrotia.user.mart.models.responsemodels.OrderHistoryDetailResponse;
import com.elrotia.user.mart.models.responsemodels.ProviderLocationResponse;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import responses.ApiResponse;
import responses.NearestStoresResponse;
import responses.OrderDetailResponse;
import responses.StoreListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit calls of the Food (and Delivery) screens. They use the same backend routes as the mart
 * ApiInterface but send no Authorization header: the user and server token travel in the JSON
 * body. Untyped replies (JsonObject) are read key by key by the screens.
 */
public interface ApiInterface {

    @POST("api/e-commerce/get_item_detial")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_item_detial(@Body RequestBody json);

    @POST("api/user/clear_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ApiResponse> clearCart(@Body RequestBody json);

    @POST("api/user/get_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CartResponse> get_cart(@Body RequestBody json);

    @POST("api/user/apply_promo_code")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<InvoiceResponse> applyPromoCode(@Body RequestBody json);

    @POST("api/user/get_user_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_user_detail(@Body RequestBody json);

    @POST("api/user/order_history_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OrderHistoryDetailResponse> getOrderHistoryDetail(@Body RequestBody json);

    @POST("api/user/get_order_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OrderDetailResponse> getOrderDetail(@Body RequestBody json);

    /**
     * Delivery categories of the city at the posted point; the reply also carries the city.
     */
    @POST("api/user/get_delivery_list_for_nearest_city")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getDeliveryStoreList(@Body RequestBody json);

    /**
     * Food stores near the posted latitude / longitude, with the city they are in.
     */
    @POST("api/food/get_stores_nearest_city")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<NearestStoresResponse> get_stores_nearest_city(@Body RequestBody json);

    /**
     * Same route as get_stores_nearest_city, narrowed to one delivery category by
     * store_delivery_id.
     */
    @POST("api/food/get_stores_nearest_city")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreListResponse> getSelectedStoreList(@Body RequestBody json);

    @POST("api/food/get_stores_items_by_product_name")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreListResponse> get_stores_items_by_product_name(@Body RequestBody json);

    /**
     * Stores that sell items matching the posted name: {"success", "stores", "server_time",
     * "is_item"}.
     */
    @POST("api/food/search_items_by_name")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> search_items_by_name(@Body RequestBody json);

    /**
     * Product groups of the city's Food stores ({"products": [...]}).
     */
    @POST("api/food/get_grouped_products")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_catergory_types(@Body RequestBody json);

    @POST("api/food/get_city_ads")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_city_ads(@Body RequestBody json);

    /**
     * Adds the posted item (with its options) to the cart of cart_unique_token, opening a cart when
     * there is none; answers the cart and its id.
     */
    @POST("api/user/new_add_item_in_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CartResponse> addItemInCartNew(@Body RequestBody json);

    @POST("api/user/new_update_item_quantity")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CartResponse> new_update_item_quantity(@Body RequestBody json);

    @POST("api/user/new_remove_item_from_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CartResponse> new_remove_item_from_cart(@Body RequestBody json);

    /**
     * Puts the user's contact and delivery destination on the cart: {"success", "updatedUser"}.
     */
    @POST("api/user/update_user_info_in_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> update_user_info_in_cart(@Body RequestBody json);

    @POST("api/user/get_order_cart_invoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<InvoiceResponse> getDeliveryInvoice(@Body RequestBody json);

    @POST("api/user/pay_order_payment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ApiResponse> payOrderPayment(@Body RequestBody json);

    @POST("api/user/create_order")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ApiResponse> createOrder(@Body RequestBody json);

    @POST("api/user/get_order_status")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ActiveOrderResponse> getActiveOrderStatus(@Body RequestBody json);

    @POST("api/user/user_cancel_order")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ApiResponse> cancelOrder(@Body RequestBody json);

    @POST("api/user/get_provider_location")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ProviderLocationResponse> getProviderLocation(@Body RequestBody json);

    /**
     * A store and its menu: {"success", "store"} with the store's products under store.products,
     * read key by key.
     */
    @POST("api/food/get_items_by_store_id")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_items_by_store_id(@Body RequestBody json);

    /**
     * A store with only the posted product group of its menu, answered like
     * get_items_by_store_id.
     */
    @POST("api/food/get_items_by_store_and_product_id")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_items_by_store_and_product_id(@Body RequestBody json);

    /**
     * The invoice of a delivered order: its payment lines, currency and payment mode.
     */
    @POST("api/user/get_invoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<InvoiceResponseNew> getInvoice(@Body RequestBody json);

    /**
     * Records that the user has seen the order's invoice (is_user_show_invoice).
     */
    @POST("api/user/show_invoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ApiResponse> setShowInvoice(@Body RequestBody json);

    @POST("api/user/rating_to_provider")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ApiResponse> setFeedbackProvider(@Body RequestBody json);

    @POST("api/user/rating_to_store")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ApiResponse> setFeedbackStore(@Body RequestBody json);
}
