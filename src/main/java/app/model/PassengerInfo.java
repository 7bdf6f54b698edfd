package app.model;

/**
 * A place the user went to or searched before (recent destinations, from the server's visited
 * list or the local trip store).
 */
public class PassengerInfo {

    private String latitude;
    private String longitude;
    private String address;
    private String featuredAddress;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Latitude, as text.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Longitude, as text.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The full address.
     */
    public String getAddress() {
        return address;
    }

    public void setFeaturedAddress(String featuredAddress) {
        this.featuredAddress = featuredAddress;
    }

    /**
     * The featured (short) address.
     */
    public String getFeaturedAddress() {
        return featuredAddress;
    }
}
