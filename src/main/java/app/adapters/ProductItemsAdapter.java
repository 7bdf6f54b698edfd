/*
 * Shows a product list in a RecyclerView with price, discount and stock state, and lets the user
 * add products to a server-side cart or step their quantities from each row. Add, update and
 * remove each send a Retrofit request carrying the session's cart token, and after a successful
 * reply call refreshCart, which reloads the cart into the shared AppState and rebinds every row so
 * the steppers match. Adding a product from a store other than the cart's goes through
 * checkCartBeforeAdd, which may show a dialog whose confirm clears the cart and then re-adds the
 * pending product. A scroll listener asks for more rows near the end of the list, and a
 * name-substring Filter narrows the visible rows.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.BaseMartActivity;
import com.elrotia.user.mart.ItemDetailActivitynewSupermarket;
import com.elrotia.user.mart.ProductSpecificationActivity;
import com.elrotia.user.mart.SuppermarketItemsActivity;
import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartOrderNew;
import com.elrotia.user.mart.models.datamodels.CartProducts;
import com.elrotia.user.mart.models.datamodels.Destination;
import com.elrotia.user.mart.models.datamodels.Item;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.model.LocationManager2;
import app.state.AppState;
import app.state.OnLoadMoreListener;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import network.ApiClient;
import api.response.ApiResponseParser;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

/**
 * Abstract because subclasses must supply onItemClick for row taps; rows are either product rows
 * or loading rows, chosen per position by getItemViewType.
 */
