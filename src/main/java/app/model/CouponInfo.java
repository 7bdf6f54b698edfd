package app.model;

/**
 * One emergency service type ("emergencytypes" of the trip-status answer), as listed in the
 * emergency panel. enabled marks the row the user picked.
 */
public class CouponInfo {

    public boolean enabled;
    private String id;
    private int isNeedDestination;
    private String typeName;
    private String typeImageUrl;

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNeedDestination(int isNeedDestination) {
        this.isNeedDestination = isNeedDestination;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The type's name.
     */
    public String getTypeName() {
        return typeName;
    }

    public void setTypeImageUrl(String typeImageUrl) {
        this.typeImageUrl = typeImageUrl;
    }

    /**
     * Full URL of the type's image.
     */
    public String getTypeImageUrl() {
        return typeImageUrl;
    }
}
