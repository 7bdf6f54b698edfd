package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Distance and travel time of one delivery leg of the Food cart, sent to the invoice call.
 */
@Keep
public class DistanceTime {
    @SerializedName("distance")
    @Expose
    private double distance;
    @SerializedName("distance_unit")
    @Expose
    private String distanceUnit;
    @SerializedName("time")
    @Expose
    private double time;
    @SerializedName("time_unit")
    @Expose
    private String timeUnit;

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }
}
