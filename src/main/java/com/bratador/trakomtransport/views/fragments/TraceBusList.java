/*
 * Shows the buses of one transporter in a list. After inflating the layout and finding its views,
 * the fragment reads a transporter id from its arguments. Only when arguments exist does it show a
 * progress dialog and ask a TraceBusPresenter to fetch the buses, and the results come back
 * through the TraceBusDataListener callbacks. A non-empty result fills the list view through a
 * TraceBusListAdapter. An empty result shows a toast and goes back, and a failure swaps the list
 * for the no-data layout.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.TraceBusDataListener;
import com.bratador.trakomtransport.models.TransportBusDetailsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.TraceBusPresenter;
import com.bratador.trakomtransport.views.adapters.TraceBusListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TraceBusList extends Fragment implements TraceBusDataListener {

	private View view;
	private Context context;
	private ListView buslistView;
	private LinearLayout noDataLayout;
	private ProgressDialog progressDialog;
	private String transportID;
	private List<TransportBusDetailsPojo> lstTraceBusDtlsPojo;
	private MenuItem actionProgressBar;
	private TraceBusPresenter traceBusPresenter;
	private List<LatLng> lstLatLng = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.trace_bus_list_fragment, container,
				false);
		initComponents(container);
		generateId();
		// processBundle runs last because it uses the presenter and context set up by
		// initComponents.
		processBundle();
		return view;
	}

	private void initComponents(ViewGroup container) {
		context = container.getContext();
		traceBusPresenter = new TraceBusPresenter(this);
		lstLatLng = new ArrayList<LatLng>();
	}

	private void generateId() {
		buslistView = (ListView) view.findViewById(R.id.busListView);
		noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
	}

	private void processBundle() {
		Bundle bundle = getArguments();
		// Without arguments, no dialog is created and no fetch starts, so the list stays empty.
		if (!Commonutils.isNull(bundle)) {
			progressDialog = Commonutils.getProgressDialog(context,
					"Fetching data,Please wait...");
			transportID = bundle.getString("transportIdToTrace");
			traceBusPresenter.fetchTransporterBuses(transportID);
		}
	}

	@Override
	public void onRoutePathFetchSuccess(String routeDetailsCombinedPojoStr) {

	}

	@Override
	public void onRoutePathFetchFailed() {

	}

	@Override
	public void onBusLocationFetchSuccess(
			List<TransportBusDetailsPojo> transportBusDetailsPojos) {
		Commonutils.progressdialog_hide(progressDialog);
		this.lstTraceBusDtlsPojo = transportBusDetailsPojos;
		if (!Commonutils.isNull(actionProgressBar)) {
			actionProgressBar.setVisible(false);
		}
		if (!Commonutils.isNull(lstTraceBusDtlsPojo)
				&& !lstTraceBusDtlsPojo.isEmpty()) {
			setAdapterToListView();
		} else {
			Toast.makeText(context, "No running buses on the route!",
					Toast.LENGTH_SHORT).show();
			// The back press is skipped when the fragment is no longer attached to an activity.
			if (!Commonutils.isNull(getActivity())) {
				getActivity().onBackPressed();
			}
		}
	}

	// This is used for set trace bus list details adapter to trace bus details
	// list view
	private void setAdapterToListView() {
		if (!Commonutils.isNull(lstTraceBusDtlsPojo)
				&& !lstTraceBusDtlsPojo.isEmpty()) {
			// The adapter receives the activity's support fragment manager, which requires the
			// fragment to be attached at this point.
			TraceBusListAdapter traceBusListAdapter = new TraceBusListAdapter(
					context, lstTraceBusDtlsPojo, getActivity()
							.getSupportFragmentManager());
			buslistView.setAdapter(traceBusListAdapter);
		} else {
			buslistView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBusLocationFetchFailed() {
		Commonutils.progressdialog_hide(progressDialog);
		// Unlike an empty result, a failure keeps the fragment open and shows the no-data layout
		// in place of the list.
		buslistView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}
}
