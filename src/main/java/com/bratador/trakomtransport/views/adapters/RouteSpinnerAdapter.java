/*
 * Lists routes in a spinner, showing only routes that have no device assigned in the chosen
 * direction. getView builds a fresh TextView for every row and fills it through setDataToTextView
 * only when the device flag picked by routeType is false; every other row is left blank and
 * collapsed. getDropDownView reuses getView, so the closed spinner and its drop-down hide the same
 * rows. getFirstShownPosition calls getView to find a visible row to select first.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.List;

/**
 * Adapter to show Route names (based on route type)
 */
public class RouteSpinnerAdapter extends ArrayAdapter<RouteDtlsPojo> {

    private Context context;
    private List<RouteDtlsPojo> lstRouteDtlsPojo;
    /**
     * Compared case-insensitively with "upward" and "downward"; any other value leaves every row
     * blank and collapsed.
     */
    private final String routeType;

    public RouteSpinnerAdapter(Context context, List<RouteDtlsPojo> objects, String routeType) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.context = context;
        this.lstRouteDtlsPojo = objects;
        this.routeType = routeType;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView routeTv = new TextView(context);
        if (routeType.equalsIgnoreCase("upward")) {
            if (!lstRouteDtlsPojo.get(position).isUpwardDeviceAssigned()) {
                routeTv = setDataToTextView(routeTv, position);
            }
        } else if (routeType.equalsIgnoreCase("downward")) {
            if (!lstRouteDtlsPojo.get(position).isDownwardDeviceAssigned()) {
                routeTv = setDataToTextView(routeTv, position);
            }
        }
        // collapse rows that have nothing to show
        if (Commonutils.isNullString(routeTv.getText().toString())) {
            // A height of one pixel together with GONE keeps a hidden route from taking space in
            // the drop-down.
            routeTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            routeTv.setVisibility(View.GONE);
        }
        return routeTv;
    }

    /**
     * The first row that the spinner shows, so that it doesn't open on a hidden route.
     */
    public int getFirstShownPosition() {
        // Example: if routes 0 and 1 already have an upward device and route 2 does not, rows 0
        // and 1 come back GONE and 2 is returned. An empty list, or a list with no visible row,
        // gives 0.
        for (int i = 0; i < getCount(); i++) {
            if (getView(i, null, null).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return 0;
    }

    private TextView setDataToTextView(TextView routeTv, int position) {
        // Padding is in pixels and text size in scaled pixels; the same TextView is filled and
        // returned.
        routeTv.setPadding(14, 14, 14, 14);
        routeTv.setTextSize(17);
        routeTv.setTextColor(context.getResources().getColor(android.R.color.black));
        routeTv.setText(lstRouteDtlsPojo.get(position).getRoute_name());
        return routeTv;
    }

}
