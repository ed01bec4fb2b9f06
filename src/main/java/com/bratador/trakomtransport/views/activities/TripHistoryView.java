/*
 * Replays one recorded trip on a map and lets the user narrow it to a time window. The trip comes
 * in as JSON in the launching intent and is parsed into a TripHistoryPojo. Its first and last log
 * times set the seek bar's range and fill the summary labels. Once the map is ready, and again
 * each time the seek bar moves, RoutePathProcessor is given the trip points. Drawing happens in
 * the RoutePathListener callbacks, which post their map work to the main thread.
 */
package com.bratador.trakomtransport.views.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.RoutePathListener;
import com.bratador.trakomtransport.models.TripHistoryLatLngPojo;
import com.bratador.trakomtransport.models.TripHistoryPojo;
import com.bratador.trakomtransport.others.managers.RoutePathManager;
import com.bratador.trakomtransport.others.managers.RoutePathProcessor;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.widgets.CustomMapView;

import java.util.Date;

import needle.Needle;

public class TripHistoryView extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        RoutePathListener {
    TextView routeId;
    TextView date;
    TextView start_time;
    TextView end_time;
    TextView start_location;
    TextView end_location;
    /**
     * Custom map view; initMap and onDestroy pass it the activity's lifecycle events.
     */
    private CustomMapView busLocateMap;
    protected GoogleApiClient mGoogleApiClient;
    CrystalRangeSeekbar rangeSeekBar;
    TextView timeStart, timeEnd;
    private GoogleMap mMap;
    /**
     * Parsed trip from the intent; every method below reads it and assumes its list of points is
     * non-empty.
     */
    TripHistoryPojo tripHistoryPojos;
    /**
     * Slider bounds from Commonutils.getTime on the first and last log times. They are static, so
     * they are shared by all instances of this activity and keep the last trip's values.
     */
    static int startTimeMinute = 0;
    static int endTimeMinute = 0;

