/*
 * Shows the extra trips as list rows, each with a direction label, a route name looked up by id in
 * a separate route-details list, and a remove icon. The constructor sorts the trip list in place
 * by descending sequence before any row is drawn. getView reuses recycled rows through a
 * ViewHolder stored as the view tag. Tapping remove deletes that trip from the same list and hands
 * the shortened list to the update listener.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.AdditionalTripsUpdateListener;
import com.bratador.trakomtransport.models.ExtraRoutesPojo;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdditionalTripAdapter extends ArrayAdapter<ExtraRoutesPojo> {

    private static final String TAG = "AdditionalTripAdapter";
    private Context context;
    /**
     * The view and holder fields are overwritten on every getView call, so they only ever hold the
     * row most recently bound.
     */
    private View view;
    private ViewHolder holder;
    /**
     * Used only as a lookup table from route id to route name; if it is null or empty, every row's
     * route text stays blank.
     */
    private List<RouteDtlsPojo> lstRouteDtlsPojo;
    private List<ExtraRoutesPojo> lstExtraRoutesPojo;
    private AdditionalTripsUpdateListener additionalTripsUpdateListener;

    public AdditionalTripAdapter(Context context, List<ExtraRoutesPojo> lstExtraRoutesPojo,
                                 List<RouteDtlsPojo> lstRouteDtlsPojo,
                                 AdditionalTripsUpdateListener additionalTripsUpdateListener) {
        super(context, android.R.layout.simple_list_item_1, lstExtraRoutesPojo);
        this.context = context;
        // sortData reorders the caller's list object itself, so the caller sees the new order too;
        // this same list is the one removeImgViewOnClick later shrinks.
        this.lstExtraRoutesPojo = sortData(lstExtraRoutesPojo);
        this.lstRouteDtlsPojo = lstRouteDtlsPojo;
        this.additionalTripsUpdateListener = additionalTripsUpdateListener;

    }

    private List<ExtraRoutesPojo> sortData(List<ExtraRoutesPojo> lstExtraRoutesPojo) {

        // Highest sequence first
        Collections.sort(lstExtraRoutesPojo, new Comparator<ExtraRoutesPojo>() {
            @Override
            public int compare(ExtraRoutesPojo extraRoutesPojo1, ExtraRoutesPojo extraRoutesPojo2) {
                // Returns 1 when the first sequence is smaller, which pushes larger sequences to
                // the front. For example, sequences 2, 5, 3 end up as 5, 3, 2. Equal sequences
                // compare as 0, and Collections.sort is stable, so they keep their input order.
                return extraRoutesPojo1.getSequence() < extraRoutesPojo2.getSequence() ? 1
                        : extraRoutesPojo1.getSequence() > extraRoutesPojo2.getSequence() ? -1 : 0;
            }
        });
        return lstExtraRoutesPojo;

    }

    @NonNull
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse; its child views are
        // looked up once and cached in the holder.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.add_additional_trip_adapter, null);
            holder = new ViewHolder();
            holder.directionNameTv = view.findViewById(R.id.directionNameTv);
            holder.routeTv = view.findViewById(R.id.routeTv);
            holder.removeImgView = view.findViewById(R.id.removeImgView);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Reading the tag here gives the right holder in both branches, whether the row was just
        // built or recycled.
        holder = (ViewHolder) view.getTag();

        // Only the value 1 selects the first LIST_DIRECTION entry; any other value selects the
        // second.
        if (lstExtraRoutesPojo.get(pos).isUpward() == 1) {
            holder.directionNameTv.setText(Const.LIST_DIRECTION.get(0));
        } else {
            holder.directionNameTv.setText(Const.LIST_DIRECTION.get(1));
        }

        // Cleared first so that a recycled row never keeps the previous trip's route name when
        // this trip has no id or no match.
        holder.routeTv.setText("");
        if (!Commonutils.isNullString(lstExtraRoutesPojo.get(pos).getRouteId())) {
            if (!Commonutils.isNull(lstRouteDtlsPojo)) {
                if (!lstRouteDtlsPojo.isEmpty()) {
                    for (RouteDtlsPojo routeDtlsPojo : lstRouteDtlsPojo) {
                        // The first route with an equal route_id wins. Each getRoute_id() must be
                        // non-null here. With no match, routeTv stays empty.
                        if (routeDtlsPojo.getRoute_id().equals(lstExtraRoutesPojo.get(pos).getRouteId())) {
                            holder.routeTv.setText(routeDtlsPojo.getRoute_name());
                            break;
                        }
                    }
                }
            }
        }


        // The listener is replaced on every bind, so the captured pos always belongs to the trip
        // this row currently shows.
        holder.removeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImgViewOnClick(pos);
            }
        });

        return view;
    }

    private void removeImgViewOnClick(int pos) {
        // Removes by index, so every later trip shifts down by one.
        lstExtraRoutesPojo.remove(pos);
        additionalTripsUpdateListener.onAdditionalTripsUpdated(lstExtraRoutesPojo);
    }

    private class ViewHolder {
        private TextView directionNameTv, routeTv;
        private ImageView removeImgView;
    }
}
