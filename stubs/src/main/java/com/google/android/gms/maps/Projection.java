// Stand-in for Google Play services maps (com.google.android.gms.maps.Projection): a plain
// equirectangular conversion around the camera target at the view's centre, with 256 * 2^zoom
// pixels for 360 degrees.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Maps latitude linearly around the camera target, unlike the real map's Mercator projection;
 * camera tilt and bearing are ignored here.
 */
public final class Projection {
    private final LatLng center;
    private final double pixelsPerDegree;
    private final int centerX;
    private final int centerY;

    Projection(CameraPosition camera, int width, int height) {
        this.center = camera.target;
        this.pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    public Point toScreenLocation(LatLng location) {
        int x = (int) Math.round(centerX + (location.longitude - center.longitude) * pixelsPerDegree);
        int y = (int) Math.round(centerY - (location.latitude - center.latitude) * pixelsPerDegree);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double latitude = center.latitude - (point.y - centerY) / pixelsPerDegree;
        double longitude = center.longitude + (point.x - centerX) / pixelsPerDegree;
        return new LatLng(latitude, longitude);
    }
}
