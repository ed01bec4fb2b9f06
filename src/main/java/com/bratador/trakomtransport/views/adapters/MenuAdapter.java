/*
 * Binds a list of MenuItem to tiles inflated from menu_item_adapter, one per list entry. Each
 * ViewHolder looks up its icon and name views once, and onBindViewHolder fills them by position
 * and sets the tap handler that passes the bound item to the constructor's listener. The list is
 * kept by reference and read on each bind and count.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.models.MenuItem;

import java.util.List;

/**
 * Home grid tiles: an icon above a name. Tapping a tile hands its MenuItem to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MenuItem item);
    }

    private Context context;
    /**
     * Not copied, so a later change to this list shows only once the adapter is notified of it.
     */
    private List<MenuItem> lstMenuItem;
    private OnItemClickListener onItemClickListener;

    public MenuAdapter(Context context, List<MenuItem> lstMenuItem, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.lstMenuItem = lstMenuItem;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies the layout params and RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click handler below can capture it.
        final MenuItem menuItem = lstMenuItem.get(position);
        holder.menuIconImageView.setImageResource(menuItem.getMenuIcon());
        holder.menuNameTv.setText(menuItem.getMenuName());
        // A new listener is set on each bind, so a recycled tile reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(menuItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lstMenuItem.size();
    }

    /**
     * Keeps the looked-up views, so a rebind does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuIconImageView;
        private TextView menuNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            menuIconImageView = (ImageView) itemView.findViewById(R.id.menuIconImageView);
            menuNameTv = (TextView) itemView.findViewById(R.id.menuNameTv);
        }
    }
}
