/*
 * Declares, as Retrofit annotations, the HTTP endpoints the app calls: documents and settings,
 * login and profile, store and e-commerce browsing and search, cart, orders, invoices and
 * payments, wallet, delivery orders, installment checks and ticket reservations. Retrofit
 * generates the implementation at runtime, and each method returns an unstarted Call that the
 * caller runs once, either synchronously or by enqueueing it. Most methods take a token for the
 * Authorization header and a prebuilt OkHttp RequestBody of JSON. They get back either a typed
 * model or a Gson JsonObject that the caller reads by key. Relative paths resolve against the
 * Retrofit instance's base URL, while paths starting with a slash resolve against the host root.
 */
package com.elrotia.user.mart.parser;

import com.google.gson.JsonObject;
import com.elrotia.user.mart.models.datamodels.BestOfBrandsList;
import com.elrotia.user.mart.models.datamodels.categoryProducts_List;
import com.elrotia.user.mart.models.responsemodels.ActiveOrderResponse;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.AllDocumentsResponse;
import com.elrotia.user.mart.models.responsemodels.AppSettingDetailResponse;
import com.elrotia.user.mart.models.responsemodels.BrandsCategoryResponse;
import com.elrotia.user.mart.models.responsemodels.CategoryListsResponse;
import com.elrotia.user.mart.models.responsemodels.CityResponse;
import com.elrotia.user.mart.models.responsemodels.CountriesResponse;
import com.elrotia.user.mart.models.responsemodels.DeliveryStoreResponse;
import com.elrotia.user.mart.models.responsemodels.DocumentResponse;
import com.elrotia.user.mart.models.responsemodels.EAdsResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsDetailResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsResponse;
import com.elrotia.user.mart.models.responsemodels.EShopOnMobilesResponse;
import com.elrotia.user.mart.models.responsemodels.EcommerceOfferListResponse;
import com.elrotia.user.mart.models.responsemodels.FavouriteStoreResponse;
import com.elrotia.user.mart.models.responsemodels.InvoiceResponse;
import com.elrotia.user.mart.models.responsemodels.InvoiceResponseNew;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessWaafiResponse;
import com.elrotia.user.mart.models.responsemodels.ItemUnderResponse;
import com.elrotia.user.mart.models.responsemodels.ItemsOfferUptoResponse;
import com.elrotia.user.mart.models.responsemodels.MurabahaLimittResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.NotificationResponse;
import com.elrotia.user.mart.models.responsemodels.OfferListResponse;
import com.elrotia.user.mart.models.responsemodels.OrderCheckAvResponse;
import com.elrotia.user.mart.models.responsemodels.OrderHistoryDetailResponse;
import com.elrotia.user.mart.models.responsemodels.OrderHistoryResponse;
import com.elrotia.user.mart.models.responsemodels.OrderResponse;
import com.elrotia.user.mart.models.responsemodels.OrdersResponse;
import com.elrotia.user.mart.models.responsemodels.OtpResponse;
import com.elrotia.user.mart.models.responsemodels.PaymentGatewayResponse;
import com.elrotia.user.mart.models.responsemodels.PopularProductItemsResponse;
import com.elrotia.user.mart.models.responsemodels.ProviderLocationResponse;
import com.elrotia.user.mart.models.responsemodels.RatingReviewResponse;
import com.elrotia.user.mart.models.responsemodels.ReviewResponse;
import com.elrotia.user.mart.models.responsemodels.SetFavouriteResponse;
import com.elrotia.user.mart.models.responsemodels.StoreProductResponse;
import com.elrotia.user.mart.models.responsemodels.StoreResponse;
import com.elrotia.user.mart.models.responsemodels.StoreTypesResponse;
import com.elrotia.user.mart.models.responsemodels.StoreTypesResponseLiked;
import com.elrotia.user.mart.models.responsemodels.Store_items_response;
import com.elrotia.user.mart.models.responsemodels.Store_items_response_search;
import com.elrotia.user.mart.models.responsemodels.UserObject;
import com.elrotia.user.mart.models.responsemodels.UserResponse;
import com.elrotia.user.mart.models.responsemodels.WalletHistoryResponse;
import com.elrotia.user.mart.models.responsemodels.WalletResponse;
import com.elrotia.user.mart.models.responsemodels.items_offers;
import com.elrotia.user.mart.models.responsemodels.myshakeResponse;
import com.elrotia.user.mart.models.responsemodels.products_in_category_mobile;
import com.elrotia.user.mart.models.responsemodels.searchItemsByNameResponse;
import com.elrotia.user.mart.models.responsemodels.shakeResponse;
import com.elrotia.user.mart.models.responsemodels.similarProductsResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    /**
     * The file goes as one prebuilt part, and each map entry becomes a further form part named by
     * its key. Retrofit sets the multipart content type and boundary itself, which is why no JSON
     * Content-Type header appears here.
     */
    @POST("api/admin/upload_document")
    @Multipart
    Call<DocumentResponse> uploadDocument(@Header("Authorization")String auth_token,
                                          @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);

    /**
     * The body is an org.json JSONObject rather than a RequestBody, so its bytes come from the
     * converter the Retrofit instance is built with. The reply stays an untyped Gson JsonObject.
     * Keep the signature in step with create_deg_deg_order below.
     */
    @POST("api/admin/create_deg_deg_order_new")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> create_deg_deg_order_new(
            @Header("Authorization") String auth_key,
            @Body JSONObject params
    );

    /**
     * Posts to the route without the "_new" suffix. The request and response types match
     * create_deg_deg_order_new above, so only the path tells the two apart.
     */
    @POST("api/admin/create_deg_deg_order")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> create_deg_deg_order(
            @Header("Authorization") String auth_key,
            @Body JSONObject params
    );

    /**
     * Decoded into AllDocumentsResponse. The request body is raw JSON bytes prepared by the caller
     * and sent as is.
     */
    @POST("api/admin/get_document_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AllDocumentsResponse> getAllDocument(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);

    /**
     * Posts to the admin check_app_keys route and maps the reply onto AppSettingDetailResponse.
     */
    @POST("api/admin/check_app_keys")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AppSettingDetailResponse> getAppSettingDetail(@Header("Authorization")String auth_token,
                                                       @Body RequestBody json);


    /**
     * The referral check is decoded into IsSuccessResponse, the shared success wrapper that many
     * unrelated calls in this interface also return. A caller must read its fields in the context
     * of the request it sent.
     */
    @POST("api/admin/check_referral")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> getCheckReferral(@Header("Authorization")String auth_token,
                                             @Body RequestBody json);

    /**
     * A GET with no body and no query parameters. Only the Authorization header goes out, so
     * nothing the caller passes can filter the country list.
     */
    @GET("api/admin/get_country_list")
    Call<CountriesResponse> getCountries(@Header("Authorization")String auth_token);


    //===================================================================================
    // PROFILE RELATED APIS
    //===================================================================================

    @POST("api/user/check_order_payment_status")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OrderCheckAvResponse> check_order_payment_status(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);


    /**
     * Returns UserObject, the same model as register, getUserDetail, get_user_detail,
     * addDeliveryAddress and get_otp. A field added to that model therefore shows up in all of
     * these replies.
     */
    @POST("api/user/login")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UserObject> login(@Header("Authorization")String auth_token, @Body RequestBody json);


    @Multipart
    @POST("api/user/register")
    Call<UserObject> register(@Header("Authorization") String auth,
                              @Part MultipartBody.Part files,
                              @PartMap Map<String, RequestBody> params);


    /**
     * Posts to api/user/get_detail. get_user_detail further down posts to a different route but
     * decodes into the same UserObject.
     */
    @POST("api/user/get_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UserObject> getUserDetail(@Header("Authorization")String auth_token,
                                   @Body RequestBody json);

    /**
     * Sends the device token in the JSON body and expects only the shared success wrapper back.
     */
    @POST("api/user/update_device_token")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> updateDeviceToken(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);

    /**
     * Posted with a JSON body like the other user routes. The success wrapper is the only result.
     */
    @POST("api/user/logout")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> logOut(@Header("Authorization")String auth_token,
                                   @Body RequestBody json);


    /**
     * Uses the same otp_verification path as getOtpVerify, but decodes into IsSuccessResponse
     * instead of OtpResponse. Gson ignores fields a model does not declare, so anything present
     * only in OtpResponse is dropped by this method.
     */
    @POST("api/user/otp_verification")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> setOtpVerification(@Header("Authorization")String auth_token,
                                               @Body RequestBody json);

    /**
     * Has no Authorization header parameter, so the request carries only the file part and the
     * form fields. The reply is left as a JsonObject.
     */
    @Multipart
    @POST("api/user/upload_prescription")
    Call<JsonObject> upload_prescription(
            @Part MultipartBody.Part files,
            @PartMap Map<String, RequestBody> params);

    @POST("userupdate")
    @Multipart
    Call<UserObject> updateProfile(@Part MultipartBody.Part file,
                                   @PartMap() Map<String, RequestBody> partMap);

    //===================================================================================
    // E-commerce related APIS here...
    //===================================================================================
    @POST("api/e-commerce/add_item_review")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<RatingReviewResponse> add_item_review(@Header("Authorization")String auth_token,
                                     @Body RequestBody json);

    /**
     * Popular items come back as PopularProductItemsResponse; the filter fields go in the caller's
     * JSON.
     */
    @POST("api/e-commerce/get_popular_items")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<PopularProductItemsResponse> getPopularProducts(@Header("Authorization")String auth_token,
                                     @Body RequestBody json);


    /**
     * The route ends in _new, although the method name does not say so.
     */
    @POST("api/e-commerce/get_category_list_new")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CategoryListsResponse> getECategoryLists(@Header("Authorization")String auth_token,
                                                 @Body RequestBody json);

    /**
     * Sits under the api/user prefix despite the e-commerce grouping. It decodes into
     * StoreTypesResponseLiked, not StoreTypesResponse.
     */
    @POST("api/user/get_last_ordered_stores")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreTypesResponseLiked> get_last_ordered_stores(@Header("Authorization")String auth_token,
                                                          @Body RequestBody json);


    /**
     * Decoded into EItemsResponse, the same list model used by the price-range, sort, search,
     * sub-sub-brand and supermarket item routes.
     */
    @POST("api/e-commerce/get_items_in_product")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsResponse> getEItemsList(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);


    /**
     * Returns EItemsDetailResponse for one item. get_item_detail_by_id reaches a different route
     * but decodes into the same model.
     */
    @POST("api/e-commerce/get_item_detial")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsDetailResponse> getEItemsListDetail(@Header("Authorization")String auth_token,
                                       @Body RequestBody json);

    /**
     * The get_products_in_category route decodes into EShopOnMobilesResponse, while the
     * get_products_in_category_mobile routes below use products_in_category_mobile.
     */
    @POST("api/e-commerce/get_products_in_category")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EShopOnMobilesResponse> getShopOnMobiles(@Header("Authorization")String auth_token,
                                                  @Body RequestBody json);

    /**
     * Decoded into OfferListResponse, the same model get_offers uses for the
     * api/e-commerce/get_offers route.
     */
    @POST("api/e-commerce/get_home_offers")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OfferListResponse> getHomeOffersList(@Header("Authorization")String auth_token,
                                                   @Body RequestBody json);

    /**
     * Category slides map onto EAdsResponse. The combined slides route further down returns
     * BestOfBrandsList instead.
     */
    @POST("api/e-commerce/get_category_slides")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EAdsResponse> getEads(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);


    //===================================================================================
    // STORE & ORDER RELATED APIS HERE...
    //===================================================================================


    @POST("api/user/get_last_three_destinations")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getrecent_locations(@Header("Authorization")String auth_token,
                                             @Body RequestBody json);


    /**
     * Because of the leading slash, Retrofit drops any path segment of the base URL and resolves
     * from the host root. getMuraabaha_installmentsTravel is the same call on the reservation
     * prefix.
     */
    @POST("/api/user/getMuraabaha_installments")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getmuraabah_order_details(@Header("Authorization")String auth_token,
                                         @Body RequestBody json);


    /**
     * The sameitems route shares similarProductsResponse with get_similar_items and
     * get_similirities, so all three replies must fit one model.
     */
    @POST("api/sameitems")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<similarProductsResponse> getSimilarProducts(@Header("Authorization")String auth_token,
                                                     @Body RequestBody json);


    /**
     * Reads the active entry into shakeResponse, the same model add_shake_generated returns.
     */
    @POST("api/user/get_active_shake")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<shakeResponse> get_active_shake(@Header("Authorization")String auth_token,
                                           @Body RequestBody json);

    /**
     * Decoded into the same shakeResponse as get_active_shake, so a caller can handle either reply
     * the same way.
     */
    @POST("api/user/add_shake_generated")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<shakeResponse> add_shake_generated(@Header("Authorization")String auth_token,
                                                    @Body RequestBody json);


    /**
     * Unlike the two routes above, this one decodes into myshakeResponse.
     */
    @POST("api/user/get_random_pattern")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<myshakeResponse> get_random_pattern(@Header("Authorization")String auth_token,
                                               @Body RequestBody json);


    /**
     * A price ceiling search under the api/search prefix, decoded into ItemUnderResponse.
     */
    @POST("api/search/items_price_under")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ItemUnderResponse> items_price_under(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);

    /**
     * Offer-percentage search under the same api/search prefix, with its own
     * ItemsOfferUptoResponse model.
     */
    @POST("api/search/items_offer_upto")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ItemsOfferUptoResponse> items_offer_upto(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);


    /**
     * Returns StoreResponse, also used by getGasStores and get_store_list.
     */
    @POST("api/food/get_stores_items_by_product_name")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreResponse> get_stores_items_by_product_name(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);


    /**
     * Uses Store_items_response_search, a separate model from the Store_items_response returned by
     * the store item routes below.
     */
    @POST("api/food/search_items_by_name_and_stores_food")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<Store_items_response_search> search_items_by_name_and_stores_food(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);





    /**
     * Takes an org.json JSONObject body, so its serialisation depends on the configured converter
     * rather than on caller-built bytes.
     */
    @POST("api/admin/get_category_and_deliveries_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getDegDegCategory(@Header("Authorization")String auth_token,
                                       @Body JSONObject json);

    /**
     * The path has no api/ prefix and resolves directly under the base URL. getDeliveryOrdersx
     * reaches api/admin/deg_deg_history with the same types.
     */
    @POST("deg_deg_history")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getDeliveryOrders(@Header("Authorization")String auth_token,
                                            @Body RequestBody json);

    /**
     * Same parameters and reply type as getDeliveryOrders; only the admin-prefixed path differs.
     */
    @POST("api/admin/deg_deg_history")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getDeliveryOrdersx(@Header("Authorization")String auth_token,
                                       @Body RequestBody json);



    /**
     * Decoded into Store_items_response; the store id goes inside the caller's JSON, not in the
     * URL.
     */
    @POST("api/food/get_items_by_store_id")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<Store_items_response> get_items_by_store_id(@Header("Authorization")String auth_token,
                                                                  @Body RequestBody json);


    /**
     * Same model as get_items_by_store_id, so a caller can render either reply with one code path.
     */
    @POST("api/food/get_items_by_store_and_product_id")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<Store_items_response> get_items_by_store_and_product_id(@Header("Authorization")String auth_token,
                                                     @Body RequestBody json);

    /**
     * Bottom ads are left as an untyped JsonObject for the caller to read by key.
     */
    @POST("api/user/getbottomAds")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getBottomAds(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);

    /**
     * Shares similarProductsResponse with getSimilarProducts even though it sits on the food
     * prefix.
     */
    @POST("api/food/get_similar_items")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<similarProductsResponse> get_similar_items(@Header("Authorization")String auth_token,
                                                    @Body RequestBody json);


    /**
     * Gas stores come back in the same StoreResponse as the generic store list.
     */
    @POST("api/food/get_gas_stores")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreResponse> getGasStores(@Header("Authorization")String auth_token,
                                     @Body RequestBody json);

    /**
     * The price range is carried in the JSON body; the reply uses the EItemsResponse list model.
     */
    @POST("api/e-commerce/get_item_by_price_range")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsResponse> get_item_by_price_range(@Header("Authorization")String auth_token,
                                                          @Body RequestBody json);

    /**
     * Sorting options travel in the body, and the reply shape matches the other item lists.
     */
    @POST("api/e-commerce/get_item_by_sort")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsResponse> get_item_by_sort(@Header("Authorization")String auth_token,
                                                 @Body RequestBody json);

    /**
     * Decoded into products_in_category_mobile, the model shared by the category, brand and top-20
     * item routes.
     */
    @POST("api/e-commerce/get_products_by_category")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<products_in_category_mobile> get_products_by_category(@Header("Authorization")String auth_token,
           @Body RequestBody json);

    /**
     * The variant ending in New; its types are identical to get_products_by_category.
     */
    @POST("api/e-commerce/get_products_by_categoryNew")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<products_in_category_mobile> get_products_by_categoryNew(@Header("Authorization")String auth_token,
                                                               @Body RequestBody json);

    /**
     * The route is get_products_in_category_mobileNew. It differs from the mobile_new route below
     * only by the underscore, and the server treats them as distinct paths.
     */
    @POST("api/e-commerce/get_products_in_category_mobileNew")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<products_in_category_mobile> get_products_in_category_mobileNew(@Header("Authorization")String auth_token,
                                                               @Body RequestBody json);

    /**
     * The path uses mobile_new with an underscore, which is easy to confuse with the mobileNew
     * route above.
     */
    @POST("api/e-commerce/get_products_in_category_mobile_new")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<products_in_category_mobile> get_products_in_category_Filter_new(@Header("Authorization")String auth_token,
                                                                       @Body RequestBody json);

    /**
     * The unsuffixed mobile route, sharing its reply model with the two variants above.
     */
    @POST("api/e-commerce/get_products_in_category_mobile")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<products_in_category_mobile> get_products_in_category_Filter(@Header("Authorization")String auth_token,
                                                                            @Body RequestBody json);

    /**
     * Product brands are decoded into products_in_category_mobile too, not into a brand-specific
     * model.
     */
    @POST("api/e-commerce/get_product_brands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<products_in_category_mobile> get_product_brands(@Header("Authorization")String auth_token,
                                                                       @Body RequestBody json);

    /**
     * Returns BestOfBrandsList, taken from the datamodels package rather than responsemodels.
     */
    @POST("api/e-commerce/get_combined_category_slides")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<BestOfBrandsList> get_combined_category_slides(@Header("Authorization")String auth_token,
                                                        @Body RequestBody json);


    /**
     * E-commerce offers map onto EcommerceOfferListResponse.
     */
    @POST("api/e-commerce/get_ecommerce_offers")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EcommerceOfferListResponse> get_ecommerce_offers(@Header("Authorization")String auth_token,
                                                          @Body RequestBody json);

    /**
     * Offer filters come back in the items_offers model.
     */
    @POST("api/e-commerce/get_ecommerce_offer_filters")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<items_offers> get_ecommerce_offer_filters(@Header("Authorization")String auth_token,
                                                          @Body RequestBody json);


    /**
     * Decoded into searchItemsByNameResponse, shared with search_items_by_name.
     */
    @POST("api/e-commerce/search_items_by_name_and_stores")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<searchItemsByNameResponse> search_items_by_name_and_stores(@Header("Authorization")String auth_token,
                                                                    @Body RequestBody json);

    /**
     * Same reply model as the store-scoped search above, on a route without store matching.
     */
    @POST("api/e-commerce/search_items_by_name")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<searchItemsByNameResponse> search_items_by_name(@Header("Authorization")String auth_token,
                                                                    @Body RequestBody json);

    /**
     * Unlike the two name searches, the full detail search returns the EItemsResponse list model.
     */
    @POST("api/e-commerce/search_all_items_detail_by_name")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsResponse> search_all_items_detail_by_name(@Header("Authorization")String auth_token,
                                                                     @Body RequestBody json);

    /**
     * Posts to search_item with no api/ prefix. search_itemLast hits the same path but keeps the
     * reply as a JsonObject, and Retrofit treats the two methods independently.
     */
    @POST("search_item")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsResponse> search_item(@Header("Authorization")String auth_token,
                                                         @Body RequestBody json);

    /**
     * Useful when the reply does not fit EItemsResponse, since the caller reads the raw Gson tree
     * by key.
     */
    @POST("search_item")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> search_itemLast(@Header("Authorization")String auth_token,
                                     @Body RequestBody json);

    /**
     * Resolves directly under the base URL and decodes into the shared similarProductsResponse.
     */
    @POST("get_similirities")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<similarProductsResponse> get_similirities(@Header("Authorization")String auth_token,
                                                   @Body RequestBody json);



    /**
     * ResponseBody means Retrofit hands back the raw bytes unconverted; the caller must read and
     * close it. Each map entry becomes a query parameter, and Retrofit rejects a null key or value
     * with an exception.
     */
    @GET("api/distancematrix/json")
    Call<ResponseBody> getGoogleDistanceMatrix(@Header("Authorization") String auth,
                                               @QueryMap Map<String, String> queryMap);

    /**
     * Same raw ResponseBody handling as the distance call: the query map supplies every parameter
     * and the caller parses the returned JSON text.
     */
    @GET("api/geocode/json")
    Call<ResponseBody> getGoogleGeocode(@Header("Authorization") String auth,
                                        @QueryMap Map<String, String> queryMap);

    /**
     * Adds to the wallet and decodes into WalletResponse.
     */
    @POST("api/user/add_wallet_amount")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<WalletResponse> getAddWalletAmount(@Header("Authorization")String auth_token,
                                            @Body RequestBody json);

    /**
     * Wallet history sits under the admin prefix even though it is grouped with user calls.
     */
    @POST("api/admin/get_wallet_history")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<WalletHistoryResponse> getWalletHistory(@Header("Authorization")String auth_token,
                                                 @Body RequestBody json);

    /**
     * Orders are decoded into OrdersResponse, separate from the history models below.
     */
    @POST("api/user/get_orders")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OrdersResponse> getOrders(@Header("Authorization")String auth_token,
                                   @Body RequestBody json);

    /**
     * Order history list; the detail for one entry comes from getOrderHistoryDetail.
     */
    @POST("api/user/order_history")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OrderHistoryResponse> getOrdersHistory(@Header("Authorization")String auth_token,
                                                @Body RequestBody json);

    /**
     * Decoded into OrderHistoryDetailResponse, so its model must match this route's shape.
     */
    @POST("api/user/order_history_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OrderHistoryDetailResponse> getOrderHistoryDetail(@Header("Authorization")String auth_token,
                                                           @Body RequestBody json);

    /**
     * Has no Authorization header parameter and no api/ prefix, so the JSON body is the only thing
     * identifying the request.
     */
    @POST("get_user_notifications")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<NotificationResponse> getNotifications(@Body RequestBody json);

    /**
     * Active order status maps onto ActiveOrderResponse.
     */
    @POST("api/user/get_order_status")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ActiveOrderResponse> getActiveOrderStatus(@Header("Authorization")String auth_token,
                                                   @Body RequestBody json);

    /**
     * Returns OrderResponse for a single order, whose id is carried in the JSON body.
     */
    @POST("api/user/get_order_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OrderResponse> getOrderDetail(@Header("Authorization")String auth_token,
                                       @Body RequestBody json);

    /**
     * Decoded into ProviderLocationResponse; a caller that wants repeated updates must issue a new
     * Call each time.
     */
    @POST("api/user/get_provider_location")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ProviderLocationResponse> getProviderLocation(@Header("Authorization")String auth_token,
                                                       @Body RequestBody json);
    /**
     * The leading slash makes Retrofit resolve this from the host root and ignore any path in the
     * base URL.
     */
    @POST("/api/user/getnumoforders")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getgetnumoforders(@Header("Authorization")String auth_token,
                                       @Body RequestBody json);

    /**
     * The reply is left as a JsonObject, so a caller reads each field by key.
     */
    @POST("api/user/getlastuer_orderrated")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getlastOrderRated(@Header("Authorization")String auth_token,
                                                @Body RequestBody json);

    /**
     * Posts the rating in the JSON body; the result is an untyped JsonObject.
     */
    @POST("api/user/givratting_order")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> givratting_order(@Header("Authorization")String auth_token,
                                       @Body RequestBody json);


    /**
     * The api/user version of a check that check_emurabaha_by_accountTravel repeats on the
     * reservation prefix.
     */
    @POST("api/user/check_emurabaha_by_account")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> check_emurabaha_by_account(@Header("Authorization")String auth_token,
                                      @Body RequestBody json);
    /**
     * Same signature as check_emurabaha_by_account; only the reservation path differs.
     */
    @POST("api/reservation/check_emurabaha_by_account")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> check_emurabaha_by_accountTravel(@Header("Authorization")String auth_token,
                                                @Body RequestBody json);
    /**
     * A leading-slash path with an org.json JSONObject body, so both the URL resolution and the
     * serialisation differ from the RequestBody routes.
     */
    @POST("/api/admin/get_district")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getDistricts(@Header("Authorization")String auth_token,
                                                @Body JSONObject json);

    /**
     * Same leading-slash resolution and JSONObject body as getDistricts.
     */
    @POST("/api/admin/get_district_routes")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getDistrictsroutes(@Header("Authorization")String auth_token,
                                  @Body JSONObject json);

    /**
     * No leading slash, so this resolves under the base URL's path, while the two district routes
     * above resolve from the host root.
     */
    @POST("api/admin/get_district_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_district_detail(@Header("Authorization")String auth_token,
                                         @Body JSONObject json);

    /**
     * Resolves from the host root. comfirm_emuraabaha_orderTravel posts the same kind of body to
     * the reservation prefix.
     */
    @POST("/api/user/confirm_emuraabaha_schechule")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> comfirm_emuraabaha_order(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);
    /**
     * Reservation counterpart of comfirm_emuraabaha_order, with identical parameter and reply
     * types.
     */
    @POST("/api/reservation/confirm_emuraabaha_schechule")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> comfirm_emuraabaha_orderTravel(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);


    /**
     * Host-root path under api/user; the reservation twin follows.
     */
    @POST("/api/user/verivy_emuraabaha_schechule")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> verivy_emuraabaha_schechule(@Header("Authorization")String auth_token,
                                              @Body RequestBody json);
    /**
     * Same types as verivy_emuraabaha_schechule on the reservation prefix.
     */
    @POST("/api/reservation/verivy_emuraabaha_schechule")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> verivy_emuraabaha_schechuleTravel(@Header("Authorization")String auth_token,
                                                @Body RequestBody json);

    /**
     * Decoded into DeliveryStoreResponse, a model not shared with the store list routes.
     */
    @POST("api/user/get_delivery_list_for_nearest_city")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<DeliveryStoreResponse> getDeliveryStoreList(@Header("Authorization")String auth_token,
                                                     @Body RequestBody json);





    /**
     * The food store list decodes into StoreTypesResponse, the same model get_ecommer_store_offer
     * uses.
     */
    @POST("api/food/get_stores_nearest_city")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreTypesResponse> getSelectedStoreList(@Header("Authorization")String auth_token,
                                                  @Body RequestBody json);

    /**
     * Favourite stores come back as FavouriteStoreResponse, separate from the add and remove
     * replies.
     */
    @POST("api/user/get_favourite_store_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<FavouriteStoreResponse> getFavouriteStores(@Header("Authorization")String auth_token,
                                                    @Body RequestBody json);

    /**
     * A generic user store list sharing StoreResponse with the food and gas routes.
     */
    @POST("api/user/get_store_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreResponse> get_store_list(@Header("Authorization")String auth_token,
                                                   @Body RequestBody json);


    /**
     * Store products are decoded into StoreProductResponse.
     */
    @POST("api/user/user_get_store_product_item_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreProductResponse> getStoreProductList(@Header("Authorization")String auth_token,
                                                   @Body RequestBody json);

    /**
     * The body is a Gson JsonObject, a third body type in this interface beside RequestBody and
     * org.json JSONObject, and it is serialised by the configured converter.
     */
    @POST("api/user/update_user_visit")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> update_user_visit(@Header("Authorization")String auth_token,
                                   @Body JsonObject json);
    /**
     * Store reviews map onto ReviewResponse.
     */
    @POST("api/user/user_get_store_review_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReviewResponse> getStoreReview(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);

    /**
     * Decoded into the same InvoiceResponse model as getDeliveryInvoice.
     */
    @POST("api/user/apply_promo_code")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<InvoiceResponse> applyPromoCode(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);

    /**
     * Order creation returns only the shared success wrapper.
     */
    @POST("api/user/create_order")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> createOrder(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);

    /**
     * The create_order_new route has the same types as createOrder, so only the path selects
     * between them.
     */
    @POST("api/user/create_order_new")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> createorder_new(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);


    /**
     * The like or dislike choice travels in the JSON body.
     */
    @POST("api/user/user_like_dislike_store_review")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> setUserReviewLikeAndDislike(@Header("Authorization")String auth_token,
                                                        @Body RequestBody json);

    /**
     * Store rating, answered with the shared success wrapper.
     */
    @POST("api/user/rating_to_store")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> setFeedbackStore(@Header("Authorization")String auth_token,
                                             @Body RequestBody json);

    /**
     * Same reply type as setFeedbackStore, on the provider rating route.
     */
    @POST("api/user/rating_to_provider")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> setFeedbackProvider(@Header("Authorization")String auth_token,
                                                @Body RequestBody json);

    /**
     * Payment gateways are decoded into PaymentGatewayResponse.
     */
    @POST("api/user/get_payment_gateway")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<PaymentGatewayResponse> getPaymentGateway(@Header("Authorization")String auth_token,
                                                   @Body RequestBody json);


    /**
     * Cart invoice, decoded into InvoiceResponse.
     */
    @POST("api/user/get_order_cart_invoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<InvoiceResponse> getDeliveryInvoice(@Header("Authorization")String auth_token,
                                             @Body RequestBody json);

    /**
     * Uses InvoiceResponseNew, a different model from getDeliveryInvoice, so the two replies are
     * not interchangeable.
     */
    @POST("api/user/get_invoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<InvoiceResponseNew> getInvoice(@Header("Authorization")String auth_token,
                                             @Body RequestBody json);

    /**
     * Posts to show_invoice and expects only the success wrapper.
     */
    @POST("api/user/show_invoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> setShowInvoice(@Header("Authorization")String auth_token,
                                           @Body RequestBody json);

    /**
     * Generic order payment returning IsSuccessResponse.
     */
    @POST("api/user/pay_order_payment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> payOrderPayment(@Header("Authorization")String auth_token,
                                            @Body RequestBody json);

    /**
     * Decoded into IsSuccessWaafiResponse rather than the plain success wrapper.
     */
    @POST("api/user/pay_order_payment_waafi")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessWaafiResponse> pay_order_payment_waafi(@Header("Authorization")String auth_token,
                                            @Body RequestBody json);


    /**
     * The _new route shares IsSuccessWaafiResponse with pay_order_payment_waafi.
     */
    @POST("api/user/pay_order_payment_waafi_new")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessWaafiResponse> pay_order_payment_waafi_new(@Header("Authorization")String auth_token,
                                                     @Body RequestBody json);

    /**
     * The address change goes in the JSON body and returns the shared success wrapper.
     */
    @POST("api/user/change_delivery_address")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> changeDeliveryAddress(@Header("Authorization")String auth_token,
                                                  @Body RequestBody json);

    /**
     * Order cancellation. cancell_reason is a separate call with the same types.
     */
    @POST("api/user/user_cancel_order")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> cancelOrder(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);


    /**
     * Same parameter and reply types as cancelOrder, on its own route.
     */
    @POST("api/user/cancell_reason")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> cancell_reason(@Header("Authorization")String auth_token,
                                                @Body RequestBody json);
    /**
     * Sits under the admin prefix and still takes the Authorization header.
     */
    @POST("api/admin/forgot_password")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> forgotPassword(@Header("Authorization")String auth_token,
                                           @Body RequestBody json);

    /**
     * Wallet use toggle; the new status is carried in the body.
     */
    @POST("api/user/change_user_wallet_status")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> toggleWalletUse(@Header("Authorization")String auth_token,
                                            @Body RequestBody json);

    /**
     * A POST with a JSON body, unlike the bodyless GET for countries.
     */
    @POST("api/admin/get_city_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CityResponse> getCities(@Header("Authorization")String auth_token,
                                                @Body RequestBody json);

    /**
     * Decoded into SetFavouriteResponse, the same model removeAsFavouriteStore returns.
     */
    @POST("api/user/add_favourite_store")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<SetFavouriteResponse> setFavouriteStore(@Header("Authorization")String auth_token,
                                                 @Body RequestBody json);

    /**
     * Shares SetFavouriteResponse with setFavouriteStore, so one handler can read both.
     */
    @POST("api/user/remove_favourite_store")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<SetFavouriteResponse> removeAsFavouriteStore(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);

    /**
     * Posts to get_user_detail, a different route from getUserDetail's get_detail, though both
     * decode into UserObject.
     */
    @POST("api/user/get_user_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UserObject> get_user_detail(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);

    //===================================================================================
    // CART RELATED APIS
    //===================================================================================

    @POST("api/user/add_item_in_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AddCartResponse> addItemInCart(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);

    /**
     * The new_ cart route, answered with the same AddCartResponse as addItemInCart.
     */
    @POST("api/user/new_add_item_in_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AddCartResponse> addItemInCartNew(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);


    /**
     * Quantity changes also come back as AddCartResponse.
     */
    @POST("api/user/new_update_item_quantity")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AddCartResponse> new_update_item_quantity(@Header("Authorization")String auth_token,
                                           @Body RequestBody json);



    /**
     * Removal also returns AddCartResponse, so add, update and remove share one reply model.
     */
    @POST("api/user/new_remove_item_from_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AddCartResponse> new_remove_item_from_cart(@Header("Authorization")String auth_token,
                                           @Body RequestBody json);




    /**
     * The full cart is read into NewCartResponse, not AddCartResponse.
     */
    @POST("api/user/get_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<NewCartResponse> getCart(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);

    /**
     * Clearing the cart returns only the shared success wrapper.
     */
    @POST("api/user/clear_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> clearCart(@Header("Authorization")String auth_token,
                                      @Body RequestBody json);

    /**
     * Returns UserObject rather than a success flag, so the reply carries user data after the
     * address is added.
     */
    @POST("api/user/add_delivery_address")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UserObject> addDeliveryAddress(@Header("Authorization")String auth_token,
                                      @Body RequestBody json);

    /**
     * Decoded into UserResponse, distinct from UserObject.
     */
    @POST("api/user/update_user_info_in_cart")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UserResponse> update_user_info_in_cart(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);

    /**
     * The path is get_grouped_products under the food prefix; the reply is an untyped JsonObject.
     */
    @POST("api/food/get_grouped_products")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_catergory_types(@Header("Authorization")String auth_token,
                                        @Body RequestBody json);

    /**
     * No api/ prefix, so it resolves directly under the base URL; the reply is untyped.
     */
    @POST("get_all_brands_data")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_all_brands_data(@Header("Authorization")String auth_token,
                                         @Body RequestBody json);


    /**
     * The nested path sits under api/admin/category_page_products. It shares categoryProducts_List
     * with get_home_page_items.
     */
    @POST("api/admin/category_page_products/get_category_page_items")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<categoryProducts_List> get_category_page_items(@Header("Authorization")String auth_token,
                                                    @Body RequestBody json);

    /**
     * The home page items use the same categoryProducts_List model as the category page route.
     */
    @POST("api/e-commerce/get_home_page_items")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<categoryProducts_List> get_home_page_items(@Header("Authorization")String auth_token,
                                                   @Body RequestBody json);

    /**
     * Resolves directly under the base URL and returns a JsonObject.
     */
    @POST("get_last_brands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_last_brands(@Header("Authorization")String auth_token,
                                          @Body RequestBody json);


    /**
     * Starts a run of unprefixed routes that all decode into BrandsCategoryResponse, so that model
     * must fit each of their replies.
     */
    @POST("get_main_category_and_brands_data")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<BrandsCategoryResponse> get_main_category_and_brands_data(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);


    /**
     * Same reply model as get_main_category_and_brands_data.
     */
    @POST("get_main_category_sub_sub_brands")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<BrandsCategoryResponse> get_main_category_sub_sub_brands(@Header("Authorization")String auth_token,
                                                                       @Body RequestBody json);

    /**
     * Even the most purchased items arrive as BrandsCategoryResponse, not as an item list model.
     */
    @POST("get_most_purchased_items")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<BrandsCategoryResponse> get_most_purchased_items(@Header("Authorization")String auth_token,
                                                                   @Body RequestBody json);



    /**
     * Unprefixed path, BrandsCategoryResponse reply.
     */
    @POST("get_general_category")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<BrandsCategoryResponse> get_general_category(@Header("Authorization")String auth_token,
                                                          @Body RequestBody json);

    /**
     * The main category id goes in the JSON body.
     */
    @POST("get_brands_by_main_category")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<BrandsCategoryResponse> get_brands_by_main_category(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);

    /**
     * The sub brand id is carried in the body; the reply shape matches the brand routes.
     */
    @POST("get_sub_sub_brands_by_sub_brand_id")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<BrandsCategoryResponse> get_sub_sub_brands_by_sub_brand_id(@Header("Authorization")String auth_token,
                                                      @Body RequestBody json);

    /**
     * Unprefixed route sharing BrandsCategoryResponse.
     */
    @POST("get_brands_by_general_category_id")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<BrandsCategoryResponse> get_brands_by_general_category_id(@Header("Authorization")String auth_token,
                                                                          @Body RequestBody json);

    /**
     * Returns EItemsDetailResponse, the same model getEItemsListDetail uses for its prefixed
     * route.
     */
    @POST("get_item_detail_by_id")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsDetailResponse> get_item_detail_by_id(@Header("Authorization")String auth_token,
                                                     @Body RequestBody json);

    /**
     * The item list for a sub-sub brand, decoded into EItemsResponse.
     */
    @POST("get_items_by_sub_sub_brand_id")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsResponse> get_items_by_sub_sub_brand_id(@Header("Authorization")String auth_token,
                                                     @Body RequestBody json);



    /**
     * The store offer list decodes into StoreTypesResponse, as getSelectedStoreList does.
     */
    @POST("api/user/get_ecommer_store_offer")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<StoreTypesResponse> get_ecommer_store_offer(@Header("Authorization")String auth_token,
                                                       @Body RequestBody json);

    /**
     * Supermarket items arrive in the EItemsResponse list model.
     */
    @POST("api/e-commerce/get_items_in_supermarket_stores")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsResponse> get_items_in_supermarket_stores(@Header("Authorization")String auth_token,
                                                       @Body RequestBody json);

    /**
     * The New-suffixed route has the same types as get_items_in_supermarket_stores.
     */
    @POST("api/e-commerce/get_items_in_supermarket_storesNew")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EItemsResponse> get_items_in_supermarket_storesNew(@Header("Authorization")String auth_token,
                                                         @Body RequestBody json);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_top_purchased_items_by_general_category_id")
    Call<EItemsResponse> get_top_purchased_items_by_general_category_id(@Header("Authorization")String auth_token,
                                                                                      @Body RequestBody json);

    /**
     * The top 20 purchased items decode into products_in_category_mobile, not EItemsResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_most_top_20_purchased_items")
    Call<products_in_category_mobile> get_most_top_20_purchased_items(@Header("Authorization")String auth_token,
                                                          @Body RequestBody json);

    /**
     * The New-suffixed route with the same types as get_most_top_20_purchased_items.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_most_top_20_purchased_itemsNew")
    Call<products_in_category_mobile> get_most_top_20_purchased_itemsNew(@Header("Authorization")String auth_token,
                                                                      @Body RequestBody json);


    /**
     * Shares OfferListResponse with getHomeOffersList.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/e-commerce/get_offers")
    Call<OfferListResponse> get_offers(@Header("Authorization")String auth_token,
                                                                                      @Body RequestBody json);

    /**
     * The getEstore route is decoded into CategoryListsResponse, like getECategoryLists.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/getEstore")
    Call<CategoryListsResponse> getecom_stores(@Header("Authorization")String auth_token,
                                                       @Body RequestBody json);
    /**
     * Product offers for the store route use the same CategoryListsResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/getEstore_product_offer")
    Call<CategoryListsResponse> getEstore_product_offer(@Header("Authorization")String auth_token,
                                           @Body RequestBody json);
    /**
     * The New route shares CategoryListsResponse with the two routes above.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/getEstoreNew")
    Call<CategoryListsResponse> getEstoreNew(@Header("Authorization")String auth_token,
                                               @Body RequestBody json);

    /**
     * No Authorization header parameter is declared, so only the JSON body is sent.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/add_complaince")
    Call<JsonObject> add_complaince(@Body RequestBody json);


    /**
     * Sits under the admin prefix and decodes into UserObject rather than OtpResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/admin/get_otp")
    Call<UserObject> get_otp(@Header("Authorization")String auth_token,@Body RequestBody json);


    /**
     * A GET with only the Authorization header. The path lacks the api/ prefix that the user-side
     * limit route uses.
     */
    @GET("admin/get_murabaha_limit")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> get_murabaha_limit(@Header("Authorization")String auth_token);

    /**
     * Decoded into MurabahaLimittResponse, a typed model rather than the JsonObject of
     * get_murabaha_limit.
     */
    @POST("api/user/get_user_muraabaha_limit")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<MurabahaLimittResponse> get_user_muraabaha_limit(@Header("Authorization")String auth_token,
                                                             @Body RequestBody json);


    /**
     * A leading-slash reservation route, so it resolves from the host root.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/reservation/get_pending_ticket")
    Call<JsonObject> get_pending_ticket(@Header("Authorization")String auth_token,@Body RequestBody json);


    /**
     * The same otp_verification path as setOtpVerification, decoded into OtpResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/otp_verification")
    Call<OtpResponse> getOtpVerify(@Header("Authorization")String auth_token, @Body RequestBody json);

    /**
     * The reservation home data is left as a JsonObject.
     */
    @POST("api/reservation/home_ticket")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> home_ticket(@Header("Authorization")String auth_token,
                                  @Body RequestBody json);

    /**
     * Ticket history, read by key from the JsonObject reply.
     */
    @POST("api/reservation/ticket_history")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> ticket_history(@Header("Authorization")String auth_token,
                                @Body RequestBody json);

    /**
     * Cancellation details go in the body, and the reply is untyped.
     */
    @POST("api/reservation/ticket_cancel")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> ticket_cancel(@Header("Authorization")String auth_token,
                                    @Body RequestBody json);
    /**
     * Sends the OTP request on the reservation prefix, separate from the user OTP routes.
     */
    @POST("api/reservation/send_otp")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> send_otp(@Header("Authorization")String auth_token,
                                    @Body RequestBody json);

    /**
     * Ticket confirmation, kept as an untyped JsonObject.
     */
    @POST("api/reservation/ticket_confirm")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> ticket_confirm(@Header("Authorization")String auth_token,
                                    @Body RequestBody json);
    /**
     * The host-root reservation twin of getmuraabah_order_details.
     */
    @POST("/api/reservation/getMuraabaha_installments")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> getMuraabaha_installmentsTravel(@Header("Authorization")String auth_token,
                                               @Body RequestBody json);
    /**
     * A POST with no body parameter, so Retrofit sends an empty request body and only the
     * Authorization header carries data.
     */
    @POST("api/user/payment_options")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<JsonObject> payment_options(@Header("Authorization")String auth_token);



}