public abstract class ProductItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * List the name search reads from; the constructor and setProducts point both this and
     * visibleProducts at the same list.
     */
    private ArrayList<ProductItem> allProducts;
    /**
     * Rows actually bound; a filter's publishResults swaps it for the matched list, and a null
     * entry renders as a loading row.
     */
    private ArrayList<ProductItem> visibleProducts;
    private ApiResponseParser responseHelper;
    private SuppermarketItemsActivity activity;
    private Context context;
    public SessionManager sessionManager;
    public AppState cartManager;
    private ProductFilter filter;
    private String filterType;
    /**
     * Product whose add button was last tapped; addProductToCart builds the cart item from it, and
     * clearCart re-adds it once the cart has been emptied.
     */
    ProductItem pendingProduct = null;
    /**
     * Its size is the cap for load-more: the scroll listener stops asking for more once the
     * adapter already holds that many rows.
     */
    private ArrayList<ProductItem> sourceProducts;

    /**
     * Undiscounted price recorded by applyDiscount before any coupon percentage is taken off.
     */
    double lastPrice = 0.0;
    private int discountPercent;
    private boolean hasCoupon;
    /**
     * Raised at the start of addProductToCart and lowered when the add request returns an empty
     * body or an unsuccessful reply.
     */
    boolean addingToCart = false;
    public int displayMode = 1;
    public static final String TAG = "y9.c0";
    private long currentTime;
    private final int productViewType = 1;
    private final int loadingViewType = 2;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * How many rows before the end the scroll listener starts asking for more.
     */
    private int visibleThreshold = 6;
    private int lastVisibleItem;

    /**
     * Position the ad auto-scroll handler scrolls to; it cycles through 0 to ads.size() - 1.
     */
    private int adIndex = 0;
    private ArrayList<ProductItem> searchResults;
    private List<Specifications> specifications;
    private String storeId;
    private Handler autoScroll;
    private RecyclerView recyclerView;
    private ConfirmDialog attentionDialog;
    private List<Ads> ads;
    private double cartTotal;
    private String quantityText;

    private boolean isScheduled;
    private ScheduledExecutorService scheduler;
    private int imageIndex = 0;
    private final int initialOffset = 0;
    private int totalItemCount;
    private ItemtoAddCart selectedCartItem;
    private Item pendingItem;
    /**
     * Quantity sent for each add-button tap; the steppers change it afterwards through
     * updateItemQuantity.
     */
    private int quantityToAdd = 1;
    /**
     * Keeps the activity both as Context and as the screen whose cart count and summary are
     * refreshed, and hooks load-more paging onto the given RecyclerView when its layout manager is
     * linear.
     */
    public ProductItemsAdapter(SuppermarketItemsActivity activity, ArrayList<ProductItem> models, ArrayList<ProductItem> sourceProducts, RecyclerView recyclerView) {
        this.context = activity;
        this.activity = activity;

        this.visibleProducts = models;
        this.allProducts = models;
        this.sourceProducts = sourceProducts;
        responseHelper = ApiResponseParser.getInstance();
        sessionManager = SessionManager.getInstance(activity);
        cartManager = AppState.getInstance();

        // Formatting the current time and parsing it back keeps only the fields timeFormat12
        // carries; if parsing fails the exception is logged and currentTime stays 0.
        String timeFormat = responseHelper.timeFormat12
                .format(Long.valueOf(System.currentTimeMillis()));
        try {
            currentTime = responseHelper.timeFormat12.parse(timeFormat).getTime();
            AppLogger.debug(ProductItemsAdapter.class.getName(), "currentTime="+currentTime );
        } catch (ParseException e) {
            AppLogger.handleException(ProductItemsAdapter.class.getName(), e);
        }
        initAutoScroll();
        // Paging only works with a LinearLayoutManager, since findLastVisibleItemPosition comes
        // from it; other layout managers get no load-more.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // For example, with 20 items and the last visible at position 14, 20 <= 14 + 6
                    // holds, so more are requested if sourceProducts holds more than 20.
                    if (!loadingMore && (totalItemCount <= lastVisibleItem + visibleThreshold)) {
                        Log.d("eItemsAdapter", totalItemCount + "//" + lastVisibleItem+"//"+sourceProducts.size());
                        if (loadMoreListener != null && (totalItemCount < sourceProducts.size())) {
                            loadMoreListener.onLoadMore();
                            // Stays true until the caller calls resetLoadingMore, so scrolling
                            // does not fire onLoadMore again while a page is loading.
                            loadingMore = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Update the quantity of an item in the cart using the API.
     */
    private void updateItemQuantity(ItemtoAddCart item, boolean isAddingNew) {
        // Sends the changed cart line to the server; on success the returned cart id is stored and
        // the cart reloaded, and on failure the cart is reloaded anyway so the rows fall back to
        // the server's quantities.
        AppUtils.showProgressDialogDefault(context, false);

        CartOrderNew cartRequest = new CartOrderNew();
        cartRequest.setCart_unique_token(sessionManager.getCartUniqueToken());
        cartRequest.setServerToken(sessionManager.getServerToken());
        cartRequest.setItem(item);

        AppLogger.debug("ADD_ITEM_CART", ApiClient.toJson(cartRequest));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.new_update_item_quantity(
                sessionManager.getAuthToken(),
                ApiClient.toRequestBody(cartRequest)
        ).enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable throwable) {
                AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", throwable);
                AppUtils.dismissProgressDialog();
                // The quantity was already changed locally before the call, so reloading puts the
                // server's value back on the rows.
                refreshCart();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    AppUtils.dismissProgressDialog();
                    // The cart id from the response is kept in cartManager through setCartId.
                    cartManager.setCartId(response.body().getCartId());
                    refreshCart();
                }
                // Dismisses the progress dialog on every reply, including an empty body or an
                // unsuccessful result, which leave the cart unreloaded.
                AppUtils.dismissProgressDialog();
            }
        });
    }
    /**
     * Add a new item to the cart using the API.
     */
    private void addItemToCart(ItemtoAddCart item) {
        // Sends a new line to the server along with the user id, device id and a destination built
        // from the current location; on success the returned cart id is stored, the cart is
        // reloaded and the cart count badge is updated.
        AppUtils.showProgressDialogDefault(context, false);

        CartOrderNew cartRequest = new CartOrderNew();
        Destination destination = new Destination();
        // Coordinates go in only when a current position is known; the address is set either way.
        if (LocationManager2.getInstance().getCurrentLatLng() != null) {
            BrafoLocation location = new BrafoLocation();
            location.setLat(LocationManager2.getInstance().getCurrentLatLng().latitude);
            location.setLng(LocationManager2.getInstance().getCurrentLatLng().longitude);
            destination.setLocation(location);
        }
        cartRequest.setUser_id(sessionManager.getUserId());
        destination.setAddress(LocationManager2.getInstance().getCurrentAddress());
        cartRequest.setCart_unique_token(sessionManager.getCartUniqueToken());
        cartRequest.setServerToken(sessionManager.getServerToken());
        cartRequest.setDestination(destination);
        cartRequest.setDeviceId(AppUtils.getDeviceId(activity));
        cartRequest.setItem(item);

        AppLogger.info("addItemInCartNew:- Call _11 ");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.addItemInCartNew(
                sessionManager.getAuthToken(),
                ApiClient.toRequestBody(cartRequest)
        ).enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable throwable) {
                AppLogger.error("Error - addItemInCartNew:- onFailure _11  " + throwable.getMessage());
                AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", throwable);
                refreshCart();
                addingToCart = true;
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                // An empty body ends the add without a cart reload, so the rows keep their
                // previous state.
                if (response.body() == null) {
                    addingToCart = false;
                    AppUtils.dismissProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.info("addItemInCartNew:- Success_11 ");
                    cartManager.setCartId(response.body().getCartId());
                    AppUtils.dismissProgressDialog();
                    refreshCart();
                    activity.updateCartCount();
                } else {
                    AppLogger.info("addItemInCartNew:- Success _11  is_cart_added false" + response.body().getErrorCode());

                    addingToCart = false;
                    AppUtils.dismissProgressDialog();

                    AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                }
            }
        });
    }
    private void addProductToCart() {
        // Copies the current location to cartManager as the delivery target before building the
        // request.
        addingToCart = true;
        Log.d("checkValidCartItem11x","2");
        if (LocationManager2.getInstance().getCurrentLatLng() != null) {
            cartManager.setDestinationLatLng(LocationManager2.getInstance().getCurrentLatLng());
        }

        cartManager.setFallbackTitle(LocationManager2.getInstance().getCurrentAddress());
        ArrayList<SpecificationSubItem> selectedSpecs = new ArrayList<>();
        double extraPrice = 0;
        Log.d("checkValidCartItem11x","2"+new Gson().toJson(specifications));
        // Only options flagged as default-selected are sent; with no specifications the item goes
        // with an empty list and no extra price.
        if (specifications != null) {
            for (Specifications spec : specifications) {
                for (SpecificationSubItem option : spec.getList()) {
                    if (option.isIsDefaultSelected()) {
                        // Each selected option adds price times qty. For example, an option at 2.0
                        // with qty 3 adds 6.0, and a copy of the option carrying that 6.0 line
                        // amount goes to the cart.
                        extraPrice += option.getPrice() * option.getQty();
                        SpecificationSubItem selectedOption = new Gson().fromJson(new Gson().toJson(option), SpecificationSubItem.class);
                        selectedOption.setPrice(option.getPrice() * option.getQty());
                        selectedSpecs.add(selectedOption);
                    }
                }
            }
        }
        // Every field comes from pendingProduct, which the add-button handler sets just before
        // checkCartBeforeAdd runs.
        ItemtoAddCart item = new ItemtoAddCart();
        item.setId(pendingProduct.getId());
        item.setUniqueId(pendingProduct.getUniqueId());
        item.setName(pendingProduct.getName());
        item.setQuantity(quantityToAdd);
        // Uses the first image URL, or an empty string when the product has no images.
        item.setImageUrl(pendingProduct.getImageUrl().isEmpty() ? "" : pendingProduct.getImageUrl().get(0));
        item.setSpecifications(selectedSpecs);
        item.setPrice(pendingProduct.getPrice());
        item.setStoreId(pendingProduct.getStoreId());
        item.setProductId(pendingProduct.getProductId());
        item.setTotal_quantity(pendingProduct.getMaxItemQuantity());
        // Line total is the base price plus all selected option amounts, for example 5.0 + 6.0 =
        // 11.0.
        item.setTotal_item_price(pendingProduct.getPrice() + extraPrice);
        item.setOrder_item_description("empty");

        addItemToCart(item);
    }
    /**
     * If the cart has no store id yet, or holds the same store, the item is added at once.
     * Otherwise the other-store dialog is shown once per session flag. After it has been shown,
     * later adds skip it and go straight to addProductToCart.
     */
    private void checkCartBeforeAdd() {
        Log.d("checkValidCartItem11x","1");
        Log.d("checkValidCartItem11x","--"+sessionManager.isShowOtherStoreDialog());

        if (TextUtils.isEmpty(cartManager.getCartStoreId()) || TextUtils.equals(cartManager.getCartStoreId(), pendingProduct.getStoreId())) {
            Log.d("checkValidCartItem11x","11");
            addProductToCart();
        } else {
            if (sessionManager.isShowOtherStoreDialog()) {
                Log.d("checkValidCartItem11x","12");
                showOtherStoreDialog();
                sessionManager.setShowOtherStoreDialog(false);
            } else {
                Log.d("checkValidCartItem11x","13");
                addProductToCart();
            }
        }
    }
    /**
     * Looks the product up in the cart by name, ignoring case, and returns its quantity as text,
     * or "0" when no cart line matches; for example, a cart line "Milk" with quantity 2 gives "2"
     * for "milk".
     */
    private String getCartQuantity(String productName) {
        int quantity = 0;
        Log.d("sssss11a",new Gson().toJson(cartManager.getCartItems())+"a");
        for (int i = 0; i < cartManager.getCartItems().size(); i++) {
            // Keeps the last cart line examined in the selectedCartItem field as it scans.
            selectedCartItem = cartManager.getCartItems().get(i);
            if (selectedCartItem.getName().equalsIgnoreCase(productName)) {
                quantity = selectedCartItem.getQuantity();
                Log.d("sssss11a",new Gson().toJson(selectedCartItem)+"a");
                break;
            }
        }
        return quantity + "";
    }
    /**
     * Counts cart lines, not units: two stores with 3 and 1 lines give 4, whatever each line's
     * quantity.
     */
    private int getCartItemCount() {
        int totalItems = 0;
        for (CartProducts products : cartManager.getCartProducts()) {
            totalItems += products.getItems().size();
        }
        return totalItems;
    }
    /**
     * Refresh the cart and update the UI.
     */
    private void refreshCart() {
        // Fetches the whole cart by the session's cart token, then replaces cartManager's cart
        // data with the reply and rebinds all rows.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getCart(
                sessionManager.getAuthToken(),
                ApiClient.toJsonRequestBody(buildCartJson())
        ).enqueue(new retrofit2.Callback<NewCartResponse>() {
            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable throwable) {
                AppLogger.handleThrowable("HOME_FRAGMENT", throwable);
                AppUtils.dismissProgressDialog();
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                AppUtils.dismissProgressDialog();
                // Local cart data is wiped before parsing so lines removed on the server do not
                // linger in cartManager.
                cartManager.clearCartData();
                responseHelper.parseCart(response);
                AppLogger.debug(" checkValidCartItem11x", "166");

                // Rebinds every row so each re-reads its quantity through getCartQuantity from the
                // fresh cart data.
                notifyDataSetChanged();
                activity.updateCartSummary();
            }
        });
    }
    /**
     * Logs the number of cart lines only when the cart is not empty.
     */
    private void logCartCount() {
        int totalQuantity = getCartItemCount();
        if (totalQuantity != 0) {
            AppLogger.debug("gotToStoreProduct", new Gson().toJson(getCartItemCount()));
        }
    }
    private void initAutoScroll() {
        // Each message advances adIndex and smooth-scrolls recyclerView there; with 3 ads the
        // positions go 0, 1, 2, 0.
        autoScroll = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adIndex == ads.size() - 1) {
                    adIndex = 0;

                } else {
                    adIndex = adIndex + 1;
                }
                recyclerView.smoothScrollToPosition(adIndex);
            }
        };
    }

    private void showOtherStoreDialog() {
        // A dialog already on screen is left as it is, so repeated taps do not stack dialogs.
        if (attentionDialog != null && attentionDialog.isShowing()) return;
        if (attentionDialog != null && attentionDialog.isShowing()) return;

        // Not cancelable by touching outside; OK clears the whole cart and cancel only dismisses,
        // leaving nothing added.
        attentionDialog = new ConfirmDialog(context,
                context.getResources().getString(R.string.text_attention),
                context.getResources().getString(R.string.msg_other_store_item_in_cart1),
                context.getResources().getString(R.string.text_ok),
                context.getResources().getString(R.string.text_cancel), false) {
            @Override
            public void onNegativeClick() {
                attentionDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                // clearCart re-adds pendingProduct once the server confirms the cart is empty.
                clearCart();
                attentionDialog.dismiss();
            }
        };
        if (!attentionDialog.isShowing()) {
            attentionDialog.show();
        }
    }
    /**
     * Takes discountPercent off only when a coupon is held and the percentage is positive; for
     * example 50.0 with 10 gives 50 - 10 * 0.01 * 50 = 45.0.
     */
    private Double applyDiscount(Double price) {
        lastPrice = price;
        if (hasCoupon && discountPercent > 0)
            price -= discountPercent * 0.01 * price;

        return price;
    }
    /**
     * Asks the server to drop the given line; on success the cart is reloaded and the summary and
     * rows refreshed, and on failure the cart is reloaded so the rows show the server's state.
     */
    private void removeItemFromCart(ItemtoAddCart item) {
        AppUtils.showProgressDialogDefault(context, false);

        CartOrderNew cartRequest = new CartOrderNew();
        cartRequest.setCart_unique_token(sessionManager.getCartUniqueToken());
        cartRequest.setServerToken(sessionManager.getServerToken());
        cartRequest.setItem(item);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.new_remove_item_from_cart(
                sessionManager.getAuthToken(),
                ApiClient.toRequestBody(cartRequest)
        ).enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable throwable) {
                AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", throwable);
                refreshCart();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    AppLogger.debug("REMOVe_ITEM_CART_ERROR", String.valueOf(response.body().getMessage()));
                    AppUtils.dismissProgressDialog();
                    refreshCart();
                    activity.updateCartSummary();
                    notifyDataSetChanged();
                }
                AppUtils.dismissProgressDialog();

            }
        });
    }

    /**
     * Empties the server cart identified by the session token and cartManager's cart id; on
     * success local cart data is cleared, the count and summary refreshed, and the pending product
     * added, which finishes the other-store flow.
     */
    protected void clearCart() {
        AppUtils.showProgressDialogDefault(context, false);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JSONObject jData = buildCartJson();
        try {
            // The server needs the cart id in addition to the unique token that buildCartJson puts
            // in.
            jData.put("cart_id", cartManager.getCartId());
            apiInterface.clearCart(
                    sessionManager.getAuthToken(),
                    ApiClient.toJsonRequestBody(jData)
            ).enqueue(new retrofit2.Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", throwable);
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.dismissProgressDialog();
                    if (responseHelper.isResponseSuccessful(response)) {
                        AppUtils.dismissProgressDialog();
                        // A successful HTTP reply can still carry a refusal flag, which is shown
                        // to the user through its error code.
                        if (response.body().isSuccess()) {
                            cartManager.clearCartData();
                            activity.updateCartCount();
                            activity.updateCartSummary();
                            // Clearing was started by the other-store dialog, so the product that
                            // was waiting is now added to the empty cart.
                            if (pendingProduct != null) {
                                addProductToCart();
                            }
                            if (pendingItem != null) {
                                addProductToCart();
                            }
                        } else {
                            AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // When the cart id cannot be put in the JSON, no request is sent and the error is only
            // logged.
            AppLogger.handleException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }


    /**
     * Decrease the quantity of an item in the cart.
     */
    public void decreaseItemQuantity(ArrayList<ItemtoAddCart> itemsInCart, String itemId) {
        // Finds the cart lines whose id equals itemId; above 1 it lowers the quantity by one and
        // sends an update, and at 1 it removes the line instead.
        ItemtoAddCart cartItem = new ItemtoAddCart();
        Log.d("is_promotion_available_",itemId+"x");
        Log.d("is_promotion_availabl__",cartItem.getPrice()+"x");
        for (int i = 0; i < itemsInCart.size(); i++) {
            cartItem = itemsInCart.get(i);
            // The loop does not stop at the first match, so each line carrying this id is handled.
            if (cartItem.getId().equals(itemId)) {
                int currentQty = cartItem.getQuantity();
                // For example, quantity 3 becomes 2 and is sent; quantity 1 never goes to 0 here
                // but is removed.
                if (currentQty > 1) {
                    Log.d("is_promotion_available_",itemId+"x");
                    Log.d("is_promotion_available_",cartItem.getId()+"x");
                    currentQty -= 1;
                    cartItem.setQuantity(currentQty);
                    updateItemQuantity(cartItem, false);
                } else {
                    removeCartItem(cartItem);
                }
            }
        }
        // Runs right after the requests are queued, so it shows the locally held cart before any
        // server reply.
        updateTotals();
    }
    /**
     * Request body holding only the session's cart unique token; refreshCart sends it as is and
     * clearCart adds the cart id.
     */
    public JSONObject buildCartJson() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("cart_unique_token", sessionManager.getCartUniqueToken());
        } catch (JSONException jsonException) {
            AppLogger.handleThrowable(BaseMartActivity.class.getName(), jsonException);
        }
        return payload;
    }

    /**
     * Opens the detail screen for the given item id, passed under the "itemId" extra.
     */
    public void openItemDetail(String itemId) {
        Intent intent = new Intent(activity, ItemDetailActivitynewSupermarket.class);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);
    }

    /**
     * Called with the tapped row's view and adapter position for any row tap outside the
     * ivFavourites view.
     */
    public abstract void onItemClick(View view, int position);

    /**
     * Increase the quantity of an item in the cart.
     */
    public void increaseItemQuantity(ArrayList<ItemtoAddCart> itemsInCart, String itemId) {
        // Raises the quantity of the first cart line whose id equals itemId by one, recomputes its
        // line total and sends the update to the server.
        ItemtoAddCart cartItem = new ItemtoAddCart();
        for (int i = 0; i < itemsInCart.size(); i++) {
            cartItem = itemsInCart.get(i);
            if (cartItem.getId().equals(itemId)) {
                Log.d("is_promotion_available_",cartItem.getPrice()+"Pri");
                Log.d("is_promotion_available_",cartItem.getQuantity()+"Qu");
                int newQty = cartItem.getQuantity() + 1;
                Log.d("is_promotion_available_",newQty+"x");

                // Remembers the store of the line being changed in the storeId field.
                storeId = cartItem.getStoreId();
                // A promotion applies only when the line is flagged as having one and its
                // percentage is positive.
                if (cartItem.isIs_promotion_available() && cartItem.getPromotion() > 0) {
                    Log.d("is_promotion_available_",cartItem.isIs_promotion_available()+" promotion: "+cartItem.getPromotion());

                    Log.d("is_promotion_available_",cartItem.getPrice()+"");
                    cartItem.setQuantity(newQty);

                    // Unit price less the promotion percentage, times the new quantity; for
                    // example, price 10 with 20% and quantity 3 gives (10 - 2) * 3 = 24.
                    cartItem.setTotal_item_price((cartItem.getPrice() - (cartItem.getPrice() * cartItem.getPromotion() * 0.01)) * cartItem.getQuantity());
                } else {
                    Log.d("is_promotion_available_","else");
                    Log.d("is_promotion_available_", String.valueOf(newQty));
                    cartItem.setQuantity(newQty);
                    Log.d("is_promotion_available1", String.valueOf(cartItem.getQuantity()));
                    // Without a promotion the total is quantity times price, for example 3 * 10 =
                    // 30.
                    cartItem.setTotal_item_price(cartItem.getQuantity() * cartItem.getPrice());
                    Log.d("is_promotion_available2", String.valueOf(cartItem.getTotal_item_price()));
                }
                updateItemQuantity(cartItem, false);
                // Only the first matching line is changed.
                break;
            }
        }
        updateTotals();
    }

    /**
     * Reads the cart total from cartManager, so it reflects whatever cart data is held locally
     * at the moment of the call.
     */
    public void updateTotals() {
        cartTotal = cartManager.getCartTotal();
        activity.updateCartSummary();
        logCartCount();
    }

    public void removeCartItem(ItemtoAddCart item) {
        removeItemFromCart(item);
    }
    /**
     * Must be called after a requested page has been added; otherwise loadingMore stays true and
     * the scroll listener never asks again.
     */
    public void resetLoadingMore() {
        this.loadingMore = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    /**
     * Row shown for null entries in visibleProducts, holding the progress spinner.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Replaces the shown rows and gives ProductFilter its own copy. allProducts follows, so
     * getFilter() searches the new list.
     */
    public void setProducts(ArrayList<ProductItem> products) {
        this.visibleProducts = products;
        this.allProducts = products;
        filter = new ProductFilter(visibleProducts);
    }

    /**
     * Does nothing unless isScheduled is set; otherwise shuts the scheduler down and blocks the
     * calling thread for up to 60 seconds, then forces it and waits up to 60 more.
     */
    public void stopAutoScroll() {
        if (isScheduled) {
            AppLogger.debug(TAG, "Schedule Stop");
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLogger.debug(TAG, "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                AppLogger.handleException(TAG, ie);
                // An interrupt while waiting forces shutdown and restores the thread's interrupt
                // flag for the caller.
                scheduler.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
            isScheduled = false;
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter each call, so filtering always reads the current allProducts; as with any
        // android Filter, matching runs off the UI thread and publishing on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                AppLogger.debug("564322afilter-",new Gson().toJson(charString));
                ArrayList<ProductItem> matched;
                if (charString.isEmpty()) {
                    // An empty query shows the full list itself rather than a copy.
                    matched = allProducts; // show all if search is empty
                } else {
                    ArrayList<ProductItem> filteredList = new ArrayList<>();
                    for (int i = 0; i < allProducts.size(); i++) {
                        ProductItem item = allProducts.get(i);
                        // Substring match ignoring case; for example, query "MIL" matches "Whole
                        // Milk".
                        if (item.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    AppLogger.debug("564322afilter--",new Gson().toJson(filteredList));
                    matched = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matched;
                return filterResults;
            }

            @SuppressWarnings({"unchecked"})
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The matched list becomes the bound data, and every row is rebound.
                visibleProducts = (ArrayList<ProductItem>) filterResults.values;
                AppLogger.debug("564322afilter---",new Gson().toJson(visibleProducts));

                notifyDataSetChanged();
            }
        };
    }
    @Override
    public int getItemCount() {
        // Treats a null list as empty so the RecyclerView shows nothing instead of failing.
        return visibleProducts != null ? visibleProducts.size() : 0;
    }

    @Override
    public int getItemViewType(final int position) {

        // A null entry gets type 0, which onCreateViewHolder turns into a loading row; any real
        // product gets productViewType.
        return visibleProducts.get(position) != null ? productViewType : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DecimalFormat decimalFormat = new DecimalFormat("##");

        // Loading rows only get their spinner set indeterminate; all other binding applies to
        // product rows.
        if (holder instanceof ProductViewHolder) {
            final ProductViewHolder gridHolder = (ProductViewHolder) holder;
            final ProductItem product = visibleProducts.get(position);
            if (product.getImageUrl().size() != 0) {
                AppLogger.debug("STORE_IMG1", product.getImageUrl().get(0));
                if (product.getImageUrl().size() > 0) {
                    // Loads a thumbnail by appending "_thumbnail" to the first image URL, with a
                    // placeholder shown while loading and on error.
                    String imageUrl = product.getImageUrl().get(0) + "_thumbnail";
                    Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop()
                            .apply(new RequestOptions().placeholder(R.drawable.notfound_cat)
                                    .error(R.drawable.notfound_cat)).into(gridHolder.productImage);

                }
            } else {
                // Clearing stops any Glide load left from the row's previous product, so a
                // recycled row cannot end up with the old picture.
                Glide.with(context).clear(gridHolder.productImage);
                gridHolder.productImage.setImageResource(R.drawable.notfound_cat);
            }
            // A stock below 1 shows the sold-out overlay; such products also ignore image, add and
            // decrease taps below.
            if (product.getTotal_quantity() < 1) {
                gridHolder.soldOutImage.setVisibility(View.VISIBLE);
                gridHolder.soldOutImage.setImageResource(R.drawable.sold);
            } else {
                gridHolder.soldOutImage.setVisibility(View.GONE);
            }

            // Strike-through old price and percentage show only when the pre-offer price is above
            // the current one.
            if (product.getItemPriceWithoutOffer() > product.getPrice()) {
                gridHolder.oldPriceText.setVisibility(View.VISIBLE);
                gridHolder.percentageText.setVisibility(View.VISIBLE);
                gridHolder.newPriceText.setVisibility(View.VISIBLE);

                // For example, a pre-offer price of 20 and a price of 15 give (20 - 15) / 20 * 100
                // = 25, shown as "25% " followed by the off text.
                float percentage = (float) ((product.getItemPriceWithoutOffer() - product.getPrice()) / product.getItemPriceWithoutOffer() * 100);

                // setPaintFlags adds strike-through to the view's existing paint flags.
                gridHolder.oldPriceText.setPaintFlags(gridHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                gridHolder.newPriceText.setText("$"+AppUtils.formatTwoDecimalsFloor(product.getPrice()));
                gridHolder.oldPriceText.setText("$"+AppUtils.formatTwoDecimalsFloor(product.getItemPriceWithoutOffer()));
                gridHolder.percentageText.setText(AppUtils.formatWhole(percentage) + "% " + context.getResources().getString(R.string.text_off));


            } else {
                gridHolder.newPriceText.setVisibility(View.VISIBLE);

                gridHolder.newPriceText.setText("$"+AppUtils.formatTwoDecimalsFloor(product.getPrice()));
                gridHolder.oldPriceText.setVisibility(View.GONE);
                gridHolder.percentageText.setVisibility(View.GONE);
            }

            gridHolder.nameText.setText(product.getName());

            // Records the product's store as the selected store before opening its detail screen.
            gridHolder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (product.getTotal_quantity() > 0) {
                        Log.d("checkValidCartItem11x","2-loadItemDetail");
                        String id = product.getId();
                        String storeId = product.getStoreId();
                        cartManager.setSelectedStoreId(storeId);
                        openItemDetail(id);
                    }
                }
            });
            // Stores the product and its specifications for addProductToCart, then lets
            // checkCartBeforeAdd decide between adding now and asking about a cart from another
            // store.
            gridHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (product.getTotal_quantity() > 0) {
                        pendingProduct = product;
                        applyDiscount(product.getPrice());

                        Log.d("checkValidCartItem11x","2-"+new Gson().toJson(product.getSpecifications()));

                        // Captured at tap time; addProductToCart reads the selected options from
                        // this field, not from the product.
                        specifications = product.getSpecifications();

                        checkCartBeforeAdd();
                    }
                }
            });
            // The label is set from local cart data right after the requests are queued; the
            // server reply later reloads the cart and rebinds the row.
            gridHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (product.getTotal_quantity() > 0) {
                        decreaseItemQuantity(cartManager.getCartItems(), product.getId());
                        quantityText = getCartQuantity(product.getName());
                        if (!quantityText.equals("0")) {
                            gridHolder.quantityLabel.setText(String.valueOf(quantityText));
                        }
                    }

                }
            });
            // Unlike the other handlers this one does not check stock before raising the quantity.
            gridHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    increaseItemQuantity(cartManager.getCartItems(), product.getId());
                    quantityText = getCartQuantity(product.getName());
                    if (!quantityText.equals("0")) {
                        gridHolder.quantityLabel.setText(String.valueOf(quantityText));

                    }
                }
            });
            // The label only changes when the cart holds the product, so a recycled row can keep a
            // stale number while the stepper is hidden.
            quantityText = getCartQuantity(product.getName());
            if (!quantityText.equals("0")) {
                gridHolder.quantityLabel.setText(String.valueOf(quantityText));
            }

            quantityText = getCartQuantity(product.getName());
            // A product in the cart shows the stepper in place of the add button; otherwise the
            // add button shows.
            if (!quantityText.equals("0")) {
                gridHolder.cartLayout.setVisibility(View.VISIBLE);
                gridHolder.addButton.setVisibility(View.GONE);
                gridHolder.quantityLabel.setText(String.valueOf(quantityText));
            } else {
                gridHolder.cartLayout.setVisibility(View.GONE);
                gridHolder.addButton.setVisibility(View.VISIBLE);
            }

        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than productViewType, including the 0 given for null entries, gets the
        // loading layout.
        if (viewType == productViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supermarket_layoutx, parent, false);
            viewHolder = new ProductViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Finds the row's views once and forwards taps on the whole row to onItemClick.
     */
    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView newPriceText, oldPriceText, percentageText;
        MyFontTextView nameText;
        ImageView productImage, soldOutImage;
        MyFontTextView addButton, increaseButton, decreaseButton;
        MyFontTextView quantityLabel;

        LinearLayout cartLayout;


        public ProductViewHolder(View grid) {
            super(grid);
            productImage = grid.findViewById(R.id.ivStoreImage);
            soldOutImage = grid.findViewById(R.id.ivSoldOut);
            // The listener is on the row itself, so onClick receives the row view.
            grid.setOnClickListener(this);
            nameText = grid.findViewById(R.id.tvName);
            newPriceText = grid.findViewById(R.id.tvNewPrice);
            oldPriceText = grid.findViewById(R.id.tvOldPrice);
            percentageText = grid.findViewById(R.id.tvPercentage);

            decreaseButton = grid.findViewById(R.id.btnDecrease_banaanka);
            quantityLabel = grid.findViewById(R.id.tvItemQuantity_banaanka);
            increaseButton = grid.findViewById(R.id.btnIncrease_banaanka);
            addButton = grid.findViewById(R.id.img_btnAddItem);

            cartLayout = grid.findViewById(R.id.layout_items_in_cart);
        }

        @Override
        public void onClick(View view) {
            // Taps on the ivFavourites view are not forwarded; everything else reports the adapter
            // position at the moment of the tap.
            if (view.getId() != R.id.ivFavourites) {
                onItemClick(view, getAdapterPosition());
            }

        }
    }

    /**
     * Filter over its own copy of the product list, choosing how to match by filterType;
     * setProducts builds a fresh one for each new list.
     */
    private class ProductFilter extends Filter {

        private ArrayList<ProductItem> products = new ArrayList<>();

        /**
         * Copies the given list into its own, so later changes to the caller's list do not change
         * what this filter returns.
         */
        ProductFilter(ArrayList<ProductItem> products) {
            synchronized (this) {
                this.products.addAll(products);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {
            FilterResults results = new FilterResults();
            String cs = filterText.toString().trim();
            Log.d("eeer32", "--1" + cs);
            // Only a query that is non-empty after trimming fills searchResults; a blank query
            // returns the whole copied list.
            if (cs.length() > 0) {
                Log.d("eeer32", "--1-" + cs);
                searchResults.clear();
                if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_item))) {
                    Log.d("eeer32", "--1-1" + cs);

                    for (ProductItem product : products) {
                    }
                } else if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_tag))) {
                    Log.d("eeer32", "--1-2" + cs);
                } else {
                    Log.d("eeer32", "--12" + cs);

                    for (ProductItem product : products) {
                        Log.d("eeer32", "--13" + cs);

                        // Case-insensitive substring match on the name, done by upper-casing both
                        // sides.
                        if (product.getName().toUpperCase().contains(cs.toUpperCase())) {
                            searchResults.add(product);
                        }
                    }
                }
                results.count = searchResults.size();
                results.values = searchResults;
            } else {
                Log.d("eeer32", "111" + cs);

                synchronized (this) {
                    results.values = products;
                    results.count = products.size();
                }
            }
            return results;
        }

        @SuppressWarnings({"unchecked"})
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces the bound rows with the results and rebinds every row.
            visibleProducts = (ArrayList<ProductItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
