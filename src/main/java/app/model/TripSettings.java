/*
 * Holds the values of one trip: setters store each value as given and getters hand it back, with
 * no checking or conversion beyond Java's defaults of zero, false and null. Several getters are
 * aliases that return the same field under a second name, and two setters write the same trip
 * number. getInstance returns one static shared object, while the implicit public constructor lets
 * lists build separate entries; copyScheduledTrip moves a picked entry's booking fields into the
 * shared object. getIsDistanceVisible is the only method that derives a value, turning the
 * distance text into a 0 or 1 flag.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One trip of the user: a history entry, a scheduled trip, or (the shared instance) the trip
 * whose details were loaded last (usertripdetail).
 */
public class TripSettings {

    /**
     * Created eagerly when the class loads and never replaced; no method here clears it, so any
     * field that the next load does not set keeps the value left by the trip loaded before.
     */
    private static final TripSettings instance = new TripSettings();

    /**
     * Money and rate values are kept as doubles exactly as set; no method here adds them up,
     * rounds them or checks the total against them.
     */
    private double tax;
    /**
     * The only int among the price settings, so a fractional value cannot be stored in it.
     */
    private int basePriceDistance;
    private double pricePerUnitDistance;
    private double basePrice;
    private double priceForTotalTime;
    private double priceForWaitingTime;
    private double surgeMultiplier;
    private double userTax;
    private double providerTax;
    private double minFare;
    private String serviceTypeName;
    private double waitingTimeCost;
    private double surgeFee;
    private double tripTypeAmount;
    /**
     * Numeric trip type code, stored as given; its values are not interpreted anywhere in this
     * class.
     */
    private int tripType;
    private double promoPayment;
    private double referralPayment;
    private double pointsAmount;
    private double firstRideDiscountValue;
    /**
     * Flags like this one are stored as int rather than boolean, with no range check, so any
     * integer the setter receives is kept.
     */
    private int isMinFareUsed;
    private int paymentMode;
    private String invoiceNumber;
    private double walletPayment;
    private double remainingPayment;
    private double tipAmount;
    private double tollAmount;
    private double userMiscellaneousFee;
    private double userTaxFee;
    private double providerMiscellaneousFee;
    private double providerTaxFee;
    private double discountPercentage;
    /**
     * The trip's currency sign; cityCurrency and cityExchangeRate below describe the city and are
     * set separately, so one can be filled while the other is still null or 0.0.
     */
    private String currency;
    private String adminCurrency;
    private String cityCurrency;
    /**
     * Defaults to 0.0 until set, so a caller that multiplies amounts by it before a trip is loaded
     * gets zero for every amount.
     */
    private double cityExchangeRate;
    /**
     * Distance unit code, an int whose values are not interpreted here.
     */
    private int unit;
    private double taxFee;
    private double timeCost;
    private double distanceCost;
    private String sourceAddress;
    private String destinationAddress;
    private String tripId;
    /**
     * Distance kept as text; getIsDistanceVisible is the only method here that parses it.
     */
    private String totalDistance;
    /**
     * Read by both getTotal and getTotalFare, which always return the same value.
     */
    private double total;
    /**
     * Read by getTripDate and getCreateTime; setTripDate does not write this field, only
     * setUserCreateDate does.
     */
    private String userCreateDate;
    private String userCreateTime;
    private String providerTripStartTime;
    private String providerTripStartDateTime;
    private String tripDateShort;
    private String providerTripEndTime;
    private String providerTripEndDateTime;
    /**
     * Total time kept as text, exactly as set; nothing here splits or formats it.
     */
    private String totalTime;
    /**
     * Cancellation and rating flags are independent ints; isTripCancelled is stored apart from the
     * by-user and by-provider flags, and nothing here keeps the three consistent.
     */
    private int isTripCancelledByUser;
    private int isTripCancelledByProvider;
    /**
     * Written by both setUniqueId and setTripUniqueId, so whichever of them is called last decides
     * the value.
     */
    private String uniqueId;
    private int isCancellationFee;
    private int isTripCompleted;
    private int isProviderRated;
    private int isUserRated;
    private int isTripCancelled;
    private String providerFirstName;
    private String providerMiddleName;
    private String providerLastName;
    private String providerPicture;
    private String plateNo;
    private String carColor;
    private String carName;
    private String providerCountryPhoneCode;
    private String providerPhone;
    private String map;
    /**
     * The user's rating stays text; getRating returns it unparsed, so a caller that needs a number
     * must parse it and handle bad text itself.
     */
    private String userRating;
    private String userReview;
    /**
     * Both points are null until set; getOriginLatLng and getDestinationLatLng return the same
     * references, so callers must check for null before reading coordinates.
     */
    private LatLng sourceLocation;
    private LatLng destinationLocation;
    /**
     * Scheduled date and time are text; they are filled for scheduled trips and carried into the
     * shared object by copyScheduledTrip.
     */
    private String scheduledDate;
    private String scheduledTime;

