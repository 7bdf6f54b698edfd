/*
 * Shows product cards for a store screen and lets the user add, increase, decrease and remove
 * those products in a server-side cart through Retrofit calls. The add button stores the tapped
 * product, its price and its specifications in fields, then validateCartItem either submits it
 * through submitSelectedItem and addCartItem or opens the other-store dialog, whose OK path runs
 * clearCart and then submits again. Quantity changes edit the matching cached ItemtoAddCart in the
 * AppState singleton and then send an update or a remove. Most successful cart calls end in
 * refreshCart, which rebuilds AppState from the server, rebinds every row and tells the owning
 * StoreProductActivity to refresh. The Filter replaces the bound product list with name matches,
 * and subclasses supply the row-click behaviour.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.mart.BaseMartActivity;
import com.elrotia.user.mart.ProductSpecificationActivity;
import com.elrotia.user.mart.StoreProductActivity;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartOrderNew;
import com.elrotia.user.mart.models.datamodels.CartProducts;
import com.elrotia.user.mart.models.datamodels.Destination;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import network.ApiClient;
import api.response.ApiResponseParser;
import app.model.LocationManager2;
import app.state.AppState;
import app.util.AppLogger;
import app.util.SessionManager;
import app.util.AppUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

/**
 * Subclasses must implement onItemClick, which each row's root view calls with the adapter
 * position.
 */
