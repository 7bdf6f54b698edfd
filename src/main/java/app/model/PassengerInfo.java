package app.model;

/**
 * A place the user went to or searched before (recent destinations, from the server's visited
 * list or the local trip store). The lists read the address, the featured (short) address and the
 * coordinates under the getters noted on each.
 */
public class PassengerInfo {

    private String latitude;
    private String longitude;
    private String address;
    private String featuredAddress;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setPassengerEmail(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Latitude, as text.
     */
    public String getPassengerEmail() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPassengerNote(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Longitude, as text.
     */
    public String getPassengerNote() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPassengerName(String address) {
        this.address = address;
    }

    /**
     * The full address.
     */
    public String getPassengerName() {
        return address;
    }

    public void setFeaturedAddress(String featuredAddress) {
        this.featuredAddress = featuredAddress;
    }

    public void setPassengerPhone(String featuredAddress) {
        this.featuredAddress = featuredAddress;
    }

    /**
     * The featured (short) address.
     */
    public String getPassengerPhone() {
        return featuredAddress;
    }
}
