/*
 * Shows one store item, fetched by id, and adds it to the cart. onCreate binds views, then
 * readIntentExtras starts loadItemDetail. Its callback stores the item and fills price, stock,
 * seller, description or package contents, images, colors, sizes, specifications and installment
 * plans. The specifications list, quantity and requiredCount feed updateTotalPrice, which sets the
 * buy label and turns the buy click on or off. A buy tap runs addDefaultItemToCart, addItemToCart,
 * then refreshCart, which opens the cart; under single-store carts a dialog first empties the cart
 * through clearCartAndAddItem. The addingToCart flag blocks a second add while one is running.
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
import com.bumptech.glide.request.RequestOptions;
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

import ui.dialog.CustomAlertDialog;
import network.ApiClient;
import app.model.ColorItem;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import adapters.ImagePagerAdapter;
import app.adapters.AttributeAdapter;
import app.adapters.ClothSpecificationAdapter;
import app.adapters.ColorAdapter;
import app.adapters.ImageSliderAdapter;
import app.adapters.ItemImageAdapter;
import app.adapters.LimitsAdapter;
import app.adapters.PackageAdapter;
import app.adapters.SimilarItemsAdapter2;
import app.adapters.SizesAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Uses preferences, cartManager, apiResponseHandler, the toolbar helpers and the confirm dialog
 * from BaseMartActivity; its onClick serves every view registered with this activity as listener.
 */
public class ItemDetailActivityCloth extends BaseMartActivity {

    /**
     * The loaded item; null until loadItemDetail succeeds. shareProduct checks it for null, while
     * updateTotalPrice, addDefaultItemToCart and the quantity buttons read it directly and so need
     * the load to have finished.
     */
    private Item item;
    ImageView specificationImage;
    private ArrayList<ReviewandRatings> reviewList;
    private ArrayList<Reviews> reviews;
    /**
     * Adapter of imageViewPager, replaced on each setImagePagerAdapter call.
     */
    ImagePagerAdapter imagePagerAdapter;
    private ArrayList<Item> similarItems;
    private ArrayList<ItemAttributes> itemAttributes;
    private ArrayList<ItemAttributes> attributeList;
    /**
     * Specification groups of the loaded item. updateTotalPrice and addDefaultItemToCart iterate
     * it, so it must be assigned before either runs; the load callback assigns it right before its
     * updateTotalPrice call.
     */
    private List<Specifications> specifications;

    private MyFontTextView reviewAverageText, fiveStarCountText, fourStarCountText, threeStarCountText, twoStarCountText, oneStarCountText;
    private MyFontTextView cityNameText, returnPolicyText;
    private TextView totalRatesText, ratingsText, stockText, aboutSellerHeading, aboutSellerText;
    private TextView productHighlightsText, authorizedSellerText, sellerNameText, reviewHeadingText, detailsText, similarProductsHeading;

    /**
     * Replaced by the store and product objects of the detail response in both item branches.
     */
    JsonObject storeJson;
    JsonObject productJsonA;
    JsonObject productJson;

    private SimilarItemsAdapter2 similarAdapter;
    private ColorAdapter colorsAdapter;
    private SizesAdapter sizesAdapter;
    private AttributeAdapter detailsAdapter;
    private ClothSpecificationAdapter specificationsAdapter;
    private ImageSliderAdapter imageSliderAdapter;
    private ItemImageAdapter thumbnailAdapter;

    private RatingBar ratingBar;
    private ProgressBar bar5Progress, bar4Progress, bar3Progress, bar2Progress, bar1Progress;

    private ImageView toolbarRightIcon, sellerImage, stockImage;
    private ShimmerFrameLayout shimmerLayout;

    private RecyclerView similarProductsList, variationsList, reviewsList, imagesList, sizesList, detailsList,
            specificationsList, packageItemsList;

    View descriptionView, aboutSellerView;

    /**
     * Pointed at the same list as imageUrls by setImagePagerAdapter when its filter is empty.
     */
    ArrayList<String> imageLinks;

    LinearLayout infoLayout, authorizedSellerLayout, shippingLayout, bodyLayout, mainLayout, emptyLayout, cityLayout,
            descriptionLayout, returnPolicyLayout, skuLayout, colorsLayout, paymentsLayout;
    private LinearLayout detailsLayout, dotsLayout, dotsContainer, ratingReviewsLayout, specificationLayout,
            similarProductsLayout, priceLayout, warrantyLayout, sizeLayout;

    private MyFontTextView buyButton;
    TextView increaseButton, quantityText, decreaseButton, viewDetailButton, genuineText, brandCertifiedText,
            dropShippingText, dropShippingDaysText, descriptionTabText;
    TextView infoTab, descriptionTab, reviewTab;
    ImageView shareButton;
    MyFontTextView variationsText, statusText;
    MyAppTitleFontTextView itemNameText, skuText, packageTitle;
    TextView oldPriceText, newPriceText, percentageText;

    /**
     * Auto-scrolling slider bound to ImageSliderAdapter; its page changes do not move the dots.
     */
    private AutoScrollViewPager imageSliderPager;
    /**
     * Pager bound to ImagePagerAdapter; its page-change listener rebuilds the dots with the
     * selected position.
     */
    ViewPager imageViewPager;

    /**
     * Image URLs of the current item, cleared and refilled on each successful load before
     * setupImageSlider builds the slider, thumbnails and pager from it.
     */
    private ArrayList<String> imageUrls;
    /**
     * Filled from the item's colors and sizes in the load callback; entries are appended, so a
     * second load adds to what a first one left.
     */
    private ArrayList<ColorItem> colorList, sizeList;

    /**
     * Equals (base price plus selected sub-item prices) times quantity, recomputed by
     * updateTotalPrice.
     */
    private double totalPrice = 0.0;
    private int itemQuantity = 0;
    private String itemId = "";
    private String itemDetail = "";
    private String productName;
    private String policyMessage = "";
    /**
     * Number of required specification groups, summed by countRequiredSelections; updateTotalPrice
     * allows buying only when its count of satisfied required groups equals this value.
     */
    private int requiredCount = 0;
    /**
     * Units to add to the cart; starts at 1 and decreaseQuantity does not take it below 1.
     */
    private int quantity = 1;
    private int selectedColorIndex = -1, selectedSizeIndex = -1;
    private int currentPage = 0;
    private int pageStatus = 0;
    private int pageCount;
    /**
     * Raised by addDefaultItemToCart and lowered when the add fails or the follow-up cart refresh
     * answers; the buy branches in onClick return early while it is true.
     */
    boolean addingToCart = false;
    /**
     * Read from the isItemNotification extra; both price branches write the same text whichever
     * way it is set.
     */
    private boolean fromNotification = false;
    private boolean returnPolicyMode = false; // true = Return Policy, false = Add to cart policy

