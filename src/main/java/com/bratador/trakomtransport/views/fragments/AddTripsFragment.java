/*
 * Lets the user build a list of extra trips, each a route id, a sequence number and a direction
 * flag, from routes passed in as JSON fragment arguments. onCreateView binds the views, wires the
 * add button and then reads the arguments, which can preload a saved trip list when the operation
 * type is deviceModify. The add button opens a dialog whose direction spinner picks which route
 * adapter the route spinner shows; confirming appends a new entry and rebuilds the list adapter.
 * The host reads the result through getAdditionalTripsDtls or isValidData, which both run the
 * duplicate check, and the list adapter reports edits back through onAdditionalTripsUpdated.
 */
package com.bratador.trakomtransport.views.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.AdditionalTripsUpdateListener;
import com.bratador.trakomtransport.interfaces.AssignedRouteSelectDirection;
import com.bratador.trakomtransport.models.ExtraRoutesPojo;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.views.adapters.AdditionalTripAdapter;
import com.bratador.trakomtransport.views.adapters.DirectionSpinnerAdapter;
import com.bratador.trakomtransport.views.adapters.RouteSpinnerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddTripsFragment extends Fragment implements AdditionalTripsUpdateListener, AssignedRouteSelectDirection {

    private Spinner directionDialogSpnr, routeDialogSpnr;
    private Context context;
    private View view;
    private FloatingActionButton addNewTripFAB;
    private AlertDialog alertDialog;
    private RouteSpinnerAdapter routeSpinnerAdapter;
    /**
     * Route catalogue parsed from the routeDtls argument; the spinner adapters, the route id
     * lookup on add and the route-name lookup all read from it, so it must be set before the add
     * dialog is used.
     */
    private List<RouteDtlsPojo> lstRouteDtlsPojo;
    /**
     * Trips being edited; null until preloaded or until the first add, and replaced as a whole
     * when the list adapter reports an update.
     */
    private List<ExtraRoutesPojo> lstExtraRoutesPojo;
    private AdditionalTripAdapter additionalTripAdapter;
    private LinearLayout noDataLayout;
    private ListView additionalTripListView;
    private String opType;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_trips_fragment, container, false);

        // Order matters: context must exist before any adapter is built, and generateId must bind
        // the views before registerEvents attaches the click listener and before processBundle
        // touches the list and empty-state views.
        initComponents(container);
        generateId();
        registerEvents();

        processBundle();
        return view;
    }

    /**
     * Missing arguments leave both lists null. The anonymous TypeToken subclass carries the full
     * generic List type to Gson, which a plain class literal cannot do because of type erasure.
     */
    private void processBundle() {
        Bundle bundle = getArguments();

        if (!Commonutils.isNull(bundle)) {

            String routeDtlsStr = bundle.getString("routeDtls");
            if (!Commonutils.isNullString(routeDtlsStr)) {
                Type type = new TypeToken<List<RouteDtlsPojo>>() {
                }.getType();
                lstRouteDtlsPojo = new Gson().fromJson(routeDtlsStr, type);

                initRouteSpinnerAdapter();
            }

            // The operation type is compared case-insensitively; only deviceModify loads the saved
            // trips from deviceAvailableRoutes and shows them at once.
            opType = bundle.getString("deviceOperationType");

            if (opType.equalsIgnoreCase("deviceModify")) {
                String availableRoutesStr = bundle.getString("deviceAvailableRoutes");
                Type type = new TypeToken<List<ExtraRoutesPojo>>() {
                }.getType();
                lstExtraRoutesPojo = new Gson().fromJson(availableRoutesStr, type);

                populateExtraRouteList();
            }
        }
    }

    /**
     * Builds an upward route adapter only when routes were parsed; the dialog replaces it on every
     * direction change.
     */
    private void initRouteSpinnerAdapter() {
        if (!Commonutils.isNull(lstRouteDtlsPojo)) {
            routeSpinnerAdapter = new RouteSpinnerAdapter(context, lstRouteDtlsPojo, "upward");
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Context is taken from the parent container, so the fragment expects a non-null container.
     */
    private void initComponents(ViewGroup container) {
        context = container.getContext();
    }

    private void registerEvents() {

        addNewTripFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewTripFABOnClick();
            }
        });
    }

    /**
     * The dialog is shown before its buttons are fetched because AlertDialog.getButton returns
     * null until then. Replacing the buttons' own click listeners afterwards means the dialog no
     * longer closes by itself, so Add Route closes it only through addTripBtnOnClick.
     */
    private void addNewTripFABOnClick() {

        View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.add_additional_trip_dialog, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setTitle("Assigned Route");

        directionDialogSpnr = (Spinner) promptsView.findViewById(R.id.directionDialogSpnr);
        routeDialogSpnr = (Spinner) promptsView.findViewById(R.id.routeDialogSpnr);
        alertDialogBuilder.setPositiveButton("Add Route", null);
        alertDialogBuilder.setNegativeButton("Cancel", null);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        DirectionSpinnerAdapter arrayAdapter = new DirectionSpinnerAdapter(context, Const.LIST_DIRECTION);
        directionDialogSpnr.setAdapter(arrayAdapter);

        // Each direction choice builds a new route adapter over the same route list for that
        // direction and moves the route spinner to the adapter's first shown position.
        directionDialogSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                routeSpinnerAdapter = new RouteSpinnerAdapter(context, lstRouteDtlsPojo, Const.LIST_DIRECTION.get(position));
                routeSpinnerAdapter.notifyDataSetChanged();
                routeDialogSpnr.setAdapter(routeSpinnerAdapter);
                routeDialogSpnr.setSelection(routeSpinnerAdapter.getFirstShownPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        final Button addTripBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button cancelBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        addTripBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTripBtnOnClick();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Creates the list on first use, appends one entry and redraws; nothing here rejects a
     * repeated route, which is left to verifyDuplicateEntry.
     */
    private void addTripBtnOnClick() {

        if (Commonutils.isNull(lstExtraRoutesPojo)) {
            lstExtraRoutesPojo = new ArrayList<>();
        }

        // The route spinner's selected position is used directly as an index into
        // lstRouteDtlsPojo.
        String route_id = lstRouteDtlsPojo.get(routeDialogSpnr.getSelectedItemPosition()).getRoute_id();
        // Positions follow insertion order: the first entry gets 0, each later one the highest so far plus 1.
        int position = 0;
        // Example: existing sequences 0 and 3 give 4; with no entries the loop is skipped and the
        // new trip gets 0.
        for (ExtraRoutesPojo extraRoutesPojo : lstExtraRoutesPojo) {
            position = Math.max(position, extraRoutesPojo.getSequence() + 1);
        }

        // The flag is 1 only when the chosen direction entry equals Upward exactly, otherwise 0.
        int direction = Const.LIST_DIRECTION.get(directionDialogSpnr.getSelectedItemPosition()).equals("Upward") ? 1 : 0;

        ExtraRoutesPojo extraRoutesPojo = new ExtraRoutesPojo(route_id, position, direction);
        lstExtraRoutesPojo.add(extraRoutesPojo);

        alertDialog.dismiss();
        populateExtraRouteList();
    }

    /**
     * A null or empty list shows the no-data layout instead of the list. Otherwise a new adapter
     * is built over the current lists each time, with this fragment as its update listener.
     */
    private void populateExtraRouteList() {
        if (Commonutils.isNull(lstExtraRoutesPojo) || lstExtraRoutesPojo.isEmpty()) {
            additionalTripListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            additionalTripAdapter = new AdditionalTripAdapter(context, lstExtraRoutesPojo, lstRouteDtlsPojo, this);
            additionalTripListView.setAdapter(additionalTripAdapter);
            additionalTripListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void generateId() {
        additionalTripListView = (ListView) view.findViewById(R.id.additionalTripListView);
        addNewTripFAB = (FloatingActionButton) view.findViewById(R.id.addNewTripFAB);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
    }


    @Override
    public void directionSelect(String route) {

    }

    /**
     * Returns null either when the duplicate check fails, after its toast, or when no trip list
     * was ever created, so callers cannot tell those cases apart from the return value alone.
     */
    public List<ExtraRoutesPojo> getAdditionalTripsDtls() {
        return verifyDuplicateEntry() ? lstExtraRoutesPojo : null;
    }

    /**
     * For each entry, counts how many entries share its route id, the entry itself included.
     * Example: a route listed three times gives a count of 3, the check fails and a toast names
     * the route; listed twice gives 2 and passes. A null or empty list passes.
     */
    private boolean verifyDuplicateEntry() {
        if (Commonutils.isNull(lstExtraRoutesPojo) || lstExtraRoutesPojo.isEmpty())
            return true;

        for (ExtraRoutesPojo extraRoutesPojo : lstExtraRoutesPojo) {
            int count = 0;
            for (int i = 0; i < lstExtraRoutesPojo.size(); i++) {
                if (extraRoutesPojo.getRouteId().equals(lstExtraRoutesPojo.get(i).getRouteId())) {
                    count++;
                }
            }
            if (count > 2) {
                String routeName = getRouteNameById(extraRoutesPojo.getRouteId());
                Toast.makeText(context, routeName + " is selected multiple times", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search where the first matching route wins; null comes back when none matches.
     */
    private String getRouteNameById(String routeId) {
        String route_name = null;

        for (RouteDtlsPojo routeDtlsPojo : lstRouteDtlsPojo) {
            if (routeDtlsPojo.getRoute_id().equals(routeId)) {
                route_name = routeDtlsPojo.getRoute_name();
                break;
            }
        }
        return route_name;
    }

    /**
     * The adapter hands back its list; the field is replaced and the existing adapter is told to
     * redraw rather than being rebuilt.
     */
    @Override
    public void onAdditionalTripsUpdated(List<ExtraRoutesPojo> lstExtraRoutesPojo) {

        this.lstExtraRoutesPojo = lstExtraRoutesPojo;
        additionalTripAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the same check as getAdditionalTripsDtls, including its toast on failure, without
     * returning the list.
     */
    public boolean isValidData() {
        return verifyDuplicateEntry();
    }
}
