/*
 * Fetches the route list through RoutesPresenter and shows it in a ListView, or shows an
 * empty-state layout when there is nothing to list. A routeOperationType read from the arguments
 * is passed to RouteDtlsAdapter together with this fragment as its RouteOperationListener. When
 * the adapter reports a fetched path, the fragment opens RoutePathFragment with the route JSON and
 * the selected route's source and destination coordinates. When it reports a deletion, the list is
 * fetched again. Each fetch shows a progress dialog that the presenter callbacks hide, and the
 * back key returns to MenuFragment.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.interfaces.RouteOperationListener;
import com.bratador.trakomtransport.interfaces.RoutesDataListener;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.RoutesPresenter;
import com.bratador.trakomtransport.views.adapters.RouteDtlsAdapter;

import java.util.List;

public class RoutesDtlsFragment extends Fragment implements RoutesDataListener, RouteOperationListener {
    private Context context;
    private View view;
    private ListView routesListView;
    private LinearLayout noDataLayout;
    private FragmentInteractionListener fragmentInteractionListener;
    private RoutesPresenter routesPresenter;
    private ProgressDialog progressDialog;
    private RouteDtlsAdapter routeDtlsAdapter;
    /**
     * Stays null when no arguments were given; it is passed unchanged to the adapter.
     */
    private String opType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.routes_fragment, container, false);
        // Order matters: context and presenter are made first, the views are looked up next, and
        // opType is read before the fetch so that the adapter built from its result already has
        // it.
        initComponents(container);
        generateId();
        registerEvents();
        processBundle();
        initFetchRouteDetails();
        return view;
    }

    private void processBundle() {
        Bundle bundle = getArguments();
        if (!Commonutils.isNull(bundle)) {
            opType = bundle.getString("routeOperationType");
        }
    }

    private void initFetchRouteDetails() {
        // Each fetch creates a new dialog and replaces the field, so every callback hides the
        // latest one.
        progressDialog = Commonutils.getProgressDialog(context, "Fetching data from server...");
        routesPresenter.fetchRouteDetails();
    }

    private void initComponents(ViewGroup container) {
        context = container.getContext();
        routesPresenter = new RoutesPresenter(this);
    }

    private void registerEvents() {

    }

    private void generateId() {
        routesListView = (ListView) view.findViewById(R.id.routesListView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
    }

    @Override
    public void onRoutesDataFetchSuccess(List<RouteDtlsPojo> lstRouteDtlsPojo) {
        Commonutils.progressdialog_hide(progressDialog);
        populateListView(lstRouteDtlsPojo);
    }

    private void populateListView(List<RouteDtlsPojo> lstRouteDtlsPojo) {
        // A null list and an empty list both show the empty-state layout; onRoutesDataFetchFailed
        // passes null to reach this branch.
        if (!Commonutils.isNull(lstRouteDtlsPojo) && !lstRouteDtlsPojo.isEmpty()) {
            // The adapter receives opType and this fragment, so its actions come back through the
            // RouteOperationListener methods below.
            routeDtlsAdapter = new RouteDtlsAdapter(context, lstRouteDtlsPojo, opType, this);
            routesListView.setAdapter(routeDtlsAdapter);
            routesListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            routesListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRoutesDataFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
        populateListView(null);
    }

    /**
     * The path, delete and fetch-failure callbacks here only hide the progress dialog.
     */
    @Override
    public void onRoutePathFetchSuccess(String lstRouteCoOrdinatesPojo, int pos) {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRoutePathFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRouteDeleteSuccess(boolean isSuccess, String msg) {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRouteDeleteFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRoutePathFetched(String routeDetailsCombinedPojoStr, List<RouteDtlsPojo> lstRouteDtlsPojo, int pos) {
        RoutePathFragment routePathFragment = new RoutePathFragment();
        Bundle bundle = new Bundle();
        bundle.putString("routePathCoOrdinates", routeDetailsCombinedPojoStr);
        bundle.putString("pickupLat", lstRouteDtlsPojo.get(pos).getSourceLat());
        bundle.putString("pickupLong", lstRouteDtlsPojo.get(pos).getSourceLng());
        bundle.putString("dropLat", lstRouteDtlsPojo.get(pos).getDestLat());
        bundle.putString("dropLong", lstRouteDtlsPojo.get(pos).getDestLng());
        routePathFragment.setArguments(bundle);
        fragmentInteractionListener.onFragmentMenuInteraction("Route Plan-" + lstRouteDtlsPojo.get(pos).getRoute_name(), routePathFragment);
    }

    @Override
    public void onRouteDeleted() {
        // Fetching again after a deletion keeps the list in step with the server.
        initFetchRouteDetails();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the listener, the exception is printed and the
            // listener stays null.
            fragmentInteractionListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and focused to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP triggers navigation, so one press opens MenuFragment once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    MenuFragment menuFragment = new MenuFragment();
                    fragmentInteractionListener.onFragmentMenuInteraction("TRAKOM", menuFragment);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