public abstract class SimilarItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * Holds the same StoreProductActivity as activity; it is used for resources, dialogs and
     * Glide.
     */
    private Context context;
    /**
     * Rows are bound from this list; publishResults replaces it, so after filtering getItemCount
     * and onBindViewHolder read the filtered list.
     */
    private ArrayList<ProductItem> products;
    private ArrayList<ProductItem> filteredProducts;
    /**
     * Compared in performFiltering with the item and tag strings; any other value, including null,
     * filters by product name.
     */
    private String searchScope;
    private ApiResponseParser responseHelper;
    private ItemFilter filter;
    /**
     * Kept with its concrete type so the callbacks can call updateCartCount, refreshCart and
     * productAdapter.refresh on it.
     */
    private StoreProductActivity activity;
    /**
     * Set by the add-button click before validateCartItem runs; submitSelectedItem reads it, and
     * clearCart submits it again after emptying the cart.
     */
    ProductItem selectedProduct = null;
    /**
     * Written by applyDiscount with the undiscounted price; validateCartItem sends nothing unless
     * it is above zero.
     */
    double selectedPrice = 0;
    boolean addingToCart = false;
    /**
     * No method here changes it, so each newly added item is sent with quantity 1.
     */
    private int quantity = 1;
    private String storeId;
    public AppState cartStore;
    public SessionManager userSession;
    /**
     * Minutes since midnight at construction time, e.g. 14:35 gives 875; it stays 0 if parsing
     * fails, and onBindViewHolder compares it with each product's time window.
     */
    private long currentTime;
    private ConfirmDialog confirmDialog;


    /**
     * Computes currentTime once, so availability reflects when the adapter was built, not when a
     * row is bound.
     */
    public SimilarItemsAdapter(StoreProductActivity context, ArrayList<ProductItem> products) {
        this.context = context;
        this.activity = context;
        this.products = products;
        responseHelper = ApiResponseParser.getInstance();
        cartStore = AppState.getInstance();
        userSession = SessionManager.getInstance(context);
        String dateString = responseHelper.timeFormat.format(System.currentTimeMillis());
        Log.d("ss123-1c", "dateString = " + dateString);

        // The seconds (":ss") are cut off so that the two substring calls below can read the
        // rest as 24-hour hours:minutes.
        dateString = dateString.substring(0, dateString.length() - 3);
        Log.d("ss123-1c", "dateString = " + dateString);
        try {
            // The parsed Date is discarded; the call only makes a badly shaped string throw
            // ParseException before the substring parsing below runs.
            responseHelper.shortTimeFormat.parse(dateString);

            // Hours are the text before the last colon and minutes the text after it, so "14:35"
            // gives 14 and 35, and the total below is 14 * 60 + 35 = 875.
            int hrs = Integer.parseInt(dateString.substring(0, dateString.lastIndexOf(":")));
            int min = Integer.parseInt(dateString.substring(dateString.lastIndexOf(":") + 1));

            AppLogger.logDebug(SimilarItemsAdapter.class.getName(), "currentTime=" + currentTime);
            currentTime = (hrs * 60) + min;
            Log.d("ss123-1", "currentTime- = " + currentTime);

        } catch (ParseException e) {
            AppLogger.logException(SimilarItemsAdapter.class.getName(), e);
        }

        // Starts empty; only performFiltering fills it.
        filteredProducts = new ArrayList<>();
        AppLogger.logDebug("item_idx18---", "1112");
    }

    /**
     * Logs the line-item count only when the cart has at least one item.
     */
    private void logCart() {
        if (getCartItemCount() != 0) {
            AppLogger.logDebug("gotToStoreProduct", new Gson().toJson(getCartItemCount()));
        }

    }

    /**
     * Scratch field that getCartQuantity overwrites on each loop step; after a search it holds the
     * last item inspected.
     */
    private ItemtoAddCart tempCartItem;

    /**
     * Returns early while a dialog is already showing, so repeated taps open only one. OK calls
     * clearCart, which resubmits selectedProduct once the server cart is empty; Cancel only
     * dismisses and leaves both the cart and the tap unsent.
     */
    private void showOtherStoreDialog() {
        if ((confirmDialog != null && confirmDialog.isShowing())) {
            return;
        }

        if (confirmDialog != null && confirmDialog.isShowing())
            return;

        confirmDialog = new ConfirmDialog(context, context.getResources().getString(R.string.text_attention), context.getResources().getString(R.string.msg_other_store_item_in_cart1), context.getResources().getString(R.string.text_ok), context.getResources().getString(R.string.text_cancel), false) {
            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                clearCart();
                confirmDialog.dismiss();
            }
        };
        if (!confirmDialog.isShowing())
            confirmDialog.show();
    }


    /**
     * Records the undiscounted amount in selectedPrice, then returns it reduced by discountPercent
     * when discounting is on; e.g. 20.00 at 15 gives 20.00 - 0.15 * 20.00 = 17.00.
     */
    private Double applyDiscount(Double amount) {
        Double finalAmount = amount;
        selectedPrice = amount;
        if (discountEnabled && discountPercent > 0) {
            finalAmount = amount - (discountPercent * 0.01 * amount);
        }
        return finalAmount;
    }


    /**
     * Copied from cartStore by updateCartTotals.
     */
    private double cartTotal;

    /**
     * Sends the item with the cart and server tokens to the remove endpoint; on failure and on any
     * response the cart is reloaded from the server and the progress dialog dismissed, so AppState
     * is rebuilt whatever the outcome.
     */
    private void removeCartItem(final ItemtoAddCart cartItem) {
        CartOrderNew orderModel = new CartOrderNew();
        orderModel.setCart_unique_token(userSession.getCartUniqueToken());
        orderModel.setServerToken(userSession.getServerToken());
        orderModel.setItem(cartItem);
        AppLogger.logDebug("REMOVe_ITEM_CART_ERROR", new Gson().toJson(cartItem));
        ApiInterface ai = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<AddCartResponse> call = ai.new_remove_item_from_cart(userSession.getAccessToken(), ApiClient.toRequestBody(orderModel));
        call.enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                refreshCart();
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                AppLogger.logDebug("REMOVe_ITEM_CART_ERROR", new Gson().toJson(response.body()));
                if (response.body() != null && response.body().isSuccess()) {
                    AppLogger.logDebug("REMOVe_ITEM_CART_ERROR", String.valueOf(response.body().getMessage()));
                    AppUtils.dismissProgressDialog();
                    refreshCart();
                }
                refreshCart();
                AppUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Shows a blocking progress dialog, which onResponse dismisses. On success the returned cart
     * id is stored through setCartId; clearCart later sends it as cart_id.
     */
    private void updateCartItemQuantity(final ItemtoAddCart cartItem, final boolean shouldSubmitSelectedItem) {
        // Callers change the cached item's quantity and total before calling, so the request
        // carries the new values.
        AppUtils.showProgressDialogDefault(context, false);
        CartOrderNew orderModel = new CartOrderNew();
        orderModel.setCart_unique_token(userSession.getCartUniqueToken());
        orderModel.setServerToken(userSession.getServerToken());
        orderModel.setItem(cartItem);
        AppLogger.logDebug("ADD_ITEM_CART", ApiClient.toJsonString(orderModel));
        ApiInterface ai = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<AddCartResponse> call = ai.new_update_item_quantity(userSession.getAccessToken(), ApiClient.toRequestBody(orderModel));
        call.enqueue(new Callback<AddCartResponse>() {

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                // No cart refresh runs on failure; only the dialog is closed.
                AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {

                if (response.body() != null && response.body().isSuccess()) {
                    AppUtils.dismissProgressDialog();
                    cartStore.setCartId(response.body().getCartId());
                    refreshCart();
                }
                AppUtils.dismissProgressDialog();
            }


        });
    }

    /**
     * Builds the add request from the user id, the device id, both tokens and a destination taken
     * from LocationManager2. On success it stores the returned cart id, reloads the cart and
     * updates the activity's cart count; on a null body or an unsuccessful result it clears
     * addingToCart, and the latter also shows the server error code.
     */
    private void addCartItem(ItemtoAddCart cartItem) {
        AppUtils.showProgressDialogDefault(context, false);
        CartOrderNew orderModel = new CartOrderNew();
        Destination destination = new Destination();
        // Coordinates are attached only when a current position is known; the address is set
        // either way, so the destination may carry only an address.
        if (LocationManager2.getInstance().getCurrentLatLng() != null) {
            BrafoLocation location = new BrafoLocation();
            location.setLat(LocationManager2.getInstance().getCurrentLatLng().latitude);
            location.setLng(LocationManager2.getInstance().getCurrentLatLng().longitude);
            destination.setLocation(location);
        }
        orderModel.setUser_id(userSession.getUserId());
        destination.setAddress(LocationManager2.getInstance().getCurrentAddress());
        orderModel.setCart_unique_token(userSession.getCartUniqueToken());
        orderModel.setServerToken(userSession.getServerToken());

        orderModel.setDestination(destination);
        orderModel.setDeviceId(AppUtils.getDeviceId(activity));
        orderModel.setItem(cartItem);
        AppLogger.logInfo("addItemInCartNew:- Call _15 ");
        ApiInterface ai = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<AddCartResponse> call = ai.addItemInCartNew(userSession.getAccessToken(), ApiClient.toRequestBody(orderModel));
        call.enqueue(new Callback<AddCartResponse>() {

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logError("Error - addItemInCartNew:- onFailure _15  " + t.getMessage());
                AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                refreshCart();
                addingToCart = true;
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {

                // Retrofit leaves the body null for non-2xx replies, so such a reply ends the add
                // quietly with no error message.
                if (response.body() == null) {
                    addingToCart = false;
                    AppUtils.dismissProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.logInfo("addItemInCartNew:- Success_15 ");
                    cartStore.setCartId(response.body().getCartId());
                    AppUtils.dismissProgressDialog();
                    refreshCart();

                    activity.updateCartCount();
                } else {
                    addingToCart = false;
                    AppUtils.dismissProgressDialog();
                    AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                    AppLogger.logInfo("addItemInCartNew:- Success _15  is_cart_added false" + response.body().getErrorCode());
                }
            }
        });
    }

    /**
     * Builds one ItemtoAddCart from selectedProduct and the default-selected specification
     * sub-items and sends it through addCartItem. Each kept sub-item's price is rewritten on the
     * sub-item object to price times qty, and the line total is the product price plus those
     * amounts; e.g. a base of 5.00 with one sub-item of 1.50 at qty 2 gives a sub-item price of
     * 3.00 and a total of 8.00.
     */
    private void submitSelectedItem() {
        addingToCart = true;
        Log.d("checkValidCartItem11x", "2");
        if (LocationManager2.getInstance().getCurrentLatLng() != null)
            cartStore.setDestinationLatLng(LocationManager2.getInstance().getCurrentLatLng());
        cartStore.setFallbackTitle(LocationManager2.getInstance().getCurrentAddress());
        ArrayList<SpecificationSubItem> specificationSubItems = new ArrayList<>();
        Log.d("checkValidCartItem11x", "2" + new Gson().toJson(specifications));
        double totalPriceSpecifications = 0;
        if (specifications != null) {
            for (Specifications specifications : specifications) {
                List<SpecificationSubItem> wholeList = specifications.getList();
                for (SpecificationSubItem subItem : wholeList) {
                    // Sub-items that are not default-selected are left out of both the list and
                    // the price.
                    if (subItem.isIsDefaultSelected()) {
                        totalPriceSpecifications += subItem.getPrice() * subItem.getQty(); // adding the total price of all specification to total price of product
                        double newPrice = subItem.getPrice() * subItem.getQty();
                        subItem.setPrice(newPrice);
                        specificationSubItems.add(subItem);
                    }
                }
            }
        }

        ItemtoAddCart cartItem = new ItemtoAddCart();
        cartItem.setId(selectedProduct.getId());
        cartItem.setUniqueId(selectedProduct.getUniqueId());
        cartItem.setName(selectedProduct.getName());
        cartItem.setQuantity(quantity);
        // Only the first image URL is sent; a product with no images sends an empty string.
        String imageUrl = selectedProduct.getImageUrl().isEmpty() ? "" : selectedProduct.getImageUrl().get(0);
        cartItem.setImageUrl(imageUrl);
        cartItem.setSpecifications(specificationSubItems);
        cartItem.setPrice(selectedProduct.getPrice());
        cartItem.setStoreId(selectedProduct.getStoreId());
        cartItem.setProductId(selectedProduct.getProductId());
        cartItem.setTotal_quantity(selectedProduct.getMaxItemQuantity());
        // The total starts from the product's listed price, not from the applyDiscount result.
        double priceToCalc = selectedProduct.getPrice();
        double selectedSpeItemPrice = totalPriceSpecifications;
        double totalPriceOfItem = priceToCalc + selectedSpeItemPrice;
        cartItem.setTotal_item_price(totalPriceOfItem);

        String specificationDescription = "empty";
        cartItem.setOrder_item_description(specificationDescription);
        addCartItem(cartItem);

    }

    /**
     * A non-empty getStoreId() blocks the add when the user is logged out, or when it differs
     * from the product's store id. In both cases the other-store dialog is shown instead.
     */
    private void validateCartItem() {

        Log.d("checkValidCartItem11x", "1");
        if (!TextUtils.isEmpty(cartStore.getStoreId())) {

            if (!userSession.isLoggedIn()) {
                showOtherStoreDialog();
                Log.d("checkValidCartItem11x", "2g");
                return;
            } else {
                if (!TextUtils.equals(cartStore.getStoreId(), selectedProduct.getStoreId())) {
                    showOtherStoreDialog();
                    Log.d("checkValidCartItem11x", "2d");

                    return;
                }
            }
        }


        // A product priced 0 or less is not submitted and gives no message. Both branches submit;
        // when no store is recorded in the cart, a progress dialog is shown first.
        if (selectedPrice > 0) {
            if (!TextUtils.isEmpty(cartStore.getStoreId())) {
                submitSelectedItem();
            } else {
                AppUtils.showProgressDialogDefault(context, false);
                submitSelectedItem();
            }
        }
    }


    /**
     * Finds the first cached cart item whose name equals productName, ignoring case, and returns
     * its quantity as text, or "0" when none matches; callers treat "0" as not in the cart. Items
     * whose names differ only in case share one count.
     */
    private String getCartQuantity(String productName) {
        int quantity = 0;
        Log.d("sssss11a", new Gson().toJson(cartStore.getCartItems()) + "a");
        for (int j = 0; j < cartStore.getCartItems().size(); j++) {


            tempCartItem = cartStore.getCartItems().get(j);
            if (tempCartItem.getName().equalsIgnoreCase(productName)) {
                quantity = tempCartItem.getQuantity();
                Log.d("sssss11a", new Gson().toJson(tempCartItem) + "a");
                break;
            }
        }
        return "" + quantity;
    }

    /**
     * Counts line items across all cart products, not units; two products with quantities 3 and 1
     * give 2.
     */
    private int getCartItemCount() {
        int itemCount = 0;
        for (CartProducts cartProduct : cartStore.getCartProducts()) {
            itemCount = itemCount + cartProduct.getItems().size();
        }
        return itemCount;
    }


    /**
     * Posts the cart token to the get-cart endpoint. On a reply it closes the dialog, clears
     * AppState, lets parseCart fill it from the response, rebinds every row and asks the activity
     * and its product adapter to refresh.
     */
    private void refreshCart() {
        ApiInterface ai = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<NewCartResponse> call = ai.getCart(userSession.getAccessToken(), ApiClient.jsonToRequestBody(buildCartRequestJson()));
        call.enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logThrowable("HOME_FRAGMENT", t);
                AppUtils.dismissProgressDialog();

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {

                AppUtils.dismissProgressDialog();
                // AppState is cleared before parseCart reads the response, whatever that response
                // holds.
                cartStore.reset();

                responseHelper.parseCart(response);
                AppLogger.logDebug(" checkValidCartItem11x", "166");
                notifyDataSetChanged();
                notifyDataSetChanged();
                activity.refreshCart();
                activity.productAdapter.refresh();
            }

        });

    }

    /**
     * Finds the first cached item whose id equals itemId, raises its quantity by one, recomputes
     * its line total, records its store id and sends an update; with no match only
     * updateCartTotals runs.
     */
    public void incrementCartItem(ArrayList<ItemtoAddCart> cartItems, String itemId) {
        ItemtoAddCart item = new ItemtoAddCart();

        for (int i = 0; i < cartItems.size(); i++) {

            item = cartItems.get(i);
            if (item.getId().equals(itemId)) {

                Log.d("is_promotion_available_", item.getPrice() + "Pri");
                Log.d("is_promotion_available_", item.getQuantity() + "Qu");

                int quantity = item.getQuantity() + 1;
                Log.d("is_promotion_available_", quantity + "x");
                storeId = item.getStoreId();

                if (item.isIs_promotion_available() && item.getPromotion() > 0) {
                    Log.d("is_promotion_available_", item.isIs_promotion_available() + " promotion: " + item.getPromotion());
                    Log.d("is_promotion_available_", item.getPrice() + "");

                    item.setQuantity(quantity);
                    // Promoted unit price times the new quantity, e.g. 10.00 at 20 gives 8.00,
                    // and with quantity 2 the total is 16.00.
                    double total_itemPriceBeforeQuantity = item.getPrice() - (item.getPrice() * item.getPromotion() * 0.01);
                    double total_multi_qua = total_itemPriceBeforeQuantity * item.getQuantity();


                    item.setTotal_item_price(total_multi_qua);
                } else {
                    Log.d("is_promotion_available_", "else");
                    Log.d("is_promotion_available_", quantity + "");
                    item.setQuantity(quantity);

                    Log.d("is_promotion_available1", item.getQuantity() + "");

                    // Without a promotion the total is quantity times unit price, e.g. 3 * 4.50 =
                    // 13.50.
                    double total_multi_qua = item.getQuantity() * item.getPrice();
                    item.setTotal_item_price(total_multi_qua);

                    Log.d("is_promotion_available2", item.getTotal_item_price() + "");
                }


                // Only the first matching item is changed, because the loop breaks here.
                updateCartItemQuantity(item, false);

                break;
            }

        }


        // Runs as soon as the request is queued, so it reads the cart total before the server
        // replies; refreshCart later reloads AppState.
        updateCartTotals();

    }

    /**
     * cartTotal is taken from the cart total only.
     */
    public void updateCartTotals() {
        // Reads the stored cart total as it is; nothing is recalculated here.
        cartTotal = cartStore.getCartTotal();

        activity.refreshCart();
        logCart();

    }

    /**
     * Finds each row view once when the holder is created; clicks on the root view go to
     * onItemClick.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView productImage, soldOutImage;
        TextView nameText, newPriceText, oldPriceText, discountText, stockText, addButton, itemInCartText;
        LinearLayout cartControls;
        LinearLayout cardLayout;
        TextView decreaseButton, increaseButton;
        TextView quantityText;


        public ItemViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.ivStoreImage);
            nameText = itemView.findViewById(R.id.tvName);
            addButton = itemView.findViewById(R.id.img_btnAddItem);
            newPriceText = itemView.findViewById(R.id.tvNewPrice);
            stockText = itemView.findViewById(R.id.tvProductInIstock);
            oldPriceText = itemView.findViewById(R.id.tvOldPrice);
            discountText = itemView.findViewById(R.id.tvPercentage);
            cartControls = itemView.findViewById(R.id.layout_items_in_cart);
            soldOutImage = itemView.findViewById(R.id.ivSoldOut);
            itemInCartText = itemView.findViewById(R.id.item_in_cart);
            decreaseButton = itemView.findViewById(R.id.btnDecrease_banaanka);
            quantityText = itemView.findViewById(R.id.tvItemQuantity_banaanka);
            cardLayout = itemView.findViewById(R.id.cvStore);
            increaseButton = itemView.findViewById(R.id.btnIncrease_banaanka);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click whose view has the favourites id is not forwarded.
            if (view.getId() != R.id.ivFavourites)
                onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Read only by applyDiscount; with their default values, false and 0, it returns the amount
     * unchanged.
     */
    private boolean discountEnabled;
    private int discountPercent;
    /**
     * Copied from the tapped product before validateCartItem, and walked by submitSelectedItem.
     */
    private List<Specifications> specifications;

    /**
     * Created once, on the first call, with a copy of the products list at that moment; products
     * added to the adapter later are not searched.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter(products);
        }

        return filter;
    }

    @Override
    public int getItemCount() {
        // Shows at most 12 rows, e.g. 20 products show 12 and 5 products show 5.
        if (products.size() > 12) return 12;
        else
            return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DecimalFormat format = new DecimalFormat("##");
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            final ProductItem product = products.get(position);

            // Loads the first image URL with "_thumbnail" appended. For a product with no images,
            // clearing Glide first stops an earlier request for a recycled view from replacing the
            // placeholder.
            if (product.getImageUrl().size() != 0) {
                AppLogger.logDebug("STORE_IMG", product.getImageUrl().get(0));
                String url = product.getImageUrl().get(0);
                url = product.getImageUrl().get(0) + "_thumbnail";
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().placeholder(R.drawable.notfound_cat).into(holder.productImage);
            } else {
                Glide.with(context).clear(holder.productImage);
                holder.productImage.setImageResource(R.drawable.notfound_cat);
            }


            // The sold-out overlay depends only on total_quantity being below 1, not on the
            // in-stock flag.
            if (product.getTotal_quantity() < 1) {
                holder.soldOutImage.setVisibility(View.VISIBLE);
                holder.soldOutImage.setImageResource(R.drawable.sold);
            } else {
                holder.soldOutImage.setVisibility(View.GONE);
            }


            holder.nameText.setText(product.getName());
            // The old price is struck through and a percentage shown only when the price without
            // offer is higher; e.g. 10.00 and 7.50 give (10.00 - 7.50) / 10.00 * 100 = 25, shown
            // as 25% followed by the off text.
            if (product.getItemPriceWithoutOffer() > product.getPrice()) {
                holder.oldPriceText.setVisibility(View.VISIBLE);
                holder.discountText.setVisibility(View.VISIBLE);
                holder.newPriceText.setVisibility(View.VISIBLE);
                float percentageDiscount = (float) ((((product.getItemPriceWithoutOffer() - product.getPrice()) / product.getItemPriceWithoutOffer()) * 100));
                holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(product.getPrice()));
                holder.oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(product.getItemPriceWithoutOffer()));
                holder.discountText.setText(AppUtils.formatWhole(percentageDiscount) + "% " + context.getResources().getString(R.string.text_off));
            } else {
                holder.newPriceText.setVisibility(View.VISIBLE);
                holder.newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(product.getPrice()));
                holder.oldPriceText.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.GONE);
            }

            if (product.isIs_item_in_stock()) {
                holder.stockText.setVisibility(View.GONE);
                // Start and end times are split at the last colon and turned into minutes, then
                // compared with currentTime including both ends; e.g. 09:00 to 17:30 is 540 to
                // 1050, so 875 shows available in green.
                if (!TextUtils.equals(product.getStart_time(), null) && !product.getStart_time().isEmpty()) {
                    int sHrs = Integer.parseInt(product.getStart_time().substring(0, product.getStart_time().lastIndexOf(":")));
                    int sMins = Integer.parseInt(product.getStart_time().substring(product.getStart_time().lastIndexOf(":") + 1));
                    int hrs = Integer.parseInt(product.getEnd_time().substring(0, product.getEnd_time().lastIndexOf(":")));
                    int mins = Integer.parseInt(product.getEnd_time().substring(product.getEnd_time().lastIndexOf(":") + 1));


                    if (currentTime >= ((sHrs * 60) + sMins) && currentTime <= ((hrs * 60) + mins)) {
                        holder.stockText.setText(R.string.text_available);
                        holder.stockText.setTextColor(context.getResources().getColor(R.color.color_app_green));
                        holder.stockText.setVisibility(View.VISIBLE);
                        Log.d("ss123-1", "currentTime = " + currentTime);
                        Log.d("ss123-1", "shrs = " + sHrs);
                        Log.d("ss123-1", "smins = " + sMins);
                        Log.d("ss123-1", "ehrs = " + hrs);
                    } else {
                        holder.stockText.setText(R.string.text_un_available);
                        holder.stockText.setTextColor(context.getResources().getColor(R.color.grab_red));
                        holder.stockText.setVisibility(View.VISIBLE);
                        holder.stockText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.grab_red, null));
                        Log.d("ss123-1", "currentTime = " + currentTime);
                        Log.d("ss123-1", "shrs = " + sHrs);
                        Log.d("ss123-1", "smins = " + sMins);
                        Log.d("ss123-1", "ehrs = " + hrs);

                    }

                    Log.d("ss123-1", "emins = " + mins);

                } else {
                    // The text is set to available while the label stays hidden, so the add
                    // button's text check below still lets the product be added.
                    holder.stockText.setText(R.string.text_available);

                }
            } else {
                // Out-of-stock rows hide the cart controls and show the red label, whose text
                // makes the add button do nothing.
                holder.cartControls.setVisibility(View.GONE);
                holder.stockText.setVisibility(View.VISIBLE);
                holder.stockText.setText(R.string.text_out_of_stock);
                holder.stockText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.grab_red, null));
            }


            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The label text works as the availability flag: adding goes ahead only when
                    // the stock and time-window checks above set it to the available string.
                    if (holder.stockText.getText().equals(context.getResources().getString(R.string.text_available))) {

                        selectedProduct = product;
                        // The returned value is not kept; the call is made so selectedPrice is set
                        // before validateCartItem reads it.
                        applyDiscount(product.getPrice());
                        Log.d("checkValidCartItem11x", "2-" + new Gson().toJson(product.getSpecifications()));

                        specifications = product.getSpecifications();
                        validateCartItem();
                    }

                }
            });

            holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decreasing runs only for products flagged in stock.
                    if (product.isIs_item_in_stock()) {
                        decrementCartItem(cartStore.getCartItems(), product.getId());
                        // The count is read from the cached cart right after the request is
                        // queued; at "0" the text is left alone, and the rebind from refreshCart
                        // hides the controls.
                        cartQuantityText = getCartQuantity(product.getName());
                        if (!cartQuantityText.equals("0")) {
                            holder.quantityText.setText(String.valueOf(cartQuantityText));
                        }
                    }
                }
            });

            holder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementCartItem(cartStore.getCartItems(), product.getId());
                    cartQuantityText = getCartQuantity(product.getName());
                    if (!cartQuantityText.equals("0")) {
                        holder.quantityText.setText(String.valueOf(cartQuantityText));
                    }
                }
            });

            // A nonzero cached quantity puts the row in its in-cart state, with controls, a green
            // stroke and the count label, and hides the add button; zero shows the gray stroke and
            // the add button.
            cartQuantityText = getCartQuantity(product.getName());
            if (!cartQuantityText.equals("0")) {
                holder.quantityText.setText(String.valueOf(cartQuantityText));
            }
            cartQuantityText = getCartQuantity(product.getName());
            if (!cartQuantityText.equals("0")) {
                holder.cartControls.setVisibility(View.VISIBLE);
                holder.cardLayout.setBackground(activity.getResources().getDrawable(R.drawable.round_green_strock));
                holder.itemInCartText.setVisibility(View.VISIBLE);
                holder.itemInCartText.setText(String.valueOf(cartQuantityText));
                holder.addButton.setVisibility(View.GONE);
                holder.quantityText.setText(String.valueOf(cartQuantityText));

                // In the in-cart state, tapping the count label removes one unit, and at quantity
                // 1 it removes the item.
                holder.itemInCartText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        decrementCartItem(cartStore.getCartItems(), product.getId());

                        cartQuantityText = getCartQuantity(product.getName());
                        if (!cartQuantityText.equals("0")) {
                            holder.quantityText.setText(String.valueOf(cartQuantityText));
                        }
                    }
                });

                // Tapping the card does the same, but only for products flagged in stock.
                holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (product.isIs_item_in_stock()) {
                            decrementCartItem(cartStore.getCartItems(), product.getId());
                            cartQuantityText = getCartQuantity(product.getName());
                            if (!cartQuantityText.equals("0")) {
                                holder.quantityText.setText(String.valueOf(cartQuantityText));
                            }
                        }
                    }
                });

            } else {
                holder.cartControls.setVisibility(View.GONE);
                holder.cardLayout.setBackground(activity.getResources().getDrawable(R.drawable.round_gray_strock));
                holder.itemInCartText.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Shared scratch text, rewritten by every bind and every click handler before it is read.
     */
    private String cartQuantityText;


    public void removeItem(ItemtoAddCart itemToRemove) {
        removeCartItem(itemToRemove);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the RecyclerView supplies the layout
        // params and adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_food_similarity, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Sends the cart token and the cart_id last stored by an add or update. When the body reports
     * success it clears AppState, updates the activity and, if a product was tapped, submits it,
     * so OK in the other-store dialog replaces the cart with that product. An unsuccessful body
     * shows the server error code.
     */
    protected void clearCart() {
        AppUtils.showProgressDialogDefault(context, false);
        ApiInterface ai = ApiClient.getRetrofit().create(ApiInterface.class);
        JSONObject jsonObject = buildCartRequestJson();
        try {
            jsonObject.put("cart_id", cartStore.getCartId());
            Call<IsSuccessResponse> call = ai.clearCart(userSession.getAccessToken(), ApiClient.jsonToRequestBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (responseHelper.isResponseSuccessful(response)) {
                        AppUtils.dismissProgressDialog();
                        if (response.body().isSuccess()) {
                            cartStore.reset();
                            activity.updateCartCount();
                            activity.refreshCart();
                            if (selectedProduct != null)
                                submitSelectedItem();

                        } else {
                            AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLogger.logException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Returns an object holding only cart_unique_token; refreshCart sends it as it is and
     * clearCart adds cart_id. A JSONException is logged and the object is returned as far as it
     * was built.
     */
    public JSONObject buildCartRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cart_unique_token", userSession.getCartUniqueToken());

        } catch (final JSONException e) {
            AppLogger.logThrowable(BaseMartActivity.class.getName(), e);
        }
        return jsonObject;
    }

    public abstract void onItemClick(View view, int position);

    /**
     * For each cached item whose id equals itemId, a quantity above 1 drops by one and is sent as
     * an update, e.g. 3 becomes 2, while a quantity of 1 removes the item on the server. The loop
     * does not break, so every matching entry is handled.
     */
    public void decrementCartItem(ArrayList<ItemtoAddCart> cartItems, String itemId) {

        ItemtoAddCart item = new ItemtoAddCart();
        Log.d("is_promotion_available_", itemId + "x");
        Log.d("is_promotion_availabl__", item.getPrice() + "x");

        for (int i = 0; i < cartItems.size(); i++) {

            item = cartItems.get(i);
            if (item.getId().equals(itemId)) {
                int quantity = item.getQuantity();
                if (quantity > 1) {
                    Log.d("is_promotion_available_", itemId + "x");
                    Log.d("is_promotion_available_", item.getId() + "x");

                    quantity = quantity - 1;
                    item.setQuantity(quantity);
                    updateCartItemQuantity(item, false);
                } else {
                    removeItem(item);
                }

            }
        }

        updateCartTotals();

    }


    /**
     * Filters a private copy of the product list by name, as a substring match that ignores case;
     * a blank query returns the whole copy.
     */
    private class ItemFilter extends Filter {

        private ArrayList<ProductItem> sourceProducts = new ArrayList<>();

        ItemFilter(ArrayList<ProductItem> source) {
            // Android runs performFiltering on a worker thread, so the copy is guarded by this
            // filter's lock.
            synchronized (this) {
                sourceProducts.addAll(source);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();
            FilterResults result = new FilterResults();

            String filterString = query.trim();
            if (filterString.length() > 0) {
                // filteredProducts is the adapter's own field, built anew on every non-blank
                // query. After publishResults, products refers to this same list.
                filteredProducts = new ArrayList<>();
                if (TextUtils.equals(searchScope, context.getResources().getString(R.string.text_item))) {
                    for (ProductItem product : sourceProducts) {

                    }
                } else if (TextUtils.equals(searchScope, context.getResources().getString(R.string.text_tag))) {

                } else {
                    // A product matches when its upper-cased name contains the upper-cased query,
                    // e.g. "app" matches "Green Apple".
                    for (ProductItem product : sourceProducts) {
                        if (product.getName().toUpperCase().contains(filterString.toUpperCase())) {
                            filteredProducts.add(product);
                        }
                    }
                }

                result.count = filteredProducts.size();
                result.values = filteredProducts;
            } else {
                synchronized (this) {
                    // The copy itself is returned, so after publishing, products refers to the
                    // filter's snapshot list.
                    result.values = sourceProducts;
                    result.count = sourceProducts.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; after the swap every row is rebound, and getItemCount still
            // caps the count at 12.
            products = (ArrayList<ProductItem>) results.values;
            notifyDataSetChanged();
        }

    }
}
