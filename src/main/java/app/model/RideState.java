package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's running trip as the server last reported it: the trip (usergettripstatus, parsed by
 * ResponseParser.parseCurrentTrip), its driver and car (get_provider_info, parseProviderInfo),
 * the fare estimate and the city's time zone. One instance for the app.
 * <p>
 * Each field below notes the server key it comes from.
 */
public class RideState {

    private static final RideState instance = new RideState();

    // ---- trip ----
    /** waiting_time_start_after_minute */
    private String waitingTimeStartAfterMinute;
    /** price_for_waiting_time */
    private double priceForWaitingTime;
    /** total_wait_time */
    private int totalWaitTime;
    /** total */
    private double total;
    /** total_time, whole minutes the trip has run */
    private int totalTime;
    /** total_sec, seconds past totalTime */
    private int totalSeconds;
    /** promo_payment */
    private double promoPayment;
    /** referral_payment */
    private double referralPayment;
    /** total_after_surge_fees */
    private double totalAfterSurgeFees;
    /** is_fixed_fare (trip) or is_ask_user_for_fixed_fare (city) */
    private boolean fixedFare;
    /** is_trip_end: 1 once the trip is closed on the server (paid, tip settled) */
    private int tripEnd;
    /** is_tip: the driver accepts a tip */
    private boolean tipAvailable;
    /** payment_mode: 0 card, 1 cash */
    private int paymentMode;
    /** current_provider / provider _id */
    private String providerId;
    /** source_address */
    private String sourceAddress;
    /** destination_address */
    private String destinationAddress;
    /** is_provider_accepted */
    private int providerAccepted;
    /** is_provider_status: 1 accepted, 2 coming, 4 arrived, 6 started, 9 completed */
    private int providerStatus;
    /** is_provider_rated */
    private int providerRated;
    /** unit: distance unit code */
    private int unit;
    /** currency */
    private String currency;
    /** unique_id: trip number shown to the user */
    private String uniqueId;
    /** trip_type_amount: fixed total of fixed-fare trip types */
    private double tripTypeAmount;
    /** trip_type */
    private int tripType;
    /** cancellation_fee */
    private double cancellationFee;
    /** sourceLocation */
    private double pickupLat;
    private double pickupLng;
    /** type_image_url: car image of the service type */
    private String carImageUrl;
    /** map_pin_image_url */
    private String mapPinImageUrl;
    /** trip_token: code the user tells the driver */
    private int tripToken;
    /** provider_trip_start_time as local time, date-time and day-month */
    private String tripStartTime;
    private String tripStartDateTime;
    private String tripDate;
    /** provider_trip_end_time as local time and date-time */
    private String tripEndTime;
    private String tripEndDateTime;
    /** accepted_time (ISO, UTC) */
    private String acceptedTime;
    /** server_time (ISO, UTC) */
    private String serverTime;
    /** destinationLocation, as strings ("null" when no destination) */
    private String destinationLat;
    private String destinationLng;
    /** estimated_path: [lat, lng] pairs from pickup to destination */
    private List<double[]> estimatedPath = new ArrayList<>();
    /** provider_to_user_path: [lat, lng] pairs of the driver's way to the pickup */
    private List<double[]> providerToUserPath = new ArrayList<>();
    /** isPromoUsed */
    private int promoUsed;
    /** favourite_providers ids */
    private ArrayList<String> favouriteProviders = new ArrayList<>();
    /** How the finished trip is closed: 1 shows the invoice first, else feedback directly. */
    private int cancelType;

    // ---- provider ----
    private String providerFirstName;
    private String providerMiddleName;
    private String providerLastName;
    /** rate, as text ("0" when absent) */
    private String providerRate;
    private String carModel;
    private String carNumber;
    private String providerImage;
    private String providerPhone;
    private String providerCountryPhoneCode;
    /** providerLocation / sourceLocation of the provider, as strings */
    private String providerLat;
    private String providerLng;
    /** completed_request */
    private int completedRequests;
    /** selected vehicle's name and color */
    private String vehicleName;
    private String vehicleColor;
    /** user_phone */
    private String userPhone;

    // ---- estimate / city ----
    /** estimated_fare */
    private int estimatedFare;
    /** distance of the estimate */
    private double estimatedDistance;
    /** time of the estimate */
    private int estimatedTime;
    /** city_detail.timezone */
    private String timeZone;

    private RideState() {
    }

    public static RideState getInstance() {
        return instance;
    }

