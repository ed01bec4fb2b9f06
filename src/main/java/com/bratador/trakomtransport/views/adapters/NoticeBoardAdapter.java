/*
 * Binds NoticeBoardPojo items to rows showing the message as HTML-rendered text and the creation
 * date as given. Each row's info icon forwards the tapped position to the
 * NoticeBoardAdapterListener passed in by the caller, which decides what to do with it. The
 * adapter keeps no selection state of its own.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.NoticeBoardAdapterListener;
import com.bratador.trakomtransport.models.NoticeBoardPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.List;

public class NoticeBoardAdapter extends ArrayAdapter<NoticeBoardPojo> {

    private Context context;
    private List<NoticeBoardPojo> lstNoticeBoardPojo;
    private ViewHolder holder;
    private View view;
    private NoticeBoardAdapterListener noticeBoardAdapterListener;

    public NoticeBoardAdapter(Context context, List<NoticeBoardPojo> lstNoticeBoardPojo, NoticeBoardAdapterListener noticeBoardAdapterListener){
        super(context, android.R.layout.simple_list_item_1, lstNoticeBoardPojo);
        this.context = context;
        this.lstNoticeBoardPojo = lstNoticeBoardPojo;
        this.noticeBoardAdapterListener = noticeBoardAdapterListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled view is offered. Either way the holder is read back from
        // the view's tag just below.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.notice_board_adapter, null);
            holder = new ViewHolder();

            holder.noticeContentTv = (TextView)view.findViewById(R.id.noticeContentTv);
            holder.timeTv = (TextView)view.findViewById(R.id.timeTv);
            holder.infoImageView = (ImageView)view.findViewById(R.id.infoImageView);

            view.setTag(holder);
        } else {
            view = convertView;
        }
        holder = (ViewHolder)view.getTag();

        // The message is rendered as HTML markup, not plain text. A recycled row is cleared first.
        holder.noticeContentTv.setText("");
        holder.timeTv.setText("");
        // Null checks here use Commonutils.isNull rather than isNullString. A field that fails the
        // check keeps the empty text set just above.
        if(!Commonutils.isNull(lstNoticeBoardPojo.get(position).getMessage())) {
            holder.noticeContentTv.setText(Html.fromHtml(lstNoticeBoardPojo.get(position).getMessage()));
        }
        // The creation date string is shown exactly as stored, with no formatting.
        if(!Commonutils.isNull(lstNoticeBoardPojo.get(position).getCreateddate())) {
            holder.timeTv.setText(lstNoticeBoardPojo.get(position).getCreateddate());
        }

        // The listener is replaced on each bind, so the icon of a recycled row reports the
        // position it currently shows.
        final int pos = position;
        holder.infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoImageViewOnClick(pos);
            }
        });

        return view;
    }

    /**
     * Only the position is passed on, not the item itself.
     */
    private void infoImageViewOnClick(int pos) {
        noticeBoardAdapterListener.infoImageViewOnClick(pos);
    }

    private class ViewHolder{
        private TextView noticeContentTv;
        private TextView timeTv;
        private ImageView infoImageView;
    }
}
