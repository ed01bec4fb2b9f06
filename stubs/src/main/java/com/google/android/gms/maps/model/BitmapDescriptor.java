// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor): a
// marker icon, remembered by what it was made from (a drawable resource or a default-marker hue).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The drawable resource id, or 0 for a default marker. */
    public int getResourceId() {
        return resourceId;
    }

    /** The default-marker hue, or NaN for a resource icon. */
    public float getHue() {
        return hue;
    }
}
