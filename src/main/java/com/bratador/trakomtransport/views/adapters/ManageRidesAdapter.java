/*
 * Binds a list of RidesPojo to rows that show the route name, source, destination and a direction
 * label, plus a Start or End button chosen by the ride's running flag. Tapping either button opens
 * a confirmation dialog. Proceed sends the route id, a "1"/"0" direction flag and a "START" or
 * "END" toggle through RidesPresenter. The adapter is the presenter's RidesDataListener, so the
 * presenter's callbacks hide the progress dialog stored in a shared field. On a successful toggle
 * they open ConfirmRidesStatusActivity with the ride id and toggle type.
 */
package com.bratador.trakomtransport.views.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.RidesDataListener;
import com.bratador.trakomtransport.models.RidesPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.RidesPresenter;
import com.bratador.trakomtransport.views.activities.ConfirmRidesStatusActivity;

import java.util.List;

public class ManageRidesAdapter extends ArrayAdapter<RidesPojo> implements RidesDataListener{

    private Context context;
    private List<RidesPojo> lstRidesPojo;
    /**
     * holder and view are instance fields overwritten on every getView call, so they only refer to
     * the row bound most recently. Click listeners capture the position rather than these fields.
     */
    private ViewHolder holder;
    private View view;
    private Boolean isRunning = false;
    private RidesPresenter ridesPresenter;
    /**
     * Holds the dialog of the most recent request. Each presenter callback hides whatever dialog
     * is stored here when it arrives.
     */
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public ManageRidesAdapter(Context context, List<RidesPojo> lstRidesPojo){
        super(context, android.R.layout.simple_list_item_1, lstRidesPojo);
        this.context = context;
        this.lstRidesPojo = lstRidesPojo;
        // The presenter is built with this adapter as its listener, so results of requests sent by
        // the buttons come back to the callback methods below.
        ridesPresenter = new RidesPresenter(this);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. A recycled view already carries
        // its ViewHolder in its tag, which is read back below in both branches.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.manage_rides_adapter, null);
            holder = new ViewHolder();

            holder.routeNameTv = (TextView)view.findViewById(R.id.routeNameTv);
            holder.routeDirectionTv = (TextView)view.findViewById(R.id.routeDirectionTv);
            holder.sourceTv = (TextView)view.findViewById(R.id.sourceTv);
            holder.destinationTv = (TextView)view.findViewById(R.id.destinationTv);
            holder.startRidesTv = (TextView)view.findViewById(R.id.startRidesTv);
            holder.endRidesTv = (TextView)view.findViewById(R.id.endRidesTv);

            view.setTag(holder);
        } else {
            view = convertView;
        }
        holder = (ViewHolder)view.getTag();

        // Fields that are null strings are not set; a recycled row is cleared first.
        holder.routeNameTv.setText("");
        holder.sourceTv.setText("");
        holder.destinationTv.setText("");
        holder.routeDirectionTv.setText("");
        holder.routeDirectionTv.setBackgroundDrawable(null);
        if(!Commonutils.isNullString(lstRidesPojo.get(position).getRouteName())){
            holder.routeNameTv.setText(lstRidesPojo.get(position).getRouteName());
        }
        if(!Commonutils.isNullString(lstRidesPojo.get(position).getSourceAddress())){
            holder.sourceTv.setText(lstRidesPojo.get(position).getSourceAddress());
        }
        if(!Commonutils.isNullString(lstRidesPojo.get(position).getDestinationAddress())){
            holder.destinationTv.setText(lstRidesPojo.get(position).getDestinationAddress());
        }

