/*
 * Keeps one shared invoice as plain fields: a parser writes each value through its setter, and
 * callers read back the subset that has getters. The single instance is created when the class
 * loads and lives for the whole process. No method clears it, so any field the next parse does not
 * set keeps the previous trip's value. Before the first parse, numbers read 0 and strings null;
 * for example, getTotal gives 0.0 and getCityCurrency gives null. Setters store what they get
 * without checks, so negative or NaN amounts pass through unchanged.
 */
package app.model;

/**
 * Invoice of the user's last finished trip, filled by ResponseParser.parseInvoice from the trip
 * detail response (keys under "tripservice" and "trip") and shown by the receipt dialog. One
 * instance for the app.
 */
public class MapSettings {

    /**
     * Built eagerly during class initialisation, which the JVM runs once under its own lock, so
     * getInstance never returns null and needs no synchronisation to create it.
     */
    private static final MapSettings instance = new MapSettings();

    private double tax;
    private int basePriceDistance;
    private double basePrice;
    private double pricePerUnitDistance;
    private double priceForTotalTime;
    private double priceForWaitingTime;
    private double surgeMultiplier;
    private double userTax;
    private double providerTax;
    private double minFare;
    private String serviceTypeName;
    private double distanceCost;
    private double timeCost;
    private double surgeFee;
    private double referralPayment;
    private double promoPayment;
    private double totalDistance;
    private double total;
    private double totalTime;
    private double totalWaitingTime;
    private String currency;
    private int unit;
    private double taxFee;
    private double totalAfterTaxFees;
    private int paymentMode;
    private String invoiceNumber;
    private double waitingTimeCost;
    private double walletPayment;
    private double remainingPayment;
    private double cardPayment;
    private double cashPayment;
    private double tipAmount;
    private double tollAmount;
    private double userMiscellaneousFee;
    private double userTaxFee;
    private double providerMiscellaneousFee;
    private double providerTaxFee;
    private int tripType;
    private double tripTypeAmount;
    private int isMinFareUsed;
    private int isPendingPayments;
    private double discountPercentage;
    private int isPointsUsed;
    private double pointsAmount;
    private String adminCurrency;
    private int pointValue;
    private double firstRideDiscountValue;
    private String cityCurrency;
    private double cityExchangeRate;
    private String destinationAddress;
    private String sourceAddress;
    private double pointsAwarded;
    private String providerTripStartTime;
    private String providerTripStartDateTime;
    private String tripDate;
    private String providerTripEndTime;
    private String providerTripEndDateTime;

    /**
     * Private so no second invoice can be made; every caller reaches the same object through
     * getInstance.
     */
    private MapSettings() {
    }

