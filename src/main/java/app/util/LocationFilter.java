package app.util;

/**
 * Smooths a stream of location fixes with a one-dimensional Kalman filter applied to latitude and
 * longitude together. Noisy fixes (large accuracy radius) move the estimate less than precise
 * ones; the longer the gap since the previous fix, the more the estimate may move.
 */
public class LocationFilter {

    private static final float MIN_ACCURACY = 1f;

    /**
     * Expected speed of the user in metres per second; sets how fast uncertainty grows with time.
     */
    private final float metresPerSecond;
    private long timestamp;
    private double latitude;
    private double longitude;
    /**
     * Variance of the estimate in square metres; negative until the first fix.
     */
    private float variance = -1;

    public LocationFilter(float metresPerSecond) {
        this.metresPerSecond = metresPerSecond;
    }

    /**
     * Folds in one fix. accuracy is the fix's radius in metres, timeMillis its time. The first
     * fix is taken as it is.
     */
    public void process(double lat, double lng, float accuracy, long timeMillis) {
        if (accuracy < MIN_ACCURACY) {
            accuracy = MIN_ACCURACY;
        }
        if (variance < 0) {
            timestamp = timeMillis;
            latitude = lat;
            longitude = lng;
            variance = accuracy * accuracy;
            return;
        }
        long elapsed = timeMillis - timestamp;
        if (elapsed > 0) {
            // Uncertainty grows with the time since the last fix.
            variance += elapsed * metresPerSecond * metresPerSecond / 1000;
            timestamp = timeMillis;
        }
        float gain = variance / (variance + accuracy * accuracy);
        latitude += gain * (lat - latitude);
        longitude += gain * (lng - longitude);
        variance = (1 - gain) * variance;
    }

    public void update(double lat, double lng, float accuracy, long timeMillis) {
        process(lat, lng, accuracy, timeMillis);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Estimated accuracy in metres.
     */
    public float getAccuracy() {
        return (float) Math.sqrt(Math.max(variance, 0));
    }
}