    /**
     * The order is required. generateId must find the views before processBundle fills them and
     * sets the seek bar range. setVision reads the trip that processBundle parsed.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_history_view_layout);
        generateId();
        processBundle();
        setEventListener();
        initMap(savedInstanceState);
        setVision();
    }

    private void initMap(Bundle savedInstanceState) {
        // A MapView only renders when its host's lifecycle calls are forwarded to it, so onCreate
        // and onResume are passed on by hand here.
        busLocateMap.onCreate(savedInstanceState);
        busLocateMap.onResume();
        initGoogleApiClient();
        // onMapReady runs later, when the map is available; until then mMap stays null.
        busLocateMap.getMapAsync(this);
    }

    private void initGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops route callbacks from reaching this activity after the map is
        // destroyed.
        RoutePathManager.getRoutePathManager().removeRoutePathListener(this);
        mGoogleApiClient.disconnect();
        busLocateMap.onDestroy();
        super.onDestroy();
    }

    public void generateId() {
        routeId = (TextView) findViewById(R.id.routeId);
        date = (TextView) findViewById(R.id.date);
        start_time = (TextView) findViewById(R.id.start_time);
        start_location = (TextView) findViewById(R.id.start_location);
        end_time = (TextView) findViewById(R.id.end_time);
        end_location = (TextView) findViewById(R.id.end_location);
        busLocateMap = (CustomMapView) findViewById(R.id.busLocateMap);
        rangeSeekBar = (CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar);
        timeStart = (TextView) findViewById(R.id.timeStart);
        timeEnd = (TextView) findViewById(R.id.timeEnd);
        // Route callbacks can arrive before the map exists; each callback below checks mMap and
        // does nothing while it is null. onDestroy takes this registration back.
        RoutePathManager.getRoutePathManager().addRoutePathListener(this);
    }

    public void setEventListener() {


        // The final-value listener fires once, when a thumb is released.
        rangeSeekBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                Log.d("CRS=>", String.valueOf(minValue) + " : " + String.valueOf(maxValue));
                // Index of the last recorded point; both thumbs are measured against the first and
                // last log times.
                int size = tripHistoryPojos.getTripHistoryLatLngPojos().size() - 1;
                // minute is how far the left thumb sits past the trip start. minunte1 is how far
                // the right thumb sits before the trip end. Example: range 600 to 660 with thumbs
                // at 610 and 650 gives 10 and 10.
                int minute = minValue.intValue() - startTimeMinute;
                int minunte1 = endTimeMinute - maxValue.intValue();
                timeStart.setText(Commonutils.getDateTimeText1
                        (tripHistoryPojos.getTripHistoryLatLngPojos().get(0).getLogTime(), minute));
                timeEnd.setText(Commonutils.getDateTimeText2
                        (tripHistoryPojos.getTripHistoryLatLngPojos().get(size).getLogTime(), minunte1));

                Date firstDate = Commonutils.getDateTimeTextForPoly
                        (tripHistoryPojos.getTripHistoryLatLngPojos().get(0).getLogTime(), minute);

                Date lastDate = Commonutils.getDateTimeTextForPoly1
                        (tripHistoryPojos.getTripHistoryLatLngPojos().get(size).getLogTime(), minunte1);
                // Asks for the points logged between the two trimmed dates. The new line comes
                // back through recreatePolyLine.
                RoutePathProcessor.getRoutePathProcessor().getLatLngFromList
                        (firstDate, lastDate, tripHistoryPojos.getTripHistoryLatLngPojos());
            }
        });
        // The change listener runs on every step while a thumb is dragged. It has the same body as
        // the final-value listener, so the labels and the path update live.
        rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                Log.d("CRS=>", String.valueOf(minValue) + " : " + String.valueOf(maxValue));
                int size = tripHistoryPojos.getTripHistoryLatLngPojos().size() - 1;
                int minute = minValue.intValue() - startTimeMinute;
                int minunte1 = endTimeMinute - maxValue.intValue();
                timeStart.setText(Commonutils.getDateTimeText1
                        (tripHistoryPojos.getTripHistoryLatLngPojos().get(0).getLogTime(), minute));
                timeEnd.setText(Commonutils.getDateTimeText2
                        (tripHistoryPojos.getTripHistoryLatLngPojos().get(size).getLogTime(), minunte1));

                Date firstDate = Commonutils.getDateTimeTextForPoly
                        (tripHistoryPojos.getTripHistoryLatLngPojos().get(0).getLogTime(), minute);

                Date lastDate = Commonutils.getDateTimeTextForPoly1
                        (tripHistoryPojos.getTripHistoryLatLngPojos().get(size).getLogTime(), minunte1);
                RoutePathProcessor.getRoutePathProcessor().getLatLngFromList
                        (firstDate, lastDate, tripHistoryPojos.getTripHistoryLatLngPojos());
            }
        });
    }

    public void setVision() {
        int size = tripHistoryPojos.getTripHistoryLatLngPojos().size() - 1;
        // getStartTime and getEndTime take whole seconds. Long.valueOf throws
        // NumberFormatException if the stored text is not a plain integer.
        start_time.setText(getStartTime(Long.valueOf(tripHistoryPojos.getStartTime())));
        start_location.setText(getStartLocation(tripHistoryPojos.getTripHistoryLatLngPojos().get(0).getLatitude(),
                tripHistoryPojos.getTripHistoryLatLngPojos().get(0).getLongitude()));
        end_time.setText(getEndTime(Long.valueOf(tripHistoryPojos.getEndTime())));
        end_location.setText(getEndLocation
                (tripHistoryPojos.getTripHistoryLatLngPojos().get(size).getLatitude(),
                tripHistoryPojos.getTripHistoryLatLngPojos().get(size).getLongitude()));
        // Before the slider moves, the labels show the untrimmed first and last log times.
        timeStart.setText(Commonutils.getDateTimeText(
                tripHistoryPojos.getTripHistoryLatLngPojos().get(0).getLogTime()));
        timeEnd.setText(Commonutils.getDateTimeText
                (tripHistoryPojos.getTripHistoryLatLngPojos().get(size).getLogTime()));
    }

    private void processBundle() {
        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        // Everything after this point, and setVision, which runs next, needs the trip to have been
        // parsed here.
        if (!Commonutils.isNull(bundle)) {
            String jsonMyObject;
            Bundle extras = getIntent().getExtras();
            jsonMyObject = extras.getString("myObject");
            // Gson builds the trip from the JSON string under key "myObject".
            tripHistoryPojos = new Gson().fromJson(jsonMyObject, TripHistoryPojo.class);
            int size = tripHistoryPojos.getTripHistoryLatLngPojos().size() - 1;
            startTimeMinute =
                    Commonutils.getTime(tripHistoryPojos.getTripHistoryLatLngPojos().get(0).getLogTime());
            endTimeMinute = Commonutils
                    .getTime(tripHistoryPojos.getTripHistoryLatLngPojos().get(size).getLogTime());
            // The slider covers exactly the span between the first and last log times. Both thumbs
            // start at these ends.
            rangeSeekBar.setMinValue(startTimeMinute);
            rangeSeekBar.setMaxValue(endTimeMinute);
            date.setText(bundle.getString("date"));
            routeId.setText(bundle.getString("register"));
        }
    }

    /**
     * Turns seconds into H:MM:SS within one day. The hour wraps at 24 and has no leading zero.
     * Example: 3725 gives 1:02:05, and 90061 (25h 1m 1s) also shows 1:01:01.
     */
    public String getStartTime(long seconds) {
        long h = (seconds / 3600) % 24;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        String time = String.format("%d:%02d:%02d", h, m, s);
        return time;
    }

    /**
     * Same arithmetic as getStartTime, kept separate for the end time.
     */
    public String getEndTime(long seconds) {
        long h = (seconds / 3600) % 24;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        String time = String.format("%d:%02d:%02d", h, m, s);
        return time;
    }

    /**
     * Returns the fixed text "Start Location" shown under the start time.
     */
    public String getStartLocation(String lattitude, String longitude) {
        String start_location = "Start Location";
        return start_location;
    }

    /**
     * Returns the fixed text "End Location" shown under the end time.
     */
    public String getEndLocation(String lattitude, String longitude) {
        String end_location = "End Location";
        return end_location;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Drawing of the full trip starts only here, so the route callbacks find mMap set.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        RoutePathProcessor.getRoutePathProcessor().processPath
                (tripHistoryPojos.getTripHistoryLatLngPojos());
    }

    @Override
    public void addMarkerOnMap(String title, final LatLng location, final boolean isStart, final boolean isEnd) {
        if (mMap != null) {
            // Google Maps objects must be used on the main thread, and route callbacks may come
            // from elsewhere. Needle posts the work to the main thread.
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (!isEnd) {
                        if (isStart) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void addPolyLine(final PolylineOptions lineOptions) {
        if (lineOptions != null && mMap != null) {
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    lineOptions.color(Color.parseColor("#409d95"));
                    mMap.addPolyline(lineOptions);
                }
            });
        }
    }

    @Override
    public void recreatePolyLine(final PolylineOptions lineOptions) {
        if (lineOptions != null && mMap != null) {
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (lineOptions != null) {
                        lineOptions.color(Color.parseColor("#409d95"));
                        mMap.clear();
                        mMap.addPolyline(lineOptions);
                    }
                }
            });
        } else if (mMap != null) {
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    mMap.clear();
                }
            });
        }
    }


}
