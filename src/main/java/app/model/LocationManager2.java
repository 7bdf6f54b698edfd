package app.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.util.AppLogger;

/**
 * Process-wide holder of the user's locations: the current (chosen or last known) location and
 * its address, the pickup and destination of a ride being booked, the saved home and work
 * addresses, and the country, city and time zone they lie in.
 * <p>
 * The current location is the one a screen set with setLatLng; until a screen sets one it is the
 * last fix that LocationHelper reported through updateDeviceLocation.
 */
public class LocationManager2 {

    private static final LocationManager2 instance = new LocationManager2();

    private Context context;

    // Last fix from the device
    private LatLng deviceLatLng;

    // Current (chosen) location
    private LatLng latLng;
    private String address;
    private String formattedAddress;
    private String countryCode;
    private String country;
    private String city;
    private String adminArea;
    private String timeZoneId;

    // Ride pickup
    private LatLng pickupLatLng;
    private String pickupAddress;
    private String pickupDisplayAddress;
    private String pickupShortAddress;

    // Ride destination
    private LatLng destinationLatLng;
    private String destinationAddress;
    private String destinationDisplayAddress;
    private String destinationShortAddress;
    private String destinationFeatureName;

    // Saved addresses
    private String homeAddress;
    private String homeShortAddress;
    private double homeLatitude;
    private double homeLongitude;
    private String workAddress;
    private String workShortAddress;
    private double workLatitude;
    private double workLongitude;

    private LocationManager2() {
    }

    public static LocationManager2 getInstance() {
        return instance;
    }

    /**
     * Same object as getInstance; read where the caller only wants the location details.
     */
    public static LocationManager2 getLocationInfo() {
        return instance;
    }

