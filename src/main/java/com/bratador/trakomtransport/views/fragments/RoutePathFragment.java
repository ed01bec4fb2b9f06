/*
 * Draws one route on a Google map: a polyline through the route's points, a pickup marker, a drop
 * marker, and a marker for each intermediate stop. onCreateView starts the MapView and a
 * GoogleApiClient and asks for the map asynchronously. When onMapReady stores the map, showMap
 * reads the arguments: a Gson-encoded route string plus pickup and drop coordinates as strings.
 * drawMapForRoster then places the camera and markers and starts an AsyncTask that builds the
 * polyline and adds it back on the main thread. The back key replaces this screen with
 * RoutesDtlsFragment through the activity's FragmentInteractionListener.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.models.RouteCoOrdinatesPojo;
import com.bratador.trakomtransport.models.RouteDetailsCombinedPojo;
import com.bratador.trakomtransport.models.StopsDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class RoutePathFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private String TAG = RoutePathFragment.class.getSimpleName();
    /**
     * Parsed from the pickup and drop strings in drawMapForRoster; stays null when a string is
     * missing or parsing throws.
     */
    private LatLng Source_Point;
    private LatLng Destination_Point;
    private Context context;
    private MapView mMapView;
    private GoogleMap mMap;
    private FragmentInteractionListener fragmentInteractionListener;
    private PreferenceHelper preferenceHelper;
    /**
     * Filled in showMap before the polyline task starts, then read by that task's worker thread.
     */
    private List<LatLng> lstLatLng = null;
    private ConnectionDetector connectionDetector;
    // pickup and drop coordinates passed in the arguments
    private String pickupLat = "";
    private String pickupLong = "";
    private String dropLat = "";
    private String dropLong = "";
    private List<StopsDtlsPojo> stoppage_detail;

    //these are the source and destination position which is set from ui
    private ArrayList<LatLng> markerPoints;

    protected GoogleApiClient mGoogleApiClient;

    public RoutePathFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View bus_fragment = inflater.inflate(R.layout.route_path_fragment, container, false);
        connectionDetector = new ConnectionDetector(getActivity());
        preferenceHelper = new PreferenceHelper(getActivity());

        mMapView = (MapView) bus_fragment.findViewById(R.id.map);
        // MapView needs its host's lifecycle forwarded by hand; onCreate here is paired with
        // onDestroy in onDestroyView.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume(); // needed to get the map to display immediately
        initGoogleApiClient();
        // onMapReady is called later on the main thread, and all drawing waits for it.
        mMapView.getMapAsync(this);
        context = getActivity();
        try {
            // A failure here is only printed, and the view is still returned.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bus_fragment;
    }

    private void initGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();
        // The connection starts at once and is closed in onDestroyView.
        mGoogleApiClient.connect();
    }


    @Override
    public void onResume() {
        Log.e(TAG, "onResumeCalled");
        super.onResume();
    }

    private void showMap() {
        // Without network nothing is parsed or drawn, so the map stays empty.
        if (connectionDetector.isConnectingToInternet()) {
            // These keys must match the ones RoutesDtlsFragment.onRoutePathFetched puts in the
            // bundle.
            String routePathStr = getArguments().getString("routePathCoOrdinates");
            pickupLat = getArguments().getString("pickupLat");
            pickupLong = getArguments().getString("pickupLong");
            dropLat = getArguments().getString("dropLat");
            dropLong = getArguments().getString("dropLong");
            if (!Commonutils.isNullString(routePathStr)) {
                // The JSON supplies the path points under routePath and the stops under
                // routeInfo's stoppage_detail.
                RouteDetailsCombinedPojo routeDetailsCombinedPojo = new Gson().fromJson(routePathStr, RouteDetailsCombinedPojo.class);
                List<RouteCoOrdinatesPojo> lstRouteCoOrdinatesPojo = routeDetailsCombinedPojo.getRoutePath();
                stoppage_detail = routeDetailsCombinedPojo.getRouteInfo().getStoppage_detail();
                lstLatLng = new ArrayList<>();
                // List order becomes polyline vertex order; each coordinate arrives as a string
                // and is converted with Double.parseDouble, for example "12.5" to 12.5.
                for (RouteCoOrdinatesPojo routeCoOrdinatesPojo : lstRouteCoOrdinatesPojo) {
                    LatLng latLng = new LatLng(Double.parseDouble(routeCoOrdinatesPojo.getLatitude()), Double.parseDouble(routeCoOrdinatesPojo.getLongitude()));
                    lstLatLng.add(latLng);
                }
                // Markers and the line are drawn only when the route has at least one point.
                if (!Commonutils.isNull(lstLatLng) && !lstLatLng.isEmpty()) {
                    drawMapForRoster();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the listener, the cast exception is printed and
            // the listener stays null.
            fragmentInteractionListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and focused, or its key listener never receives the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press navigates once; the matching ACTION_DOWN
                // returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    RoutesDtlsFragment routeDtlsFragment = new RoutesDtlsFragment();
                    Bundle bundle = new Bundle();
                    // Passing "routeModify" gives the route list the same operation type its
                    // adapter receives on that screen.
                    bundle.putString("routeOperationType", "routeModify");
                    routeDtlsFragment.setArguments(bundle);
                    fragmentInteractionListener.onFragmentMenuInteraction("Route details", routeDtlsFragment);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPauseCalled");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // onCreateView builds a new client and map each time, so each view releases its own.
        mGoogleApiClient.disconnect();
        // Releases the MapView created for this view, matching its onCreate in onCreateView.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDEstroyCalled");
        super.onDestroy();
    }

    //draws the source, destination and stop markers and the route polyline on the map
    public void drawMapForRoster() {
        // Parse errors are caught here, so a bad pickup or drop string leaves its point unchanged
        // instead of stopping the drawing.
        if (pickupLat != null && pickupLong != null && dropLat != null && dropLong != null) {
            try {
                Source_Point = new LatLng(Double.parseDouble(pickupLat), Double.parseDouble(pickupLong));
                Destination_Point = new LatLng(Double.parseDouble(dropLat), Double.parseDouble(dropLong));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Always two entries, source then destination, even when one of them is null.
        markerPoints = new ArrayList<LatLng>();
        markerPoints.add(Source_Point);
        markerPoints.add(Destination_Point);
        if (mMap != null) {
            if (!Commonutils.isNull(Source_Point)) {
                // Zoom level 14 is centred on the pickup point, when there is one.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Source_Point, 14));
            }
            addMarkers();
        }
        // build the route polyline in the background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later, executeOnExecutor runs the task on the thread pool instead
            // of the default serial queue.
            new DrawPolyLineOnMap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DrawPolyLineOnMap().execute();
        }
    }

    private void addMarkers() {

        ArrayList<Marker> markers = new ArrayList<>();
        // A pickup or drop point that is missing or not a number gets no marker.
        if (!Commonutils.isNull(Source_Point)) {
            Marker source = mMap.addMarker(new MarkerOptions().position(Source_Point)
                    .title("Source_Point")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
            markers.add(source);
        }
        if (!Commonutils.isNull(Destination_Point)) {
            Marker dest = mMap.addMarker(new MarkerOptions().position(Destination_Point)
                    .title("Destination Point")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            markers.add(dest);
        }
        LatLng latLng;
        if (!Commonutils.isNull(stoppage_detail) && !stoppage_detail.isEmpty()) {
            for (StopsDtlsPojo stopsDtlsPojo : stoppage_detail) {
                // Stops named "Source" or "Destination", in any case, are skipped because those
                // points already have violet and red markers; for stops "Source", "Market",
                // "Destination", only "Market" gets a green marker.
                if (!stopsDtlsPojo.getStoppage_name().equalsIgnoreCase("Source") && !stopsDtlsPojo.getStoppage_name().equalsIgnoreCase("Destination")) {
                    latLng = new LatLng(Double.parseDouble(stopsDtlsPojo.getLatitude()), Double.parseDouble(stopsDtlsPojo.getLongitude()));
                    mMap.addMarker(new MarkerOptions().position(latLng).title(stopsDtlsPojo.getStoppage_name()).
                            icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                }
            }
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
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
     * doInBackground only assembles PolylineOptions; the map is touched only in onPostExecute,
     * which runs on the main thread.
     */
    private class DrawPolyLineOnMap extends AsyncTask<String, Void, Void> {

        PolylineOptions lineOptions = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Vertices follow lstLatLng order, and the line is drawn in blue.
            lineOptions = new PolylineOptions();
            for (LatLng latLng : lstLatLng) {
                lineOptions.add(latLng);
                lineOptions.color(Color.BLUE);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The map may be unset here, so the line is added only when both the options and the
            // map exist.
            if (lineOptions != null && mMap != null) {
                mMap.addPolyline(lineOptions);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before showMap runs, because drawMapForRoster and the polyline task
        // both need it.
        mMap = googleMap;
        showMap();
    }
}
