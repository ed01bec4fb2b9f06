/*
 * Displays a list of stops that arrives as a JSON string under the argument key "stopDtls".
 * onCreateView inflates the layout, finds the list and empty-state views, and then parses the
 * arguments with Gson into a List<StopsDtlsPojo> and fills the list. Nothing is fetched here: the
 * fragment's arguments are the only source of data.
 */
package com.bratador.trakomtransport.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.models.StopsDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.views.adapters.StopsAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class StopsFragment extends Fragment {

    private View view;
    private Context context;
    private ListView stopsListView;
    private LinearLayout noDataLayout;
    /**
     * Holds the parsed stops; it is set only when the argument string is present and not empty.
     */
    private List<StopsDtlsPojo> lstStopsDtlsPojo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.stops_fragment, container, false);
        initComponents(container);
        generateId();
        processBundle();
        return view;
    }

    private void initComponents(ViewGroup container) {
        context = container.getContext();
    }

    /**
     * If there are no arguments, or the "stopDtls" string is null or empty, populateListView is
     * never called and both views keep the visibility the layout gives them.
     */
    private void processBundle() {
        Bundle bundleData = getArguments();

        if (!Commonutils.isNull(bundleData)) {
            String stopDtlsStr = bundleData.getString("stopDtls");
            if (!Commonutils.isNullString(stopDtlsStr)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // StopsDtlsPojo objects instead of generic maps.
                Type type = new TypeToken<List<StopsDtlsPojo>>() {
                }.getType();
                // For example, the JSON "[]" parses to an empty list, which populateListView shows
                // as noDataLayout.
                lstStopsDtlsPojo = new Gson().fromJson(stopDtlsStr, type);
                populateListView();
            }
        }
    }

    private void populateListView() {

        // A null result and an empty list both show the no-data layout instead of an empty
        // ListView.
        if (!Commonutils.isNull(lstStopsDtlsPojo) && !lstStopsDtlsPojo.isEmpty()) {
            StopsAdapter stopsAdapter = new StopsAdapter(context, lstStopsDtlsPojo);
            stopsListView.setAdapter(stopsAdapter);
            stopsListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            stopsListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void generateId() {
        stopsListView = (ListView) view.findViewById(R.id.stopsListView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
    }
}
