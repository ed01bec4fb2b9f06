/*
 * Shows three buttons that each open a device screen through the host activity. onCreateView
 * inflates the layout, keeps the container's context, looks up the buttons and then attaches their
 * click listeners. Each click builds a new fragment, stores a "deviceOperationType" string in its
 * arguments and passes it with a toolbar title to the FragmentInteractionListener captured in
 * onAttach. Show and release both open DevicesFragment and differ only in that argument, while add
 * opens AddModDeviceFragment with "deviceAddNew".
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.views.activities.BaseActivity;

public class ManageDevicesFragment extends Fragment {

    private View view;
    private FragmentInteractionListener fragmentInteractionListener;
    private Context context;
    private Button addAllocateBtn,showBtn,releaseBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.manage_devices_fragment, container, false);
        initComponents(container);
        // generateId must run before registerEvents, which calls setOnClickListener on the buttons
        // it assigns.
        generateId();
        registerEvents();
        return view;
    }

    @Override
    public void onResume() {
        // The title is set again on every resume, so it comes back after the user returns from a
        // screen that changed it; the cast requires the host to be a BaseActivity.
        super.onResume();
        ((BaseActivity) getActivity()).toolbar.setTitle("Manage Devices");
    }

    private void initComponents(ViewGroup container)
    {
        context = container.getContext();
    }

    private void generateId() {
        addAllocateBtn = (Button)view.findViewById(R.id. allocateBtn);
        showBtn = (Button)view.findViewById(R.id.showBtn);
        releaseBtn = (Button)view.findViewById(R.id.releaseBtn);
    }

    private  void registerEvents(){
        addAllocateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAllocateDeviceBtnOnClick();
            }
        });

        showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceBtnOnClick();
            }
        });

        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDeviceBtnOnClick();
            }
        });
    }

    private void showDeviceBtnOnClick()
    {
        DevicesFragment devicesFragment = new DevicesFragment();
        Bundle args = new Bundle();
        // DevicesFragment reads this key to choose its mode; the release handler below sends
        // "deviceRelease" to the same class.
        args.putString("deviceOperationType","deviceModify");
        devicesFragment.setArguments(args);
        // The listener was captured in onAttach, so this needs the fragment to be attached to a
        // host implementing FragmentInteractionListener.
        fragmentInteractionListener.onFragmentMenuInteraction("Devices details",devicesFragment);
    }

    private void  releaseDeviceBtnOnClick()
    {
        DevicesFragment devicesFragment = new DevicesFragment();
        Bundle args = new Bundle();
        args.putString("deviceOperationType","deviceRelease");
        devicesFragment. setArguments(args);
        fragmentInteractionListener.onFragmentMenuInteraction("Devices details",devicesFragment);
    }

    private void addAllocateDeviceBtnOnClick()
    {

        AddModDeviceFragment addModDeviceFragment = new AddModDeviceFragment();
        Bundle args = new Bundle();
        args.putString("deviceOperationType", "deviceAddNew");
        addModDeviceFragment.setArguments(args);
        fragmentInteractionListener.onFragmentMenuInteraction("Add Allocate Device", addModDeviceFragment);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, the cast throws, the exception is only
            // printed and the listener field stays null.
            fragmentInteractionListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
