/*
 * Binds bus trip entries to list rows showing driver name, registration number, log time and a bus
 * icon that reflects whether the bus is running. getView inflates tranport_bus_layout only for a
 * row with no recycled view, caches its views in a ViewHolder stored as the row's tag, and fills
 * them from the TransportBusDetailsPojo at that position. Tapping a row's notification layout
 * serializes that entry to JSON and starts TraceBusMapFragment with it.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.models.TransportBusDetailsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.views.fragments.TraceBusMapFragment;

import java.util.List;

public class TraceBusListAdapter extends ArrayAdapter<TransportBusDetailsPojo> {
    private View view;
    private ViewHolder holder;
    private Context context;
    private FragmentManager fragmentManager;
    private List<TransportBusDetailsPojo> lstTransportBusDetailsPojo;
    public static boolean sIsFromHistoryAdapter;
    private FragmentInteractionListener fragmentInteractionListener;

    public TraceBusListAdapter(Context c, List<TransportBusDetailsPojo> objects, FragmentManager fragmentManager) {
        super(c, android.R.layout.simple_list_item_1, objects);
        this.context = c;
        this.lstTransportBusDetailsPojo = objects;
        this.fragmentManager = fragmentManager;
        // The cast throws ClassCastException when the context does not implement
        // FragmentInteractionListener, so the adapter has to be built with such a context.
        fragmentInteractionListener = (FragmentInteractionListener) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tranport_bus_layout, null);
            holder = new ViewHolder();
            holder.driverName = (TextView) view.findViewById(R.id.driverName);
            holder.vehicleNumber = (TextView) view.findViewById(R.id.regisNumber);
            holder.date = (TextView) view.findViewById(R.id.tripDate);
            holder.mNotification_LLayout = (LinearLayout) view.findViewById(R.id.Notification_LLayout);
            holder.busImage = (ImageView) view.findViewById(R.id.busImage);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Fresh and recycled rows both carry a holder in their tag, so this read works in either
        // case.
        holder = (ViewHolder) view.getTag();
        final int pos = position;

        // A recycled row is cleared first, so null or empty driver, registration and time values
        // show nothing.
        holder.driverName.setText("");
        holder.vehicleNumber.setText("");
        holder.date.setText("");
        if (!Commonutils.isNullString(lstTransportBusDetailsPojo.get(position).getDriver_name())) {
            holder.driverName.setText(lstTransportBusDetailsPojo.get(position).getDriver_name());
        }

        if (!Commonutils.isNullString(lstTransportBusDetailsPojo.get(position).getBus_RegisterNo())) {
            holder.vehicleNumber.setText(lstTransportBusDetailsPojo.get(position).getBus_RegisterNo());
        }

        if (!Commonutils.isNullString(lstTransportBusDetailsPojo.get(position).getLogTime())) {
            holder.date.setText(lstTransportBusDetailsPojo.get(position).getLogTime());
        }

        // Both branches set the icon, so a recycled row never keeps the previous bus's image.
        if (lstTransportBusDetailsPojo.get(position).isRunning()) {
            holder.busImage.setImageResource(R.drawable.bus_icon);
        } else {
            holder.busImage.setImageResource(R.drawable.bus_no_status);
        }

        // A new listener is set on each bind, so a recycled row opens the entry at its current
        // position, captured through the final pos, rather than the entry it showed before.
        holder.mNotification_LLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                traceBussBtnOnClick(lstTransportBusDetailsPojo.get(pos));
            }
        });
        return view;
    }

    private void traceBussBtnOnClick(TransportBusDetailsPojo transportBusDetailsPojo) {
            // The whole entry is passed to the started screen as a Gson JSON string under the
            // "myObject" extra, to be read back from that key.
            Intent page = new Intent(context, TraceBusMapFragment.class);
                page.putExtra("myObject", new Gson().toJson(transportBusDetailsPojo));
                context.startActivity(page);
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private TextView driverName;
        private TextView vehicleNumber;
        private TextView date;
        private LinearLayout mNotification_LLayout;
        private ImageView busImage;
    }

}
