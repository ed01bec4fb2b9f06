package com.bratador.trakomtransport.interfaces;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Called from RoutePathManager, possibly off the main thread; the PolylineOptions may be null.
 */
public interface RoutePathListener {
    void addMarkerOnMap(String title, LatLng location, boolean isStart, boolean isEnd);

    void addPolyLine(PolylineOptions lineOptions);

    void recreatePolyLine(PolylineOptions lineOptions);
}