    /**
     * Returns the same shared object on every call; entries built with new are separate objects,
     * and writing to the shared one does not change them.
     */
    public static TripSettings getInstance() {
        return instance;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setBasePriceDistance(int basePriceDistance) {
        this.basePriceDistance = basePriceDistance;
    }

    public void setPricePerUnitDistance(double pricePerUnitDistance) {
        this.pricePerUnitDistance = pricePerUnitDistance;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public void setPriceForTotalTime(double priceForTotalTime) {
        this.priceForTotalTime = priceForTotalTime;
    }

    public void setPriceForWaitingTime(double priceForWaitingTime) {
        this.priceForWaitingTime = priceForWaitingTime;
    }

    public void setSurgeMultiplier(double surgeMultiplier) {
        this.surgeMultiplier = surgeMultiplier;
    }

    public void setUserTax(double userTax) {
        this.userTax = userTax;
    }

    public void setProviderTax(double providerTax) {
        this.providerTax = providerTax;
    }

    public void setMinFare(double minFare) {
        this.minFare = minFare;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    /**
     * Name of the trip's service type.
     */
    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setWaitingTimeCost(double waitingTimeCost) {
        this.waitingTimeCost = waitingTimeCost;
    }

    public void setSurgeFee(double surgeFee) {
        this.surgeFee = surgeFee;
    }

    public void setTripTypeAmount(double tripTypeAmount) {
        this.tripTypeAmount = tripTypeAmount;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public void setPromoPayment(double promoPayment) {
        this.promoPayment = promoPayment;
    }

    public void setReferralPayment(double referralPayment) {
        this.referralPayment = referralPayment;
    }

    public void setPointsAmount(double pointsAmount) {
        this.pointsAmount = pointsAmount;
    }

    public void setFirstRideDiscountValue(double firstRideDiscountValue) {
        this.firstRideDiscountValue = firstRideDiscountValue;
    }

    public void setIsMinFareUsed(int isMinFareUsed) {
        this.isMinFareUsed = isMinFareUsed;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setWalletPayment(double walletPayment) {
        this.walletPayment = walletPayment;
    }

    public void setRemainingPayment(double remainingPayment) {
        this.remainingPayment = remainingPayment;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * Tip added to the total.
     */
    public double getTipAmount() {
        return tipAmount;
    }

    public void setTollAmount(double tollAmount) {
        this.tollAmount = tollAmount;
    }

    public void setUserMiscellaneousFee(double userMiscellaneousFee) {
        this.userMiscellaneousFee = userMiscellaneousFee;
    }

    public void setUserTaxFee(double userTaxFee) {
        this.userTaxFee = userTaxFee;
    }

    public void setProviderMiscellaneousFee(double providerMiscellaneousFee) {
        this.providerMiscellaneousFee = providerMiscellaneousFee;
    }

    public void setProviderTaxFee(double providerTaxFee) {
        this.providerTaxFee = providerTaxFee;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Currency sign of the trip's amounts.
     */
    public String getCurrency() {
        return currency;
    }

    public void setAdminCurrency(String adminCurrency) {
        this.adminCurrency = adminCurrency;
    }

    public void setCityCurrency(String cityCurrency) {
        this.cityCurrency = cityCurrency;
    }

    /**
     * Currency sign of the city (null when unknown; then the trip currency is shown).
     */
    public String getCityCurrency() {
        return cityCurrency;
    }

    public void setCityExchangeRate(double cityExchangeRate) {
        this.cityExchangeRate = cityExchangeRate;
    }

    /**
     * Rate the amounts are multiplied by to show them in the city's currency.
     */
    public double getCityExchangeRate() {
        return cityExchangeRate;
    }

    /**
     * Same rate as getCityExchangeRate.
     */
    public double getCurrencyRate() {
        return cityExchangeRate;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Distance unit code.
     */
    public int getUnit() {
        return unit;
    }

    public void setTaxFee(double taxFee) {
        this.taxFee = taxFee;
    }

    public void setTimeCost(double timeCost) {
        this.timeCost = timeCost;
    }

    public void setDistanceCost(double distanceCost) {
        this.distanceCost = distanceCost;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Same value as getTotalFare, which reads this field too.
     */
    public double getTotal() {
        return total;
    }

    /**
     * Trip total.
     */
    public double getTotalFare() {
        return total;
    }

    public void setUserCreateDate(String userCreateDate) {
        this.userCreateDate = userCreateDate;
    }

    /**
     * Date the trip was requested (dateFormat text); a history header row holds its date here.
     */
    public String getTripDate() {
        return userCreateDate;
    }

    /**
     * Same date as getTripDate.
     */
    public String getCreateTime() {
        // Returns userCreateDate, the same field as getTripDate, not userCreateTime.
        return userCreateDate;
    }

    public void setUserCreateTime(String userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    /**
     * Local time the trip was requested.
     */
    public String getUserCreateTime() {
        return userCreateTime;
    }

    public void setProviderTripStartTime(String providerTripStartTime) {
        this.providerTripStartTime = providerTripStartTime;
    }

    /**
     * Local time the trip started.
     */
    public String getProviderTripStartTime() {
        return providerTripStartTime;
    }

    public void setProviderTripStartDateTime(String providerTripStartDateTime) {
        this.providerTripStartDateTime = providerTripStartDateTime;
    }

    /**
     * Writes tripDateShort, which getTripDateShort reads; getTripDate reads userCreateDate
     * instead, so the two dates are separate values.
     */
    public void setTripDate(String tripDateShort) {
        this.tripDateShort = tripDateShort;
    }

    /**
     * Day and month the trip started.
     */
    public String getTripDateShort() {
        return tripDateShort;
    }

    public void setProviderTripEndTime(String providerTripEndTime) {
        this.providerTripEndTime = providerTripEndTime;
    }

    /**
     * Local time the trip ended.
     */
    public String getProviderTripEndTime() {
        return providerTripEndTime;
    }

    public void setProviderTripEndDateTime(String providerTripEndDateTime) {
        this.providerTripEndDateTime = providerTripEndDateTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setIsTripCancelledByUser(int isTripCancelledByUser) {
        this.isTripCancelledByUser = isTripCancelledByUser;
    }

    /**
     * 1 when the user cancelled the trip.
     */
    public int getIsTripCancelledByUser() {
        return isTripCancelledByUser;
    }

    public void setIsTripCancelledByProvider(int isTripCancelledByProvider) {
        this.isTripCancelledByProvider = isTripCancelledByProvider;
    }

    /**
     * 1 when the driver cancelled the trip.
     */
    public int getIsTripCancelledByProvider() {
        return isTripCancelledByProvider;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Writes the same field as setUniqueId; either name can be used by a parser.
     */
    public void setTripUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The trip number shown to the user.
     */
    public String getTripNumber() {
        return uniqueId;
    }

    public void setIsCancellationFee(int isCancellationFee) {
        this.isCancellationFee = isCancellationFee;
    }

    public void setIsTripCompleted(int isTripCompleted) {
        this.isTripCompleted = isTripCompleted;
    }

    public void setIsProviderRated(int isProviderRated) {
        this.isProviderRated = isProviderRated;
    }

    public void setIsUserRated(int isUserRated) {
        this.isUserRated = isUserRated;
    }

    public int getIsUserRated() {
        return isUserRated;
    }

    public void setIsTripCancelled(int isTripCancelled) {
        this.isTripCancelled = isTripCancelled;
    }

    /**
     * 1 when the trip was cancelled (it cannot be rated then).
     */
    public int getIsTripCancelled() {
        return isTripCancelled;
    }

    public void setProviderFirstName(String providerFirstName) {
        this.providerFirstName = providerFirstName;
    }

    /**
     * The driver getters read the provider fields written by the setProvider setters; only the
     * method names differ.
     */
    public String getDriverFirstName() {
        return providerFirstName;
    }

    public void setProviderMiddleName(String providerMiddleName) {
        this.providerMiddleName = providerMiddleName;
    }

    /**
     * The driver's middle name.
     */
    public String getDriverMiddleName() {
        return providerMiddleName;
    }

    public void setProviderLastName(String providerLastName) {
        this.providerLastName = providerLastName;
    }

    public String getDriverLastName() {
        return providerLastName;
    }

    public void setProviderPicture(String providerPicture) {
        this.providerPicture = providerPicture;
    }

    public String getDriverPicture() {
        return providerPicture;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    /**
     * The car's plate number.
     */
    public String getPlateNo() {
        return plateNo;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    /**
     * Reads carColor, the field written by setCarColor.
     */
    public String getVehicleColor() {
        return carColor;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    /**
     * The car's name.
     */
    public String getCarName() {
        return carName;
    }

    public void setProviderCountryPhoneCode(String providerCountryPhoneCode) {
        this.providerCountryPhoneCode = providerCountryPhoneCode;
    }

    public String getDriverCountryPhoneCode() {
        return providerCountryPhoneCode;
    }

    public void setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
    }

    public String getDriverPhone() {
        return providerPhone;
    }

    public void setMap(String map) {
        this.map = map;
    }

    /**
     * URL of the trip's route image.
     */
    public String getMapImageUrl() {
        // Reads the map field written by setMap.
        return map;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    /**
     * The rating the user gave.
     */
    public String getRating() {
        // Returns the rating the user gave, held in userRating, not the driver's rating.
        return userRating;
    }

    public void setUserReview(String userReview) {
        this.userReview = userReview;
    }

    /**
     * The user's review, or the cancel reason.
     */
    public String getReview() {
        return userReview;
    }

    public void setSourceLocation(LatLng sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    public LatLng getSourceLocation() {
        return sourceLocation;
    }

    /**
     * Same point as getSourceLocation.
     */
    public LatLng getOriginLatLng() {
        return sourceLocation;
    }

    public void setDestinationLocation(LatLng destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public LatLng getDestinationLocation() {
        return destinationLocation;
    }

    /**
     * Same point as getDestinationLocation.
     */
    public LatLng getDestinationLatLng() {
        return destinationLocation;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    /**
     * Date a scheduled trip is booked for.
     */
    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    /**
     * Local time a scheduled trip is booked for.
     */
    public String getScheduledTime() {
        return scheduledTime;
    }

    /**
     * Makes this (the shared instance) hold the scheduled trip picked from the list: its id, type,
     * addresses, points and booked date and time.
     */
    public void copyScheduledTrip(TripSettings trip) {
        // Plain field assignments: strings and LatLng references are shared with the source entry,
        // not copied; fare, driver and status fields are left untouched, so they may still belong
        // to an earlier trip.
        tripId = trip.tripId;
        serviceTypeName = trip.serviceTypeName;
        sourceAddress = trip.sourceAddress;
        destinationAddress = trip.destinationAddress;
        sourceLocation = trip.sourceLocation;
        destinationLocation = trip.destinationLocation;
        scheduledDate = trip.scheduledDate;
        // With no null check, a null date or time in the source entry overwrites the value held
        // here.
        scheduledTime = trip.scheduledTime;
    }

    /**
     * 1 when the trip has a distance to show.
     */
    public int getIsDistanceVisible() {
        // Parses the distance text and returns 1 only for a value above zero: "12.5" gives 1,
        // while "0", "-3" and null give 0; "NaN" also gives 0 because NaN > 0 is false.
        try {
            return totalDistance != null && Double.parseDouble(totalDistance) > 0 ? 1 : 0;
        } catch (NumberFormatException e) {
            // Text that is not a number gives 0 here instead of letting the exception reach the
            // caller.
            return 0;
        }
    }
}
