/*
 * Lists rides in a spinner by route name, always keeping the first entry and showing the other
 * rides only while they are running. getView builds a new TextView on every call without reusing
 * convertView. Row 0 is always filled; a later row is filled by setDataToTextView only when its
 * ride is running and its direction text contains "True" or "False", and any other row is
 * collapsed. getDropDownView delegates to getView, so the drop-down hides the same rows.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratador.trakomtransport.models.RidesPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.List;

/**
 * Custom adapter to display Route details
 */
public class TraceBusDataAdapter extends ArrayAdapter<RidesPojo> {
    private Context context;
    private List<RidesPojo> lstRidesPojo;
    private final String routeType;

    public TraceBusDataAdapter(Context context, List<RidesPojo> lstRidesPojo, String routeType) {
        super(context, android.R.layout.simple_list_item_1, lstRidesPojo);
        this.context = context;
        this.lstRidesPojo = lstRidesPojo;
        this.routeType = routeType;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView routeTv = new TextView(context);
        // Row 0 skips the running and direction checks and is never collapsed.
        if (position == 0) {
            routeTv = setDataToTextView(routeTv, position);
        }else {
            String dir=lstRidesPojo.get(position).getDirection();
            Log.e("TraceBusData",dir);
            // Example: a running ride with direction "True" shows its route name; a stopped ride,
            // or one whose direction contains neither word, stays blank and is collapsed below.
            if (lstRidesPojo.get(position).isRunning()) {
                if (lstRidesPojo.get(position).getDirection().contains("True")) {
                    routeTv = setDataToTextView(routeTv, position);
                }
                if (lstRidesPojo.get(position).getDirection().contains("False")) {
                    routeTv = setDataToTextView(routeTv, position);
                }
            }
            // collapse rows that have nothing to show
            if (Commonutils.isNullString(routeTv.getText().toString())) {
                routeTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                routeTv.setVisibility(View.GONE);
            }
        }

        return routeTv;
    }

    private TextView setDataToTextView(TextView routeTv, int position) {
        // Padding is in pixels and text size in scaled pixels; the same TextView is filled and
        // returned.
        routeTv.setPadding(14, 14, 14, 14);
        routeTv.setTextSize(17);
        routeTv.setTextColor(context.getResources().getColor(android.R.color.black));
        routeTv.setText(lstRidesPojo.get(position).getRouteName());
        return routeTv;
    }

}
