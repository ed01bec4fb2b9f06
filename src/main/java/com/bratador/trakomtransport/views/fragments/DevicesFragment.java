/*
 * Shows the list of allocated devices and reacts to actions on them. onCreateView reads the
 * optional "deviceOperationType" argument, opens a progress dialog and asks DevicesPresenter,
 * built with this fragment as its listener, to fetch the devices. The result comes back through
 * the DeviceDataListener callbacks. A non-empty result fills a DevicesAdapter that also receives
 * this fragment as its DeviceOperationListener, while a null or empty result shows the no-data
 * layout. Modify opens an AddModDeviceFragment through the host activity, and a released device
 * triggers a fresh fetch.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.DeviceDataListener;
import com.bratador.trakomtransport.interfaces.DeviceOperationListener;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.models.DeviceDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.DevicesPresenter;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.adapters.DevicesAdapter;

import java.util.List;

public class DevicesFragment extends Fragment implements DeviceDataListener, DeviceOperationListener {
    private ListView showDeviceListView;
    private DevicesAdapter devicesAdapter;
    private Context context;
    private View view;
    private ProgressDialog progressDialog;
    private DevicesPresenter showDevicePresenter;
    /**
     * Passed unchanged to DevicesAdapter; null when there are no arguments or the key is missing.
     */
    private String opType;
    private FragmentInteractionListener fragmentInteractionListener;
    private LinearLayout noDataLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.show_device_fragment, container, false);
        initComponents(container);
        generateId();
        processBundle();
        initGetDeviceDtls();

        return view;
    }

    /**
     * Requires the host to be a BaseActivity; setting the title on each resume restores it
     * whenever this fragment comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).toolbar.setTitle("Devices details");
    }

    private void processBundle() {
        final Bundle bundle = getArguments();
        if (!Commonutils.isNull(bundle)) {
            opType = bundle.getString("deviceOperationType");
        }
    }

    private void initComponents(final ViewGroup container) {
        context = container.getContext();
        showDevicePresenter = new DevicesPresenter(this);
    }

    private void initGetDeviceDtls() {
        // Each fetch stores a new dialog in the field, and the callbacks hide whichever dialog is
        // current.
        progressDialog = Commonutils.getProgressDialog(context, "Fetching previous show devices, Please wait...");
        showDevicePresenter.fetchDeviceInfo();
    }

    @Override
    public void onShowDeviceDtlsFetchSuccess(final List<DeviceDtlsPojo> lstDeviceDtlsPojo) {
        Commonutils.progressdialog_hide(progressDialog);
        populateListView(lstDeviceDtlsPojo);
    }

    /**
     * Visibility is set in both branches, so a later refetch can switch between the list and the
     * no-data layout in either direction.
     */
    private void populateListView(final List<DeviceDtlsPojo> lstDeviceDtlsPojo) {
        if (Commonutils.isNull(lstDeviceDtlsPojo) || lstDeviceDtlsPojo.isEmpty()) {
            showDeviceListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            devicesAdapter = new DevicesAdapter(context, lstDeviceDtlsPojo, opType, this);
            showDeviceListView.setAdapter(devicesAdapter);
            showDeviceListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeviceModify(final DeviceDtlsPojo deviceDtlsPojo) {
        // Only the operation type and the device's phone number are passed on; the host activity
        // shows the new fragment under the given title.
        final AddModDeviceFragment addModDeviceFragment = new AddModDeviceFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("deviceOperationType", "deviceModify");
        bundle.putString("devicePhoneNo", deviceDtlsPojo.getPhoneNo());
        addModDeviceFragment.setArguments(bundle);
        fragmentInteractionListener.onFragmentMenuInteraction("Modify Allocated Device", addModDeviceFragment);
    }

    @Override
    public void onShowDeviceDtlsFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
        // The fetch can finish after the fragment has left its activity, hence the null check
        // before going back.
        if (!Commonutils.isNull(getActivity())) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onReleaseDeviceSuccess(final boolean sIsDeviceReleased) {
    }

    @Override
    public void onDeviceReleased() {
        // Refetches the whole list, which opens a new progress dialog.
        initGetDeviceDtls();
    }

    @Override
    public void onReleaseDeviceFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    private void generateId() {
        showDeviceListView = (ListView) view.findViewById(R.id.showDeviceListView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // If the activity does not implement FragmentInteractionListener, the stack trace is
        // printed and the listener stays null.
        try {
            // Set the interface.
            fragmentInteractionListener = (FragmentInteractionListener) activity;
        } catch (final Exception e) {
            e.printStackTrace();

        }
    }
}
