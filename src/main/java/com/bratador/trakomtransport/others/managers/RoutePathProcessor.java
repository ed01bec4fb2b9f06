/*
 * Turns a trip's logged positions into start and end markers and a thinned polyline for
 * RoutePathManager's listener. processPath draws the whole history; getLatLngFromList later
 * redraws only points inside a time range. Both hand "lat,lng" strings to processForPolyLine,
 * which parses them on a serial background thread, drops points too close to the last kept one,
 * and sends a new or replacement line.
 */
package com.bratador.trakomtransport.others.managers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratador.trakomtransport.models.TripHistoryLatLngPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.ArrayList;
import java.util.Date;

import needle.Needle;

public class RoutePathProcessor {

    static RoutePathProcessor routePathProcessor;
    LatLng Bus_Point,Source_Point, Destination_Point;
    ArrayList<TripHistoryLatLngPojo> tripHistoryLatLngPojos;
    ArrayList<String> ld = new ArrayList<>();
    ArrayList<String> WayPointsLatLng = new ArrayList<>();
    ArrayList<String> RouteLatLng = new ArrayList<>();
    /**
     * Filled by the background task with one slot per input point; skipped points leave their slot
     * null.
     */
    LatLng[] way_Points;

    public static RoutePathProcessor getRoutePathProcessor(){

        if (routePathProcessor == null){

            routePathProcessor = new RoutePathProcessor();
        }

        return routePathProcessor;

    }


    public void processPath(ArrayList<TripHistoryLatLngPojo> tripHistoryLatLngPojos){
        this.tripHistoryLatLngPojos = tripHistoryLatLngPojos;
        int sourceIndex = 0;
        // The list needs at least one entry: get on an empty list throws. A one-entry list makes
        // the start and destination the same point.
        int destinationIndex = tripHistoryLatLngPojos.size() - 1;
        // New lists, so a task still queued from an earlier call keeps reading its own points.
        WayPointsLatLng = new ArrayList<>();
        RouteLatLng = new ArrayList<>();

        if (tripHistoryLatLngPojos != null) {

            for (TripHistoryLatLngPojo tripHistoryLatLngPojo : tripHistoryLatLngPojos) {
                WayPointsLatLng.add(tripHistoryLatLngPojo.getLatitude() + "," + tripHistoryLatLngPojo.getLongitude());

            }
        }
        // Coordinates arrive as strings; one that does not parse throws here, unlike in
        // processForPolyLine, where bad points are only skipped.
        Source_Point = new LatLng(Double.parseDouble(tripHistoryLatLngPojos.get(sourceIndex).getLatitude()), Double.parseDouble(tripHistoryLatLngPojos.get(sourceIndex).getLongitude()));
        Destination_Point = new LatLng(Double.parseDouble(tripHistoryLatLngPojos.get(destinationIndex).getLatitude()), Double.parseDouble(tripHistoryLatLngPojos.get(destinationIndex).getLongitude()));

        LatLng[] stoppage_Points = {Source_Point, Destination_Point};
        ArrayList<LatLng> markerPoints = new ArrayList<>();
        MarkerOptions options = new MarkerOptions();
        if (Source_Point != null) {
            options.position(Source_Point);
            markerPoints.add(Source_Point);
        }
        if (Destination_Point != null) {
            options.position(Destination_Point);
            markerPoints.add(Destination_Point);
        }

        if (Source_Point != null || Destination_Point != null) {
            addMarkers(stoppage_Points);
        }

       processForPolyLine(WayPointsLatLng, false);


    }

    /**
     * Reads the Source_Point and Destination_Point fields, not the array passed in; the flags tell
     * the listener which end each marker marks.
     */
    private void addMarkers(LatLng[] tempPoint){

        if (Source_Point != null) {
            RoutePathManager.getRoutePathManager().addMarker("Start Point", Source_Point, true, false);
        }
        if (Destination_Point != null) {
            RoutePathManager.getRoutePathManager().addMarker("Destination Point", Destination_Point,false,true);
        }

    }

