/*
 * Shows one shop item and lets the user add it to the cart, rate it, share it and browse its
 * images, options and reviews. onCreate binds views and listeners, then readIntentExtras starts
 * loadItemDetail with the "itemId" extra. Its response fills item, storeJson, reviews, imageUrls,
 * colors, sizes and specifications, then runs setupSpecifications, loadStoreInfo, showReviewStats
 * and updateTotalPrice in turn. Option choices return through selectSpecificationOption to
 * updateTotalPrice, which attaches the buy listener only when every required specification is
 * satisfied. A buy tap goes through onClick to submitCartItem, addItemToCart and refreshCart,
 * guarded by isAddingToCart; a cart from another store first passes the warning dialog and
 * clearCartThenAdd.
 */
package com.elrotia.user.mart;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.component.AutoScrollViewPager;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartOrderNew;
import com.elrotia.user.mart.models.datamodels.Destination;
import com.elrotia.user.mart.models.datamodels.Item;
import com.elrotia.user.mart.models.datamodels.ItemAttributes;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ReviewandRatings;
import com.elrotia.user.mart.models.datamodels.Reviews;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.packageItemName;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsDetailResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.RatingReviewResponse;
import com.elrotia.user.mart.models.responsemodels.similarProductsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.AttributeAdapter;
import app.adapters.ColorAdapter;
import app.adapters.ImageSliderAdapter;
import app.adapters.ItemImageAdapter;
import app.adapters.PackageAdapter;
import app.adapters.ReviewListAdapter;
import app.adapters.SimilarItemsAdapter2;
import app.adapters.SizesAdapter;
import app.adapters.SpecificationAdapter7;
import app.model.ColorItem;
import app.model.LocationManager2;
import ui.dialog.CustomAlertDialog;
import network.ApiClient;
import adapters.ImagePagerAdapter;
import app.util.AppLogger;
import app.util.AppUtils;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import review.ReviewRatingActivity;

/**
 * Activity for the item detail screen. cartManager, preferences, apiResponseHandler, titleText and
 * products are not declared here, so they come from BaseMartActivity. The same base type lets this
 * activity be passed as a View click listener, and onClick below routes those taps by view id.
 */
public class ItemDetailActivitynew extends BaseMartActivity {
    /**
     * Last total computed by updateTotalPrice: the base price plus the prices of the selected
     * options, multiplied by quantity. updateTotalPrice works in a local variable of the same name
     * and writes this field only at the end.
     */
    private double totalPrice = 0;
    /**
     * storeJson holds the "store" object of the last detail response and is read by loadStoreInfo.
     * onCreate sets both fields to empty objects so they are never null before a load.
     */
    JsonObject storeJson, pendingJson;
    JsonObject productJson;
    private Store store;
    TextView giveRateButton;
    private SpecificationAdapter7 specificationAdapter;
    /**
     * Raised by submitCartItem before a request and lowered by the cart callbacks. While it is up,
     * onClick ignores buy taps so one tap cannot send the item twice.
     */
    boolean isAddingToCart = false;
    ArrayList<String> displayedImages;
    ImagePagerAdapter bannerAdapter;
    ViewPager imageSlider;
    TextView descriptionTab;
    TextView shareButton;
    TextView reviewTab;
    TextView infoTab;
    TextView oldPriceText;
    TextView newPriceText;
    TextView percentageText;
    TextView genuineProductsText;
    TextView brandCertifiedText;
    TextView dropShippingDaysText;
    TextView dropShippedText;
    LinearLayout colorsLayout;
    private RecyclerView variationsRecycler;
    LinearLayout productSkuLayout;
    /**
     * Number of specifications marked required, counted by countRequiredSpecifications.
     * updateTotalPrice compares its own satisfied count against it to decide whether the buy
     * button gets a listener.
     */
    private int requiredCount = 0;
    /**
     * Starts at 1. updateTotalPrice multiplies the total by it, and submitCartItem sends it as the
     * cart quantity.
     */
    private int quantity = 1;
    private List<Specifications> specifications;
    private SimilarItemsAdapter2 similarProductsAdapter;
    private TextView similarProductsTitle;
    TextView viewDetailButton;
    private RecyclerView packageItemsRecycler;
    private RecyclerView similarProductsRecycler;
    private LinearLayout sizeLayout;
    LinearLayout mainLayout;
    LinearLayout emptyLayout;
    private ImageView cartIcon;
    private int currentImage = 0;
    private ItemImageAdapter imagesAdapter;
    private ImageSliderAdapter imageSliderAdapter;
    private AutoScrollViewPager bannerPager;
    private int imageCount;
    private TextView[] dots;
    private Item item;
    private int pageCount = 0;
    private String emptyText = "";
    /**
     * Chooses the mode of showReturnPolicyDialog. onClick sets it to true for the return policy
     * views and to false for the other-store warning just before opening the dialog.
     */
    private boolean showReturnPolicy = false;
    private int unusedInt = 0;
    LinearLayout cityNameLayout;
    private int selectedColorIndex = -1;
    private int selectedSizeIndex = -1;
    private RecyclerView reviewsRecycler;
    MyAppTitleFontTextView itemNameText;
    MyFontTextView statusText;
    private TextView detailsText;
    private String itemName;
    private String detailText = "";
    /**
     * Set from the "isItemNotification" intent extra in readIntentExtras and read when the price
     * views are filled.
     */
    private boolean fromNotification = false;
    LinearLayout infoLayout;
    LinearLayout authorisedSellerLayout;
    LinearLayout shippingLayout;
    /**
     * One list object shared with the slider, thumbnail and banner adapters and with
     * displayedImages. loadItemDetail clears and refills this same object instead of replacing it,
     * so the adapters see the new images once they are notified.
     */
    private ArrayList<String> imageUrls;
    /**
     * colors and sizes are cleared at the start of each successful detail load and refilled from
     * the item. The same list objects are handed to ColorAdapter and SizesAdapter.
     */
    private ArrayList<ColorItem> colors;
    private ArrayList<ColorItem> sizes;
    private RecyclerView detailsRecycler;
    private LinearLayout detailsLayout;
    LinearLayout descriptionInfoLayout;
    private MyFontTextView buyButton;
    private MyFontTextView reviewAndRatingText;
    private MyFontTextView sellerNameText;
    private MyFontTextView authorizedSellerText;
    LinearLayout bodyLayout;
    private LinearLayout dotsContainer;
    private LinearLayout dotsLayout;
    /**
     * Handed to the view-detail screen as a parcelable list when viewDetailButton is tapped.
     */
    private ArrayList<ItemAttributes> itemAttributes;
    /**
     * Rebuilt by showReviewStats from the entries that have review text. openReviews passes it on
     * together with the full rating list.
     */
    private ArrayList<Reviews> reviewList;
    private RecyclerView imagesRecycler;
    private MyFontTextView highlightsText;
    private LinearLayout warrantyLayout;
    private LinearLayout ratingReviewsLayout;
    LinearLayout returnPolicyLayout;
    private MyFontTextView returnPolicyText;
    /**
     * Text from the detail response that showReturnPolicyDialog shows in return policy mode. It is
     * replaced only when the response carries a non-empty policy.
     */
    private String returnPolicy = "";
    private MyFontTextView ratingsText;
    private MyFontTextView totalRatesText;
    MyFontTextView variationsLabel;
    private LinearLayout priceLayout;
    private LinearLayout specificationLayout;
    private LinearLayout similarProductsLayout;
    private RecyclerView specificationsRecycler;
    private MyFontTextView cityNameText;
    private RecyclerView sizesRecycler;
    private ReviewListAdapter reviewsAdapter;
    MyAppTitleFontTextView skuText;
    MyAppTitleFontTextView packageTitleText;
    private SizesAdapter sizesAdapter;
    private MyFontTextView reviewAverageText;
    private MyFontTextView fiveStarCountText;
    private MyFontTextView fourStarCountText;
    private MyFontTextView threeStarCountText;
    private MyFontTextView twoStarCountText;
    private MyFontTextView oneStarCountText;
    private RatingBar ratingBar;
    private ProgressBar fiveStarBar;
    private ProgressBar fourStarBar;
    private ProgressBar threeStarBar;
    private ProgressBar twoStarBar;
    private ProgressBar oneStarBar;
    /**
     * Starts empty in onCreate and is given to the package details adapter, which is built once in
     * setupPackageDetailsRecycler.
     */
    private ArrayList<ItemAttributes> detailAttributes;
    private ArrayList<Item> variations;
    /**
     * Raw rating entries taken from the loaded item. showReviewStats reads them, and openReviews
     * passes them to ReviewRatingActivity.
     */
    private ArrayList<ReviewandRatings> reviews;
    private ColorAdapter colorsAdapter;
    private AttributeAdapter detailsAdapter;
    private ShimmerFrameLayout shimmerView;

