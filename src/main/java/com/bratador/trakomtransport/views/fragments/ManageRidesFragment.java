/*
 * Lists the rides that RidesPresenter fetches and reports back through the RidesDataListener
 * callbacks this fragment implements. The presenter is created in onCreateView with this fragment
 * as its listener. onResume shows a progress dialog and starts a fetch, so the list reloads each
 * time the fragment comes back to the foreground. On success the dialog is hidden and either the
 * list or the empty layout is shown; on failure the dialog is hidden and the screen is left by a
 * back press.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.RidesDataListener;
import com.bratador.trakomtransport.models.RidesPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.RidesPresenter;
import com.bratador.trakomtransport.views.adapters.ManageRidesAdapter;

import java.util.List;

public class ManageRidesFragment extends Fragment implements RidesDataListener {
    private View view;
    private LinearLayout noDataLayout;
    private Context context;
    private ProgressDialog progressDialog;

    ListView ridesListView;
    private ManageRidesAdapter ridesAdapter;
    private RidesPresenter ridesPresenter;

    public ManageRidesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rides_fragment, container, false);
        initComponents(container);
        generateId();
        return view;
    }

    private void initComponents(ViewGroup container) {
        context = container.getContext();
        // The presenter keeps this fragment as its callback target, so results arrive in
        // ridesDtlsFetchSuccess or ridesDtlsFetchFailed.
        ridesPresenter = new RidesPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new dialog is made on every resume; the field holds the latest one, which is the one
        // the callbacks hide.
        progressDialog = Commonutils.getProgressDialog(context, "Fetching rides details, Please wait...");
        ridesPresenter.fetchRidesDetails();
    }

    private void generateId() {
        ridesListView = (ListView) view.findViewById(R.id.ridesListView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
    }

    @Override
    public void ridesDtlsFetchSuccess(List<RidesPojo> ridesPojo) {
        Commonutils.progressdialog_hide(progressDialog);
        // A null list and an empty list both take the else branch and show noDataLayout in place
        // of the list.
        if (!Commonutils.isNull(ridesPojo) && !ridesPojo.isEmpty()) {
            ridesAdapter = new ManageRidesAdapter(context, ridesPojo);
            ridesListView.setAdapter(ridesAdapter);
            ridesListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            ridesListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ridesDtlsFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
        // The activity is null if the fragment was detached before the callback arrived, and in
        // that case no back press is made.
        if (!Commonutils.isNull(getActivity()))
            getActivity().onBackPressed();
    }

    @Override
    public void onStartRidesSuccess(boolean isSuccess, String rideId, String toggleType) {

    }

    @Override
    public void onStartRidesFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

}
