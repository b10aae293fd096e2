/*
 * Adapts a list of WiFiData rows to a RecyclerView. onCreateViewHolder inflates wifi_info_item and
 * caches its two text views in a ViewHolder, and onBindViewHolder fills them from the item at each
 * position. The list is kept by reference, so getItemCount follows its size, and later changes
 * show only after the caller notifies the adapter.
 */
package com.dornelio.wifisignalstrength.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornelio.wifisignalstrength.R;
import com.dornelio.wifisignalstrength.model.WiFiData;

import java.util.ArrayList;

/**
 * Shows each WiFiData row of the Wi-Fi details screen as its name and its value.
 */
public class WiFiInfoAdapter extends RecyclerView.Adapter<WiFiInfoAdapter.ViewHolder> {
    private final Context context;
    /**
     * Typed as Object, but onBindViewHolder casts every element to WiFiData, so any other element
     * type throws ClassCastException when it is bound.
     */
    private final ArrayList<Object> items;

    public WiFiInfoAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wifi_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WiFiData data = (WiFiData) items.get(position);
        holder.txt_name.setText(data.getwName());
        holder.txt_value.setText(data.getwData());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_value;

        ViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_value = (TextView) itemView.findViewById(R.id.txt_value);
        }
    }
}