    /**
     * Shows a dialog for the user to either view the return policy or
     * continue with adding the item to the cart based on store rules.
     * <p>
     * If {@code showReturnPolicy} is true:
     * - Displays the return policy with "Cancel" and "Ok" options to acknowledge.
     * If false:
     * - Displays a warning about adding an item from a different store.
     * - Allows the user to either cancel or clear the cart and proceed.
     */
    private void showReturnPolicyDialog() {
        // Set the message based on whether we show the return policy or warning
        String message = showReturnPolicy
                ? returnPolicy
                : getResources().getString(R.string.msg_other_store_item_in_cart1);

        // Only the title and the message depend on the mode; both modes use the same cancel and ok
        // labels.
        String title = showReturnPolicy
                ? getResources().getString(R.string.text_return_policy)
                : getResources().getString(R.string.text_attention);

        String leftButtonText = getResources().getString(R.string.text_cancel);
        String rightButtonText = getResources().getString(R.string.text_ok);

        // Passed to CustomAlertDialog as its last argument and equal to the current mode flag.
        boolean shouldFinishOnRight = showReturnPolicy;

        CustomAlertDialog dialog = new CustomAlertDialog(
                this,
                title,
                message,
                leftButtonText,
                rightButtonText,
                shouldFinishOnRight
        ) {
            // Cancel only closes the dialog in both modes, so nothing in the cart changes.
            @Override
            public void onLeftClick() {
                dismiss(); // Dismiss the dialog if left button is clicked
            }

            // The mode is read again when the button is pressed rather than when the dialog was
            // built. In warning mode this starts the server-side cart clear; on success,
            // clearCartThenAdd submits the item. The dialog closes at once without waiting for
            // that request.
            @Override
            public void onRightClick() {
                // Only perform additional actions if not showing return policy
                if (!showReturnPolicy) {
                    clearCartThenAdd(); // Clear cart and add new item if required
                }
                dismiss(); // Dismiss the dialog
            }
        };

        dialog.show(); // Show the dialog to the user
    }

    /**
     * Opens a custom dialog allowing users to submit a rating and review for an item.
     */
    private void showRatingDialog() {

        // The dialog window comes from the new Dialog. Its attributes are edited in place and
        // applied again with setAttributes at the end, after show and the view lookups.
        final Dialog dialog = new Dialog(ItemDetailActivitynew.this);
        final Window window = dialog.getWindow();

        WindowManager.LayoutParams layoutParams;

        // Request custom window features
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the content view
        dialog.setContentView(R.layout.rating_review_layout);

        layoutParams = window.getAttributes();

        // Full width with height wrapped to the content. These values take effect when
        // setAttributes runs at the end of this method.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        // A transparent window background, so only the layout's own drawn background is visible
        // around the card.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        final LinearLayout closeButton = dialog.findViewById(R.id.llCloseDialog);
        final MyFontTextView providerNameText = dialog.findViewById(R.id.tvProviderNameFeedback);

        final CircleImageView itemImage = dialog.findViewById(R.id.ivItemImage);
        final MyFontEdittextView reviewEdit = dialog.findViewById(R.id.tvReview);
        MyFontButton submitButton = dialog.findViewById(R.id.btnSubmitRatingReview);

        // Load item image if available
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            Glide.with(this)
                    .load(item.getImageUrl().get(0))
                    .placeholder(R.drawable.notfound_cat)
                    .into(itemImage);
        }

