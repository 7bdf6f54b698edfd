/*
 * Shows product rows in a RecyclerView and keeps their add and quantity controls in step with a
 * server-side cart held in the shared AppState. Tapping add stores the row's product, price and
 * specifications in fields, then goes checkAndAddToCart → buildAndAddCartItem → addItemToCart. The
 * plus and minus buttons go through increaseItemQuantity or decreaseItemQuantity to
 * updateItemQuantity or removeItemFromCart. Each successful change ends in refreshCart, which
 * reloads AppState from getCart and rebinds every row. A scroll listener asks the
 * OnLoadMoreListener for another page and then waits for resetLoading, and an ItemFilter can swap
 * the displayed list for name matches.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MyFontTextView;
import app.util.AppUtils;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.ProductSpecificationActivity;
import com.elrotia.user.mart.SupermarketsActivity;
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

import app.state.AppState;
import app.state.OnLoadMoreListener;
import app.util.AppLogger;
import app.util.SessionManager;
import app.util.AppUtils;
import app.model.LocationManager2;
import network.ApiClient;
import api.response.ApiResponseParser;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Subclasses must supply onItemClick, which ProductViewHolder calls when a row is tapped.
 */
public abstract class SupermarketItemsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * getItemViewType returns this value for non-null entries, and onCreateViewHolder inflates the
     * product layout for it; every other type gets a loading row.
     */
    private final int itemViewType = 1;
    private final int loadingViewType = 2;
    public int displayMode = 1;
    /**
     * Both are refreshed on every scroll event and compared to decide when to ask for the next
     * page.
     */
    private int lastVisiblePosition, totalItemCount;
    private RecyclerView recyclerView;
    /**
     * isLoading is set when a page request fires and is cleared only by resetLoading; hasDiscount
     * together with discountPercent decides whether applyDiscount reduces a price.
     */
    private boolean isLoading, hasDiscount;
    public SessionManager preferences;
    private ApiResponseParser responseHelper;
    private int discountPercent;
    private ConfirmDialog otherStoreDialog;
    /**
     * Quantity sent with every add built in buildAndAddCartItem; nothing in this class reassigns
     * it, so each add sends 1.
     */
    private int quantity = 1;
    private String filterType;
    private double cartTotal;
    public AppState cartManager;
    /**
     * filteredItems holds the latest non-empty filter result; the size of allItems is the cap the
     * scroll listener checks before requesting more pages.
     */
    private ArrayList<ProductItem> filteredItems, allItems;
    private Context context;
    private SupermarketsActivity activity;
    /**
     * The list actually displayed; publishResults replaces this reference, so getItemCount and
     * binding follow the current filter.
     */
    private ArrayList<ProductItem> items;
    private List<Ads> ads;
    private int bannerIndex = 0;
    /**
     * A page is requested once the last visible position is within this many rows of the item
     * count.
     */
    private int preloadThreshold =6;
    private ItemFilter itemFilter;
    private long currentTime;
    /**
     * clearCart re-adds the selected product when this is non-null, in addition to its own
     * selectedProduct check.
     */
    private Item pendingItem;
    private String storeId;
    private OnLoadMoreListener loadMoreListener;
    private String quantityText ;
    /**
     * Reassigned on each step of the getCartQuantityByName scan, so it holds the matched entry or
     * the last entry examined.
     */
    private ItemtoAddCart selectedCartItem;
    /**
     * Specifications of the product whose add button was last tapped; buildAndAddCartItem reads
     * them to price and copy the chosen options.
     */
    private List<Specifications> specifications;
    private Handler sliderHandler;
    private int retryCount = 0;
    private final int unusedCount=0;


    /**
     * The same activity is stored as both context and activity; the activity is needed for
     * cart-count and summary updates and for the device id.
     */
    public SupermarketItemsAdapter2(SupermarketsActivity context, ArrayList<ProductItem> items, ArrayList<ProductItem> allItems, RecyclerView recyclerView) {
        this.context = context;
        this.activity = context;
        this.items = items;
        this.allItems = allItems;
        // responseHelper must be set before the time round trip below, which uses its
        // timeFormat12.
        this.responseHelper = ApiResponseParser.getInstance();
        this.preferences = SessionManager.getInstance(context);
        this.cartManager = AppState.getInstance();

        // Formatting now and parsing it back leaves currentTime with only the fields that
        // timeFormat12 keeps.
        String currentTime12 = responseHelper.timeFormat12.format(System.currentTimeMillis());
        try {
            Date datee = responseHelper.timeFormat12.parse(currentTime12);
            currentTime = datee.getTime();
            AppLogger.log(SupermarketItemsAdapter2.class.getName(), "currentTime=" + currentTime);
        } catch (ParseException e) {
            AppLogger.handleException(SupermarketItemsAdapter2.class.getName(), e);
        }

        this.filteredItems = new ArrayList<>();
        // Built here so the handler exists before any message can reach it.
        initSliderHandler();

        // Paging is wired only for a LinearLayoutManager or a subclass of it; with any other
        // layout manager no load-more request is ever made.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // While a request is pending every scroll event is ignored, so one page is
                    // asked for at a time.
                    if (!isLoading) {
                        // With 20 items and the last visible position at 14, 20 <= 14 + 6 fires;
                        // at position 13, 20 <= 19 does not.
                        if (totalItemCount <= lastVisiblePosition + preloadThreshold) {

                            Log.d("eItemsAdapter",totalItemCount+"//"+lastVisiblePosition+"//"+allItems.size());

                            // No more pages are requested once the item count reaches the size
                            // of allItems.
                            if (loadMoreListener != null && totalItemCount< allItems.size()) {
                                // isLoading is raised only after a listener was called, so with no
                                // listener set the check simply repeats on later scrolls.
                                loadMoreListener.onLoadMore();
                                isLoading = true;
                            }


                        }
                    }
                }
            });
        }

        Log.d("errror111--",new Gson().toJson(this.items));
        Log.d("errror111--",new Gson().toJson(this.items.size()));
    }


     /**
      * Product whose add button was tapped last; buildAndAddCartItem reads its id, name, price,
      * images and store, so it must be set before any add.
      */
     ProductItem selectedProduct ;
     /**
      * Written by applyDiscount with the undiscounted price; checkAndAddToCart refuses to add
      * while it is not above zero.
      */
     double selectedPrice =0;
     /**
      * Set true when an add starts and when the request fails on the network, and false when the
      * server answers with no body or an error.
      */
     boolean cartAddFailed = false;
    /**
     * Sends the changed cart entry with the cart token and server token; on success the returned
     * cart id is stored and refreshCart reloads AppState and rebinds the rows.
     */
    private void updateItemQuantity(ItemtoAddCart itemToAdd, boolean itemIsAdded) {
        AppUtils.showProgressDialogDefault(context, false);
        final CartOrderNew con = new CartOrderNew();
        con.setCart_unique_token(preferences.getCartUniqueToken());
        con.setServerToken(preferences.getServerToken());
        con.setItem(itemToAdd);
        AppLogger.log("ADD_ITEM_CART", ApiClient.toJson(con));

        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .new_update_item_quantity(
                        preferences.getAuthToken(), ApiClient.toRequestBody(con))
                .enqueue(new retrofit2.Callback<AddCartResponse>() {

                    @Override
                    public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {

                            AppUtils.dismissProgressDialog();
                            cartManager.setCartId(response.body().getCartId());
                            refreshCart();
                        }
                        // Runs on every response, so an empty body or a failed result still closes
                        // the progress dialog.
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<AddCartResponse> call, Throwable t) {
                        AppLogger.logException("PRODUCT_SPE_ACTIVITY", t);
                        AppUtils.dismissProgressDialog();
                    }
                });
    }


    /**
     * Builds the add request: the destination carries a location only when LocationManager2 has an
     * origin, while its address is always copied, together with user id, cart token, server token
     * and device id.
     */
    private void addItemToCart(ItemtoAddCart itemToAdd) {
        AppUtils.showProgressDialogDefault(context, false);
        final CartOrderNew con = new CartOrderNew();
        Destination destination = new Destination();
        if (LocationManager2.getInstance().getOriginLatLng() != null) {
            BrafoLocation brafoLocation = new BrafoLocation();
            brafoLocation.setLat(LocationManager2.getInstance().getOriginLatLng().latitude);
            brafoLocation.setLng(LocationManager2.getInstance().getOriginLatLng().longitude);
            destination.setLocation(brafoLocation);
        }
        con.setUser_id(preferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getAddress());
        con.setCart_unique_token(preferences.getCartUniqueToken());
        con.setServerToken(preferences.getServerToken());
        con.setDestination(destination);
        con.setDeviceId(AppUtils.getAndroidId(activity));
        con.setItem(itemToAdd);


        AppLogger.logDebug("addItemInCartNew:- Call _10 ");
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .addItemInCartNew(
                        preferences.getAuthToken(), ApiClient.toRequestBody(con))
                .enqueue(new retrofit2.Callback<AddCartResponse>() {
                    @Override
                    public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                        // With no body the dialog is closed and nothing is refreshed, so the cart
                        // shown stays as it was.
                        if (response.body() == null) {
                            cartAddFailed = false;
                            AppUtils.dismissProgressDialog();
                            return;
                        }
                        // On success the new cart id is kept, the cart is reloaded and the
                        // activity's cart count is updated.
                        if (response.body().isSuccess()) {
                            AppLogger.logDebug("addItemInCartNew:- Success_10 ");
                            cartManager.setCartId(response.body().getCartId());
                            AppUtils.dismissProgressDialog();
                            refreshCart();
                            activity.updateCartCount();
                        } else {
                            cartAddFailed = false;
                            AppLogger.logDebug("addItemInCartNew:- Success _10  is_cart_added false" + response.body().getErrorCode());
                            AppUtils.dismissProgressDialog();
                            AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                        }
                    }

                    @Override
                    public void onFailure(Call<AddCartResponse> call, Throwable t) {
                        AppLogger.logError("Error - addItemInCartNew:- onFailure _10  "+t.getMessage());
                        AppLogger.logException("PRODUCT_SPE_ACTIVITY", t);
                        refreshCart();
                        cartAddFailed = true;
                    }
                });
    }

    /**
     * Turns selectedProduct and specifications into an ItemtoAddCart with quantity and option
     * prices and posts it through addItemToCart; selectedProduct must not be null.
     */
    private void buildAndAddCartItem() {

        cartAddFailed = true;
        Log.d("checkValidCartItem11x", "2");
        // The destination position is copied into AppState only when a location is known; the
        // address is always copied.
        if (LocationManager2.getInstance().getOriginLatLng() != null) {
            cartManager.setDestinationLatLng(LocationManager2.getInstance().getOriginLatLng());
        }
        cartManager.setDestinationAddress(LocationManager2.getInstance().getAddress());

        double specsTotal = 0;

        ArrayList<SpecificationSubItem> specList = new ArrayList<>();
        Log.d("checkValidCartItem11x", "2" + new Gson().toJson(specifications));
        // Only default-selected sub-items count. A copy of each one carries price × qty, so the
        // product's specification list keeps its own prices. For example, price 1.5 and qty 2
        // adds 3.0 to specsTotal and sends a copy priced 3.0.
        if (specifications != null)
            for (Specifications specs : specifications) {
                for (SpecificationSubItem sub : specs.getList()) {
                    if (sub.isIsDefaultSelected()) {
                        specsTotal += sub.getPrice() * sub.getQty();
                        SpecificationSubItem subCopy = new Gson().fromJson(new Gson().toJson(sub), SpecificationSubItem.class);
                        subCopy.setPrice(sub.getPrice() * sub.getQty());
                        specList.add(subCopy);
                    }
                }
            }

        final ItemtoAddCart itemToAdd = new ItemtoAddCart();
        itemToAdd.setId(selectedProduct.getId());
        itemToAdd.setUniqueId(selectedProduct.getUniqueId());
        itemToAdd.setName(selectedProduct.getName());
        itemToAdd.setQuantity(quantity);
        // The first image URL is sent, or an empty string when the product has none.
        itemToAdd.setImageUrl(selectedProduct.getImageUrl().isEmpty() ? "" : selectedProduct.getImageUrl().get(0));
        itemToAdd.setSpecifications(specList);
        // The product's own price is sent here, not the discounted figure that applyDiscount
        // returns.
        itemToAdd.setPrice(selectedProduct.getPrice());
        itemToAdd.setStoreId(selectedProduct.getStoreId());
        itemToAdd.setProductId(selectedProduct.getProductId());
        itemToAdd.setTotal_quantity(selectedProduct.getMaxItemQuantity());
        // Base price plus chosen options: price 10.0 with options totalling 3.0 gives 13.0.
        itemToAdd.setTotal_item_price(selectedProduct.getPrice() + specsTotal);
        itemToAdd.setOrder_item_description("empty");


        addItemToCart(itemToAdd);
    }

    /**
     * When a cart store is already set and food mode is on, the other-store dialog is shown and
     * nothing is added yet. In every other case an add needs selectedPrice above zero. Written as
     * !(x > 0.0), the test also rejects NaN.
     */
    private void checkAndAddToCart() {
        Log.d("checkValidCartItem11x", "1");
        // A non-empty store id in AppState means the cart already belongs to a store.
        if (!TextUtils.isEmpty(cartManager.getStoreId())) {

            if (preferences.isFoodMode()) {
                Log.d("checkValidCartItem11x", "22 food");
                showOtherStoreDialog();
                return;
            }
            Log.d("checkValidCartItem11x", "f1");
            Log.d("checkValidCartItem11x", "=1");
            // Outside food mode a cart that already has a store takes the add directly, as long as
            // the price check passes.
            if (!(selectedPrice > 0.0)) return;

            Log.d("checkValidCartItem11x", "10");
        } else {
            Log.d("checkValidCartItem11x", "1v");
            if (!(selectedPrice > 0.0)) return;

            Log.d("checkValidCartItem11x", "1d");
            // With no store in the cart yet a progress dialog is shown here, before addItemToCart
            // shows its own.
            AppUtils.showProgressDialogDefault(context, false);
        }

        buildAndAddCartItem();
    }

    /**
     * Finds the first cart entry whose name equals the given one ignoring case and returns its
     * quantity as text, or "0" when none matches; callers compare against "0" to decide what to
     * show.
     */
    private String getCartQuantityByName(String name) {
        int quantity = 0;
        Log.d("sssss11a", "" + new Gson().toJson(cartManager.getCartItems()) + "a");
        for (int i = 0; i < cartManager.getCartItems().size(); i++) {
            selectedCartItem = cartManager.getCartItems().get(i);
            if (selectedCartItem.getName().equalsIgnoreCase(name)) {
                quantity = selectedCartItem.getQuantity();
                Log.d("sssss11a", "" + new Gson().toJson(selectedCartItem) + "a");
                break;
            }
        }
        return "" + quantity;
    }

    /**
     * Adds up the item lists of every CartProducts group: groups holding 3 and 2 items give 5.
     */
    private int getCartItemCount() {
        int count = 0;
        for (CartProducts CartProducts : cartManager.getCartProducts()) {
            count += CartProducts.getItems().size();
        }
        return count;
    }

    /**
     * Fetches the cart for the stored cart_unique_token, rebuilds AppState from the reply and
     * rebinds all rows so quantities and add buttons match the server.
     */
    private void refreshCart() {
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .getCart(
                        preferences.getAuthToken(), ApiClient.toJsonRequestBody(buildCartRequest()))
                .enqueue(new retrofit2.Callback<NewCartResponse>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                        AppUtils.dismissProgressDialog();
                        // Clearing first means entries the server no longer holds do not survive
                        // the parse.
                        cartManager.clear();
                        responseHelper.parseCart(response);
                        AppLogger.log(" checkValidCartItem11x", "166");
                        notifyDataSetChanged();
                        // Runs after the rebind so the activity's summary reads the freshly parsed
                        // cart.
                        activity.updateCartSummary();

                    }

                    @Override
                    public void onFailure(Call<NewCartResponse> call, Throwable t) {
                        // On failure AppState is left as it was and only the dialog is closed.
                        AppLogger.logException("HOME_FRAGMENT", t);
                        AppUtils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Logs the item count only when the cart holds at least one item.
     */
    private void logCartItemCount() {
        if (getCartItemCount() != 0)
            AppLogger.log("gotToStoreProduct", "" + new Gson().toJson(getCartItemCount()));
    }

    /**
     * Each message moves bannerIndex on by one and wraps to 0 after the last ad, then
     * smooth-scrolls there; with 3 ads the order is 0, 1, 2, 0.
     */
    private void initSliderHandler() {
        sliderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (bannerIndex == ads.size() - 1) {
                    bannerIndex = 0;
                } else {
                    bannerIndex++;
                }
                recyclerView.smoothScrollToPosition(bannerIndex);
            }
        };
    }

    /**
     * Returns early while the dialog is showing, so repeated taps never stack dialogs.
     */
    private void showOtherStoreDialog() {
        if (otherStoreDialog != null && otherStoreDialog.isShowing())
            return;

        if (otherStoreDialog != null && otherStoreDialog.isShowing())
            return;

        // OK empties the server cart and, once that succeeds, clearCart re-adds the selected
        // product; Cancel only closes the dialog and leaves the cart.
        otherStoreDialog = new ConfirmDialog(context,
                context.getResources().getString(R.string.text_attention),
                context.getResources().getString(R.string.msg_other_store_item_in_cart1),
                context.getResources().getString(R.string.text_ok),
                context.getResources().getString(R.string.text_cancel), false) {
            // OK empties the server cart. clearCart then re-adds the selected product once the
            // clear succeeds.
            @Override
            public void onPositiveClick() {
                clearCart();
                otherStoreDialog.dismiss();
            }

            // Cancel only closes the dialog and leaves the existing cart untouched.
            @Override
            public void onNegativeClick() {
                otherStoreDialog.dismiss();
            }
        };
        if (!otherStoreDialog.isShowing())
            otherStoreDialog.show();
    }

    public abstract void onItemClick(View v, int position);

    /**
     * Created once, on first use, from the items list as it is at that moment; later filters
     * search that same snapshot.
     */
    @Override
    public Filter getFilter() {
        if (itemFilter == null)
            itemFilter = new ItemFilter(items);

        return itemFilter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the undiscounted price in selectedPrice and returns the reduced one: 20.0 at 15
     * percent gives 20 - 0.01 × 15 × 20 = 17.0, while selectedPrice keeps 20.0.
     */
    private Double applyDiscount(Double originalPrice) {
        selectedPrice = originalPrice;
        if (hasDiscount && discountPercent > 0) {
            return originalPrice - 0.01 * discountPercent * originalPrice;
        }
        return originalPrice;
    }


    /**
     * Asks the server to drop the entry; on success the cart is reloaded and the rows rebound.
     */
    private void removeItemFromCart(ItemtoAddCart itemToRemove) {

        AppUtils.showProgressDialogDefault(context, false);
        final CartOrderNew con = new CartOrderNew();
        con.setCart_unique_token(preferences.getCartUniqueToken());
        con.setServerToken(preferences.getServerToken());
        con.setItem(itemToRemove);

        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .new_remove_item_from_cart(
                        preferences.getAuthToken(), ApiClient.toRequestBody(con))
                .enqueue(new retrofit2.Callback<AddCartResponse>() {

                    @Override
                    public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {
                            String itemRemove=String.valueOf(response.body().getMessage());
                            AppLogger.log("REMOVe_ITEM_CART_ERROR",itemRemove);
                            AppUtils.dismissProgressDialog();
                            refreshCart();
                            activity.updateCartSummary();
                            notifyDataSetChanged();
                        }
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<AddCartResponse> call, Throwable t) {
                        AppLogger.logException("PRODUCT_SPE_ACTIVITY", t);
                        // Even a network failure triggers a reload so rows resync with the server,
                        // and that reload's callbacks close the progress dialog.
                        refreshCart();
                    }
                });
    }


    /**
     * Sends the cart token plus the current cart id to clear the server cart, then empties
     * AppState, updates the activity's count and summary, and re-adds the selected product.
     */
    protected void clearCart() {
        AppUtils.showProgressDialogDefault(context, false);

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        JSONObject cartJOSnRequest = buildCartRequest();
        try {
            cartJOSnRequest.put("cart_id", cartManager.getCartId());
            apiInterface.clearCart(preferences.getAuthToken(), ApiClient.toJsonRequestBody(cartJOSnRequest))
                    .enqueue(new retrofit2.Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            AppUtils.dismissProgressDialog();
                            // The body is read only after the response is known to be successful.
                            if (responseHelper.isResponseSuccessful(response)) {
                                if (response.body().isSuccess()) {
                                    cartManager.clear();
                                    activity.updateCartCount();
                                    activity.updateCartSummary();
                                    if (selectedProduct != null)
                                        buildAndAddCartItem();
                                    // Both checks can pass, and each passing check calls
                                    // buildAndAddCartItem once more.
                                    if (pendingItem != null)
                                        buildAndAddCartItem();
                                } else {
                                    AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            AppLogger.logException("PRODUCT_SPE_ACTIVITY", t);
                            AppUtils.dismissProgressDialog();
                        }
                    });
        } catch (JSONException e) {
            AppLogger.handleException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }


    /**
     * For every cart entry whose id matches, a quantity above 1 is lowered by one in place and
     * sent as an update, while a quantity of 1 sends a removal: 3 becomes 2, and 1 is removed.
     */
    public void decreaseItemQuantity(ArrayList<ItemtoAddCart> cartFoodList, String productId) {
        ItemtoAddCart itemFood_per = new ItemtoAddCart();
        Log.d("is_promotion_available_", productId + "x");
        Log.d("is_promotion_availabl__", itemFood_per.getPrice() + "x");
        for (int i = 0; i < cartFoodList.size(); i++) {
            itemFood_per = cartFoodList.get(i);
            if (itemFood_per.getId().equals(productId)) {
                int quantity = itemFood_per.getQuantity();
                if (quantity > 1) {
                    Log.d("is_promotion_available_", productId + "x");
                    Log.d("is_promotion_available_", itemFood_per.getId() + "x");
                    itemFood_per.setQuantity(--quantity);
                    updateItemQuantity(itemFood_per, false);
                } else {//remove Item
                    removeItem(itemFood_per);
                }
            }
        }

        // Runs right after the requests are queued, before any of their responses arrive.
        updateTotals();
    }

    /**
     * Request body carrying only cart_unique_token; if the put fails the error is logged and the
     * object comes back without it.
     */
    public JSONObject buildCartRequest() {
        JSONObject cartRequest = new JSONObject();
        try {
            cartRequest.put("cart_unique_token", preferences.getCartUniqueToken());
        } catch (JSONException e) {
            AppLogger.logException(AppUtils.class.getName(), e);
        }
        return cartRequest;
    }

    /**
     * The detail screen receives the item id under the "itemId" extra.
     */
    public void openItemDetail(String itemId) {
        Intent intent = new Intent(activity, ItemDetailActivitynew.class);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);

    }

    /**
     * Raises the first entry whose id matches by one and recomputes its total before sending the
     * update; the entry in AppState is changed in place before the server replies.
     */
    public void increaseItemQuantity(ArrayList<ItemtoAddCart> cartFoodList, String productId) {
        ItemtoAddCart itemFood_per = new ItemtoAddCart();
        for (int i = 0; i < cartFoodList.size(); i++) {
            itemFood_per = cartFoodList.get(i);
            if (itemFood_per.getId().equals(productId)) {

                Log.d("is_promotion_available_", itemFood_per.getPrice() + "Pri");
                Log.d("is_promotion_available_", itemFood_per.getQuantity() + "Qu");
                int quantity = itemFood_per.getQuantity() + 1;
                Log.d("is_promotion_available_", quantity + "x");

                storeId = itemFood_per.getStoreId();

                // With a promotion the total is the reduced unit price times quantity: price 10,
                // promotion 20 and new quantity 3 give (10 - 2) × 3 = 24; otherwise it is 3 × 10 =
                // 30.
                if (itemFood_per.isIs_promotion_available() && itemFood_per.getPromotion() > 0) {
                    Log.d("is_promotion_available_", itemFood_per.isIs_promotion_available() + " promotion: " + itemFood_per.getPromotion());
                    Log.d("is_promotion_available_", "" + itemFood_per.getPrice());
                    itemFood_per.setQuantity(quantity);
                    itemFood_per.setTotal_item_price((itemFood_per.getPrice() - (itemFood_per.getPrice() * (double) itemFood_per.getPromotion() * 0.01)) * itemFood_per.getQuantity());
                } else {
                    Log.d("is_promotion_available_", "else");
                    Log.d("is_promotion_available_", String.valueOf(quantity));
                    itemFood_per.setQuantity(quantity);
                    Log.d("is_promotion_available1", String.valueOf(itemFood_per.getQuantity()));
                    itemFood_per.setTotal_item_price(itemFood_per.getQuantity() * itemFood_per.getPrice());
                    Log.d("is_promotion_available2", String.valueOf(itemFood_per.getTotal_item_price()));
                }

                updateItemQuantity(itemFood_per, false);
                break;
            }
        }

        updateTotals();
    }

    /**
     * Reads the cart total from AppState and asks the activity to redraw its summary.
     */
    public void updateTotals() {
        cartTotal = cartManager.getCartTotal();
        activity.updateCartSummary();
        logCartItemCount();
    }

    public void removeItem(ItemtoAddCart itemToRemove) {
        removeItemFromCart(itemToRemove);
    }

    /**
     * The host must call this after a page has loaded; until then the scroll listener requests
     * nothing more.
     */
    public void resetLoading() {
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * Null entries report type 0, which onCreateViewHolder turns into a loading row.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? itemViewType : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DecimalFormat df2 = new DecimalFormat("##");
        if (holder instanceof ProductViewHolder) {
            final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final ProductItem item = items.get(position);

            // With more than one image URL the second one is shown; otherwise the first. An empty
            // list shows the placeholder. Nothing is loaded when image loading is turned off in
            // preferences.
            if(item.getImageUrl().size() != 0)
            {
                AppLogger.log("STORE_IMG1",item.getImageUrl().get(0));

                if (item.getImageUrl().size() > 1) {
                    if (SessionManager.getInstance(context).isLoadImages()) {
                        Glide.with(context)
                                .load(item.getImageUrl().get(1))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.notfound_cat)
                                        .error(R.drawable.notfound_cat)
                                )
                                .into(productViewHolder.productImage);
                    }
                } else {
                    if (SessionManager.getInstance(context).isLoadImages()) {
                        Glide.with(context)
                                .load(item.getImageUrl().get(0))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.notfound_cat)
                                        .error(R.drawable.notfound_cat)
                                )
                                .into(productViewHolder.productImage);
                    }
                }
            } else {
                // Clearing first stops an earlier Glide request for a recycled row from replacing
                // the placeholder.
                Glide.with(context).clear(productViewHolder.productImage);
                productViewHolder.productImage.setImageResource(R.drawable.notfound_cat);
            }

            // Stock below 1 shows the sold-out badge; it is hidden again otherwise, since rows are
            // recycled.
            if (item.getTotal_quantity() < 1) {
                productViewHolder.soldOutImage.setVisibility(View.VISIBLE);
                productViewHolder.soldOutImage.setImageResource(R.drawable.sold);
            } else {
                productViewHolder.soldOutImage.setVisibility(View.GONE);
            }

            // A price without offer above the current price shows a struck-through old price and
            // the saving: 25.0 against 20.0 gives (5 / 25) × 100 = 20 percent off.
            if (item.getItemPriceWithoutOffer() > item.getPrice()) {
                productViewHolder.oldPriceText.setVisibility(View.VISIBLE);
                productViewHolder.percentageText.setVisibility(View.VISIBLE);
                productViewHolder.newPriceText.setVisibility(View.VISIBLE);

                float percentage = (float) ((item.getItemPriceWithoutOffer() - item.getPrice()) / item.getItemPriceWithoutOffer() * 100);
                productViewHolder.oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                productViewHolder.newPriceText.setText("$" + AppUtils.formatPrice(item.getPrice()));
                productViewHolder.oldPriceText.setText("$" + AppUtils.formatPrice(item.getItemPriceWithoutOffer()));
                productViewHolder.percentageText.setText(AppUtils.formatWhole(percentage) + "% " + context.getResources().getString(R.string.text_off));
            } else {
                productViewHolder.newPriceText.setVisibility(View.VISIBLE);
                productViewHolder.newPriceText.setText("$" + AppUtils.formatPrice(item.getPrice()));
                productViewHolder.oldPriceText.setVisibility(View.GONE);
                productViewHolder.percentageText.setVisibility(View.GONE);
            }
            productViewHolder.nameText.setText(item.getName());

            // Records the product's store as the selected store before the detail screen opens.
            productViewHolder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("checkValidCartItem11x", "2-loadItemDetail");
                    String item_id = item.getId();
                    String storeId = item.getStoreId();

                    cartManager.setSelectedStoreId(storeId);

                    openItemDetail(item_id);

                }
            });

            // Each listener captures the product bound at this position, so the tap acts on the
            // row as shown.
            productViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedProduct = item;
                    // Only the selectedPrice side effect is used here, for the price check in
                    // checkAndAddToCart.
                    applyDiscount(selectedProduct.getPrice());

                    Log.d("checkValidCartItem11x", "2-" + new Gson().toJson(item.getSpecifications()));
                    specifications = item.getSpecifications();

                    checkAndAddToCart();
                }
            });

            productViewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // After the local entry changes the count is read back at once; when it
                    // reaches "0" the old text stays until refreshCart rebinds the row.
                    decreaseItemQuantity(cartManager.getCartItems(), item.getId());

                    quantityText = getCartQuantityByName(item.getName());

                    if (!quantityText.equals("0")) {
                        productViewHolder.quantityView.setText(String.valueOf(quantityText));

                    }

                }
            });


            productViewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The count shown comes from the entry that increaseItemQuantity has just
                    // raised in place.
                    increaseItemQuantity(cartManager.getCartItems(), item.getId());

                    quantityText = getCartQuantityByName(item.getName());
                    if (!quantityText.equals("0")) {
                        productViewHolder.quantityView.setText(String.valueOf(quantityText));
                    }

                }
            });


            quantityText = getCartQuantityByName(item.getName());

            if (!quantityText.equals("0")) {
                productViewHolder.quantityView.setText(String.valueOf(quantityText));

            }


            // A product already in the cart shows the quantity steppers and hides the add button;
            // otherwise the reverse, which both branches must set for recycled rows.
            quantityText = getCartQuantityByName(item.getName());

            if (!quantityText.equals("0")) {
                productViewHolder.cartItemsLayout.setVisibility(View.VISIBLE);
                productViewHolder.addButton.setVisibility(View.GONE);
                productViewHolder.quantityView.setText(String.valueOf(quantityText));
            } else {
                productViewHolder.cartItemsLayout.setVisibility(View.GONE);
                productViewHolder.addButton.setVisibility(View.VISIBLE);

            }


        } else
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Every type other than itemViewType, including 0 for null entries, gets the loading
        // layout.
        if (viewType == itemViewType) {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supermarket_layout, parent, false);
                viewHolder = new ProductViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }


    /**
     * Row shown for null entries while the next page loads.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Holds the views of one product row; the root view itself forwards taps to onItemClick.
     */
    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView productImage, soldOutImage;
        MyFontTextView nameText,addButton,decreaseButton,quantityView,increaseButton;
        TextView  oldPriceText, newPriceText, percentageText;
        LinearLayout cartItemsLayout;


        public ProductViewHolder(View v) {
            super(v);
            productImage = v.findViewById(R.id.ivStoreImage);
            soldOutImage = v.findViewById(R.id.ivSoldOut);
            v.setOnClickListener(this);
            nameText = v.findViewById(R.id.tvName);
            newPriceText = v.findViewById(R.id.tvNewPrice);
            oldPriceText = v.findViewById(R.id.tvOldPrice);
            percentageText = v.findViewById(R.id.tvPercentage);
            decreaseButton = v.findViewById(R.id.btnDecrease_banaanka);
            quantityView = v.findViewById(R.id.tvItemQuantity_banaanka);
            increaseButton = v.findViewById(R.id.btnIncrease_banaanka);
            addButton=v.findViewById(R.id.img_btnAddItem);
            cartItemsLayout=v.findViewById(R.id.layout_items_in_cart);



        }

        @Override
        public void onClick(View v) {
            // Taps whose view id is ivFavourites are not forwarded; every other tap passes the
            // current adapter position.
            if (v.getId() != R.id.ivFavourites)
                onItemClick(v, getAdapterPosition());
        }
    }


    /**
     * Filters a private copy of the adapter's list taken when the filter was created, so the
     * displayed list can change without touching that source.
     */
    private class ItemFilter extends Filter {
        private ArrayList<ProductItem> originalItems = new ArrayList<>();

        ItemFilter(ArrayList<ProductItem> items) {
            synchronized (this) {
                originalItems.addAll(items);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            String filterString = charSequence.toString();
            FilterResults results = new FilterResults();

            final String filterPattern = filterString.trim();

            // Leading and trailing spaces are trimmed, so a query of only spaces counts as empty
            // and restores the full list.
            if (filterPattern.length() > 0) {
                // filteredItems is built anew on every non-empty query, so the list the adapter
                // shows is never cleared under it.
                filteredItems = new ArrayList<>();
                if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_item))) {
                    for (final ProductItem item : originalItems) {
                    }
                } else if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_tag))) {
                } else {
                    // Case-insensitive substring match on the name: "mil" matches "Fresh Milk".
                    for (final ProductItem item : originalItems) {

                        if (item.getName().toUpperCase().contains(filterPattern.toUpperCase()))
                            filteredItems.add(item);
                    }
                }
                results.count = filteredItems.size();
                results.values = filteredItems;
            } else {
                synchronized (this) {
                    // The snapshot itself, not a copy, becomes the displayed list after an empty
                    // query.
                    results.values = originalItems;
                    results.count = originalItems.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The displayed list is swapped for the result and every row rebound, so getItemCount
            // reflects the filter at once.
            items = (ArrayList<ProductItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }


}