    /**
     * Called for every fix the device reports. The context is kept (as the application context)
     * for refresh, which reverse geocodes the fix.
     */
    public void updateDeviceLocation(Context context, Location location) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        if (location != null) {
            deviceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Makes the last device fix the current location and, when the platform Geocoder is present
     * and no address is known yet, fills address, city and country from it.
     */
    public void refresh() {
        if (deviceLatLng == null) {
            return;
        }
        latLng = deviceLatLng;
        if (context != null && TextUtils.isEmpty(address) && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    Address found = list.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                        if (text.length() > 0) text.append(", ");
                        text.append(found.getAddressLine(i));
                    }
                    address = text.toString();
                    if (found.getLocality() != null) city = found.getLocality();
                    if (found.getCountryName() != null) country = found.getCountryName();
                    if (found.getCountryCode() != null && countryCode == null) {
                        countryCode = found.getCountryCode();
                    }
                    if (found.getAdminArea() != null) adminArea = found.getAdminArea();
                }
            } catch (IOException | IllegalArgumentException e) {
                AppLogger.logException("LocationManager2", e);
            }
        }
    }

    /**
     * Clears the ride being booked (pickup and destination). The current location, the saved
     * addresses and the area details stay.
     */
    public void reset() {
        pickupLatLng = null;
        pickupAddress = null;
        pickupDisplayAddress = null;
        pickupShortAddress = null;
        clearDestination();
    }

    public void clearDestination() {
        destinationLatLng = null;
        destinationAddress = null;
        destinationDisplayAddress = null;
        destinationShortAddress = null;
        destinationFeatureName = null;
    }

    /**
     * Courier flow: forgets the destination, keeping the source.
     */
    public void clear() {
        clearDestination();
    }

    // ---- current location ----

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * The chosen location, or the last device fix when none was chosen. Null when neither is
     * known.
     */
    public LatLng getLatLng() {
        return latLng != null ? latLng : deviceLatLng;
    }

    public LatLng getCurrentLatLng() {
        return getLatLng();
    }

    public LatLng getLocation() {
        return getLatLng();
    }

    public LatLng getCurrentLocation() {
        return getLatLng();
    }

    public LatLng getOriginLatLng() {
        return getLatLng();
    }

    public LatLng getSelectedLocation() {
        return getLatLng();
    }

    /**
     * The last fix the device reported, whatever location was chosen.
     */
    public LatLng getLastLocation() {
        return deviceLatLng;
    }

    public LatLng getLastLatLng() {
        return deviceLatLng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrentAddress() {
        return address;
    }

    public String getSelectedAddress() {
        return address;
    }

    /**
     * The shortened form when one was set, else the full address.
     */
    public String getAddressText() {
        return !TextUtils.isEmpty(formattedAddress) ? formattedAddress : address;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.country = countryName;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrentCountry() {
        return country;
    }

    public void setCityName(String cityName) {
        this.city = cityName;
    }

    public void setLocality(String locality) {
        this.city = locality;
    }

    public String getCity() {
        return city;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setStateName(String stateName) {
        this.adminArea = stateName;
    }

    public void setTimezone(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    /**
     * The city's zone from the server when known, else the device's.
     */
    public String getTimeZoneId() {
        return !TextUtils.isEmpty(timeZoneId) ? timeZoneId : TimeZone.getDefault().getID();
    }

    public String getTimeZone() {
        return getTimeZoneId();
    }

    // ---- pickup ----

    public void setPickupLatLng(LatLng pickupLatLng) {
        this.pickupLatLng = pickupLatLng;
    }

    public LatLng getPickupLatLng() {
        return pickupLatLng;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupDisplayAddress(String pickupDisplayAddress) {
        this.pickupDisplayAddress = pickupDisplayAddress;
    }

    public String getPickupDisplayAddress() {
        return pickupDisplayAddress;
    }

    public void setPickupShortAddress(String pickupShortAddress) {
        this.pickupShortAddress = pickupShortAddress;
    }

    public String getPickupShortAddress() {
        return pickupShortAddress;
    }

    /**
     * Courier flow names for the pickup: falls back to the current location.
     */
    public LatLng getSourceLocation() {
        return pickupLatLng != null ? pickupLatLng : getLatLng();
    }

    public String getSourceAddress() {
        return pickupAddress != null ? pickupAddress : address;
    }

    public String getSourceName() {
        return pickupShortAddress != null ? pickupShortAddress : getSourceAddress();
    }

    // ---- destination ----

    public void setDestinationLatLng(LatLng destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    public LatLng getDestinationLocation() {
        return destinationLatLng;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * The destination as the one-element list the courier order sends.
     */
    public JSONArray getDestinationAddresses() {
        JSONArray addresses = new JSONArray();
        if (destinationAddress != null) {
            addresses.put(destinationAddress);
        }
        return addresses;
    }

    public void setDestinationDisplayAddress(String destinationDisplayAddress) {
        this.destinationDisplayAddress = destinationDisplayAddress;
    }

    public String getDestinationDisplayAddress() {
        return destinationDisplayAddress;
    }

    public void setDestinationShortAddress(String destinationShortAddress) {
        this.destinationShortAddress = destinationShortAddress;
    }

    public String getDestinationShortAddress() {
        return destinationShortAddress;
    }

    public void setDestinationFeatureName(String destinationFeatureName) {
        this.destinationFeatureName = destinationFeatureName;
    }

    // ---- saved home / work ----

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    /**
     * The short form when one was saved, else the full home address.
     */
    public String getHomeAddressText() {
        return !TextUtils.isEmpty(homeShortAddress) ? homeShortAddress : homeAddress;
    }

    public void setHomeShortAddress(String homeShortAddress) {
        this.homeShortAddress = homeShortAddress;
    }

    public String getHomeShortAddress() {
        return homeShortAddress;
    }

    public void setHomeLatitude(double homeLatitude) {
        this.homeLatitude = homeLatitude;
    }

    public double getHomeLatitude() {
        return homeLatitude;
    }

    public void setHomeLongitude(double homeLongitude) {
        this.homeLongitude = homeLongitude;
    }

    public double getHomeLongitude() {
        return homeLongitude;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public String getWorkAddressText() {
        return !TextUtils.isEmpty(workShortAddress) ? workShortAddress : workAddress;
    }

    public void setWorkShortAddress(String workShortAddress) {
        this.workShortAddress = workShortAddress;
    }

    public String getWorkShortAddress() {
        return workShortAddress;
    }

    public void setWorkLatitude(double workLatitude) {
        this.workLatitude = workLatitude;
    }

    public double getWorkLatitude() {
        return workLatitude;
    }

    public void setWorkLongitude(double workLongitude) {
        this.workLongitude = workLongitude;
    }

    public double getWorkLongitude() {
        return workLongitude;
    }
}
