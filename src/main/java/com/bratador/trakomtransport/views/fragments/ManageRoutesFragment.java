/*
 * Shows three buttons that lead to route screens through the host activity. onCreateView inflates
 * the layout, keeps the context, looks up the buttons and attaches their listeners. The modify and
 * delete handlers both open RoutesDtlsFragment with a "routeOperationType" argument and differ
 * only in that value and in the title. The add handler builds no fragment and sends only a title
 * with null. All three go through the FragmentInteractionListener captured in onAttach.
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

public class ManageRoutesFragment extends Fragment {

    private View view;
    private Context context;
    private FragmentInteractionListener fragmentInteractionListener;
    private Button addRouteBtn, modifyRouteBtn, deleteRouteBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.manage_routes_fragment, container, false);
        initComponents(container);
        generateId();
        registerEvents();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).toolbar.setTitle("Manage routes");
    }

    /**
     * The buttons must already be assigned by generateId, or these calls dereference null.
     */
    private void registerEvents() {
        addRouteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRouteBtnOnClick();
            }
        });

        modifyRouteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyRouteBtnOnClick();
            }
        });

        deleteRouteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteRouteBtnOnClick();
            }
        });
    }

    private void modifyRouteBtnOnClick() {
        RoutesDtlsFragment routesDtlsFragment = new RoutesDtlsFragment();
        Bundle args = new Bundle();
        // RoutesDtlsFragment reads this key; "routeDelete" in the delete handler sends it to the
        // same class in the other mode.
        args.putString("routeOperationType", "routeModify");
        routesDtlsFragment.setArguments(args);
        fragmentInteractionListener.onFragmentMenuInteraction("View and Modify routes", routesDtlsFragment);
    }

    private void deleteRouteBtnOnClick() {
        RoutesDtlsFragment routesDtlsFragment = new RoutesDtlsFragment();
        Bundle args = new Bundle();
        args.putString("routeOperationType", "routeDelete");
        routesDtlsFragment.setArguments(args);
        fragmentInteractionListener.onFragmentMenuInteraction("Delete routes", routesDtlsFragment);
    }

    private void addRouteBtnOnClick() {
        // No fragment is built here, so the host is left to decide what to show for the title "Add
        // new route".
        fragmentInteractionListener.onFragmentMenuInteraction("Add new route", null);
    }

    private void generateId() {
        addRouteBtn = (Button) view.findViewById(R.id.addRouteBtn);
        modifyRouteBtn = (Button) view.findViewById(R.id.modifyRouteBtn);
        deleteRouteBtn = (Button) view.findViewById(R.id.deleteRouteBtn);
    }

    private void initComponents(ViewGroup container) {
        context = container.getContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface makes this cast throw; the exception is
            // printed and the listener stays null.
            fragmentInteractionListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
