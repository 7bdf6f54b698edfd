// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps), which needs
// Google Play services to run. Remembers where the marker image comes from; nothing is drawn.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    /** Drawable resource id, or 0 when the image is a bitmap or a default marker. */
    final int resourceId;
    final Bitmap bitmap;
    /** Hue of a default marker, or -1 when this is not a default marker. */
    final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