        final RatingBar dialogRatingBar = dialog.findViewById(R.id.ratingBar);
        // Writes the changed value back to the same bar. The value read on submit is whatever the
        // bar holds at that moment.
        dialogRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingBar.setRating(rating);
            }
        });

        // Set click listener for the submit button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of 0 means no stars were chosen. The user then gets a toast and the
                // dialog stays open; only a non-zero rating is sent.
                if (dialogRatingBar.getRating() != 0) {
                    Calendar calendar = Calendar.getInstance();
                    // Two dates from the same instant: "dd-MMM-yyyy" (day, short month name,
                    // four-digit year) becomes rateDate, and "yyyy/MM/dd" becomes addedDate. Both
                    // formats use the device's default locale, so the month name follows the
                    // device language.
                    DateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MMM-yyyy");
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    // The rating is a float, so String.valueOf gives forms like "4.0" or "3.5".
                    // The typed review text can be empty.
                    submitItemReview(String.valueOf(dialogRatingBar.getRating()),
                            reviewEdit.getText().toString(),
                            simpleDateFormat1.format(calendar.getTime()),
                            simpleDateFormat.format(calendar.getTime()));
                    // The dialog closes right after the request is queued. The screen refreshes
                    // later only if submitItemReview's call succeeds.
                    dialog.dismiss();
                } else {
                    Toast.makeText(ItemDetailActivitynew.this,
                            "Please, give rate",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set click listener for the close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Formats the given price and sets the buy button label.
     * @param price the price to format.
     */
    private void updatePriceDisplay(Double price) {

        // Only the buy button label is written to a view here; the label does not depend on the
        // price passed in.
        String currency = item.getCurrency();
        String cartCurrency = cartManager.getCurrency();

        String formattedPrice = apiResponseHandler.priceFormat.format(price);

        // Every total recomputation resets the buy button to the fixed add-to-cart label.
        buyButton.setText(getResources().getString(R.string.text_add_to_cart));
    }

    /**
     * Fills the seller name and the store details from the storeJson object.
     * Parsing errors are ignored.
     */
    private void loadStoreInfo() {
        // A fresh Store exists before parsing starts, so loadItemDetail can read its flags even
        // when parsing stops at the first field. The flags then keep the Store object's default
        // values.
        store = new Store();
        try {
            // Gson's get returns null for a missing member, so a missing "name" ends up in the
            // catch below. In that case the seller name is not set either.
            sellerNameText.setText(storeJson.get("name").getAsString());

            store = new Store();

            // Extracting store information from JSON
            if (storeJson.get("is_brand_certified_seller") != null && !storeJson.get("is_brand_certified_seller").isJsonNull()) {
                store.setIs_brand_certified_seller(storeJson.get("is_brand_certified_seller").getAsBoolean());
                store.setIs_genuine_products(storeJson.get("is_genuine_products").getAsBoolean());
            }
            store.setAddress(storeJson.get("address").getAsString());
            store.setPhone(storeJson.get("phone").getAsString());

            store.setCountryPhoneCode(storeJson.get("country_phone_code").getAsString());
            store.setEmail(storeJson.get("email").getAsString());
            store.setName(storeJson.get("name").getAsString());
            store.setStore_type(storeJson.get("store_type").getAsInt());
            // "location" must be an array with at least two numbers. Element 0 and then element 1
            // are stored in that order as the store location pair.
            JsonArray jsonArray = storeJson.get("location").getAsJsonArray();
            List<Float> values = new ArrayList<>();
            values.add(jsonArray.get(0).getAsFloat());
            values.add(jsonArray.get(1).getAsFloat());
            store.setLocation(values);
        } catch (Exception e) {

        }
    }

    /**
     * Shares the details of the current item via a share intent.
     * If the item is available, it generates a shareable link and opens the share chooser.
     */
    private void shareItem() {
        // item is null until loadItemDetail succeeds, so a tap before that does nothing.
        if (item != null) {
            // The shared text is a fixed prefix followed by the item id, sent as plain text
            // through the system chooser.
            String shareText = "https://shop" +
                    ".example//product_detail/" + item.getId();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.msg_share)));
        }
    }

    /**
     * Updates the visibility of similar products section based on the product list of the cart manager.
     * If the list is empty, hides the section, otherwise, shows and populates it.
     */
    private void updateSimilarProductsVisibility() {
        // The decision uses cartManager's product list, not the similar-products response itself.
        // An empty list hides both the title and the recycler, and setupSimilarProducts is not
        // run.
        if (cartManager.getProductItems().isEmpty()) {
            similarProductsTitle.setVisibility(View.GONE);
            similarProductsRecycler.setVisibility(View.GONE);
        } else {
            similarProductsTitle.setVisibility(View.VISIBLE);
            similarProductsRecycler.setVisibility(View.VISIBLE);
            setupSimilarProducts();
        }
    }

    /**
     * Updates the page indicator dots based on the selected page index.
     * Highlights the currently active dot.
     * @param position the index of the selected page
     * @param dots     the array of dot TextViews to update
     */
    private void updateDots(int position, TextView[] dots) {
        // Every call discards all dot views and creates new TextViews in each slot of the array.
        // The number of dots is therefore fixed by the array length chosen in setupImageSlider.
        dotsLayout.removeAllViews(); // Clear existing dots

        // Initialize and add new dots based on the available images
        for (int index = 0; index < dots.length; index++) {
            dots[index] = new TextView(this);
            dots[index].setText(Html.fromHtml("&#8226;")); // Bullet point for dot
            dots[index].setTextSize(35);
            dots[index].setTextColor(Color.parseColor("#888555"));
            dotsLayout.addView(dots[index]);
        }

        // Highlight the selected dot
        if (dots.length > 0) {
            dots[position].setTextColor(Color.parseColor("#1aaa49"));
        }
    }

    /**
     * Sends a request to add an item to the cart.
     * @param selectedItem The ItemtoAddCart object containing item details to be added to the cart.
     */
    private void addItemToCart(ItemtoAddCart selectedItem) {

        // Every branch of the callback below dismisses this progress dialog.
        AppUtils.showProgressDialogDefault(this, false);
        CartOrderNew orderRequest = new CartOrderNew();
        Destination destination = new Destination();

        // The coordinates are added only when LocationManager2 knows them. The current address is
        // attached in either case.
        if (LocationManager2.getInstance().getLatLng() != null) {
            BrafoLocation location = new BrafoLocation();
            location.setLat(LocationManager2.getInstance().getLatLng().latitude);
            location.setLng(LocationManager2.getInstance().getLatLng().longitude);
            destination.setLocation(location);
        }

        // The user id, cart token, session token and device id come from stored preferences and
        // the device. The item was built by submitCartItem.
        orderRequest.setUser_id(preferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getCurrentAddress());
        orderRequest.setCart_unique_token(preferences.getCartUniqueToken());
        orderRequest.setServerToken(preferences.getSessionToken());
        orderRequest.setDestination(destination);
        orderRequest.setDeviceId(BaseMartActivity.getAndroidId(this));
        orderRequest.setItem(selectedItem);

        // Log the order request for debugging
        Log.d("www333--", new Gson().toJson(orderRequest));

        AppLogger.logInfo("addItemInCartNew:- Call _2 ");

        // Make API call to add item to the cart
        ApiClient.getClient().create(ApiInterface.class).addItemInCartNew(preferences.getSessionToken(), ApiClient.makeGsonRequestBody(orderRequest))
                .enqueue(new Callback<AddCartResponse>() {
                    @Override
                    public void onFailure(Call<AddCartResponse> call, Throwable t) {
                        AppLogger.logError("Error - addItemInCartNew:- onFailure _2  " + t.getMessage());
                        AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                        AppUtils.dismissProgressDialog();
                        // A network failure lowers the busy flag so the user can tap buy again,
                        // and shows no message.
                        isAddingToCart = false;
                    }

                    @Override
                    public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                        // A missing body, such as from an HTTP error, lowers the flag and ends
                        // without a message.
                        if (response.body() == null) {
                            isAddingToCart = false;
                            AppUtils.dismissProgressDialog();
                            return;
                        }
                        // On success the stored color and size choices are cleared so the next
                        // item starts without them. The returned cart id is kept, and refreshCart
                        // reloads the cart. The busy flag stays raised until refreshCart's
                        // callback.
                        if (response.body().isSuccess()) {
                            Log.d("www333--", new Gson().toJson(response.body()));
                            AppLogger.logInfo("addItemInCartNew:- Success _2 ");
                            preferences.setSelectedColor("");
                            preferences.setSelectedSize("");
                            cartManager.setCartId(response.body().getCartId());
                            AppUtils.dismissProgressDialog();
                            refreshCart();
                        } else {
                            // The server refused the item: the flag is lowered and the error code
                            // is shown through AppUtils.
                            isAddingToCart = false;
                            AppLogger.logInfo("addItemInCartNew:- Success _2  is_cart_added false" + response.body().getErrorCode());
                            AppUtils.dismissProgressDialog();
                            AppUtils.showErrorByCode(response.body().getErrorCode(), ItemDetailActivitynew.this);
                        }
                    }
                });
    }

    /**
     * Prepares and submits the selected item to the cart.
     * Sets the destination location and address in cart manager,
     * and includes the selected specification options. Then initiates cart addition.
     */
    private void submitCartItem() {
        // The flag is raised before any request, so the buy handler ignores repeated taps. It is
        // lowered when the cart refresh answers, when a request fails or when the server refuses
        // the item.
        isAddingToCart = true;

        // The destination on cartManager mirrors what addItemToCart puts in the request. The
        // coordinates are set only when known, the address always.
        if (LocationManager2.getInstance().getLatLng() != null) {
            // Set latitude and longitude values from location manager
            cartManager.setDestinationLatLng(LocationManager2.getInstance().getLatLng());
        }
        cartManager.setDestinationAddress(LocationManager2.getInstance().getCurrentAddress());

        ArrayList<SpecificationSubItem> selectedSpecifications = new ArrayList<>();

        AppUtils.showProgressDialogDefault(this, false);
        // Collect the selected specification options
        for (Specifications specification : specifications) {
            for (SpecificationSubItem subItem : specification.getList()) {
                double price = subItem.getPrice();
                if (subItem.isIsDefaultSelected()) selectedSpecifications.add(subItem);
            }
        }

        // Create item object to be added to cart
        ItemtoAddCart selectedItem = new ItemtoAddCart();
        selectedItem.setId(item.getId());
        selectedItem.setUniqueId(item.getUniqueId());
        selectedItem.setName(item.getName());
        selectedItem.setQuantity(quantity);
        // The first image URL is sent, or an empty string when the item has none.
        selectedItem.setImageUrl(item.getImageUrl().isEmpty() ? "" : item.getImageUrl().get(0));
        selectedItem.setSpecifications(selectedSpecifications);
        // Both the price and the total item price carry the item's base price. The chosen options
        // travel only as the specification list.
        selectedItem.setPrice(item.getPrice());
        selectedItem.setStoreId(item.getStoreId());
        selectedItem.setProductId(item.getProductId());
        selectedItem.setSales_commission(cartManager.getSalesCommission());
        selectedItem.setShipment_commission(cartManager.getShipmentCommission());
        selectedItem.setTotal_quantity(item.getTotal_quantity());
        selectedItem.setTotal_item_price(item.getPrice());
        // Color and size are read from preferences; addItemToCart clears them after a successful
        // add.
        selectedItem.setColor(preferences.getSelectedColor());
        selectedItem.setSize(preferences.getSelectedSize());

        // Log the selected item for debugging
        Log.d("www333", new Gson().toJson(selectedItem));

        // Add item to the cart
        addItemToCart(selectedItem);
    }

    /**
     * This recounts requiredCount from zero and adds to each specification's selected count instead
     * of resetting it. It has to run once for each freshly loaded specification list, before updateTotalPrice
     * compares the two counts. The selected count starts from the options the server marks as
     * default-selected.
     */
    private void countRequiredSpecifications() {
        // For example, two specifications of which only the first is required, where the first has
        // one default-selected option among three, give requiredCount 1. The first specification's
        // selected count also goes up by 1.
        requiredCount = 0;
        for (Specifications spec : specifications) {
            if (spec.isRequired()) {
                requiredCount++;
            }
            for (SpecificationSubItem sub : spec.getList()) {
                if (sub.isIsDefaultSelected()) {
                    spec.setSelectedCount(spec.getSelectedCount() + 1);
                }
            }
        }
    }

    private void refreshCart() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The cart token body comes from createCartTokenJson, shared with clearCartThenAdd.
        JSONObject jsonObject = createCartTokenJson();
        Call<NewCartResponse> call = apiService.getCart(preferences.getSessionToken(),
                ApiClient.makeJsonRequestBody(jsonObject));
        call.enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logThrowable("HOME_FRAGMENT", t);
                AppUtils.dismissProgressDialog();
                // A failure dismisses the progress dialog and lowers the busy flag without opening
                // the cart.
                isAddingToCart = false;
            }

            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                // The response is handed to apiResponseHandler before any navigation, so the cart
                // state is updated first.
                AppUtils.dismissProgressDialog();
                apiResponseHandler.handleCartResponse(response);

                // After a successful add, the cart screen opens only when location is on, an
                // address is known and coordinates exist; with location off the confirm dialog is
                // shown instead. These are the same checks as the toolbar cart icon in onClick.
                if (!AppUtils.isLocationEnabled(ItemDetailActivitynew.this)) {
                    showConfirmDialog();
                } else {
                    if (!android.text.TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress())) {
                        if (LocationManager2.getInstance().getLatLng() != null) {
                            openCartClearingTop();
                        }
                    }
                }

                // The flag is lowered on every response, whether or not the cart screen opened.
                isAddingToCart = false;
            }
        });


    }

    // Function to show review statistics

    private void showReviewStats() {

        // Rebuilt on each call, so a reload after a new review does not duplicate entries.
        reviewList = new ArrayList<>();
        int star1Count = 0, star2Count = 0, star3Count = 0, star4Count = 0, star5Count = 0;
        float totalRating = 0;

        int reviewsCount = 0;

        // Locale.US makes the decimal separator a dot. The formatted average is parsed back with
        // Float.parseFloat below, which needs the dot.
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));


        // Inside the loop, item is the rating entry and hides the field of the same name. After
        // the loop, item again means the loaded Item.
        for (ReviewandRatings item : reviews) {

            // Only entries with review text count as reviews and go into reviewList. Every entry,
            // with or without text, adds to the star counts and the rating sum.
            if (!item.getReview().equals("")) {

                reviewsCount++;

                Reviews review = new Reviews();
                review.setReviewDate(item.getRateDate());
                review.setReviewInfo(item.getReview());
                review.setReviewRate(item.getRate());

                reviewList.add(review);
            }

            String rate = item.getRate().trim();
            // Math.round picks the star bucket: "4.4" goes to 4 and "3.5" to 4. A value that
            // rounds outside 1 to 5 matches no case and only adds to the sum.
            int rounded = Math.round(Float.parseFloat(rate));
            totalRating += Float.parseFloat(item.getRate());

            switch (rounded) {
                case 1:
                    star1Count++;

                    break;
                case 2:
                    star2Count++;

                    break;
                case 3:
                    star3Count++;

                    break;
                case 4:
                    star4Count++;

                    break;
                case 5:
                    star5Count++;
                    break;
            }
        }

        // The denominator for the percentages and the average is the item's own rate count, not
        // the number of entries iterated.
        int totalItemRateCount = item.getItem_rate_count();

        // Set the counts in the views
        oneStarCountText.setText(String.valueOf(star1Count));
        twoStarCountText.setText(String.valueOf(star2Count));
        threeStarCountText.setText(String.valueOf(star3Count));
        fourStarCountText.setText(String.valueOf(star4Count));
        fiveStarCountText.setText(String.valueOf(star5Count));

        // For example, a rate count of 12 with 3 entries that have text reads "12 Ratings & 3
        // Reviews".
        reviewAndRatingText.setText(item.getItem_rate_count() + " Ratings & " + reviewsCount + " Reviews");


        // Set progress for each rating bar
        if (totalItemRateCount > 0) {
            // Integer division truncates each share. With 2 five-star entries and a rate count of
            // 3, the five-star bar gets 200 / 3 = 66. When the count is 0 the bars keep their
            // earlier progress.
            int star1Progress = (star1Count * 100) / totalItemRateCount;
            int star2Progress = (star2Count * 100) / totalItemRateCount;
            int star3Progress = (star3Count * 100) / totalItemRateCount;
            int star4Progress = (star4Count * 100) / totalItemRateCount;
            int star5Progress = (star5Count * 100) / totalItemRateCount;

            fiveStarBar.setProgress(star5Progress);
            fourStarBar.setProgress(star4Progress);
            threeStarBar.setProgress(star3Progress);
            twoStarBar.setProgress(star2Progress);
            oneStarBar.setProgress(star1Progress);

            totalRating = totalRating / totalItemRateCount;

        }

        // Average when there are rates, otherwise the plain sum
        float averageRating = totalRating;

        // For example, rates "4", "5" and "4" with a rate count of 3 sum to 13 and average 4.333.
        // "#.#" renders that as "4.3", shown in bold as "4.3/5".
        String formattedRating = "<b>" + df.format(averageRating) + "</b>/5";
        reviewAverageText.setText(Html.fromHtml(formattedRating));

        // The star bar gets the same one-decimal value that is shown as text, so the two always
        // match.
        ratingBar.setRating(Float.parseFloat(df.format(averageRating)));

        // The review list appears only when at least one entry has text, with a fresh adapter each
        // time.
        if (reviewList.size() != 0) {
            reviewsRecycler.setVisibility(View.VISIBLE);


            reviewsAdapter = new ReviewListAdapter(this, reviewList, 0);
            reviewsRecycler.setLayoutManager(new LinearLayoutManager(this));
            reviewsRecycler.setAdapter(reviewsAdapter);
        } else {
            reviewsRecycler.setVisibility(View.GONE);
        }

    }

    private void submitItemReview(String rate, String review, String rateDate, String addedOn) {

        // The body combines the item id, the customer id from preferences and the values collected
        // by showRatingDialog.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemID", item.getId());
            jsonObject.put("userID", preferences.getCustomerId());
            jsonObject.put("rate", rate);
            jsonObject.put("review", review);
            jsonObject.put("rateDate", rateDate);
            jsonObject.put("addedDate", addedOn);
        } catch (JSONException e) {
            // A JSON error is only logged; the request is still sent with whatever keys were put
            // before it.
            AppLogger.logThrowable("STORES_ACTIVITY", e);
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<RatingReviewResponse> call = apiService.add_item_review(preferences.getSessionToken(), ApiClient.makeJsonRequestBody(jsonObject));
        call.enqueue(new Callback<RatingReviewResponse>() {
            // A failed submission is dropped without a message; the dialog has already closed.
            @Override
            public void onFailure(Call<RatingReviewResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<RatingReviewResponse> call, Response<RatingReviewResponse> response) {
                // A successful HTTP status reloads the whole detail through loadItemDetail, which
                // clears and rebuilds the lists and recomputes the rating stats.
                if (response.isSuccessful()) {
                    loadItemDetail(item.getId());
                }
            }
        });


    }

    /**
     * Fetches similar products from the API based on the given query.
     */
    private void loadSimilarProducts(String query) {

        JSONObject jsonObject = new JSONObject();

        try {
            // The item name is the search query. loadItemDetail passes it only for items that are
            // not packages.
            jsonObject.put("name", query);
        } catch (JSONException e) {
            AppLogger.logThrowable("STORES_ACTIVITY", e);
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<similarProductsResponse> call = apiService.get_similirities(preferences.getSessionToken(), ApiClient.makeJsonRequestBody(jsonObject));
        call.enqueue(new Callback<similarProductsResponse>() {
            @Override
            public void onFailure(Call<similarProductsResponse> call, Throwable t) {
                AppLogger.logDebug("EItemsListError", ApiClient.describeError(t.getMessage()));
            }

            @Override
            public void onResponse(Call<similarProductsResponse> call, Response<similarProductsResponse> response) {
                // A valid response with success false or no items ends here without changing the
                // section. An invalid response dismisses the progress dialog, then falls through
                // like a valid one with items, and visibility is decided from cartManager's
                // product list.
                if (apiResponseHandler.isSimilarProductsResponseValid(response)) {
                    if (!response.body().getSuccess() || response.body().getItems() == null || response.body().getItems().isEmpty()) {
                        return;
                    }
                } else {
                    AppUtils.dismissProgressDialog();
                }

                updateSimilarProductsVisibility();
            }
        });

    }

    private void loadItemDetail(String id) {
        // Each outcome below dismisses this progress dialog, and the failures also swap the
        // content for the empty layout.
        AppUtils.showProgressDialogDefault(this, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", id);
        } catch (JSONException e) {
            AppLogger.logThrowable("STORES_ACTIVITY", e);
        }
        Log.d("lkljlkjlh", "" + jsonObject);
        AppLogger.logInfo("item_detail :-call" + id);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<EItemsDetailResponse> call = apiService.getEItemsListDetail(preferences.getSessionToken(), ApiClient.makeJsonRequestBody(jsonObject));
        call.enqueue(new Callback<EItemsDetailResponse>() {
            @Override
            public void onFailure(Call<EItemsDetailResponse> call, Throwable t) {
                AppLogger.logDebug("bbbbbbbbbbbbbb", "3");
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                AppUtils.dismissProgressDialog();
                AppLogger.logError("Error - item_detail :-onFailure" + t.getMessage());
            }

            @Override
            public void onResponse(Call<EItemsDetailResponse> call, Response<EItemsDetailResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("lkmdmdmff", "" + new Gson().toJson(response.body()));
                    // A body with success and a non-null item fills the screen. The package and
                    // non-package branches repeat the same steps apart from their start.
                    if (response.body().getSuccess() && response.body().getItem() != null) {
                        AppLogger.logInfo("item_detail :-success");

                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);

                        // item must be set before anything below reads it, including the helpers
                        // called at the end.
                        setItem(response.body().getItem());
                        // Cleared so that a reload, for example after a review, does not append to
                        // the previous item's choices.
                        colors.clear();
                        sizes.clear();
                        variations.clear();
                        // Package items show their content names and hide the plain details text
                        // at first. That text is shown again below when the item has details.
                        if (item.isPackage()) {
                            packageTitleText.setText("Package");
                            packageItemsRecycler.setVisibility(View.VISIBLE);
                            List<String> itemNames = new ArrayList<>();
                            ArrayList<packageItemName> result = new ArrayList<>(response.body().getItem().getPackageContents());
                            for (packageItemName contents : result) {
                                String name = contents.getName();
                                AppLogger.logDebug("FGFGFG", new Gson().toJson(name));
                                itemNames.add(name);
                            }

                            PackageAdapter adapter = new PackageAdapter(itemNames);
                            packageItemsRecycler.setAdapter(adapter);

                            detailsText.setVisibility(View.GONE);

                            // reviews and storeJson are stored before showReviewStats and
                            // loadStoreInfo read them at the end of this branch.
                            reviews = item.getReview();
                            storeJson = response.body().getStore();
                            productJson = response.body().getProduct();


                            totalRatesText.setText(String.valueOf(item.getItem_rate_count()));
                            ratingsText.setText(item.getItem_rate_count() + " " + getResources().getString(R.string.text_rating));
                            // For drop-shipped items both labels appear; a value of 5 reads "5
                            // days".
                            if (item.isIs_drop_shipping()) {
                                dropShippedText.setVisibility(View.VISIBLE);
                                dropShippingDaysText.setVisibility(View.VISIBLE);

                                dropShippedText.setText("Shipped from aboard");
                                dropShippingDaysText.setText(String.valueOf(item.getDrop_shipping_days() + " days"));
                            }
                            // The city row is shown only for a non-empty city; otherwise its
                            // visibility stays as the layout set it.
                            if (!response.body().getCity().isEmpty()) {
                                cityNameText.setText(response.body().getCity());
                                cityNameLayout.setVisibility(View.VISIBLE);
                            }
                            // A non-empty policy replaces returnPolicy and reveals the row that
                            // opens showReturnPolicyDialog.
                            if (!response.body().getReturn_policy().isEmpty()) {
                                returnPolicy = response.body().getReturn_policy();
                                returnPolicyLayout.setVisibility(View.VISIBLE);
                            }

                            buyButton.setText(getResources().getString(R.string.text_add_to_cart));
                            buyButton.setVisibility(View.VISIBLE);

                            // The shared image list is emptied here and refilled from the item
                            // below, before setupImageSlider notifies the adapters.
                            imageUrls.clear();
                            if (response.body().getStore().has("name")) {
                                titleText.setText("Item details");
                            }

                            // itemName and detailText are what the view-detail button passes to
                            // the next screen.
                            itemName = item.getName().toString();

                            imageUrls.addAll(item.getImageUrl());
                            // The description block appears when either the English or the
                            // alternate details are non-empty.
                            if (!TextUtils.isEmpty(item.getDetails())
                                    || !TextUtils.isEmpty(item.getDetailsSo())) {
                                descriptionInfoLayout.setVisibility(View.VISIBLE);
                                infoLayout.setVisibility(View.VISIBLE);
                                detailsText.setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(item.getDetails())) {
                                    // Each run of tags, including whitespace between adjacent
                                    // tags, becomes one space, and "&nbsp;" becomes a space. For
                                    // example, "<p>A</p> <p>B</p>" becomes " A B ". Other entities
                                    // are left as they are. English details take precedence over
                                    // the alternate-language details.
                                    detailsText.setText(
                                            item.getDetails()
                                                    .replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ")
                                                    .replace("&nbsp;", " ")
                                    );
                                } else if (!TextUtils.isEmpty(item.getDetailsSo())) {
                                    detailsText.setText(
                                            item.getDetailsSo()
                                                    .replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ")
                                                    .replace("&nbsp;", " ")
                                    );
                                }
                            }
                            AppLogger.logDebug("item_idx1", new Gson().toJson(response.body()));
                            // Variations are copied into the cleared list; nothing else in this
                            // screen reads them.
                            for (Item item1 : response.body().getVariations()) {
                                variations.add(item1);
                            }
                            detailText = item.getName();

                            priceLayout.setVisibility(View.VISIBLE);

                            // The SKU row becomes visible only for a non-empty SKU, but its text
                            // is set either way.
                            if (!item.getSku().isEmpty()) {
                                productSkuLayout.setVisibility(View.VISIBLE);
                            }

                            skuText.setText("Product Code:" + item.getSku());

                            // A discount is shown only when the price without offer is higher. For
                            // example, 80 without offer and 60 now gives (80 − 60) / 80 × 100 = 25
                            // percent, with 80 struck through.
                            if (item.getItemPriceWithoutOffer() > item.getPrice()) {
                                oldPriceText.setVisibility(View.VISIBLE);

                                double percentage = ((item.getItemPriceWithoutOffer() - item.getPrice()) /
                                        item.getItemPriceWithoutOffer()) * 100;

                                oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                if (fromNotification) {
                                    newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                    oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                                } else {
                                    newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                    oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                                }


                                percentageText.setText(AppUtils.formatTwoDecimalsFloor( (float) percentage) + "% " + getResources().getString(R.string.text_off));
                            } else {
                                if (fromNotification) {
                                    newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                } else {
                                    newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                }
                                oldPriceText.setVisibility(View.GONE);
                                percentageText.setVisibility(View.GONE);
                            }

                            itemNameText.setText(item.getName());

                            Log.d("4564645", "" + item.getName());

                            Log.d("4564645", "" + item.getSpecifications());

                            // A null or empty status leaves statusText as the layout has it.
                            if (item.getStatus() == null || item.getStatus().isEmpty()) {

                            } else {
                                statusText.setText(item.getStatus());
                                statusText.setVisibility(View.VISIBLE);
                            }

                            // This runs after imageUrls has been refilled, so a first call builds
                            // the adapters over the new images.
                            setupImageSlider();

                            // Any exception while copying colors or sizes is swallowed, so the
                            // rest of the screen still fills.
                            try {
                                if (item.getColors() != null && item.getColors().size() != 0) {
                                    colors.addAll(item.getColors());
                                    setupColorsRecycler();
                                }

                                if (item.getSizes() != null && item.getSizes().size() != 0) {
                                    sizes.addAll(item.getSizes());
                                    setupSizesRecycler();
                                }
                            } catch (Exception e) {

                            }

                            // setupSpecifications assigns specifications itself only when the list
                            // is non-empty. The following assignment points the field at the
                            // loaded list in the empty case too. requiredCount then keeps its
                            // earlier value (0 on a first load), so the buy listener is attached
                            // only if that value is 0.
                            setupSpecifications();

                            specifications = item.getSpecifications();

                            // Store the store's details
                            loadStoreInfo();
                            showReviewStats();
                            // This attaches the buy listener when the rules pass. For items with
                            // specifications it runs a second time, after the run inside
                            // setupSpecifications, on the same list.
                            updateTotalPrice();

                            if (store.isIs_genuine_products()) {
                                genuineProductsText.setVisibility(View.VISIBLE);
                            }
                            if (store.isIs_brand_certified_seller()) {
                                brandCertifiedText.setVisibility(View.VISIBLE);

                            }
                            AppUtils.dismissProgressDialog();

                        } else {
                            // Non-package items hide the package list and ask for similar products
                            // by name. That callback runs later, independently of the filling
                            // below.
                            packageItemsRecycler.setVisibility(View.GONE);

                            loadSimilarProducts(item.getName());

                            // From here the branch repeats the package branch's steps in the same
                            // order, so the same ordering rules hold.
                            reviews = item.getReview();
                            storeJson = response.body().getStore();
                            productJson = response.body().getProduct();


                            totalRatesText.setText(String.valueOf(item.getItem_rate_count()));
                            ratingsText.setText(item.getItem_rate_count() + " " + getResources().getString(R.string.text_rating));
                            if (item.isIs_drop_shipping()) {
                                dropShippedText.setVisibility(View.VISIBLE);
                                dropShippingDaysText.setVisibility(View.VISIBLE);

                                dropShippedText.setText("Shipped from aboard");
                                dropShippingDaysText.setText(String.valueOf(item.getDrop_shipping_days() + " days"));
                            }
                            if (!response.body().getCity().isEmpty()) {
                                cityNameText.setText(response.body().getCity());
                                cityNameLayout.setVisibility(View.VISIBLE);
                            }
                            if (!response.body().getReturn_policy().isEmpty()) {
                                returnPolicy = response.body().getReturn_policy();
                                returnPolicyLayout.setVisibility(View.VISIBLE);
                            }

                            buyButton.setText(getResources().getString(R.string.text_add_to_cart));
                            buyButton.setVisibility(View.VISIBLE);

                            // As above, the shared image list is refilled before setupImageSlider
                            // runs.
                            imageUrls.clear();
                            if (response.body().getStore().has("name")) {
                                titleText.setText("Item details");
                            }
                            itemName = item.getName().toString();

                            imageUrls.addAll(item.getImageUrl());
                            if (!TextUtils.isEmpty(item.getDetails())
                                    || !TextUtils.isEmpty(item.getDetailsSo())) {
                                descriptionInfoLayout.setVisibility(View.VISIBLE);
                                infoLayout.setVisibility(View.VISIBLE);
                                detailsText.setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(item.getDetails())) {
                                    detailsText.setText(
                                            item.getDetails()
                                                    .replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ")
                                                    .replace("&nbsp;", " ")
                                    );
                                } else if (!TextUtils.isEmpty(item.getDetailsSo())) {
                                    detailsText.setText(
                                            item.getDetailsSo()
                                                    .replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ")
                                                    .replace("&nbsp;", " ")
                                    );
                                }
                            }
                            AppLogger.logDebug("item_idx1", new Gson().toJson(response.body()));
                            for (Item item1 : response.body().getVariations()) {
                                variations.add(item1);
                            }
                            detailText = item.getName();

                            Log.d("564564", item.getName());
                            Log.d("564564", item.getSku());

                            priceLayout.setVisibility(View.VISIBLE);

                            if (!item.getSku().isEmpty()) {
                                productSkuLayout.setVisibility(View.VISIBLE);
                            }

                            skuText.setText("Product Code:" + item.getSku());

                            if (item.getItemPriceWithoutOffer() > item.getPrice()) {
                                oldPriceText.setVisibility(View.VISIBLE);

                                double percentage = ((item.getItemPriceWithoutOffer() - item.getPrice()) /
                                        item.getItemPriceWithoutOffer()) * 100;

                                oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                if (fromNotification) {
                                    newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                    oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                                } else {
                                    newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                    oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                                }


                                percentageText.setText(AppUtils.formatTwoDecimalsFloor( (float) percentage) + "% " + getResources().getString(R.string.text_off));
                            } else {
                                if (fromNotification) {
                                    newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                } else {
                                    newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                }
                                oldPriceText.setVisibility(View.GONE);
                                percentageText.setVisibility(View.GONE);
                            }

                            itemNameText.setText(item.getName());


                            Log.d("4564645", "" + item.getName());

                            Log.d("4564645", "" + item.getSpecifications());

                            if (item.getStatus() == null || item.getStatus().isEmpty()) {

                            } else {
                                statusText.setText(item.getStatus());
                                statusText.setVisibility(View.VISIBLE);
                            }

                            setupImageSlider();

                            try {
                                if (item.getColors() != null && item.getColors().size() != 0) {
                                    colors.addAll(item.getColors());
                                    setupColorsRecycler();
                                }

                                if (item.getSizes() != null && item.getSizes().size() != 0) {
                                    sizes.addAll(item.getSizes());
                                    setupSizesRecycler();
                                }
                            } catch (Exception e) {

                            }

                            // The same order as the package branch: specifications, then the store
                            // info that the flag checks read, then the rating stats, then the
                            // total.
                            setupSpecifications();

                            specifications = item.getSpecifications();

                            // Store the store's details
                            loadStoreInfo();
                            showReviewStats();
                            updateTotalPrice();

                            if (store.isIs_genuine_products()) {
                                genuineProductsText.setVisibility(View.VISIBLE);
                            }
                            if (store.isIs_brand_certified_seller()) {
                                brandCertifiedText.setVisibility(View.VISIBLE);

                            }
                            AppUtils.dismissProgressDialog();

                        }

                    } else {
                        // success false or a null item gives the same empty layout as a network
                        // failure.
                        AppLogger.logDebug("bbbbbbbbbbbbbb", "1");
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        buyButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        AppUtils.dismissProgressDialog();


                    }
                } else {
                    // A non-2xx status logs the body and shows the empty layout.
                    AppLogger.logError("item_detail :-not success" + new Gson().toJson(response.body()));

                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    AppUtils.dismissProgressDialog();

                }
            }
        });


    }

    private void setupSimilarProducts() {

        similarProductsLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        similarProductsRecycler.setLayoutManager(layoutManager);

        // The adapter reads cartManager's product list directly, and clicks index into that same
        // list.
        similarProductsAdapter = new SimilarItemsAdapter2(this, cartManager.getProductItems()) {
            @Override
            public void onItemClick(View v, int position) {
                // Only products with at least one unit in stock react to a tap. The activity
                // finishes and restarts from its own intent with "itemId" replaced, so other
                // extras such as "isItemNotification" carry over. The zero transitions suppress
                // the animation.
                if (cartManager.getProductItems().get(position).getTotal_quantity() >= 1) {
                    finish();
                    overridePendingTransition(0, 0);
                    getIntent().putExtra("itemId", cartManager.getProductItems().get(position).getId());
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
            }
        };
        // The adapter is wrapped twice: the alpha animation inside the scale animation, and the
        // outer wrapper is attached.
        AlphaInAnimationAdapter wrapperConfig = new AlphaInAnimationAdapter(similarProductsAdapter);
        ScaleInAnimationAdapter animatedAdapter = new ScaleInAnimationAdapter(wrapperConfig);

        similarProductsRecycler.setAdapter(animatedAdapter);

    }

    private void setupColorsRecycler() {
        // The section is revealed only for a non-empty list. It is not hidden again when the list
        // is empty.
        if (colors.size() > 0) {
            colorsLayout.setVisibility(View.VISIBLE);
            variationsRecycler.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        variationsRecycler.setLayoutManager(layoutManager);

        variationsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the shared colors list, the same one loadItemDetail clears and fills.
        colorsAdapter=new ColorAdapter(colors,ItemDetailActivitynew.this);
        variationsRecycler.setAdapter(colorsAdapter);

    }

    private void setupPackageDetailsRecycler() {
        // The adapter is built once over detailAttributes; later calls only notify it, so the list
        // must be changed in place.
        if(detailsAdapter == null) {
            AppLogger.logDebug(" item_idx",new Gson().toJson(detailAttributes));
            detailsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            detailsAdapter = new AttributeAdapter(detailAttributes, getApplicationContext(), 1) {
                @Override
                public void onItemClick(View v, int position) {

                }
            };
            detailsRecycler.setAdapter(detailsAdapter);

        }
        else {
            detailsAdapter.notifyDataSetChanged();
        }
    }

    private void setupSizesRecycler() {

        // As with colors, the section is only ever revealed here, and the adapter gets the shared
        // sizes list.
        if (sizes.size() > 0) {
            sizeLayout.setVisibility(View.VISIBLE);
            sizesRecycler.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        sizesRecycler.setLayoutManager(layoutManager);

        sizesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        sizesAdapter =new SizesAdapter(sizes,ItemDetailActivitynew.this);
        sizesRecycler.setAdapter(sizesAdapter);

    }

    private void setupImageSlider() {
        Log.d("56456454", "++++++++++++++++");
        // On later loads only imageSliderAdapter is notified. The dots array, imageCount and the
        // thumbnail and banner adapters keep what the first build set up.
        if (imageSliderAdapter != null) {
            imageSliderAdapter.notifyDataSetChanged();
        } else {
            imageSliderAdapter = new ImageSliderAdapter(this, imageUrls);
            imagesAdapter = new ItemImageAdapter(this, imageUrls);
            // The auto-scrolling pager and the plain imageSlider get separate adapters;
            // setupBanner fills the second one.
            bannerPager.setAdapter(imageSliderAdapter);
            // One dot per image, sized from imageUrls at this point; updateDots relies on this
            // length.
            dots = new TextView[imageUrls.size()];
            updateDots(0, dots);
            setupBanner("", imageUrls);
            imagesRecycler.setAdapter(imagesAdapter);
            imageCount = imageUrls.size();
            // Page changes on imageSlider, not on bannerPager, move the highlighted dot.
            imageSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int value) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("sss9", "55");
                    updateDots(position, dots);
                }
            });

        }
    }

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            // fromNotification is read right after the load is queued. Retrofit delivers the
            // callback later on the main thread, so the flag is set by the time the response is
            // handled.
            loadItemDetail(getIntent().getStringExtra("itemId"));
            fromNotification = getIntent().getBooleanExtra("isItemNotification", false);
        }
    }

    private void setupSpecifications() {
        // With no specifications the section stays hidden and requiredCount is not recounted.
        if (item.getSpecifications().size() != 0) {
            specificationLayout.setVisibility(View.VISIBLE);
            specifications = item.getSpecifications();

            // Show initial price for the item
            updatePriceDisplay(item.getPrice());

            // Count required specifications
            countRequiredSpecifications();
            // Update total price based on quantity and initial specifications
            updateTotalPrice();

            // Set up the adapter for displaying specifications
            specificationAdapter = new SpecificationAdapter7(this, (ArrayList<Specifications>) specifications);
            specificationsRecycler.setLayoutManager(new LinearLayoutManager(this));
            specificationsRecycler.setNestedScrollingEnabled(false); // Disable nested scrolling
            specificationsRecycler.setAdapter(specificationAdapter); // Attach the adapter
        }
    }

    /**
     * onCreate later gives viewDetailButton and the three tabs their own listeners, which replace
     * these. The details layout and the return policy views keep this activity as their listener.
     * The buy button is not set here; updateTotalPrice attaches it.
     */
    protected void bindClickListeners() {
        viewDetailButton.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        reviewTab.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        descriptionTab.setOnClickListener(this);
        returnPolicyText.setOnClickListener(this);
        returnPolicyLayout.setOnClickListener(this);
    }

    public void setItem(Item item) {
        this.item = item;
    }

    /** Opens all of the item's ratings and reviews (the reviews list's "Read N Reviews"). */
    public void openReviews() {
        // This needs a loaded item. It passes the full rating list, the text-only review list, the
        // rate count and the name.
        Intent intent = new Intent(this, ReviewRatingActivity.class);
        intent.putParcelableArrayListExtra("rating", reviews);
        intent.putParcelableArrayListExtra("reviews", reviewList);
        intent.putExtra("rateCount", item.getItem_rate_count());
        intent.putExtra("name", item.getName());
        startActivity(intent);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Losing connectivity shows the base confirm dialog, and regaining it dismisses that
        // dialog; onLocationProvidersChanged does the same for GPS.
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Clears the current cart and adds the selected item to the cart.
     */
    protected void clearCartThenAdd() {
        AppUtils.showProgressDialogDefault(this, false);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The clear request is the cart token body plus the current cart id. A JSONException from
        // put skips the request and leaves the progress dialog showing.
        final JSONObject jsonObject = createCartTokenJson();
        Log.d("clearCart222", "" + new Gson().toJson(jsonObject));
        try {
            jsonObject.put("cart_id", cartManager.getCartId());
            Call<IsSuccessResponse> call = apiService.clearCart(preferences.getSessionToken(), ApiClient.makeJsonRequestBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {

                    AppLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                    // A failure only dismisses the dialog. isAddingToCart has not been raised yet
                    // on this path, so buy taps stay open.
                    AppUtils.dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.dismissProgressDialog();
                    if (apiResponseHandler.isSuccessResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            // The local cart is cleared only after the server confirms the clear.
                            // The badge is then updated and the pending item submitted, in that
                            // order. The progress dialog is dismissed whether or not the response
                            // passes validation.
                            cartManager.clearCart();
                            updateCartCount();
                            submitCartItem();
                        } else {
                            AppUtils.showErrorByCode(response.body().getErrorCode(), ItemDetailActivitynew.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLogger.logException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Attaches the banner adapter to the image slider and picks the list of displayed images.
     */
    public void setupBanner(String sortby, ArrayList<String> bannerImage) {
        bannerAdapter = new ImagePagerAdapter(this, bannerImage, "");
        imageSlider.setAdapter(bannerAdapter);
        // setupImageSlider passes an empty sortby, which makes displayedImages the shared
        // imageUrls list itself.
        if (sortby.isEmpty()) {
            displayedImages = imageUrls;
        } else {
            displayedImages = bannerImage;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles click events for UI elements in the item detail screen.
     * Routes logic based on the view's ID (buy button, cart icon,
     * sharing and return policy).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar cart icon opens the cart only with location on, a non-empty address and
            // known coordinates; with location off it shows the confirm dialog.
            case R.id.ivToolbarRightIcon3:
                if (!AppUtils.isLocationEnabled(this)) {
                    showConfirmDialog();
                } else {
                    if (!android.text.TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress())) {
                        if (LocationManager2.getInstance().getLatLng() != null) {
                            openCartClearingTop();
                        }
                    }
                }
                break;
            case R.id.btnBuy:
                // There are three buy cases. With no cart store, or when the cart is not from
                // another store or HomeActivity.isSupermarket is true, the item is submitted
                // unless a submission is already running. Otherwise the other-store warning opens
                // and nothing is submitted until the user confirms.
                if (TextUtils.isEmpty(cartManager.getCartStoreId())) {
                    if (isAddingToCart) {
                        break;
                    }
                } else if (!preferences.hasCartFromOtherStore() || HomeActivity.isSupermarket) {
                    if (isAddingToCart) {
                        break;
                    }
                } else {
                    showReturnPolicy = false;
                    showReturnPolicyDialog();
                    break;
                }
                submitCartItem();
                break;
            // Both the policy text and its row open the dialog in return policy mode, which never
            // touches the cart.
            case R.id.tvReturnPolicy:
            case R.id.llReturnPolicy:
                showReturnPolicy = true;
                showReturnPolicyDialog();
                break;
            case R.id.tvShare:
                Toast.makeText(this, getResources().getString(R.string.text_shared), Toast.LENGTH_SHORT).show();
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_detail);

        // The cart icon gets this activity as its listener, so its taps reach onClick.
        initToolbar();
        setRightIcon3(R.drawable.wite_cart, this);
        // Views are bound before any listener is set or any list is used.
        bindViews();
        bindClickListeners();
        updateCartCount();


        products = new ArrayList<>();
        // All lists and JSON holders are created before readIntentExtras queues the load, whose
        // callback clears and fills them.
        imageUrls = new ArrayList<>();
        colors = new ArrayList<>();
        sizes = new ArrayList<>();
        displayedImages = new ArrayList<>();
        variations = new ArrayList<>();
        itemAttributes = new ArrayList<>();
        detailAttributes = new ArrayList<>();
        reviewList = new ArrayList<>();
        storeJson = new JsonObject();
        pendingJson = new JsonObject();
        productJson = new JsonObject();
        readIntentExtras();

        // This runs while detailAttributes is still empty, so the details adapter starts with no
        // rows.
        setupPackageDetailsRecycler();

        // Guests never see the rate button.
        if (!isUserLoggedIn()) {
            giveRateButton.setVisibility(View.GONE);
        }

        // The badge count is stored as a string. An empty value or "0" leaves the badge as it is,
        // and any other value must parse as an integer. onStart and onRestart repeat this check.
        if (!preferences.getCartCount().equals("") && Integer.parseInt(preferences.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(preferences.getCartCount()));
        }
        viewDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemDetailActivitynew.this, ViewProductDetailActivity.class);
                intent.putExtra("productName", itemName);
                intent.putExtra("detail", detailText);
                intent.putParcelableArrayListExtra("itemAttributes", itemAttributes);
                startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem();
            }
        });

        giveRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings can be given only after the item has loaded.
                if (item != null)
                    showRatingDialog();
            }
        });

        // The three tabs switch between infoLayout, shippingLayout and authorisedSellerLayout.
        // Each highlights its own label in the logo color and greys the other two.
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.VISIBLE);
                authorisedSellerLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.GONE);

                infoTab.setTextColor(getResources().getColor(R.color.color_logo));
                descriptionTab.setTextColor(getResources().getColor(R.color.gray_color));
                reviewTab.setTextColor(getResources().getColor(R.color.gray_color));
            }
        });
        descriptionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoTab.setTextColor(getResources().getColor(R.color.gray_color));
                reviewTab.setTextColor(getResources().getColor(R.color.gray_color));
                descriptionTab.setTextColor(getResources().getColor(R.color.color_logo));

                authorisedSellerLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.VISIBLE);
            }
        });
        reviewTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoTab.setTextColor(getResources().getColor(R.color.gray_color));
                descriptionTab.setTextColor(getResources().getColor(R.color.gray_color));
                reviewTab.setTextColor(getResources().getColor(R.color.color_logo));

                infoLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.GONE);
                authorisedSellerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        // The shimmer is paused in the background and restarted in onResume. The null check guards
        // against shimmerView not being bound yet.
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!preferences.getCartCount().equals("") && Integer.parseInt(preferences.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(preferences.getCartCount()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shimmerView != null) {
            shimmerView.startShimmer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!preferences.getCartCount().equals("") && Integer.parseInt(preferences.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(preferences.getCartCount()));
        }
    }

    /**
     * Initializes UI components by finding their IDs in the layout.
     */
    protected void bindViews() {

        specificationsRecycler = (RecyclerView) findViewById(R.id.rcvSpecificationItemEcom);
        packageItemsRecycler = findViewById(R.id.rcv_package_items);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // Package contents use a vertical list; similar products, colors, sizes and thumbnails use
        // horizontal ones.
        packageItemsRecycler.setLayoutManager(layoutManager1);
        similarProductsRecycler = findViewById(R.id.rcvSimilarProducts);
        variationsRecycler = findViewById(R.id.rcvVariations);
        sizesRecycler = findViewById(R.id.rcvsize);
        reviewsRecycler = findViewById(R.id.rcvReviews);

        buyButton = findViewById(R.id.btnBuy);
        cartIcon = findViewById(R.id.ivToolbarRightIcon3);
        // The toolbar starts as "Detail"; loadItemDetail changes it when the store JSON has a
        // name.
        setTitleText("Detail");
        itemNameText = findViewById(R.id.tvItemName);
        packageTitleText = findViewById(R.id.titlep);
        skuText = findViewById(R.id.productsku);
        statusText = findViewById(R.id.tvItemStatus);
        sizeLayout = findViewById(R.id.layout_size);
        variationsLabel = findViewById(R.id.tvVariations);
        detailsRecycler = findViewById(R.id.rcvDetails);
        detailsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        oldPriceText = findViewById(R.id.tvOldPrice);
        newPriceText = findViewById(R.id.tvNewPrice);
        percentageText = findViewById(R.id.tvPercentage);
        similarProductsTitle = findViewById(R.id.tvSimilarProducts);
        authorizedSellerText = findViewById(R.id.tvAuthorizedSeller);
        sellerNameText = findViewById(R.id.tvSellerName);
        viewDetailButton = findViewById(R.id.tvViewDetail);
        shareButton = findViewById(R.id.tvShare);
        genuineProductsText = findViewById(R.id.tvGenuineProducts);
        brandCertifiedText = findViewById(R.id.tvBrandCertifiedSeller);
        dropShippingDaysText = findViewById(R.id.tvdrop_shipping_days);
        dropShippedText = findViewById(R.id.tvis_drop_shipping);
        giveRateButton = findViewById(R.id.tvGiveRate);
        detailsLayout = findViewById(R.id.lydetails);
        highlightsText = findViewById(R.id.tvProductHihlights);
        detailsText = findViewById(R.id.simpleWebView);
        bannerPager = findViewById(R.id.vwPagerImages);
        dotsContainer = findViewById(R.id.llDots);
        ratingReviewsLayout = findViewById(R.id.llRatingReviews);
        productSkuLayout = findViewById(R.id.llproductsku);
        colorsLayout=findViewById(R.id.layout_Colors);
        dotsLayout = findViewById(R.id.ll_dots);
        specificationLayout = findViewById(R.id.llSpecification);
        similarProductsLayout = findViewById(R.id.llSimilarProducts);
        priceLayout = findViewById(R.id.llItemPrice);
        bodyLayout = findViewById(R.id.bady);
        warrantyLayout = findViewById(R.id.llWarranty);
        // The warranty block is hidden here and not shown again in this screen.
        warrantyLayout.setVisibility(View.GONE);
        ratingBar = findViewById(R.id.ratingBar);
        fiveStarBar = findViewById(R.id.bar5Star);
        fourStarBar = findViewById(R.id.bar4Star);
        threeStarBar = findViewById(R.id.bar3Star);
        twoStarBar = findViewById(R.id.bar2Star);
        oneStarBar = findViewById(R.id.bar1Star);
        reviewAverageText = findViewById(R.id.tvReviewAverage);
        fiveStarCountText = findViewById(R.id.tv5StarCount);
        fourStarCountText = findViewById(R.id.tv4StarCount);
        threeStarCountText = findViewById(R.id.tv3StarCount);
        twoStarCountText = findViewById(R.id.tv2StarCount);
        oneStarCountText = findViewById(R.id.tv1StarCount);
        infoTab = findViewById(R.id.tvInfo);
        descriptionTab = findViewById(R.id.tvdescrip);
        reviewTab = findViewById(R.id.tvreview);
        reviewAndRatingText = findViewById(R.id.tvReviewandRating);
        totalRatesText = findViewById(R.id.tvTotalRates);
        ratingsText = findViewById(R.id.tvRatings);
        cityNameText = findViewById(R.id.tvCityName);
        returnPolicyText = findViewById(R.id.tvReturnPolicy);
        imageSlider = (ViewPager) findViewById(R.id.image_slider);
        imagesRecycler = findViewById(R.id.rcvimages);
        infoLayout = findViewById(R.id.info_layout);
        authorisedSellerLayout = findViewById(R.id.authorised_seller_layout);
        shippingLayout = findViewById(R.id.shipping_layout);
        shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view);
        mainLayout = (LinearLayout) findViewById(R.id.llMain);
        emptyLayout = (LinearLayout) findViewById(R.id.llEmpty);
        cityNameLayout = findViewById(R.id.llCityName);
        descriptionInfoLayout = findViewById(R.id.llDescInfo);
        returnPolicyLayout = findViewById(R.id.llReturnPolicy);
        // The shimmer stays until loadItemDetail's callback stops and hides it.
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        imagesRecycler.setLayoutManager(layoutManager);


    }

    /**
     * Update total price as per selected specifications and quantity
     */
    public void updateTotalPrice() {
        // Start with the item's base price
        double totalPrice = item.getPrice();

        // Initialize a variable to count specifications that meet the criteria
        int satisfiedCount = 0;

        // Iterate through all specifications for the current item
        for (Specifications specification : specifications) {

            // Loop through each sub-item in the current specification
            for (SpecificationSubItem subItem : specification.getList()) {
                // If the sub-item is selected by default, add its price to the total
                if (subItem.isIsDefaultSelected()) {
                    // Options of non-required specifications still add their price. For example, a
                    // base price of 10 plus a selected option at 2 gives 12, and quantity 1 makes
                    // the total 12.
                    totalPrice += subItem.getPrice();
                }
            }

            // Check if the specification is required and meets the criteria
            if (specification.isRequired() && specification.getSelectedCount() >= specification.getRange() &&
                    (specification.getMaxRange() == 0 || specification.getSelectedCount() <= specification.getMaxRange()) &&
                    specification.getSelectedCount() != 0) {
                // A required specification counts as satisfied when its selected count is
                // non-zero, at least range, and at most maxRange, where a maxRange of 0 means no
                // upper limit. For example, range 1, maxRange 0 and one selected option pass; if
                // requiredCount is 1, the buy listener is attached.
                satisfiedCount++; // Count the specification as satisfied
            }
        }

        // Check if the number of satisfied specifications matches the required count
        if (satisfiedCount == requiredCount) {
            // Attach the click listener to the "buyButton" when all specifications are valid
            buyButton.setOnClickListener(ItemDetailActivitynew.this);
        } else {
            // Set the click listener to null if specifications do not meet criteria
            buyButton.setOnClickListener(null);
        }

        // Calculate the final total price by multiplying with the quantity
        this.totalPrice = totalPrice * quantity;

        // Update the UI to display the updated total price
        updatePriceDisplay(this.totalPrice);
    }


    // Method to handle selection of a specification option.
    public void selectSpecificationOption(int specIndex, int optionIndex, int limit) {
        // Get the list of sub-items for the specified specification.
        List<SpecificationSubItem> subItems = specifications.get(specIndex).getList();

        // Deselect all options in the list.
        for (SpecificationSubItem subItem : subItems) {
            // Every flag in this specification is cleared first, so exactly one option ends up
            // selected. This matches the count of 1 set next, which submitCartItem and
            // updateTotalPrice both rely on.
            subItem.setIsDefaultSelected(false);
        }

        // Select the option at the given index for this specification.
        subItems.get(optionIndex).setIsDefaultSelected(true);

        // Since only one option can be selected, set selectedCount to 1.
        specifications.get(specIndex).setSelectedCount(1);

        // Notify adapter to update the view for the changed specification.
        specificationAdapter.notifyItemRangeChanged(specIndex, specificationAdapter.getItemCount());

        // Update the total price based on the selected specifications.
        updateTotalPrice();
    }
}
