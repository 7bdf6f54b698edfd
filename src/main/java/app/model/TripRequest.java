/*
 * Holds one favourite driver as plain text values: each setter stores its value as given and the
 * matching getter returns it unchanged, so a getter whose setter was never called returns null.
 */
package app.model;

/**
 * One of the user's favourite drivers (get_favourite_provider).
 */
public class TripRequest {

    /**
     * The driver id, kept as text; nothing here compares ids, so two entries for the same driver
     * stay separate objects.
     */
    private String providerId;
    private String providerName;
    /**
     * Already formatted text rather than a number, so callers show it as is and do no arithmetic
     * on it.
     */
    private String distance;
    private String picture;
    private String providerRating;

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Distance to the driver, formatted.
     */
    public String getDistance() {
        return distance;
    }

    public void setProviderRating(String providerRating) {
        this.providerRating = providerRating;
    }

    /**
     * The driver's rating.
     */
    public String getProviderRating() {
        return providerRating;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * URL of the driver's photo.
     */
    public String getPicture() {
        return picture;
    }
}
