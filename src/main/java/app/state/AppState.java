package app.state;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.models.datamodels.Addresses;
import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.Cart;
import com.elrotia.user.mart.models.datamodels.CartProducts;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.datamodels.Deals;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.elrotia.user.mart.models.datamodels.Distances;
import com.elrotia.user.mart.models.datamodels.EItemsDetail;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.EShopOnMobiles;
import com.elrotia.user.mart.models.datamodels.Eadvertises_detail;
import com.elrotia.user.mart.models.datamodels.Eadvertises_detail_page2;
import com.elrotia.user.mart.models.datamodels.EdealsOftheDay;
import com.elrotia.user.mart.models.datamodels.EmobileDeals;
import com.elrotia.user.mart.models.datamodels.FeaturedBrandtItems;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.OffersList;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import config.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared object holding session, cart, catalogue and checkout state. Getters hand out the
 * stored lists themselves, and list setters store the caller's list. Changes made on either side
 * are visible to both.
 */
public class AppState {

    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static AppState instance = new AppState();

    private String countryCode;
    private String currencyIcon;
    private String currencySymbol;

    private boolean loggedIn;
    private boolean sessionActive;
    private boolean promoApplyForCash;

    private boolean brafoPaymentMode;
    private String cartId;

    /**
     * String fields given "" here read as "" until set. Others, such as countryCode, cartStoreId
     * or timeZoneId, read as null.
     */
    private String country = "";

    private double walletBalance;
    private String timeZoneId;
    private String cityId;
    private String countryId;
    private String cityName;

    private ArrayList<ProductItem> products = new ArrayList<>();
    private ArrayList<CartProducts> cartProducts = new ArrayList<>();

    private boolean promoApplied;

    private Cart cart;


    private AppState() {

    }

    private ArrayList<CartProducts> selectedCartProducts = new ArrayList<>();
    private ArrayList<ItemtoAddCart> cartItems = new ArrayList<>();
    private ArrayList<CartProducts> pendingCartProducts = new ArrayList<>();

    private ArrayList<Deliveries> deliveries = new ArrayList<>();
    /**
     * Public and separate from deliveries; addDeliveries and getDeliveries never touch it.
     */
    public ArrayList<Deliveries> deliveryList = new ArrayList<>();

