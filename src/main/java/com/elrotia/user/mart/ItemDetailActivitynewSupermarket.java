/*
 * Shows one supermarket item and lets the user put it in the cart. onCreate binds the views,
 * creates the shared lists and reads the item id from the intent. loadItemDetail then fetches the
 * item and fills price, stock, seller, images, colors, sizes, option groups and installment plans
 * from the reply. Quantity and option state feed updateTotalPrice, which reprices and attaches or
 * detaches the add-to-cart listener depending on whether every required option group is satisfied.
 * A tap on add-to-cart posts the item, or first clears a cart held for another store, and the
 * addingToCart flag blocks a second add until the request chain ends.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.elrotia.user.mart.models.datamodels.packageItemName;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsDetailResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.similarProductsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.AttributeAdapter;
import app.adapters.ColorAdapter;
import app.adapters.ImageSliderAdapter;
import app.adapters.ItemImageAdapter;
import app.adapters.LimitsAdapter;
import app.adapters.PackageAdapter;
import app.adapters.SimilarItemsAdapter2;
import app.adapters.SizesAdapter;
import app.adapters.SpecificationAdapter4;
import app.model.ColorItem;
import app.model.LocationManager2;
import ui.dialog.CustomAlertDialog;
import network.ApiClient;
import adapters.ImagePagerAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;

/**
 * Fields are written both by setup code and by Retrofit callbacks, which run on the main thread on
 * Android, so click handlers and callbacks share this state without locking. currentItem and
 * specifications stay null until the detail reply has been handled, and updateTotalPrice and
 * buildAndAddToCart read both, so they depend on that reply coming first.
 */
public class ItemDetailActivitynewSupermarket extends BaseMartActivity {
    private RecyclerView specificationRecycler;
    private RecyclerView packageRecycler;
    private RecyclerView similarProductsRecycler;
    private RecyclerView variationsRecycler;
    private RecyclerView sizesRecycler;
    private RecyclerView reviewsRecycler;

    private RecyclerView imagesRecycler;

    private MyFontTextView oneStarCountText;
    private MyFontTextView fiveStarCountText;
    private MyFontTextView fourStarCountText;

    private MyFontTextView twoStarCountText;

    private MyFontTextView threeStarCountText;

    private TextView totalRatesText;
    private TextView ratingsText;
    private MyFontTextView cityNameText;
    private MyFontTextView reviewAverageText;

    private MyFontTextView returnPolicyText;
    /**
     * Sizes of the item, appended from the detail reply by loadItemDetail and handed to
     * setupSizeList.
     */
    private ArrayList<ColorItem> sizeList;
    /**
     * Price for the chosen quantity: the unit price plus the price of every default-selected
     * option, multiplied by quantity. updateTotalPrice rebuilds it from scratch on each call
     * instead of adjusting it step by step.
     */
    private double totalPrice = 0.0;
    /**
     * Number of required option groups, counted by initSelectedSpecs. updateTotalPrice compares
     * its own tally of satisfied required groups against this value. Each initSelectedSpecs call
     * adds to it without resetting it first, so the count is right only if that method runs once
     * per loaded item.
     */
    private int requiredSpecCount = 0;
    /**
     * Option groups of the loaded item, each holding sub-items flagged as default-selected.
     * updateTotalPrice and buildAndAddToCart both loop over it, so it must be assigned before
     * either runs; loadItemDetail assigns it right after setupSpecifications for that reason.
     */
    private List<Specifications> specifications;
    private int size = 0;
    /**
     * itemId comes from the launching intent and is handed to the option adapter; detail holds the
     * item name and goes to the product detail screen together with productName.
     */
    private String itemId = "", detail = "";
    /**
     * Units of this item the user wants; starts at 1, decreaseQuantity never takes it below 1, and
     * increaseQuantity sets no upper bound.
     */
    private int quantity = 1;
    LinearLayout bodyLayout;
    MyFontTextView itemStatusText;
    TextView descriptionTab;
    MyAppTitleFontTextView itemNameText, productCodeText;
    private RatingBar ratingBar;
    JsonObject storeInfo, extraInfo, product;

    private ImageView sellerImage;
    private TextView descriptionWebText, sellerNameText, authorizedSellerText, aboutSellerTab, aboutSellerText, inStockText, productHighlightsText;
    TextView oldPriceText, genuineProductsText, brandCertifiedText, dropShippingText, dropShippingDaysText;

    private TextView reviewAndRatingTab;
    private ImageView stockImage;
    TextView percentageText;
    TextView newPriceText;
    TextView viewDetailText;
    ImageView shareButton;
    private LinearLayout itemPriceLayout, ratingReviewsLayout, detailsLayout, similarProductsLayout, specificationLayout;
    LinearLayout productSkuLayout;
    private TextView similarProductsLabel;
    LinearLayout cityLayout;
    private LinearLayout dotsLayout;
    MyFontTextView variationsLabel;
    MyAppTitleFontTextView packageTitleText;
    private LinearLayout dotsContainer;
    private ArrayList<ItemAttributes> itemAttributes, attributeList;
    private ArrayList<Item> relatedItems;
    private ArrayList<Reviews> reviewItems;
    private ArrayList<ReviewandRatings> reviewList;
    View aboutSellerView;
    /**
     * Image URLs of the loaded item. The slider adapters are built over this same list object, so
     * loadItemDetail clears and refills it in place before setupImageSlider instead of assigning a
     * new list.
     */
    private ArrayList<String> imageUrls;
    ArrayList<String> displayedImages;
    private ProgressBar star5Bar, star4Bar, star3Bar, star2Bar, star1Bar;
    LinearLayout emptyLayout;
    LinearLayout mainLayout;
    LinearLayout shippingLayout, returnPolicyLayout, paymentsLayout, infoLayout, authorisedSellerLayout;
    TextView infoTab;
    TextView shippingTab;
    TextView authorisedSellerTab;
    private ShimmerFrameLayout shimmerView;

    ViewPager imageSlider;

    private ColorAdapter colorAdapter;
    LinearLayout colorsLayout;
    /**
     * One bullet view per image, sized once when the slider is first set up; setupDots recreates
     * the views in it on each page change.
     */
    private TextView[] dots;
    private ImageSliderAdapter imageSliderAdapter;
    private ItemImageAdapter itemImageAdapter;
    private AutoScrollViewPager autoScrollPager;
    private int selectedImageIndex = -1;
    private int sliderPosition = 0;
    private int imageCount;
    private SpecificationAdapter4 specificationAdapter;
    private SizesAdapter sizeAdapter;
    ImagePagerAdapter imagePagerAdapter;
    TextView increaseButton;
    TextView decreaseButton;
    TextView quantityText;
    /**
     * True from the moment buildAndAddToCart starts until the add request or the cart reload that
     * follows it ends. onClick ignores add-to-cart taps while it is set, so one tap yields one
     * request.
     */
    boolean addingToCart = false;
    LinearLayout descInfoLayout;
    private ImageView toolbarRightIcon;
    /**
     * The item from the last successful detail reply, stored by setItem; null until then, which is
     * why shareProduct checks it.
     */
    private Item currentItem;
    private LinearLayout warrantyLayout;
    private MyFontTextView addToCartButton;
    private String productName;

    /**
     * Colors of the item, appended from the detail reply and shown by setupColorList.
     */
    private ArrayList<ColorItem> colorList;
    /** The cart lines this screen keeps; emptied when the screen is created. */
    private ArrayList<ItemtoAddCart> cartItems;

    private LinearLayout sizeLayout;
    private AttributeAdapter detailsAdapter;
    private RecyclerView detailsRecycler;
    private SimilarItemsAdapter2 similarProductsAdapter;
    private int selectedColorIndex = -1;
    /**
     * Read from the intent's notification extra and consulted when prices are formatted.
     */
    private boolean fromNotification = false;
    /**
     * Picks which of its two messages showOtherStoreDialog shows: the return-policy text when
     * true, the other-store warning when false. onClick sets it before each call, and only the
     * false case lets the dialog's OK button clear the cart and add the item.
     */
    private boolean returnPolicySelected = false;
    private String returnPolicyMessage = "";
    private int slideCounter = 0;

