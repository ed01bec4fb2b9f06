/*
 * Binds stop details to list rows: stop name, address and a Reached or Unreached label. getView
 * inflates stops_layout_adapter only when no recycled row is given, caches the three TextViews in
 * a ViewHolder kept as the row's tag, then fills them from the StopsDtlsPojo at that position. The
 * view and holder fields are replaced on every call and hold only the row bound last.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.models.StopsDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.List;

/**
 * Adapter to display Stop details and their reached status
 */
public class StopsAdapter extends ArrayAdapter<StopsDtlsPojo> {
    private View view;
    private ViewHolder holder;
    private Context context;
    private List<StopsDtlsPojo> lstStopsDtlsPojo;

    public StopsAdapter(Context context, List<StopsDtlsPojo> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.context = context;
        this.lstStopsDtlsPojo = objects;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.stops_layout_adapter, null);
            holder = new ViewHolder();
            holder.stopNameTv = (TextView) view.findViewById(R.id.stopNameTv);
            holder.stopStatusTv = (TextView) view.findViewById(R.id.stopStatusTv);
            holder.stopAddressTv = (TextView) view.findViewById(R.id.stopAddressTv);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Works for fresh and recycled rows alike, since a fresh row was tagged just above.
        holder = (ViewHolder) view.getTag();
        // A recycled row is cleared first, so a null name or address shows nothing.
        holder.stopNameTv.setText("");
        holder.stopAddressTv.setText("");
        if (!Commonutils.isNull(lstStopsDtlsPojo.get(position).getStoppage_name())) {
            holder.stopNameTv.setText(lstStopsDtlsPojo.get(position).getStoppage_name());
        }
        if (!Commonutils.isNull(lstStopsDtlsPojo.get(position).getStoppage_address())) {
            holder.stopAddressTv.setText(lstStopsDtlsPojo.get(position).getStoppage_address());
        }

        // Only an isMessageSent value equal to "1", ignoring case, counts as reached; "0", "" or
        // any other text shows Unreached. The value must not be null, because equalsIgnoreCase is
        // called on it.
        if (lstStopsDtlsPojo.get(position).getIsMessageSent().equalsIgnoreCase("1")) {
            holder.stopStatusTv.setText("Reached");
            holder.stopStatusTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lable_rect_app_color));
        } else {
            holder.stopStatusTv.setText("Unreached");
            holder.stopStatusTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lable_rect_red));
        }
        return view;
    }

    /**
     * Caches the row's TextViews so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private TextView stopNameTv;
        private TextView stopAddressTv;
        private TextView stopStatusTv;
    }
}
