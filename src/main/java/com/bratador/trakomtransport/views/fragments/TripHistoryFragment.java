/*
 * Lets the user pick one of a transporter's vehicles and a day, then fetches that vehicle's trip
 * history and opens TripHistoryView with it. The vehicle list comes from TraceBusPresenter: it is
 * requested in processBundle and answered in onBusLocationFetchSuccess, which fills the spinner
 * and the position-to-IMEI map. fetchHistoryFromServer reads that map, so it needs the list to
 * have arrived. Each request shows a progress dialog that its success and failure callbacks hide.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.TipHistoryListener;
import com.bratador.trakomtransport.interfaces.TraceBusDataListener;
import com.bratador.trakomtransport.models.TransportBusDetailsPojo;
import com.bratador.trakomtransport.models.TripHistoryPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.TraceBusPresenter;
import com.bratador.trakomtransport.presenters.TripHistoryPresenter;
import com.bratador.trakomtransport.views.activities.TripHistoryView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TripHistoryFragment extends Fragment implements TipHistoryListener,TraceBusDataListener {

    private View view;
    private Button showHistory;
    private ProgressDialog progressDialog;
    private Context context;
    private TextView calendarDate;
    private TripHistoryPresenter tripHistoryPresenter;
    private Spinner driverID;
    HashMap<Integer,String> spinnerMap;
    Calendar mCalendar = Calendar.getInstance();
    private static String date,imei;
    private String transportID;
    private TraceBusPresenter traceBusPresenter;
    String[] spinnerArray ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trip_history_fragment, container, false);
        initComponents(container);
        generateId();
        processBundle();
        registerEvents();
        return view;
    }

    private void initComponents(ViewGroup container) {
        context = container.getContext();
        traceBusPresenter = new TraceBusPresenter(this);
    }

    // Method to find  the id's of  the components.
    private void generateId() {
        showHistory = (Button) view.findViewById(R.id.showHistory);
        calendarDate = (TextView) view.findViewById(R.id.calendarDate);
        driverID= (Spinner)view.findViewById(R.id.driverID);

    }

    private void processBundle() {
        // Buses are requested only when arguments exist, using "transportIdToTrace"; without them
        // the spinner stays empty and validate never passes.
        Bundle bundle = getArguments();
        if(!Commonutils.isNull(bundle)){
            progressDialog = Commonutils.getProgressDialog(context, "Fetching data,Please wait...");
            transportID = bundle.getString("transportIdToTrace");
            traceBusPresenter.fetchTransporterBuses(transportID);
        }
    }

    //Method to register all the events.
    private void registerEvents() {
        showHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    fetchHistoryFromServer();
                }
            }
        });
        calendarDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last chosen day, or on today at first, since mCalendar
                // starts as the current time.
                DatePickerDialog datePicker = new DatePickerDialog(TripHistoryFragment.this.getActivity(),android.R.style.Theme_DeviceDefault_Light_Dialog, dates, mCalendar
                        .get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                // Days after the present moment cannot be picked.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.show();
            }
        });
    }
    DatePickerDialog.OnDateSetListener dates = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored as given; January
            // arrives as 0.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            setDate(mCalendar);
        }
    };

    private void setDate(Calendar calendar) {
        // Shown as day-month-year with two-digit day and month; this text is sent as the request
        // date and passed on to TripHistoryView.
        calendarDate.setText(DateFormat.format("dd-MM-yyyy", calendar.getTime()));
    }
    // Method to fetchHistory from the server.
    private void fetchHistoryFromServer() {
        if (Commonutils.isConnectingToInternet(getActivity())) {
            progressDialog = Commonutils.getProgressDialog1(context, "Fetching data,Please wait...");
            tripHistoryPresenter = new TripHistoryPresenter(this);
            // The IMEI comes from spinnerMap at the selected position, which lines up with the
            // spinner because both were built from the same list.
            tripHistoryPresenter.getTripHistory(calendarDate.getText().toString(),spinnerMap.get(driverID.getSelectedItemPosition()));

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFetchSuccess(TripHistoryPojo tripHistoryPojos) {
        Commonutils.progressdialog_hide(progressDialog);
        System.out.println(tripHistoryPojos);
        if (tripHistoryPojos!= null) {
            Intent tripHistory = new Intent(getActivity(), TripHistoryView.class);
            // The history goes over as JSON under "myObject", with the date text and the selected
            // register number from spinnerArray.
            tripHistory.putExtra("myObject", new Gson().toJson(tripHistoryPojos));
            tripHistory.putExtra("date",calendarDate.getText().toString());
            tripHistory.putExtra("register",spinnerArray[driverID.getSelectedItemPosition()]);
            startActivity(tripHistory);
        }
    }

    @Override
    public void onFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onBusLocationFetchSuccess(List<TransportBusDetailsPojo> lstTraceBusPojo) {
        Commonutils.progressdialog_hide(progressDialog);
        TransportBusDetailsPojo transportBusDetailsPojo = new TransportBusDetailsPojo();
        transportBusDetailsPojo.setBus_RegisterNo("Select Vehicle");
        transportBusDetailsPojo.setIMEI("Select Vehicle");
        // A placeholder is inserted at index 0 of the received list itself, so real vehicles start
        // at position 1. Example: buses A and B give positions 0 placeholder, 1 A and 2 B, and
        // spinnerMap {0: "Select Vehicle", 1: A's IMEI, 2: B's IMEI}.
        lstTraceBusPojo.add(0,transportBusDetailsPojo);
        spinnerArray = new String[lstTraceBusPojo.size()];
        spinnerMap= new HashMap<Integer, String>();
        for(int i=0;i<lstTraceBusPojo.size();i++){
            spinnerMap.put(i,lstTraceBusPojo.get(i).getIMEI());
            spinnerArray[i]=lstTraceBusPojo.get(i).getBus_RegisterNo();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        driverID.setAdapter(adapter);


    }

    @Override
    public void onBusLocationFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRoutePathFetchSuccess(String routeDetailsCombinedPojoStr) {

    }

    @Override
    public void onRoutePathFetchFailed() {

    }

    //Method to handle validation.
    public boolean validate() {
        // Position 0 is the placeholder, and -1 means nothing is selected or the spinner is empty,
        // so both ask for a vehicle. With a vehicle chosen, empty date text asks for a date; only
        // a vehicle and a non-empty date return true.
        boolean valid = false;
        if (driverID.getSelectedItemPosition()<=0) {
            Toast.makeText(getActivity(), "Please Select Vehicle", Toast.LENGTH_LONG).show();
        }
        else if (!calendarDate.getText().toString().equals(null) && !calendarDate.getText().toString().isEmpty()) {
            valid = true;
        }  else {
            Toast.makeText(getActivity(), "Please Select Date", Toast.LENGTH_LONG).show();
        }
        return valid;
    }

}
