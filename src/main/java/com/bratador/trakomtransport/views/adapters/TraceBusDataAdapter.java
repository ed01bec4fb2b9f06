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
    private List<RidesPojo> lstRouteDtlsPojo;
    private final String routeType;

    public TraceBusDataAdapter(Context context, List<RidesPojo> lstRouteDtlsPojo, String routeType) {
        super(context, android.R.layout.simple_list_item_1, lstRouteDtlsPojo);
        this.context = context;
        this.lstRouteDtlsPojo = lstRouteDtlsPojo;
        this.routeType = routeType;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView routeTv = new TextView(context);
        // Row 0 always shows its route name regardless of running state or direction, and is never
        // collapsed.
        if (position == 0) {
            routeTv = setDataToTextView(routeTv, position);
        }else {
            String dir=lstRouteDtlsPojo.get(position).getDirection();
            // The direction is logged at error level on every bind; it must be non-null here.
            Log.e("TraceBusData",dir);
            // Other rows show only running rides whose direction contains "True" or "False"
            // (case-sensitive); anything else keeps empty text and collapses below.
            if (lstRouteDtlsPojo.get(position).isRunning()) {
                if (lstRouteDtlsPojo.get(position).getDirection().contains("True")) {
                    routeTv = setDataToTextView(routeTv, position);
                }
                // Both checks set the same name, so a direction holding both words just sets it
                // twice.
                if (lstRouteDtlsPojo.get(position).getDirection().contains("False")) {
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
        routeTv.setPadding(14, 14, 14, 14);
        routeTv.setTextSize(17);
        routeTv.setTextColor(context.getResources().getColor(android.R.color.black));
        routeTv.setText(lstRouteDtlsPojo.get(position).getRouteName());
        return routeTv;
    }

}
