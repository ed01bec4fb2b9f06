/*
 * Lists devices, showing the driver's name and phone number plus the upward and downward route
 * names, each joined by commas. Each row also has one action label whose text, colour and click
 * behaviour depend on opType. "deviceModify" passes the device to the listener. "deviceRelease"
 * asks for confirmation, shows a progress dialog and sends a release request through
 * DevicesPresenter. The presenter reports back through this adapter's DeviceDataListener methods,
 * which close the dialog and, on success, tell the operation listener.
 */
package com.bratador.trakomtransport.views.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.DeviceDataListener;
import com.bratador.trakomtransport.interfaces.DeviceOperationListener;
import com.bratador.trakomtransport.models.DeviceDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.DevicesPresenter;

import java.util.List;

public class DevicesAdapter extends ArrayAdapter<DeviceDtlsPojo> implements DeviceDataListener {

    private Context context;
    /**
     * Overwritten on each getView call along with holder; they only hold the last row bound.
     */
    private View view;
    private ViewHolder holder;
    private List<DeviceDtlsPojo> lstDeviceDtlsPojo;
    private DeviceOperationListener deviceOperationListener;
    /**
     * Compared case-insensitively in getView; a value matching neither mode leaves the action
     * label's text and click handler as the layout or an earlier bind left them.
     */
    private String opType;
    private DevicesPresenter devicesPresenter;
    /**
     * Created in releaseDevice and hidden in the release callbacks. There is only one field, so a
     * second request sent before the first reply replaces the reference.
     */
    private ProgressDialog progressDialog;

    public DevicesAdapter(Context context, List<DeviceDtlsPojo> lstDeviceDtlsPojo,
                          String opType,DeviceOperationListener deviceOperationListener) {
        super(context, android.R.layout.simple_list_item_1, lstDeviceDtlsPojo);
        this.context = context;
        this.lstDeviceDtlsPojo = lstDeviceDtlsPojo;
        this.opType = opType;
        this.deviceOperationListener = deviceOperationListener;
        // The presenter is given this adapter as its listener, so release results come back to
        // onReleaseDeviceSuccess and onReleaseDeviceFailed below.
        devicesPresenter = new DevicesPresenter(this);
    }

    @NonNull
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.devices_adapter, null);
            holder = new ViewHolder();
            holder.driverNameTv = view.findViewById(R.id.driverNameTv);
            holder.driverNoTv = view.findViewById(R.id.driverNoTv);
            holder.upwardRouteTv = view.findViewById(R.id.upwardRouteTv);
            holder.downwardRouteTv = view.findViewById(R.id.downwardRouteTv);
            holder.deviceOperationTv = view.findViewById(R.id.deviceOperationTv);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        holder = (ViewHolder) view.getTag();

        // Driver name and phone are set only when non-null; a recycled row is cleared first.
        holder.driverNameTv.setText("");
        holder.driverNoTv.setText("");
        holder.upwardRouteTv.setText("");
        holder.downwardRouteTv.setText("");
        if (!Commonutils.isNull(lstDeviceDtlsPojo.get(pos).getDriverName())) {
            holder.driverNameTv.setText(lstDeviceDtlsPojo.get(pos).getDriverName());
        }

        if (!Commonutils.isNull(lstDeviceDtlsPojo.get(pos).getPhoneNo())) {
            holder.driverNoTv.setText(lstDeviceDtlsPojo.get(pos).getPhoneNo());
        }

        // Route names are only joined when the list is present and non-empty, which guarantees at
        // least one comma for deleteCharAt to remove.
        if (!Commonutils.isNull(lstDeviceDtlsPojo.get(pos).getUpward())) {
            if (!lstDeviceDtlsPojo.get(pos).getUpward().isEmpty()) {
                String routes = "";
                for (int i = 0; i < lstDeviceDtlsPojo.get(pos).getUpward().size(); i++) {
                    // Each name is followed by a comma, and then the last character, the trailing
                    // comma, is deleted. For example, "R1" and "R2" give "R1,R2," and then
                    // "R1,R2".
                    routes = routes + lstDeviceDtlsPojo.get(pos).getUpward().get(i).getRouteName() + ",";
                }
                routes.trim();
                StringBuilder stringBuilder = new StringBuilder(routes);
                stringBuilder.deleteCharAt(routes.length() - 1);
                routes = stringBuilder.toString();

                holder.upwardRouteTv.setText(routes);
            }
        }


        // Downward routes are joined in the same way as upward routes, including removal of the
        // trailing comma.
        if (!Commonutils.isNull(lstDeviceDtlsPojo.get(pos).getDownward())) {
            if (!lstDeviceDtlsPojo.get(pos).getDownward().isEmpty()) {
                String routes = "";
                for (int i = 0; i < lstDeviceDtlsPojo.get(pos).getDownward().size(); i++) {
                    routes = routes + lstDeviceDtlsPojo.get(pos).getDownward().get(i).getRouteName() + ",";
                }
                routes.trim();
                StringBuilder stringBuilder = new StringBuilder(routes);
                stringBuilder.deleteCharAt(routes.length() - 1);
                routes = stringBuilder.toString();

                holder.downwardRouteTv.setText(routes);
            }
        }

        // The two mode checks are independent; each sets the label, its colour and a click handler
        // bound to this row's position.
        if (opType.equalsIgnoreCase("deviceModify")) {
            holder.deviceOperationTv.setText("MODIFY DEVICE");
            holder.deviceOperationTv.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.deviceOperationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyBtnOnClick(pos);
                }
            });
        }

        if (opType.equalsIgnoreCase("deviceRelease")) {
            holder.deviceOperationTv.setText("RELEASE DEVICE");
            holder.deviceOperationTv.setTextColor(context.getResources().getColor(R.color.red));
            holder.deviceOperationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseBtnOnClick(pos);
                }
            });
        }

        return view;
    }

    private void releaseBtnOnClick(final int pos) {

        // Only the RELEASE button starts the request; CANCEL just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Release Device")
                .setMessage("This will release the device")
                .setPositiveButton("RELEASE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        releaseDevice(pos);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    private void releaseDevice(int pos) {
        progressDialog = Commonutils.getProgressDialog(context, "Sending release request...");
        // The device is identified to the presenter by its driver phone number.
        devicesPresenter.releaseDevice(lstDeviceDtlsPojo.get(pos).getPhoneNo());
    }

    @Override
    public void onReleaseDeviceSuccess(boolean isSuccess) {
        // The dialog is hidden whatever the result; the listener is told only when isSuccess is
        // true.
        Commonutils.progressdialog_hide(progressDialog);
        if (isSuccess) {
            deviceOperationListener.onDeviceReleased();
        }
    }

    @Override
    public void onReleaseDeviceFailed() {
        // A failed release only closes the dialog; nothing is shown to the user and the listener
        // is not called.
        Commonutils.progressdialog_hide(progressDialog);
    }

    private class ViewHolder {
        private TextView driverNameTv, driverNoTv, upwardRouteTv, deviceOperationTv, downwardRouteTv;
    }

    private void modifyBtnOnClick(int pos) {
        // Hands the whole device object for this row to the listener.
        deviceOperationListener.onDeviceModify(lstDeviceDtlsPojo.get(pos));
    }

    /**
     * Device-list fetch callbacks are part of DeviceDataListener; this adapter does nothing with
     * them.
     */
    @Override
    public void onShowDeviceDtlsFetchSuccess(List<DeviceDtlsPojo> deviceDtlsPojo) {
    }

    @Override
    public void onShowDeviceDtlsFetchFailed() {
    }
}
