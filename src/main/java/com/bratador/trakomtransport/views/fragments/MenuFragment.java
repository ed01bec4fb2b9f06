/*
 * Home screen showing menu tiles in a two-column grid, with a logout action in the toolbar and a
 * broadcast receiver for notification refreshes. getAllItemList builds the three tiles, and the
 * anonymous click listener made in setAdapter matches tile names without regard to case. Each of
 * the three handlers checks connectivity and then either hands a fragment to the host's
 * FragmentInteractionListener or starts an Intent, passing the transporter id read from
 * PreferenceHelper. onResume sets the title and registers the receiver again, and onDestroy
 * unregisters it. The two static fields hold a notification count and a flag that every instance
 * shares.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.models.MenuItem;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.activities.LoginActivity;
import com.bratador.trakomtransport.views.adapters.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements MenuAdapter.OnItemClickListener {
    private View view;
    private FragmentInteractionListener fragmentInteractionListener;
    private RecyclerView mMenu_Recyclerview;
    private RecyclerView.LayoutManager mLayoutManager;
    private MenuAdapter mMenuAdapter;
    private BroadcastReceiver mReceiver;
    /**
     * When true, the next updateHotCount call sets the count to zero and clears this flag,
     * ignoring the value it was passed.
     */
    public static boolean sIsFromHistoryFragment;
    public static int sNotificationCount;

    PreferenceHelper preferenceHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the logout action never appears.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.menu_fragment, container, false);

        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mMenu_Recyclerview = (RecyclerView) view.findViewById(R.id.Menu_Recyclerview);
        mMenu_Recyclerview.setHasFixedSize(true);
        mMenu_Recyclerview.setLayoutManager(mLayoutManager);
        // setAdapter calls setAdapter on mMenu_Recyclerview, so it must run after the view is
        // found and its layout manager is set.
        setAdapter();

        preferenceHelper = new PreferenceHelper(getActivity());


        return view;
    }

    private void setAdapter() {

        // Tiles are matched by their display text, so a name here must equal one in
        // getAllItemList, ignoring case, or tapping that tile does nothing.
        mMenuAdapter = new MenuAdapter(getContext(), getAllItemList(), new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item) {
                if (item.getMenuName().equalsIgnoreCase("Trace Bus")) {
                    traceBussBtnOnClick();
                } else if (item.getMenuName().equalsIgnoreCase("Trace All Buses")) {
                    manageRidesBtnOnClick();
                } else if ((item.getMenuName().equalsIgnoreCase("Trip History"))) {
                    tripHistoryBtnOnClick();
                }
            }
        });
        mMenu_Recyclerview.setAdapter(mMenuAdapter);
    }


    /**
     * The grid fills row by row in list order, so "Trace Bus" and "Trace All Buses" form the first
     * row and "Trip History" starts the second.
     */
    private List<MenuItem> getAllItemList() {
        List<MenuItem> allItems = new ArrayList<MenuItem>();
        allItems.add(new MenuItem(R.drawable.ic_trace_bus, "Trace Bus"));
        allItems.add(new MenuItem(R.drawable.ic_manage_rides, "Trace All Buses"));
        allItems.add(new MenuItem(R.drawable.ic_notice_board, "Trip History"));
        return allItems;


    }

    @Override
    public void onResume() {
        super.onResume();
        new PreferenceHelper(getActivity());
        ((BaseActivity) getActivity()).toolbar.setTitle(PreferenceHelper.getInstance().getTransporterCompanyName());
        // Called on every resume; registerNotificationReceiver drops the receiver from the earlier
        // resume before it adds a new one.
        registerNotificationReceiver();
    }

    /**
     * Example: with the flag set, a call with 5 gives a count of 0 and clears the flag, and a
     * second call with 5 gives a count of 5.
     */
    public void updateHotCount(int new_hot_number) {

        if (sIsFromHistoryFragment) {
            sNotificationCount = 0;
            sIsFromHistoryFragment = false;
        } else {
            sNotificationCount = new_hot_number;
        }

        if (sNotificationCount < 0)
            ;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
        // The action view of the menu_history item opens the logout confirmation.
        View notificaitons = menu.findItem(R.id.menu_history).getActionView();
        notificaitons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogout();
            }
        });


    }

    public void showLogout() {
        AlertDialog dialog;

        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.logout))
                .setMessage(getResources().getString(R.string.logout_massege))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Clearing the login flag comes before the LoginActivity start, and
                        // finishing the host keeps the back key from returning to this menu.
                        PreferenceHelper.getInstance().setLoginSuccess(false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);

                        startActivity(intent);
                        getActivity().finish();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();

    }


    private void showNotificationHistory() {
        HistoryFragment history_fragment = new HistoryFragment();

        fragmentInteractionListener.onFragmentMenuInteraction("Notification History", history_fragment);


    }

    private void traceBussBtnOnClick() {
        // Offline, only a toast is shown and no screen opens.
        if (Commonutils.isConnectingToInternet(getActivity())) {
            TraceBusList traceBusList = new TraceBusList();
            Bundle args = new Bundle();
            args.putString("transportIdToTrace", PreferenceHelper.getInstance().getTransporterId());
            traceBusList.setArguments(args);
            // The title is the company name; prefixing "" turns a null name into the text "null"
            // and does not throw.
            fragmentInteractionListener.onFragmentMenuInteraction("" + PreferenceHelper.getInstance().getTransporterCompanyName(), traceBusList);


        } else
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();


    }

    private void manageRidesBtnOnClick() {
        if (Commonutils.isConnectingToInternet(getActivity())) {

            // This handler starts an Intent instead of using the fragment listener, so the
            // transporter id travels as an Intent extra and not as fragment arguments.
            Intent traceBusList = new Intent(getActivity(), TraceAllBusMapFragment.class);
            traceBusList.putExtra("transportIdToTrace", PreferenceHelper.getInstance().getTransporterId());
            startActivity(traceBusList);


        } else
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();


    }

    private void tripHistoryBtnOnClick() {
        if (Commonutils.isConnectingToInternet(getActivity())) {
            TripHistoryFragment traceHistoryFragment = new TripHistoryFragment();
            Bundle args = new Bundle();
            // This uses the same "transportIdToTrace" key as the trace-bus screen.
            args.putString("transportIdToTrace", PreferenceHelper.getInstance().getTransporterId());
            traceHistoryFragment.setArguments(args);
            fragmentInteractionListener.onFragmentMenuInteraction("" + PreferenceHelper.getInstance().getTransporterCompanyName(), traceHistoryFragment);


        } else
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
    }


    /**
     * Called only from onItemClick, for a name that getAllItemList does not build.
     */
    private void routeDetailsBtnOnClick() {
        RoutesDtlsFragment routesDtlsFragment = new RoutesDtlsFragment();
        Bundle args = new Bundle();
        args.putString("routeOperationType", "routeModify");
        routesDtlsFragment.setArguments(args);
        fragmentInteractionListener.onFragmentMenuInteraction("Route details", routesDtlsFragment);
    }

    private void manageDeviceBtnOnClick() {
        ManageDevicesFragment manageDevicesFragment = new ManageDevicesFragment();
        fragmentInteractionListener.onFragmentMenuInteraction("Manage Devices", manageDevicesFragment);

    }

    private void settingBtnOnClick() {
        SettingFragment settingFragment = new SettingFragment();
        fragmentInteractionListener.onFragmentMenuInteraction("Settings", settingFragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentInteractionListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root view must be focusable and focused to get key events; otherwise the back key
        // listener below never fires.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, and it finishes the whole activity instead of
                // popping a back stack entry; every other key returns false and gets the default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    //Register broadcast receiver for notification

    private void registerNotificationReceiver() {
        // The sender must broadcast this exact action string for onReceive to run.
        IntentFilter filter = new IntentFilter("refreshnotificationcount");

        // drop the receiver registered by an earlier resume
        if (mReceiver != null) {
            // Without this, each resume would add another registration, and one broadcast would
            // run onReceive once for each.
            getActivity().unregisterReceiver(mReceiver);
        }

        //REGISTERING MY BROADCAST RECEIVER
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The broadcast can arrive after the fragment is detached, when getActivity
                // returns null.
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }

                // The current static count is passed back in, so the count stays the same unless
                // the history flag is set, in which case it becomes 0.
                updateHotCount(sNotificationCount);

            }
        };
        getActivity().registerReceiver(mReceiver, filter);

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // The receiver is set to null after it is unregistered, so a later unregister is skipped.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }


    @Override
    public void onItemClick(MenuItem item) {
        if (item.getMenuName().equalsIgnoreCase("Trace Bus")) {
            traceBussBtnOnClick();
        } else if (item.getMenuName().equalsIgnoreCase("Trace All Buses")) {
            manageRidesBtnOnClick();
        } else if ((item.getMenuName().equalsIgnoreCase("Trip History"))) {
            tripHistoryBtnOnClick();
        } else if (item.getMenuName().equalsIgnoreCase("Route Details")) {
            routeDetailsBtnOnClick();
        } else if ((item.getMenuName().equalsIgnoreCase("Manage Devices"))) {
            manageDeviceBtnOnClick();
        } else if (item.getMenuName().equalsIgnoreCase("Settings")) {
            settingBtnOnClick();
        }
    }
}
