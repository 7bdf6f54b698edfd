/*
 * Three stateless ways to place a marker between two fixes, all behind the one interpolate method.
 * Linear blends latitude and longitude directly. LinearFixed shortens the longitude step across
 * the 180th meridian. Spherical follows the great circle and falls back to Linear when the points
 * are almost equal or almost opposite.
 */
package app.util;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * Gives the point a given fraction of the way from a to b, used to glide a map marker between
 * two fixes. fraction 0 returns a, 1 returns b.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Straight line in latitude and longitude.
     */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // For example, a latitude of 10 and b latitude of 20 at fraction 0.25 gives 10 + 10 ×
            // 0.25 = 12.5.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    /**
     * Straight line that takes the short way across the 180th meridian.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // With a longitude of 170 and b of -170, the delta is -340. Adding 360 gives +20, so
            // fraction 0.5 lands on 180 instead of crossing the globe to 0.
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    /**
     * Great-circle path (slerp on the sphere).
     */
    class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = toRadians(from.latitude);
            double fromLng = toRadians(from.longitude);
            double toLat = toRadians(to.latitude);
            double toLng = toRadians(to.longitude);
            double cosFromLat = cos(fromLat);
            double cosToLat = cos(toLat);

            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = sin(angle);
            // A sine near zero means an angle near 0° or 180°. The slerp weights below would then
            // divide by almost zero.
            if (sinAngle < 1E-6) {
                return new Linear().interpolate(fraction, from, to);
            }
            // These are the slerp weights. At fraction 0 they are a = 1 and b = 0, which returns
            // from.
            double a = sin((1 - fraction) * angle) / sinAngle;
            double b = sin(fraction * angle) / sinAngle;

            // Each point becomes a unit vector, and the two vectors are blended. atan2 then reads
            // latitude and longitude back from ratios, so the blended vector need not have length
            // 1.
            double x = a * cosFromLat * cos(fromLng) + b * cosToLat * cos(toLng);
            double y = a * cosFromLat * sin(fromLng) + b * cosToLat * sin(toLng);
            double z = a * sin(fromLat) + b * sin(toLat);

            double lat = atan2(z, sqrt(x * x + y * y));
            double lng = atan2(y, x);
            return new LatLng(toDegrees(lat), toDegrees(lng));
        }

        /**
         * Haversine central angle between the points, in radians.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            return 2 * asin(sqrt(pow(sin(dLat / 2), 2)
                    + cos(fromLat) * cos(toLat) * pow(sin(dLng / 2), 2)));
        }
    }
}
