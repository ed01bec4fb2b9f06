/*
 * Shows one list of routes, classes or students with a checkbox per row. The element type is
 * chosen by the dataType string given at construction: "routeDtls", "classDtls" or "studentDtls".
 * Each row's text is the element's name, and checking or unchecking its box reports that element's
 * id to the NoticeDataAdapterListener as an add or a remove. Every position gets its own view
 * type, so the list only hands a row back to the position that built it, and each checkbox keeps
 * its own state while scrolling.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.NoticeDataAdapterListener;
import com.bratador.trakomtransport.models.ClassDtlsPojo;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.models.StudentDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.List;

/**
 * Uses the raw ArrayAdapter type because the list may hold any of three element types. Each switch
 * case casts to the type its dataType names, so elements that don't match dataType throw
 * ClassCastException on bind.
 */
public class NoticeDataGeneralAdpter extends ArrayAdapter {

    private Context context;
    private List<?> lstData;
    private ViewHolder holder;
    private View view;
    /**
     * Matched case-sensitively by the String switch. A value other than the three labels leaves
     * rows with neither text nor a checkbox listener, and a null value throws NullPointerException
     * at the switch.
     */
    private String dataType;
    private NoticeDataAdapterListener noticeDataAdapterListener;

    public NoticeDataGeneralAdpter(Context context, List<?> lstData, String dataType, NoticeDataAdapterListener noticeDataAdapterListener){
        super(context, android.R.layout.simple_list_item_1, lstData);
        this.context = context;
        this.lstData = lstData;
        this.dataType = dataType;
        this.noticeDataAdapterListener = noticeDataAdapterListener;
    }

    /**
     * The number of view types equals the item count, and getItemViewType returns the position
     * itself. With 5 items there are types 0 to 4, and a recycled view is offered only to the
     * position that created it.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because of the per-position view types, a non-null convertView was built for this same
        // position. Its old text and checkbox state therefore belong to this item.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.notice_data_general_adapter, null);
            holder = new ViewHolder();

            holder.dataTv = (TextView)view.findViewById(R.id.dataTv);
            holder.dataCheckBox = (CheckBox)view.findViewById(R.id.dataCheckBox);

            view.setTag(holder);
        } else {
            view = convertView;
        }
        holder = (ViewHolder)view.getTag();

        final int pos = position;
        switch (dataType){
            case "routeDtls":
                if(!Commonutils.isNull(((RouteDtlsPojo)lstData.get(position)).getRoute_name())){
                    holder.dataTv.setText(((RouteDtlsPojo)lstData.get(position)).getRoute_name());
                }
                // Setting the listener does not fire it. Later check changes on this box report
                // the route id at pos as added when checked or removed when unchecked.
                holder.dataCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if(isChecked){
                            routeCheckBoxOnChecked(((RouteDtlsPojo)lstData.get(pos)).getRoute_id());
                        }else{
                            routeCheckBoxOnUnchecked(((RouteDtlsPojo)lstData.get(pos)).getRoute_id());
                        }
                    }
                });
                break;

            case "classDtls":
                if(!Commonutils.isNull(((ClassDtlsPojo)lstData.get(position)).getClassName())){
                    holder.dataTv.setText(((ClassDtlsPojo)lstData.get(position)).getClassName());
                }
                // Same pattern as routes, reporting the class id from getId.
                holder.dataCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if(isChecked){
                            classesCheckBoxOnChecked(((ClassDtlsPojo)lstData.get(pos)).getId());
                        }else{
                            classesCheckBoxOnUnchecked(((ClassDtlsPojo)lstData.get(pos)).getId());
                        }
                    }
                });
                break;

            case "studentDtls":
                if(!Commonutils.isNull(((StudentDtlsPojo)lstData.get(position)).get_student_name())){
                    holder.dataTv.setText(((StudentDtlsPojo)lstData.get(position)).get_student_name());
                }
                // Same pattern again, reporting the student id.
                holder.dataCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if(isChecked){
                            studentCheckBoxOnChecked(((StudentDtlsPojo)lstData.get(pos)).get_student_id());
                        }else{
                            studentCheckBoxOnUnchecked(((StudentDtlsPojo)lstData.get(pos)).get_student_id());
                        }
                    }
                });
                break;
        }

        return view;
    }

    /**
     * Each of the six helpers forwards a single id to the matching listener method. Keeping the
     * set of selected ids is left to the listener.
     */
    private void studentCheckBoxOnUnchecked(String student_id) {
        noticeDataAdapterListener.onStudentRemoved(student_id);
    }

    private void studentCheckBoxOnChecked(String student_id) {
        noticeDataAdapterListener.onStudentAdded(student_id);
    }

    private void classesCheckBoxOnUnchecked(String classId) {
        noticeDataAdapterListener.onClassRemoved(classId);
    }

    private void classesCheckBoxOnChecked(String classId) {
        noticeDataAdapterListener.onClassAdded(classId);
    }

    private void routeCheckBoxOnUnchecked(String route_id) {
        noticeDataAdapterListener.onRouteRemoved(route_id);
    }

    private void routeCheckBoxOnChecked(String route_id) {
        noticeDataAdapterListener.onRouteAdded(route_id);
    }



    private class ViewHolder{
        private TextView dataTv;
        private CheckBox dataCheckBox;
    }
}
