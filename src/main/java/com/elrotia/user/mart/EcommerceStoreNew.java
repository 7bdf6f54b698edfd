/*
 * Shows one main category of a store, switching between two layouts by the category's name.
 * onCreate binds views and reads the launching intent; when that intent carries extras,
 * showCategory starts the category's requests. onStart then fetches the main-category list and,
 * once it arrives, fills two horizontal strips that share one adapter. When the name equals
 * "Electronics", the page requests brands and general categories; any other name requests sub-sub
 * brands instead. Tapping a strip item repeats that choice for the tapped category, while tapping
 * a brand or general category opens another activity with ids as extras. The requests and taps
 * share categoryId, categoryName, the response arrays and several preference values, and each
 * response replaces the data that later taps index into.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.elrotia.user.mart.models.CaptureAct;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.responsemodels.BrandsCategoryResponse;
import com.elrotia.user.mart.models.responsemodels.CategoryListsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;

import app.adapters.BrandCategoryAdapter;
import app.adapters.BrandListAdapter;
import app.adapters.CategoryTabsAdapter;
import app.adapters.ElectronicsBrandAdapter2;
import app.adapters.SubBrandAdapter;
import network.ApiClient;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as preferences, apiResponseHandler, toolbarSearchText and the right-hand toolbar
 * icons are not declared here and come from BaseMartActivity. The OnEditorActionListener interface
 * is for the toolbar search field's keyboard action.
 */
public class EcommerceStoreNew extends BaseMartActivity implements TextView.OnEditorActionListener {


    /**
     * bindViews finds every list listed here and sets a layout manager on most of them.
     * rvBrandGrouping gets its layout manager only when a sub-sub brand response arrives.
     */
    private RecyclerView rvBestsellers,rvShopByBrand,rvBrandGrouping,rvStoreCategory,rvShopByCategory,rvItems,rvTabs;
    ElectronicsBrandAdapter2 listAdapter;
    /**
     * Starts as an empty list in onCreate and is replaced by the category-list response. Both
     * strip click listeners index into it by adapter position, so it must stay in step with the
     * shared tabs adapter.
     */
    ArrayList<CategoryLists> categoryLists;
    private BrandListAdapter brandsAdapter;
    private BrandCategoryAdapter categoriesAdapter;
    CategoryTabsAdapter tabsAdapter;
    /**
     * Holds the latest brands response. The brand click listener reads it by position when a tap
     * happens, so a newer response changes what a later tap opens.
     */
    JsonArray brandsArray;
    /**
     * Holds the latest general-category response, which the shop-by-category click listener reads
     * at tap time.
     */
    JsonArray generalCategories;
    TextView searchStoresView;
    private ShimmerFrameLayout shimmerLayout;
    ImageView electronicsBanner;
    ImageView othersBanner;
    /**
     * Both values come from the launching intent. Strip taps overwrite categoryName, and
     * loadSubSubBrands reads it when its response arrives to choose a grid or a list.
     */
    String categoryName,bannerImage;
    private ArrayList<ProductItem> productItems;
    String selectedCategoryId;
    /**
     * Overwritten by the "category_id" extra in readIntentExtras and by every strip tap.
     */
    String categoryId="";
    /**
     * The sub-sub brands from the latest loadSubSubBrands response, handed to whichever adapter
     * fills rvBrandGrouping.
     */
    JsonArray subCategories;
    SubBrandAdapter gridAdapter;
    LinearLayout othersPageLayout,electronicsPageLayout,allOtherLayout;
    private Handler handler = new Handler();
    int defaultSpanCount = 6;
    /**
     * Read from the "smoothScrollToPosition" extra. Bundle.getInt gives 0 when the key is absent,
     * and 0 leaves both strips at their start.
     */
    int scrollToPosition;
    /**
     * Each field holds the listener currently attached to its list. A reload can then remove the
     * old listener before adding a new one; without that, listeners would pile up and a single tap
     * would open one screen per load.
     */
    private RecyclerItemClickListener shopByCategoryTouchListener, shopByBrandTouchListener, storeCategoryTouchListener, tabsTouchListener;

