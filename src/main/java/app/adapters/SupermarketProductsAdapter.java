/*
 * Shows a store's products in a RecyclerView and lets the user change the cart from each row
 * through Retrofit cart calls. Tapping add stores the row's product and specifications in shared
 * fields, and checkCartAndAdd then either adds it at once or, when the other-store flag is set,
 * asks through a dialog whose OK button clears the cart and re-adds. Each successful cart call
 * stores the server cart id in the AppState singleton and calls refreshCart, which rebuilds that
 * singleton and rebinds every row. Increase and decrease change the local cart item first, send
 * it, and then refresh the totals from local state. A filter swaps the displayed list, and a
 * scroll listener asks for more pages near the end.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import com.elrotia.user.mart.ItemDetailActivitynewSupermarket;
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

import app.model.LocationManager2;
import app.state.AppState;
import app.state.OnLoadMoreListener;
import app.util.AppLogger;
import app.util.SessionManager;
import app.util.AppUtils;
import network.ApiClient;
import api.response.ApiResponseParser;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses supply onItemClick, which each row calls when its root view is tapped.
 */
public abstract class SupermarketProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Starts as the same list object as displayedProducts. The filter reads it as the unfiltered
     * source.
     */
    private ArrayList<ProductItem> allProducts;
    /**
     * Only its size is read here, by the scroll listener, to decide whether more rows may still
     * come.
     */
    private ArrayList<ProductItem> loadedProducts;

    private SupermarketsProductsActivity activity;
    /**
     * Holds the rows that are bound. It is either allProducts itself or a filtered list built in
     * getFilter.
     */
    private ArrayList<ProductItem> displayedProducts;

    /**
     * getItemViewType returns this for non-null rows and 0 for null ones. onCreateViewHolder
     * inflates the loading row for any type other than this one.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 2;
    private OnLoadMoreListener loadMoreListener;
    public AppState cartManager;
    public SessionManager userPreferences;
    private ApiResponseParser cartResponseHandler;
    private double cartTotal;
    public int pageNumber = 1;
    /**
     * Set after onLoadMore fires. While it is true, the scroll listener requests no further page.
     */
    private boolean loadingMore;
    private int totalItemCount, lastVisibleItem;
    private ItemtoAddCart currentCartItem;
    /**
     * Quantity text from getCartItemQuantity. "0" means the product is not in the local cart.
     */
    private String currentQuantity;

    //Ads slider
    private RecyclerView adsRecyclerView;
    private List<Ads> ads;
    private Handler slideHandler;
    /**
     * Index of the ad the slide handler scrolls to. It wraps to 0 after the last ad.
     */
    private int slideIndex = 0;
    /**
     * Rows left before the end that trigger paging. With 20 rows and the last visible at 14, 20 <=
     * 14 + 6 holds, so the next page is requested.
     */
    private int loadMoreThreshold = 6;
    private String storeId;
    private boolean hasDiscount;
    /**
     * Read with hasDiscount by applyDiscount. A value of 0 or less applies no discount.
     */
    private int discountPercent;
    private int discountOffset = 0;
    private List<Specifications> specifications;
    /**
     * Kept so that a second conflict prompt is not stacked on one that is already showing.
     */
    private ConfirmDialog otherStoreDialog;
    /**
     * Checked in clearCart after a successful clear, alongside selectedProduct.
     */
    private Item pendingItem;
    private final int emptyCount = 0;
    private long currentTime;
    /**
     * Set by the add button and read by addSelectedProductToCart and, after a cart clear, again by
     * clearCart.
     */
    ProductItem selectedProduct = null;
    double originalPrice = 0.0;
    /**
     * Set true when an add starts. Set false when the add response has no body or reports failure.
     */
    boolean addingToCart = false;
    /**
     * Sent as the quantity of each add made from the list.
     */
    private int selectedQuantity = 1;

    public SupermarketProductsAdapter(final SupermarketsProductsActivity activity, final ArrayList<ProductItem> allProducts,
                                      ArrayList<ProductItem> loadedProducts, RecyclerView recyclerView) {

        this.context = activity;
        this.activity = activity;
        this.displayedProducts = allProducts;
        this.allProducts = allProducts;
        this.loadedProducts = loadedProducts;
        this.cartResponseHandler = ApiResponseParser.getInstance();
        this.userPreferences = SessionManager.getInstance(activity);
        this.cartManager = AppState.getInstance();

        // Formatting now and parsing it back through timeFormat12 keeps only the fields that
        // format prints. If parsing fails, the error is logged and currentTime stays 0.
        String formattedDate = cartResponseHandler.timeFormat12.format(System.currentTimeMillis());
        try {
            Date date = cartResponseHandler.timeFormat12.parse(formattedDate);
            currentTime = date.getTime();
            AppLogger.logInfo(SupermarketProductsAdapter.class.getName(), "currentTime=" + currentTime);

        } catch (ParseException e) {
            AppLogger.logException(SupermarketProductsAdapter.class.getName(), e);
        }
        // Only creates the slide handler. ads and adsRecyclerView must be set before a message
        // reaches it.
        initSlider();


        // Paging is attached only when the layout manager is a LinearLayoutManager. Grid managers
        // extend it, so they also qualify.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Paging starts only when no load is pending and the last visible row is
                    // within loadMoreThreshold of the end.
                    if (!loadingMore && (totalItemCount <= ((lastVisibleItem) + loadMoreThreshold))) {
                        Log.d("eItemsAdapter", totalItemCount + "//" + lastVisibleItem + "//" + loadedProducts.size());
                        // With an empty loadedProducts this never fires, since totalItemCount
                        // cannot be below 0.
                        if (loadMoreListener != null && (totalItemCount < loadedProducts.size())) {
                            // The flag is set right after the callback, so the following scroll
                            // events of the same fling do not request the same page again.
                            loadMoreListener.onLoadMore();
                            loadingMore = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * The server's cart id is kept through setCartId, the same slot clearCart later sends as
     * cart_id. Success re-fetches the whole cart; onFailure logs and hides the progress dialog.
     */
    private void updateCartItem(final ItemtoAddCart cartOrderItem, final boolean is_cart_added) {
        // The blocking progress dialog stays up until one of the callbacks dismisses it.
        // refreshCart dismisses it again when it answers.
        AppUtils.showProgressDialogDefault(context, false);

        final CartOrderNew updateItem = new CartOrderNew();

        // The request carries the cart token, the server token and the changed item, whose
        // quantity the caller has already set.
        updateItem.setCart_unique_token(userPreferences.getCartUniqueToken());
        updateItem.setServerToken(userPreferences.getServerToken());
        updateItem.setItem(cartOrderItem);

        // Only the item is logged so the server token stays out of the log
        AppLogger.logInfo("ADD_ITEM_CART", ApiClient.toJson(cartOrderItem));

        ApiClient.getRetrofit().create(ApiInterface.class).new_update_item_quantity(userPreferences.getApiHeader(), ApiClient.toRequestBody(updateItem)).enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logFailure("PRODUCT_SPE_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                // The cart id is stored and the cart re-fetched only for a non-null successful
                // body. Any other answer just closes the dialog.
                if (response.body() != null && response.body().isSuccess()) {
                    AppUtils.dismissProgressDialog();
                    cartManager.setCartId(response.body().getCartId());
                    refreshCart();
                }
                AppUtils.dismissProgressDialog();
            }
        });


    }

    /**
     * Builds the full add request with the user, destination, device id and item. Success stores
     * the cart id, re-fetches the cart and updates the activity's cart count. A failure reported
     * by the server shows the error for its code.
     */
    private void addItemToCart(final ItemtoAddCart cartOrderItem) {
        AppUtils.showProgressDialogDefault(context, false);
        final CartOrderNew addItemInCart = new CartOrderNew();

        Destination destination = new Destination();
        // The location is attached only when LocationManager2 has a LatLng. The address is set
        // either way.
        if (LocationManager2.getInstance().getLatLng() != null) {
            BrafoLocation loc = new BrafoLocation();
            loc.setLat(LocationManager2.getInstance().getLatLng().latitude);
            loc.setLng(LocationManager2.getInstance().getLatLng().longitude);
            destination.setLocation(loc);

        }
        addItemInCart.setUser_id(userPreferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getAddress());
        addItemInCart.setCart_unique_token(userPreferences.getCartUniqueToken());
        addItemInCart.setServerToken(userPreferences.getServerToken());
        addItemInCart.setDestination(destination);
        // Reads ANDROID_ID from the secure settings, so the same device sends the same value
        // across calls.
        addItemInCart.setDeviceId(getDeviceId(context));
        addItemInCart.setItem(cartOrderItem);

        AppLogger.logDebug("addItemInCartNew:- Call _17 ");
        ApiClient.getRetrofit().create(ApiInterface.class).addItemInCartNew(userPreferences.getApiHeader(), ApiClient.toRequestBody(addItemInCart)).enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logError("Error - addItemInCartNew:- onFailure _17  " + t.getMessage());
                AppLogger.logFailure("PRODUCT_SPE_ACTIVITY", t);
                // Even after a network failure the cart is re-fetched, so the rows follow whatever
                // the server holds. The re-fetch also closes the progress dialog when it answers.
                refreshCart();
                addingToCart = true;

            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {


                // Retrofit leaves the body null for non-2xx replies or an empty body. Returning
                // here avoids reading isSuccess on null.
                if (response.body() == null) {
                    addingToCart = false;
                    AppUtils.dismissProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {//is_cart_added
                    AppLogger.logDebug("addItemInCartNew:- Success_17 ");
                    cartManager.setCartId(response.body().getCartId());
                    AppUtils.dismissProgressDialog();
                    refreshCart();
                    activity.updateCartCount();

                } else {
                    addingToCart = false;
                    AppUtils.dismissProgressDialog();
                    // The server's error code is mapped to a user-facing message, and the local
                    // cart is left as it was.
                    AppUtils.showErrorByCode(response.body().getErrorCode(), context);

                    AppLogger.logDebug("addItemInCartNew:- Success _17  is_cart_added false" + response.body().getErrorCode());
                }

            }
        });
    }


    /**
     * Receives the position from getAdapterPosition. That position can be RecyclerView.NO_POSITION
     * while a change is pending.
     */
    public abstract void onItemClick(View view, int position);


    @Override
    public Filter getFilter() {
        // Case-insensitive substring match on the product name; an empty constraint restores the
        // full list. displayedProducts is assigned only in publishResults, on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();

                AppLogger.logInfo("564322afilter-", new Gson().toJson(charString));

                ArrayList<ProductItem> result;
                // The empty case hands back allProducts itself, not a copy, so both fields then
                // point at the same list again.
                if (charString.isEmpty()) {
                    result = allProducts;
                } else {
                    ArrayList<ProductItem> filteredList = new ArrayList<>();

                    for (int i = 0; i < allProducts.size(); i++) {
                        ProductItem item = allProducts.get(i);
                        // Both sides are lowercased, so the constraint "mil" matches a product
                        // named "Milk".
                        if (item.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    AppLogger.logInfo("564322afilter--", new Gson().toJson(filteredList));

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filter result is either allProducts or a new list, so the cast always gets
                // an ArrayList of ProductItem.
                displayedProducts = (ArrayList<ProductItem>) results.values;
                AppLogger.logInfo("564322afilter---", new Gson().toJson(displayedProducts));

                notifyDataSetChanged(); // Refresh RecyclerView
            }

        };
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return displayedProducts != null ? displayedProducts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Requires a valid position. A null entry in the list is bound with the loading row.
        return displayedProducts.get(position) != null ? viewTypeItem : 0;
    }


    /**
     * Sends a copy of each default-selected sub-item priced at price times qty. For example, a sub
     * at 2.50 with qty 2 adds 5.00 to specificationTotal and is sent priced 5.00.
     */
    private void addSelectedProductToCart() {
        // Marks an add as in flight. The add callbacks clear the flag on a null body or a failed
        // add.
        addingToCart = true;
        Log.d("checkValidCartItem11x", "2");

        // Stores the current location and address in cartManager so later cart screens can use
        // them.
        if (LocationManager2.getInstance().getLatLng() != null) {
            cartManager.setDestinationLatLng(LocationManager2.getInstance().getLatLng());

        }
        cartManager.setFallbackTitle(LocationManager2.getInstance().getAddress());

        ArrayList<SpecificationSubItem> selectedSubItems = new ArrayList<>();
        double specificationTotal = 0.0;
        Log.d("checkValidCartItem11x", "2" + new Gson().toJson(specifications));

        // With null specifications no options are sent and specificationTotal stays 0.0.
        if (specifications != null) {
            for (Specifications specification : specifications) {
                for (SpecificationSubItem sub : specification.getList()) {
                    if (sub.isIsDefaultSelected()) {
                        specificationTotal = specificationTotal + (sub.getPrice() * sub.getQty());
                        // The Gson round trip makes a separate object, so setting the line price
                        // does not change the product's own specification.
                        SpecificationSubItem subCopy = new Gson().fromJson(new Gson().toJson(sub), SpecificationSubItem.class);
                        subCopy.setPrice(sub.getPrice() * sub.getQty());
                        selectedSubItems.add(subCopy);
                    }
                }
            }
        }

        ItemtoAddCart cartItem = new ItemtoAddCart();

        cartItem.setId(selectedProduct.getId());
        cartItem.setUniqueId(selectedProduct.getUniqueId());
        cartItem.setName(selectedProduct.getName());
        cartItem.setQuantity(selectedQuantity);

        // An empty image list sends "". Otherwise only the first image URL is sent.
        cartItem.setImageUrl(selectedProduct.getImageUrl().isEmpty() ? "" : selectedProduct.getImageUrl().get(0));
        cartItem.setSpecifications(selectedSubItems);
        cartItem.setPrice(selectedProduct.getPrice());

        cartItem.setStoreId(selectedProduct.getStoreId());
        cartItem.setProductId(selectedProduct.getProductId());
        cartItem.setTotal_quantity(selectedProduct.getMaxItemQuantity());
        // The unit price plus the selected options, not multiplied by quantity. For example, price
        // 4.00 with options worth 5.00 gives 9.00.
        cartItem.setTotal_item_price(selectedProduct.getPrice() + specificationTotal);
        // A fixed text is sent as the item description on every add from this list.
        cartItem.setOrder_item_description("empty");

        //Add selected products in cart
        addItemToCart(cartItem);


    }

    /**
     * An empty cart store id or no other-store flag adds straight away. Otherwise the conflict
     * dialog is shown and the flag is cleared at once, before the user answers.
     */
    private void checkCartAndAdd() {
        Log.d("checkValidCartItem11x", "1");
        Log.d("checkValidCartItem11x", "--" + userPreferences.isOtherStoreItemInCart());

        if (TextUtils.isEmpty(cartManager.getStoreId())) {
            Log.d("checkValidCartItem11x", "11");
            addSelectedProductToCart();
        } else if (!userPreferences.isOtherStoreItemInCart()) {
            Log.d("checkValidCartItem11x", "13");

            addSelectedProductToCart();
        } else if (userPreferences.isOtherStoreItemInCart()) {
            Log.d("checkValidCartItem11x", "12");
            showStoreConflictDialog();
            userPreferences.setOtherStoreItemInCart(false);
        }
    }

    /**
     * Finds the first cart line whose name matches productName, ignoring case. It returns that
     * line's quantity as text, or "0" when none matches. For example, "milk" against a cart line
     * "Milk" with quantity 3 returns "3". As a side effect, the last line checked is left in
     * currentCartItem.
     */
    private String getCartItemQuantity(String productName) {
        String quantity = "0";
        Log.d("sssss11a", new Gson().toJson(cartManager.getCartItems()) + "a");

        for (int i = 0; i < cartManager.getCartItems().size(); i++) {
            currentCartItem = cartManager.getCartItems().get(i);
            if (currentCartItem.getName().equalsIgnoreCase(productName)) {
                quantity = currentCartItem.getQuantity() + "";
                Log.d("sssss11a", new Gson().toJson(currentCartItem) + "a");

                break;
            }


        }

        return quantity;
    }

    /**
     * Counts cart lines, not units. Two store groups holding 2 and 1 items give 3, whatever their
     * quantities.
     */
    private int getCartItemCount() {
        int storeItemCount = 0;
        for (CartProducts cartProduct : cartManager.getCartProducts()) {
            storeItemCount += cartProduct.getItems().size();
        }

        return storeItemCount;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DecimalFormat df = new DecimalFormat("##");
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;

            ProductItem product = displayedProducts.get(position);


            // Rows with an image load the first URL with "_thumbnail" appended. A missing or
            // failed image shows the notfound_cat placeholder.
            if (product.getImageUrl().size() != 0) {

                AppLogger.logInfo("STORE_IMG1", product.getImageUrl().get(0));
                if (product.getImageUrl().size() > 0) {
                    String img = product.getImageUrl().get(0) + "_thumbnail";

                    Glide.with(context).load(img).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().apply(new RequestOptions().
                            placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat)).into(viewHolder.productImage);
                }
            } else {
                // Clearing the pending Glide request stops a recycled row from later showing the
                // previous product's image.
                Glide.with(context).clear(viewHolder.productImage);
                viewHolder.productImage.setImageResource(R.drawable.notfound_cat);
            }
            // Stock below 1 shows the out-of-stock image and hides the add button. The in-stock
            // block at the end of this method sets these views again.
            if (product.getTotal_quantity() < 1) {
                viewHolder.soldOutImage.setVisibility(View.VISIBLE);
                viewHolder.addButton.setVisibility(View.GONE);

                viewHolder.soldOutImage.setImageResource(R.drawable.out_of_stock);


            } else {
                viewHolder.soldOutImage.setVisibility(View.GONE);
                viewHolder.addButton.setVisibility(View.VISIBLE);
            }


            double oldPrice = product.getItemPriceWithoutOffer();
            double newPrice = product.getPrice();

            // The old price is shown struck through only when it is higher than the current price.
            if (oldPrice > newPrice) {
                viewHolder.oldPriceText.setVisibility(View.VISIBLE);
                viewHolder.percentageText.setVisibility(View.GONE);
                viewHolder.newPriceText.setVisibility(View.VISIBLE);

                // For example, old 10.00 and new 8.00 give (2 / 10) * 100 = 20, shown as "20%
                // off". Because oldPrice is greater than a non-negative newPrice, the divisor
                // cannot be zero.
                double discount = ((oldPrice - newPrice) / oldPrice) * 100;
                float percentage = (float) discount;
                viewHolder.oldPriceText.setPaintFlags(viewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                viewHolder.newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(newPrice));
                viewHolder.oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(oldPrice));
                viewHolder.percentageText.setText(AppUtils.formatWhole(percentage) + "% "
                        + context.getResources().getString(R.string.text_off));
            } else {
                viewHolder.newPriceText.setVisibility(View.VISIBLE);
                viewHolder.newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(newPrice));
                viewHolder.oldPriceText.setVisibility(View.GONE);
                viewHolder.percentageText.setVisibility(View.GONE);

            }


            viewHolder.nameText.setText(product.getName());

            // A tap opens the detail screen only for stock above 0. The product's store id is
            // recorded in cartManager before the screen opens.
            viewHolder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (product.getTotal_quantity() > 0) {
                        Log.d("checkValidCartItem11x", "2-loadItemDetail");
                        String itemId = product.getId();
                        String storeId = product.getStoreId();
                        cartManager.setStoreId(storeId);

                        openItemDetail(itemId);
                    }

                }
            });

            // Stores the product and its specifications in shared fields first, because
            // checkCartAndAdd and a later cart clear read them from there.
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (product.getTotal_quantity() > 0) {
                        selectedProduct = product;

                        applyDiscount(selectedProduct.getPrice());

                        Log.d("checkValidCartItem11x", "2-" + new Gson().toJson(product.getSpecifications()));
                        specifications = product.getSpecifications();
                        checkCartAndAdd();
                    }

                }
            });

            // decreaseItemQuantity changes the local cart line before the server answers, so the
            // lookup below already sees the new quantity. When the line is removed, the quantity
            // text is left unchanged until refreshCart rebinds the row.
            viewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (product.getTotal_quantity() > 0) {
                        decreaseItemQuantity(cartManager.getCartItems(), product.getId());

                        currentQuantity = getCartItemQuantity(product.getName());

                        if (!currentQuantity.equals(String.valueOf("0"))) {
                            viewHolder.quantityText.setText(String.valueOf(currentQuantity));
                        }


                    }

                }
            });

            // Unlike decrease, this has no stock check. The quantity text is updated from the
            // locally increased cart line.
            viewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    increaseItemQuantity(cartManager.getCartItems(), product.getId());

                    currentQuantity = getCartItemQuantity(product.getName());

                    if (!currentQuantity.equals(String.valueOf("0"))) {
                        viewHolder.quantityText.setText(String.valueOf(currentQuantity));
                    }

                }
            });


            /***
             * In stock
             */
            if (product.getTotal_quantity() > 0) {
                viewHolder.soldOutImage.setVisibility(View.GONE);

                currentQuantity = getCartItemQuantity(product.getName());

                if (!currentQuantity.equals(String.valueOf("0"))) {
                    viewHolder.quantityText.setText(String.valueOf(currentQuantity));
                }

                currentQuantity = getCartItemQuantity(product.getName());
                if (!currentQuantity.equals(String.valueOf("0"))) {

                    viewHolder.cartItemsLayout.setVisibility(View.VISIBLE);
                    viewHolder.addButton.setVisibility(View.GONE);

                    viewHolder.quantityText.setText(String.valueOf(currentQuantity));
                } else {
                    viewHolder.cartItemsLayout.setVisibility(View.GONE);
                    viewHolder.addButton.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.addButton.setVisibility(View.GONE);
                viewHolder.soldOutImage.setVisibility(View.VISIBLE);

            }


        } else {
            // Any holder that is not a ProductViewHolder is the loading row, whose bar is made
            // indeterminate.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);


        }

    }

    /**
     * Handles every cart line with this id, with no early exit. A quantity above 1 is decremented
     * in place and sent as an update. A quantity of 1 or less sends a removal. For example,
     * quantity 3 becomes 2 and is updated, while quantity 1 is removed. The totals are then
     * recomputed from the local cart before the server replies.
     */
    public void decreaseItemQuantity(ArrayList<ItemtoAddCart> items, String itemID) {
        ItemtoAddCart cartItem = new ItemtoAddCart();
        Log.d("is_promotion_available_", itemID + "x");
        Log.d("is_promotion_availabl__", cartItem.getPrice() + "x");
        for (int i = 0; i < items.size(); i++) {
            cartItem = items.get(i);
            if (cartItem.getId().equals(itemID)) {
                int qty = cartItem.getQuantity();
                if (qty > 1) {
                    Log.d("is_promotion_available_", itemID + "x");

                    Log.d("is_promotion_available_", cartItem.getId() + "x");
                    qty--;
                    cartItem.setQuantity(qty);

                    updateCartItem(cartItem, false);

                } else {
                    removeItem(cartItem);
                }
            }
        }
        refreshCartState();
    }

    /**
     * Sends the removal request through removeItemFromCart.
     */
    public void removeItem(ItemtoAddCart cartItem) {
        removeItemFromCart(cartItem);

    }

    /**
     * Holds only cart_unique_token. refreshCart sends it as is, and clearCart adds cart_id to it.
     * A JSONException is logged and the object is returned without the key.
     */
    public JSONObject buildCartTokenJson() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("cart_unique_token", userPreferences.getCartUniqueToken());
        } catch (JSONException e) {
            AppLogger.logFailure(BaseMartActivity.class.getName(), e);
        }
        return paramObject;
    }


    /**
     * The detail screen receives the product id under the "itemId" extra.
     */
    public void openItemDetail(String productId) {
        Intent intent = new Intent(activity, ItemDetailActivitynewSupermarket.class);
        intent.putExtra("itemId", productId);

        context.startActivity(intent);


    }

    /**
     * Changes only the first cart line with this id. The line's store id is recorded in storeId.
     */
    public void increaseItemQuantity(ArrayList<ItemtoAddCart> items, String itemID) {
        ItemtoAddCart cartItem = new ItemtoAddCart();
        for (int i = 0; i < items.size(); i++) {
            cartItem = items.get(i);
            if (cartItem.getId().equals(itemID)) {

                Log.d("is_promotion_available_", cartItem.getPrice() + "Pri");
                Log.d("is_promotion_available_", cartItem.getQuantity() + "Qu");
                int qty = cartItem.getQuantity() + 1;
                Log.d("is_promotion_available_", qty + "x");

                storeId = cartItem.getStoreId();
                // With an active promotion, the line total uses the discounted unit price. For
                // example, price 10.00 with promotion 20 gives 8.00 per unit, so quantity 2 totals
                // 16.00.
                if (cartItem.isIs_promotion_available() && cartItem.getPromotion() > 0) {
                    Log.d("is_promotion_available_", cartItem.isIs_promotion_available() + " promotion: " + cartItem.getPromotion());
                    Log.d("is_promotion_available_", cartItem.getPrice() + "");
                    cartItem.setQuantity(qty);

                    double price = cartItem.getPrice() - (cartItem.getPrice() * cartItem.getPromotion() * 0.01);
                    cartItem.setTotal_item_price(cartItem.getQuantity() * price);
                } else {
                    Log.d("is_promotion_available_", "else");
                    Log.d("is_promotion_available_", String.valueOf(qty));
                    cartItem.setQuantity(qty);
                    Log.d("is_promotion_available1", String.valueOf(cartItem.getQuantity()));
                    // Without a promotion the line total is quantity times price, for example 3 *
                    // 2.50 = 7.50.
                    cartItem.setTotal_item_price(cartItem.getQuantity() * cartItem.getPrice());
                    Log.d("is_promotion_available2", String.valueOf(cartItem.getTotal_item_price()));

                }
                updateCartItem(cartItem, false);

                break;
            }
        }
        // Recomputes totals from the locally changed line. The server's answer later triggers
        // refreshCart.
        refreshCartState();
    }

    /**
     * Fetches the whole cart for the current token and rebuilds the AppState singleton from it.
     */
    private void refreshCart() {
        JSONObject jsonObject = buildCartTokenJson();
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<NewCartResponse> call = apiService.getCart(userPreferences.getApiHeader(), ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new retrofit2.Callback<NewCartResponse>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(Call<NewCartResponse> call, final Response<NewCartResponse> response) {

                AppUtils.dismissProgressDialog();
                // The singleton is reset before parsing so the parsed cart replaces the old one
                // instead of adding to it.
                cartManager.reset();
                cartResponseHandler.parseCart(response);
                AppLogger.logInfo(" checkValidCartItem11x", "166");

                // Rebinding every row makes onBindViewHolder read the new quantities, switching
                // rows between the add button and the stepper.
                notifyDataSetChanged();
                activity.updateCartSummary();

            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logFailure("HOME_FRAGMENT", t);
                AppUtils.dismissProgressDialog();
            }
        });

    }


    /**
     * Local only, with no network call. It copies the singleton's total and asks the activity to
     * redraw its summary.
     */
    public void refreshCartState() {
        cartTotal = cartManager.getCartTotal();
        activity.updateCartSummary();
        logCartSize();
    }

    /**
     * viewTypeItem inflates a product row. Every other type inflates the loading row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supermarket_top_seller, parent, false);
            viewHolder = new ProductViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }

        return viewHolder;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                "android_id");
    }

    /**
     * Logs the number of cart lines only when there is at least one.
     */
    private void logCartSize() {
        if (getCartItemCount() != 0)
            AppLogger.logInfo("gotToStoreProduct", new Gson().toJson(getCartItemCount()));
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The root view's click goes to onItemClick, except when the clicked view has the id
     * ivFavourites.
     */
    protected class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView productImage, soldOutImage;
        MyFontTextView nameText, decreaseButton, addButton, increaseButton, quantityText;
        TextView newPriceText, oldPriceText, percentageText;
        LinearLayout cartItemsLayout;

        public ProductViewHolder(View view) {
            super(view);
            productImage = view.findViewById(R.id.ivStoreImage);
            soldOutImage = view.findViewById(R.id.ivSoldOut);
            view.setOnClickListener(this);
            nameText = view.findViewById(R.id.tvName);
            newPriceText = view.findViewById(R.id.tvNewPrice);
            oldPriceText = view.findViewById(R.id.tvOldPrice);
            percentageText = view.findViewById(R.id.tvPercentage);

            decreaseButton = view.findViewById(R.id.btnDecrease_banaanka);
            quantityText = view.findViewById(R.id.tvItemQuantity_banaanka);
            increaseButton = view.findViewById(R.id.btnIncrease_banaanka);
            addButton = view.findViewById(R.id.img_btnAddItem);
            cartItemsLayout = view.findViewById(R.id.layout_items_in_cart);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.ivFavourites) {
                onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Sends the cart token plus the cart id stored by setCartId. After a successful clear, the
     * product picked before the conflict dialog is added to the emptied cart.
     */
    protected void clearCart() {
        AppUtils.showProgressDialogDefault(context, false);
        ApiInterface service = ApiClient.getRetrofit().create(ApiInterface.class);
        JSONObject paramObject = buildCartTokenJson();
        try {
            // The cart id comes from the last setCartId. A JSONException from put is caught below,
            // and then no request is sent.
            paramObject.put("cart_id", cartManager.getCartId());
            Call<IsSuccessResponse> call = service.clearCart(userPreferences.getApiHeader(), ApiClient.jsonToRequestBody(paramObject));
            call.enqueue(new retrofit2.Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.dismissProgressDialog();
                    // isResponseSuccessful is checked before body() is dereferenced.
                    if (cartResponseHandler.isResponseSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            // The local cart is emptied and the activity's count and summary are
                            // redrawn before the held product is added again.
                            cartManager.reset();
                            activity.updateCartCount();
                            activity.updateCartSummary();
                            // Re-adds using selectedProduct and specifications as they were when
                            // the add button was tapped.
                            if (selectedProduct != null) {
                                addSelectedProductToCart();
                            }
                            if (pendingItem != null) {
                                addSelectedProductToCart();
                            }
                        } else {
                            AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.logFailure("PRODUCT_SPE_ACTIVITY", t);
                    AppUtils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            AppLogger.logException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Each message moves slideIndex forward by one and smooth-scrolls the ads list there, wrapping
     * after the last ad. With 3 ads the sequence is 0, 1, 2, 0. The message contents are ignored.
     * The no-argument Handler binds to the looper of the thread that builds the adapter.
     */
    private void initSlider() {
        slideHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (slideIndex == ads.size() - 1) {
                    slideIndex = 0;
                } else {
                    slideIndex++;
                }

                adsRecyclerView.smoothScrollToPosition(slideIndex);
            }
        };
    }


    private void showStoreConflictDialog() {
        // Returns early while a prompt is already up, so repeated taps show only one dialog.
        if (otherStoreDialog != null && otherStoreDialog.isShowing()) {
            return;
        }
        if (otherStoreDialog == null || !otherStoreDialog.isShowing()) {
            otherStoreDialog = new ConfirmDialog(context, context.getResources().getString(R.string.text_attention),
                    context.getResources().getString(R.string.msg_other_store_item_in_cart1),
                    context.getResources().getString(R.string.text_ok),
                    context.getResources().getString(R.string.text_cancel), false) {
                @Override
                public void onNegativeClick() {
                    otherStoreDialog.dismiss();
                }

                // OK starts the asynchronous clear, which re-adds the held product when it
                // succeeds. Cancel only closes the dialog and leaves the cart as it was.
                @Override
                public void onPositiveClick() {
                    clearCart();
                    otherStoreDialog.dismiss();
                }
            };
            if (!otherStoreDialog.isShowing()) {
                otherStoreDialog.show();
            }
        }
    }

    /**
     * Returns the price after the percentage discount and records the original price in
     * originalPrice. For example, 20.00 with 10 percent gives 18.00. Without a discount the price
     * is returned as given.
     */
    private Double applyDiscount(Double price) {
        originalPrice = price;
        Double itemPriceAfterOffer = originalPrice;
        if (hasDiscount && discountPercent > 0) {
            itemPriceAfterOffer = price - (discountPercent * 0.01 * price);
        }

        return itemPriceAfterOffer;
    }

    /**
     * Sends the whole cart line to the remove endpoint. Success re-fetches the cart and rebinds
     * the rows. A network failure also re-fetches, so the rows follow the server's state.
     */
    private void removeItemFromCart(final ItemtoAddCart cartOrderItem) {
        AppUtils.showProgressDialogDefault(context, false);

        final CartOrderNew updateItem = new CartOrderNew();

        updateItem.setCart_unique_token(userPreferences.getCartUniqueToken());
        updateItem.setServerToken(userPreferences.getServerToken());
        updateItem.setItem(cartOrderItem);

        ApiClient.getRetrofit().create(ApiInterface.class).new_remove_item_from_cart(userPreferences.getApiHeader(), ApiClient.toRequestBody(updateItem)).enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logFailure("PRODUCT_SPE_ACTIVITY", t);
                refreshCart();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {

                    AppLogger.logInfo("REMOVe_ITEM_CART_ERROR", String.valueOf(response.body().getMessage()));
                    AppUtils.dismissProgressDialog();
                    refreshCart();
                    activity.updateCartSummary();
                    notifyDataSetChanged();

                }
                AppUtils.dismissProgressDialog();
            }
        });


    }


}
