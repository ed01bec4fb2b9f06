/*
 * Runs the screen for adding a device or changing an allocated one, with two tabs: device details
 * and additional routes. On view creation it reads the operation type and phone number from its
 * arguments and fetches the route list through RoutesPresenter. In modify mode it then fetches the
 * device through AddModDevicePresenter before building the tabs. Route and device data reach each
 * tab fragment as Gson JSON strings in a shared Bundle. The Done menu item checks both tabs, asks
 * for confirmation, and sends the device to the server; presenter callbacks hide the progress
 * dialog and close the screen on success.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.AddModDataListener;
import com.bratador.trakomtransport.interfaces.RoutesDataListener;
import com.bratador.trakomtransport.models.DevicePojo;
import com.bratador.trakomtransport.models.ExtraRoutesPojo;
import com.bratador.trakomtransport.models.FragmentInfoPojo;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.AddModDevicePresenter;
import com.bratador.trakomtransport.presenters.RoutesPresenter;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.adapters.TabsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddModDeviceFragment extends Fragment implements RoutesDataListener, AddModDataListener {
    private View view;
    private TabLayout deviceInfoTabLayout;
    private Context context;
    private ViewPager deviceDtlsPager;
    private TabsPagerAdapter tabsPagerAdapter;
    private RoutesPresenter routesPresenter;
    private DeviceDtlsFragment deviceDtlsFragment;
    private AddTripsFragment addTripsFragment;
    /**
     * Route list kept from the fetch callback until the tabs are built; the tab setup methods
     * serialise it, and addUpDownInfoInList looks routes up in it.
     */
    private List<RouteDtlsPojo> lstRouteDtlsPojo;
    /**
     * Replaced each time a request starts; every presenter callback hides whichever dialog is
     * stored here last.
     */
    private ProgressDialog progressDialog;
    private AddModDevicePresenter addModDevicePresenter;
    /**
     * "deviceModify" (compared ignoring case) selects the modify path everywhere; any other value
     * takes the add path.
     */
    private String opType;
    private String phoneNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: context and presenters come first, then view lookups, then arguments,
        // so opType is set before the fetch whose callback reads it.
        view = inflater.inflate(R.layout.ad_mod_device_fragment, container, false);
        initComponents(container);
        generateId();
        processBundle();
        initGetRoutesDetails();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set here rather than once at creation, so it is applied again each
        // time the fragment resumes, for example when returning from another screen.
        if (opType.equalsIgnoreCase("deviceModify"))
            ((BaseActivity) getActivity()).toolbar.setTitle("Modify Allocated Device");
        else
            ((BaseActivity) getActivity()).toolbar.setTitle("Add and Allocate Device");
    }

    private void processBundle() {
        Bundle bundle = getArguments();
        if (!Commonutils.isNull(bundle)) {
            opType = bundle.getString("deviceOperationType");
            phoneNo = bundle.getString("devicePhoneNo");
        }
    }

    private void initComponents(ViewGroup container) {
        // The context comes from the container, so it is the hosting activity's context; it is
        // used for dialogs, toasts and the pager adapter.
        context = container.getContext();
        routesPresenter = new RoutesPresenter(this);
        addModDevicePresenter = new AddModDevicePresenter(this);
    }

    private void initGetRoutesDetails() {
        // The dialog opened here is hidden by whichever routes callback arrives first.
        progressDialog = Commonutils.getProgressDialog(context, "Getting routes details....");
        routesPresenter.fetchRouteDetails();
    }

    @Override
    public void onRoutesDataFetchSuccess(List<RouteDtlsPojo> lstRouteDtlsPojo) {
        Commonutils.progressdialog_hide(progressDialog);
        // In modify mode the tabs are not built yet; they wait for the device fetch so both tabs
        // get the device data in their arguments.
        this.lstRouteDtlsPojo = lstRouteDtlsPojo;
        if (opType.equalsIgnoreCase("deviceModify"))
            addModDevicePresenter.getDeviceInfo(phoneNo);
        else
            setTabs();
    }

    @Override
    public void onDeviceDetailsFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
        // The activity check avoids calling back when the fragment is no longer attached; going
        // back closes this screen, since it cannot work without the device.
        if (!Commonutils.isNull(getActivity()))
            getActivity().onBackPressed();
    }

    @Override
    public void onDeviceDetailsFetchSuccess(DevicePojo devicePojo) {
        List<ExtraRoutesPojo> availableRoutes = devicePojo.getAvailableRoutes();

        // The first two entries are dropped only when there are at least two. For example, four
        // routes leave the last two, while a single route stays as it is.
        if (!Commonutils.isNull(availableRoutes)) {
            if (!availableRoutes.isEmpty() && availableRoutes.size() >= 2) {
                availableRoutes.remove(0);
                availableRoutes.remove(0);
            }
        }

        String availableRoutesStr = new Gson().toJson(availableRoutes);
        String devicePojoStr = new Gson().toJson(devicePojo);
        setTabsForModify(availableRoutesStr, devicePojoStr);

    }

    /**
     * Both tab fragments get the same Bundle instance, so they read identical route and device
     * JSON. The optional keys are only added when Commonutils.isNullString rejects the string.
     */
    private void setTabsForModify(String availableRoutesStr, String devicePojoStr) {
        String routeDtlsStr = new Gson().toJson(lstRouteDtlsPojo);
        Bundle bundle = new Bundle();
        bundle.putString("routeDtls", routeDtlsStr);
        bundle.putString("deviceOperationType", "deviceModify");
        if (!Commonutils.isNullString(availableRoutesStr))
            bundle.putString("deviceAvailableRoutes", availableRoutesStr);
        if (!Commonutils.isNullString(devicePojoStr))
            bundle.putString("deviceDtls", devicePojoStr);
        deviceDtlsFragment = new DeviceDtlsFragment();
        addTripsFragment = new AddTripsFragment();
        deviceDtlsFragment.setArguments(bundle);
        addTripsFragment.setArguments(bundle);
        populateTabsPager();
    }

    @Override
    public void onRoutesDataFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
        if (!Commonutils.isNull(getActivity()))
            getActivity().onBackPressed();
    }

    /**
     * In add mode the Bundle has only the route list and the operation type; there is no device or
     * available-routes entry.
     */
    private void setTabs() {
        String routeDtlsStr = new Gson().toJson(lstRouteDtlsPojo);
        Bundle bundle = new Bundle();
        bundle.putString("routeDtls", routeDtlsStr);
        bundle.putString("deviceOperationType", "deviceAddNew");
        deviceDtlsFragment = new DeviceDtlsFragment();
        deviceDtlsFragment.setArguments(bundle);
        addTripsFragment = new AddTripsFragment();
        addTripsFragment.setArguments(bundle);
        populateTabsPager();
    }

    /**
     * Tab order is fixed: Device Info is page 0 and Additional Routes is page 1. The child
     * fragment manager is used because the pages are nested inside this fragment.
     */
    private void populateTabsPager() {
        List<FragmentInfoPojo> lstFragmentInfoPojo = new ArrayList<>();
        lstFragmentInfoPojo.add(new FragmentInfoPojo("Device Info", deviceDtlsFragment));
        lstFragmentInfoPojo.add(new FragmentInfoPojo("Additional Routes", addTripsFragment));
        tabsPagerAdapter = new TabsPagerAdapter(context, getChildFragmentManager(), lstFragmentInfoPojo);
        deviceDtlsPager.setAdapter(tabsPagerAdapter);
        // Called after setAdapter so the tab strip is built from the pager that already has its
        // pages.
        deviceInfoTabLayout.setupWithViewPager(deviceDtlsPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        menu.findItem(R.id.menu_done).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                doneOnClick();
                // Returning false leaves the click unconsumed, so the normal menu item handling
                // still runs after this listener.
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void doneOnClick() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // The static flag is cleared before getDeviceInfoObj so the check below only passes if it
        // is set to true during that call. If it stays false, no dialog is shown.
        DeviceDtlsFragment.sIsValidData = false;
        if (opType.equalsIgnoreCase("deviceModify")) {
            // The device object is captured when Done is pressed, not when the dialog is
            // confirmed. Edits made while the dialog is open are not included.
            final DevicePojo deviceInfoObj = deviceDtlsFragment.getDeviceInfoObj();
            if (DeviceDtlsFragment.sIsValidData) {
                alertDialog.setTitle("Modify Device");
                alertDialog.setMessage("This will modify the existing device details");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "MODIFY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Checks run in order: a device object is present, the additional-trips
                        // tab is valid, then there are no duplicate routes. Only then are the
                        // extra routes attached and the request sent.
                        if (!Commonutils.isNull(deviceInfoObj)) {

                            if (addTripsFragment.isValidData()) {
                                List<ExtraRoutesPojo> lstExtraRoutesPojos = addTripsFragment.getAdditionalTripsDtls();
                                if (verifyDuplicateRoutes(lstExtraRoutesPojos, deviceInfoObj.getRoute_id(), deviceInfoObj.getDownward_route_id())) {

                                    deviceInfoObj.setAvailableRoutes(lstExtraRoutesPojos);
                                    progressDialog = Commonutils.getProgressDialog(context, "Sending data to server...");
                                    addModDevicePresenter.sendModifiedDeviceDetailsToServer(deviceInfoObj);
                                }
                            }
                        }

                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }
        } else {
            // Same flow as the modify branch, but confirmation calls sendDeviceDetailsToServer
            // instead of the modify request.
            final DevicePojo deviceInfoObj = deviceDtlsFragment.getDeviceInfoObj();
            if (DeviceDtlsFragment.sIsValidData) {
                alertDialog.setTitle("Add Device");
                alertDialog.setMessage("This will add the device");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ADD", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!Commonutils.isNull(deviceInfoObj)) {
                            if (addTripsFragment.isValidData()) {
                                List<ExtraRoutesPojo> lstExtraRoutesPojos = addTripsFragment.getAdditionalTripsDtls();
                                if (verifyDuplicateRoutes(lstExtraRoutesPojos, deviceInfoObj.getRoute_id(), deviceInfoObj.getDownward_route_id())) {
                                    deviceInfoObj.setAvailableRoutes(lstExtraRoutesPojos);
                                    progressDialog = Commonutils.getProgressDialog(context, "Sending data to server...");
                                    addModDevicePresenter.sendDeviceDetailsToServer(deviceInfoObj);
                                }
                            }
                        }
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Performs the modify sequence without a confirmation dialog. Here the trips are read before
     * the tab's validity check instead of after it.
     */
    private void modifyDeviceOnClick() {
        DevicePojo deviceInfoObj = deviceDtlsFragment.getDeviceInfoObj();
        if (!Commonutils.isNull(deviceInfoObj)) {
            List<ExtraRoutesPojo> lstExtraRoutesPojos = addTripsFragment.getAdditionalTripsDtls();
            if (addTripsFragment.isValidData()) {
                if (verifyDuplicateRoutes(lstExtraRoutesPojos, deviceInfoObj.getRoute_id(), deviceInfoObj.getDownward_route_id())) {
                    deviceInfoObj.setAvailableRoutes(lstExtraRoutesPojos);
                    progressDialog = Commonutils.getProgressDialog(context, "Sending data to server...");
                    addModDevicePresenter.sendModifiedDeviceDetailsToServer(deviceInfoObj);
                }
            }
        }
    }

    /**
     * Returns true for a null or empty list. Otherwise it returns false at the first extra route
     * whose id equals either the up or the down route id, after showing a toast. Example: up "5",
     * down "6", extras "7" then "6" gives false on the second entry.
     */
    private boolean verifyDuplicateRoutes(List<ExtraRoutesPojo> lstExtraRoutesPojos, String route_id, String downward_route_id) {
        if (!Commonutils.isNull(lstExtraRoutesPojos)) {
            if (!lstExtraRoutesPojos.isEmpty()) {
                for (ExtraRoutesPojo extraRoutesPojo : lstExtraRoutesPojos) {
                    if (extraRoutesPojo.getRouteId().equals(route_id) || extraRoutesPojo.getRouteId().equals(downward_route_id)) {
                        Toast.makeText(context, "Same routes are selected in additional trips", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onDeviceModifySuccess(boolean isSuccess) {
        Commonutils.progressdialog_hide(progressDialog);
        // A false result only hides the progress dialog and keeps the screen open so the user can
        // retry.
        if (isSuccess)
            if (!Commonutils.isNull(getActivity()))
                getActivity().onBackPressed();
    }

    @Override
    public void onDeviceModifyFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    /**
     * Performs the add sequence without a confirmation dialog, in the same order as
     * modifyDeviceOnClick.
     */
    private void addOnClick() {
        DevicePojo deviceInfoObj = deviceDtlsFragment.getDeviceInfoObj();
        if (!Commonutils.isNull(deviceInfoObj)) {

            List<ExtraRoutesPojo> lstExtraRoutesPojos = addTripsFragment.getAdditionalTripsDtls();
            if (addTripsFragment.isValidData()) {
                if (verifyDuplicateRoutes(lstExtraRoutesPojos, deviceInfoObj.getRoute_id(), deviceInfoObj.getDownward_route_id())) {
                    deviceInfoObj.setAvailableRoutes(lstExtraRoutesPojos);
                    progressDialog = Commonutils.getProgressDialog(context, "Sending data to server...");
                    addModDevicePresenter.sendDeviceDetailsToServer(deviceInfoObj);
                }
            }
        }
    }

    @Override
    public void onDeviceAddSuccess(boolean isSuccess) {
        Commonutils.progressdialog_hide(progressDialog);
        if (isSuccess)
            if (!Commonutils.isNull(getActivity()))
                getActivity().onBackPressed();
    }

    @Override
    public void onDeviceAddFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    /**
     * Mutates and returns the given list. Existing extras get sequence numbers from 2, so three
     * extras become 2, 3 and 4. Then an entry is appended for the up route and one for the down
     * route, each for every match in the fetched route list.
     */
    private List<ExtraRoutesPojo> addUpDownInfoInList(List<ExtraRoutesPojo> lstExtraRoutesPojos, DevicePojo deviceInfoObj) {
        String upRouteId = deviceInfoObj.getRoute_id();
        String downRouteId = deviceInfoObj.getDownward_route_id();
        for (int i = 0; i < lstExtraRoutesPojos.size(); i++) {
            // Sequences are numbered from 2 so they follow the up and down entries created below
            // with 1 as their second constructor argument.
            lstExtraRoutesPojos.get(i).setSequence(i + 2);
        }
        //Adding up trip
        for (RouteDtlsPojo routeDtlsPojo : lstRouteDtlsPojo) {

            // The loop does not stop at the first match, so an id listed twice in lstRouteDtlsPojo
            // adds two entries.
            if (upRouteId.equals(routeDtlsPojo.getRoute_id())) {
                lstExtraRoutesPojos.add(new ExtraRoutesPojo(upRouteId, 1, 1));
            }
        }
        //Adding downward trip
        for (RouteDtlsPojo routeDtlsPojo : lstRouteDtlsPojo) {

            if (downRouteId.equals(routeDtlsPojo.getRoute_id())) {
                lstExtraRoutesPojos.add(new ExtraRoutesPojo(downRouteId, 1, 0));
            }
        }
        return lstExtraRoutesPojos;
    }

    private void generateId() {
        deviceInfoTabLayout = view.findViewById(R.id.deviceInfoTabLayout);
        deviceDtlsPager = view.findViewById(R.id.deviceDtlsPager);
    }

    @Override
    public void onRoutePathFetchSuccess(String lstRouteCoOrdinatesPojo, int pos) {
        // The route-path and route-delete callbacks come from RoutesDataListener; in this screen
        // they only hide the progress dialog.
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
}