    /**
     * Posts the user id and a From_new_suuq value of 2 as an org.json body with the session token.
     * On a response that apiResponseHandler accepts, it stores the list, hides the shimmer and
     * builds the strips. Any response removes the progress dialog, while onFailure only logs.
     */
    private void loadCategories() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("From_new_suuq", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("ccc123",new Gson().toJson(jsonObject)+"---0");

        Call<CategoryListsResponse> getCategoryLists = ApiClient.getClient().create(ApiInterface.class).getECategoryLists(preferences.getSessionToken(), ApiClient.makeJSONRequestBody(jsonObject));
        getCategoryLists.enqueue(new Callback<CategoryListsResponse>() {

            @Override
            public void onResponse(Call<CategoryListsResponse> call, Response<CategoryListsResponse> response) {
                Log.d("ccc123", new Gson().toJson(response.body()));

                if (apiResponseHandler.isSuccessResponse(response, false)) {
                    categoryLists = response.body().getCatLists();
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);

                    // This must run after categoryLists is assigned, because the adapter and the
                    // click listeners it creates read that list.
                    setupCategoryLists();

                }

                AppUtils.removeCustomProgressDialog();
            }

            @Override
            public void onFailure(Call<CategoryListsResponse> call, Throwable t) {
                AppLogger.logError("Error - get_suuq_category_Lists :-onFailure" + t.getMessage());
            }
        });

    }


    /**
     * Called only from readIntentExtras, so categoryName and categoryId hold the intent extras at
     * this point. The match on "Electronics" is exact and case-sensitive. The Electronics branch
     * starts two independent asynchronous requests whose responses can arrive in either order.
     */
    private void showCategory() {

        Log.d("5645642aaR1--xkk",categoryName);
        Log.d("5645642aaR1--x",categoryId);

        if(categoryName.equals("Electronics")){

            preferences.setIsElectronics(true);
            electronicsPageLayout.setVisibility(View.VISIBLE);
            othersPageLayout.setVisibility(View.GONE);

            loadBrandsByMainCategory(categoryId); //get_brands_by_main_category
            loadGeneralCategories(categoryId,categoryId);

            // Only a null URL hides the banner here. The tap handlers in setupCategoryLists also
            // treat an empty string as having no banner.
            if (bannerImage!= null) {
                Glide.with(EcommerceStoreNew.this)
                        .load(bannerImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(com.faras.R.drawable.notfound_cat)
                        .into(electronicsBanner);
            }else {
                electronicsBanner.setVisibility(View.GONE);
            }

        }else{


            preferences.setIsElectronics(false);
            electronicsPageLayout.setVisibility(View.GONE);
            othersPageLayout.setVisibility(View.VISIBLE);

            if (bannerImage != null) {
                Glide.with(EcommerceStoreNew.this)
                        .load(bannerImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(com.faras.R.drawable.notfound_cat)
                        .into(othersBanner);
            } else {
                othersBanner.setVisibility(View.GONE);
            }
            // Here the banner is handled before the request starts. The layout (grid or list) is
            // picked later from categoryName, when the response arrives.
            loadSubSubBrands(categoryId);
        }

    }


    /**
     * Shows a blocking progress dialog and posts main_category_id as a Gson body. A successful
     * response with at least one brand fills rvBrandGrouping; a successful response with an empty
     * array clears it. Any response, and any failure, removes the dialog again.
     */
    private void loadSubSubBrands(String catID){

        AppUtils.showCustomProgressDialog(EcommerceStoreNew.this,false);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("main_category_id", catID);

        Log.d("5645642aaR11",new Gson().toJson(jsonObject));

        Log.d("5645642aaR14",preferences.getSessionToken());

        Call<BrandsCategoryResponse> getCategoryBrands = ApiClient.getClient().create(ApiInterface.class).get_main_category_sub_sub_brands(preferences.getSessionToken(), ApiClient.makeGsonRequestBody(jsonObject));
        getCategoryBrands.enqueue(new Callback<BrandsCategoryResponse>() {

            @Override
            public void onResponse(Call<BrandsCategoryResponse> call, Response<BrandsCategoryResponse> response) {
                Log.d("cccc12--", new Gson().toJson(response.body()));
                // isSuccessful checks only for an HTTP 2xx status. The body's own isSuccess flag
                // is the API-level result, so both must hold before any list is touched.
                if (response.isSuccessful()) {

                    Log.d("5645642aaR1--xzzz",new Gson().toJson(response.body()));
                    AppUtils.removeCustomProgressDialog();

                    if(response.body().isSuccess()){

                        AppLogger.logInfo("main_category:- success ");

                        if(response.body().getBrands().size() > 0){

                            // rvShopByBrand is the brand grid of the Electronics layout. This
                            // method also sets its visibility: a non-empty result shows it and an
                            // empty one hides it.
                            rvShopByBrand.setVisibility(View.VISIBLE);
                            subCategories = response.body().getBrands();

                            AppUtils.removeCustomProgressDialog();

                            Log.d("5645642aaR1--x",new Gson().toJson(subCategories));

                            // Because categoryName is read at response time, a strip tap that set
                            // a new name before this response arrived decides the layout. For
                            // example, after tapping "Clothes", the result uses a 4-column grid
                            // with SubBrandAdapter; any other name uses a vertical list with
                            // ElectronicsBrandAdapter2.
                            if(categoryName.equals("Clothes")){

                                rvBrandGrouping.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4)); // Number of columns
                                gridAdapter = new SubBrandAdapter(subCategories,EcommerceStoreNew.this);
                                rvBrandGrouping.setAdapter(gridAdapter);

                            }else{

                                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                rvBrandGrouping.setLayoutManager(layoutManager);
                                listAdapter = new ElectronicsBrandAdapter2(subCategories,EcommerceStoreNew.this);
                                rvBrandGrouping.setAdapter(listAdapter);

                            }

                            rvBrandGrouping.addOnItemTouchListener(new RecyclerItemClickListener(EcommerceStoreNew.this, rvBrandGrouping, new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position1) {

                                }

                                @Override
                                public void onItemLongClick(View view, int position1) {

                                }
                            }));

                        }else{
                            rvShopByBrand.setVisibility(View.GONE);
                            // Detaching the adapter removes the previous category's rows, so a
                            // category without sub-sub brands does not show stale entries.
                            rvBrandGrouping.setAdapter(null);
                        }

                    }else{
                        AppLogger.logError("Error - main_category :- NOT success");
                    }
                }

                AppUtils.removeCustomProgressDialog();

            }

            @Override
            public void onFailure(Call<BrandsCategoryResponse> call, Throwable t) {
                AppUtils.removeCustomProgressDialog();
                AppLogger.logError("Error - main_category :-onFailure" + t.getMessage());

            }
        });
    }

    /**
     * Sends only categoryId in the request. On success it replaces generalCategories and builds a
     * BrandCategoryAdapter, passing the array size as the item count. A tap is routed by the
     * tapped item's "direction" field.
     */
    private void loadGeneralCategories(String categoryId, String brandId){

        AppUtils.showCustomProgressDialog(EcommerceStoreNew.this,false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("main_category_id", categoryId);

        Log.d("5645642aaR122",new Gson().toJson(jsonObject));

        Call<BrandsCategoryResponse> get_general_category = ApiClient.getClient().create(ApiInterface.class).get_general_category(preferences.getSessionToken(), ApiClient.makeGsonRequestBody(jsonObject));
        get_general_category.enqueue(new Callback<BrandsCategoryResponse>() {

            @Override
            public void onResponse(Call<BrandsCategoryResponse> call, Response<BrandsCategoryResponse> response) {
                Log.d("5645642aaR1", new Gson().toJson(response.body()));


                if (response.isSuccessful()) {

                    Log.d("kkkk-", new Gson().toJson(response.body()));


                    if( response.body().isSuccess()){

                        AppLogger.logError("general_categories :- Success");

                        generalCategories = response.body().getGeneralCategory();

                        AppUtils.removeCustomProgressDialog();

                        // A new adapter is built for every response rather than reusing the old
                        // one, so the grid always reflects the array the click listener now reads.
                        categoriesAdapter = new BrandCategoryAdapter(generalCategories,EcommerceStoreNew.this,generalCategories.size());
                        rvShopByCategory.setAdapter(categoriesAdapter);

                        // This method can run twice for one page: once from showCategory or a
                        // strip tap, and once more after the brands load. Removing the old
                        // listener keeps one tap from opening two screens.
                        if (shopByCategoryTouchListener != null) {
                            rvShopByCategory.removeOnItemTouchListener(shopByCategoryTouchListener);
                        }
                        rvShopByCategory.addOnItemTouchListener(shopByCategoryTouchListener = new RecyclerItemClickListener(EcommerceStoreNew.this, rvShopByCategory, new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                Log.d("jdlkjflkdf43najka",String.valueOf(generalCategories));
                                // An item without a "direction" key ignores the tap. For example,
                                // {"direction":1,"main_category_id":"m1","name":"Phones","_id":"g7"}
                                // calls openElectronicsBrands(1,"m1","","Phones","","","g7"). Any
                                // other direction value calls
                                // openElectronicsItems("m1","","Phones","","","g7") instead.
                                if (generalCategories.get(position).getAsJsonObject().has("direction")) {

                                if(generalCategories.get(position).getAsJsonObject().get("direction").getAsInt() == 1) {///category

                                    openElectronicsBrands(generalCategories.get(position).getAsJsonObject().get("direction").getAsInt(),generalCategories.get(position).getAsJsonObject().get("main_category_id").getAsString(),"",generalCategories.get(position).getAsJsonObject().get("name").getAsString(),"","",generalCategories.get(position).getAsJsonObject().get("_id").getAsString());

                                }else{

                                    ///items
                                    openElectronicsItems(generalCategories.get(position).getAsJsonObject().get("main_category_id").getAsString(),"",generalCategories.get(position).getAsJsonObject().get("name").getAsString(),"","",generalCategories.get(position).getAsJsonObject().get("_id").getAsString() );
                                }

                                }

                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        }));

                    }else{
                        AppLogger.logError("Error - general_categories :-onFailure");

                    }
                }

                AppUtils.removeCustomProgressDialog();

            }

            @Override
            public void onFailure(Call<BrandsCategoryResponse> call, Throwable t) {
                AppUtils.removeCustomProgressDialog();
                AppLogger.logError("Error - general_categories :-not Success" + t.getMessage());

            }
        });
    }

    /**
     * Requests the brands of a main category. When any response arrives it hides the shimmer,
     * stores the first brand id and fills the 4-column brand grid. A tap stores the tapped brand's
     * id and opens CategoryEcommerceStore for it.
     */
    private void loadBrandsByMainCategory(String catId){

        AppUtils.showCustomProgressDialog(EcommerceStoreNew.this,false);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("main_category_id", catId);

        Log.d("5645642aaR1",new Gson().toJson(jsonObject));

        Call<BrandsCategoryResponse> getCategoryBrands = ApiClient.getClient().create(ApiInterface.class).get_brands_by_main_category(preferences.getSessionToken(), ApiClient.makeGsonRequestBody(jsonObject));
        getCategoryBrands.enqueue(new Callback<BrandsCategoryResponse>() {


            @Override
            public void onResponse(Call<BrandsCategoryResponse> call, Response<BrandsCategoryResponse> response) {
                Log.d("5645642aaR1v", new Gson().toJson(response.body()));
                // Hide shimmers
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    Log.d("5645642aaR1vv", new Gson().toJson(response.body()));

                    if(response.body().isSuccess()){

                        AppLogger.logInfo("brands_main_category :- Success");

                        brandsArray = response.body().getBrands();

                        AppUtils.removeCustomProgressDialog();

                        // The first brand's id becomes the stored brand id until the user taps
                        // another brand. A category with no brands keeps the stored one.
                        if (brandsArray.size() > 0) {
                            preferences.setBrandId(brandsArray.get(0).getAsJsonObject().get("_id").getAsString());
                        }

                        // By this point the stored brand id is either the first brand's id or, for
                        // an empty array, the value kept from before.
                        Log.d("5645642aaR1--c",preferences.getBrandId());

                        // The adapter and the click listener both read the same brandsArray, so a
                        // position in the grid maps directly to an element of the array.
                        brandsAdapter = new BrandListAdapter(brandsArray,EcommerceStoreNew.this);
                        rvShopByBrand.setAdapter(brandsAdapter);
                        rvShopByBrand.setVisibility(View.VISIBLE);

                        // This requests general categories again, using the first brand's
                        // main_category_id. The Electronics path in showCategory has already
                        // requested them once, so get_general_category can be called twice for one
                        // page. With no brands, that first request stands alone.
                        if (brandsArray.size() > 0) {
                            loadGeneralCategories(brandsArray.get(0).getAsJsonObject().get("main_category_id").getAsString(),"");
                        }

                        if (shopByBrandTouchListener != null) {
                            rvShopByBrand.removeOnItemTouchListener(shopByBrandTouchListener);
                        }
                        rvShopByBrand.addOnItemTouchListener(shopByBrandTouchListener = new RecyclerItemClickListener(EcommerceStoreNew.this, rvShopByBrand, new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                // The tapped brand's id replaces the first-brand default stored
                                // above before the next screen opens.
                                preferences.setBrandId(brandsArray.get(position).getAsJsonObject().get("_id").getAsString());
                                // Passes main_category_id, _id and brand_name from the tapped
                                // element. A missing key in that element makes getAsString fail on
                                // the JSON lookup.
                                openCategoryEcommerceStore(brandsArray.get(position).getAsJsonObject().get("main_category_id").getAsString(),brandsArray.get(position).getAsJsonObject().get("_id").getAsString(),brandsArray.get(position).getAsJsonObject().get("brand_name").getAsString());

                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        }));

                    }else{
                        AppLogger.logError("Error - brands_main_category :-not Success");
                    }

                }

                // This cleanup repeats for non-2xx and non-success responses, which skip the block
                // above. onFailure removes the dialog but leaves the shimmer as it was.
                AppUtils.removeCustomProgressDialog();
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<BrandsCategoryResponse> call, Throwable t) {
                AppUtils.removeCustomProgressDialog();
                AppLogger.logError("Error - brands_main_category :-onFailure" + t.getMessage());

            }
        });
    }

    /**
     * Puts the category id, the brand id and the brand name under the extras "main_category_id",
     * "brand_id" and "brand_id_name". It plays the same slide animation as the other navigation
     * methods in this activity.
     */
    public void openCategoryEcommerceStore(String cateId,String brandId,String brandName) {
        Intent intent = new Intent(this, CategoryEcommerceStore.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("main_category_id", cateId);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("brand_id_name", brandName);
        startActivity(intent);
        // Check if the Android API level is 34 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Call the new method
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Use the deprecated method for lower versions
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The fourth parameter goes to "sub_sub_brand_id" and the fifth to "sub_brand_id". The caller
     * in loadGeneralCategories passes empty strings for both, and also for brand_id.
     */
    public void openElectronicsItems(String main_category_id, String brand_id, String title, String sub_sub_brand_id,String subBrandId, String general_category_id) {
        Intent intent = new Intent(this, ElectronicsItemsActivity.class);

        // Add the flags to the intent
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Put extras into the intent
        intent.putExtra("main_category_id",main_category_id);
        intent.putExtra("brand_id", brand_id);
        intent.putExtra("sub_brand_id", subBrandId);
        intent.putExtra("title", title);
        intent.putExtra("sub_sub_brand_id", sub_sub_brand_id);
        intent.putExtra("general_category_id", general_category_id);

        // Start the activity
        startActivity(intent);

        // Check if the Android API level is 34 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Call the new method
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Use the deprecated method for lower versions
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Carries the same extras as openElectronicsItems plus the int "direction". The only caller
     * here passes a direction of 1.
     */
    public void openElectronicsBrands(int direction,String main_category_id, String brand_id, String title, String sub_sub_brand_id, String subBrandId, String general_category_id) {
        Intent intent = new Intent(this, ElectronicsItemsBrandsActivity.class);

        // Add the flags to the intent
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Put extras into the intent
        intent.putExtra("main_category_id",main_category_id);
        intent.putExtra("brand_id", brand_id);
        intent.putExtra("sub_brand_id", subBrandId);
        intent.putExtra("title", title);
        intent.putExtra("sub_sub_brand_id", sub_sub_brand_id);
        intent.putExtra("general_category_id", general_category_id);
        intent.putExtra("direction", direction);

        // Start the activity
        startActivity(intent);

        // Check if the Android API level is 34 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Call the new method
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Use the deprecated method for lower versions
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Does nothing when the intent has no extras bundle; the page then shows only the strips once
     * they load. With extras, the category's requests start from onCreate, before onStart asks for
     * the category list.
     */
    private void readIntentExtras() {

        if(getIntent().getExtras() != null){

            categoryId = getIntent().getStringExtra("category_id");
            categoryName = getIntent().getStringExtra("category_name");
            bannerImage = getIntent().getStringExtra("banner_image");
            scrollToPosition = getIntent().getExtras().getInt("smoothScrollToPosition");

            setToolbarTitle(categoryName);

            showCategory();

        }

    }

    /**
     * Must run before readIntentExtras, because showCategory and every response callback use these
     * views. The brand grid has 4 columns and the shop-by-category grid has 3, while the tab and
     * store-category strips scroll horizontally. rvItems is found here, but no layout manager is
     * set on it.
     */
    protected void bindViews() {

        rvBestsellers = (RecyclerView) findViewById(R.id.rcvBestsellers);
        rvShopByBrand = (RecyclerView) findViewById(R.id.rcvShopbyBrand);
        rvBrandGrouping = (RecyclerView) findViewById(R.id.rcvBrandGrouping);
        rvStoreCategory  = (RecyclerView) findViewById(R.id.rcvStoreCategory);
        rvShopByCategory  = (RecyclerView) findViewById(R.id.rcvShopbyCategory);
        rvTabs  = (RecyclerView) findViewById(R.id.rcvTabs);

        searchStoresView = findViewById(R.id.serachestoress);

        electronicsBanner = findViewById(R.id.img_banner);
        othersBanner = findViewById(R.id.banner_image);

        electronicsPageLayout = findViewById(R.id.layout_electronics_page);
        othersPageLayout = findViewById(R.id.layout_others_page);
        allOtherLayout = findViewById(R.id.layout_all_other);

        shimmerLayout = findViewById(R.id.shimmer_electronics);
        rvItems  = (RecyclerView) findViewById(R.id.rcvItems);

        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4); // 4 columns
        rvShopByBrand.setLayoutManager(layoutManager);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvBestsellers.setLayoutManager(linearLayoutManager);

        rvShopByCategory.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3)); // Number of columns

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTabs.setLayoutManager(layoutManager2);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvStoreCategory.setLayoutManager(layoutManager3);

    }

    /**
     * One CategoryTabsAdapter is bound to both rvTabs and rvStoreCategory, so a single
     * notifyDataSetChanged rebinds both strips. loadCategories calls this on every onStart, so
     * each strip's previous listener is removed before a new one is added.
     */
    private void setupCategoryLists() {

          tabsAdapter = new CategoryTabsAdapter(categoryLists, this);
          rvTabs.setAdapter(tabsAdapter);


          rvStoreCategory.setAdapter(tabsAdapter);
          if (storeCategoryTouchListener != null) {
              rvStoreCategory.removeOnItemTouchListener(storeCategoryTouchListener);
          }
          rvStoreCategory.addOnItemTouchListener(storeCategoryTouchListener = new RecyclerItemClickListener(this, rvStoreCategory, new OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                  // The size check and the NO_POSITION check stop a tap from indexing into an
                  // empty list or into a row that is being laid out.
                  if (categoryLists.size() > 0) {
                      // guard index
                      if (position != RecyclerView.NO_POSITION) {

                          // The preference and the field both get the tapped id, so later requests
                          // and other screens see the same main category.
                          preferences.setMainCategoryId(categoryLists.get(position).get_id());
                          categoryId = categoryLists.get(position).get_id();

                          if (categoryLists.get(position).getCategoryName().equals("Electronics")) {
                              preferences.setIsElectronics(true);

                          } else {
                              preferences.setIsElectronics(false);

                          }

                          if (categoryLists.get(position).getCategoryName().equals("Electronics")) {
                              electronicsPageLayout.setVisibility(View.VISIBLE);
                              othersPageLayout.setVisibility(View.GONE);

                              // In this branch categoryName is set after the requests are queued.
                              // Their callbacks still run later on the main thread, so they see
                              // the new name.
                              loadBrandsByMainCategory(categoryLists.get(position).get_id()); //get_brands_by_main_category
                              categoryName = categoryLists.get(position).getCategoryName();
                              loadGeneralCategories(categoryLists.get(position).get_id(),categoryLists.get(position).get_id());

                          } else {
                              electronicsPageLayout.setVisibility(View.GONE);
                              othersPageLayout.setVisibility(View.VISIBLE);

                              // The banner is made visible first because an earlier category may
                              // have set it to GONE. Otherwise, a category with a banner that
                              // follows one without would stay hidden.
                              othersBanner.setVisibility(View.VISIBLE);
                              if (categoryLists.get(position).getBanner_image() != null && !categoryLists.get(position).getBanner_image().isEmpty()) {
                                  Glide.with(EcommerceStoreNew.this)
                                          .load(categoryLists.get(position).getBanner_image())
                                          .diskCacheStrategy(DiskCacheStrategy.ALL)
                                          .centerCrop()
                                          .placeholder(com.faras.R.drawable.notfound_cat)
                                          .into(othersBanner);
                              } else {
                                  othersBanner.setVisibility(View.GONE);
                              }

                              // categoryName must be set before loadSubSubBrands, whose response
                              // reads it to choose a grid for "Clothes" or a list for anything
                              // else.
                              categoryName = categoryLists.get(position).getCategoryName();

                              loadSubSubBrands(categoryLists.get(position).get_id());

                              tabsAdapter.notifyDataSetChanged();

                          }

                      }

                  }

              }



              @Override
              public void onItemLongClick(View view, int position) {

              }
          }));


        // The store strip jumps only when scrollToPosition is at least 4. For example, 6 scrolls
        // to item 6, while 2 or the default 0 leaves the strip at its start.
        if (categoryLists.size() > 0) {

            Log.d("ddds2", scrollToPosition + "---");

            if (scrollToPosition >= 4 || scrollToPosition > 4) {
                rvStoreCategory.scrollToPosition(scrollToPosition);

            }

        }

        if (tabsTouchListener != null) {
            rvTabs.removeOnItemTouchListener(tabsTouchListener);
        }
        // The tab listener mirrors the store-category listener with two additions. It records
        // selectedCategoryId, and in the Electronics branch it also shows or hides
        // electronicsBanner from the tapped category's banner URL.
        rvTabs.addOnItemTouchListener(tabsTouchListener = new RecyclerItemClickListener(this, rvTabs, new OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                Log.d("ss222",new Gson().toJson(position));
                  if (categoryLists.size() > 0) {
                      // guard index
                      if (position != RecyclerView.NO_POSITION) {

                          // selectedCategoryId is written only here, on a tab tap.
                          selectedCategoryId = categoryLists.get(position).get_id();
                          categoryId  = categoryLists.get(position).get_id();

                          preferences.setMainCategoryId(categoryId);

                          if (categoryLists.get(position).getCategoryName().equals("Electronics")) {
                              preferences.setIsElectronics(true);
                          } else {
                              preferences.setIsElectronics(false);
                          }

                          if (categoryLists.get(position).getCategoryName().equals("Electronics")) {
                              electronicsPageLayout.setVisibility(View.VISIBLE);
                              othersPageLayout.setVisibility(View.GONE);

                              loadBrandsByMainCategory(categoryLists.get(position).get_id());
                              categoryName = categoryLists.get(position).getCategoryName();
                              loadGeneralCategories(categoryLists.get(position).get_id(),categoryLists.get(position).get_id());

                              electronicsBanner.setVisibility(View.VISIBLE);
                              if (categoryLists.get(position).getBanner_image() != null && !categoryLists.get(position).getBanner_image().isEmpty()) {
                                  Glide.with(EcommerceStoreNew.this)
                                          .load(categoryLists.get(position).getBanner_image())
                                          .diskCacheStrategy(DiskCacheStrategy.ALL)
                                          .centerCrop()
                                          .placeholder(com.faras.R.drawable.notfound_cat)
                                          .into(electronicsBanner);
                              }else {

                                  electronicsBanner.setVisibility(View.GONE);
                              }
                          } else {

                              electronicsPageLayout.setVisibility(View.GONE);
                              othersPageLayout.setVisibility(View.VISIBLE);

                              othersBanner.setVisibility(View.VISIBLE);
                              if (categoryLists.get(position).getBanner_image() != null && !categoryLists.get(position).getBanner_image().isEmpty()) {
                                  Glide.with(EcommerceStoreNew.this)
                                          .load(categoryLists.get(position).getBanner_image())
                                          .diskCacheStrategy(DiskCacheStrategy.ALL)
                                          .centerCrop()
                                          .placeholder(com.faras.R.drawable.notfound_cat)
                                          .into(othersBanner);
                              }else {

                                  othersBanner.setVisibility(View.GONE);
                              }

                              categoryName = categoryLists.get(position).getCategoryName();

                              loadSubSubBrands(categoryLists.get(position).get_id());

                              tabsAdapter.notifyDataSetChanged();

                          }

                      }
                  }
              }

              @Override
              public void onItemLongClick(View view, int position) {

              }
          }));

        if (categoryLists.size() > 0) {

            Log.d("ddds2", scrollToPosition + "---");

            // The tab strip uses the same rule as the store strip: it scrolls only for a position
            // of 4 or more.
            if (scrollToPosition >= 4 || scrollToPosition > 4) {
                rvTabs.scrollToPosition(scrollToPosition);

            }
        }

    }

    /**
     * Routes these three views to this activity's onClick. onCreate later replaces the listener on
     * toolbarSearchText, because a view keeps only its latest click listener.
     */
    protected void setClickListeners() {

        toolbarSearchText.setOnClickListener(this);
        rightIcon3.setOnClickListener(this);
        rightIcon3Extra.setOnClickListener(this);
    }





    /**
     * Uses the same confirm dialog as onLocationProvidersChanged. Losing the connection shows it,
     * and getting the connection back dismisses it.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();

        }
    }

    @Override
    protected void onToolbarBack() {

        // Routing through onBackPressed makes the toolbar back button play the same closing
        // animation as the system back key.
        onBackPressed();

    }

    /**
     * A callback required by the base class; this screen takes no action on a finished task.
     */
    @Override
    public void onTaskCompleted(String result, int resultId) {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }

    }

    /**
     * The activity is finished first, and then the slide animation is set for the close
     * transition. On API 34 and above it uses OVERRIDE_TRANSITION_CLOSE.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Check if the Android API level is 34 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Call the new method
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Use the deprecated method for lower versions
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View view) {
        // The cart icon shows the connection dialog when offline. When online, it opens the cart
        // only if LocationManager2 has a non-empty address and a non-null location; otherwise the
        // tap has no effect. The scan icon launches the barcode scanner.
        switch (view.getId()) {

            case R.id.ivToolbarRightIcon3:
                if (!AppUtils.isInternetConnected(EcommerceStoreNew.this)) {
                    showConfirmDialog();
                } else {

                    if(!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLocation() != null){
                        openCartClearingTop();
                    }

                }
                break;

            case R.id.ivToolbarRightIcon3x:
                startScan();
                break;
            default:
        }

    }


    /**
     * Opens the search screen with the given text under the "search_word" extra. The toolbar
     * passes an empty string.
     */
    private void openSearchScreen(String searchWord) {
        Intent intent = new Intent(this, Searchctivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("search_word", searchWord);

        startActivity(intent);

        // Check if the Android API level is 34 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Call the new method
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Use the deprecated method for lower versions
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    /**
     * The steps run in a fixed order. categoryLists is created before anything reads it, bindViews
     * runs before readIntentExtras starts requests that touch views, and the click wiring comes
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecommerce_stores_new);
        initToolbar();

        categoryLists = new ArrayList<>();

        bindViews();

        productItems = new ArrayList<>();
        readIntentExtras();

        setToolbarSearchVisible(true);
        setClickListeners();
        updateCartCount();

        // This listener replaces the one setClickListeners set on the same view, so a toolbar
        // search tap opens the search screen and is not routed to onClick.
        toolbarSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openSearchScreen("");
            }
        });

        searchStoresView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the category search with no extras and no intent flags, unlike the other
                // navigation methods here.
                startActivity(new Intent(EcommerceStoreNew.this, SearchctivityByCategory.class)); // Open category search
            }
        });

    }

    /**
     * Returns true for the IME search action on the toolbar search field, which consumes it
     * without starting a search. Any other action, or any other view, returns false so the default
     * handling applies.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.tvToolbarSearch) {
            AppLogger.log("searach11z", "222");
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:

                    return true;
                default:
                    return false;
            }
        }
        return false;
    }
    /**
     * Stops the shimmer animation when the activity is destroyed. The null check covers the case
     * where the views were never bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }

        Log.d("ssw1222onResume",new Gson().toJson(categoryLists)+"11");
    }

    @Override
    protected void onPause() {

        super.onPause();

    }
    /**
     * Refreshes the cart badge each time the screen returns to the foreground, for example after
     * the user leaves the cart screen.
     */
    @Override
    protected void onResume() {

        super.onResume();
        updateCartCount();

        Log.d("ssw1222onResume",new Gson().toJson(categoryLists)+"11");
    }
    /**
     * registerForActivityResult must be called before the activity is started. A field initializer
     * runs during construction, which meets that rule.
     */
    ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(
            new ScanContract(), this::handleScanResult
    );

    // Handling result
    private void handleScanResult(ScanIntentResult result) {
        // The scanner returns null contents when the scan is cancelled, so only a real scan result
        // starts a search.
        if (result.getContents() != null) {
            openSearch(result.getContents()); // Scanned value
        }
    }


    /**
     * The scanner uses CaptureAct as its screen, with the orientation locked, a beep on success
     * and a "Scanning" prompt. Its result comes back through scanLauncher to handleScanResult.
     */
    private void startScan() {
        ScanOptions options = new ScanOptions();
        options.setPrompt("Scanning");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);

        scanLauncher.launch(options);
    }

    /**
     * Runs on every start, including a return from another screen. That refetches the categories
     * and rebuilds the strips, and setupCategoryLists swaps their listeners on each rebuild.
     */
    @Override
    protected void onStart() {

        super.onStart();
        loadCategories();
        fetchCart();

        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }

        Log.d("ssw1222s",new Gson().toJson(categoryLists)+"11");
    }
}
