package app.model;

/**
 * One service the app offers in the user's city (a tile of the home grid), from the "services"
 * list of the trip-status answer.
 */
public class DriverProfile {

    private String id;
    private String name;
    private String imageUrl;
    private int serviceType;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The service's name.
     */
    public String getName() {
        return name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Path of the service's image on the uploads host.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * The service type number.
     */
    public int getServiceType() {
        return serviceType;
    }
}