    /**
     * Registers this activity's onClick on the buy button, policy views, tabs and detail button.
     * It runs right after initViews because every view must be bound first; onCreate later gives
     * several of these views their own listeners, and a view keeps only its last click listener.
     */
    protected void setClickListeners() {

        viewDetailButton.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        reviewTab.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        descriptionTab.setOnClickListener(this);
        returnPolicyText.setOnClickListener(this);
        returnPolicyLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, since every findViewById there searches it.
        setContentView(R.layout.activity_item_detail_cloths);

        initToolbar();
        setRightIcon3(R.drawable.bag_super, this);
        initViews();
        setClickListeners();

        // Also called again after a cart is emptied in clearCartAndAddItem, so the badge follows
        // the local cart.
        updateCartCount();

        // Collections and JSON holders exist before any request starts, so setupDetailsList and
        // the detail callback never meet a null list.
        products = new ArrayList<>();
        imageUrls = new ArrayList<>();
        colorList = new ArrayList<>();
        sizeList = new ArrayList<>();
        imageLinks = new ArrayList<>();
        similarItems = new ArrayList<>();
        itemAttributes = new ArrayList<>();
        attributeList = new ArrayList<>();
        reviews = new ArrayList<>();
        storeJson = new JsonObject();
        productJsonA = new JsonObject();
        productJson = new JsonObject();

        // Starts the asynchronous detail load; Retrofit delivers the callback later on the main
        // thread, after onCreate has installed the listeners below.
        readIntentExtras();
        // Binds the attribute list while it is still empty; later calls only refresh the adapter.
        setupDetailsList();

        // Replaces the onClick registration from setClickListeners for this view, as a view keeps
        // only its last click listener.
        viewDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the item name twice and the attribute list; before the load finishes the
                // two name extras are still null or empty.
                Intent intent=new Intent(ItemDetailActivityCloth.this,ViewProductDetailActivity.class);
                intent.putExtra("productName",productName);
                intent.putExtra("detail",itemDetail);
                intent.putParcelableArrayListExtra("itemAttributes",itemAttributes);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareProduct();
            }
        });
        // The three tabs each show one layout and hide the other two: info shows infoLayout,
        // description shows shippingLayout, review shows authorizedSellerLayout; the chosen tab
        // gets the logo color and the others gray.
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.VISIBLE);
                authorizedSellerLayout.setVisibility(View.GONE);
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
                authorizedSellerLayout.setVisibility(View.GONE);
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
                      authorizedSellerLayout.setVisibility(View.VISIBLE);
                  }
              });
        // Both quantity buttons recompute the label through updateTotalPrice, which reads item and
        // specifications, so they rely on the load having finished.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseQuantity();
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseQuantity();
            }
        });
    }

    /**
     * Binds every view, sets layout managers for the package, details and thumbnail lists, hides
     * the warranty block and starts the shimmer placeholder that the detail callback later stops.
     */
    protected void initViews() {

        specificationsList = findViewById(R.id.rcvSpecificationItemEcom);
        packageItemsList=findViewById(R.id.rcv_package_items);
        // Package contents list vertically; an adapter is attached only when the loaded item is a
        // package.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        packageItemsList.setLayoutManager(layoutManager);
        similarProductsList=findViewById(R.id.rcvSimilarProducts);
        variationsList=findViewById(R.id.rcvVariations);
        sizesList=findViewById(R.id.rcvsize);
        reviewsList=findViewById(R.id.rcvReviews);
        buyButton = findViewById(R.id.btnBuy);
        sellerImage=findViewById(R.id.sellerimg);
        descriptionView=findViewById(R.id.vDescription);
        aboutSellerView=findViewById(R.id.vabout_seller);
        stockImage = findViewById(R.id.img_stock);
        toolbarRightIcon = findViewById(R.id.ivToolbarRightIcon3);
        // Placeholder title; the detail callback replaces it with the item name.
        setTitleText("Detail");
        aboutSellerText=findViewById(R.id.simpleWebView_aboutseller);
        aboutSellerHeading=findViewById(R.id.txtabout_seller);
        stockText=findViewById(R.id.instock);
        descriptionTabText =findViewById(R.id.txtDescription);
        itemNameText = findViewById(R.id.tvItemName);
        packageTitle = findViewById(R.id.titlep);
        skuText = findViewById(R.id.productsku);
        statusText  = findViewById(R.id.tvItemStatus);
        sizeLayout=findViewById(R.id.layout_size);
        increaseButton = findViewById(R.id.btnIncrease);
        decreaseButton = findViewById(R.id.btnDecrease);
        quantityText = findViewById(R.id.tvItemQuantity);
        variationsText = findViewById(R.id.tvVariations);
        detailsList=findViewById(R.id.rcvDetails);
        // setupDetailsList sets another manager on this list when it first builds the adapter.
        detailsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        oldPriceText = findViewById(R.id.tvOldPrice);
        newPriceText = findViewById(R.id.tvNewPrice);
        percentageText = findViewById(R.id.tvPercentage);
        similarProductsHeading = findViewById(R.id.tvSimilarProducts);
        authorizedSellerText = findViewById(R.id.tvAuthorizedSeller);
        sellerNameText = findViewById(R.id.tvSellerName);
        viewDetailButton = findViewById(R.id.tvViewDetail);
        shareButton = findViewById(R.id.tvShare);
        genuineText = findViewById(R.id.tvGenuineProducts);
        brandCertifiedText = findViewById(R.id.tvBrandCertifiedSeller);
        dropShippingDaysText = findViewById(R.id.tvdrop_shipping_days);
        dropShippingText = findViewById(R.id.tvis_drop_shipping);
        detailsLayout = findViewById(R.id.lydetails);
        productHighlightsText=findViewById(R.id.tvProductHihlights);
        detailsText = findViewById(R.id.simpleWebView);
        imageSliderPager = findViewById(R.id.vwPagerImages);
        dotsContainer = findViewById(R.id.llDots);
        ratingReviewsLayout=findViewById(R.id.llRatingReviews);
        skuLayout = findViewById(R.id.llproductsku);
        colorsLayout=findViewById(R.id.layout_Colors);
        dotsLayout=findViewById(R.id.ll_dots);
        specificationLayout=findViewById(R.id.llSpecification);
        similarProductsLayout=findViewById(R.id.llSimilarProducts);
        priceLayout=findViewById(R.id.llItemPrice);
        bodyLayout = findViewById(R.id.bady);
        warrantyLayout=findViewById(R.id.llWarranty);
        // The warranty block is hidden here and no code in this class shows it.
        warrantyLayout.setVisibility(View.GONE);
        ratingBar = findViewById(R.id.ratingBar);
        bar5Progress = findViewById(R.id.bar5Star);
        bar4Progress = findViewById(R.id.bar4Star);
        bar3Progress = findViewById(R.id.bar3Star);
        bar2Progress = findViewById(R.id.bar2Star);
        bar1Progress = findViewById(R.id.bar1Star);
        reviewAverageText = findViewById(R.id.tvReviewAverage);
        fiveStarCountText = findViewById(R.id.tv5StarCount);
        fourStarCountText = findViewById(R.id.tv4StarCount);
        threeStarCountText = findViewById(R.id.tv3StarCount);
        twoStarCountText = findViewById(R.id.tv2StarCount);
        oneStarCountText = findViewById(R.id.tv1StarCount);
        infoTab= findViewById(R.id.tvInfo);
        descriptionTab = findViewById(R.id.tvdescrip);
        reviewTab = findViewById(R.id.tvreview);
        reviewHeadingText = findViewById(R.id.tvReviewandRating);
        totalRatesText = findViewById(R.id.tvTotalRates);
        ratingsText = findViewById(R.id.tvRatings);
        cityNameText = findViewById(R.id.tvCityName);
        returnPolicyText = findViewById(R.id.tvReturnPolicy);
        imageViewPager = (ViewPager) findViewById(R.id.image_slider);
        specificationImage=findViewById(R.id.ivSpecifiImage);
        imagesList=findViewById(R.id.rcvimages);
        infoLayout=findViewById(R.id.info_layout);
        paymentsLayout=findViewById(R.id.layout_payments);
        authorizedSellerLayout=findViewById(R.id.authorised_seller_layout);
        shippingLayout=findViewById(R.id.shipping_layout);
        shimmerLayout = findViewById(R.id.shimmer_view);
        mainLayout = findViewById(R.id.llMain);
        emptyLayout = findViewById(R.id.llEmpty);
        cityLayout = findViewById(R.id.llCityName);
        descriptionLayout = findViewById(R.id.llDescInfo);
        returnPolicyLayout = findViewById(R.id.llReturnPolicy);

        // The shimmer runs until the detail callback stops and hides it, on success, on an empty
        // or failed response, and on network failure.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        // Thumbnails scroll horizontally under the image pager.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager  (getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        imagesList.setLayoutManager(layoutManager2);
        // The description and about-seller headings act as a pair of tabs: each swaps the
        // underline and text colors and shows its own text view.
        descriptionTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutSellerView.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
                aboutSellerHeading.setTextColor(getResources().getColor(R.color.txtabout_seller));
                descriptionTabText.setTextColor(getResources().getColor(R.color.txtdescription));
                descriptionView.setBackgroundColor(getResources().getColor(R.color.txtdescription));
                detailsText.setVisibility(View.VISIBLE);
                aboutSellerText.setVisibility(View.GONE);

            }
        });
        aboutSellerHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionTabText.setTextColor(getResources().getColor(R.color.txtabout_seller));
                descriptionView.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
                aboutSellerView.setBackgroundColor(getResources().getColor(R.color.txtdescription));
                aboutSellerHeading.setTextColor(getResources().getColor(R.color.txtdescription));
                // Choosing about-seller also hides the package list, and choosing description
                // afterwards does not show it again.
                detailsText.setVisibility(View.GONE);
                packageItemsList.setVisibility(View.GONE);
                aboutSellerText.setVisibility(View.VISIBLE);


            }
        });

    }

    /**
     * Shows one dialog in two modes chosen by returnPolicyMode: the return-policy text, or the
     * attention warning before the cart is replaced. In cart mode the right button empties the
     * cart and adds this item through clearCartAndAddItem; in return-policy mode both buttons only
     * dismiss.
     */
    private void showPolicyDialog() {
        // The return-policy mode shows policyMessage; the cart mode shows a fixed warning string.
        String message = returnPolicyMode ? policyMessage : getResources().getString((R.string.msg_other_store_item_in_cart1));
        String title = returnPolicyMode ? getResources().getString(R.string.text_return_policy) : getResources().getString(R.string.text_attention);

        // returnPolicyMode is passed to the dialog constructor as well as steering the
        // right-button action.
        new CustomAlertDialog(
                this,
                title,
                message,
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok),
                returnPolicyMode
        ) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                // Only the cart-mode OK starts the clear-then-add chain; the dismiss follows in
                // both modes.
                if (!returnPolicyMode) {
                    clearCartAndAddItem();
                }
                dismiss();
            }
        }.show();
    }

    /**
     * Handles clicks for views registered with this activity. The buy button reaches here only
     * while updateTotalPrice has left this listener on it, which requires every required
     * specification group to be satisfied.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBuy:
                // Handle buy button click


                if (TextUtils.isEmpty(cartManager.getCartStoreId())) {
                    if (addingToCart) {
                        return;
                    }
                    addDefaultItemToCart();
                } else {
                    // With single-store carts on and outside supermarket mode, the attention
                    // dialog comes first and its OK empties the cart before adding. This check
                    // does not compare the cart's store with this item's store.
                    if (preferences.isSingleStoreCart() && !HomeActivity.isSupermarket ) {

                        returnPolicyMode = false;
                        showPolicyDialog();
                    } else {
                        if (addingToCart) {
                            return;
                        }
                        addDefaultItemToCart();
                    }
                }
                break;

            // The cart opens only when online and with both a current address and coordinates;
            // offline shows the confirm dialog, and a missing location does nothing.
            case R.id.ivToolbarRightIcon3:
                if (!AppUtils.isInternetConnected(this)) {
                    showConfirmDialog();
                    return;
                }
                if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLatLng() != null) {
                    openCartClearingTop();
                }
                break;


            // The return-policy row and its text both open the dialog in return-policy mode.
            case R.id.llReturnPolicy:
            case R.id.tvReturnPolicy:
                // Open dialog in Return Policy mode
                returnPolicyMode = true;
                showPolicyDialog();
                break;

            case R.id.tvShare:
                Toast.makeText(this, getResources().getString(R.string.text_shared), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Floors at 1: at quantity 1 a tap changes nothing and skips the recompute.
     */
    private void decreaseQuantity() {
        if (quantity > 1) {
            quantity--;
            setQuantityText(quantity);
            updateTotalPrice();
        }
    }
    /**
     * No upper bound or stock limit is applied in this class.
     */
    private void increaseQuantity() {
        quantity++;
        setQuantityText(quantity);
        updateTotalPrice();
    }

    private void setQuantityText(int quantity) {
        quantityText.setText(String.valueOf(quantity));
    }

    /**
     * Rebuilds totalPrice from the item price plus every default-selected sub-item price, then
     * multiplies by quantity. Example: price 10, one selected sub-item at 2, quantity 3 gives (10
     * + 2) × 3 = 36. It also counts satisfied required groups and sets or clears the buy listener,
     * so this method is the gate for buying.
     */
    public void updateTotalPrice() {
        totalPrice = item.getPrice();
        Log.d("sdsf12", new Gson().toJson(specifications));

        int count = 0;
        for (Specifications specification : specifications) {
            for (SpecificationSubItem subItem : specification.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    totalPrice += subItem.getPrice();
                }
            }

            // A required group is satisfied when its selection count is at least range, at most
            // maxRange unless maxRange is 0 (no upper bound), and not zero. Example: range 1 and
            // maxRange 2 pass counts 1 and 2 but fail 0 and 3; with range 0 the non-zero test
            // still demands one selection.
            if (specification.isRequired() &&
                    specification.getSelectedCount() >= specification.getRange() &&
                    (specification.getMaxRange() == 0 || specification.getSelectedCount() <= specification.getMaxRange()) &&
                    specification.getSelectedCount() != 0) {
                count++;
            }
        }

        // Buying is only allowed once every required specification has a valid selection
        if (count == requiredCount) {
            // Clearing the listener leaves the button visible but inert until a later recompute
            // passes the check.
            buyButton.setOnClickListener(this);
        } else {
            buyButton.setOnClickListener(null);
        }

        // Multiplying after the loop charges the sub-item prices once per unit.
        totalPrice *= quantity;
        updateCartButton(totalPrice);
    }

    /**
     * Fetches the cart and hands the response to apiResponseHandler. It then opens the cart when
     * online with a known address and location. addingToCart is cleared when the request
     * answers or fails.
     */
    private void refreshCart() {
        ApiInterface QApiInterface = ApiClient.getClient().create(ApiInterface.class);

        Log.d("www333", new Gson().toJson(createCartTokenJson()));

        // Posts the cart token JSON from createCartTokenJson, the same body that
        // clearCartAndAddItem extends with cart_id.
        Call call2 = QApiInterface.getCart(preferences.getLanguageCode(), ApiClient.makeJSONRequestBody(createCartTokenJson()));
        call2.enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call2, Response<NewCartResponse> response) {
                AppUtils.hideProgressDialog();
                Log.d("www333", new Gson().toJson(response.body()));
                // The cart response is handled before the cart screen opens, so the local cart
                // state is updated first.
                apiResponseHandler.handleCartResponse(response);

                // Connectivity and location are checked again once the response is in; the cart
                // opens only with both an address and coordinates.
                if (!AppUtils.isInternetConnected(ItemDetailActivityCloth.this)) {
                    showConfirmDialog();
                } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLatLng() != null) {
                    openCartClearingTop();
                }

                // Reset flag after refresh attempt
                addingToCart = false;
            }

            @Override
            public void onFailure(Call<NewCartResponse> call2, Throwable t) {
                // A failed refresh only logs, hides the progress dialog and lowers the flag; the
                // cart screen is not opened.
                AppLogger.handleThrowable("HOME_FRAGMENT", t);
                AppUtils.hideProgressDialog();
                addingToCart = false;
            }
        });
    }

    /**
     * Packs the item, quantity, default-selected sub-items and the chosen color and size into an
     * ItemtoAddCart and hands it to addItemToCart. The flag is raised first so onClick ignores
     * further buy taps until the add chain finishes.
     */
    private void addDefaultItemToCart() {
        addingToCart = true;

        // Coordinates are stored only when known, while the address is copied even when empty.
        if(LocationManager2.getInstance().getCurrentLatLng() != null)
            cartManager.setDeliveryLatLng(LocationManager2.getInstance().getCurrentLatLng());

        cartManager.setDeliveryAddress(LocationManager2.getInstance().getCurrentAddress());

        double specTotalPrice = 0;
        ArrayList<SpecificationSubItem> specificationSubItems = new ArrayList<>();
        AppUtils.showProgressDialog(this, false);

        // Every default-selected sub-item of every group is sent with the item.
        for (Specifications list : specifications) {

            for (SpecificationSubItem getdata : list.getList()) {

                if (getdata.isIsDefaultSelected()) {

                    specTotalPrice = specTotalPrice + getdata.getPrice();

                    specificationSubItems.add(getdata);
                }

            }
        }

        ItemtoAddCart itemtoAddcart = new ItemtoAddCart();
        itemtoAddcart.setId(item.getId());
        itemtoAddcart.setUniqueId(item.getUniqueId());
        itemtoAddcart.setName(item.getName());
        itemtoAddcart.setQuantity(quantity);
        // Uses the first image URL, or an empty string when the item has no images.
        itemtoAddcart.setImageUrl(item.getImageUrl().isEmpty() ? "" : item.getImageUrl().get(0));
        itemtoAddcart.setSpecifications(specificationSubItems);
        // Both price fields receive the base item price; the selected sub-items travel separately
        // in the specifications list.
        itemtoAddcart.setPrice(item.getPrice());
        itemtoAddcart.setStoreId(item.getStoreId());
        itemtoAddcart.setProductId(item.getProductId());
        itemtoAddcart.setSales_commission(cartManager.getSalesCommission());
        itemtoAddcart.setShipment_commission(cartManager.getShipmentCommission());

        itemtoAddcart.setTotal_quantity(item.getTotal_quantity());
        itemtoAddcart.setTotal_item_price(item.getPrice());

        // ADD COLOR AND SIZE
        itemtoAddcart.setColor(preferences.getSelectedColor());
        itemtoAddcart.setSize(preferences.getSelectedSize());

        Log.d("www333", new Gson().toJson(itemtoAddcart));


        addItemToCart(itemtoAddcart);
    }
    /**
     * Runs from the attention dialog's OK. It posts the cart token plus cart_id to the clear-cart
     * endpoint; on success it empties the local cart, refreshes the badge and only then calls
     * addDefaultItemToCart, so the new item goes into an empty cart.
     */
    protected void clearCartAndAddItem() {
        AppUtils.showProgressDialog(this, false);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JSONObject obj = createCartTokenJson();
        try {
            // cart_id comes from cartManager, which addItemToCart updates from each successful add
            // response.
            obj.put("cart_id", cartManager.getCartId());

            Call<IsSuccessResponse> call = apiInterface.clearCart(preferences.getLanguageCode(), ApiClient.makeJSONRequestBody(obj));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    // apiResponseHandler.isSuccessful decides whether the body is read at all.
                    if (apiResponseHandler.isSuccessful(response)) {

                        AppUtils.hideProgressDialog();

                        if (response.body().isSuccess()) {
                            cartManager.clearCart();
                            updateCartCount();
                            addDefaultItemToCart();
                        } else {
                            // A refused clear keeps the old cart, shows the server's error code as
                            // a toast and adds nothing.
                            AppUtils.showErrorToast(response.body().getErrorCode(), ItemDetailActivityCloth.this);

                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", t);
                    AppUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            AppLogger.handleException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Wraps the item in a CartOrderNew with user id, cart token, session token, device id and a
     * destination, then posts it as Gson JSON. On success it stores the returned cart id and calls
     * refreshCart, which later lowers addingToCart; every other outcome lowers the flag here.
     */
    private void addItemToCart(ItemtoAddCart itemtoAddCart) {
        AppUtils.showProgressDialog(this, false);


        CartOrderNew order = new CartOrderNew();
        Destination destination = new Destination();

        // The destination carries coordinates only when a current location exists; its address is
        // set in any case.
        if(LocationManager2.getInstance().getCurrentLatLng() != null) {
            BrafoLocation location = new BrafoLocation();
            location.setLat(LocationManager2.getInstance().getCurrentLatLng().latitude);
            location.setLng(LocationManager2.getInstance().getCurrentLatLng().longitude);
            destination.setLocation(location);
        }

        order.setUser_id(preferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getCurrentAddress());
        order.setCart_unique_token(preferences.getCartUniqueToken());
        order.setServerToken(preferences.getSessionToken());
        order.setDestination(destination);
        order.setDeviceId(getAndroidId(ItemDetailActivityCloth.this));
        order.setItem(itemtoAddCart);


        AppLogger.logDebug("addItemInCartNew:- Call _1 " + getAndroidId(this));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String languageSort = preferences.getLanguageCode();
        retrofit2.Call<AddCartResponse> call = apiInterface.addItemInCartNew(languageSort, ApiClient.makeGsonRequestBody(order));
        call.enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {

                // A response without a body, as Retrofit gives for a non-2xx status, only lowers
                // the flag and hides the progress dialog, with no message shown.
                if (response.body() == null) {
                    addingToCart = false;
                    AppUtils.hideProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.logDebug("addItemInCartNew:- Success _1 ");

                    // Color and size choices are cleared so the next add starts without them.
                    preferences.setSelectedColor("");
                    preferences.setSelectedSize("");

                    // Update the local cart manager with the correct cart_id
                    cartManager.setCartId(response.body().getCartId());

                    AppUtils.hideProgressDialog();
                    // addingToCart stays raised here; refreshCart lowers it when the cart request
                    // answers or fails.
                    refreshCart();

                } else {
                    addingToCart = false;
                    AppLogger.logDebug("addItemInCartNew:- Success _1  is_cart_added false" + response.body().getErrorCode());
                    AppUtils.hideProgressDialog();

                    // A refused add shows the server's error code as a toast and leaves the cart
                    // unchanged.
                    AppUtils.showErrorToast(response.body().getErrorCode(),ItemDetailActivityCloth.this);
                }

            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logError("Error - addItemInCartNew:- onFailure _1  " + t.getMessage());
                AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", t);
                AppUtils.hideProgressDialog();
                addingToCart = false;
            }
        });

    }
    /**
     * Adds one to requiredCount per required group and raises each group's selectedCount by its
     * number of default-selected sub-items. Example: a required group whose three sub-items are
     * selected, not selected, selected adds 1 to requiredCount and 2 to selectedCount. Both counts
     * build on their current values, so each call adds to earlier totals.
     */
    private void countRequiredSelections() {
        for (Specifications specification : specifications) {
            if (specification.isRequired()) {
                requiredCount++;
            }
            for (SpecificationSubItem subItem : specification.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    specification.setSelectedCount(specification.getSelectedCount() + 1);
                }
            }
        }
    }


    /**
     * Posts {item_id} to the detail endpoint. A successful response carrying an item fills the
     * page and returns; any other response, or a network failure, hides the shimmer, main layout
     * and buy button and shows the empty layout. Package and plain items share most steps, but
     * only plain items request similar products and only package items list contents and the SKU
     * row.
     */
    private void loadItemDetail(String itemId) {

        AppUtils.showProgressDialog(this, false);

        JSONObject obj = new JSONObject();
        try {
            // A JSONException is only logged; the request still goes out with whatever obj holds.
            obj.put("item_id", itemId);
        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }

        AppLogger.logDebug("item_detail :-call" + itemId);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String languageSort = preferences.getLanguageCode();
        retrofit2.Call<EItemsDetailResponse> call = apiInterface.get_item_detail_by_id(languageSort, ApiClient.makeJSONRequestBody(obj));
        call.enqueue(new retrofit2.Callback<EItemsDetailResponse>() {
            @Override
            public void onResponse(Call<EItemsDetailResponse> call, Response<EItemsDetailResponse> response) {
                // isSuccessful covers the HTTP status; the body's success flag and a non-null item
                // are checked next.
                if (response.isSuccessful()) {

                    if (response.body().getSuccess() && response.body().getItem() != null) {
                        AppLogger.logDebug("item_detail :-success");
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        // The item is stored first because every view update below reads the
                        // field.
                        setItem(response.body().getItem());
                        // Rating count and rate are set for both kinds of item; the plain-item
                        // branch later overwrites ratingsText with the count and a rating label.
                        totalRatesText.setText(String.valueOf(item.getItem_rate_count()));
                        ratingsText.setText(item.getItem_rate() + " ");

                        // Set stock status
                        if (item.getIs_item_in_stock()) {

                            stockText.setText("In Stock");
                            stockText.setTextColor(getResources().getColor(R.color.color_app_green));
                            Glide.with(getApplicationContext()).load(getResources().getDrawable(R.drawable.sax)).placeholder(R.drawable.sax).into(stockImage);
                        } else {
                            stockText.setText(R.string.text_out_of_stock);
                            stockText.setTextColor(getResources().getColor(R.color.red_bg));
                            Glide.with(getApplicationContext()).load(getResources().getDrawable(R.drawable.out_stock)).placeholder(R.drawable.out_stock).into(stockImage);

                        }
                        // The seller label keeps only the first whitespace-separated word: North
                        // Corner Shop shows North, and a name that starts with whitespace yields
                        // an empty first word.
                        String firstWord = item.getStore_name().toString().split("\\s+")[0];
                        sellerNameText.setText(firstWord);
                        aboutSellerText.setText(AppUtils.fromHtml(item.getAbout_seller()));


                        // Set seller image
                        Glide.with(getApplicationContext()).load(item.getStore_image()).centerCrop().placeholder(R.drawable.logo_with_name).into(sellerImage);
                        // Package items list their contents and skip the similar-products request;
                        // plain items take the else branch.
                        if (item.isPackage()) {
                            packageTitle.setText("Package");
                            packageTitle.setVisibility(View.VISIBLE);
                            packageItemsList.setVisibility(View.VISIBLE);

                            List<String> packagetItemName = new ArrayList<>();
                            // Inside this loop item names the package entry and shadows the item
                            // field; only the entry names are handed to PackageAdapter.
                            for (packageItemName item : new ArrayList<>(response.body().getItem().getPackageContents())) {
                                String name = item.getName();
                                AppLogger.log("FGFGFG", new Gson().toJson(name));
                                packagetItemName.add(name);

                            }
                            PackageAdapter packageAdapter = new PackageAdapter(packagetItemName);
                            packageItemsList.setAdapter(packageAdapter);


                            // detailsText is hidden for packages, but the description block below
                            // shows it again when either details text exists.
                            detailsText.setVisibility(View.GONE);

                            // An empty review list hides the whole ratings and reviews block.
                            if (item.getReview().isEmpty()) {
                                ratingReviewsLayout.setVisibility(View.GONE);
                            }
                            reviewList=item.getReview();
                            storeJson = response.body().getStore();
                            productJson = response.body().getProduct();
                            // Drop-shipped items show a shipping note and the day count, so 7
                            // becomes 7 days.
                            if(item.isIs_drop_shipping()){
                                dropShippingText.setVisibility(View.VISIBLE);
                                dropShippingDaysText.setVisibility(View.VISIBLE);
                                dropShippingText.setText("Shipped from aboard");
                                dropShippingDaysText.setText(String.valueOf(item.getDrop_shipping_days()+" days"));
                            }
                            buyButton.setText(getResources().getString(R.string.text_add_to_cart));
                            buyButton.setVisibility(View.VISIBLE);
                            // imageUrls is cleared and refilled here so setupImageSlider, which
                            // runs after both branches, sees this item's images.
                            imageUrls.clear();
                            titleText.setText(response.body().getItem().getName());
                            productName=item.getName().toString();
                            imageUrls.addAll(item.getImageUrl());

                            // The description area appears only when at least one text is
                            // non-empty; getDetails wins over getDetailsSo when both are set.
                            if (!TextUtils.isEmpty(item.getDetails()) || !TextUtils.isEmpty(item.getDetailsSo())) {

                                descriptionLayout.setVisibility(View.VISIBLE);
                                infoLayout.setVisibility(View.VISIBLE);
                                detailsText.setVisibility(View.VISIBLE);

                                // Then check which one is non-empty and set it
                                if (!TextUtils.isEmpty(item.getDetails())) {
                                    detailsText.setText(AppUtils.fromHtml(item.getDetails()));

                                } else if (!TextUtils.isEmpty(item.getDetailsSo())) {
                                    detailsText.setText(AppUtils.fromHtml(item.getDetailsSo()));

                                }
                            }
                            AppLogger.log("item_idx1", new Gson().toJson(response.body()));

                            itemDetail=item.getName();
                            priceLayout.setVisibility(View.VISIBLE);

                            // The SKU row is shown only for a non-empty SKU, although its text is
                            // written either way.
                            if(!item.getSku().isEmpty()){
                                skuLayout.setVisibility(View.VISIBLE);
                            }
                            skuText.setText("Product Code:"+item.getSku());
                            // Set price details
                            if (item.getItemPriceWithoutOffer() > item.getPrice()) {
                                oldPriceText.setVisibility(View.VISIBLE);
                                float percentage = (float) (((item.getItemPriceWithoutOffer() - item.getPrice()) / (item.getItemPriceWithoutOffer())) * 100);
                                oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                if (fromNotification) {
                                    newPriceText.setText( "$" + AppUtils.formatDecimal(item.getPrice()));
                                    oldPriceText.setText("$" + AppUtils.formatDecimal(item.getItemPriceWithoutOffer()));
                                } else {
                                    newPriceText.setText("$" + AppUtils.formatDecimal(item.getPrice()));
                                    oldPriceText.setText("$" + AppUtils.formatDecimal(item.getItemPriceWithoutOffer()));
                                }
                                percentageText.setText(AppUtils.formatDecimal(percentage) + "% " + getResources().getString(R.string.text_off));
                            } else {
                                newPriceText.setText((fromNotification ? "" : "") + "$" + AppUtils.formatDecimal(item.getPrice()));
                                oldPriceText.setVisibility(View.GONE);
                                percentageText.setVisibility(View.GONE);
                            }
                            itemNameText.setText(item.getName());

                            Log.d("4564645",""+ item.getName());
                            Log.d("4564645",""+ item.getSpecifications());


                            // Status text appears only when the status is non-null and non-empty.
                            if (item.getStatus() != null && !item.getStatus().isEmpty()){
                                statusText.setText(item.getStatus());

                               statusText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Plain items hide the package widgets and request similar products by
                            // the item name.
                            packageTitle.setVisibility(View.GONE);
                            packageItemsList.setVisibility(View.GONE);
                            loadSimilarProducts(item.getName());

                            if (item.getReview().isEmpty()) {
                                ratingReviewsLayout.setVisibility(View.GONE);
                            }
                            reviewList=item.getReview();
                            storeJson = response.body().getStore();
                            productJson = response.body().getProduct();
                            totalRatesText.setText(String.valueOf(item.getItem_rate_count()));
                            // Overwrites the rate-based text set above with the rating count and a
                            // rating label.
                            ratingsText.setText(item.getItem_rate_count() + " " + getResources().getString(R.string.text_rating));
                            if(item.isIs_drop_shipping()){
                                dropShippingText.setVisibility(View.VISIBLE);
                                dropShippingDaysText.setVisibility(View.VISIBLE);
                                dropShippingText.setText("Shipped from aboard");
                                dropShippingDaysText.setText(String.valueOf(item.getDrop_shipping_days()+" days"));
                            }
                            buyButton.setText(getResources().getString(R.string.text_add_to_cart));
                            buyButton.setVisibility(View.VISIBLE);
                            imageUrls.clear();
                            titleText.setText(response.body().getItem().getName());
                            productName=item.getName().toString();
                            imageUrls.addAll(item.getImageUrl());

                            if (!TextUtils.isEmpty(item.getDetails()) || !TextUtils.isEmpty(item.getDetailsSo())) {

                                descriptionLayout.setVisibility(View.VISIBLE);
                                infoLayout.setVisibility(View.VISIBLE);
                                detailsText.setVisibility(View.VISIBLE);

                                // Then check which one is non-empty and set it
                                if (!TextUtils.isEmpty(item.getDetails())) {
                                    detailsText.setText(AppUtils.fromHtml(item.getDetails()));

                                } else if (!TextUtils.isEmpty(item.getDetailsSo())) {
                                    detailsText.setText(AppUtils.fromHtml(item.getDetailsSo()));

                                }
                            }
                            AppLogger.log("item_idx1", new Gson().toJson(response.body()));

                            itemDetail=item.getName().toString();
                            Log.d("564564", item.getName().toString());
                            priceLayout.setVisibility(View.VISIBLE);

                            // Set price details
                            if (item.getItemPriceWithoutOffer() > item.getPrice()) {
                                oldPriceText.setVisibility(View.VISIBLE);
                                float percentage = (float) (((item.getItemPriceWithoutOffer() - item.getPrice()) / (item.getItemPriceWithoutOffer())) * 100);
                                oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                if (fromNotification) {
                                    newPriceText.setText( "$" + AppUtils.formatDecimal(item.getPrice()));
                                    oldPriceText.setText("$" + AppUtils.formatDecimal(item.getItemPriceWithoutOffer()));
                                } else {
                                    newPriceText.setText("$" + AppUtils.formatDecimal(item.getPrice()));
                                    oldPriceText.setText("$" + AppUtils.formatDecimal(item.getItemPriceWithoutOffer()));
                                }
                                percentageText.setText(AppUtils.formatDecimal(percentage) + "% " + getResources().getString(R.string.text_off));
                            } else {
                                newPriceText.setText((fromNotification ? "" : "") + "$" + AppUtils.formatDecimal(item.getPrice()));
                                oldPriceText.setVisibility(View.GONE);
                                percentageText.setVisibility(View.GONE);
                            }
                            itemNameText.setText(item.getName());

                            Log.d("4564645",""+ item.getName());
                            Log.d("4564645",""+ item.getSpecifications());


                            if (item.getStatus() != null && !item.getStatus().isEmpty()){
                                statusText.setText(item.getStatus());

                               statusText.setVisibility(View.VISIBLE);
                            }
                        }

                        // The slider is built after imageUrls has been refilled in either branch.
                        setupImageSlider();
                        try {

                            // Each list is appended and bound only when the item has at least one
                            // entry; an exception here is swallowed so the page still loads.
                            if (item.getColors() != null && item.getColors().size() != 0) {
                                colorList.addAll(item.getColors());
                                setupColors();
                            }

                            if (item.getSizes() != null && item.getSizes().size() != 0) {
                                sizeList.addAll(item.getSizes());
                                setupSizes();
                            }


                        } catch (Exception e) {
                            // Colors and sizes are optional; the rest of the page still loads
                        }

                        setupSpecifications();
                        // setupSpecifications assigns this field only for a non-empty list, so it
                        // is assigned again before updateTotalPrice iterates it; with an empty
                        // list and requiredCount 0 the buy click is enabled.
                        specifications = item.getSpecifications();
                        updateTotalPrice();
                        // Create EMI json
                        JsonArray emiArray = new JsonArray();

                        // Installment plans by price tier: 20–49 gives 1 and 3 months, 50–89 adds
                        // 6, 90–119 adds 9, 120 and up adds 12. Each plan's rate equals its month
                        // count as a percent; profit = price × rate / 100, total = price + profit,
                        // per_Month = total ÷ months. Example: price 100, 9 months gives profit 9,
                        // total 109, about 12.11 per month.
                        if (item.getPrice() >= 20 && item.getPrice() <= 49) {
                            JsonObject oneMonth = new JsonObject();
                            oneMonth.addProperty("month", "1 Month");
                            oneMonth.addProperty("amount", item.getPrice());
                            oneMonth.addProperty("rate", 1);
                            oneMonth.addProperty("profit", item.getPrice() * 0.01);
                            oneMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.01);
                            oneMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.01) / 1);
                            emiArray.add(oneMonth);

                            JsonObject threeMonth = new JsonObject();
                            threeMonth.addProperty("month", "3 Month");
                            threeMonth.addProperty("amount", item.getPrice());
                            threeMonth.addProperty("rate", 3);
                            threeMonth.addProperty("profit", item.getPrice() * 0.03);
                            threeMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.03);
                            threeMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.03) / 3);
                            emiArray.add(threeMonth);
                        } else if (item.getPrice() >= 50 && item.getPrice() <= 89) {
                            JsonObject oneMonth = new JsonObject();
                            oneMonth.addProperty("month", "1 Month");
                            oneMonth.addProperty("amount", item.getPrice());
                            oneMonth.addProperty("rate", 1);
                            oneMonth.addProperty("profit", item.getPrice() * 0.01);
                            oneMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.01);
                            oneMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.01) / 1);
                            emiArray.add(oneMonth);

                            JsonObject threeMonth = new JsonObject();
                            threeMonth.addProperty("month", "3 Month");
                            threeMonth.addProperty("amount", item.getPrice());
                            threeMonth.addProperty("rate", 3);
                            threeMonth.addProperty("profit", item.getPrice() * 0.03);
                            threeMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.03);
                            threeMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.03) / 3);
                            emiArray.add(threeMonth);

                            JsonObject sixMonth = new JsonObject();
                            sixMonth.addProperty("month", "6 Month");
                            sixMonth.addProperty("amount", item.getPrice());
                            sixMonth.addProperty("rate", 6);
                            sixMonth.addProperty("profit", item.getPrice() * 0.06);
                            sixMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.06);
                            sixMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.06) / 6);
                            emiArray.add(sixMonth);
                        } else if (item.getPrice() >= 90 && item.getPrice() <= 119) {
                            JsonObject oneMonth = new JsonObject();
                            oneMonth.addProperty("month", "1 Month");
                            oneMonth.addProperty("amount", item.getPrice());
                            oneMonth.addProperty("rate", 1);
                            oneMonth.addProperty("profit", item.getPrice() * 0.01);
                            oneMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.01);
                            oneMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.01) / 1);
                            emiArray.add(oneMonth);

                            JsonObject threeMonth = new JsonObject();
                            threeMonth.addProperty("month", "3 Month");
                            threeMonth.addProperty("amount", item.getPrice());
                            threeMonth.addProperty("rate", 3);
                            threeMonth.addProperty("profit", item.getPrice() * 0.03);
                            threeMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.03);
                            threeMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.03) / 3);
                            emiArray.add(threeMonth);

                            JsonObject sixMonth = new JsonObject();
                            sixMonth.addProperty("month", "6 Month");
                            sixMonth.addProperty("amount", item.getPrice());
                            sixMonth.addProperty("rate", 6);
                            sixMonth.addProperty("profit", item.getPrice() * 0.06);
                            sixMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.06);
                            sixMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.06) / 6);
                            emiArray.add(sixMonth);

                            JsonObject nineMonth = new JsonObject();
                            nineMonth.addProperty("month", "9 Month");
                            nineMonth.addProperty("amount", item.getPrice());
                            nineMonth.addProperty("rate", 9);
                            nineMonth.addProperty("profit", item.getPrice() * 0.09);
                            nineMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.09);
                            nineMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.09) / 9);
                            emiArray.add(nineMonth);
                        } else if (item.getPrice() >= 120) {
                            JsonObject oneMonth = new JsonObject();
                            oneMonth.addProperty("month", "1 Month");
                            oneMonth.addProperty("amount", item.getPrice());
                            oneMonth.addProperty("rate", 1);
                            oneMonth.addProperty("profit", item.getPrice() * 0.01);
                            oneMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.01);
                            oneMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.01) / 1);
                            emiArray.add(oneMonth);

                            JsonObject threeMonth = new JsonObject();
                            threeMonth.addProperty("month", "3 Month");
                            threeMonth.addProperty("amount", item.getPrice());
                            threeMonth.addProperty("rate", 3);
                            threeMonth.addProperty("profit", item.getPrice() * 0.03);
                            threeMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.03);
                            threeMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.03) / 3);
                            emiArray.add(threeMonth);

                            JsonObject sixMonth = new JsonObject();
                            sixMonth.addProperty("month", "6 Month");
                            sixMonth.addProperty("amount", item.getPrice());
                            sixMonth.addProperty("rate", 6);
                            sixMonth.addProperty("profit", item.getPrice() * 0.06);
                            sixMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.06);
                            sixMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.06) / 6);
                            emiArray.add(sixMonth);

                            JsonObject nineMonth = new JsonObject();
                            nineMonth.addProperty("month", "9 Month");
                            nineMonth.addProperty("amount", item.getPrice());
                            nineMonth.addProperty("rate", 9);
                            nineMonth.addProperty("profit", item.getPrice() * 0.09);
                            nineMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.09);
                            nineMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.09) / 9);
                            emiArray.add(nineMonth);

                            JsonObject twelveMonth = new JsonObject();
                            twelveMonth.addProperty("month", "12 Month");
                            twelveMonth.addProperty("amount", item.getPrice());
                            twelveMonth.addProperty("rate", 12);
                            twelveMonth.addProperty("profit", item.getPrice() * 0.12);
                            twelveMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.12);
                            twelveMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.12) / 12);
                            emiArray.add(twelveMonth);
                        }

                        // Show installment options
                        paymentsLayout.setVisibility(preferences.getInstallmentMinAmount() <= item.getPrice()?View.VISIBLE:View.GONE);
                        // The payments row is visible when the stored installment minimum is at
                        // most the price; a tap opens the dialog only if some tier produced plans,
                        // so an empty array makes the tap do nothing.
                        paymentsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (emiArray.size() > 0) {
                                    showInstallmentDialog(emiArray);
                                }
                            }
                        });
                        // Returning here skips the empty-state code below, which every other path
                        // of this callback reaches.
                        AppUtils.hideProgressDialog();
                        return;
                    }
                    AppLogger.log("bbbbbbbbbbbbbb","1");
                } else {
                    AppLogger.logError("item_detail :-not success" + new Gson().toJson(response.body()));
                }
                // Reached for an unsuccessful HTTP status or a body with success false or no item;
                // the page switches to the empty state.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EItemsDetailResponse> call, Throwable t) {
                // A network failure shows the same empty state as an empty response.
                AppLogger.logError("Error - item_detail :-onFailure" + t.getMessage());
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                AppUtils.hideProgressDialog();
            }
        });
    }

    /**
     * Only stores the item; the caller fills the views, as the detail callback does right after
     * this call.
     */
    public void setItem(Item item) {
        this.item = item;
    }



    /**
     * Shows the installment plans in a bottom-anchored, full-width dialog with a transparent
     * background, listing each JSON plan through LimitsAdapter. The close icon dismisses it;
     * tapping either of the two header images only swaps which of the two indicator views gets the
     * green color.
     */
    public void showInstallmentDialog(JsonArray instalmentArray) {



                Dialog openDialog = new Dialog(ItemDetailActivityCloth.this);
                Window window = openDialog.getWindow();
                // The title feature must be requested before setContentView, because Android
                // rejects requestWindowFeature once content has been added.
                openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                openDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                openDialog.getWindow().setGravity(Gravity.BOTTOM);
                openDialog.setCancelable(true);
                openDialog.setContentView(R.layout.dialog_muraabaha_limits);
                // Width and height are written onto the window's attribute object.
                WindowManager.LayoutParams windowLP = window.getAttributes();
                windowLP.width = WindowManager.LayoutParams.MATCH_PARENT;
                windowLP.height = WindowManager.LayoutParams.WRAP_CONTENT;


                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RecyclerView rcv_Installment = openDialog.findViewById(R.id.rcv_Installment);
                ImageView ivCloseTripDialog = openDialog.findViewById(R.id.ivCloseTripDialog);
                ImageView txtsalaam = openDialog.findViewById(R.id.txtsalaam);
                View vDescription= openDialog.findViewById(R.id.vDescription);
                ImageView txtagro= openDialog.findViewById(R.id.txtagro);
                View vabout_seller= openDialog.findViewById(R.id.vabout_seller);

                rcv_Installment.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // LimitsAdapter gets the same JSON array built in the detail callback.
                LimitsAdapter addLimitsAdapter = new LimitsAdapter(instalmentArray, this);
                rcv_Installment.setAdapter(addLimitsAdapter);

                ivCloseTripDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDialog.dismiss();
                    }
                });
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
        openDialog.show();


    }
    /**
     * Sets the buy label to the add-to-cart text, a tab, the currency and item surcharge × current
     * cart quantity + totalPrice. Example: surcharge 0.5, cart quantity 4, totalPrice 36 gives 38
     * before formatting. A total of zero or less leaves the label as it was.
     */
    private void updateCartButton(Double totalPrice) {
        double totalQuantity = cartManager.getCartQuantity();
        if (totalPrice > 0)
            buyButton.setText(getResources().getString(R.string.text_add_to_cart) + "\t" + preferences.getCurrency() + apiResponseHandler.numberFormat.format((SessionManager.getInstance(this).getItemSurcharge()) * totalQuantity + totalPrice));
    }

    /**
     * Shows the color section only for a non-empty list and binds a horizontal ColorAdapter over
     * colorList, passing this activity to the adapter.
     */
    private void setupColors() {

        if (colorList.size() > 0) {
            colorsLayout.setVisibility(View.VISIBLE);
            variationsList.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        variationsList.setLayoutManager(layoutManager);

        variationsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        colorsAdapter = new ColorAdapter(colorList,this);
        variationsList.setAdapter(colorsAdapter);
    }
    /**
     * Builds the attribute adapter over attributeList on the first call and only refreshes it
     * afterwards; onCreate calls it before any load, and the adapter's click hook does nothing.
     */
    private void setupDetailsList() {
        if (detailsAdapter != null) {
            detailsAdapter.notifyDataSetChanged();

        } else {
            AppLogger.log(" item_idx",new Gson().toJson(attributeList));

            detailsList.setLayoutManager(new LinearLayoutManager ( getApplicationContext() ));
            // The third constructor argument is passed as 1.
            detailsAdapter = new AttributeAdapter(attributeList, getApplicationContext(), 1) {
                @Override
                public void onItemClick(View v, int position) {         }
            };
            detailsList.setAdapter(detailsAdapter);
        }
    }



    /**
     * Shows the size section only for a non-empty list and binds a horizontal SizesAdapter over
     * sizeList, passing this activity to the adapter.
     */
    private void setupSizes() {

        if (sizeList.size() > 0) {
            sizeLayout.setVisibility(View.VISIBLE);
            sizesList.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        sizesList.setLayoutManager(layoutManager);

        sizesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        sizesAdapter = new SizesAdapter(sizeList,this );
        sizesList.setAdapter(sizesAdapter);
    }


    /**
     * On the first call builds the auto-scroll slider, thumbnail strip and image pager from
     * imageUrls, with one dot per image, and rebuilds the dots when the pager page changes. Later
     * calls only notify the slider adapter, so the dot count and pageCount keep their first
     * values.
     */
    private void setupImageSlider() {

        Log.d("56456454", "++++++++++++++++");
        // Set up the image pager adapter
        if (imageSliderAdapter != null) {
            imageSliderAdapter.notifyDataSetChanged();
        } else {

            // Both adapters are given the imageUrls list that the detail callback clears and
            // refills.
            imageSliderAdapter = new ImageSliderAdapter(this, (imageUrls));
            thumbnailAdapter = new ItemImageAdapter(this, (imageUrls));
            imageSliderPager.setAdapter(imageSliderAdapter);

            // dotViews gets one slot per current image; buildDots fills the slots with views.
            dotViews = new TextView[ imageUrls.size()];

            // The first image starts highlighted.
            buildDots(0, dotViews);
            // An empty filter also makes imageLinks point at imageUrls.
            setImagePagerAdapter("", (imageUrls));
            imagesList.setAdapter(thumbnailAdapter);

            pageCount = imageUrls.size();

            // Page changes on imageViewPager, not on the auto-scroll slider, move the highlighted
            // dot.
            imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // This is called while the scroll is in progress
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // This is called when the scroll state changes
                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("sss9", "55");
                    buildDots(position, dotViews);
                }
            });

        }
    }



    /**
     * Dot views for the image pager, sized in setupImageSlider and refilled by buildDots.
     */
    private TextView[] dotViews;

    /**
     * Clears dotsLayout, adds a fresh dot view per slot in the idle color, then gives the dot at
     * currentPos the active color. currentPos must be below dots.length; with no images nothing is
     * highlighted. Example: 3 images and position 1 give three dots with the middle one active.
     */
    private void buildDots(int currentPos, TextView[] dots) {
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(55);
            dots[i].setTextColor(Color.parseColor("#F2F6FF"));

            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPos].setTextColor(Color.parseColor("#1aaa49"));
            dots[currentPos].setTextSize(55);
        }
    }


    /**
     * Runs only when the intent has extras; a missing itemId extra leaves itemId null and sends a
     * null id. fromNotification is read after the load starts but before its asynchronous callback
     * can run.
     */
    private void readIntentExtras() {

        if (getIntent().getExtras() != null) {
            itemId=getIntent().getStringExtra("itemId");
            loadItemDetail(getIntent().getStringExtra("itemId"));
            fromNotification = getIntent().getBooleanExtra("isItemNotification", false);

        }


    }




    /**
     * Binds a two-column grid over cartManager's similar products, wrapped in alpha then scale
     * entry animations. A tap on a product whose total quantity is at least 1 reopens this screen
     * for that product; other taps do nothing.
     */
    private void setupSimilarProducts() {

        similarProductsLayout.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),2);
        similarProductsList.setLayoutManager(layoutManager);
        similarAdapter = new SimilarItemsAdapter2(ItemDetailActivityCloth.this, cartManager.getSimilarProducts()) {
            @Override
            public void onItemClick(View viewed, int position) {
                if (cartManager.getSimilarProducts().get(position).getTotal_quantity() >= 1) {
                    // This activity finishes and restarts with its own intent after itemId is
                    // replaced; the zero transitions suppress the exit and entry animations.
                    finish();
                    overridePendingTransition(0, 0);
                    getIntent().putExtra("itemId", cartManager.getSimilarProducts().get(position).getId());
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
            }

        };
        jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter config = new jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter(similarAdapter);
        similarProductsList.setAdapter(new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(config));
    }

    /**
     * Visibility follows cartManager's similar-products list, not the response body read in
     * loadSimilarProducts.
     */
    private void updateSimilarProductsVisibility() {
        if (cartManager.getSimilarProducts().isEmpty()) {
            similarProductsHeading.setVisibility(View.GONE);
            similarProductsList.setVisibility(View.GONE);
        } else {
            similarProductsHeading.setVisibility(View.VISIBLE);
            similarProductsList.setVisibility(View.VISIBLE);
            setupSimilarProducts();

        }

    }
    /**
     * Shares a plain-text product link ending in the item id through the system chooser; nothing
     * happens before the item loads.
     */
    private void shareProduct() {

        if (item != null) {
            String productUrl = "https://shop.example//product_detail/"+ item.getId() ;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, productUrl);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.msg_share)));
        }
    }
    /**
     * Posts {name} to the similarity endpoint. A valid response that is unsuccessful or has no
     * items returns without changes; a valid response with items, or an invalid response, updates
     * the similar-products section from cartManager. Failures are only logged.
     */
    private void loadSimilarProducts(String itemName) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("name", itemName);
        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String languageSort = preferences.getLanguageCode();
        retrofit2.Call<similarProductsResponse> call = apiInterface.get_similirities(languageSort, ApiClient.makeJSONRequestBody(obj));
        call.enqueue(new retrofit2.Callback<similarProductsResponse>() {
            @Override
            public void onResponse(Call<similarProductsResponse> call, Response<similarProductsResponse> response) {

                if (apiResponseHandler.isResponseValid(response)) {
                    if (!response.body().getSuccess() || response.body().getItems() == null || response.body().getItems().isEmpty()) {
                        return;
                    }
                } else {

                    // An invalid response also hides the progress dialog before the section is
                    // updated.
                    AppUtils.hideProgressDialog();

                }
                updateSimilarProductsVisibility();
            }

            @Override
            public void onFailure(Call<similarProductsResponse> call, Throwable t) {
                AppLogger.log("EItemsListError", ApiClient.formatErrorMessage(t.getMessage()));

            }
        });
    }


    /**
     * For a non-empty specification list: shows the section, stores the list, sets the label from
     * the base price, counts required groups and default selections, computes the total, then
     * binds ClothSpecificationAdapter with itemId. The cast requires the list to be an ArrayList.
     * An empty list only hides the specification list.
     */
    private void setupSpecifications() {
        if (item.getSpecifications().size() != 0) {

            specificationLayout.setVisibility(View.VISIBLE);
            specifications = item.getSpecifications();
            Log.d("sdsf12",new Gson().toJson(specifications));

            // Sets a first label from the base price; updateTotalPrice replaces it with the price
            // including selections.
            updateCartButton(item.getPrice());
            // Counting must come before updateTotalPrice, which compares its satisfied count
            // against requiredCount and each group's selectedCount.
            countRequiredSelections();
            updateTotalPrice();

            specificationsAdapter = new ClothSpecificationAdapter(this, (ArrayList<Specifications>) specifications,itemId);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
            specificationsList.setLayoutManager(layoutManager);
            specificationsList.setAdapter(specificationsAdapter);
            specificationsAdapter.notifyDataSetChanged();

        } else {
            specificationsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Runs the detail request again for another id; the same callback refills the page.
     */
    public void reloadItemDetail(String id) {
        loadItemDetail(id);
    }
    @Override
    public void onConnectivityChanged(boolean isOnline) {

        // Losing connectivity shows the confirm dialog, and regaining it dismisses the dialog.
        if (isOnline)
            dismissConfirmDialog();
        else
            showConfirmDialog();

    }




    @Override
    protected void onToolbarBack() {
        // The toolbar back arrow follows the same path as the system back button.
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        // Disabled location providers show the confirm dialog, and re-enabling them dismisses it.
        if (isEnabled)
            dismissConfirmDialog();
        else
            showConfirmDialog();
    }

    @Override
    protected void onPause() {
        // The shimmer is paused with the activity and restarted in onResume.
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The saved cart count is a string: an empty value or 0 leaves the badge unchanged, and
        // any other value must parse as an integer, so "3" sets the badge to 3.
        if (!preferences.getCartCount().equals("") && Integer.parseInt(preferences.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(preferences.getCartCount()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same badge rule as onRestart; on a return to this screen both run, onRestart first.
        if (!preferences.getCartCount().equals("") && Integer.parseInt(preferences.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(preferences.getCartCount()));
        }
    }



    /**
     * Builds a new ImagePagerAdapter over the given list on every call. With an empty filter
     * imageLinks is pointed at the imageUrls field, not at the imagesUrl argument.
     */
    public void setImagePagerAdapter(String filter, ArrayList<String> imagesUrl) {

        imagePagerAdapter = new ImagePagerAdapter(this, imagesUrl, "");
        imageViewPager.setAdapter(imagePagerAdapter);

        if (filter.isEmpty()){
            imageLinks = imageUrls;
        }

    }


    /**
     * An empty string restores the image pager and dots and hides the single image. Any other
     * string loads that URL into specificationImage with the launcher icon as placeholder and
     * error image, hides the pager and dots, and a tap then opens ImageDetailActivity with that
     * one URL as the Images list.
     */
    public void showImage(String s){


        ArrayList<String> image = new ArrayList<>();
        if (s.isEmpty()){

                imageViewPager.setVisibility(View.VISIBLE);
                dotsLayout.setVisibility(View.VISIBLE);
                specificationImage.setVisibility(View.GONE);

        }else {
            // The one-entry list is captured by the click listener below and sent as the Images
            // extra.
            image.add(s);
            Glide.with(getApplicationContext()).load(s).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)).into(specificationImage);
            imageViewPager.setVisibility(View.GONE);
            dotsLayout.setVisibility(View.GONE);
            specificationImage.setVisibility(View.VISIBLE);
                specificationImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(ItemDetailActivityCloth.this, ImageDetailActivity.class);
                        intent.putStringArrayListExtra("Images", image);
                        startActivity(intent);
                    }
                });
        }

    }
}