        // A direction of "true" in any letter case shows UPWARD on the app-colour label. Any other
        // non-empty value, e.g. "false" or "up", shows DOWNWARD on the red label. An empty
        // direction leaves the label blank with no background, as cleared above.
        if (!Commonutils.isNullString(lstRidesPojo.get(position).getDirection())) {
            if (lstRidesPojo.get(position).getDirection().equalsIgnoreCase("true")) {
                holder.routeDirectionTv.setText("UPWARD");
                holder.routeDirectionTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lable_rect_app_color));
            } else {
                holder.routeDirectionTv.setText("DOWNWARD");
                holder.routeDirectionTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lable_rect_red));
            }
        }

        // Only one of the two buttons is visible: a running ride offers End, a stopped one offers
        // Start. Both states set both visibilities because a recycled row may carry the opposite
        // state.
        if (!lstRidesPojo.get(position).isRunning()) {
            holder.startRidesTv.setVisibility(View.VISIBLE);
            holder.endRidesTv.setVisibility(View.GONE);
        }

        if(lstRidesPojo.get(position).isRunning()){
            holder.startRidesTv.setVisibility(View.GONE);
            holder.endRidesTv.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so the buttons of a recycled row act on the
        // position it now shows rather than the one it was first built for.
        final int pos = position;

        holder.startRidesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRidesTvOnClick(pos);
            }
        });

        holder.endRidesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endRidesTvOnClick(pos);
            }
        });

        return view;
    }

    /**
     * Both fetch callbacks only hide the progress dialog; the fetched list is not applied to this
     * adapter.
     */
    @Override
    public void ridesDtlsFetchSuccess(List<RidesPojo> ridesPojo) {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void ridesDtlsFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onStartRidesSuccess(boolean isSuccess, String rideId, String toggleType) {
        Commonutils.progressdialog_hide(progressDialog);
        if(isSuccess) {
            Intent intent = new Intent(context, ConfirmRidesStatusActivity.class);
            intent.putExtra("rideId", rideId);
            intent.putExtra("toggleType", toggleType);
            context.startActivity(intent);
        }else{
            Toast.makeText(context, "Start Ride failed!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartRidesFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    private class ViewHolder{
        private TextView routeNameTv;
        private TextView routeDirectionTv;
        private TextView sourceTv;
        private TextView destinationTv;
        private TextView startRidesTv;
        private TextView endRidesTv;
    }

    /**
     * Direction "true" ignoring case maps to "1"; anything else, including null, maps to "0",
     * since the constant is the receiver of equalsIgnoreCase. Route id and flag are captured as
     * finals for the Proceed handler.
     */
    private void startRidesTvOnClick(int pos){

        String direction = lstRidesPojo.get(pos).getDirection();
        final String routeId = lstRidesPojo.get(pos).getRouteId();
        String Direction;

        if("true".equalsIgnoreCase(direction)){
            Direction = "1";
        }else{
            Direction = "0";
        }

        View directionView = LayoutInflater.from(context).inflate(R.layout.rides_direction_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(directionView);
        // Being cancelable, back or an outside tap closes the dialog without sending anything, the
        // same as Cancel.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle("This will start the ride for route");

        final String directionFlag = Direction;
        alertDialogBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startRideOnClick(routeId, directionFlag, "START");
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Both the start and end dialogs call this; the toggleType argument is the only difference
     * between the two requests. The dialog is stored before the request goes out so that the
     * callbacks can hide it.
     */
    private void startRideOnClick(String routeId, String direction, String toggleType){
        progressDialog = Commonutils.getProgressDialog(context, "Sending request to server..");
        ridesPresenter.sendStartRidesRequest(routeId, direction, toggleType);
    }

    /**
     * Mirrors startRidesTvOnClick with the same direction mapping, but Proceed sends "END". This
     * dialog is kept in the alertDialog field rather than a local.
     */
    private void endRidesTvOnClick(int position){
        String direction = lstRidesPojo.get(position).getDirection();
        final String routeId = lstRidesPojo.get(position).getRouteId();
        String Direction;

        if("true".equalsIgnoreCase(direction)){
            Direction = "1";
        }else{
            Direction = "0";
        }

        View directionView = LayoutInflater.from(context).inflate(R.layout.rides_direction_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(directionView);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle("Select Direction Rides");

        final String directionFlag = Direction;
        alertDialogBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startRideOnClick(routeId, directionFlag, "END");
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