    /**
     * Returns the shared object, so a change made through one caller is seen by every other
     * caller.
     */
    public static MapSettings getInstance() {
        return instance;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    /**
     * Takes an int although basePrice is a double: a fractional distance must be cast first, and
     * (int) 2.7 stores 2.
     */
    public void setBasePriceDistance(int basePriceDistance) {
        this.basePriceDistance = basePriceDistance;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public void setPricePerUnitDistance(double pricePerUnitDistance) {
        this.pricePerUnitDistance = pricePerUnitDistance;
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

    /**
     * Stored separately from tax, providerTax, userTaxFee and providerTaxFee; setting one does not
     * update the others.
     */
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

    public void setDistanceCost(double distanceCost) {
        this.distanceCost = distanceCost;
    }

    public void setTimeCost(double timeCost) {
        this.timeCost = timeCost;
    }

    public void setSurgeFee(double surgeFee) {
        this.surgeFee = surgeFee;
    }

    public void setReferralPayment(double referralPayment) {
        this.referralPayment = referralPayment;
    }

    /**
     * promoPayment, referralPayment and discountPercentage are separate inputs; this class does
     * not apply the percentage to any amount.
     */
    public void setPromoPayment(double promoPayment) {
        this.promoPayment = promoPayment;
    }

    /**
     * Discount the trip got (promo payment), in the admin currency.
     */
    public double getPromoPayment() {
        return promoPayment;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Distance driven, in the trip's unit.
     */
    public double getTotalDistance() {
        return totalDistance;
    }

    /**
     * Independent of totalAfterTaxFees; neither is derived from the other or from the cost fields
     * here, so both must be set.
     */
    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Trip total in the admin currency.
     */
    public double getTotal() {
        return total;
    }

    /**
     * Stored as a double in whatever time unit the parser passes; no conversion happens here.
     */
    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalWaitingTime(double totalWaitingTime) {
        this.totalWaitingTime = totalWaitingTime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * An int code kept as given; getUnit hands it back unchanged, and a fractional value must be
     * cast, which truncates it.
     */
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

    public void setTotalAfterTaxFees(double totalAfterTaxFees) {
        this.totalAfterTaxFees = totalAfterTaxFees;
    }

    /**
     * Int code stored as given; this class attaches no meaning to its values.
     */
    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * Kept as a String, so leading zeros and letters in the invoice number survive.
     */
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setWaitingTimeCost(double waitingTimeCost) {
        this.waitingTimeCost = waitingTimeCost;
    }

    public void setWalletPayment(double walletPayment) {
        this.walletPayment = walletPayment;
    }

    public void setRemainingPayment(double remainingPayment) {
        this.remainingPayment = remainingPayment;
    }

    /**
     * The wallet, card, cash and remaining amounts are separate fields; nothing here checks that
     * they add up to the total.
     */
    public void setCardPayment(double cardPayment) {
        this.cardPayment = cardPayment;
    }

    public void setCashPayment(double cashPayment) {
        this.cashPayment = cashPayment;
    }

    /**
     * Tip and toll are stored apart from total, which is not recomputed when they change.
     */
    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * Tip added to the total, in the admin currency.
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

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public void setTripTypeAmount(double tripTypeAmount) {
        this.tripTypeAmount = tripTypeAmount;
    }

    /**
     * Flags such as this one, isPendingPayments and isPointsUsed are ints, not booleans, so any
     * number is kept as passed.
     */
    public void setIsMinFareUsed(int isMinFareUsed) {
        this.isMinFareUsed = isMinFareUsed;
    }

    public void setIsPendingPayments(int isPendingPayments) {
        this.isPendingPayments = isPendingPayments;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setIsPointsUsed(int isPointsUsed) {
        this.isPointsUsed = isPointsUsed;
    }

    public void setPointsAmount(double pointsAmount) {
        this.pointsAmount = pointsAmount;
    }

    public void setAdminCurrency(String adminCurrency) {
        this.adminCurrency = adminCurrency;
    }

    /**
     * An int like unit, so (int) 0.5 stores 0.
     */
    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    /**
     * Stored as given; no discount is subtracted here.
     */
    public void setFirstRideDiscountValue(double firstRideDiscountValue) {
        this.firstRideDiscountValue = firstRideDiscountValue;
    }

    public void setCityCurrency(String cityCurrency) {
        this.cityCurrency = cityCurrency;
    }

    /**
     * Currency sign the receipt shows amounts in (the city's).
     */
    public String getCityCurrency() {
        return cityCurrency;
    }

    /**
     * Only a double overload exists here; an int argument widens, so 3 is stored as 3.0.
     */
    public void setCityExchangeRate(double cityExchangeRate) {
        this.cityExchangeRate = cityExchangeRate;
    }

    /**
     * Rate from the admin currency to the city's; receipt amounts are multiplied by it.
     */
    public double getCityExchangeRate() {
        return cityExchangeRate;
    }

    /**
     * Addresses and times are kept as text exactly as set; nothing here parses or reformats them.
     */
    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    /**
     * Drop-off address.
     */
    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    /**
     * Pickup address.
     */
    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setPointsAwarded(double pointsAwarded) {
        this.pointsAwarded = pointsAwarded;
    }

    /**
     * Start time and start date-time are two unrelated fields; setting one leaves the other as it
     * was, possibly from an earlier trip.
     */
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
     * Held as text, so no time zone or locale conversion is applied here.
     */
    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    /**
     * Day and month of the trip.
     */
    public String getTripDate() {
        return tripDate;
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

    /**
     * Like the start pair, end time and end date-time are stored independently and must both be
     * set for a consistent receipt.
     */
    public void setProviderTripEndDateTime(String providerTripEndDateTime) {
        this.providerTripEndDateTime = providerTripEndDateTime;
    }
}
