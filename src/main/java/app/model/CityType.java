/*
 * Holds one type's data as plain fields filled through setters, plus three pieces of UI state: the
 * public selected flag, a refresh timestamp and a countdown flag. Setters store values as given
 * with no checks, so unset numbers stay 0 and unset strings stay null; for example, on a fresh
 * object getCurrency returns null and isAvailableNow returns true. Some getters have names that
 * differ from their fields, such as getCapacity for maxSpace and getName for typeName.
 */
package app.model;

/**
 * A vehicle type offered in the user's city with its prices ("citytypes" answer), or one user
 * document (the document list reuses this class with the document setters). selected marks the
 * type picked in the ride panel.
 */
public class CityType {

    /**
     * Public and without accessors, so callers toggle it directly; it starts false, and nothing in
     * this class clears it when another object is selected.
     */
    public boolean selected;

    private String id;
    private double basePrice;
    private int basePriceDistance;
    private double pricePerUnitDistance;
    private int maxSpace;
    private double cancellationFee;
    private double priceForTotalTime;
    private double priceForWaitingTime;
    private String createdAt;
    private String updatedAt;
    private double tax;
    private double providerProfit;
    private double minFare;
    private String currency;
    private String cityCurrency;
    private double cityExchangeRate;
    private int unit;
    private String surgeStartHour;
    private String surgeEndHour;
    private double surgeMultiplier;
    private boolean surgeHours;
    private int isCorporate;
    private String typeName;
    private String description;
    private String typeImageUrl;
    private String mapPinImageUrl;

    /**
     * Time the estimate shown for this type was last refreshed (ms), 0 before.
     */
    private long etaRefreshedAt;
    /**
     * Only a flag: startCountdown and stopCountdown set it, and no timer runs from this class.
     */
    private boolean countdownRunning;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public void setBasePriceDistance(int basePriceDistance) {
        this.basePriceDistance = basePriceDistance;
    }

    public void setPricePerUnitDistance(double pricePerUnitDistance) {
        this.pricePerUnitDistance = pricePerUnitDistance;
    }

    public void setMaxSpace(int maxSpace) {
        this.maxSpace = maxSpace;
    }

    /**
     * Seats (max_space).
     */
    public int getCapacity() {
        return maxSpace;
    }

    public void setCancellationFee(double cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public void setPriceForTotalTime(double priceForTotalTime) {
        this.priceForTotalTime = priceForTotalTime;
    }

    public void setPriceForWaitingTime(double priceForWaitingTime) {
        this.priceForWaitingTime = priceForWaitingTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setProviderProfit(double providerProfit) {
        this.providerProfit = providerProfit;
    }

    public void setMinFare(double minFare) {
        this.minFare = minFare;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCityCurrency(String cityCurrency) {
        this.cityCurrency = cityCurrency;
    }

    public void setCityExchangeRate(double cityExchangeRate) {
        this.cityExchangeRate = cityExchangeRate;
    }

    /**
     * Java picks this overload for an int argument and widens the value, so 2 is stored as 2.0 in
     * the same field the double overload writes.
     */
    public void setCityExchangeRate(int cityExchangeRate) {
        this.cityExchangeRate = cityExchangeRate;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setSurgeStartHour(String surgeStartHour) {
        this.surgeStartHour = surgeStartHour;
    }

    public void setSurgeEndHour(String surgeEndHour) {
        this.surgeEndHour = surgeEndHour;
    }

    public void setSurgeMultiplier(double surgeMultiplier) {
        this.surgeMultiplier = surgeMultiplier;
    }

    public void setSurgeHours(boolean surgeHours) {
        this.surgeHours = surgeHours;
    }

    public void setIsCorporate(int isCorporate) {
        this.isCorporate = isCorporate;
    }

    /**
     * Types reserved for corporate accounts cannot be booked by a user.
     */
    public boolean isAvailableNow() {
        // Any non-zero value blocks booking, not just 1: isCorporate 2 or -1 also gives false,
        // while 0, the default when the setter was never called, gives true.
        return isCorporate == 0;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getName() {
        return typeName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTypeImageUrl(String typeImageUrl) {
        this.typeImageUrl = typeImageUrl;
    }

    /**
     * Returns the type image, not the map pin image set through setMapPinImageUrl.
     */
    public String getImageUrl() {
        return typeImageUrl;
    }

    public void setMapPinImageUrl(String mapPinImageUrl) {
        this.mapPinImageUrl = mapPinImageUrl;
    }

    /**
     * Marks the estimate shown for this type as refreshed now.
     */
    public void refreshEta() {
        // Wall-clock milliseconds from System.currentTimeMillis, so the stored time moves with
        // device clock changes; each call overwrites the last one.
        etaRefreshedAt = System.currentTimeMillis();
    }

    /**
     * Idempotent: calling it while the flag is already true changes nothing.
     */
    public void startCountdown() {
        countdownRunning = true;
    }

    public void stopCountdown() {
        countdownRunning = false;
    }
}
