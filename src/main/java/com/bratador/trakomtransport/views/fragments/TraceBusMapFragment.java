/*
 * Shows one bus live on a map. The bus passed as JSON in the launching intent gives the start
 * position, and MQTT updates on that bus's vehicle channel move its marker. Control runs from
 * onCreate to initMap to onMapReady, which sets mMap, queues and draws the start position through
 * showAnimation, and only then asks MqttManager to connect; the connected callback subscribes, and
 * each received position arrives in onSubscribed. showAnimation and animateMarker call each other
 * so queued positions are shown one after another, short moves animated and long ones jumped. MQTT
 * listeners are registered in onResume and removed in onPause, and back unsubscribes and
 * disconnects.
 */
package com.bratador.trakomtransport.views.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.interfaces.MqttConnectionFailed;
import com.bratador.trakomtransport.interfaces.MqttStatusListener;
import com.bratador.trakomtransport.interfaces.MqttSubscriprtionFailed;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.models.TransportBusDetailsPojo;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.managers.MqttManager;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.widgets.CustomMapView;
import com.bratador.trakomtransport.presenters.TraceBusPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TraceBusMapFragment extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, MqttStatusListener, MqttSubscriprtionFailed, MqttConnectionFailed,
        GoogleApiClient.OnConnectionFailedListener {

    private View view;
    private FloatingActionButton stopsFAB;
    private List<TransportBusDetailsPojo> lstTraceBusDtlsPojo;
    private TraceBusPresenter traceBusPresenter;
    private GoogleMap mMap;
    private CustomMapView busLocateMap;
    private MenuItem actionProgressBar;
    private FragmentInteractionListener fragmentInteractionListener;
    private String transportID;
    private static final String TAG = "TraceBusMapFragment";
    /**
     * Cleared in onPause, so the first position shown after the activity comes back re-centres the
     * camera once.
     */
    private boolean isMarkerLocated;
    private List<LatLng> lstLatLng;
    private Context context;
    /**
     * The bus marker this activity keeps; showAnimation and BusaddMarkers each remove it before
     * adding a replacement, so this field tracks a single marker at a time.
     */
    private Marker marker;
    TransportBusDetailsPojo traceBusDtlsPojo;
    /**
     * Set on each frame of the animation in animateMarker and cleared after the last one; the jump
     * branch of animateMarker checks it before moving the marker.
     */
    private boolean isRuning;
    /**
     * Position updates wait here for showAnimation, which takes one per pass. The Consumer thread
     * polls the same queue, but not while processBundle holds it.
     */
    private ConcurrentLinkedQueue<TransportBusDetailsPojo> queue = new ConcurrentLinkedQueue<TransportBusDetailsPojo>();
    /**
     * Built and connected in initGoogleApiClient with the Places geo data and location APIs, and
     * disconnected in onDestroy; its connection callbacks below do nothing.
     */
    protected GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_bus_map_fragment);
        initComponents();
        generateId();
        registerEvents();
        initMap(savedInstanceState);
    }


    @Override
    public void onResume() {
        // These three registrations route MQTT status, subscription failure and connection failure
        // to this activity; onPause undoes each of them.
        ApplicationController.getInstance().registerMqttStatusListener(this);
        ApplicationController.getInstance().registermqttSubcriptionFailed(this);
        ApplicationController.getInstance().registermqttConnectionFailed(this);
        // Connects only once the listeners are registered and the map has set the bus to trace, so
        // the connected report is neither lost nor early; onMapReady connects the first time.
        if (mMap != null) {
            MqttManager.getInstance(ApplicationController.getContextInstance()).connectIfRequired();
        }
        super.onResume();
    }

    private void initGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    private void initMap(Bundle savedInstanceState) {

        // A MapView needs the host's lifecycle calls forwarded: onCreate and onResume go here,
        // onDestroy in onDestroy, and getMapAsync later calls onMapReady, which starts the rest of
        // the flow.
        busLocateMap.onCreate(savedInstanceState);
        busLocateMap.onResume();
        initGoogleApiClient();
        busLocateMap.getMapAsync(this);
    }

    /**
     * Reads the bus to trace from the "myObject" extra; without extras nothing is queued and
     * traceBusDtlsPojo stays null, so onConnected later shows the "IMEI not Registered" toast.
     */
    private void processBundle() {
        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        if (!Commonutils.isNull(bundle)) {
            String jsonMyObject;
            jsonMyObject = bundle.getString("myObject");
            // The IMEI of this object is what onConnected, onSubcriptionFailed and onBackPressed
            // append to Const.VEHICLE_CHANNEL to name the bus's channel.
            traceBusDtlsPojo = new Gson().fromJson(jsonMyObject, TransportBusDetailsPojo.class);
            // Held while the start position is queued and taken, so the Consumer can't take it.
            synchronized (queue) {
                queue.add(traceBusDtlsPojo);
                // Runs on the main thread from onMapReady, so mMap is already set when
                // showAnimation adds the marker.
                showAnimation();
            }
        }
    }

    private void initComponents() {
        context = this;
        marker = null;
        lstLatLng = new ArrayList<LatLng>();

        // The Consumer starts before any position is queued and works for about five seconds,
        // taking whatever it finds in the queue on each pass.
        Thread consumer = new Thread(new Consumer(queue));
        consumer.start();
        // Resets the shared subscribed flag at start; onBackPressed reads it to decide whether to
        // unsubscribe.
        PreferenceHelper.getInstance().setSubscribed(false);

    }

    private void registerEvents() {
        stopsFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopsFABOnClick();
            }
        });
    }

    //Click listener for the floating action button.
    private void stopsFABOnClick() {
        if (!Commonutils.isNull(lstTraceBusDtlsPojo) && !lstTraceBusDtlsPojo.isEmpty()) {
        }
    }

    private void getBusLocation() {
        // The progress menu item is shown only when one has been set.
        if (!Commonutils.isNull(actionProgressBar)) {
            actionProgressBar.setVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isMarkerLocated = false;
        // Removing the listeners here stops MQTT callbacks reaching this activity while it is
        // paused; onResume registers them again.
        ApplicationController.getInstance().unRegisterMqttStatusListener();
        ApplicationController.getInstance().unregistermqttSubsciptionFailed();
        ApplicationController.getInstance().unregistermqttConnectionFailed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (PreferenceHelper.getInstance().isSubscribed()) {
            // Same channel string that onConnected subscribed to: Const.VEHICLE_CHANNEL followed
            // by the traced bus's IMEI.
            String vehicleChannel = Const.VEHICLE_CHANNEL + traceBusDtlsPojo.getIMEI();
            MqttManager.getInstance(ApplicationController.getContextInstance()).unSubscribe(vehicleChannel);
        }
        // The disconnect happens whether or not a subscription was made, and the subscribed flag
        // is cleared after it.
        MqttManager.getInstance(ApplicationController.getContextInstance()).Disconnect();
        PreferenceHelper.getInstance().setSubscribed(false);
    }

    @Override
    public void onDestroy() {
        // Undoes initGoogleApiClient and forwards onDestroy to the map view before the activity is
        // destroyed.
        mGoogleApiClient.disconnect();
        busLocateMap.onDestroy();
        super.onDestroy();
    }

    // Method to find  the id's of  the components.
    private void generateId() {

        busLocateMap = (CustomMapView) findViewById(R.id.busLocateMap);
        stopsFAB = (FloatingActionButton) findViewById(R.id.stopsFAB);
    }

    /**
     * Takes the oldest queued update and, if it has no marker yet, replaces the field's marker
     * with a new bus marker at its position and attaches it to the update. It centres the camera
     * the first time after start or resume, then hands marker and position to animateMarker, which
     * calls back here for the next update. An empty queue ends the chain.
     */
    private void showAnimation() {
        if (queue != null && queue.size() > 0) {

            TransportBusDetailsPojo traceBusDtlsPojo = queue.poll();
            LatLng latLng = null;
            try {
                latLng = new LatLng(Double.parseDouble(traceBusDtlsPojo.getLatitude()), Double.parseDouble(traceBusDtlsPojo.getLongitude()));
            } catch (RuntimeException e) {
            }
            // An update without a usable position is skipped, and the next one is handled.
            if (latLng == null) {
                showAnimation();
                return;
            }

            if (Commonutils.isNull(traceBusDtlsPojo.getMarker())) {
                Log.e("TraceBusMapFragment", "Inside marker == null");
                if (latLng != null) {
                    Log.e("TraceBusMapFragment", "Inside latLng != null");
                    try {
                        // A freshly added marker sits at latLng itself, so animateMarker then
                        // measures 0 m and neither slides nor jumps it.
                        if (marker != null) {
                            marker.remove();
                            marker = null;
                        }
                        if (marker == null) {
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(latLng)
                                    .title("Bus_Point")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus));
                            marker = mMap.addMarker(markerOptions);
                            traceBusDtlsPojo.setMarker(marker);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // Exceptions from the map calls are printed and end this pass.
                if (mMap != null && mMap.getCameraPosition() != null) {
                    if (!isMarkerLocated) {
                        moveCamera(latLng);
                        isMarkerLocated = true;
                    }
                    animateMarker(traceBusDtlsPojo.getMarker(), latLng);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Chooses by the distance from the marker to the target. Between 30 and 80 m the marker turns
     * to the bearing and slides there; beyond 100 m it jumps, but only when no animation is
     * running; at 80 to 100 m, or 30 m and below, it stays put. Example: 50 m slides, 90 m stays,
     * 150 m jumps. Either way showAnimation runs next, at once or after the last frame.
     */
    private void animateMarker(final Marker marker, final LatLng target) {
        // The Handler uses the calling thread's looper, here the main thread, so every frame runs
        // where map objects may be touched.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // Converting to a screen point and back snaps the start to the projection's pixel grid;
        // interpolation starts from this value, not from the raw marker position.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new LinearInterpolator();
        if (isValidAnimation(marker.getPosition(), target)) {
            marker.setRotation(bearingBetweenLatLngs(marker.getPosition(), target));
            handler.post(new Runnable() {

                @Override
                public void run() {
                    isRuning = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Progress is linear over 3000 ms: at 1500 ms elapsed, t is 0.5 and the marker
                    // sits halfway between start and target.
                    float t = interpolator.getInterpolation((float) elapsed / 3000);
                    double lng = t * target.longitude + (1 - t) * startLatLng.longitude;
                    double lat = t * target.latitude + (1 - t) * startLatLng.latitude;
                    marker.setPosition(new LatLng(lat, lng));

                    if (t < 1.0) {
                        // The next frame comes about 16 ms later, close to 60 frames per second.
                        handler.postDelayed(this, 16);
                    } else {
                        try {
                            Log.e("MARKER", "start animation");
                            // The next queued update is taken only after the final frame, so
                            // updates are shown in arrival order.
                            showAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        isRuning = false;
                    }
                }
            });
        } else {
            if (!isRuning && isRotationRequired(marker.getPosition(), target)) {
                marker.setRotation(bearingBetweenLatLngs(marker.getPosition(), target));
                Log.e("MARKER", "set position");
                marker.setPosition(target);
            }
            showAnimation();

        }
    }

    /**
     * Centres on latLng at zoom 14.3, keeping the current tilt and bearing, over 800 ms with no
     * completion callback.
     */
    private void moveCamera(LatLng latLng) {
        CameraPosition newCamPos = new CameraPosition(latLng,
                14.3f,
                mMap.getCameraPosition().tilt,
                mMap.getCameraPosition().bearing);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos), 800, null);
    }

    //check if rotation is required
    private boolean isRotationRequired(LatLng beginLatLng, LatLng endLatLng) {
        // True only when the points are more than 100 m apart by Location.distanceTo.
        boolean isRequired = false;
        Location beginLocation = convertLatLngToLocation(beginLatLng);
        Location endLocation = convertLatLngToLocation(endLatLng);
        if (beginLocation.distanceTo(endLocation) > 100) {
            isRequired = true;
        }

        return isRequired;
    }

    //check for valid animation
    private boolean isValidAnimation(LatLng beginLatLng, LatLng endLatLng) {
        // Both bounds are exclusive: exactly 30 m or exactly 80 m is not animated.
        boolean isValid = false;
        Location beginLocation = convertLatLngToLocation(beginLatLng);
        Location endLocation = convertLatLngToLocation(endLatLng);
        if (beginLocation.distanceTo(endLocation) < 80 && beginLocation.distanceTo(endLocation) > 30) {
            isValid = true;
        }

        return isValid;
    }

    private float bearingBetweenLatLngs(LatLng beginLatLng, LatLng endLatLng) {
        Location beginLocation = convertLatLngToLocation(beginLatLng);
        Location endLocation = convertLatLngToLocation(endLatLng);
        // bearingTo gives degrees east of true north, used as the marker's rotation so the icon
        // points along the move.
        return beginLocation.bearingTo(endLocation);
    }


    private Location convertLatLngToLocation(LatLng latLng) {
        // Only latitude and longitude are set; the provider name is just a label that distanceTo
        // and bearingTo do not use.
        Location location = new Location("someLoc");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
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

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The start position is queued and drawn before the MQTT connection is requested, so
        // traceBusDtlsPojo is already set when onConnected subscribes.
        mMap = googleMap;
        processBundle();
        MqttManager.getInstance(ApplicationController.getContextInstance()).connectIfRequired();
    }


    @Override
    public void onConnected() {
        // Subscribes to the traced bus's channel once MQTT connects, or shows a toast when there
        // is no bus or no IMEI.
        if (!Commonutils.isNull(traceBusDtlsPojo) && traceBusDtlsPojo.getIMEI() != null) {
            String vehicleChannel = Const.VEHICLE_CHANNEL + traceBusDtlsPojo.getIMEI();
            MqttManager.getInstance(ApplicationController.getContextInstance()).subscribe(vehicleChannel, 0);
        } else {
            Toast.makeText(context, "IMEI not Registered", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onSubscribed(TransportBusDetailsPojo transportBusDetailsPojo) {
        // Received positions go straight to BusaddMarkers rather than through the queue, so they
        // replace the marker without animation.
        LatLng latLng;
            try {
                // If the coordinates cannot be parsed, latLng is null, and the update is skipped.
                latLng = new LatLng(Double.parseDouble(transportBusDetailsPojo.getLatitude()), Double.parseDouble(transportBusDetailsPojo.getLongitude()));
            } catch (RuntimeException e) {
                latLng = null;
            }
        if (latLng != null) {
            BusaddMarkers(latLng);
        }
    }

    @Override
    public void onMqttConnectionFailed() {
       // Every failure report triggers another connect attempt; MqttManager decides whether a
       // connection is needed.
       MqttManager.getInstance(ApplicationController.getContextInstance()).connectIfRequired();
    }

    @Override
    public void onSubcriptionFailed() {
       // Retries the same subscription that onConnected makes, with the same toast when the bus or
       // IMEI is missing.
       if (!Commonutils.isNull(traceBusDtlsPojo) && traceBusDtlsPojo.getIMEI() != null) {
            String vehicleChannel = Const.VEHICLE_CHANNEL + traceBusDtlsPojo.getIMEI();
            MqttManager.getInstance(ApplicationController.getContextInstance()).subscribe(vehicleChannel, 0);
        } else {
            Toast.makeText(context, "IMEI not Registered", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Leaves the field's marker at bus_point with a "Bus is here" snippet, removing and re-adding
     * an existing one or adding one when none exists. On each call it also installs a camera
     * listener that keeps the last zoom in its own field, and turns off the map toolbar.
     */
    private void BusaddMarkers(LatLng bus_point) {

        if (mMap != null) {
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                private float currentZoom = -1;

                @Override
                public void onCameraChange(CameraPosition pos) {
                    if (pos.zoom != currentZoom) {
                        currentZoom = pos.zoom;
                    }
                }
            });
            mMap.getUiSettings().setMapToolbarEnabled(false);

            if (marker != null) {
                marker.remove();
                marker = mMap.addMarker(new MarkerOptions()
                        .position(bus_point)
                        .title("Bus_Point")
                        .snippet("Bus is here")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus)));
            }


            // After the branch above, marker is non-null whenever it was before, so this adds a
            // marker only when there was none.
            if (marker == null) {
                Log.d("Inside Null", " :D :D :D :D :D");
                marker = mMap.addMarker(new MarkerOptions()
                        .position(bus_point)
                        .title("Bus_Point")
                        .snippet("Bus is here")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus)));
            }
        }
    }

    /**
     * Copies lstLatLng into blue polyline options in the background and adds the line on the main
     * thread in onPostExecute; an empty list still adds an empty polyline.
     */
    private class DrawPolyLineOnMap extends AsyncTask<String, Void, Void> {

        PolylineOptions lineOptions = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            lineOptions = new PolylineOptions();
            for (LatLng latLng : lstLatLng) {
                lineOptions.add(latLng);
                lineOptions.color(Color.BLUE);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            if (lineOptions != null && mMap != null) {
                mMap.addPolyline(lineOptions);
            }
            super.onPostExecute(aVoid);
        }


    }

    /**
     * On each of its 10 passes it takes everything in the queue under the queue's lock, prints it
     * and sleeps 500 ms, so it ends after about five seconds. Holding the lock keeps it out while
     * processBundle queues and takes the start position.
     */
    private class Consumer implements Runnable {

        ConcurrentLinkedQueue<TransportBusDetailsPojo> queue;

        Consumer(ConcurrentLinkedQueue<TransportBusDetailsPojo> q) {
            queue = q;
        }

        public void run() {
            System.out.println("Consumer Started");
            for (int x = 0; x < 10; x++) {
                TransportBusDetailsPojo busPojo;

                synchronized (queue) {
                    while ((busPojo = queue.poll()) != null) {
                        System.out.println("Removed: " + busPojo);

                    }
                }
                try {
                    Thread.currentThread().sleep(500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
