package app.model;

/**
 * One of the user's favourite drivers (get_favourite_provider). The list reads the name,
 * distance, rating and photo under the getters noted on each.
 */
public class TripRequest {

    private String providerId;
    private String providerName;
    private String distance;
    private String picture;
    private String providerRating;

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    /**
     * The driver's id, as stored for the next booking when the user picks this driver.
     */
    public String getPaymentMethod() {
        return providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getOwnerName() {
        return providerName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Distance to the driver, formatted.
     */
    public String getPickupLocation() {
        return distance;
    }

    public void setProviderRating(String providerRating) {
        this.providerRating = providerRating;
    }

    /**
     * The driver's rating.
     */
    public String getDropoffLocation() {
        return providerRating;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * URL of the driver's photo.
     */
    public String getNote() {
        return picture;
    }
}
