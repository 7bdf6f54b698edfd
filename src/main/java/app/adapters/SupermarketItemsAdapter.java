/*
 * Binds a paged, filterable list of supermarket products to a RecyclerView and lets each row add,
 * increase, decrease or remove that product in a server-side cart. Each cart change is a Retrofit
 * call carrying the session's cart token. On success, refreshCart reloads the whole cart from the
 * server into the shared AppState singleton and rebinds the rows, so quantities shown on screen
 * come from that reloaded state. Adding a product from another store while in food mode opens a
 * confirm dialog; clearing the cart then re-adds the pending product. Scrolling near the end asks
 * an OnLoadMoreListener for more rows until resetLoadingMore is called.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.elrotia.user.mart.BaseMartActivity;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.ProductSpecificationActivity;
import com.elrotia.user.mart.SupermarketsProductsActivity;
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.model.LocationManager2;
import app.state.AppState;
import app.state.OnLoadMoreListener;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import network.ApiClient;
import api.response.ApiResponseParser;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract because the owning screen must supply onItemClick, which receives taps on a row outside
 * its buttons together with the adapter position.
 */
public abstract class SupermarketItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Row types used by getItemViewType and onCreateViewHolder; onCreateViewHolder turns any type
     * other than viewTypeItem into a loading row.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 2;
    /**
     * Product whose add button was tapped last; addEditingProductToCart reads it, so it must be
     * set before any add or post-clear re-add runs.
     */
    ProductItem editingProduct;
    /**
     * Undiscounted price of editingProduct, written by applyDiscount and checked for a positive
     * value by validateAndAddToCart.
     */
    double itemPrice;
    /**
     * Specification groups of editingProduct, copied from the product when its add button is
     * tapped; their default-selected options go into the add request.
     */
    private List<Specifications> specifications;
    private ConfirmDialog dialog;
    /**
     * Last cart entry looked at by getCartQuantity; it is only a loop variable kept as a field.
     */
    private ItemtoAddCart cartEntry;
    private final int networkSize = 0;
    public int currentPage = 1;
    /**
     * Quantity sent for a new cart line; it starts at 1.
     */
    int quantity = 1;
    private int totalItemCount, lastVisibleItem,currentAdIndex=0;
    private  RecyclerView recyclerView;
    private Handler mHandler;
    private String filterType;
    /**
     * items is the list actually shown and counted, and the filter replaces it; allItemsList gives
     * the full size that bounds load-more requests.
     */
    private ArrayList<ProductItem> allItemsList,items, filterList;
    private ApiResponseParser apiResponseParser_;
    /**
     * How many rows before the end the load-more request fires.
     */
    private int prefetchThreshold = 6;
    private List<Ads> ads;
    public SessionManager sessionManager;
    private Context context;
    private SupermarketsProductsActivity activity;
    private ItemFilter filter;
    /**
     * isLoading blocks repeated load-more calls until resetLoadingMore clears it.
     */
    private boolean isLoading, isDiscountAvailable;
    private int discountPer, firstVisibleItemPosition = 0;
    private long currentTime;
    private String cartQuantity;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Product row holding name, prices, image, sold-out badge, the add button and the plus/minus
     * quantity controls.
     */
    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyFontTextView addButton, decreaseButton, quantityText, increaseButton, nameText;
        ImageView productImage, soldOutImage;
        LinearLayout cartItemsLayout;
        TextView oldPriceText, discountText, newPriceText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.ivStoreImage);
            soldOutImage = itemView.findViewById(R.id.ivSoldOut);
            itemView.setOnClickListener(this);
            nameText = itemView.findViewById(R.id.tvName);
            newPriceText = itemView.findViewById(R.id.tvNewPrice);
            oldPriceText = itemView.findViewById(R.id.tvOldPrice);
            discountText = itemView.findViewById(R.id.tvPercentage);
            decreaseButton = (MyFontTextView) itemView.findViewById(R.id.btnDecrease_banaanka);
            quantityText = (MyFontTextView) itemView.findViewById(R.id.tvItemQuantity_banaanka);
            increaseButton = (MyFontTextView) itemView.findViewById(R.id.btnIncrease_banaanka);
            addButton = (MyFontTextView) itemView.findViewById(R.id.img_btnAddItem);
            cartItemsLayout = itemView.findViewById(R.id.layout_items_in_cart);
        }

        @Override
        public void onClick(View v) {
            // The click listener is only set on the whole row, so taps reaching here are passed to
            // onItemClick with the current adapter position.
            if (v.getId() == R.id.ivFavourites) {
            } else {
                onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Shared cart state (store id, cart id, items, totals) that refreshCart rebuilds after each
     * server change.
     */
    public AppState cartManager;

    /**
     * The activity serves as both context and activity, so it must be a
     * SupermarketsProductsActivity; its updateCartCount and updateCartSummary are called after
     * cart changes.
     */
    public SupermarketItemsAdapter(SupermarketsProductsActivity context, ArrayList<ProductItem> items, ArrayList<ProductItem> allItems, RecyclerView recyclerView) {
        this.context = context;
        this.activity = context;
        this.items = items;
        this.allItemsList = allItems;
        this.apiResponseParser_ = ApiResponseParser.getInstance();
        sessionManager = SessionManager.getInstance(context);
        this.cartManager = AppState.getInstance();
        // Formats the current time and parses it back with the same 12-hour format, so currentTime
        // keeps only what that format carries; a parse failure is logged and leaves currentTime at
        // 0.
        String timeNow = apiResponseParser_.timeFormat12.format(System.currentTimeMillis());
        try {
            this.currentTime = apiResponseParser_.timeFormat12.parse(timeNow).getTime();
            AppLogger.log(SupermarketItemsAdapter.class.getName(), "currentTime=" + currentTime);
        } catch (ParseException e) {
            AppLogger.logException(SupermarketItemsAdapter.class.getName(), e);
        }
        filterList = new ArrayList<ProductItem>();
        setAdRotation();
        // The load-more scroll listener is attached only when the list uses a LinearLayoutManager;
        // with any other layout manager no more pages are requested.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // asks the listener for the next page when the list nears its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading) {
                    // Example: with 20 rows loaded and row 14 the last visible, 20 <= 14 + 6
                    // holds, so the request fires.
                    if (totalItemCount <= lastVisibleItem + prefetchThreshold) {
                        Log.d("eItemsAdapter",totalItemCount+"//"+lastVisibleItem+"//"+allItemsList.size());
                        // Only asks for more while fewer rows are loaded than allItemsList holds,
                        // and only if a listener was registered.
                        if (onLoadMoreListener != null && totalItemCount < allItemsList.size()) {
                            onLoadMoreListener.onLoadMore();
                            // Set after the request so further scroll events don't repeat it; it
                            // stays set until the owner calls resetLoadingMore.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }}

    public abstract void onItemClick(View v, int position);

    /**
     * The owner must call this after a requested page has been added, or scrolling never asks for
     * more again.
     */
    public void resetLoadingMore() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public Filter getFilter() {
        // Built once on first use from a copy of the list shown at that moment; rows added to
        // items later are not seen by the filter.
        if (filter == null) {
            filter = new ItemFilter(items);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is treated as the loading placeholder and gets type 0, which
        // onCreateViewHolder inflates as a progress row.
        return items.get(position) != null ? viewTypeItem : 0;
    }

    /**
     * Footer row with an indeterminate progress bar, used for null entries in items.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Empties the server cart and, once the server confirms, resets local cart state and re-adds
     * the pending product; it is reached from the confirm dialog's positive button.
     */
    protected void clearCart() {
        AppUtils.showProgressDialogDefault(context, false);
        ApiInterface catSerInt = ApiClient.getRetrofit().create(ApiInterface.class);
        // The request starts with only the cart token and then gets the cart id added.
        JSONObject cartRequestJson = createCartRequestJson();
        try {
            // The cart id comes from what the add and update calls stored with setCartId. It
            // is sent along with the unique cart token.
            cartRequestJson.put("cart_id", cartManager.getCartId());
            Call<IsSuccessResponse> clearCartCall = catSerInt.clearCart(sessionManager.getAccessToken(), ApiClient.jsonToRequestBody(cartRequestJson));
            clearCartCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.dismissProgressDialog();
                    // When isResponseSuccessful is false, nothing more happens here beyond the
                    // dialog dismissed above.
                    if (apiResponseParser_.isResponseSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            // Local cart state is cleared before the count and summary refresh, so
                            // both show an empty cart before the re-add begins.
                            cartManager.reset();
                            activity.updateCartCount();
                            activity.updateCartSummary();
                            // editingProduct holds the product whose add was interrupted by the
                            // clear-cart dialog. It is re-added only after the server confirms the
                            // cart is empty.
                            if (editingProduct != null) {
                                addEditingProductToCart();
                            }
                            if (item != null) {
                                addEditingProductToCart();
                            }
                        } else {
                            // The server refused the clear; the error code is mapped to a message
                            // and the local cart is left unchanged.
                            AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.logError("PRODUCT_SPE_ACTIVITY", t);
                    AppUtils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            AppLogger.logException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    private Item item;

    /**
     * Called from a row's add button after editingProduct, itemPrice and specifications have been
     * set for that row.
     */
    private void validateAndAddToCart() {
        Log.d("checkValidCartItem11x", "1");
        // With no cart store yet, the add goes ahead only for a positive price. In food mode it
        // stops and asks about clearing the cart instead. Otherwise it again needs a positive
        // price. A zero or negative price returns without any message.
        if (TextUtils.isEmpty(cartManager.getStoreId())) {
            Log.d("checkValidCartItem11x", "1v");
            if (itemPrice > 0) {
                Log.d("checkValidCartItem11x", "1d");
                // Shown here for the first add to an empty cart; addItemToCart shows the progress
                // dialog again before sending.
                AppUtils.showProgressDialogDefault(context, false);
            } else return;
        } else if (sessionManager.isFoodMode()) {
            Log.d("checkValidCartItem11x", "22 food");
            // The dialog's OK leads to clearCart, which re-adds editingProduct after the cart is
            // emptied; Cancel drops the add.
            showOtherStoreDialog();
            return;
        } else {
            Log.d("checkValidCartItem11x", "f1");
            Log.d("checkValidCartItem11x", "=1");
            if (itemPrice > 0) {
                Log.d("checkValidCartItem11x", "10");
            } else return;
        }

        // Reached only when the price check passed in one of the non-food branches.
        addEditingProductToCart();
    }

    /**
     * Builds a cart line from editingProduct and its default-selected options and sends it through
     * addItemToCart.
     */
    private void addEditingProductToCart() {
        isCartAdded = true;
        Log.d("checkValidCartItem11x", "2");
        // The destination coordinates are stored only when a location is known; the fallback title
        // is set from the address in either case.
        if (LocationManager2.getInstance().getLocation() != null)
            cartManager.setDestinationLatLng(LocationManager2.getInstance().getLocation());
        cartManager.setFallbackTitle(LocationManager2.getInstance().getAddress());
        ArrayList<SpecificationSubItem> specSubItems = new ArrayList<>();
        Log.d("checkValidCartItem11x", "2" + new Gson().toJson(specifications));
        double additiionalPrice = 0.0;
        // With no specifications, the extra cost stays 0 and an empty option list is sent.
        if (specifications != null) {

            for (Specifications specification : specifications) {
                for (SpecificationSubItem specificationSubItem : specification.getList()) {
                    if (specificationSubItem.isIsDefaultSelected()) {

                        additiionalPrice += (specificationSubItem.getPrice() * specificationSubItem.getQty());
                        // Each default-selected option adds price times qty to the extra cost, and
                        // a copy of it carrying that line total as its price goes into the
                        // request. For example, an option priced 2 with qty 3 adds 6 and sends
                        // a price of 6.
                        SpecificationSubItem requestSubItem = new Gson().fromJson(new Gson().toJson(specificationSubItem), SpecificationSubItem.class);
                        requestSubItem.setPrice(specificationSubItem.getPrice() * specificationSubItem.getQty());
                        specSubItems.add(requestSubItem);
                    }
                }
            }
        }

        ItemtoAddCart cartItem = new ItemtoAddCart();
        cartItem.setId(editingProduct.getId());
        cartItem.setUniqueId(editingProduct.getUniqueId());
        cartItem.setName(editingProduct.getName());
        cartItem.setQuantity(quantity);
        // Uses the first image URL, or an empty string when the product has no images.
        cartItem.setImageUrl(editingProduct.getImageUrl().isEmpty() ? "" : editingProduct.getImageUrl().get(0));
        cartItem.setSpecifications(specSubItems);
        cartItem.setPrice(editingProduct.getPrice());
        cartItem.setStoreId(editingProduct.getStoreId());
        cartItem.setProductId(editingProduct.getProductId());
        cartItem.setTotal_quantity(editingProduct.getMaxItemQuantity());
        // Line price is the base price plus the selected options. Example: base 5 with options
        // totalling 6 gives 11.
        cartItem.setTotal_item_price(editingProduct.getPrice() + additiionalPrice);
        cartItem.setOrder_item_description("empty");
        this.addItemToCart(cartItem);
    }

    /**
     * Sends a new cart line with the user id, cart and server tokens, device id and delivery
     * destination; on success it stores the returned cart id and reloads the cart.
     */
    private void addItemToCart(ItemtoAddCart cartItem) {
        AppUtils.showProgressDialogDefault(context, false);
        CartOrderNew cartItemRequest = new CartOrderNew();
        Destination destination = new Destination();
        // Destination coordinates are included only when LocationManager2 has a location; the
        // address is set either way.
        if (LocationManager2.getInstance().getLocation() != null) {
            BrafoLocation location = new BrafoLocation();
            location.setLat(LocationManager2.getInstance().getLocation().latitude);
            location.setLng(LocationManager2.getInstance().getLocation().longitude);
            destination.setLocation(location);
        }
        cartItemRequest.setUser_id(sessionManager.getUserId());
        destination.setAddress(LocationManager2.getInstance().getAddress());
        cartItemRequest.setCart_unique_token(sessionManager.getCartUniqueToken());
        cartItemRequest.setServerToken(sessionManager.getServerToken());
        cartItemRequest.setDestination(destination);
        cartItemRequest.setDeviceId(BaseMartActivity.getAndroidId(activity));
        cartItemRequest.setItem(cartItem);
        AppLogger.logInfo("addItemInCartNew:- Call _9 ");
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<AddCartResponse> addCartCall = apiInterface.addItemInCartNew(sessionManager.getAccessToken(), ApiClient.toRequestBody(cartItemRequest));
        addCartCall.enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                // An empty body clears isCartAdded and stops, without showing an error.
                if (response.body() == null) {
                    isCartAdded = false;
                    AppUtils.dismissProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.logInfo("addItemInCartNew:- Success_9 ");
                    // The stored cart id is what clearCart later sends; refreshCart then rebuilds
                    // local state and dismisses the dialog when it answers.
                    cartManager.setCartId(response.body().getCartId());
                    AppUtils.dismissProgressDialog();
                    refreshCart();
                    activity.updateCartCount();
                } else {
                    isCartAdded = false;
                    AppLogger.logInfo("addItemInCartNew:- Success _9  is_cart_added false" + response.body().getErrorCode());
                    AppUtils.dismissProgressDialog();
                    AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                }
            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logErrorMessage("Error - addItemInCartNew:- onFailure _9  " + t.getMessage());
                AppLogger.logError("PRODUCT_SPE_ACTIVITY", t);
                // On a network failure the cart is still reloaded from the server, and its
                // response dismisses the progress dialog.
                refreshCart();
                isCartAdded = true;
            }
        });
    }

    /**
     * Lowers the quantity of every cart entry whose id matches productId and sends each change to
     * the server. An entry at 1 or less is removed from the server cart instead.
     */
    public void decrementCartItem(ArrayList<ItemtoAddCart> cartItems, String productId) {
        ItemtoAddCart c = new ItemtoAddCart();
        Log.d("is_promotion_available_", productId + "x");
        Log.d("is_promotion_availabl__", c.getPrice() + "x");
        for (int i = 0; i < cartItems.size(); i++) {

            ItemtoAddCart cartProduct = cartItems.get(i);

            // The loop does not stop at the first match, so duplicate entries with the same id are
            // each decremented or removed.
            if (cartProduct.getId().equals(productId)) {
                //remove item from cart if quantity is 1
                int itemQuantity = cartProduct.getQuantity();
                // Example: quantity 3 becomes 2 locally and is sent as 2; the server's cart is
                // reloaded after the update succeeds.
                if (itemQuantity > 1) {
                    Log.d("is_promotion_available_", productId + "x");
                    Log.d("is_promotion_available_", cartProduct.getId() + "x");
                    itemQuantity--;
                    cartProduct.setQuantity(itemQuantity);
                    updateItemQuantity(cartProduct, false);
                } else {
                    removeFromCart(cartProduct);
                }
            }
        }
        // Runs right after the requests are queued, so it reads the cart total from before the
        // server answers.
        updateTotalPrice();
    }

    /**
     * Sends the whole cart entry with the cart and server tokens to the remove endpoint; on
     * success it reloads the cart and redraws the rows.
     */
    private void removeItemFromCart(ItemtoAddCart r) {
        AppUtils.showProgressDialogDefault(context,false);
        CartOrderNew cartItemRequest = new CartOrderNew();
        cartItemRequest.setCart_unique_token(sessionManager.getCartUniqueToken());
        cartItemRequest.setServerToken(sessionManager.getServerToken());
        cartItemRequest.setItem(r);


        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<AddCartResponse> statusCall = apiInterface.new_remove_item_from_cart(sessionManager.getAccessToken(), ApiClient.toRequestBody(cartItemRequest));
        statusCall.enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {

                // A missing body or a refused removal shows no message; the dialog is dismissed
                // below in every response case.
                if (response.body() != null && response.body().isSuccess()) {

                    AppLogger.log("REMOVe_ITEM_CART_ERROR", String.valueOf(response.body().getMessage()));
                    AppUtils.dismissProgressDialog();
                    refreshCart();
                    activity.updateCartSummary();
                    notifyDataSetChanged();
                }
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logError("PRODUCT_SPE_ACTIVITY", t);
                refreshCart();
            }
        });
    }

    /**
     * Public entry point for removal; it goes straight to the server call.
     */
    public void removeFromCart(ItemtoAddCart itemtoAddCart) {
        removeItemFromCart(itemtoAddCart);
    }

    /**
     * Saves the undiscounted price in itemPrice, then reduces it by discountPer percent when a
     * discount is active. Example: 20 with a 10 percent discount gives 20 - 0.01 * 10 * 20 = 18.
     */
    private Double applyDiscount(Double price) {
        itemPrice = price;
        if (isDiscountAvailable && discountPer > 0) {
            price -= 0.01 * discountPer * price;
        }
        return price;
    }


    /**
     * Base JSON body for cart calls, holding only the cart token; if putting the token fails, the
     * error is logged and the object is returned without it.
     */
    public JSONObject createCartRequestJson() {
        JSONObject cartRequestJson = new JSONObject();
        try {
            cartRequestJson.put("cart_unique_token", sessionManager.getCartUniqueToken());
        } catch (JSONException e) {
            AppLogger.logError(BaseMartActivity.class.getName(), e);
        }
        return cartRequestJson;
    }
    /**
     * Opens the item detail screen with the item id as the "itemId" extra.
     */
    public void openItemDetail(String itemId) {

        Intent intent = new Intent(activity, ItemDetailActivitynew.class);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);
    }

    /**
     * Fills a product row with image, sold-out badge, prices, name and cart controls, and wires
     * its click handlers; a loading row only gets its bar set to indeterminate.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        DecimalFormat format = new DecimalFormat("##");
        if (h instanceof ProductViewHolder) {
            final ProductViewHolder holder = (ProductViewHolder) h;
            final ProductItem product = items.get(position);

            // With no image URLs the image view is left as it was; with two or more, the second
            // URL is loaded instead of the first.
            if (product.getImageUrl().size() != 0) {
                AppLogger.log("STORE_IMG1", product.getImageUrl().get(0));
                if (product.getImageUrl().size()>1) {
                    // Images load only when the session allows it; otherwise the view keeps
                    // whatever it showed before.
                    if (SessionManager.getInstance(context).shouldLoadImages()) {
                        Glide.with(context).load(product.getImageUrl().get(1)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat)).into(holder.productImage);
                    }
                } else {
                    if (SessionManager.getInstance(context).shouldLoadImages()) {
                        Glide.with(context).load(product.getImageUrl().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat)).into(holder.productImage);
                    }
                }
            }
            // A total quantity under 1 shows the sold-out badge.
            if (product.getTotal_quantity() < 1) {
                holder.soldOutImage.setVisibility(View.VISIBLE);
                holder.soldOutImage.setImageResource(R.drawable.sold);
            } else {
                holder.soldOutImage.setVisibility(View.GONE);
            }
            // Old price, discount label and new price show only when the pre-offer price is above
            // the current one.
            if (product.getItemPriceWithoutOffer() > product.getPrice()) {
                holder.oldPriceText.setVisibility(View.VISIBLE);
                holder.discountText.setVisibility(View.VISIBLE);
                holder.newPriceText.setVisibility(View.VISIBLE);
                // Discount percent from the two prices. Example: pre-offer price 10 and price 8
                // give (10 - 8) / 10 * 100 = 20, shown as "20% off".
                float percentage = (float) ((product.getItemPriceWithoutOffer() - product.getPrice()) / product.getItemPriceWithoutOffer() * 100);
                holder.oldPriceText.setPaintFlags(android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
                holder.newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(product.getPrice()));
                holder.oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(product.getItemPriceWithoutOffer()));
                holder.discountText.setText(AppUtils.formatWhole(percentage) + "% " + context.getResources().getString(R.string.text_off));
            } else {
                holder.newPriceText.setVisibility(View.VISIBLE);
                holder.newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(product.getPrice()));
                holder.oldPriceText.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.GONE);
            }
            holder.nameText.setText(product.getName());
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("checkValidCartItem11x", "2-loadItemDetail");
                    String itemid = product.getId();
                    String storeId = product.getStoreId();
                    // Saves the store id as the cart store before opening the detail screen.
                    // Once this is set, validateAndAddToCart no longer takes the
                    // empty-delivery-type branch.
                    cartManager.setStoreId(storeId);
                    openItemDetail(itemid);
                }
            });

            // Records the tapped product as the one being added, sets itemPrice through
            // applyDiscount, copies its specifications, then runs the add checks.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editingProduct = product;
                    applyDiscount(editingProduct.getPrice());
                    Log.d("checkValidCartItem11x", "2-" + new Gson().toJson(product.getSpecifications()));
                    specifications = product.getSpecifications();
                    validateAndAddToCart();
                }
            });
            // Changes the cart locally and on the server, then reads the new quantity back by
            // product name.
            holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decrementCartItem(cartManager.getCartItems(), product.getId());
                    cartQuantity = getCartQuantity(product.getName());
                    // The label is updated only for a nonzero quantity; when the count drops to 0,
                    // the row switches back to the add button only after refreshCart rebinds it.
                    if (!cartQuantity.equals("0")) {
                        holder.quantityText.setText(String.valueOf(cartQuantity));
                    }
                }
            });
            holder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementCartItem(cartManager.getCartItems(), product.getId());

                    cartQuantity = getCartQuantity(product.getName());
                    if (!cartQuantity.equals("0")) {
                        holder.quantityText.setText(String.valueOf(cartQuantity));
                    }
                }
            });
            cartQuantity = getCartQuantity(product.getName());
            if (!cartQuantity.equals("0")) {
                holder.quantityText.setText(String.valueOf(cartQuantity));
            }
            // A nonzero quantity shows the plus/minus controls with that count; zero shows the add
            // button instead.
            cartQuantity = getCartQuantity(product.getName());
            if (!cartQuantity.equals("0")) {
                holder.cartItemsLayout.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.quantityText.setText(String.valueOf(cartQuantity));
            } else {
                holder.cartItemsLayout.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);

            }
        } else {
            ((LoadingViewHolder) h).progressBar.setIndeterminate(true);
        }
    }
    /**
     * Returns, as a string, the quantity of the first cart entry whose name matches ignoring case,
     * or "0" when none matches. Products with the same name therefore show the same count.
     */
    private String getCartQuantity(String name) {
        int q = 0;
        Log.d("sssss11a", new Gson().toJson(cartManager.getCartItems()) + "a");
        for (int i = 0; i < cartManager.getCartItems().size(); i++) {
            cartEntry = cartManager.getCartItems().get(i);
            if (cartEntry.getName().equalsIgnoreCase(name)) {
                q = cartEntry.getQuantity();
                Log.d("sssss11a", new Gson().toJson(cartEntry) + "a");
                break;
            }
        }
        return "" + q;
    }

    /**
     * Type viewTypeItem inflates a product row; every other type inflates the loading row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supermarket_layout, parent, false);
            holder = new ProductViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(v);
        }
        return holder;
    }


    /**
     * Raises the quantity of the first cart entry with a matching id by one, recomputes its line
     * total and sends the change to the server.
     */
    public void incrementCartItem(ArrayList<ItemtoAddCart> cartItems, String productId) {
        new ItemtoAddCart();
        for (int i = 0; i < cartItems.size(); i++) {
            ItemtoAddCart cartProduct = cartItems.get(i);
            if (cartProduct.getId().equals(productId)) {
                Log.d("is_promotion_available_", cartProduct.getPrice() + "Pri");
                Log.d("is_promotion_available_", cartProduct.getQuantity() + "Qu");
                int itemQuantity = cartProduct.getQuantity() + 1;
                Log.d("is_promotion_available_", itemQuantity + "x");
                // Remembers the store of the changed entry.
                storeId = cartProduct.getStoreId();
                // Entries with an active positive promotion get the promotion percent taken off
                // their unit price before multiplying by quantity.
                if (cartProduct.isIs_promotion_available() && cartProduct.getPromotion() > 0) {
                    Log.d("is_promotion_available_", cartProduct.isIs_promotion_available() + " promotion: " + cartProduct.getPromotion());
                    Log.d("is_promotion_available_", "" + cartProduct.getPrice());
                    cartProduct.setQuantity(itemQuantity);
                    // Example: price 10, promotion 20 and new quantity 3 give (10 - 10 * 20 *
                    // 0.01) * 3 = 24.
                    cartProduct.setTotal_item_price((cartProduct.getPrice() - (cartProduct.getPrice() * cartProduct.getPromotion() * 0.01)) * cartProduct.getQuantity());
                } else {
                    Log.d("is_promotion_available_", "else");
                    Log.d("is_promotion_available_", String.valueOf(itemQuantity));
                    cartProduct.setQuantity(itemQuantity);
                    Log.d("is_promotion_available1", String.valueOf(cartProduct.getQuantity()));
                    // Without a promotion the total is quantity times unit price. Example: 3 × 4 =
                    // 12.
                    cartProduct.setTotal_item_price(cartProduct.getQuantity() * cartProduct.getPrice());
                    Log.d("is_promotion_available2", String.valueOf(cartProduct.getTotal_item_price()));
                }
                updateItemQuantity(cartProduct, false);
                // Stops after the first match, unlike decrementCartItem, which goes on to further
                // matches.
                break;
            }
        }
        updateTotalPrice();

    }

    private double totalCartPrice;

    private String storeId;

    /**
     * Refreshes the activity's cart summary and logs the item count; it uses local cart state and
     * does not call the server.
     */
    public void updateTotalPrice() {
        // The running total starts from the cart total.
        totalCartPrice = cartManager.getCartTotal();
        activity.updateCartSummary();
        logCartItemCount();
    }

    /**
     * Sends the given entry, with its already changed quantity and total, to the update endpoint;
     * on success it saves the returned cart id and reloads the cart.
     */
    private void updateItemQuantity(ItemtoAddCart cartProduct, boolean isRemove) {
        AppUtils.showProgressDialogDefault(context, false);
        CartOrderNew cartItemRequest = new CartOrderNew();
        cartItemRequest.setCart_unique_token(sessionManager.getCartUniqueToken());
        cartItemRequest.setServerToken(sessionManager.getServerToken());
        cartItemRequest.setItem(cartProduct);
        String jsonNew = ApiClient.toJson(cartItemRequest);
        AppLogger.log("ADD_ITEM_CART", jsonNew);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<AddCartResponse> addCartCall = apiInterface.new_update_item_quantity(sessionManager.getAccessToken(), ApiClient.toRequestBody(cartItemRequest));
        addCartCall.enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                // The progress dialog is dismissed in every response case; the cart is reloaded
                // only on success.
                if (response.body() != null && response.body().isSuccess()) {
                    AppUtils.dismissProgressDialog();
                    cartManager.setCartId(response.body().getCartId());
                    refreshCart();
                }
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logError("PRODUCT_SPE_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Logs the number of cart lines only when the cart is not empty.
     */
    private void logCartItemCount() {
        int cartItemCount = getCartItemCount();
        if (cartItemCount != 0) {
            AppLogger.log("gotToStoreProduct", new Gson().toJson(cartItemCount));
        }
    }

    /**
     * Counts lines across all store groups in the cart. Example: groups holding 2 and 3 items give
     * 5.
     */
    private int getCartItemCount() {
        int c = 0;
        for (CartProducts cartProducts : cartManager.getCartProducts()) {
            c += cartProducts.getItems().size();
        }
        return c;
    }

    /**
     * Fetches the full cart with the cart token and rebuilds the shared AppState from it; every
     * successful cart change ends here.
     */
    private void refreshCart() {
        Call<NewCartResponse> statusCall = ApiClient.getRetrofit().create(ApiInterface.class).getCart(sessionManager.getAccessToken(), ApiClient.jsonToRequestBody(createCartRequestJson()));
        statusCall.enqueue(new Callback<NewCartResponse>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                AppUtils.dismissProgressDialog();
                // Local state is cleared before parsing, so whatever the response holds fully
                // replaces the cart.
                cartManager.reset();
                apiResponseParser_.parseCart(response);
                AppLogger.log(" checkValidCartItem11x", "166");
                // Redraws every row so getCartQuantity reads the reloaded quantities.
                notifyDataSetChanged();
                activity.updateCartSummary();
            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logError("HOME_FRAGMENT", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Asks whether to drop the current cart for the new item; a dialog already on screen is left
     * as it is.
     */
    private void showOtherStoreDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new ConfirmDialog(context, context.getResources().getString(R.string.text_attention), context.getResources().getString(R.string.msg_other_store_item_in_cart1), context.getResources().getString(R.string.text_ok), context.getResources().getString(R.string.text_cancel), false) {
            @Override
            public void onPositiveClick() {
                // clearCart re-adds editingProduct once the server confirms the cart is empty.
                clearCart();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        };
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Set when an add starts and cleared when the server returns no body or refuses the add.
     */
    boolean isCartAdded;

    /**
     * Handler whose messages step an ad index through the ads and smooth-scroll the list to it.
     */
    private void setAdRotation() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The index wraps to 0 after the last ad. Example: with 3 ads it goes 0, 1, 2, 0.
                if (currentAdIndex == ads.size() - 1) {
                    currentAdIndex = 0;
                } else {
                    currentAdIndex++;
                }
                recyclerView.smoothScrollToPosition(currentAdIndex);

            }
        };
    }

    /**
     * Filters products by name against a copy of the list that was shown when the filter was
     * created, and publishes the result as the new shown list.
     */
    private class ItemFilter extends Filter {

        private ArrayList<ProductItem> items = new ArrayList<ProductItem>();

        /**
         * Copies the given list, so later changes to the adapter's list don't reach the filter.
         */
        ItemFilter(ArrayList<ProductItem> items) {
            synchronized (this) {
                this.items.addAll(items);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Expects a non-null constraint; surrounding spaces are trimmed before matching.
            String query = constraint.toString();
            FilterResults results = new FilterResults();
            String filterKey = query.trim();
            // A blank or whitespace-only query returns the whole copied list. Any other query
            // builds a new filtered list from the start.
            if (filterKey.length() > 0) {
                ArrayList<ProductItem> filterList = new ArrayList<ProductItem>();
                if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_item))) {
                    for (ProductItem item : items) {
                    }
                } else if (!TextUtils.equals(filterType, context.getResources().getString(R.string.text_tag))) {
                    // When filterType matches neither the item nor the tag label, products match
                    // by a case-insensitive substring of their name. Example: "mil" matches
                    // "Milk".
                    for (ProductItem item : items) {
                        if (item.getName().toUpperCase().contains(filterKey.toUpperCase())) {
                            filterList.add(item);
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A blank query returns the filter's own copy, which then becomes the adapter's
                // shown list.
                synchronized (this) {
                    results.values = items;
                    results.count = items.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result and redraws every row; getItemCount then
            // reports the filtered size.
            SupermarketItemsAdapter.this.items = (ArrayList<ProductItem>) results.values;
            notifyDataSetChanged();
        }

    }

}
