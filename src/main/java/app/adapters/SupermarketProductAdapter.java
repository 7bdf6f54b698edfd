/*
 * Shows store products in a RecyclerView, filters them by name and drives cart changes through
 * remote calls. An add tap stores the product and its option groups in fields and calls
 * checkValidCartItem, which either asks before replacing the cart held in the shared AppState or
 * builds an ItemtoAddCart and posts it. Plus and minus taps change the matching entry in the
 * AppState cart list and post an update or a removal. Most server replies end in refreshCart,
 * which reloads the cart into AppState and rebinds every row, so the quantities shown come from
 * that shared state. Subclasses supply onItemClick for whole-row taps.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.RecyclerView;

import network.ApiClient;
import api.response.ApiResponseParser;
import app.model.LocationManager2;
import app.state.AppState;
import app.util.AppLogger;
import app.util.SessionManager;
import app.util.AppUtils;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MyFontTextView;
import app.util.AppUtils;
import com.elrotia.user.mart.ItemDetailActivitynewSupermarket;
import com.elrotia.user.mart.ProductSpecificationActivity;
import com.elrotia.user.mart.SupermarketsProductsActivity;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

/**
 * Displays supermarket products together with their cart controls
 **/
public abstract class SupermarketProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * displayedProducts is what getItemCount and onBindViewHolder read, and allProducts is the
     * source list the filter searches. Both start as the same list object passed to the
     * constructor. The filter then swaps displayedProducts for either that list or a new filtered
     * list.
     */
    private ArrayList<ProductItem> displayedProducts, allProducts, storeProducts;
    private SupermarketsProductsActivity activity;
    /**
     * Shared AppState singleton holding cart items, cart store id, cart id and totals. Row binding
     * reads quantities from it, and refreshCart empties and refills it.
     */
    public AppState cartStorage;
    private Context context;
    /**
     * The product whose add button was tapped last. buildAndAddCartItem reads it, so it must be
     * set before checkValidCartItem runs. clearCart also reads it to re-add the product after the
     * cart is emptied.
     */
    ProductItem selectedProduct;

    private Item currentItem;


    private double cartTotal;
    private String storeId;
    private ConfirmDialog otherStoreDialog;
    /**
     * Set by applyDiscount to the price passed in, before any discount is taken off.
     */
    double selectedPrice;
    boolean cartAddFailed = false;

    /**
     * Together with discountPercent, this decides whether applyDiscount returns a reduced price.
     */
    private boolean hasDiscount;
    private int discountPercent;

    /**
     * Option groups of the selected product, set on an add tap and read by buildAndAddCartItem. A
     * null value means no options are sent.
     */
    private List<Specifications> specifications;
    /**
     * Quantity sent for a newly added item. This private field is never reassigned in the class,
     * so each add sends 1.
     */
    private int selectedQuantity = 1;
    private ApiResponseParser responseHandler;
    public SessionManager prefs;
    private int cartId=0;


    private int minQuantity = 0;
    private int maxVisibleItems = 6;


    /**
     * Current time cut down to the precision of responseHandler.dateFormat in the constructor. It
     * stays 0 if parsing fails.
     */
    private long currentTimeMillis;

    private ItemtoAddCart currentCartItem;
    private final int defaultIndex = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    /**
     * Public mode flag that starts at modeOne, which is 1.
     */
    public int state = modeOne;




    /**
     * Constructor for adapter
     */


    public SupermarketProductAdapter(SupermarketsProductsActivity supermarketsProductsActivity,
                                     ArrayList<ProductItem> products, ArrayList<ProductItem> storeProducts,
                                     RecyclerView recyclerview) {

        // context and activity hold the same object. One is kept as a plain Context for resources,
        // dialogs and Glide, and the other for the activity's cart-summary and count methods.
        this.context = supermarketsProductsActivity;
        this.activity = supermarketsProductsActivity;
        this.displayedProducts = products;
        this.allProducts = products;
        this.storeProducts = storeProducts;

        // Parser, session preferences and cart state are all process-wide singletons, so every
        // adapter instance shares the same cart.
        responseHandler = ApiResponseParser.getInstance();
        prefs = SessionManager.getInstance(activity);
        cartStorage = AppState.getInstance();

        // Formatting the current time and parsing it back with the same format drops any field the
        // pattern does not print. For example, a date-only pattern yields midnight of today.
        String dateForm = responseHandler.dateFormat.format(System.currentTimeMillis());
        try {
            this.currentTimeMillis = responseHandler.dateFormat.parse(dateForm).getTime();
            AppLogger.debug(SupermarketProductAdapter.class.getName(), "currentTime=" + currentTimeMillis);
        } catch (ParseException e) {
            AppLogger.logException(SupermarketProductAdapter.class.getName(), e);
        }
    }


    /**
     * Called by ProductViewHolder when a whole row is tapped, with the holder's adapter position.
     * The subclass decides what that tap does.
     */
    public abstract void onItemClick(View view, int position);


    /**
     * Opens the detail screen with the product id in the "itemId" extra. The image tap handlers
     * first record the product's store id in AppState, then call this.
     */
    public void openItemDetail(String itemId) {

        Intent intent = new Intent(activity, ItemDetailActivitynewSupermarket.class);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);

    }

    /**
     * Scans the AppState cart list for the first entry whose id equals ID. It bumps the quantity
     * locally, recomputes the line total and posts the change. With price 10, promotion 20 and
     * quantity 2→3, the total is (10 − 10×20×0.01)×3 = 24; without a promotion it is 3×10 = 30.
     * refreshCartState runs even when no entry matches.
     */
    public void incrementItemQuantity(ArrayList<ItemtoAddCart> cartItems, String ID) {

        ItemtoAddCart cartItem = new ItemtoAddCart();

        // cartItems is the list held by AppState, so the change made here is visible to
        // getCartQuantity before the server answers.
        for (int i = 0; i < cartItems.size(); i++) {
            cartItem = cartItems.get(i);

            if (cartItem.getId().equals(ID)) {


                Log.d("is_promotion_available_", cartItem.getPrice() + "Pri");
                Log.d("is_promotion_available_", cartItem.getQuantity() + "Qu");

                int incrementedQuantity = cartItem.getQuantity() + 1;
                Log.d("is_promotion_available_", incrementedQuantity + "x");

                storeId = cartItem.getStoreId();

                if (cartItem.isIs_promotion_available() && cartItem.getPromotion() > 0) {
                    Log.d("is_promotion_available_", cartItem.isIs_promotion_available() + " promotion: " + cartItem.getPromotion());

                    Log.d("is_promotion_available_", cartItem.getPrice() + "");

                    // The quantity is set before the total because the total formula reads
                    // getQuantity.
                    cartItem.setQuantity(incrementedQuantity);

                    cartItem.setTotal_item_price((cartItem.getPrice() - (cartItem.getPrice() * cartItem.getPromotion() * 0.01)) * ((double) (cartItem.getQuantity())));
                } else {
                    Log.d("is_promotion_available_", "else");

                    Log.d("is_promotion_available_", String.valueOf((incrementedQuantity)));

                    cartItem.setQuantity(incrementedQuantity);
                    Log.d("is_promotion_available1", String.valueOf(cartItem.getQuantity()));

                    cartItem.setTotal_item_price(((double) (cartItem.getQuantity())) * cartItem.getPrice());
                    Log.d("is_promotion_available2", String.valueOf(cartItem.getTotal_item_price()));

                }
                // The update is posted asynchronously. The refreshCartState call after the loop
                // therefore runs on the locally changed values, before the reply arrives.
                updateItemQuantity(cartItem, false);


                break;
            }
        }

        refreshCartState();
    }


    /**
     * Copies the cart total from AppState, asks the activity to redraw its cart summary and logs
     * the line count.
     */
    public void refreshCartState() {

        cartTotal = cartStorage.getCartTotal();
        activity.updateCartSummary();
        logCartCount();
    }

    private void logCartCount() {

        if (getCartItemCount() != 0) {
            AppLogger.debug("gotToStoreProduct", new Gson().toJson(getCartItemCount()));
        }
    }

    /**
     * Counts line entries across all store groups, not units. Two products with quantity 3 each
     * give 2.
     */
    private int getCartItemCount() {

        int count = 0;
        for (CartProducts cartProducts : cartStorage.getCartProducts()) {
            count += cartProducts.getItems().size();
        }

        return count;
    }

    /**
     * Builds and shows the confirm dialog only when none is showing. OK calls clearCart, which
     * re-adds selectedProduct once the server confirms. Cancel just closes the dialog, so the
     * tapped product is not added.
     */
    private void showOtherStoreDialog() {

        if (otherStoreDialog == null || !otherStoreDialog.isShowing()) {
            if (otherStoreDialog == null || !otherStoreDialog.isShowing()) {
                otherStoreDialog = new ConfirmDialog(context, context.getResources().getString(R.string.text_attention), context.getResources().getString(R.string.msg_other_store_item_in_cart1), context.getResources().getString(R.string.text_ok), context.getResources().getString(R.string.text_cancel), false) {
                    @Override
                    public void onNegativeClick() {
                        otherStoreDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        clearCart();
                        otherStoreDialog.dismiss();
                    }
                };
                if (!otherStoreDialog.isShowing())
                    otherStoreDialog.show();
            }
        }

    }

    /**
     * Records the raw price, then takes off the percentage when a discount applies. For example,
     * 200 at 15% gives 200 − 15×0.01×200 = 170. The row handlers ignore the return value, so there
     * only selectedPrice changes.
     */
    private Double applyDiscount(Double Price) {

        this.selectedPrice = Price;
        if (hasDiscount && discountPercent > 0)
            return Price - (double) discountPercent * 0.01d * Price;
        else
            return Price;
    }

    /**
     * Posts the cart token, server token and item to the remove endpoint. On success it reloads
     * the cart, redraws the summary and rebinds rows. On failure it still reloads through
     * refreshCart, whose reply handlers hide the progress dialog.
     */
    private void removeItemFromCart(ItemtoAddCart cartItems) {
        AppUtils.showProgressDialog(context, false);

        CartOrderNew modelCartOrder = new CartOrderNew();
        modelCartOrder.setCart_unique_token(prefs.getCartUniqueToken());
        modelCartOrder.setServerToken(prefs.getServerToken());
        modelCartOrder.setItem(cartItems);

        // The auth token goes as its own argument, and ApiClient.toRequestBody serializes the
        // order as the body.
        ApiClient.getClient().create(ApiInterface.class).new_remove_item_from_cart(prefs.getAuthToken(), ApiClient.toRequestBody(modelCartOrder)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {

                AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);

                refreshCart();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {


                if (response.body() != null && response.body().isSuccess()) {

                    AppLogger.debug("REMOVe_ITEM_CART_ERROR", String.valueOf(response.body().getMessage()));
                    AppUtils.hideProgressDialog();

                    refreshCart();
                    activity.updateCartSummary();
                    notifyDataSetChanged();
                }
                AppUtils.hideProgressDialog();


            }
        });

    }


    /**
     * Expects the item to already carry its new quantity, and in the increment path its new total.
     * On success it stores the cart id the server returns and reloads the cart. A reply without
     * success only hides the dialog, so the local change stays until the next reload.
     */
    private void updateItemQuantity(ItemtoAddCart ItemtoaddCart, boolean checksenario) {
        AppUtils.showProgressDialog(context, false);

        CartOrderNew modelCartOrder = new CartOrderNew();
        modelCartOrder.setCart_unique_token(prefs.getCartUniqueToken());
        modelCartOrder.setServerToken(prefs.getServerToken());
        modelCartOrder.setItem(ItemtoaddCart);


        String cartData = ApiClient.toJson(modelCartOrder);
        AppLogger.debug("ADD_ITEM_CART", cartData);

        ApiClient.getClient().create(ApiInterface.class).new_update_item_quantity(prefs.getAuthToken(), ApiClient.toRequestBody(modelCartOrder)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {

                AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                refreshCart();
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {

                if (response.body() != null && response.body().isSuccess()) {
                    AppUtils.hideProgressDialog();

                    cartStorage.setCartId(response.body().getCartId());
                    refreshCart();

                }
                AppUtils.hideProgressDialog();
            }
        });

    }

    /**
     * Builds a full order with user id, cart and server tokens, device id and destination, then
     * posts it to the add endpoint. Success stores the returned cart id, reloads the cart and
     * updates the activity's count badge. A failed result shows a toast for the error code. A null
     * body only hides the dialog.
     */
    private void addItemToCart(ItemtoAddCart ItemtoaddCart) {
        AppUtils.showProgressDialog(context, false);

        CartOrderNew modelCartOrder = new CartOrderNew();

        Destination destination = new Destination();


        // Coordinates are attached only when the destination point is known. The address on the
        // next lines is set either way.
        if (LocationManager2.getInstance().getDestinationLatLng() != null) {
            BrafoLocation location = new BrafoLocation();
            location.setLat(LocationManager2.getInstance().getDestinationLatLng().latitude);
            location.setLng(LocationManager2.getInstance().getDestinationLatLng().longitude);

            destination.setLocation(location);
        }

        modelCartOrder.setUser_id(prefs.getUserId());
        destination.setAddress(LocationManager2.getInstance().getDestinationAddress());
        modelCartOrder.setCart_unique_token(prefs.getCartUniqueToken());

        modelCartOrder.setServerToken(prefs.getServerToken());
        modelCartOrder.setDestination(destination);

        // set device Id
        modelCartOrder.setDeviceId(AppUtils.getDeviceId(activity));
        modelCartOrder.setItem(ItemtoaddCart);

        AppLogger.info("addItemInCartNew:- Call _7 ");
        ApiClient.getClient().create(ApiInterface.class).addItemInCartNew(prefs.getAuthToken(), ApiClient.toRequestBody(modelCartOrder)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.error("Error - addItemInCartNew:- onFailure _7  " + t.getMessage());
                AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);

                refreshCart();
                cartAddFailed = true;
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {

                // Without this check, the success test below would dereference a null body, for
                // example on a non-2xx reply.
                if (response.body() == null) {
                    AppUtils.hideProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.info("addItemInCartNew:- Success_7 ");
                    cartStorage.setCartId(response.body().getCartId());
                    AppUtils.hideProgressDialog();
                    refreshCart();

                    activity.updateCartCount();


                } else {
                    cartAddFailed = false;
                    AppLogger.info("addItemInCartNew:- Success _7  is_cart_added false" + response.body().getErrorCode());
                    AppUtils.hideProgressDialog();

                    AppUtils.showErrorToast(response.body().getErrorCode(), context);

                }
            }
        });

    }

    /**
     * With no cart store id in AppState (null or empty), the product is added straight away.
     * Otherwise the result depends on the preference flag. If it is on, the dialog is shown and
     * the flag is switched off, so later adds skip the dialog until something turns it on again.
     * The product's store is not compared with the cart's store.
     */
    private void checkValidCartItem() {

        Log.d("checkValidCartItem11x", "1");
        Log.d("checkValidCartItem11x", "--" + prefs.isOtherStoreDialogEnabled());

        if (TextUtils.isEmpty(cartStorage.getCartStoreId())) {
            Log.d("checkValidCartItem11x", "11");

            buildAndAddCartItem();

        } else {
            if (prefs.isOtherStoreDialogEnabled()) {
                Log.d("checkValidCartItem11x", "12");
                showOtherStoreDialog();
                // The flag is cleared as soon as the dialog opens, whatever the user then chooses.
                prefs.setOtherStoreDialogEnabled(false);
            } else {
                Log.d("checkValidCartItem11x", "13");

                buildAndAddCartItem();
            }
        }

    }

    /**
     * Copies the current destination into AppState, gathers the chosen options of selectedProduct
     * and posts a new cart item for it.
     */
    private void buildAndAddCartItem() {
        this.cartAddFailed = true;
        Log.d("checkValidCartItem11x", "2");


        if (LocationManager2.getInstance().getDestinationLatLng() != null) {
            cartStorage.setDestinationLatLng(LocationManager2.getInstance().getDestinationLatLng());
        }
        cartStorage.setDestinationAddress(LocationManager2.getInstance().getDestinationAddress());
        ArrayList<SpecificationSubItem> newList = new ArrayList<>();

        Log.d("checkValidCartItem11x", "2" + new Gson().toJson(this.specifications));
        double optionsTotal = 0.0;
        // Each selected option is copied through a Gson round trip, so setting the price on the
        // copy leaves the product's own option untouched. The copy's price is quantity × unit
        // price: 2 at 1.5 gives 3.0, which is also added to optionsTotal.
        if (this.specifications != null) {
            for (Specifications specification : this.specifications) {

                // only the selected options are sent, priced by their quantity
                for (SpecificationSubItem sub : specification.getList()) {
                    if (sub.isIsDefaultSelected()) {
                        optionsTotal += ((double) sub.getQty()) * sub.getPrice();
                        SpecificationSubItem selectedSub = new Gson().fromJson(new Gson().toJson(sub), SpecificationSubItem.class);
                        selectedSub.setPrice(((double) sub.getQty()) * sub.getPrice());
                        newList.add(selectedSub);
                    }
                }
            }
        }


        ItemtoAddCart modelCartItem = new ItemtoAddCart();
        modelCartItem.setId(selectedProduct.getId());
        modelCartItem.setUniqueId(selectedProduct.getUniqueId());
        modelCartItem.setName(selectedProduct.getName());
        modelCartItem.setQuantity(selectedQuantity);

        String imageUrl = "";


        // Assumes the image list is non-null. An empty list sends an empty URL.
        if (!selectedProduct.getImageUrl().isEmpty()) {
            imageUrl = selectedProduct.getImageUrl().get(0);
        }
        modelCartItem.setImageUrl(imageUrl);
        modelCartItem.setSpecifications(newList);
        modelCartItem.setPrice(selectedProduct.getPrice());
        modelCartItem.setStoreId(selectedProduct.getStoreId());
        modelCartItem.setProductId(selectedProduct.getProductId());
        modelCartItem.setTotal_quantity(selectedProduct.getMaxItemQuantity());
        // The line total for quantity 1 is the product price plus the options total, for example 5
        // + 3.0 = 8.0. The price used is getPrice as stored, not the applyDiscount result.
        modelCartItem.setTotal_item_price(selectedProduct.getPrice() + optionsTotal);
        modelCartItem.setOrder_item_description("empty");


        addItemToCart(modelCartItem);



    }

    /**
     * Public entry point that delegates to removeItemFromCart. decrementItemQuantity uses it when
     * a quantity would drop below 1.
     */
    public void removeItem(ItemtoAddCart ItemtoaddCart) {

        removeItemFromCart(ItemtoaddCart);

    }

    @Override
    public Filter getFilter() {

        // Matches names against allProducts by case-insensitive substring, so "mil" finds "Milk".
        // An empty query returns the allProducts list object itself. Android's Filter runs
        // performFiltering on a worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String stringValue = charSequence.toString();
                AppLogger.debug("564322afilter-", new Gson().toJson(stringValue));
                ArrayList filtered;
                if (stringValue.isEmpty()) {
                    filtered = allProducts;
                } else {
                    ArrayList arrayList = new ArrayList();
                    for (int i = 0; i < allProducts.size(); i++) {
                        ProductItem itemMain = allProducts.get(i);
                        if (itemMain.getName().toLowerCase().contains(stringValue.toLowerCase())) {
                            arrayList.add(itemMain);
                        }
                    }
                    AppLogger.debug("564322afilter--", new Gson().toJson(arrayList));
                    filtered = arrayList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the displayed list and rebinds every row, since positions can change
                // completely.
                SupermarketProductAdapter.this.displayedProducts = (ArrayList) filterResults.values;
                AppLogger.debug("564322afilter---", new Gson().toJson(SupermarketProductAdapter.this.displayedProducts));
                SupermarketProductAdapter.this.notifyDataSetChanged();

            }
        };
    }

    /**
     * Returns the quantity of the first AppState cart entry whose name equals name ignoring case,
     * as a string, or "0" when none matches. The row code uses "0" to choose between the add
     * button and the stepper. It also overwrites the currentCartItem field on each call.
     */
    private String getCartQuantity(String name) {

        int q = 0;
        Log.d("sssss11a", new Gson().toJson(cartStorage.getCartItems()) + "a");
        for (int i = 0; i < cartStorage.getCartItems().size(); i++) {
            currentCartItem = cartStorage.getCartItems().get(i);
            if (currentCartItem.getName().equalsIgnoreCase(name)) {
                q = currentCartItem.getQuantity();
                Log.d("sssss11a", new Gson().toJson(currentCartItem) + "a");

                break;
            }
        }


        return "" + q;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return displayedProducts != null ? displayedProducts.size() : 0;
    }

    private String cartQuantityText;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
        // The cast holds because onCreateViewHolder creates only ProductViewHolder instances.
        ProductViewHolder holder = (ProductViewHolder) rawHolder;

        Log.d("sssaa1-", displayedProducts.size() + "---");
        Log.d("sssaa1-", position + "---");

        // the last row of a longer list shows the "view all" entry instead of a product
        if ((position == displayedProducts.size() - 1) && (displayedProducts.size() > 5)) {
            // With 8 products, position 7 shows the view-all row and that eighth product is not
            // drawn. With 5 or fewer products, every position shows a product.
            holder.viewAllLayout.setVisibility(View.VISIBLE);
            holder.storeLayout.setVisibility(View.GONE);

        } else {

            holder.viewAllLayout.setVisibility(View.GONE);

            final ProductItem product = displayedProducts.get(position);

            if (product.getImageUrl().size() != 0) {
                AppLogger.debug("STORE_IMG1", product.getImageUrl().get(0));
                if (product.getImageUrl().size() > 0) {
                    // The thumbnail address is the first image URL with "_thumbnail" appended. The
                    // same drawable serves as placeholder and error image.
                    String url = product.getImageUrl().get(0) + "_thumbnail";
                    Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat))
                            .into(holder.storeImage);
                }
            }
            // out of stock
            if (product.getTotal_quantity() < 1) {

                // Out-of-stock rows swap the add button for the sold-out image. In-stock rows
                // restore both views, because holders are reused across products.
                holder.soldOutImage.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.soldOutImage.setImageResource(R.drawable.out_of_stock);
            } else {

                holder.soldOutImage.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
            }

            if (product.getItemPriceWithoutOffer() > product.getPrice()) {
                holder.oldPriceText.setVisibility(View.VISIBLE);
                holder.percentageText.setVisibility(View.GONE);
                holder.newPriceText.setVisibility(View.VISIBLE);

                // For an old price of 20 and a current price of 15, this gives (20 − 15)/20×100 =
                // 25. The text is filled, but the percentage view stays hidden in this branch.
                double percentage = ((product.getItemPriceWithoutOffer() - product.getPrice()) / product.getItemPriceWithoutOffer() * 100);
                final float roundedOff = (float) percentage;
                holder.oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.newPriceText.setText("$" + AppUtils.formatAmount(product.getPrice()));
                holder.oldPriceText.setText("$" + AppUtils.formatAmount(product.getItemPriceWithoutOffer()));
                holder.percentageText.setText(AppUtils.formatPercent(roundedOff) + "% " + context.getResources().getString(R.string.text_off));
            } else {
                holder.newPriceText.setVisibility(View.VISIBLE);
                holder.newPriceText.setText("$" + AppUtils.formatAmount(product.getPrice()));
                holder.oldPriceText.setVisibility(View.GONE);
                holder.percentageText.setVisibility(View.GONE);
            }


            holder.nameText.setText(product.getName());

            // Image taps are ignored for out-of-stock products. Otherwise the product's store id
            // is saved in AppState before the detail screen opens.
            holder.storeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps count only when the product is in stock.
                    if (product.getTotal_quantity() > 0) {
                        Log.d("checkValidCartItem11x", "2-loadItemDetail");

                        final String ItemID = product.getId();
                        final String Store_ID = product.getStoreId();
                        SupermarketProductAdapter.this.cartStorage.setSelectedStoreId(Store_ID);
                        openItemDetail(ItemID);
                    }
                }
            });

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (product.getTotal_quantity() > 0) {


                        // selectedProduct and specifications must be set before
                        // checkValidCartItem, since the add path and the post-clear re-add both
                        // read them.
                        selectedProduct = product;
                        applyDiscount(selectedProduct.getPrice());

                        Log.d("checkValidCartItem11x", "2-" + new Gson().toJson(product.getSpecifications()));
                        specifications = product.getSpecifications();

                        checkValidCartItem();
                    }
                }
            });

            holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.getTotal_quantity() > 0) {
                        // At quantity 1 the entry is removed on the server, but the local list
                        // keeps it until refreshCart clears AppState and rebinds. So the label can
                        // keep showing 1 until then.
                        decrementItemQuantity(cartStorage.getCartItems(), product.getId());

                        cartQuantityText = getCartQuantity(product.getName());

                        if (!cartQuantityText.equals("0"))
                            holder.quantityText.setText(String.valueOf(cartQuantityText));
                    }
                }
            });

            holder.increaseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the minus button, this handler does not check stock before
                    // incrementing.
                    incrementItemQuantity(cartStorage.getCartItems(), product.getId());

                    cartQuantityText = getCartQuantity(product.getName());

                    if (!cartQuantityText.equals("0"))
                        holder.quantityText.setText(String.valueOf(cartQuantityText));
                }
            });

            // In-stock rows show the stepper with its quantity when the cart holds the product,
            // and the add button otherwise. Both visibilities are set in each branch, because a
            // reused holder may carry the other state.
            if (product.getTotal_quantity() > 0) {
                holder.soldOutImage.setVisibility(View.GONE);

                cartQuantityText = getCartQuantity(product.getName());

                if (!cartQuantityText.equals("0"))
                    holder.quantityText.setText(String.valueOf(cartQuantityText));

                cartQuantityText = getCartQuantity(product.getName());

                if (!cartQuantityText.equals("0")) {
                    holder.cartItemsLayout.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.GONE);
                    holder.quantityText.setText(String.valueOf(cartQuantityText));
                } else {
                    holder.cartItemsLayout.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.soldOutImage.setVisibility(View.VISIBLE);
            }


            // A reused holder may have been a view-all row with this layout hidden, so product
            // rows must make it visible again.
            holder.storeLayout.setVisibility(View.VISIBLE);

            if (product.getImageUrl().size() != 0) {
                AppLogger.debug("STORE_IMG1", product.getImageUrl().get(0));
                if (product.getImageUrl().size() > 0) {
                    String url = product.getImageUrl().get(0) + "_thumbnail";
                    Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat))
                            .into(holder.storeImage);
                }
            }

            if (product.getItemPriceWithoutOffer() > product.getPrice()) {
                holder.oldPriceText.setVisibility(View.VISIBLE);
                holder.percentageText.setVisibility(View.GONE);
                holder.newPriceText.setVisibility(View.VISIBLE);

                double percentage = ((product.getItemPriceWithoutOffer() - product.getPrice()) / product.getItemPriceWithoutOffer() * 100);
                final float roundedOff = (float) percentage;

                holder.oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.newPriceText.setText("$" + AppUtils.formatAmount(product.getPrice()));
                holder.oldPriceText.setText("$" + AppUtils.formatAmount(product.getItemPriceWithoutOffer()));
                holder.percentageText.setText(AppUtils.formatPercent(roundedOff) + "% " + context.getResources().getString(R.string.text_off));

            } else {
                holder.newPriceText.setVisibility(View.VISIBLE);

                holder.newPriceText.setText("$" + AppUtils.formatAmount(product.getPrice()));
                holder.oldPriceText.setVisibility(View.GONE);
                holder.percentageText.setVisibility(View.GONE);
            }

            holder.nameText.setText(product.getName());

            holder.storeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.getTotal_quantity() > 0) {
                        Log.d("checkValidCartItem11x", "2-loadItemDetail");

                        final String ItemID = product.getId();
                        final String Store_ID = product.getStoreId();
                        SupermarketProductAdapter.this.cartStorage.setSelectedStoreId(Store_ID);
                        openItemDetail(ItemID);
                    }
                }
            });

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (product.getTotal_quantity() > 0) {


                        selectedProduct = product;
                        applyDiscount(selectedProduct.getPrice());

                        Log.d("checkValidCartItem11x", "2-" + new Gson().toJson(product.getSpecifications()));
                        specifications = product.getSpecifications();

                        checkValidCartItem();
                    }
                }
            });

            holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.getTotal_quantity() > 0) {
                        decrementItemQuantity(cartStorage.getCartItems(), product.getId());

                        cartQuantityText = getCartQuantity(product.getName());

                        if (!cartQuantityText.equals("0"))
                            holder.quantityText.setText(String.valueOf(cartQuantityText));
                    }
                }
            });

            holder.increaseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    incrementItemQuantity(cartStorage.getCartItems(), product.getId());

                    cartQuantityText = getCartQuantity(product.getName());

                    if (!cartQuantityText.equals("0"))
                        holder.quantityText.setText(String.valueOf(cartQuantityText));
                }
            });

            // The final visibility of the add button and stepper is decided here, after the
            // listeners are attached.
            if (product.getTotal_quantity() > 0) {

                cartQuantityText = getCartQuantity(product.getName());

                if (!cartQuantityText.equals("0"))
                    holder.quantityText.setText(String.valueOf(cartQuantityText));

                cartQuantityText = getCartQuantity(product.getName());

                if (!cartQuantityText.equals("0")) {
                    holder.cartItemsLayout.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.GONE);
                    holder.quantityText.setText(String.valueOf(cartQuantityText));
                } else {
                    holder.cartItemsLayout.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            }


            // Hides the stepper on out-of-stock rows, so a reused holder cannot show another
            // product's quantity.
            if (product.getTotal_quantity() < 1)
                holder.cartItemsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_supermarket_body, viewGroup, false
        );
        return new ProductViewHolder(view);
    }

    /**
     * Sends the cart token and the AppState cart id to the clear endpoint. On success it empties
     * AppState, refreshes the count and summary, then re-adds selectedProduct. This is how
     * confirming the other-store dialog ends with the tapped product in the cart.
     */
    protected void clearCart() {


        AppUtils.showProgressDialog(this.context, false);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        JSONObject params = buildCartTokenJson();

        try {
            // If building the JSON throws, the catch only logs it and no request is sent.
            params.put("cart_id", cartStorage.getCartId());
            api.clearCart(prefs.getAuthToken(), ApiClient.jsonToRequestBody(params)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    // The parser's success check guards the body access below. The progress dialog
                    // is hidden before it, so every reply dismisses it.
                    if (responseHandler.isSuccessful(response)) {
                        AppUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            cartStorage.clear();
                            activity.updateCartCount();
                            activity.updateCartSummary();

                            if (selectedProduct != null)
                                buildAndAddCartItem();

                            if (currentItem != null)
                                buildAndAddCartItem();

                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), SupermarketProductAdapter.this.context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                    AppUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            AppLogger.logException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }


    /**
     * Holds the row views and forwards taps on the whole row to onItemClick. Buttons and the image
     * get their own listeners in onBindViewHolder.
     */
    protected class ProductViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView storeImage, soldOutImage;
        MyFontTextView nameText;
        TextView newPriceText;
        TextView oldPriceText;
        TextView percentageText;
        LinearLayout storeLayout, viewAllLayout;
        MyFontTextView quantityText, increaseButton, decreaseButton;
        MyFontTextView addButton;
        LinearLayout cartItemsLayout;


        public ProductViewHolder(View view) {
            super(view);

            storeImage = view.findViewById(R.id.ivStoreImage);
            soldOutImage = view.findViewById(R.id.ivSoldOut);
            // Only the root view is registered here. Child-view taps are wired per product in
            // onBindViewHolder.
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

            storeLayout = view.findViewById(R.id.cvStore);
            viewAllLayout = view.findViewById(R.id.txt_view_all);
        }

        @Override
        public void onClick(View v) {
            // Taps on a view with the ivFavourites id do not reach onItemClick.
            if (v.getId() == R.id.ivFavourites)
                return;

            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout is
            // changing, and that value is passed on unchanged.
            onItemClick(v, getAdapterPosition());
        }
    }


    /**
     * Walks the whole list without stopping, so every entry with a matching id is handled. A
     * quantity above 1 is lowered by one and posted, for example 3→2. A quantity of 1 or less
     * removes the entry. Afterwards refreshCartState redraws the summary from the totals AppState
     * holds at that moment.
     */
    public void decrementItemQuantity(ArrayList<ItemtoAddCart> cartItems, String ID) {

        final int minQuantity = 0;
        ItemtoAddCart cartItem = new ItemtoAddCart();

        Log.d("is_promotion_available_", ID + "x");
        Log.d("is_promotion_availabl__", cartItem.getPrice() + "x");
        for (int i = 0; i < cartItems.size(); i++) {
            cartItem = cartItems.get(i);

            if (cartItem.getId().equals(ID)) {

                int decrementedQuantity = cartItem.getQuantity();

                // With minQuantity at 0, the test is quantity > 1, so a quantity of 1 goes to
                // removal instead of becoming 0.
                if (decrementedQuantity > minQuantity + 1) {
                    Log.d("is_promotion_available_", ID + "x");
                    Log.d("is_promotion_available_", cartItem.getId() + "x");

                    cartItem.setQuantity(--decrementedQuantity);

                    updateItemQuantity(cartItem, false);


                } else {
                    removeItem(cartItem);

                }
            }
        }

        refreshCartState();
    }


    /**
     * Posts the cart token to the get-cart endpoint. On any reply it empties AppState first, so no
     * stale entries remain, then lets the parser refill it from the response. It then rebinds all
     * rows and redraws the summary. A failed call leaves AppState unchanged and only hides the
     * dialog.
     */
    private void refreshCart() {

        ApiClient.getClient().create(ApiInterface.class).getCart(prefs.getAuthToken(), ApiClient.jsonToRequestBody(buildCartTokenJson())).enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logThrowable("HOME_FRAGMENT", t);
                AppUtils.hideProgressDialog();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                AppUtils.hideProgressDialog();

                cartStorage.clear();
                responseHandler.parseCart(response);
                AppLogger.debug(" checkValidCartItem11x", "166");
                notifyDataSetChanged();
                activity.updateCartSummary();
            }
        });
    }

    /**
     * Builds a JSON object holding only cart_unique_token. If put throws, the error is logged and
     * the possibly empty object is still returned. refreshCart sends it as is, and clearCart adds
     * cart_id to it.
     */
    public JSONObject buildCartTokenJson() {
        JSONObject params = new JSONObject();

        try {
            params.put("cart_unique_token", prefs.getCartUniqueToken());
        } catch (JSONException e) {
            AppLogger.logThrowable(AppUtils.class.getName(), e);
        }

        return params;
    }
}
