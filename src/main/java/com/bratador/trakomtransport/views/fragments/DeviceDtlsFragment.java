/*
 * Form for entering or editing a device allocation: driver name, bus registration number, phone,
 * password entered twice, and an upward and a downward route picked from two spinners.
 * onCreateView inflates the layout and looks up the views. processBundle then parses the route
 * list and, in modify mode, the existing device from JSON arguments. It feeds both spinners from
 * one shared list and prefills the fields. The host later calls getDeviceInfoObj, which runs
 * validate and returns either a DevicePojo built from the form or null.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.models.DevicePojo;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.views.adapters.RouteSpinnerAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceDtlsFragment extends Fragment {
    private FragmentInteractionListener fragmentInteractionListener;
    private EditText driverNameEdt, busRegisterNoEdt, phoneNoEdt, passwordEdt,
            downWard_Title, upWard_Title, confirmPasswordEdt;
    private RouteSpinnerAdapter routeSpinnerAdapter;
    public static String sRouteId;
    /**
     * Backs both spinners. After processBundle, index 0 holds the "Select route" placeholder, and
     * in modify mode copies of the device's routes sit at indexes 1 and 2, ahead of the original
     * entries.
     */
    private List<RouteDtlsPojo> lstRouteDtlsPojo;
    private Spinner upWardRouteSpnr, downWardRouteSpnr;
    /**
     * Static, so one value is shared by every instance and outlives it; this class only ever sets
     * sIsValidData to true, in validate.
     */
    public static boolean sIsValidData, sIsForModifyDevice;
    /**
     * Read from the "deviceOperationType" argument; "deviceModify" in any letter case turns on
     * modify handling.
     */
    private String opType;
    private Context context;
    private View view;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_allocate_device_fragment, container, false);
        // initComponents takes the context from the container, so the fragment needs a non-null
        // parent view group here.
        initComponents(container);
        // generateId must run before processBundle, because processBundle sets adapters and text
        // on the views that generateId looks up.
        generateId();
        processBundle();
        return view;
    }

    /**
     * Reads up to three string arguments: "routeDtls" (JSON route list), "deviceOperationType"
     * and, in modify mode, "deviceDtls" (JSON device). Routes are parsed and the spinners filled
     * only when "routeDtls" is non-empty.
     */
    private void processBundle() {
        final Bundle bundle = getArguments();

        if (!Commonutils.isNull(bundle)) {
            final String routeDtlsStr = bundle.getString("routeDtls");
            if (!Commonutils.isNullString(routeDtlsStr)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RouteDtlsPojo objects instead of plain maps.
                final Type type = new TypeToken<List<RouteDtlsPojo>>() {
                }.getType();
                lstRouteDtlsPojo = new Gson().fromJson(routeDtlsStr, type);
                final RouteDtlsPojo routeDtlsPojo = new RouteDtlsPojo();
                routeDtlsPojo.setRoute_name("Select route");
                routeDtlsPojo.setRoute_id("666666"); // Random id
                // The placeholder goes first so both spinners start on it; validate rejects any
                // selection that carries this name.
                lstRouteDtlsPojo.add(0, routeDtlsPojo);

                /* If modify device */
                opType = bundle.getString("deviceOperationType");
                if (opType.equalsIgnoreCase("deviceModify")) {
                    final String deviceDtlStr = bundle.getString("deviceDtls");
                    final DevicePojo devicePojo = new Gson().fromJson(deviceDtlStr, DevicePojo.class);

                    if (!Commonutils.isNullString(devicePojo.getRoute_id())) {
                        // Finds the device's upward route and inserts a copy at index 1. The add
                        // happens inside the for-each loop, so the break right after it is
                        // required: going on iterating after the list changed would make the
                        // iterator throw.
                        for (final RouteDtlsPojo routeDtlsPojo1 : lstRouteDtlsPojo) {
                            if (routeDtlsPojo1.getRoute_id().equals(devicePojo.getRoute_id())) {
                                final RouteDtlsPojo modifyRouteDtlsPojo = new RouteDtlsPojo();
                                modifyRouteDtlsPojo.setRoute_name(routeDtlsPojo1.getRoute_name());
                                modifyRouteDtlsPojo.setRoute_id(routeDtlsPojo1.getRoute_id());

                                // When the upward and downward ids are equal (ignoring case), both
                                // assigned flags on the copy are false; otherwise the copy is
                                // marked downward-assigned only.
                                if(devicePojo.getRoute_id().equalsIgnoreCase(devicePojo.getDownward_route_id())){
                                    modifyRouteDtlsPojo.setDownwardDeviceAssigned(false);
                                    modifyRouteDtlsPojo.setUpwardDeviceAssigned(false);
                                }else{
                                    modifyRouteDtlsPojo.setDownwardDeviceAssigned(true);
                                    modifyRouteDtlsPojo.setUpwardDeviceAssigned(false);
                                }

                                modifyRouteDtlsPojo.setSchool_id(routeDtlsPojo1.getSchool_id());
                                modifyRouteDtlsPojo.setStoppage_name(routeDtlsPojo1.getStoppage_name());
                                modifyRouteDtlsPojo.setUpward_time(routeDtlsPojo1.getUpward_time());
                                modifyRouteDtlsPojo.setDownward_time(routeDtlsPojo1.getDownward_time());
                                modifyRouteDtlsPojo.setSchool_id(routeDtlsPojo1.getSchool_id());
                                modifyRouteDtlsPojo.setStoppage_count(routeDtlsPojo1.getStoppage_count());
                                modifyRouteDtlsPojo.setSource(routeDtlsPojo1.getSource());
                                modifyRouteDtlsPojo.setDestination(routeDtlsPojo1.getDestination());
                                modifyRouteDtlsPojo.setSourceLat(routeDtlsPojo1.getSourceLat());
                                modifyRouteDtlsPojo.setSourceLng(routeDtlsPojo1.getSourceLng());
                                modifyRouteDtlsPojo.setDestLat(routeDtlsPojo1.getDestLat());
                                modifyRouteDtlsPojo.setDestLng(routeDtlsPojo1.getDestLng());
                                modifyRouteDtlsPojo.setImageNeeded(routeDtlsPojo1.isImageNeeded());
                                modifyRouteDtlsPojo.setImageInterval(routeDtlsPojo1.getImageInterval());
                                modifyRouteDtlsPojo.setUpwardStartTime(routeDtlsPojo1.getUpwardStartTime());
                                modifyRouteDtlsPojo.setUpwardEndTime(routeDtlsPojo1.getUpwardEndTime());
                                modifyRouteDtlsPojo.setDownwardStartTime(routeDtlsPojo1.getDownwardStartTime());
                                modifyRouteDtlsPojo.setDownwardEndTime(routeDtlsPojo1.getDownwardEndTime());
                                // Example: routes A (id 1) and B (id 2), device route 1 and
                                // downward 2. Here [Select, A, B] becomes [Select, A', A, B], and
                                // the downward loop below then gives [Select, A', B', A, B].
                                lstRouteDtlsPojo.add(1, modifyRouteDtlsPojo);
                                break;
                            }
                        }
                    }

                    if (!Commonutils.isNullString(devicePojo.getDownward_route_id())) {
                        // Inserts a copy of the downward route at index 2, marked upward-assigned
                        // only. Equal ids are skipped because that route's copy is already at
                        // index 1, and the copy at index 1 cannot match here since its id is the
                        // upward one. With no match nothing is added and the loop simply ends.
                        for (final RouteDtlsPojo routeDtlsPojo1 : lstRouteDtlsPojo) {
                            if (routeDtlsPojo1.getRoute_id().equals(devicePojo.getDownward_route_id())) {
                                if(!devicePojo.getDownward_route_id().equalsIgnoreCase(devicePojo.getRoute_id())){
                                    final RouteDtlsPojo modifyRouteDtlsPojo = new RouteDtlsPojo();
                                    modifyRouteDtlsPojo.setRoute_name(routeDtlsPojo1.getRoute_name());
                                    modifyRouteDtlsPojo.setRoute_id(routeDtlsPojo1.getRoute_id());
                                    modifyRouteDtlsPojo.setDownwardDeviceAssigned(false);
                                    modifyRouteDtlsPojo.setUpwardDeviceAssigned(true);
                                    modifyRouteDtlsPojo.setSchool_id(routeDtlsPojo1.getSchool_id());
                                    modifyRouteDtlsPojo.setStoppage_name(routeDtlsPojo1.getStoppage_name());
                                    modifyRouteDtlsPojo.setUpward_time(routeDtlsPojo1.getUpward_time());
                                    modifyRouteDtlsPojo.setDownward_time(routeDtlsPojo1.getDownward_time());
                                    modifyRouteDtlsPojo.setSchool_id(routeDtlsPojo1.getSchool_id());
                                    modifyRouteDtlsPojo.setStoppage_count(routeDtlsPojo1.getStoppage_count());
                                    modifyRouteDtlsPojo.setSource(routeDtlsPojo1.getSource());
                                    modifyRouteDtlsPojo.setDestination(routeDtlsPojo1.getDestination());
                                    modifyRouteDtlsPojo.setSourceLat(routeDtlsPojo1.getSourceLat());
                                    modifyRouteDtlsPojo.setSourceLng(routeDtlsPojo1.getSourceLng());
                                    modifyRouteDtlsPojo.setDestLat(routeDtlsPojo1.getDestLat());
                                    modifyRouteDtlsPojo.setDestLng(routeDtlsPojo1.getDestLng());
                                    modifyRouteDtlsPojo.setImageNeeded(routeDtlsPojo1.isImageNeeded());
                                    modifyRouteDtlsPojo.setImageInterval(routeDtlsPojo1.getImageInterval());
                                    modifyRouteDtlsPojo.setUpwardStartTime(routeDtlsPojo1.getUpwardStartTime());
                                    modifyRouteDtlsPojo.setUpwardEndTime(routeDtlsPojo1.getUpwardEndTime());
                                    modifyRouteDtlsPojo.setDownwardStartTime(routeDtlsPojo1.getDownwardStartTime());
                                    modifyRouteDtlsPojo.setDownwardEndTime(routeDtlsPojo1.getDownwardEndTime());
                                    lstRouteDtlsPojo.add(2, modifyRouteDtlsPojo);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Adapters are set before setDetailsInFields runs below, so its setSelection calls
                // have items to select.
                populateRouteSpinners();
            }
            // opType is read again outside the route block, so the fields are prefilled in modify
            // mode even when no route list was passed.
            opType = bundle.getString("deviceOperationType");
            if (opType.equalsIgnoreCase("deviceModify")) {
                final String deviceDtlStr = bundle.getString("deviceDtls");
                setDetailsInFields(deviceDtlStr);
            }
        }
    }

    /**
     * Copies non-empty values from the device JSON into the form; empty or missing values leave a
     * field as it was inflated.
     */
    private void setDetailsInFields(final String deviceDtlStr) {
        if (!Commonutils.isNullString(deviceDtlStr)) {
            final DevicePojo devicePojo = new Gson().fromJson(deviceDtlStr, DevicePojo.class);

            if (!Commonutils.isNullString(devicePojo.getDrivername())) {
                driverNameEdt.setText(devicePojo.getDrivername());
            }

            if (!Commonutils.isNullString(devicePojo.getBus_RegisterNo())) {
                busRegisterNoEdt.setText(devicePojo.getBus_RegisterNo());
            }

            if (!Commonutils.isNullString(devicePojo.getPhone())) {
                phoneNoEdt.setText(devicePojo.getPhone());
                // Once filled, the phone field is locked; getDeviceInfoObj sends this same value
                // as the username.
                phoneNoEdt.setEnabled(false);
            }

            if (!Commonutils.isNullString(devicePojo.getPassword())) {
                passwordEdt.setText(devicePojo.getPassword());
            }

            // The stored password also fills the confirm field, so an untouched form passes the
            // match check in validate.
            if (!Commonutils.isNullString(devicePojo.getPassword())) {
                confirmPasswordEdt.setText(devicePojo.getPassword());
            }

            if (!Commonutils.isNullString(devicePojo.getRoute_id())) {
                // Selects the first index whose id matches. Because the copies sit at indexes 1
                // and 2, they win over the originals further down; in the example above, the
                // upward spinner lands on index 1 and the downward spinner on index 2.
                for (int i = 0; i < lstRouteDtlsPojo.size(); i++) {
                    if (lstRouteDtlsPojo.get(i).getRoute_id().equals(devicePojo.getRoute_id())) {
                        upWardRouteSpnr.setSelection(i);
                        break;
                    }
                }
            }

            if (!Commonutils.isNullString(devicePojo.getDownward_route_id())) {
                for (int i = 0; i < lstRouteDtlsPojo.size(); i++) {
                    if (lstRouteDtlsPojo.get(i).getRoute_id().equals(devicePojo.getDownward_route_id())) {
                        downWardRouteSpnr.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    private void initComponents(final ViewGroup container) {
        // Initiate objects.
        context = container.getContext();
    }

    private void registerEvents() {
    }

    /**
     * Builds two adapters over the same list instance, one in "upward" and one in "downward" mode;
     * the field ends up holding only the downward one.
     */
    private void populateRouteSpinners() {
        // Route id's spinner.
        routeSpinnerAdapter = new RouteSpinnerAdapter(context, lstRouteDtlsPojo, "upward");
        upWardRouteSpnr.setAdapter(routeSpinnerAdapter);
        routeSpinnerAdapter = new RouteSpinnerAdapter(context, lstRouteDtlsPojo, "downward");
        downWardRouteSpnr.setAdapter(routeSpinnerAdapter);
    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing one toast and
     * returning false. The phone check counts characters only. A route counts as unselected when
     * its name equals "Select route" ignoring case; the placeholder's id is not checked.
     */
    private boolean validate() {
        if (Commonutils.isNullString(driverNameEdt.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter driver name!", Toast.LENGTH_SHORT).show();
        } else if (Commonutils.isNullString(busRegisterNoEdt.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter bus registration no!", Toast.LENGTH_SHORT).show();

        } else if (Commonutils.isNullString(phoneNoEdt.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter phone no!", Toast.LENGTH_SHORT).show();

        } else if (phoneNoEdt.getText().toString().length() != 10) {
            Toast.makeText(getActivity(), "Please enter 10 digits phone no!", Toast.LENGTH_SHORT).show();

        } else if (Commonutils.isNullString(passwordEdt.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter password!", Toast.LENGTH_SHORT).show();
        } else if (Commonutils.isNullString(confirmPasswordEdt.getText().toString())) {
            Toast.makeText(getActivity(), "Please confirm password!", Toast.LENGTH_SHORT).show();
        } else if (!Commonutils.isNullString(passwordEdt.getText().toString()) &&
                !Commonutils.isNullString(confirmPasswordEdt.getText().toString()) &&
                !passwordEdt.getText().toString().equals(confirmPasswordEdt.getText().toString())) {
                Toast.makeText(getActivity(), "Password does not match", Toast.LENGTH_SHORT).show();
        } else if (((RouteDtlsPojo) upWardRouteSpnr.getSelectedItem()).getRoute_name().equalsIgnoreCase("Select route")) {
            Toast.makeText(getActivity(), "Please Select upward route", Toast.LENGTH_SHORT).show();
        } else if (((RouteDtlsPojo) downWardRouteSpnr.getSelectedItem()).getRoute_name().equalsIgnoreCase("Select route")) {
            Toast.makeText(getActivity(), "Please Select downward route", Toast.LENGTH_SHORT).show();
        } else {
            // Only the success path touches the static flag; a failure leaves whatever value it
            // had before.
            sIsValidData = true;
            return true;
        }
        return false;
    }

    /**
     * Store the id's of the component of UI.
     */
    private void generateId() {
        driverNameEdt = (EditText) view.findViewById(R.id.driverNameEdt);
        busRegisterNoEdt = (EditText) view.findViewById(R.id.busRegisterNoEdt);
        phoneNoEdt = (EditText) view.findViewById(R.id.phoneNoEdt);
        passwordEdt = (EditText) view.findViewById(R.id.passwordEdt);
        confirmPasswordEdt = (EditText) view.findViewById(R.id.confirmPasswordEdt);
        upWardRouteSpnr = (Spinner) view.findViewById(R.id.upWardRouteSpnr);
        downWardRouteSpnr = (Spinner) view.findViewById(R.id.downWardRouteSpnr);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // If the host activity does not implement FragmentInteractionListener, the cast fails, the
        // stack trace is printed and the listener stays null.
        try {
            // Set the interface.
            fragmentInteractionListener = (FragmentInteractionListener) activity;
        } catch (final Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns null when validate fails, so callers must check for it. Otherwise it builds a
     * DevicePojo from the form: the phone doubles as the username, both route ids come from the
     * selected spinner items, the scanner id is fixed at "0" and the last constructor argument is
     * null.
     */
    public DevicePojo getDeviceInfoObj() {
        DevicePojo devicePojo = null;
        if (validate()) {
            final String drivername = driverNameEdt.getText().toString();
            final String Bus_RegisterNo = busRegisterNoEdt.getText().toString();
            final String phone = phoneNoEdt.getText().toString();
            final String route_id = ((RouteDtlsPojo) upWardRouteSpnr.getSelectedItem())
                    .getRoute_id();
            final String password = passwordEdt.getText().toString();
            final String username = phone;

            final String Scanner_Id = "0";

            final String downward_route_id = ((RouteDtlsPojo) downWardRouteSpnr.getSelectedItem())
                    .getRoute_id();

            devicePojo = new DevicePojo(drivername, Bus_RegisterNo, phone,
                    route_id, password, username, Scanner_Id,
                    downward_route_id, null);
        }
        return devicePojo;
    }
}