    public ArrayList<CategoryLists> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryLists> categories) {
        this.categories = categories;
    }

    private ArrayList<CategoryLists> categories = new ArrayList<>();
    private ArrayList<EdealsOftheDay> dailyDeals = new ArrayList<>();
    private String fallbackTitle;
    private LatLng destinationLatLng;
    private LatLng originLatLng;
    private double distance;
    private String cartStoreId;
    private String deliveryAddress;
    private double cartTotal;

    private boolean cashPaymentMode;

    private String deliveryTime;
    public double rating = 0;
    private String filterText = "";
    private String title = "";

    ArrayList<String> OptionNames = new ArrayList<>();


    private boolean promoApplyForOther;
    private boolean showAll = true;
    private String countryCode2 = "";
    private String city1 = "";
    private String city2 = "";
    private String city3 = "";
    private String cityCode = "";

    private double latitude = 0.0;
    private double longitude = 0.0;
    private double tax = 0.0;
    private double discount;
    public int cartCount = 0;
    private String lastQuery = "";
    private boolean loaded = false;
    private JsonArray parser = new JsonArray();
    private JsonArray rawJson;

    /**
     * Null until setSelectedOptions is called, unlike the other lists.
     */
    private ArrayList<String> selectedOptions;

    private ArrayList<Eadvertises_detail> bannerDetails = new ArrayList<>();

    private ArrayList<Eadvertises_detail> bestOfBrands = new ArrayList<>();
    private ArrayList<Eadvertises_detail_page2> advertiseDetailsPage2 = new ArrayList<>();

    /**
     * Returns the list stored by setBannerDetails, not the advertiseDetails field.
     */
    public ArrayList<Eadvertises_detail> getAdvertiseDetails() {
        return bannerDetails;
    }

    private ArrayList<ProductItem> dealProducts = new ArrayList<>();

    private ArrayList<EmobileDeals> mobileDeals = new ArrayList<>();
    private ArrayList<Deals> deals = new ArrayList<>();

    private ArrayList<EProducts> categoryProducts = new ArrayList<>();
    private ArrayList<EmobileDeals> mobileDealsList = new ArrayList<>();
    private ArrayList<ProductItem> popularProducts = new ArrayList<>();
    private ArrayList<ProductItem> similarProducts = new ArrayList<>();
    private ArrayList<ProductItem> newProducts = new ArrayList<>();
    private ArrayList<ProductItem> topProducts = new ArrayList<>();
    private ArrayList<ProductItem> recommendedProducts = new ArrayList<>();
    private ArrayList<ProductItem> bestSellers = new ArrayList<>();
    private ArrayList<ProductItem> trendingProducts = new ArrayList<>();
    private ArrayList<FeaturedBrandtItems> featuredBrands = new ArrayList<>();
    private ArrayList<Eadvertises_detail> advertiseDetails = new ArrayList<>();

    public ArrayList<Eadvertises_detail_page2> getAdvertiseDetailsPage2() {
        return advertiseDetailsPage2;
    }


    private List<Ads> sliderAds = new ArrayList<>();
    private List<Ads> bannerAds = new ArrayList<>();

    private AppSettings settings;
    private ArrayList<EShopOnMobiles> shopOnMobiles = new ArrayList<>();


    private EItemsDetail itemDetail = new EItemsDetail();

    private ArrayList<OffersList> offers = new ArrayList<>();
    private ArrayList<OffersList> couponOffers = new ArrayList<>();
    private ArrayList<OffersList> specialOffers = new ArrayList<>();

    /** The "data" part of the last Food store-list answer (see setData). */
    private JsonObject jsonHelper = new JsonObject();
    private int pageIndex;
    private int pageNumber = 0;

    /**
     * Keeps the "data" part of a Food store-list answer (what was searched) as sent; null keeps
     * an empty object.
     */
    public void setData(JsonObject data) {
        jsonHelper = data == null ? new JsonObject() : data;
    }

    /**
     * currentLocation starts as a new BrafoLocation rather than null, and reset does not change
     * it.
     */
    public void setCurrentLocation(BrafoLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    private int retryCount = 0;
    private ArrayList<Distances> distances = new ArrayList<>();
    private String orderPaymentId = "";

    private List<String> favouriteStoreIds = new ArrayList<>();

    public List<String> getFavouriteStoreIds() {
        return favouriteStoreIds;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private ArrayList<Addresses> addresses = new ArrayList<>();
    private ArrayList<Addresses> savedAddresses = new ArrayList<>();

    /**
     * Stores the caller's list itself. reset later replaces it with a new list instead of clearing
     * it.
     */
    public void setCartItems(ArrayList<ItemtoAddCart> cartItems) {
        this.cartItems = cartItems;
    }

    private BrafoLocation currentLocation = new BrafoLocation();

    public ArrayList<ItemtoAddCart> getCartItems() {
        return cartItems;
    }


    /**
     * Null locations are ignored here, while addLocation adds whatever it is given.
     */
    public void addSavedLocation(BrafoLocation location){
        if(location != null) {
            savedLocations.add(location);
        }
    }

  private ArrayList<BrafoLocation> locations = new ArrayList<>();
    private ArrayList<BrafoLocation> savedLocations = new ArrayList<>();


    public ArrayList<BrafoLocation> getLocations() {
        return locations;
    }
    public void addLocation(BrafoLocation locations) {
        this.locations.add(locations);
    }

    public ArrayList<String> getSelectedOptions() {
        return selectedOptions;
    }

    public void setOptionNames(ArrayList<String> optionNames) {
        OptionNames = optionNames;
    }

    public void setSelectedOptions(ArrayList<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public void setOrderPaymentId(String orderPaymentId) {
        this.orderPaymentId = orderPaymentId;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setBannerAds(List<Ads> bannerAds) {
        this.bannerAds = bannerAds;
    }

    public double getDiscount() {
        return discount;
    }

    public void setPromoApplyForCash(boolean promoApplyForCash) {
        this.promoApplyForCash = promoApplyForCash;
    }

    public void setPromoApplyForOther(boolean promoApplyForOther) {
        this.promoApplyForOther = promoApplyForOther;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setRawJson(JsonArray rawJson) {
        this.rawJson = rawJson;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public ArrayList<ProductItem> getDealProducts() {
        return dealProducts;
    }

    public void setSimilarProducts(ArrayList<ProductItem> similarProducts) {
        this.similarProducts = similarProducts;
    }

    public boolean isPromoApplied() {
        return promoApplied;
    }

    public static AppState getInstance() {
        return instance;
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    /**
     * True only after setSettings has stored a non-null value.
     */
    public boolean hasSettings() {

        return this.settings != null;
    }

    /**
     * Appends rather than replaces, so repeated loads accumulate entries. A null list throws
     * NullPointerException.
     */
    public void addSliderAds(List<Ads> slider) {

        this.sliderAds.addAll(slider);
    }

    /**
     * cartCount is also public, so it can change without going through this setter.
     */
    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setLoaded(boolean b) {
        this.loaded = b;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setBannerDetails(ArrayList<Eadvertises_detail> bannerDetails) {
        this.bannerDetails = bannerDetails;
    }

    /**
     * Clears lists in place, so lists fetched earlier from the getters become empty too. cartItems
     * instead gets a new list, and a list fetched before keeps its items. Login, token, wallet,
     * totals, coupon, cart and ads are left unchanged.
     */
    public void reset() {

        this.products.clear();
        this.cartProducts.clear();
        this.addresses.clear();
        this.savedAddresses.clear();
        this.locations.clear();
        this.savedLocations.clear();
        this.cartItems= new ArrayList<>();
        // After reset the cart store id reads as "" rather than null.
        this.cartStoreId = "";
        this.cartTotal = 0.0;
        this.filterText = "";
        // fallbackTitle takes the title current at reset, and the destination falls back to the
        // origin rather than being cleared.
        this.fallbackTitle = this.title;
        this.destinationLatLng = this.originLatLng;
        this.distance = 0;
        this.pageIndex = 0;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setDealProducts(ArrayList<ProductItem> dealProducts) {

        this.dealProducts = dealProducts;
    }

    public List<Ads> getSliderAds() {

        return sliderAds;
    }

    public void setPromoApplied(boolean promoApplied) {
        this.promoApplied = promoApplied;
    }

    public void setCategoryProducts(ArrayList<EProducts> categoryProducts) {
        this.categoryProducts = categoryProducts;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public Cart getCart() {
        return cart;
    }

    public void setBestOfBrands(ArrayList<Eadvertises_detail> bestOfBrands) {
        this.bestOfBrands = bestOfBrands;
    }

    public ArrayList<CartProducts> getCartProducts() {
        return cartProducts;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setCity1(String city1) {
        this.city1 = city1;
    }

    public void setCity2(String city2) {
        this.city2 = city2;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setCity3(String city3) {
        this.city3 = city3;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String code) {

        this.countryCode = code;
    }

    public void setCountryCode2(String countryCode2) {
        this.countryCode2 = countryCode2;
    }

    /**
     * The symbol is set to "$" whatever code is passed.
     */
    public void setDollarCurrency(String code) {

        this.currencySymbol = "$";
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public String getCurrencyIcon() {
        return currencyIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public LatLng getOriginLatLng() {
        return originLatLng;
    }

    public void setOriginLatLng(LatLng originLatLng) {
        this.originLatLng = originLatLng;
    }

    public ArrayList<EdealsOftheDay> getDailyDeals() {
        return dailyDeals;
    }

    public void setFallbackTitle(String fallbackTitle) {
        this.fallbackTitle = fallbackTitle;
    }

    public String getFallbackTitle() {
        return fallbackTitle;
    }

    public void setDestinationLatLng(LatLng destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    /**
     * Appends and keeps any duplicates. A null list throws NullPointerException.
     */
    public void addDeliveries(ArrayList<Deliveries> entries) {
        this.deliveries.addAll(entries);
    }

    public ArrayList<Deliveries> getDeliveries() {
        return deliveries;
    }

    public void addAddress(Addresses address) {
        this.addresses.add(address);
    }

    public ArrayList<Addresses> getAddresses() {
        return addresses;
    }

    /**
     * Appends to the existing favourite store ids without removing duplicates.
     */
    public void addFavouriteStoreIds(List<String> myList) {
        this.favouriteStoreIds.addAll(myList);
    }

    // The cart as the cart parser (ApiResponseParser.parseCart) stores it: its id, total and store.
    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCartId() {
        return cartId;
    }

    public double getCartTotal() {
        return cartTotal;
    }

    public String getCartStoreId() {
        return cartStoreId;
    }

    public void setSelectedStoreId(String storeId) {
        this.cartStoreId = storeId;
    }

    /**
     * Empties the local cart (see reset) after the server cart was cleared.
     */
    public void clear() {
        reset();
    }

    public void clearCart() {
        reset();
    }

    public void clearCartData() {
        reset();
    }

    /**
     * The products list reset() empties: the items of the product being shown, for the
     * similar-items row.
     */
    public ArrayList<ProductItem> getCartData() {
        return products;
    }

    private String destinationAddress;

    /**
     * The address text the cart is delivered to; the position is setDestinationLatLng.
     */
    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    private boolean cartStoreMode;

    /**
     * True when the cart may hold items of more than one store.
     */
    public void setCartStoreMode(boolean cartStoreMode) {
        this.cartStoreMode = cartStoreMode;
    }

    private String serverTime;

    /**
     * The server's clock as the last store list reported it, used for store opening hours.
     */
    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * The list stored by setBannerDetails (the same one getAdvertiseDetails returns).
     */
    public ArrayList<Eadvertises_detail> getBannerDetails() {
        return bannerDetails;
    }

    // Names the mart screens use for values the parsers already store: parseDeliveryStores keeps
    // the city of the store list, parseCart the store locations in locations, and parseItems the
    // found items in dealProducts (a name search parks its items there too) and their number in
    // cartCount.

    /** The currency sign prices are shown with (set by setDollarCurrency). */
    public String getCurrency() {
        return currencySymbol;
    }

    public String getCurrencySign() {
        return currencySymbol;
    }

    /** The id of the city the stores were listed for (also kept by BaseMartActivity's cart load). */
    public String getCityId() {
        return cityId;
    }

    public String getCountryId() {
        return countryId;
    }

    /** The city's name. */
    public String getCity() {
        return cityName;
    }

    public String getCity1() {
        return city1;
    }

    public String getCity2() {
        return city2;
    }

    public String getCity3() {
        return city3;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryCode2() {
        return countryCode2;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city's time zone id, e.g. "Africa/Mogadishu"; null before a store list was loaded. */
    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getZoneName() {
        return timeZoneId;
    }

    /** Whether the city takes cash; the payment screen overwrites it from the gateway list. */
    public void setCashPaymentMode(boolean cashPaymentMode) {
        this.cashPaymentMode = cashPaymentMode;
    }

    public boolean isCashPaymentMode() {
        return cashPaymentMode;
    }

    /** Whether the city takes the other (Brafo / Waafi) payment. */
    public void setBrafoPaymentMode(boolean brafoPaymentMode) {
        this.brafoPaymentMode = brafoPaymentMode;
    }

    public boolean isBrafoPaymentMode() {
        return brafoPaymentMode;
    }

    /** The wallet's currency code, as the payment gateway list reports it. */
    public void setWalletCurrencyCode(String walletCurrencyCode) {
        this.currencyIcon = walletCurrencyCode;
    }

    /** The id of the cart's order payment (the last one an invoice was built for). */
    public String getOrderPaymentId() {
        return orderPaymentId;
    }

    public String getOrderPaymentKey() {
        return orderPaymentId;
    }

    /** The store the cart belongs to; null or "" when the cart is tied to no store. */
    public String getStoreId() {
        return cartStoreId;
    }

    public void saveStoreId(String storeId) {
        this.cartStoreId = storeId;
    }

    public void setCartStore(String storeId) {
        this.cartStoreId = storeId;
    }

    public void setStoreId(String storeId) {
        this.cartStoreId = storeId;
    }

    /** The cart lines (what parseCart filled). */
    public ArrayList<ItemtoAddCart> getCartList() {
        return cartItems;
    }

    public ArrayList<ItemtoAddCart> getItems() {
        return cartItems;
    }

    /** Units in the cart: the quantities of all cart lines added up. */
    public double getCartQuantity() {
        double quantity = 0;
        for (ItemtoAddCart item : cartItems) {
            quantity += item.getQuantity();
        }
        return quantity;
    }

    public double getCartTotalPrice() {
        return cartTotal;
    }

    public double getTotalPrice() {
        return cartTotal;
    }

    public double getTotalCartAmount() {
        return cartTotal;
    }

    public void setCartTotal(double cartTotal) {
        this.cartTotal = cartTotal;
    }

    /** How many items the last item list (parseItems / parseProducts) returned. */
    public int getResultCount() {
        return cartCount;
    }

    public int getItemCount() {
        return cartCount;
    }

    public int getTotalQuantity() {
        return cartCount;
    }

    public int getTotalItemQuantity() {
        return cartCount;
    }

    /** The items of the last item list (parseItems). */
    public ArrayList<ProductItem> getResultItems() {
        return dealProducts;
    }

    /** The products of the last category (parseProducts). */
    public ArrayList<EProducts> getCategoryProducts() {
        return categoryProducts;
    }

    public ArrayList<EProducts> getProductList() {
        return categoryProducts;
    }

    public ArrayList<CategoryLists> getCategoryList() {
        return categories;
    }

    /** The items similar to the product being shown (parseSimilarProducts). */
    public ArrayList<ProductItem> getSimilarProducts() {
        return similarProducts;
    }

    public ArrayList<ProductItem> getProductItems() {
        return similarProducts;
    }

    /** The cart's products; emptied when the delivery address changes. */
    public ArrayList<ProductItem> getProducts() {
        return products;
    }

    /** Items a name search found, parked for the search screen (read as getResultItems). */
    public void setSearchItems(ArrayList<ProductItem> searchItems) {
        setDealProducts(searchItems);
    }

    /** Ads of the store list (parseDeliveryStores): the slider ads and the ads last set. */
    public List<Ads> getAds() {
        return sliderAds;
    }

    public List<Ads> getAllAds() {
        return bannerAds;
    }

    /** The best-of-brands group (id 3) of the category slides (parseBestOfBrands). */
    public ArrayList<Eadvertises_detail> getBestOfBrands() {
        return bestOfBrands;
    }

    /** The stores of the cart, whose distances to the user make up the delivery. */
    public ArrayList<BrafoLocation> getDestinations() {
        return locations;
    }

    /** Where the order is delivered: the point the user chose, else the user's position. */
    public void setDeliveryLatLng(LatLng latLng) {
        setDestinationLatLng(latLng);
    }

    public void setDestinationLocation(LatLng latLng) {
        setDestinationLatLng(latLng);
    }

    public LatLng getDeliveryLatLng() {
        return destinationLatLng;
    }

    public LatLng getDropLocation() {
        return destinationLatLng;
    }

    /** The text of the delivery address (see setDeliveryAddress). */
    public String getAddressText() {
        return deliveryAddress;
    }

    /** Replaces the delivery location; a null location leaves none. */
    public void setDeliveryLocation(BrafoLocation location) {
        savedLocations.clear();
        addSavedLocation(location);
    }

    public ArrayList<BrafoLocation> getDeliveryLocations() {
        return savedLocations;
    }

    /** The destination address sent to the server for the cart. */
    public void setDeliveryAddressModel(Addresses address) {
        savedAddresses.clear();
        if (address != null) {
            savedAddresses.add(address);
        }
    }

    /** The cart holds no gas items (see setCartStoreMode). */
    public void setNonGasCart(boolean nonGasCart) {
        setCartStoreMode(nonGasCart);
    }

    /** The schedule of the order; null for an order as soon as possible. */
    public void setScheduleSettings(AppSettings schedule) {
        setSettings(schedule);
    }

    public void setSchedule(AppSettings schedule) {
        setSettings(schedule);
    }

    public AppSettings getSchedule() {
        return settings;
    }

    public boolean isScheduledOrder() {
        return hasSettings();
    }

    public boolean isScheduleOrder() {
        return hasSettings();
    }

    public boolean isScheduled() {
        return hasSettings();
    }

    private boolean pickupOrder;

    /** True when the user collects the order at the store instead of having it delivered. */
    public void setPickupOrder(boolean pickupOrder) {
        this.pickupOrder = pickupOrder;
    }

    public boolean isPickupOrder() {
        return pickupOrder;
    }

    public boolean isUserPickUpOrder() {
        return pickupOrder;
    }

    private double salesCommission;
    private double shipmentCommission;

    /** The commissions of the product (category) last opened; cart lines added take them over. */
    public void setSalesCommission(double salesCommission) {
        this.salesCommission = salesCommission;
    }

    public double getSalesCommission() {
        return salesCommission;
    }

    public void setShipmentCommission(double shipmentCommission) {
        this.shipmentCommission = shipmentCommission;
    }

    public double getShipmentCommission() {
        return shipmentCommission;
    }

    private List<String> favouriteStores = new ArrayList<>();

    /** Ids of the user's favourite stores, as the server last returned them. */
    public void setFavouriteStores(List<String> favouriteStores) {
        this.favouriteStores = favouriteStores != null ? favouriteStores : new ArrayList<String>();
    }

    public List<String> getFavouriteStores() {
        return favouriteStores;
    }

    public void setFavourites(List<String> favourites) {
        setFavouriteStores(favourites);
    }

    public List<String> getFavourites() {
        return favouriteStores;
    }

    private boolean cartRefreshNeeded;

    /** Set when a screen comes back and the cart must be loaded again. */
    public void setCartRefreshNeeded(boolean cartRefreshNeeded) {
        this.cartRefreshNeeded = cartRefreshNeeded;
    }

    public void setRefreshRequired(boolean refreshRequired) {
        setCartRefreshNeeded(refreshRequired);
    }

    private boolean storeClosed;

    /** Whether the store the user opened is closed now. */
    public void setStoreClosed(boolean storeClosed) {
        this.storeClosed = storeClosed;
    }
}
