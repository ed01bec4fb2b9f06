/*
 * Binds SMS templates to list rows showing each template's enabled status, message type and
 * template text. getView inflates sms_template_adapter only when no recycled row is given, caches
 * its TextViews in a ViewHolder stored as the row's tag, and reads them back from the tag on
 * reuse. The view and holder fields are overwritten on every call, so they hold only the row bound
 * last.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.models.SmsTemplatePojo;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.List;

/**
 * Adapter to display all the sms templates
 */
public class SmsTemplatesAdapter extends ArrayAdapter<SmsTemplatePojo> {
    private View view;
    private ViewHolder holder;
    private Context context;
    private List<SmsTemplatePojo> smsTemplatePojo;

    public SmsTemplatesAdapter(Context context, List<SmsTemplatePojo> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.context = context;
        this.smsTemplatePojo = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sms_template_adapter, null);
            holder = new ViewHolder();
            holder.msgStatusTv = (TextView) view.findViewById(R.id.msgStatusTv);
            holder.msgTypeTv = (TextView) view.findViewById(R.id.msgTypeTv);
            holder.msgContentTv = (TextView) view.findViewById(R.id.msgContentTv);
            holder.modifyTv = (TextView) view.findViewById(R.id.modifyTv);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Reading the holder from the tag works for fresh and recycled rows alike, since a fresh
        // row has just been tagged above.
        holder = (ViewHolder) view.getTag();

        // isEnabled returns a primitive, so the null check always passes and every row gets a
        // status.
        if (!Commonutils.isNull(smsTemplatePojo.get(position).isEnabled())) {
            // Both branches set text and background, so a recycled row never keeps the previous
            // template's status label.
            if (smsTemplatePojo.get(position).isEnabled()) {
                holder.msgStatusTv.setText("Enabled");
                holder.msgStatusTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lable_rect_app_color));
            } else {
                holder.msgStatusTv.setText("Disabled");
                holder.msgStatusTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lable_rect_red));
            }
        }

        // Type and template are trimmed for display. A recycled row is cleared first.
        holder.msgTypeTv.setText("");
        holder.msgContentTv.setText("");
        // Each getter is null-checked before trim is called, since trimming a null string would
        // throw; a null value leaves the cleared field blank.
        if (!Commonutils.isNull(smsTemplatePojo.get(position).getMessageType())) {
            holder.msgTypeTv.setText(smsTemplatePojo.get(position).getMessageType().trim());
        }

        if (!Commonutils.isNull(smsTemplatePojo.get(position).getMessageTemplate())) {
            holder.msgContentTv.setText(smsTemplatePojo.get(position).getMessageTemplate().trim());
        }

        return view;
    }

    /**
     * Holds the row's looked-up TextViews so findViewById runs once per inflated row rather than
     * on every bind.
     */
    private class ViewHolder {
        private TextView msgStatusTv;
        private TextView msgTypeTv;
        private TextView msgContentTv;
        private TextView modifyTv;
    }
}