    /**
     * Registers this activity as the listener for the tabs, the detail link, the return-policy
     * views and the add-to-cart button. It must run after bindViews. onCreate later replaces the
     * listeners on viewDetailText and the three tabs with dedicated ones, and updateTotalPrice can
     * remove or restore the add-to-cart listener.
     */
    protected void setClickListeners() {
        viewDetailText.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        authorisedSellerTab.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        shippingTab.setOnClickListener(this);
        returnPolicyText.setOnClickListener(this);
        returnPolicyLayout.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        // The shimmer placeholder animation is stopped while the screen is paused; onResume starts
        // it again.
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The stored cart count is a string that must hold an integer; an empty string is skipped
        // before parsing, and a count of 0 leaves the badge as it is. A stored "3" sets the badge
        // to 3. onStart repeats the same check, so the badge is refreshed on a fresh start and
        // when coming back to this screen.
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
     * Looks up every view of the layout set in onCreate, so it must run after setContentView and
     * before any other code touches these fields. It also sets the layout managers that do not
     * depend on the reply and starts the shimmer placeholder, which loadItemDetail stops once data
     * or an error arrives.
     */
    protected void bindViews() {
        specificationRecycler = findViewById(R.id.rcvSpecificationItemEcom);
        packageRecycler = findViewById(R.id.rcv_package_items);
        packageRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        similarProductsRecycler = findViewById(R.id.rcvSimilarProducts);
        variationsRecycler = findViewById(R.id.rcvVariations);
        sizesRecycler = findViewById(R.id.rcvsize);
        reviewsRecycler = findViewById(R.id.rcvReviews);

        addToCartButton = findViewById(R.id.btnBuy);
        sellerImage = findViewById(R.id.sellerimg);

        aboutSellerView = findViewById(R.id.vabout_seller);
        stockImage = findViewById(R.id.img_stock);
        toolbarRightIcon = findViewById(R.id.ivToolbarRightIcon3);
        aboutSellerText = findViewById(R.id.simpleWebView_aboutseller);
        aboutSellerTab = findViewById(R.id.txtabout_seller);
        inStockText = findViewById(R.id.instock);

        descriptionTab = findViewById(R.id.txtDescription);
        itemNameText = findViewById(R.id.tvItemName);
        packageTitleText = findViewById(R.id.titlep);

        productCodeText = findViewById(R.id.productsku);
        itemStatusText = findViewById(R.id.tvItemStatus);
        sizeLayout = findViewById(R.id.layout_size);
        increaseButton = findViewById(R.id.btnIncrease);
        decreaseButton = findViewById(R.id.btnDecrease);
        quantityText = findViewById(R.id.tvItemQuantity);
        variationsLabel = findViewById(R.id.tvVariations);
        detailsRecycler = findViewById(R.id.rcvDetails);
        detailsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        oldPriceText = findViewById(R.id.tvOldPrice);
        newPriceText = findViewById(R.id.tvNewPrice);
        percentageText = findViewById(R.id.tvPercentage);
        similarProductsLabel = findViewById(R.id.tvSimilarProducts);
        authorizedSellerText = findViewById(R.id.tvAuthorizedSeller);
        sellerNameText = findViewById(R.id.tvSellerName);
        viewDetailText = findViewById(R.id.tvViewDetail);
        shareButton = findViewById(R.id.tvShare);
        genuineProductsText = findViewById(R.id.tvGenuineProducts);
        brandCertifiedText = findViewById(R.id.tvBrandCertifiedSeller);
        dropShippingDaysText = findViewById(R.id.tvdrop_shipping_days);
        dropShippingText = findViewById(R.id.tvis_drop_shipping);

        detailsLayout = findViewById(R.id.lydetails);
        productHighlightsText = findViewById(R.id.tvProductHihlights);
        descriptionWebText = findViewById(R.id.simpleWebView);
        autoScrollPager = findViewById(R.id.vwPagerImages);
        dotsLayout = findViewById(R.id.llDots);
        ratingReviewsLayout = findViewById(R.id.llRatingReviews);
        productSkuLayout = findViewById(R.id.llproductsku);
        colorsLayout = findViewById(R.id.layout_Colors);
        dotsContainer = findViewById(R.id.ll_dots);
        specificationLayout = findViewById(R.id.llSpecification);
        similarProductsLayout = findViewById(R.id.llSimilarProducts);

        itemPriceLayout = findViewById(R.id.llItemPrice);
        bodyLayout = findViewById(R.id.bady);
        warrantyLayout = findViewById(R.id.llWarranty);
        // The warranty row starts hidden.
        warrantyLayout.setVisibility(View.GONE);
        ratingBar = findViewById(R.id.ratingBar);
        star5Bar = findViewById(R.id.bar5Star);
        star4Bar = findViewById(R.id.bar4Star);
        star3Bar = findViewById(R.id.bar3Star);
        star2Bar = findViewById(R.id.bar2Star);
        star1Bar = findViewById(R.id.bar1Star);
        reviewAverageText = findViewById(R.id.tvReviewAverage);

        fiveStarCountText = findViewById(R.id.tv5StarCount);
        fourStarCountText = findViewById(R.id.tv4StarCount);
        threeStarCountText = findViewById(R.id.tv3StarCount);
        twoStarCountText = findViewById(R.id.tv2StarCount);
        oneStarCountText = findViewById(R.id.tv1StarCount);
        infoTab = findViewById(R.id.tvInfo);
        shippingTab = findViewById(R.id.tvdescrip);
        authorisedSellerTab = findViewById(R.id.tvreview);
        reviewAndRatingTab = findViewById(R.id.tvReviewandRating);

        totalRatesText = findViewById(R.id.tvTotalRates);
        ratingsText = findViewById(R.id.tvRatings);
        cityNameText = findViewById(R.id.tvCityName);
        returnPolicyText = findViewById(R.id.tvReturnPolicy);
        imageSlider = findViewById(R.id.image_slider);
        imagesRecycler = findViewById(R.id.rcvimages);
        infoLayout = findViewById(R.id.info_layout);
        paymentsLayout = findViewById(R.id.layout_payments);
        authorisedSellerLayout = findViewById(R.id.authorised_seller_layout);
        shippingLayout = findViewById(R.id.shipping_layout);
        shimmerView = findViewById(R.id.shimmer_view);
        mainLayout = findViewById(R.id.llMain);
        emptyLayout = findViewById(R.id.llEmpty);
        cityLayout = findViewById(R.id.llCityName);
        descInfoLayout = findViewById(R.id.llDescInfo);
        returnPolicyLayout = findViewById(R.id.llReturnPolicy);
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();

        imagesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // Description tab: recolors the two tab labels and the underline view so the description
        // is marked active, then shows the description text and hides the seller text.
        descriptionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                aboutSellerView.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
                aboutSellerTab.setTextColor(getResources().getColor(R.color.txtabout_seller));
                descriptionTab.setTextColor(getResources().getColor(R.color.txtdescription));
                descriptionWebText.setVisibility(View.VISIBLE);
                aboutSellerText.setVisibility(View.GONE);

            }
        });

        // Seller tab: the mirror of the description tab, and it also hides the package contents
        // list, which the description tab does not show again.
        aboutSellerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                descriptionTab.setTextColor(getResources().getColor(R.color.txtabout_seller));
                aboutSellerView.setBackgroundColor(getResources().getColor(R.color.txtdescription));
                aboutSellerTab.setTextColor(getResources().getColor(R.color.txtdescription));
                descriptionWebText.setVisibility(View.GONE);
                packageRecycler.setVisibility(View.GONE);
                aboutSellerText.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Adds a charge per cart item before showing the amount: amount + per-item charge × the
     * quantity cartManager reports for the whole cart. With amount 36, a charge of 0.5 and a cart
     * quantity of 2 the button shows the add-to-cart text, a tab, the currency and 37. An amount
     * of 0 or less leaves the button text as it was.
     */
    private void updateAddToCartText(Double amount) {
        double qty = cartManager.getCartQuantity();
        if (amount > 0) {
            addToCartButton.setText(getResources().getString(R.string.text_add_to_cart) +
                    "\t" + preferences.getCurrency() + apiResponseHandler.numberFormat.format(amount + (SessionManager.getInstance(this).getPerItemCharge() * qty)));
        }

    }

    private void setQuantityText(int quantity) {
        quantityText.setText(String.valueOf(quantity));
    }


    /**
     * Runs only once an item is loaded. It sends a plain-text share intent through a chooser
     * titled with the share message.
     */
    private void shareProduct() {
        if (currentItem != null) {
            // The shared text is a fixed product address with the item id appended; neither the
            // name nor the price is included.
            String link = "https://shop.example//product_detail/" + currentItem.getId();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.msg_share)));
        }
    }

    /**
     * Shows or hides the similar-products label and list according to the list cartManager holds,
     * and builds the grid adapter only when there is something to show.
     */
    private void updateSimilarVisibility() {
        if (cartManager.getSimilarProducts().isEmpty()) {
            similarProductsLabel.setVisibility(View.GONE);
            similarProductsRecycler.setVisibility(View.GONE);
        } else {
            similarProductsLabel.setVisibility(View.VISIBLE);
            similarProductsRecycler.setVisibility(View.VISIBLE);
            setupSimilarProducts();
        }
    }

    /**
     * Asks the server for items similar to the given name. A valid reply that reports failure or
     * carries no items returns early and leaves the section and the stored list untouched. A
     * network failure is only logged and changes nothing on screen.
     */
    private void loadSimilarProducts(String itemName) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", itemName);
        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }
        // The request body carries only the name; the access token goes as a separate argument.
        ApiClient.getClient().create(ApiInterface.class).get_similirities(preferences.getAccessToken(),
                        ApiClient.makeJsonRequestBody(obj))
                .enqueue(new Callback<similarProductsResponse>() {
                    @Override
                    public void onResponse(Call<similarProductsResponse> call, Response<similarProductsResponse> response) {
                        if (apiResponseHandler.isValidResponse(response)) {
                            if (!response.body().getSuccess() || response.body().getItems() == null || response.body().getItems().isEmpty()) {
                                return;
                            }
                            // A new list built from the reply's items becomes the list the grid
                            // adapter and its click handler read through cartManager.
                            cartManager.setSimilarProducts(new ArrayList<>(response.body().getItems()));
                        } else {
                            AppUtils.removeCustomProgressDialog();
                        }
                        // Reached both for a valid reply with items, which were stored above, and
                        // for an invalid reply. In either case the section's visibility follows
                        // the list held by cartManager.
                        updateSimilarVisibility();
                    }

                    @Override
                    public void onFailure(Call<similarProductsResponse> call, Throwable error) {
                        AppLogger.log("EItemsListError", ApiClient.parseErrorMessage(error.getMessage()));
                    }
                });

    }

    /**
     * Builds a two-column grid over cartManager's similar-product list, wraps the adapter in
     * fade-in and then scale-in animation adapters, and makes the whole section visible.
     */
    private void setupSimilarProducts() {
        similarProductsLayout.setVisibility(View.VISIBLE);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        similarProductsRecycler.setLayoutManager(linearLayoutManager);
        similarProductsAdapter = new SimilarItemsAdapter2(this,
                cartManager.getSimilarProducts()) {
            @Override
            public void onItemClick(View v, int position) {
                // Only items with at least one unit in stock react to taps. The screen reopens
                // itself for the tapped item: it finishes, writes the new id into its own intent
                // and starts that same intent, with transitions switched off so the swap is not
                // animated.
                if (cartManager.getSimilarProducts().get(position).getTotal_quantity() >= 1) {
                    finish();
                    overridePendingTransition(0, 0);
                    getIntent().putExtra("itemId", cartManager.getSimilarProducts().get(position).getId());
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);

                }

            }
        };
        AlphaInAnimationAdapter wrapperConfig =
                new AlphaInAnimationAdapter(similarProductsAdapter);
        ScaleInAnimationAdapter animatedAdapter = new ScaleInAnimationAdapter(wrapperConfig);
        similarProductsRecycler.setAdapter(animatedAdapter);

    }

    // Fills the given array with new dot views and highlights the dot at position.
    private void setupDots(int position, TextView[] dots) {


        // Old dots are removed first so repeated calls do not stack them; every dot is then
        // recreated gray.
        dotsContainer.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(60f);
            dots[i].setTextColor(Color.parseColor("#D9D9D9"));
            dotsContainer.addView(dots[i]);
        }

        // An item with no images gives an empty array, so nothing is highlighted; otherwise
        // position must lie inside the array. With three images and position 1, the second dot
        // turns green.
        if (dots.length > 0) {
            dots[position].setTextColor(Color.parseColor("#1aaa49"));
        }


    }


    /**
     * Posts one cart line to the server. The order carries the user id, cart token, server token,
     * device id, the line itself and a destination whose address is always set but whose
     * coordinates are added only when the location manager has a current position.
     */
    private void addItemToCart(ItemtoAddCart itemtoAddCart) {
        AppUtils.showCustomProgressDialog(this, false);
        CartOrderNew cartorder = new CartOrderNew();
        Destination destination = new Destination();
        if (LocationManager2.getInstance().getCurrentLatLng() != null) {
            BrafoLocation destinationLocation = new BrafoLocation();
            destinationLocation.setLat(LocationManager2.getInstance().getCurrentLatLng().latitude);
            destinationLocation.setLng(LocationManager2.getInstance().getCurrentLatLng().longitude);
            destination.setLocation(destinationLocation);
        }
        cartorder.setUser_id(preferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getCurrentAddress());
        cartorder.setCart_unique_token(preferences.getCartUniqueToken());
        cartorder.setServerToken(preferences.getServerToken());
        cartorder.setDestination(destination);
        cartorder.setDeviceId(BaseMartActivity.getAndroidId(this));
        cartorder.setItem(itemtoAddCart);

        AppLogger.info("addItemInCartNew:- Call _3 ");

        ApiClient.getClient().create(ApiInterface.class)
                .addItemInCartNew(preferences.getAccessToken(),
                        ApiClient.makeGsonRequestBody(cartorder))
                .enqueue(new Callback<AddCartResponse>() {
                    @Override
                    public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {

                        // A reply without a body ends the add: the flag is cleared so the button
                        // works again and the progress dialog closes, with no message to the user.
                        if (response.body() == null) {
                            addingToCart = false;
                            AppUtils.removeCustomProgressDialog();
                            return;
                        }
                        // On success the stored color and size choices are cleared so the next
                        // item starts without them, and the returned cart id is kept for later
                        // calls such as clearCartThenAdd. addingToCart stays set here; refreshCart
                        // clears it once the cart has been reloaded.
                        if (response.body().isSuccess()) {
                            AppLogger.info("addItemInCartNew:- Success_3 ");
                            preferences.setCartColor("");
                            preferences.setCartSize("");
                            cartManager.setCartId(response.body().getCartId());
                            AppUtils.removeCustomProgressDialog();
                            refreshCart();
                        } else {
                            // A refusal from the server clears the flag and shows a toast mapped
                            // from the returned error code.
                            addingToCart = false;
                            AppUtils.removeCustomProgressDialog();
                            AppLogger.info("addItemInCartNew:- Success _3  is_cart_added false--" + response.body().getErrorCode());
                            AppUtils.showErrorToast(response.body().getErrorCode(), ItemDetailActivitynewSupermarket.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<AddCartResponse> call, Throwable error) {
                        // Transport failure: logged, dialog closed and flag cleared, so the user
                        // can tap again.
                        AppLogger.error("Error - addItemInCartNew:- onFailure _3  " + error.getMessage());
                        AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", error);
                        AppUtils.removeCustomProgressDialog();
                        addingToCart = false;

                    }

                });
    }

    /**
     * Gathers the add-to-cart data and hands it to addItemToCart. The flag is set first so further
     * taps are ignored while the request chain runs. It reads currentItem and specifications, so
     * it is only reachable after the detail reply; onClick calls it directly, and clearCartThenAdd
     * calls it after emptying the cart.
     */
    private void buildAndAddToCart() {
        addingToCart = true;
        // The current position, when known, and the current address are also stored in cartManager
        // for the cart flow.
        if (LocationManager2.getInstance().getCurrentLatLng() != null) {
            cartManager.setDestinationLatLng(LocationManager2.getInstance().getCurrentLatLng());
        }
        cartManager.setDestinationAddress(LocationManager2.getInstance().getCurrentAddress());

        ArrayList<SpecificationSubItem> specificationList = new ArrayList<SpecificationSubItem>();

        AppUtils.showCustomProgressDialog(this, false);

        // Only options flagged as default-selected are sent. updateTotalPrice sums the same flag,
        // so the price on the button and the options sent agree.
        for (Specifications specification : specifications) {
            for (SpecificationSubItem specificationSubItem : specification.getList()) {
                if (specificationSubItem.isIsDefaultSelected()) {
                    specificationSubItem.getPrice();
                    specificationList.add(specificationSubItem);

                }
            }
        }
        ItemtoAddCart itemtoAddCart = new ItemtoAddCart();
        itemtoAddCart.setId(currentItem.getId());
        itemtoAddCart.setUniqueId(currentItem.getUniqueId());
        itemtoAddCart.setName(currentItem.getName());
        itemtoAddCart.setQuantity(quantity);
        // Uses the first image URL, or an empty string when the item has none, so an empty list is
        // never indexed.
        itemtoAddCart.setImageUrl(currentItem.getImageUrl().isEmpty() ? "" : currentItem.getImageUrl().get(0));

        itemtoAddCart.setSpecifications(specificationList);
        // Both the price and the total item price of the line are set to the item's base price;
        // quantity and options travel as separate fields rather than being folded into them.
        itemtoAddCart.setPrice(currentItem.getPrice());
        itemtoAddCart.setStoreId(currentItem.getStoreId());
        itemtoAddCart.setProductId(currentItem.getProductId());
        itemtoAddCart.setSales_commission(cartManager.getSalesCommission());
        itemtoAddCart.setShipment_commission(cartManager.getShipmentCommission());
        itemtoAddCart.setTotal_quantity(currentItem.getTotal_quantity());
        itemtoAddCart.setTotal_item_price(currentItem.getPrice());
        // Color and size come from whatever preferences hold at this moment; a successful add
        // clears both.
        itemtoAddCart.setColor(preferences.getCartColor());
        itemtoAddCart.setSize(preferences.getCartSize());
        Log.d("www333", new Gson().toJson(itemtoAddCart));

        addItemToCart(itemtoAddCart);


    }


    /**
     * Counts required option groups into requiredSpecCount and raises each group's selected count
     * by the number of its default-selected sub-items. For a group with sub-items A, B and C where
     * A and C are default-selected, its count rises by 2. Existing counts are added to, not reset.
     */
    private void initSelectedSpecs() {
        for (Specifications specification : specifications) {
            if (specification.isRequired())
                requiredSpecCount++;

            for (SpecificationSubItem specificationSubItem : specification.getList()) {
                if (specificationSubItem.isIsDefaultSelected())
                    specification.setSelectedCount(specification.getSelectedCount() + 1);
            }
        }
    }

    /**
     * Lowers the quantity by one and reprices, but never below 1; at 1 a tap does nothing.
     */
    private void decreaseQuantity() {
        if (quantity > 1) {
            quantity--;
            setQuantityText(quantity);
            updateTotalPrice();
        }
    }


    /**
     * Reloads the cart with the common parameters and hands the response to apiResponseHandler. It
     * then opens the cart screen, but only when there is a connection and both a current address
     * and coordinates are known. Otherwise it shows the internet dialog or stays on this screen.
     */
    private void refreshCart() {

        // The cart token JSON is built once for the log and again for the request body.
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Log.d("www333", new Gson().toJson(createCartTokenJson()));
        service.getCart(preferences.getAccessToken(), ApiClient.makeJsonRequestBody(createCartTokenJson())).enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                // apiResponseHandler receives the reply before the navigation checks, so cart
                // state is updated even when the cart screen does not open.
                AppUtils.removeCustomProgressDialog();
                Log.d("www333", new Gson().toJson(response.body()));
                apiResponseHandler.handleCartResponse(response);
                if (!AppUtils.isInternetConnected(ItemDetailActivitynewSupermarket.this)) {
                    showInternetDialog(ItemDetailActivitynewSupermarket.this);
                } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLatLng() != null) {
                    openCartActivity();
                }
                // Cleared on both reply and failure, which ends the lock that buildAndAddToCart
                // set.
                addingToCart = false;

            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable error) {
                AppLogger.handleThrowable("HOME_FRAGMENT", error);
                AppUtils.removeCustomProgressDialog();
                addingToCart = false;
            }
        });

    }

    /**
     * Reads the item id and starts the detail request only when the intent has extras. The
     * notification flag is read after the request is queued; the reply is handled later on the
     * main thread, so the flag is already set when prices are formatted.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            itemId = getIntent().getStringExtra("itemId");
            loadItemDetail(getIntent().getStringExtra("itemId"));
            fromNotification = getIntent().getBooleanExtra("isItemNotification", false);
        }
    }

    /**
     * The adapter is created once over attributeList with a mode value of 1 and ignores taps on
     * rows; later calls only tell it that the list changed.
     */
    private void setupDetailsList() {
        if (detailsAdapter != null) {
            detailsAdapter.notifyDataSetChanged();
        } else {
            AppLogger.log(" item_idx", new Gson().toJson(attributeList));
            detailsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            detailsAdapter = new AttributeAdapter(attributeList, getApplicationContext(), 1) {
                @Override
                public void onItemClick(View v, int position) {


                }
            };
            detailsRecycler.setAdapter(detailsAdapter);
        }
    }

    /**
     * The first call wires two pagers over the same imageUrls list: the auto-scrolling pager with
     * ImageSliderAdapter, and imageSlider through setupImageAdapter, plus a horizontal thumbnail
     * list. Later calls only notify the slider adapter, relying on imageUrls having been refilled
     * in place.
     */
    private void setupImageSlider() {
        Log.d("56456454", "++++++++++++++++");
        if (imageSliderAdapter != null) {
            imageSliderAdapter.notifyDataSetChanged();
        } else {
            imageSliderAdapter = new ImageSliderAdapter(this, imageUrls);
            itemImageAdapter = new ItemImageAdapter(this, imageUrls);
            autoScrollPager.setAdapter(imageSliderAdapter);
            // The dot array is sized from the image count at this first call, and the dots follow
            // page changes of imageSlider, not of the auto-scrolling pager.
            dots = new TextView[imageUrls.size()];
            setupDots(0, dots);
            setupImageAdapter("", imageUrls);
            // The thumbnail strip uses the horizontal layout manager set in bindViews.
            imagesRecycler.setAdapter(itemImageAdapter);
            imageCount = imageUrls.size();
            imageSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("sss9", "55");
                    // Each page change rebuilds the whole dot row rather than recoloring only the
                    // old and new dots.
                    setupDots(position, dots);
                }
            });
        }
    }


    /**
     * The color row becomes visible only for a non-empty list, while the layout manager and
     * adapter are set either way. The second layout manager replaces the first.
     */
    private void setupColorList() {
        if (colorList.size() > 0) {
            colorsLayout.setVisibility(View.VISIBLE);
            variationsRecycler.setVisibility(View.VISIBLE);

        }
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        variationsRecycler.setLayoutManager(linearLayoutManager1);
        variationsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(colorList, this);
        variationsRecycler.setAdapter(colorAdapter);
    }

    /**
     * Same pattern as setupColorList, for sizes: visibility follows a non-empty list, and the
     * later layout manager is the one kept.
     */
    private void setupSizeList() {
        if (sizeList.size() > 0) {
            sizeLayout.setVisibility(View.VISIBLE);
            sizesRecycler.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        sizesRecycler.setLayoutManager(linearLayoutManager1);
        sizesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        sizeAdapter = new SizesAdapter(sizeList, this);
        sizesRecycler.setAdapter(sizeAdapter);
    }


    /**
     * Fetches the item by id and fills the screen. A valid reply with an item runs one of two
     * near-identical paths, one for package items and one for regular items, and each returns
     * early after closing the progress dialog. Every other outcome, an HTTP error or a reply
     * without its success flag or item, falls through to the empty state at the end.
     */
    private void loadItemDetail(String itemId) {

        AppUtils.showCustomProgressDialog(this, false);

        JSONObject obj = new JSONObject();

        try {
            obj.put("item_id", itemId);
        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }
        AppLogger.info("item_detail :-call" + itemId);
        Log.d("lkljlkjlh", "" + obj);

        ApiClient.getClient().create(ApiInterface.class).get_item_detail_by_id(preferences.getAccessToken(),

                        ApiClient.makeJsonRequestBody(obj))
                .enqueue(new Callback<EItemsDetailResponse>() {
                    @Override
                    public void onResponse(Call<EItemsDetailResponse> call, Response<EItemsDetailResponse> response) {
                        // isSuccessful checks only the HTTP status; the body's own success flag
                        // and item are checked next.
                        if (response.isSuccessful()) {

                            AppLogger.log("item_idx1", new Gson().toJson(response.body()));
                            if (response.body().getSuccess() && response.body().getItem() != null) {
                                AppLogger.info("item_detail :-success");

                                // setItem must come before any use of currentItem below.
                                setToolbarTitle(response.body().getItem().getName());
                                shimmerView.stopShimmer();
                                shimmerView.setVisibility(View.GONE);
                                setItem(response.body().getItem());

                                // The rate count fills the total label for both item kinds; the
                                // package path shows the average rate in the ratings label, while
                                // the regular path shows the count followed by the rating word.
                                totalRatesText.setText(String.valueOf(currentItem.getItem_rate_count()));

                                ratingsText.setText(currentItem.getItem_rate() + " ");

                                // Stock state sets the label text, its color and a matching
                                // drawable loaded through Glide.
                                if (currentItem.getIs_item_in_stock()) {
                                    inStockText.setText("In Stock");
                                    inStockText.setTextColor(getResources().getColor(R.color.color_app_green));
                                    Glide.with(getApplicationContext()).load(getResources().getDrawable(R.drawable.sax)).placeholder(R.drawable.sax).into(stockImage);

                                } else {
                                    inStockText.setText(R.string.text_out_of_stock);
                                    inStockText.setTextColor(getResources().getColor(R.color.red_bg));
                                    Glide.with(getApplicationContext()).load(getResources().getDrawable(R.drawable.out_stock)).placeholder(R.drawable.out_stock).into(stockImage);
                                }
                                // Only the first word of the store name is shown: the name is
                                // split on runs of whitespace, so a three-word name shows just its
                                // first word.
                                String sellerName = currentItem.getStore_name().toString().split("\\s+")[0];
                                sellerNameText.setText(sellerName);
                                aboutSellerText.setText(AppUtils.fromHtml(currentItem.getAbout_seller()));
                                Glide.with(getApplicationContext()).load(currentItem.getStore_image()).centerCrop().placeholder(R.drawable.logo_with_name).into(sellerImage);
                                // Package items list their contents and skip the similar-products
                                // request; regular items do the reverse.
                                if (currentItem.isPackage()) {
                                    packageTitleText.setText("Package");
                                    packageTitleText.setVisibility(View.VISIBLE);
                                    packageRecycler.setVisibility(View.VISIBLE);
                                    List<String> addedItems = new ArrayList<>();

                                    // The names of the package contents are copied out in order
                                    // and shown as plain strings.
                                    ArrayList<packageItemName> newArray = new ArrayList<>(response.body().getItem().getPackageContents());

                                    for (packageItemName pack : newArray) {
                                        String name = pack.getName();
                                        AppLogger.log("FGFGFG", new Gson().toJson(name));
                                        addedItems.add(name);
                                    }

                                    // Create the adapter and set it to the RecyclerView
                                    PackageAdapter packageAdapter = new PackageAdapter(addedItems);
                                    packageRecycler.setAdapter(packageAdapter);

                                    // The description starts hidden for packages and is shown
                                    // again below only if the item has details text.
                                    descriptionWebText.setVisibility(View.GONE);

                                    // The ratings block is hidden when the item has no reviews.
                                    if (currentItem.getReview().isEmpty()) {
                                        ratingReviewsLayout.setVisibility(View.GONE);
                                    }
                                    reviewList = currentItem.getReview();

                                    storeInfo = response.body().getStore();
                                    product = response.body().getProduct();

                                    // Drop-shipped items show an extra line with the day count
                                    // followed by the word days, so 7 becomes 7 days.
                                    if (currentItem.isIs_drop_shipping()) {
                                        dropShippingText.setVisibility(View.VISIBLE);
                                        dropShippingDaysText.setVisibility(View.VISIBLE);
                                        dropShippingText.setText("Shipped from aboard");
                                        dropShippingDaysText.setText((String.valueOf(currentItem.getDrop_shipping_days() + " days")));

                                    }

                                    addToCartButton.setText(getResources().getString(R.string.text_add_to_cart));

                                    addToCartButton.setVisibility(View.VISIBLE);

                                    // imageUrls is refilled in place because the slider adapters
                                    // hold this same list.
                                    imageUrls.clear();
                                    productName = currentItem.getName().toString();
                                    imageUrls.addAll(currentItem.getImageUrl());

                                    // The details section appears if either text is set; the first
                                    // text takes precedence and the second is only a fallback.
                                    if (!TextUtils.isEmpty(currentItem.getDetails()) || !TextUtils.isEmpty(currentItem.getDetailsSo())) {
                                        descInfoLayout.setVisibility(View.VISIBLE);
                                        infoLayout.setVisibility(View.VISIBLE);
                                        descriptionWebText.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(currentItem.getDetails())) {
                                            descriptionWebText.setText(AppUtils.fromHtml(currentItem.getDetails()));
                                        } else if (!TextUtils.isEmpty(currentItem.getDetailsSo())) {
                                            descriptionWebText.setText(AppUtils.fromHtml(currentItem.getDetailsSo()));
                                        }
                                    }

                                    AppLogger.log("item_idx1", new Gson().toJson(response.body()));
                                    detail = currentItem.getName();
                                    itemPriceLayout.setVisibility(View.VISIBLE);


                                    // Only the package path fills the product code row; the row is
                                    // shown only for a non-empty code, though its text is set
                                    // either way.
                                    if (!currentItem.getSku().isEmpty()) {
                                        productSkuLayout.setVisibility(View.VISIBLE);
                                    }
                                    productCodeText.setText("Product Code:" + currentItem.getSku());

                                    // A struck-through old price and a discount badge appear only
                                    // when the price without offer is higher. With 80 without
                                    // offer and 60 now: (80 − 60) / 80 × 100 = 25, shown as 25%
                                    // followed by the off label. Equal prices hide both extra
                                    // labels.
                                    double originalPrice = currentItem.getItemPriceWithoutOffer();
                                    double currentPrice = currentItem.getPrice();
                                    if (originalPrice > currentPrice) {
                                        oldPriceText.setVisibility(View.VISIBLE);
                                        float discountPercentage = (float) ((currentItem.getItemPriceWithoutOffer() - currentItem.getPrice()) / currentItem.getItemPriceWithoutOffer() * 100);
                                        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                        if (fromNotification) {
                                            newPriceText.setText("$" + AppUtils.formatDecimal(currentItem.getPrice()));
                                            oldPriceText.setText("$" + AppUtils.formatDecimal(currentItem.getItemPriceWithoutOffer()));
                                        } else {
                                            newPriceText.setText("$" + AppUtils.formatDecimal(currentItem.getPrice()));
                                            oldPriceText.setText("$" + AppUtils.formatDecimal(currentItem.getItemPriceWithoutOffer()));
                                        }
                                        percentageText.setText(AppUtils.formatDecimal(discountPercentage) + "% " + getResources().getString(R.string.text_off));

                                    } else {
                                        newPriceText.setText(fromNotification ? "$" + AppUtils.formatDecimal(currentItem.getPrice()) : "$" + AppUtils.formatDecimal(currentItem.getPrice()));
                                        oldPriceText.setVisibility(View.GONE);
                                        percentageText.setVisibility(View.GONE);
                                    }

                                    itemNameText.setText(currentItem.getName());
                                    Log.d("4564645", "" + currentItem.getName());
                                    Log.d("4564645", "" + currentItem.getSpecifications());
                                    // The status label is shown only when the status is non-null
                                    // and non-empty.
                                    if (currentItem.getStatus() != null && !currentItem.getStatus().isEmpty()) {
                                        itemStatusText.setText(currentItem.getStatus());
                                        itemStatusText.setVisibility(View.VISIBLE);
                                    }
                                    // Images must already be in imageUrls here so that the
                                    // first-time setup sizes the dot row from them.
                                    setupImageSlider();

                                    try {

                                        // Colors and sizes are appended to the existing lists. An
                                        // exception thrown in this block is caught and ignored, so
                                        // the rest of the screen is still built.
                                        if (currentItem.getColors() != null && currentItem.getColors().size() != 0) {
                                            colorList.addAll(currentItem.getColors());
                                            setupColorList();
                                        }
                                        if (currentItem.getSizes() != null && currentItem.getSizes().size() != 0) {
                                            sizeList.addAll(currentItem.getSizes());
                                            setupSizeList();
                                        }

                                    } catch (Exception e) {
                                    }
                                    // setupSpecifications assigns specifications only when the
                                    // item has option groups; the assignment after it makes the
                                    // field hold the empty list otherwise, which updateTotalPrice
                                    // needs for its loop.
                                    setupSpecifications();

                                    specifications = currentItem.getSpecifications();


                                    // With no option groups, requiredSpecCount and the tally are
                                    // both 0, so the add-to-cart button is enabled and the price
                                    // is the base price times the quantity.
                                    updateTotalPrice();
                                    // Installment plans offered depend on the item price.
                                    JsonArray paymentGroup = new JsonArray();

                                    // Each plan entry stores the price, a rate equal to its
                                    // months, profit = price × months / 100 and total = price +
                                    // profit. For a price of 30 the 3-month entry has profit 0.9,
                                    // total 30.9 and a per-month value of 30.9 / 3 = 10.3. Prices
                                    // under 20, or between bands such as 49.5, build no entries.
                                    if (currentItem.getPrice() >= 20 && currentItem.getPrice() <= 49) {
                                        JsonObject data1 = new JsonObject();
                                        data1.addProperty("month", "1 Month");
                                        data1.addProperty("amount", currentItem.getPrice());
                                        data1.addProperty("rate", 1);
                                        data1.addProperty("profit", currentItem.getPrice() * .01);
                                        data1.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .01));
                                        data1.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .01)) / (1));
                                        paymentGroup.add(data1);

                                        JsonObject data3 = new JsonObject();
                                        data3.addProperty("month", "3 Month");
                                        data3.addProperty("amount", currentItem.getPrice());
                                        data3.addProperty("rate", 3);
                                        data3.addProperty("profit", currentItem.getPrice() * .03);
                                        data3.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .03));
                                        data3.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (3));
                                        paymentGroup.add(data3);


                                    } else if (currentItem.getPrice() >= 50 && currentItem.getPrice() <= 89) {
                                        JsonObject data1 = new JsonObject();
                                        data1.addProperty("month", "1 Month");
                                        data1.addProperty("amount", currentItem.getPrice());
                                        data1.addProperty("rate", 1);
                                        data1.addProperty("profit", currentItem.getPrice() * .01);
                                        data1.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .01));
                                        data1.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .01)) / (1));
                                        paymentGroup.add(data1);


                                        JsonObject data3 = new JsonObject();
                                        data3.addProperty("month", "3 Month");
                                        data3.addProperty("amount", currentItem.getPrice());
                                        data3.addProperty("rate", 3);
                                        data3.addProperty("profit", currentItem.getPrice() * .03);
                                        data3.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .03));
                                        data3.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (3));


                                        JsonObject data6 = new JsonObject();
                                        data6.addProperty("month", "6 Month");
                                        data6.addProperty("amount", currentItem.getPrice());
                                        data6.addProperty("rate", 6);
                                        data6.addProperty("profit", currentItem.getPrice() * .06);
                                        data6.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .06));
                                        data6.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .06)) / (6));
                                        paymentGroup.add(data6);


                                    } else if (currentItem.getPrice() >= 90 && currentItem.getPrice() <= 119) {
                                        JsonObject data1 = new JsonObject();
                                        data1.addProperty("month", "1 Month");
                                        data1.addProperty("amount", currentItem.getPrice());
                                        data1.addProperty("rate", 1);
                                        data1.addProperty("profit", currentItem.getPrice() * .01);
                                        data1.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .01));
                                        data1.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * 0.01)) / (1));
                                        paymentGroup.add(data1);


                                        JsonObject data3 = new JsonObject();
                                        data3.addProperty("month", "3 Month");
                                        data3.addProperty("amount", currentItem.getPrice());
                                        data3.addProperty("rate", 3);
                                        data3.addProperty("profit", currentItem.getPrice() * .03);
                                        data3.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .03));
                                        data3.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (3));


                                        JsonObject data6 = new JsonObject();
                                        data6.addProperty("month", "6 Month");
                                        data6.addProperty("amount", currentItem.getPrice());
                                        data6.addProperty("rate", 6);
                                        data6.addProperty("profit", currentItem.getPrice() * .06);
                                        data6.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .06));

                                        data6.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .06)) / (6));
                                        paymentGroup.add(data6);


                                        // For a price of 100 this 9-month entry has profit 9,
                                        // total 109 and a per-month value of 109 / 9 ≈ 12.11.
                                        JsonObject data9 = new JsonObject();
                                        data9.addProperty("month", "9 Month");
                                        data9.addProperty("amount", currentItem.getPrice());
                                        data9.addProperty("rate", 9);
                                        data9.addProperty("profit", currentItem.getPrice() * .09);
                                        data9.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .09));
                                        data9.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .09)) / (9));
                                        paymentGroup.add(data9);

                                    } else if (currentItem.getPrice() >= 120) {


                                        JsonObject data1 = new JsonObject();
                                        data1.addProperty("month", "1 Month");
                                        data1.addProperty("amount", currentItem.getPrice());
                                        data1.addProperty("rate", 1);
                                        data1.addProperty("profit", currentItem.getPrice() * .01);
                                        data1.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .01));
                                        data1.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .01)) / (1));
                                        paymentGroup.add(data1);


                                        JsonObject data3 = new JsonObject();
                                        data3.addProperty("month", "3 Month");
                                        data3.addProperty("amount", currentItem.getPrice());
                                        data3.addProperty("rate", 3);
                                        data3.addProperty("profit", currentItem.getPrice() * .03);
                                        data3.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .03));
                                        data3.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (3));
                                        paymentGroup.add(data3);


                                        JsonObject data6 = new JsonObject();
                                        data6.addProperty("month", "6 Month");
                                        data6.addProperty("amount", currentItem.getPrice());
                                        data6.addProperty("rate", 6);
                                        data6.addProperty("profit", currentItem.getPrice() * .06);
                                        data6.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .06));

                                        data6.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (6));
                                        paymentGroup.add(data6);


                                        JsonObject data9 = new JsonObject();
                                        data9.addProperty("month", "9 Month");
                                        data9.addProperty("amount", currentItem.getPrice());
                                        data9.addProperty("rate", 9);
                                        data9.addProperty("profit", currentItem.getPrice() * .09);
                                        data9.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .09));

                                        data9.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .09)) / (9));
                                        paymentGroup.add(data9);


                                        // Only prices of 120 and above get a 12-month entry; at
                                        // 150 its profit is 18, its total 168 and its per-month
                                        // value 14.
                                        JsonObject data12 = new JsonObject();
                                        data12.addProperty("month", "12 Month");
                                        data12.addProperty("amount", currentItem.getPrice());
                                        data12.addProperty("rate", 12);
                                        data12.addProperty("profit", currentItem.getPrice() * .12);
                                        data12.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .12));
                                        data12.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .12)) / (12));
                                        paymentGroup.add(data12);

                                    }

                                    // The payments layout is used whatever the stored minimum
                                    // price is, and it is hidden here.
                                    LinearLayout paymentOption;
                                    if (preferences.getInstallmentMinPrice() <= currentItem.getPrice()) {
                                        paymentOption = paymentsLayout;
                                    } else {
                                        paymentOption = paymentsLayout;
                                    }
                                    paymentOption.setVisibility(View.GONE);
                                    // The listener captures this call's plan array and opens the
                                    // plan sheet only when at least one entry was built.
                                    paymentOption.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            if (paymentGroup.size() > 0) {
                                                showInstallmentDialog(paymentGroup);
                                            }

                                        }


                                    });

                                    // Closing the dialog and returning here keeps the empty-state
                                    // code at the end from running for a good reply.
                                    AppUtils.removeCustomProgressDialog();
                                    return;
                                } else {
                                    // Regular items: package views are hidden and the
                                    // similar-products request starts. The rest mirrors the
                                    // package path, except for the ratings text and the product
                                    // code row.
                                    packageTitleText.setVisibility(View.GONE);
                                    packageRecycler.setVisibility(View.GONE);

                                    loadSimilarProducts(currentItem.getName());
                                    if (currentItem.getReview().isEmpty()) {
                                        ratingReviewsLayout.setVisibility(View.GONE);
                                    }
                                    reviewList = currentItem.getReview();

                                    storeInfo = response.body().getStore();
                                    product = response.body().getProduct();
                                    totalRatesText.setText(String.valueOf(currentItem.getItem_rate_count()));

                                    ratingsText.setText(currentItem.getItem_rate_count() + " " + getResources().getString(R.string.text_rating));
                                    if (currentItem.isIs_drop_shipping()) {
                                        dropShippingText.setVisibility(View.VISIBLE);
                                        dropShippingDaysText.setVisibility(View.VISIBLE);
                                        dropShippingText.setText("Shipped from aboard");
                                        dropShippingDaysText.setText((String.valueOf(currentItem.getDrop_shipping_days() + " days")));

                                    }

                                    addToCartButton.setText(getResources().getString(R.string.text_add_to_cart));

                                    addToCartButton.setVisibility(View.VISIBLE);

                                    imageUrls.clear();
                                    itemNameText.setText(response.body().getItem().getName());
                                    productName = currentItem.getName().toString();
                                    imageUrls.addAll(currentItem.getImageUrl());

                                    if (!TextUtils.isEmpty(currentItem.getDetails()) || !TextUtils.isEmpty(currentItem.getDetailsSo())) {
                                        descInfoLayout.setVisibility(View.VISIBLE);
                                        infoLayout.setVisibility(View.VISIBLE);
                                        descriptionWebText.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(currentItem.getDetails())) {
                                            descriptionWebText.setText(AppUtils.fromHtml(currentItem.getDetails()));
                                        } else if (!TextUtils.isEmpty(currentItem.getDetailsSo())) {
                                            descriptionWebText.setText(AppUtils.fromHtml(currentItem.getDetailsSo()));
                                        }
                                    }


                                    AppLogger.log("item_idx1", new Gson().toJson(response.body()));
                                    detail = currentItem.getName().toString();
                                    Log.d("564564", currentItem.getName().toString());
                                    itemPriceLayout.setVisibility(View.VISIBLE);

                                    double originalPrice = currentItem.getItemPriceWithoutOffer();
                                    double currentPrice = currentItem.getPrice();
                                    if (originalPrice > currentPrice) {
                                        oldPriceText.setVisibility(View.VISIBLE);
                                        float discountPercentage = (float) ((currentItem.getItemPriceWithoutOffer() - currentItem.getPrice()) / currentItem.getItemPriceWithoutOffer() * 100);
                                        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                        if (fromNotification) {
                                            newPriceText.setText("$" + AppUtils.formatDecimal(currentItem.getPrice()));
                                            oldPriceText.setText("$" + AppUtils.formatDecimal(currentItem.getItemPriceWithoutOffer()));
                                        } else {
                                            newPriceText.setText("$" + AppUtils.formatDecimal(currentItem.getPrice()));
                                            oldPriceText.setText("$" + AppUtils.formatDecimal(currentItem.getItemPriceWithoutOffer()));
                                        }
                                        percentageText.setText(AppUtils.formatDecimal(discountPercentage) + "% " + getResources().getString(R.string.text_off));

                                    } else {
                                        newPriceText.setText(fromNotification ? "$" + AppUtils.formatDecimal(currentItem.getPrice()) : "$" + AppUtils.formatDecimal(currentItem.getPrice()));
                                        oldPriceText.setVisibility(View.GONE);
                                        percentageText.setVisibility(View.GONE);
                                    }

                                    itemNameText.setText(currentItem.getName());
                                    Log.d("4564645", "" + currentItem.getName());
                                    Log.d("4564645", "" + currentItem.getSpecifications());
                                    if (currentItem.getStatus() != null && !currentItem.getStatus().isEmpty()) {
                                        itemStatusText.setText(currentItem.getStatus());
                                        itemStatusText.setVisibility(View.VISIBLE);
                                    }
                                    setupImageSlider();
                                    try {

                                        if (currentItem.getColors() != null && currentItem.getColors().size() != 0) {
                                            colorList.addAll(currentItem.getColors());
                                            setupColorList();
                                        }
                                        if (currentItem.getSizes() != null && currentItem.getSizes().size() != 0) {
                                            sizeList.addAll(currentItem.getSizes());
                                            setupSizeList();
                                        }

                                    } catch (Exception e) {
                                    }
                                    setupSpecifications();
                                    // As in the package path, the field is reassigned after
                                    // setupSpecifications so updateTotalPrice never meets a null
                                    // list.
                                    specifications = currentItem.getSpecifications();


                                    updateTotalPrice();
                                    // Installment plans offered depend on the item price.
                                    JsonArray paymentGroup = new JsonArray();

                                    // Same price bands and formulas as in the package path.
                                    if (currentItem.getPrice() >= 20 && currentItem.getPrice() <= 49) {
                                        JsonObject data1 = new JsonObject();
                                        data1.addProperty("month", "1 Month");
                                        data1.addProperty("amount", currentItem.getPrice());
                                        data1.addProperty("rate", 1);
                                        data1.addProperty("profit", currentItem.getPrice() * .01);
                                        data1.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .01));
                                        data1.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .01)) / (1));
                                        paymentGroup.add(data1);

                                        JsonObject data3 = new JsonObject();
                                        data3.addProperty("month", "3 Month");
                                        data3.addProperty("amount", currentItem.getPrice());
                                        data3.addProperty("rate", 3);
                                        data3.addProperty("profit", currentItem.getPrice() * .03);
                                        data3.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .03));
                                        data3.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (3));
                                        paymentGroup.add(data3);


                                    } else if (currentItem.getPrice() >= 50 && currentItem.getPrice() <= 89) {
                                        JsonObject data1 = new JsonObject();
                                        data1.addProperty("month", "1 Month");
                                        data1.addProperty("amount", currentItem.getPrice());
                                        data1.addProperty("rate", 1);
                                        data1.addProperty("profit", currentItem.getPrice() * .01);
                                        data1.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .01));
                                        data1.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .01)) / (1));
                                        paymentGroup.add(data1);


                                        JsonObject data3 = new JsonObject();
                                        data3.addProperty("month", "3 Month");
                                        data3.addProperty("amount", currentItem.getPrice());
                                        data3.addProperty("rate", 3);
                                        data3.addProperty("profit", currentItem.getPrice() * .03);
                                        data3.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .03));
                                        data3.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (3));


                                        JsonObject data6 = new JsonObject();
                                        data6.addProperty("month", "6 Month");
                                        data6.addProperty("amount", currentItem.getPrice());
                                        data6.addProperty("rate", 6);
                                        data6.addProperty("profit", currentItem.getPrice() * .06);
                                        data6.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .06));
                                        data6.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .06)) / (6));
                                        paymentGroup.add(data6);


                                    } else if (currentItem.getPrice() >= 90 && currentItem.getPrice() <= 119) {
                                        JsonObject data1 = new JsonObject();
                                        data1.addProperty("month", "1 Month");
                                        data1.addProperty("amount", currentItem.getPrice());
                                        data1.addProperty("rate", 1);
                                        data1.addProperty("profit", currentItem.getPrice() * .01);
                                        data1.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .01));
                                        data1.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * 0.01)) / (1));
                                        paymentGroup.add(data1);


                                        JsonObject data3 = new JsonObject();
                                        data3.addProperty("month", "3 Month");
                                        data3.addProperty("amount", currentItem.getPrice());
                                        data3.addProperty("rate", 3);
                                        data3.addProperty("profit", currentItem.getPrice() * .03);
                                        data3.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .03));
                                        data3.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (3));


                                        JsonObject data6 = new JsonObject();
                                        data6.addProperty("month", "6 Month");
                                        data6.addProperty("amount", currentItem.getPrice());
                                        data6.addProperty("rate", 6);
                                        data6.addProperty("profit", currentItem.getPrice() * .06);
                                        data6.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .06));

                                        data6.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .06)) / (6));
                                        paymentGroup.add(data6);


                                        JsonObject data9 = new JsonObject();
                                        data9.addProperty("month", "9 Month");
                                        data9.addProperty("amount", currentItem.getPrice());
                                        data9.addProperty("rate", 9);
                                        data9.addProperty("profit", currentItem.getPrice() * .09);
                                        data9.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .09));
                                        data9.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .09)) / (9));
                                        paymentGroup.add(data9);

                                    } else if (currentItem.getPrice() >= 120) {


                                        JsonObject data1 = new JsonObject();
                                        data1.addProperty("month", "1 Month");
                                        data1.addProperty("amount", currentItem.getPrice());
                                        data1.addProperty("rate", 1);
                                        data1.addProperty("profit", currentItem.getPrice() * .01);
                                        data1.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .01));
                                        data1.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .01)) / (1));
                                        paymentGroup.add(data1);


                                        JsonObject data3 = new JsonObject();
                                        data3.addProperty("month", "3 Month");
                                        data3.addProperty("amount", currentItem.getPrice());
                                        data3.addProperty("rate", 3);
                                        data3.addProperty("profit", currentItem.getPrice() * .03);
                                        data3.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .03));
                                        data3.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (3));
                                        paymentGroup.add(data3);


                                        JsonObject data6 = new JsonObject();
                                        data6.addProperty("month", "6 Month");
                                        data6.addProperty("amount", currentItem.getPrice());
                                        data6.addProperty("rate", 6);
                                        data6.addProperty("profit", currentItem.getPrice() * .06);
                                        data6.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .06));

                                        data6.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .03)) / (6));
                                        paymentGroup.add(data6);


                                        JsonObject data9 = new JsonObject();
                                        data9.addProperty("month", "9 Month");
                                        data9.addProperty("amount", currentItem.getPrice());
                                        data9.addProperty("rate", 9);
                                        data9.addProperty("profit", currentItem.getPrice() * .09);
                                        data9.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .09));

                                        data9.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .09)) / (9));
                                        paymentGroup.add(data9);


                                        JsonObject data12 = new JsonObject();
                                        data12.addProperty("month", "12 Month");
                                        data12.addProperty("amount", currentItem.getPrice());
                                        data12.addProperty("rate", 12);
                                        data12.addProperty("profit", currentItem.getPrice() * .12);
                                        data12.addProperty("total", currentItem.getPrice() + (currentItem.getPrice() * .12));
                                        data12.addProperty("per_Month", (currentItem.getPrice() + (currentItem.getPrice() * .12)) / (12));
                                        paymentGroup.add(data12);

                                    }

                                    LinearLayout paymentOption;
                                    if (preferences.getInstallmentMinPrice() <= currentItem.getPrice()) {
                                        paymentOption = paymentsLayout;
                                    } else {
                                        paymentOption = paymentsLayout;
                                    }
                                    paymentOption.setVisibility(View.GONE);
                                    paymentOption.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            if (paymentGroup.size() > 0) {
                                                showInstallmentDialog(paymentGroup);
                                            }

                                        }


                                    });

                                    AppUtils.removeCustomProgressDialog();
                                    return;
                                }

                            } else {
                                // HTTP success without a success flag or an item: logged, then the
                                // empty state below.
                                AppLogger.log("bbbbbbbbbbbbbb", "1");
                            }


                        } else {
                            // HTTP error status: the body is logged, then the empty state below.
                            AppLogger.log("item_idx1", new Gson().toJson(response.body()));
                            AppLogger.error("item_detail :-not success" + new Gson().toJson(response.body()));
                        }
                        // Empty state: placeholder stopped, main content and add-to-cart button
                        // hidden, empty layout shown.
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        addToCartButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        AppUtils.removeCustomProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<EItemsDetailResponse> call, Throwable error) {
                        // A network failure shows the same empty state as an empty response.
                        AppLogger.error("Error - item_detail :-onFailure" + error.getMessage());
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        addToCartButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        AppUtils.removeCustomProgressDialog();

                    }
                });
    }

    /**
     * Raises the quantity with no upper limit and reprices; it needs a loaded item because
     * updateTotalPrice reads currentItem. For a base price of 10 with no options, going from 2 to
     * 3 makes the total 30.
     */
    private void increaseQuantity() {
        quantity++;
        setQuantityText(quantity);
        updateTotalPrice();
    }

    /**
     * Only stores the item; callers fill the views themselves.
     */
    public void setItem(Item item) {
        this.currentItem = item;
    }


    /**
     * Runs only for items with option groups. It stores the groups, shows the base price on the
     * button, counts required and preselected options, reprices, and then builds the option
     * adapter with the item id. The cast requires the item's list to be an ArrayList.
     */
    private void setupSpecifications() {

        if (currentItem.getSpecifications().size() != 0) {
            specificationLayout.setVisibility(View.VISIBLE);
            specifications = currentItem.getSpecifications();

            Log.d("sdsf12", new Gson().toJson(specifications));
            // The base price is shown first; updateTotalPrice right after replaces it with the
            // price including options and quantity whenever that total is above 0.
            updateAddToCartText(currentItem.getPrice());
            // initSelectedSpecs must run before updateTotalPrice, which compares the selected
            // counts and requiredSpecCount it fills.
            initSelectedSpecs();
            updateTotalPrice();
            specificationAdapter = new SpecificationAdapter4(this, (ArrayList<Specifications>) specifications, itemId);

            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            specificationRecycler.setLayoutManager(linearLayoutManager1);
            specificationRecycler.setAdapter(specificationAdapter);
        }
    }

    /**
     * Losing the connection opens the internet dialog; regaining it closes the dialog.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        if (connected) {
            dismissInternetDialog();
        } else {
            showInternetDialog(ItemDetailActivitynewSupermarket.this);
        }
    }

    /**
     * The toolbar back arrow behaves exactly like the system back press.
     */
    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Location provider changes use the same internet dialog as connectivity changes.
     */
    @Override
    public void onLocationProvidersChanged(boolean locationAvailable) {
        if (locationAvailable) {
            dismissInternetDialog();
        } else {
            showInternetDialog(ItemDetailActivitynewSupermarket.this);
        }
    }

    /**
     * One dialog serves two purposes, chosen by returnPolicySelected: the return-policy text under
     * its title, or the other-store warning under the attention title. The flag is also passed to
     * the dialog itself.
     */
    private void showOtherStoreDialog() {
        String message;
        if (returnPolicySelected) {
            message = returnPolicyMessage;
        } else {
            message = getResources().getString(R.string.msg_other_store_item_in_cart1);
        }
        String title = returnPolicySelected ? getResources().getString(R.string.text_return_policy) : getResources().getString(R.string.text_attention);
        new CustomAlertDialog(ItemDetailActivitynewSupermarket.this,
                title,
                message,
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok),
                returnPolicySelected

        ) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                // OK in warning mode clears the server cart and then adds this item; in
                // return-policy mode it only closes the dialog.
                if (!returnPolicySelected) {
                    clearCartThenAdd();
                }

                dismiss();
            }
        }.show();
    }


    /**
     * Bottom sheet listing the installment plans through LimitsAdapter, one row per entry of the
     * array built in loadItemDetail. The window has no title, a transparent background and can be
     * cancelled; the close icon also dismisses it.
     */
    public void showInstallmentDialog(JsonArray installmentPlans) {
        Dialog dialog = new Dialog(this);
        Window w = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_muraabaha_limits);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rcvInstallment = dialog.findViewById(R.id.rcv_Installment);
        ImageView ivCloseButton = dialog.findViewById(R.id.ivCloseTripDialog);
        ImageView txtsalaam = dialog.findViewById(R.id.txtsalaam);
        View vDescription = (View) dialog.findViewById(R.id.vDescription);
        ImageView txtagro = dialog.findViewById(R.id.txtagro);
        View vabout_seller = (View) dialog.findViewById(R.id.vabout_seller);

        rcvInstallment.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        rcvInstallment.setAdapter(new LimitsAdapter(installmentPlans, this));
        ivCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }


        });
        // The two logo images act as tabs: each tap swaps which of the two underline views is
        // green. Neither tap changes the plan list.
        txtsalaam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vabout_seller.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
                vDescription.setBackgroundColor(getResources().getColor(R.color.color_app_green));
            }
        });
        txtagro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vabout_seller.setBackgroundColor(getResources().getColor(R.color.color_app_green));
                vDescription.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Central handler for views registered with this activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvReturnPolicy:
            case R.id.llReturnPolicy:
                // The flag is set before the dialog is shown, so it opens in return-policy mode.
                returnPolicySelected = true;
                showOtherStoreDialog();
                break;

            case R.id.btnBuy:
                // With no store recorded for the cart the item is added directly unless an add is
                // already running. A cart with a store goes through the warning dialog only when
                // isOtherStoreCart is set and HomeActivity.isSupermarket is false; otherwise it is
                // added directly under the same in-progress check.
                if (TextUtils.isEmpty(cartManager.getCartStoreId())) {
                    if (addingToCart) {
                        return;
                    }
                    buildAndAddToCart();
                } else {
                    if (preferences.isOtherStoreCart() && !HomeActivity.isSupermarket) {
                        returnPolicySelected = false;
                        showOtherStoreDialog();
                    } else {
                        if (addingToCart) {
                            return;
                        }
                        buildAndAddToCart();

                    }
                }
                break;
            case R.id.tvShare:
                Toast.makeText(this, getResources().getString(R.string.text_shared), Toast.LENGTH_SHORT).show();
                break;
            // Cart icon: opens the cart only with a connection and a known address and position;
            // with no connection the internet dialog shows instead.
            case R.id.ivToolbarRightIcon3:
                if (!AppUtils.isInternetConnected(this)) {
                    showInternetDialog(ItemDetailActivitynewSupermarket.this);
                    return;
                }
                if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLatLng() != null) {
                    openCartActivity();
                }
                break;


        }

    }


    /**
     * Recomputes the price and the add-to-cart state from currentItem, specifications and
     * quantity, so both must be set. Prices of default-selected options are added to the base and
     * the sum is multiplied by quantity: a base of 10, one selected option at 2 and quantity 3
     * give (10 + 2) × 3 = 36.
     */
    public void updateTotalPrice() {
        totalPrice = currentItem.getPrice();
        Log.d("sdsf12", new Gson().toJson(specifications));
        // This local count tallies the required specifications that are satisfied.
        int count = 0;
        for (Specifications specification : specifications) {
            for (SpecificationSubItem specificationSubItem : specification.getList()) {
                if (specificationSubItem.isIsDefaultSelected()) {
                    totalPrice += specificationSubItem.getPrice();
                }
            }
            // A required group counts as satisfied when its selected count is at least its range,
            // not above its maximum range (0 meaning no maximum), and not zero. With range 1,
            // maximum 2 and 2 selected it counts; with 3 selected it does not.
            if (specification.isRequired()
                    && specification.getSelectedCount() >= specification.getRange()
                    && (specification.getMaxRange() == 0 || specification.getSelectedCount() <= specification.getMaxRange())) {
                if (specification.getSelectedCount() != 0) {
                    count++;
                }
            }
        }

        // When every required group is satisfied the button gets this activity as its listener;
        // otherwise the listener is removed and taps do nothing. Two required groups with one
        // satisfied leave the button inactive.
        if (count == requiredSpecCount) {
            addToCartButton.setOnClickListener(this);
        } else {
            addToCartButton.setOnClickListener(null);
        }

        // Quantity is applied after the option prices, so options are charged once per unit.
        totalPrice = totalPrice * this.quantity;
        updateAddToCartText(totalPrice);
    }

    /**
     * Public entry point that starts the same detail request the intent starts.
     */
    public void loadItemById(String itemId) {
        loadItemDetail(itemId);
    }

    /**
     * Attaches a new pager adapter over the given images to imageSlider. An empty filter makes
     * displayedImages point at imageUrls itself; any other filter points it at the given list.
     */
    public void setupImageAdapter(String filter, ArrayList<String> images) {
        imagePagerAdapter = new ImagePagerAdapter(this, images, "");
        imageSlider.setAdapter(imagePagerAdapter);
        if (filter.isEmpty()) {
            displayedImages = imageUrls;
        } else {
            displayedImages = images;
        }
    }

    /**
     * Empties the server cart and, on success, the local one, then adds this item. The request
     * body is the common cart token JSON plus the stored cart id.
     */
    protected void clearCartThenAdd() {
        AppUtils.showCustomProgressDialog(ItemDetailActivitynewSupermarket.this, false);
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        JSONObject postBody = createCartTokenJson();
        try {
            postBody.put("cart_id", cartManager.getCartId());
            service.clearCart(preferences.getAccessToken(), ApiClient.makeJsonRequestBody(postBody)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.removeCustomProgressDialog();
                    // A reply that apiResponseHandler rejects only closes the dialog; a reply
                    // whose success flag is false shows the mapped error toast and adds nothing.
                    if (apiResponseHandler.isSuccess(response)) {
                        if (response.body().isSuccess()) {
                            cartManager.clearCart();
                            updateCartCount();
                            // buildAndAddToCart runs only after the local cart and the badge have
                            // been cleared.
                            buildAndAddToCart();
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), ItemDetailActivitynewSupermarket.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable error) {
                    AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", error);
                    AppUtils.removeCustomProgressDialog();
                }
            });
        } catch (JSONException e) {
            // If the cart id cannot be added to the body, no request is sent and the exception is
            // logged.
            AppLogger.logException(ProductSpecificationActivity.class.getSimpleName(), e);
        }

    }

    /**
     * Order matters here: the layout must be set before bindViews, views must exist before
     * setClickListeners, and the lists must exist before readIntentExtras starts the detail
     * request whose reply fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail_supper);

        initToolbar();

        // Passes this activity along with the bag icon; onClick has a case for the icon's id that
        // opens the cart.
        setRightIcon3(R.drawable.bag_super_black, this);
        bindViews();
        setClickListeners();
        updateCartCount();
        cartItems = new ArrayList<>();
        imageUrls = new ArrayList<>();
        colorList = new ArrayList<>();
        sizeList = new ArrayList<>();
        displayedImages = new ArrayList<>();
        relatedItems = new ArrayList<>();
        itemAttributes = new ArrayList<>();
        attributeList = new ArrayList<>();
        reviewItems = new ArrayList<>();
        storeInfo = new JsonObject();
        extraInfo = new JsonObject();
        product = new JsonObject();
        readIntentExtras();
        // setupDetailsList runs while attributeList is still empty.
        setupDetailsList();
        // These listeners replace the ones setClickListeners put on the same views just before, so
        // for these views the switch in onClick is not used.
        viewDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the item name twice, as productName and as detail,
                // together with the attribute list.
                Intent intent = new Intent(ItemDetailActivitynewSupermarket.this, ViewProductDetailActivity.class);
                intent.putExtra("productName", productName);
                intent.putExtra("detail", detail);
                intent.putParcelableArrayListExtra("itemAttributes", itemAttributes);
                startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareProduct();
            }
        });

        // The three tabs form one group: each shows its own section, hides the other two, and
        // gives its label the logo color while the other two labels turn gray.
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                infoLayout.setVisibility(View.VISIBLE);
                authorisedSellerLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.GONE);
                infoTab.setTextColor(getResources().getColor(R.color.color_logo));
                shippingTab.setTextColor(getResources().getColor(R.color.gray_color));
                authorisedSellerTab.setTextColor(getResources().getColor(R.color.gray_color));
            }
        });
        shippingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                infoTab.setTextColor(getResources().getColor(R.color.gray_color));
                authorisedSellerTab.setTextColor(getResources().getColor(R.color.gray_color));
                shippingTab.setTextColor(getResources().getColor(R.color.color_logo));
                authorisedSellerLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.VISIBLE);
            }
        });
        authorisedSellerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                infoTab.setTextColor(getResources().getColor(R.color.gray_color));
                shippingTab.setTextColor(getResources().getColor(R.color.gray_color));
                authorisedSellerTab.setTextColor(getResources().getColor(R.color.color_logo));
                infoLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.GONE);
                authorisedSellerLayout.setVisibility(View.VISIBLE);
            }
        });

        // The quantity buttons reprice through updateTotalPrice, so they only work once the item
        // has loaded.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseQuantity();
            }
        });

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseQuantity();
            }
        });


    }


}