    /**
     * Runs on one background thread, in order, so the listener gets the polylines off the calling
     * thread and an older window never overwrites a newer one.
     * recreate chooses recreatePolyLine over addPolyLine; an empty list then clears the line.
     */
    void processForPolyLine(final ArrayList<String> WayPointsLatLng, final boolean recreate) {

        Needle.onBackgroundThread().serially().execute(new Runnable() {
            @Override
            public void run() {
                if(WayPointsLatLng!=null && WayPointsLatLng.size()>0) {
                    PolylineOptions lineOptions = new PolylineOptions();
                    int WayPointsSize = WayPointsLatLng.size();
                    way_Points = new LatLng[WayPointsSize];

                    String[] wayPoints;
                    // The last kept point starts at 0,0, so the first point is kept unless it lies
                    // within 50 m of 0,0.
                    double Latitude = 0.0;
                    double Longitude = 0.0;

                    for (int i = 0; i < WayPointsSize; i++) {
                        wayPoints = WayPointsLatLng.get(i).split(",");
                        try {

                            // Kept when both coordinates differ from the last kept point, or when
                            // it is over 50 m away. Example: from 12.0,77.0, the point 12.0,77.001
                            // shares its latitude but is about 109 m off, so it is kept. Then
                            // 12.0001,77.001 shares its longitude and is about 11 m off, so it is
                            // skipped.
                            if (Latitude != Double.parseDouble(wayPoints[0]) && Longitude != Double.parseDouble(wayPoints[1]) || hasDistance(Latitude, Longitude, Double.parseDouble(wayPoints[0]), Double.parseDouble(wayPoints[1]))) {
                                Latitude = Double.parseDouble(wayPoints[0]);
                                Longitude = Double.parseDouble(wayPoints[1]);
                                way_Points[i] = new LatLng(Latitude, Longitude);

                            } else {
                                // A skipped point stays off the line, and the last kept point
                                // remains the base for the next comparison.
                                continue;
                            }
                            lineOptions.add(way_Points[i]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The options are sent even if every point failed to parse, and the listener
                    // then gets an empty line.
                    if (lineOptions != null && !recreate ){
                        RoutePathManager.getRoutePathManager().addPolyLine(lineOptions);
                    }else if(lineOptions != null && recreate) {
                        RoutePathManager.getRoutePathManager().recreatePolyLine(lineOptions);
                    }

                } else if (recreate) {
                    RoutePathManager.getRoutePathManager().recreatePolyLine(null);
                }
            }
        });
    }


    /**
     * True only when the points are more than 50 m apart; Location.distanceTo measures in metres,
     * and the order of the two points does not change the result.
     */
    public boolean hasDistance( double Myeachpointlatitude,double Myeachpointlongitude,double BeforeMyPointlatitude,double BeforeMyPointlongitude){
        boolean hasdistance;
        Location userlocation=new Location("");
        Location beforemylocation=new Location("");
        userlocation.setLatitude(Myeachpointlatitude);
        userlocation.setLongitude(Myeachpointlongitude);
        beforemylocation.setLatitude(BeforeMyPointlatitude);
        beforemylocation.setLongitude(BeforeMyPointlongitude);
        double distance = userlocation.distanceTo(beforemylocation);
        if (distance > 50){
            hasdistance = true;
        }else {
            hasdistance = false;
        }
        return hasdistance;
    }


    /**
     * Keeps only points logged from from to till, both bounds included. The line is rebuilt in
     * the background, after this list is already returned; if no point remains, it is cleared.
     */
    public ArrayList<String> getLatLngFromList(Date from, Date till, ArrayList<TripHistoryLatLngPojo> tripHistoryLatLngPojos) {
          ArrayList<String> WayPointsLatLng = new ArrayList<>();
        for (int i=0;i<tripHistoryLatLngPojos.size();i++) {
            Date lastDate = Commonutils.getDateTime(tripHistoryLatLngPojos.get(i).getLogTime());
            if (!lastDate.before(from) && !lastDate.after(till)) {
                WayPointsLatLng.add(tripHistoryLatLngPojos.get(i).getLatitude() + "," + tripHistoryLatLngPojos.get(i).getLongitude());
            }
        }
        // The same list object is returned and read later by the background task, so callers
        // should leave it unchanged.
        processForPolyLine(WayPointsLatLng, true);
        return WayPointsLatLng;
    }
}
