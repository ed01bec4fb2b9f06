/*
 * Binds RouteDtlsPojo items to rows with route name, source and destination, plus action buttons
 * whose visibility depends on the opType string. "routeModify" shows only View Map and
 * "routeDelete" shows only Delete. A tap stores a progress dialog and sends the row's route id to
 * RoutesPresenter. The adapter is the presenter's RoutesDataListener, so each callback hides that
 * dialog. A fetched path or a successful delete is passed on to the RouteOperationListener
 * supplied by the caller.
 */
package com.bratador.trakomtransport.views.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.RouteOperationListener;
import com.bratador.trakomtransport.interfaces.RoutesDataListener;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.CustomLog;
import com.bratador.trakomtransport.presenters.RoutesPresenter;

import java.util.List;

public class RouteDtlsAdapter extends ArrayAdapter<RouteDtlsPojo> implements RoutesDataListener{

    private static final String TAG = "RouteDtlsAdapter" ;
    private Context context;
    private List<RouteDtlsPojo> lstRouteDtlsPojo;
    private ViewHolder holder;
    private View view;
    Boolean isRunning = false;
    private RouteOperationListener routeOperationListener;
    private ProgressDialog progressDialog;
    /**
     * Compared ignoring case in getView. It must be non-null, because equalsIgnoreCase is called
     * on it.
     */
    private String opType;
    private RoutesPresenter routesPresenter;

    public RouteDtlsAdapter(Context context, List<RouteDtlsPojo> lstRouteDtlsPojo, String opType, RouteOperationListener routeOperationListener){
        super(context, android.R.layout.simple_list_item_1, lstRouteDtlsPojo);
        this.context = context;
        this.lstRouteDtlsPojo = lstRouteDtlsPojo;
        this.routeOperationListener = routeOperationListener;
        this.opType = opType;
        // The presenter reports back to this adapter, so the delete and path requests below
        // complete in the callback methods further down.
        routesPresenter = new RoutesPresenter(this);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled view is offered. The holder is then read back from the tag
        // in both branches.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.route_details_adapter, null);
            holder = new ViewHolder();

            holder.routeNameTv = (TextView)view.findViewById(R.id.routeNameTv);
            holder.sourceTv = (TextView)view.findViewById(R.id.sourceTv);
            holder.destinationTv = (TextView)view.findViewById(R.id.destinationTv);
            holder.viewMapTv = (TextView)view.findViewById(R.id.viewMapTv);
            holder.deleteRouteTv = (TextView)view.findViewById(R.id.deleteRouteTv);
            holder.modifyRouteTv = (TextView)view.findViewById(R.id.modifyRouteTv);

            view.setTag(holder);
        } else {
            view = convertView;
        }
        holder = (ViewHolder)view.getTag();

        // A recycled row is cleared first.
        holder.routeNameTv.setText("");
        holder.sourceTv.setText("");
        holder.destinationTv.setText("");
        if(!Commonutils.isNullString(lstRouteDtlsPojo.get(position).getRoute_name())){
            holder.routeNameTv.setText(lstRouteDtlsPojo.get(position).getRoute_name());
        }
        if(!Commonutils.isNullString(lstRouteDtlsPojo.get(position).getSource())){
            holder.sourceTv.setText(lstRouteDtlsPojo.get(position).getSource());
        }
        if(!Commonutils.isNullString(lstRouteDtlsPojo.get(position).getDestination())){
            holder.destinationTv.setText(lstRouteDtlsPojo.get(position).getDestination());
        }

        // Captured so the three click listeners, replaced on every bind, act on the row's current
        // position.
        final int pos = position;

        holder.viewMapTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewMapTvOnClick(pos);
            }
        });

        holder.modifyRouteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyRouteTvOnClick(pos);
            }
        });

        holder.deleteRouteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteRouteTvOnClick(pos);
            }
        });

        // With any opType other than the two checked values, the buttons keep the visibility the
        // layout gives them.
        if(opType.equalsIgnoreCase("routeModify")) {
            holder.viewMapTv.setVisibility(View.VISIBLE);
            holder.modifyRouteTv.setVisibility(View.GONE);
            holder.deleteRouteTv.setVisibility(View.GONE);
        }

        if(opType.equalsIgnoreCase("routeDelete")) {
            holder.viewMapTv.setVisibility(View.GONE);
            holder.modifyRouteTv.setVisibility(View.GONE);
            holder.deleteRouteTv.setVisibility(View.VISIBLE);
        }


        return view;
    }

    private void modifyRouteTvOnClick(int pos) {

    }

    private void deleteRouteTvOnClick(int pos) {
        // Delete is sent straight away with no confirmation dialog. The outcome arrives in
        // onRouteDeleteSuccess or onRouteDeleteFailed.
        progressDialog = Commonutils.getProgressDialog(context, "Sending request to server...");
        routesPresenter.deleteRoute(lstRouteDtlsPojo.get(pos).getRoute_id());
    }

    private void viewMapTvOnClick(int pos) {
        // The position travels with the request so the success callback can report which route the
        // path belongs to.
        progressDialog = Commonutils.getProgressDialog(context, "Fetching route path...");
        routesPresenter.fetchRoutePath(lstRouteDtlsPojo.get(pos).getRoute_id(), pos);
    }

    @Override
    public void onRoutePathFetchSuccess(String routeDetailsCombinedPojoStr, int pos){
        Commonutils.progressdialog_hide(progressDialog);
        CustomLog.e(TAG, "Position --> " + pos);
        routeOperationListener.onRoutePathFetched(routeDetailsCombinedPojoStr, lstRouteDtlsPojo, pos);
    }

    @Override
    public void onRoutePathFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRouteDeleteSuccess(boolean isSuccess, String msg) {
        Commonutils.progressdialog_hide(progressDialog);
        Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
        if(isSuccess){
            routeOperationListener.onRouteDeleted();
        }
    }

    @Override
    public void onRouteDeleteFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    /**
     * The fetch callbacks only hide the dialog; this adapter never updates its list from them.
     */
    @Override
    public void onRoutesDataFetchSuccess(List<RouteDtlsPojo> lstRouteDtlsPojo) {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRoutesDataFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    private class ViewHolder{
        private TextView routeNameTv;
        private TextView sourceTv;
        private TextView destinationTv;
        private TextView viewMapTv;
        private TextView deleteRouteTv;
        private TextView modifyRouteTv;
    }
}
