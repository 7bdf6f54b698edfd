/*
 * Plain holder for one contact's id, name, phone and sharing flag, filled by setters and read by
 * getters with no checks.
 */
package app.model;

/**
 * A person the user wants alerted in an emergency.
 */
public class EmergencyContact {

    private String id;
    private String name;
    private String phone;
    /**
     * 1 when every ride is shared with this contact.
     */
    private int isAlwaysShareRideDetail;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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

    /**
     * Same field as getPhone, so both return null until setPhone runs.
     */
    public String getNumber() {
        return phone;
    }

    public void setIsAlwaysShareRideDetail(int isAlwaysShareRideDetail) {
        this.isAlwaysShareRideDetail = isAlwaysShareRideDetail;
    }

    /**
     * Returns the raw int, 0 until set; callers compare it themselves.
     */
    public int getShareStatus() {
        return isAlwaysShareRideDetail;
    }
}
