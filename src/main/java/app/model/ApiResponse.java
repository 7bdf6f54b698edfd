package app.model;

import org.json.JSONArray;

/**
 * A delivery (item) type a parcel can be sent as. success marks the type the user picked.
 */
public class ApiResponse {

    public boolean success;
    private String id;
    private String typeName;
    private String typeImageUrl;
    private int isNeedDescription;
    private JSONArray urlArray;

    public void setId(String id) {
        this.id = id;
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
     * Path of the type's image on the uploads host.
     */
    public String getTypeImageUrl() {
        return typeImageUrl;
    }

    public void setIsNeedDescription(int isNeedDescription) {
        this.isNeedDescription = isNeedDescription;
    }

    public void setUrlArray(JSONArray urlArray) {
        this.urlArray = urlArray;
    }
}
