/*
 * Shows every bus of one transporter on a map and moves each marker as live positions arrive over
 * MQTT. onCreate finds the views, starts the map and a GoogleApiClient, and asks TraceBusPresenter
 * for the buses of the transport ID in the intent. The bus list and the map can arrive in either
 * order, and whichever comes last builds one marker per bus, tags it with its
 * TransportBusDetailsPojo, and asks MqttManager to connect. Once MQTT connects, each bus that has
 * an IMEI is subscribed, and each onSubscribed update moves the marker with the matching IMEI.
 * MQTT callbacks are registered with ApplicationController only between onResume and onPause.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.interfaces.MqttConnectionFailed;
import com.bratador.trakomtransport.interfaces.MqttStatusListener;
import com.bratador.trakomtransport.interfaces.MqttSubscriprtionFailed;
import com.bratador.trakomtransport.interfaces.TraceBusDataListener;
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

public class TraceAllBusMapFragment extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        MqttStatusListener, MqttSubscriprtionFailed, MqttConnectionFailed, TraceBusDataListener, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "TraceBusMapFragment";
    private View view;
    private Context context;
    /**
     * Points that DrawPolyLineOnMap joins into a single blue polyline.
     */
    private List<LatLng> lstLatLng;
    private GoogleMap mMap;
    /**
     * The single marker that BusaddMarkers removes and adds again; it is separate from allMarkers.
     */
    private Marker marker;
    private ProgressDialog progressDialog;
    private TraceBusPresenter traceBusPresenter;
    /**
     * The latest bus list is kept so that onMapReady can build the markers when the list arrives
     * before the map.
     */
    private List<TransportBusDetailsPojo> lstTraceBusDtlsPojo;
    private String transportID;
    private FragmentInteractionListener fragmentInteractionListener;
    private boolean isRuning;
    private boolean isMarkerLocated;
    private MenuItem actionProgressBar;
    private CustomMapView busLocateMap;
    private FloatingActionButton stopsFAB;
    protected GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain busLocateMap and stopsFAB for generateId to find them.
        setContentView(R.layout.trace_bus_map_fragment);
        // initComponents sets context before processBundle uses it for the progress dialog, and
        // generateId must run before initMap touches busLocateMap.
        initComponents();
        generateId();
        registerEvents();
        initMap(savedInstanceState);
        processBundle();


    }

    @Override
    public void onResume() {
        // The same three registrations are removed in onPause, so MQTT events reach this screen
        // only while it is in the foreground.
        ApplicationController.getInstance().registerMqttStatusListener(TraceAllBusMapFragment.this);
        ApplicationController.getInstance().registermqttSubcriptionFailed(TraceAllBusMapFragment.this);
        ApplicationController.getInstance().registermqttConnectionFailed(TraceAllBusMapFragment.this);
        super.onResume();
    }


    private void initGoogleApiClient() {
        // The client is connected here and disconnected in onDestroy.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    private void initMap(Bundle savedInstanceState) {
        // A MapView needs its host's lifecycle forwarded to it: onCreate with the saved state,
        // then onResume so that it draws. getMapAsync later hands the map to onMapReady.
        busLocateMap.onCreate(savedInstanceState);
        busLocateMap.onResume();
        initGoogleApiClient();
        busLocateMap.getMapAsync(this);
    }

    private void initComponents() {
        // context is this activity, so the progress dialog and toasts attach to it.
        context = this;
        marker = null;
        lstLatLng = new ArrayList<>();
        // The consumer runs on its own thread, so polling and sleeping never block the UI thread.
        Thread thread = new Thread(new Consumer(queue));
        thread.start();
        // Resetting the flag makes each new screen start as not subscribed, whatever an earlier
        // screen left behind.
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

    private void stopsFABOnClick() {
        if (!Commonutils.isNull(lstTraceBusDtlsPojo) && !lstTraceBusDtlsPojo.isEmpty()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isMarkerLocated = false;
        ApplicationController.getInstance().unRegisterMqttStatusListener();
        ApplicationController.getInstance().unregistermqttSubsciptionFailed();
        ApplicationController.getInstance().unregistermqttConnectionFailed();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the channel of each tagged bus is unsubscribed if the
        // flag says so. The client then disconnects whether or not the flag was set, and the flag
        // is cleared.
        super.onBackPressed();
        if(PreferenceHelper.getInstance().isSubscribed()) {
            for (int i = 0; i < allMarkers.length; i++) {
                TransportBusDetailsPojo transportBusDetails = (TransportBusDetailsPojo) allMarkers[i].getTag();
                if (transportBusDetails.getIMEI() != null) {
                    // The channel name is Const.VEHICLE_CHANNEL followed by the IMEI, the same
                    // name that onConnected and onSubcriptionFailed subscribe to.
                    String imeiNO = Const.VEHICLE_CHANNEL + transportBusDetails.getIMEI();
                    MqttManager.getInstance(ApplicationController.getContextInstance()).unSubscribe(imeiNO);
                } else {
                    Toast.makeText(context, "IMEI not Registered", Toast.LENGTH_LONG).show();
                }
            }
        }
        MqttManager.getInstance(ApplicationController.getContextInstance()).Disconnect();
        PreferenceHelper.getInstance().setSubscribed(false);
    }


    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        // The MapView must also receive onDestroy so that it releases its resources along with the
        // activity.
        busLocateMap.onDestroy();
        super.onDestroy();

    }

    private void generateId() {

        busLocateMap = (CustomMapView) findViewById(R.id.busLocateMap);
        stopsFAB = (FloatingActionButton) findViewById(R.id.stopsFAB);
    }

    private void processBundle() {
        Intent intent = getIntent();
        if (!Commonutils.isNull(intent)) {
            // The dialog is shown before the fetch; both onBusLocationFetchSuccess and
            // onBusLocationFetchFailed hide it.
            progressDialog = Commonutils.getProgressDialog(context, "Fetching data,Please wait...");
            transportID = intent.getStringExtra("transportIdToTrace");
            traceBusPresenter = new TraceBusPresenter(this);
            // The ID comes from the "transportIdToTrace" intent extra; the presenter reports back
            // through the TraceBusDataListener methods on this class.
            traceBusPresenter.fetchTransporterBuses(transportID);
        }
    }

    /**
     * Called by Play services when a successful connection to GoogleApiClient is established.
     */
    @Override
    public void onConnected(@Nullable Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Called by Play services when {@link GoogleApiClient} cannot connect to Google Play services.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map first lets onBusLocationFetchSuccess pass its mMap check when it is
        // called from the next line.
        mMap = googleMap;
        // A bus list that came before the map gets its markers now.
        if (!Commonutils.isNull(lstTraceBusDtlsPojo) && !lstTraceBusDtlsPojo.isEmpty()) {
            onBusLocationFetchSuccess(lstTraceBusDtlsPojo);
        }

    }


    @Override
    public void onConnected() {
        // Called when MQTT connects. It walks the markers that BusaddMultipleMarkers built and
        // subscribes each bus's IMEI channel; a bus with no IMEI only gets a toast.
        for (int i = 0; i < allMarkers.length; i++) {
            TransportBusDetailsPojo traceBusDetails = (TransportBusDetailsPojo) allMarkers[i].getTag();
            if (traceBusDetails.getIMEI() != null){
                String imeiNO = Const.VEHICLE_CHANNEL + traceBusDetails.getIMEI();
                MqttManager.getInstance(ApplicationController.getContextInstance()).subscribe(imeiNO, 0);
            }else {
                Toast.makeText(context, "IMEI not Registered", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSubscribed(TransportBusDetailsPojo traceBusDetailsPojo) {
        // This is a linear search by IMEI, and only the first marker that matches is moved,
        // because of the break.
        for (int i = 0; i < allMarkers.length; i++) {
            TransportBusDetailsPojo traceBusDetails = (TransportBusDetailsPojo) allMarkers[i].getTag();
            if (traceBusDetailsPojo.getIMEI().equals(traceBusDetails.getIMEI())) {
                LatLng bus_point = null;
                try {
                    // Double.parseDouble throws NumberFormatException for text that is not a
                    // number and NullPointerException for null. Both are RuntimeExceptions, so
                    // both leave bus_point null.
                    bus_point = new LatLng(Double.parseDouble(traceBusDetailsPojo.getLatitude()), Double.parseDouble(traceBusDetailsPojo.getLongitude()));
                } catch (RuntimeException e) {
                }
                // An update without a usable position leaves the marker where it is.
                if (bus_point != null) {
                    allMarkers[i].setPosition(bus_point);
                }

                break;
            }
        }
    }

    @Override
    public void onMqttConnectionFailed() {
        // A failed MQTT connection is retried through connectIfRequired, which leaves the decision
        // to reconnect to MqttManager.
        MqttManager.getInstance(ApplicationController.getContextInstance()).connectIfRequired();
    }


    @Override
    public void onSubcriptionFailed() {
        // A failed subscription subscribes every bus again, with the same channel names and
        // arguments as onConnected.
        for (int i = 0; i < allMarkers.length; i++) {
            TransportBusDetailsPojo traceBusDetails = (TransportBusDetailsPojo) allMarkers[i].getTag();
            if (traceBusDetails.getIMEI() != null){
                String imeiNO = Const.VEHICLE_CHANNEL + traceBusDetails.getIMEI();
                MqttManager.getInstance(ApplicationController.getContextInstance()).subscribe(imeiNO, 0);
            }else {
                Toast.makeText(context, "IMEI not Registered", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void BusaddMarkers(LatLng bus_point) {
        if (mMap != null) {
            // The listener only records the last zoom level it saw in its own field; it does not
            // move anything.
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

            // An existing marker is removed and added again at bus_point, so this method keeps at
            // most one bus marker on the map.
            if (marker != null) {
                marker.remove();

                marker = mMap.addMarker(new MarkerOptions().position(bus_point).title("Bus_Point").snippet("Bus is here").icon(BitmapDescriptorFactory.fromResource(R.drawable.bus)));
            }

            if (marker == null) {
                Log.d("Inside Null", " :D :D :D :D :D");
                marker = mMap.addMarker(new MarkerOptions().position(bus_point).title("Bus_Point").snippet("Bus is here").icon(BitmapDescriptorFactory.fromResource(R.drawable.bus)));
            }
        }
    }

    @Override
    public void onBusLocationFetchSuccess(List<TransportBusDetailsPojo> lstTraceBusDtlsPojo) {
        Commonutils.progressdialog_hide(progressDialog);
        // The list is stored even when the map is not ready yet, so onMapReady can finish the job
        // later.
        this.lstTraceBusDtlsPojo = lstTraceBusDtlsPojo;

        if (!Commonutils.isNull(actionProgressBar))
            actionProgressBar.setVisible(false);

        if (mMap != null && !Commonutils.isNull(this.lstTraceBusDtlsPojo) && !this.lstTraceBusDtlsPojo.isEmpty()) {
            // Markers are created before connecting, so onConnected finds allMarkers already
            // filled. Without a map yet, onMapReady does this.
            BusaddMultipleMarkers(lstTraceBusDtlsPojo);//Multiple
            // The connection is requested only after allMarkers exists, because the MQTT
            // onConnected callback subscribes from that array.
            MqttManager.getInstance(ApplicationController.getContextInstance()).connectIfRequired();
        }
    }


    @Override
    public void onBusLocationFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRoutePathFetchFailed() {
    }

    @Override
    public void onRoutePathFetchSuccess(String latLng) {
    }

    /**
     * Builds the line options on a background thread and adds the polyline in onPostExecute, which
     * runs on the main thread where map calls belong.
     */
    private class DrawPolyLineOnMap extends AsyncTask<String, Void, Void> {
        PolylineOptions lineOptions = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            lineOptions = new PolylineOptions();
            for (LatLng latLng : lstLatLng) {
                lineOptions.add(latLng);
                lineOptions.color(Color.BLUE);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (lineOptions != null) {
                if (mMap != null) {
                    mMap.addPolyline(lineOptions);
                }
            }
            super.onPostExecute(result);
        }
    }

    //Multiplemarkers in the map
    Marker[] allMarkers;
    TransportBusDetailsPojo traceBusDtlsPojo;

    public void BusaddMultipleMarkers(List<TransportBusDetailsPojo> traceBusDetailsPojos) {

        // The array has one slot per bus. Its only caller here runs when mMap is set, so every
        // slot gets a marker and index ends equal to the list size.
        allMarkers = new Marker[traceBusDetailsPojos.size()];
        int index = 0;
        for (TransportBusDetailsPojo transportBusDetails : traceBusDetailsPojos) {

            LatLng TraceLatLng = new LatLng(Double.parseDouble(transportBusDetails.getLatitude()), Double.parseDouble(transportBusDetails.getLongitude()));
            if (mMap != null) {
                allMarkers[index] = mMap.addMarker(new MarkerOptions().position(TraceLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus)));
                // The tag carries the bus details, and every loop over allMarkers reads the IMEI
                // back from it.
                allMarkers[index].setTag(transportBusDetails);
                // The camera is re-centred at zoom 17 for each bus in turn, so it ends on the last
                // bus in the list; with three buses, the view rests on the third.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(TraceLatLng, 17.0F));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TraceLatLng, 17.0F));
                index++;
            }

        }
        System.out.println(allMarkers);


    }


    /**
     * Shared with the Consumer thread. ConcurrentLinkedQueue lets that thread poll while other
     * threads add items, without any locking.
     */
    private ConcurrentLinkedQueue<TransportBusDetailsPojo> queue= new ConcurrentLinkedQueue<TransportBusDetailsPojo>();

    // Drains the queue every 500 ms, ten rounds in total
    private class Consumer implements Runnable {
        ConcurrentLinkedQueue<TransportBusDetailsPojo> queue;

        Consumer(ConcurrentLinkedQueue<TransportBusDetailsPojo> queue){
            this.queue = queue;
        }

        @Override
        public void run() {
                System.out.println("Consumer Started");
                for ( int x = 0; x != 10; x++) {

                    // Polling until it gets null empties everything queued so far, and only then
                    // does the round sleep.
                    TransportBusDetailsPojo busData = queue.poll();
                    while(busData!= null){
                        System.out.println("Removed: "+busData);
                        busData=queue.poll();
                    }

                    try{
                        Thread.currentThread().sleep(500);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
    }
}
