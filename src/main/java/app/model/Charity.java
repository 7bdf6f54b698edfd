/*
 * A plain holder for a charity's id, name, phone, description and logo URL, each kept as set.
 */
package app.model;

/**
 * A charity the user can donate points to.
 */
public class Charity {

    private String id;
    private String name;
    private String phone;
    private String description;
    private String logoUrl;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * logoUrl is returned exactly as set, with no host added.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