    // ---- trip: parser setters ----

    public void setWaitingTimeStartAfterMinute(String waitingTimeStartAfterMinute) {
        this.waitingTimeStartAfterMinute = waitingTimeStartAfterMinute;
    }

    public void setPriceForWaitingTime(double priceForWaitingTime) {
        this.priceForWaitingTime = priceForWaitingTime;
    }

    public void setTotalWaitTime(int totalWaitTime) {
        this.totalWaitTime = totalWaitTime;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setPromoPayment(double promoPayment) {
        this.promoPayment = promoPayment;
    }

    public void setReferralPayment(double referralPayment) {
        this.referralPayment = referralPayment;
    }

    public void setTotalAfterSurgeFees(double totalAfterSurgeFees) {
        this.totalAfterSurgeFees = totalAfterSurgeFees;
    }

    public void setFixedFare(boolean fixedFare) {
        this.fixedFare = fixedFare;
    }

    public void setTripEnd(int tripEnd) {
        this.tripEnd = tripEnd;
    }

    public void setTipAvailable(boolean tipAvailable) {
        this.tipAvailable = tipAvailable;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setProviderAccepted(int providerAccepted) {
        this.providerAccepted = providerAccepted;
    }

    public void setProviderRated(int providerRated) {
        this.providerRated = providerRated;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setTripTypeAmount(double tripTypeAmount) {
        this.tripTypeAmount = tripTypeAmount;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public void setCancellationFee(double cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public void setPickupLat(double pickupLat) {
        this.pickupLat = pickupLat;
    }

    public void setPickupLng(double pickupLng) {
        this.pickupLng = pickupLng;
    }

    public void setCarImageUrl(String carImageUrl) {
        this.carImageUrl = carImageUrl;
    }

    public void setMapPinImageUrl(String mapPinImageUrl) {
        this.mapPinImageUrl = mapPinImageUrl;
    }

    public void setTripToken(int tripToken) {
        this.tripToken = tripToken;
    }

    public void setTripStartTime(String tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public void setTripStartDateTime(String tripStartDateTime) {
        this.tripStartDateTime = tripStartDateTime;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public void setTripEndTime(String tripEndTime) {
        this.tripEndTime = tripEndTime;
    }

    public void setTripEndDateTime(String tripEndDateTime) {
        this.tripEndDateTime = tripEndDateTime;
    }

    public void setAcceptedTime(String acceptedTime) {
        this.acceptedTime = acceptedTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setDestinationLat(String destinationLat) {
        this.destinationLat = destinationLat;
    }

    public void setDestinationLng(String destinationLng) {
        this.destinationLng = destinationLng;
    }

    public void setEstimatedPath(List<double[]> estimatedPath) {
        this.estimatedPath = estimatedPath;
    }

    public void setProviderToUserPath(List<double[]> providerToUserPath) {
        this.providerToUserPath = providerToUserPath;
    }

    public void setPromoUsed(int promoUsed) {
        this.promoUsed = promoUsed;
    }

    public void setFavouriteProviders(ArrayList<String> favouriteProviders) {
        this.favouriteProviders = favouriteProviders;
    }

    // ---- trip: what the screens read ----

    public int getTripStatus() {
        return providerStatus;
    }

    public void setTripStatus(int tripStatus) {
        this.providerStatus = tripStatus;
    }

    public int getTripType() {
        return tripType;
    }

    public int getTripToken() {
        return tripToken;
    }

    /**
     * 0 card, 1 cash.
     */
    public int getPaymentType() {
        return paymentMode;
    }

    public void setPaymentType(int paymentType) {
        this.paymentMode = paymentType;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public double getPickupLat() {
        return pickupLat;
    }

    public double getPickupLng() {
        return pickupLng;
    }

    /**
     * The trip's pickup address (source_address).
     */
    public String getPickupAddress() {
        return sourceAddress;
    }

    public String getTripAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * Latitude of the trip destination as text; "null" when the trip has none.
     */
    public String getDestinationLat() {
        return destinationLat;
    }

    public String getDestinationLng() {
        return destinationLng;
    }

    public String getTripNumber() {
        return uniqueId;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDistanceUnitCode() {
        return unit;
    }

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public int getPromoApplied() {
        return promoUsed;
    }

    /**
     * is_provider_accepted.
     */
    public int isProviderAccepted() {
        return providerAccepted;
    }

    public int getElapsedMinutes() {
        return totalTime;
    }

    public int getElapsedSeconds() {
        return totalSeconds;
    }

    /**
     * Keeps the stored running time in step with the trip clock: once minutes full minutes have
     * passed the trip has run at least minutes + 1 started minutes, at second 0.
     */
    public void addMinutesToTrip(int minutes) {
        if (minutes + 1 > totalTime) {
            totalTime = minutes + 1;
            totalSeconds = 0;
        }
    }

    public boolean isTipAvailable() {
        return tipAvailable;
    }

    /**
     * 0 while the completed trip is still open on the server (a tip can be given), 1 once it is
     * closed.
     */
    public int getTipState() {
        return tripEnd;
    }

    public int getCancelType() {
        return cancelType;
    }

    public List<double[]> getRouteCoords() {
        return estimatedPath;
    }

    public double getPaymentAmount() {
        return totalAfterSurgeFees;
    }

    public double getPromoBonus() {
        return promoPayment;
    }

    public double getReferralBonus() {
        return referralPayment;
    }

    public double getFixedTotal() {
        return tripTypeAmount;
    }

    public double getTotal() {
        return total;
    }

    public double getCancellationCharge() {
        return cancellationFee;
    }

    public String getServerTime() {
        return serverTime;
    }

    /**
     * When the driver accepted the trip (ISO, UTC): the start of the wait for the driver.
     */
    public String getAcceptedTime() {
        return acceptedTime;
    }

    /**
     * 1 while a trip is loaded and not yet closed, else 0.
     */
    public int getTripRunningState() {
        return uniqueId != null && tripEnd == 0 ? 1 : 0;
    }

    /**
     * Called while the driver waits at the pickup: the driver's way to the pickup is done, so it
     * is dropped.
     */
    public void resetTripState() {
        providerToUserPath = new ArrayList<>();
    }

    // ---- provider: parser setters ----

    public void setProviderFirstName(String providerFirstName) {
        this.providerFirstName = providerFirstName;
    }

    public void setProviderLastName(String providerLastName) {
        this.providerLastName = providerLastName;
    }

    public void setProviderMiddleName(String providerMiddleName) {
        this.providerMiddleName = providerMiddleName;
    }

    public void setProviderRate(String providerRate) {
        this.providerRate = providerRate;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setProviderImage(String providerImage) {
        this.providerImage = providerImage;
    }

    public void setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
    }

    public void setProviderCountryPhoneCode(String providerCountryPhoneCode) {
        this.providerCountryPhoneCode = providerCountryPhoneCode;
    }

    public void setProviderLat(String providerLat) {
        this.providerLat = providerLat;
    }

    public void setProviderLng(String providerLng) {
        this.providerLng = providerLng;
    }

    public void setCompletedRequests(int completedRequests) {
        this.completedRequests = completedRequests;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    // ---- provider: what the screens read ----

    public String getProviderId() {
        return providerId;
    }

    public String getProviderFirstName() {
        return providerFirstName;
    }

    public String getMiddleName() {
        return providerMiddleName;
    }

    public String getProviderMiddleName() {
        return providerMiddleName;
    }

    public String getProviderLastName() {
        return providerLastName;
    }

    /**
     * The driver's rating as text.
     */
    public String getRating() {
        return providerRate;
    }

    public String getCarModel() {
        return carModel;
    }

    /**
     * Name of the driver's selected vehicle.
     */
    public String getCarType() {
        return vehicleName;
    }

    public String getCarColor() {
        return vehicleColor;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getPlateNo() {
        return carNumber;
    }

    public String getProviderImage() {
        return providerImage;
    }

    public String getDriverPhotoUrl() {
        return providerImage;
    }

    public String getDriverPhone() {
        return providerPhone;
    }

    // ---- estimate / city ----

    public void setEstimatedFare(int estimatedFare) {
        this.estimatedFare = estimatedFare;
    }

    public void setEstimatedDistance(double estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public void setEstimatedTime(int estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    /** The fare estimate (getfareestimate, parseEstimatedFare), in whole currency units. */
    public int getEstimatedFare() {
        return estimatedFare;
    }

    /** Minutes the estimated ride takes. */
    public int getEstimatedTime() {
        return estimatedTime;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The city's time zone id.
     */
    public String getTimeZone() {
        return timeZone;
    }

    /** Store link of the Waafi app, when the settings give one (else the market link is built). */
    private String waafiStoreUrl;

    public String getWaafiStoreUrl() {
        return waafiStoreUrl;
    }
}
