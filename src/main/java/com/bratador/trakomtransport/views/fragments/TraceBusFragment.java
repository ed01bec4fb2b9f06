/*
 * Lets the user pick a bus route from a spinner and shows that route's source and destination
 * addresses. On view creation the fragment looks up its views and wires the spinner and button
 * listeners. It then shows a non-cancelable progress dialog and asks a RidesPresenter to fetch
 * ride details, and the presenter reports back through the RidesDataListener callbacks. A
 * successful non-empty fetch puts a "Select" placeholder at the front of the list and hands the
 * list to the spinner adapter, so spinner positions index straight into the stored list. An empty
 * result or a failure closes the fragment through the activity's back press.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.interfaces.RidesDataListener;
import com.bratador.trakomtransport.models.RidesPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.RidesPresenter;
import com.bratador.trakomtransport.views.adapters.TraceBusDataAdapter;

import java.util.List;

public class TraceBusFragment extends Fragment implements RidesDataListener {
	/**
	 * Set by the scan in ridesDtlsFetchSuccess; the loop stops at the first running ride, so this
	 * ends true if any ride is running and false otherwise.
	 */
	boolean running = false;
	private View view;
	private Spinner routeSpinner;
	private TextView sourceTv, destinationTv, totalRunningRidesTv;
	private Button viewMapBtn;
	private Context context;
	private ProgressDialog progressDialog;
	private RidesPresenter ridesPresenter;
	/**
	 * After a successful fetch this list holds the "Select" placeholder at index 0, so it is
	 * indexed with the same positions the spinner reports.
	 */
	private List<RidesPojo> lstRidesPojo;
	private TraceBusDataAdapter routeSpinnerAdapter;
	private LinearLayout dataLayout;
	private FragmentInteractionListener fragmentInteractionListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.trace_bus_fragment, container, false);
		// Order matters: initComponents creates the context and presenter that the fetch uses, and
		// generateId must find the views before registerEvents attaches listeners to them.
		initComponents(container);
		generateId();
		registerEvents();
		initFetchRouteDtls();
		return view;
	}

	private void initComponents(ViewGroup container) {
		// The context comes from the parent container, and the presenter gets this fragment as the
		// listener for its fetch results.
		context = container.getContext();
		ridesPresenter = new RidesPresenter(this);
	}

	private void initFetchRouteDtls() {
		progressDialog = Commonutils.getProgressDialog(context,
				"Fetching routes details..");
		progressDialog.setCancelable(false);
		ridesPresenter.fetchRidesDetails();
	}

	private void registerEvents() {
		routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View itemView,
					int locPosition, long itemId) {
				routeSpinnerOnItemSelected(locPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		viewMapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewMapBtnOnClick();
			}
		});

	}

	private void viewMapBtnOnClick() {
	}

	// Bellow method is used to handle event after route name dropdown list item
	// select
	private void routeSpinnerOnItemSelected(int locPosition) {
		// Position 0 is the "Select" placeholder, so for example position 2 maps to the second
		// fetched route.
		setRouteDetailsAndTraceBus(lstRidesPojo.get(locPosition));
	}

	// Bellow method is used to set route details to layout after dropdown list
	// item select
	private void setRouteDetailsAndTraceBus(RidesPojo routeDtlsPojo) {
		// A ride with a null route name leaves the views unchanged, while the "Select" placeholder
		// hides the address views and the data layout.
		if (!Commonutils.isNull(routeDtlsPojo.getRouteName())) {
			if (!routeDtlsPojo.getRouteName().equalsIgnoreCase("Select")) {
				sourceTv.setText(routeDtlsPojo.getSourceAddress());
				destinationTv.setText((routeDtlsPojo.getDestinationAddress()));
				sourceTv.setVisibility(View.VISIBLE);
				destinationTv.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.VISIBLE);
			} else {
				sourceTv.setVisibility(View.GONE);
				destinationTv.setVisibility(View.GONE);
				dataLayout.setVisibility(View.GONE);
			}
		}
	}

	// This method is call on bus routes details fetch success
	@Override
	public void ridesDtlsFetchSuccess(List<RidesPojo> lstRidesPojo) {
		Commonutils.progressdialog_hide(progressDialog);
		if (!Commonutils.isNull(lstRidesPojo) && !lstRidesPojo.isEmpty()) {
			System.out.println("chaman"+lstRidesPojo.size());
			this.lstRidesPojo = lstRidesPojo;
			// Bellow lines are make the spinner select view name to select
			RidesPojo routeDtlsPojo = new RidesPojo();
			for(int i=0;i<lstRidesPojo.size();i++){
				running=lstRidesPojo.get(i).isRunning();
				if(running){
					break;
				}
			}
			if(!running){
				Toast.makeText(getActivity(), "No running rides", Toast.LENGTH_LONG).show();
			}
			
			routeDtlsPojo.setRouteName("Select");
			routeDtlsPojo.setRouteId("0");
			// The field refers to the same list the presenter passed in, so this insert changes
			// that list as well.
			lstRidesPojo.add(0, routeDtlsPojo);
			System.out.println("chaman"+lstRidesPojo.size());
			routeSpinnerAdapter = new TraceBusDataAdapter(context,
					lstRidesPojo, "upward");
			routeSpinner.setAdapter(routeSpinnerAdapter);
		} else {
			Toast.makeText(context, "No routes available!", Toast.LENGTH_SHORT)
					.show();
			exitCurrentFragment();
		}

	}

	// This method is call on bus routes details fetch failed
	@Override
	public void ridesDtlsFetchFailed() {
		Commonutils.progressdialog_hide(progressDialog);
		exitCurrentFragment();
	}

	@Override
	public void onStartRidesSuccess(boolean isSuccess, String rideId,
			String toggleType) {

	}

	@Override
	public void onStartRidesFailed() {
		Commonutils.progressdialog_hide(progressDialog);
	}

	// This methods is use to exit or navigate out from current fragment
	private void exitCurrentFragment() {
		// getActivity() returns null once the fragment is detached, so the back press is only sent
		// while the fragment is attached.
		if (!Commonutils.isNull(getActivity())) {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement FragmentInteractionListener, the cast fails, the
			// stack trace is printed and the field stays null.
			fragmentInteractionListener = (FragmentInteractionListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void generateId() {
		routeSpinner = (Spinner) view.findViewById(R.id.routeSpinner);
		sourceTv = (TextView) view.findViewById(R.id.sourceTv);
		destinationTv = (TextView) view.findViewById(R.id.destinationTv);
		totalRunningRidesTv = (TextView) view
				.findViewById(R.id.totalRunningRidesTv);
		dataLayout = (LinearLayout) view.findViewById(R.id.dataLayout);
		viewMapBtn = (Button) view.findViewById(R.id.viewMapBtn);

	}
}
