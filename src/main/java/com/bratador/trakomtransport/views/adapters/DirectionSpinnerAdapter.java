/*
 * Feeds direction strings to a spinner, drawing both the closed spinner and its drop-down entries
 * as a new plain TextView with 16sp text.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DirectionSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<String> lstDirections;
    private View view;

    public DirectionSpinnerAdapter(Context context, List<String> lstDirections) {
        super(context, android.R.layout.simple_list_item_1,lstDirections);
        this.context = context;
        this.lstDirections = lstDirections;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Drop-down entries reuse getView, so they look the same as the selected item.
        return getView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // A fresh TextView is built on every call and convertView is ignored; the padding values
        // are in pixels.
        TextView routeTv = new TextView(context);
        routeTv.setPadding(10, 10, 10, 10);
        routeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        routeTv.setText(lstDirections.get(pos));
        return routeTv;
    }
}
