/*
 * Lists notification history entries, each row showing the type, message and time. BOARD and
 * UNBOARD types get an "Attendance - " prefix. Rows are reused through a ViewHolder kept in the
 * view tag. The details view is hidden on every row, and the row layout's click handler is empty.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.models.NotificationHistory;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<NotificationHistory> {

    private Context context;
    private ViewHolder holder;
    private View view;
    private List<NotificationHistory> lstNotificationHistoryPojo;
    /**
     * Kept from the constructor; getView does not use it.
     */
    private FragmentManager fragmentManager;
    /**
     * A public static flag shared by all instances; this class only sets it to false when it is
     * first initialized.
     */
    public static boolean sIsFromHistoryAdapter = false;


    public HistoryAdapter(Context context, List<NotificationHistory> dataSet,
                          FragmentManager fragmentManager) {
        super(context, android.R.layout.simple_list_item_1, dataSet);
        this.context = context;
        lstNotificationHistoryPojo = dataSet;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // A row is inflated and its views cached only when there is no recycled view; otherwise
        // the existing holder is read back from the tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.admin_history_layout, null);
            holder = new ViewHolder();
            holder.detailsTv = view.findViewById(R.id.detailsTv);
            holder.notificationTypeTv = view.findViewById(R.id.notificationTypeTv);
            holder.dateTv = view.findViewById(R.id.dateTv);
            holder.notificationContentTv = view.findViewById(R.id.notificationContentTv);
            holder.mNotification_LLayout = view.findViewById(R.id.Notification_LLayout);
            view.setTag(holder);

        } else {
            view = convertView;
        }

        holder = (ViewHolder) view.getTag();

        // A recycled row is cleared first.
        holder.notificationTypeTv.setText("");
        holder.notificationContentTv.setText("");
        if (!Commonutils.isNullString(lstNotificationHistoryPojo.get(pos).getNotificationType())) {
            // The match ignores case, and the original text is kept in the label, so "board" is
            // shown as "Attendance - board". Any other non-null type is shown as it is.
            if (lstNotificationHistoryPojo.get(pos).getNotificationType()
                    .equalsIgnoreCase("BOARD") ||
                    lstNotificationHistoryPojo.get(pos).getNotificationType()
                            .equalsIgnoreCase("UNBOARD")) {

                holder.notificationTypeTv.setText("Attendance - " +
                        lstNotificationHistoryPojo.get(pos).getNotificationType());

            } else {
                holder.notificationTypeTv.setText(lstNotificationHistoryPojo.get(pos).getNotificationType());
            }
        }

        // The message is set only when it passes isNullString; otherwise the earlier clear leaves
        // it blank.
        if (!Commonutils.isNullString(lstNotificationHistoryPojo.get(pos).getNotificationMessage())) {
            holder.notificationContentTv.setText(lstNotificationHistoryPojo.get(pos).getNotificationMessage());
        }


        // The time is set without a check or any formatting, and it overwrites whatever a recycled
        // row showed.
        holder.dateTv.setText(lstNotificationHistoryPojo.get(pos).getNotificationTime());
        holder.detailsTv.setVisibility(View.GONE);
        // Setting a listener makes the layout clickable, but its handler does nothing.
        holder.mNotification_LLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView detailsTv, notificationTypeTv, dateTv, notificationContentTv;
        private LinearLayout mNotification_LLayout;
    }


}
