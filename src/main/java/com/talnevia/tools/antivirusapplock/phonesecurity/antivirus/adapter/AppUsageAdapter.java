/*
 * Lists apps with label, icon and a usage text, read-only with no click handling. It matches
 * AppStorageAdapter in data type and binding, but uses the item_app_usage_data layout and its own
 * view ids. Each row is inflated once, and its views are cached in a holder kept in the view tag.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps.AppInfo;

import java.util.ArrayList;

public class AppUsageAdapter extends ArrayAdapter {

    private Context context;
    /**
     * Snapshot of the constructor list. getView reads rows from here by position, so it must stay
     * as long as the list ArrayAdapter counts.
     */
    private ArrayList<AppInfo> apps;

    public AppUsageAdapter(Context context, int layoutResourceId, ArrayList<AppInfo> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.apps = new ArrayList<>(data);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppUsageAdapter.AppUsageViewHolder viewHolder;
        final AppInfo entry;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_app_usage_data, null);
            // Holder lookups run only on inflation, so recycled views skip findViewById.
            viewHolder = new AppUsageAdapter.AppUsageViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppUsageAdapter.AppUsageViewHolder) convertView.getTag();
        }
        entry = apps.get(position);

        viewHolder.nameView.setText(entry.getLabel());
        // The usage text is shown as getSizeText returns it. AppStorageAdapter fills its memory
        // column from the same getter.
        viewHolder.useView.setText(entry.getSizeText());
        viewHolder.iconView.setImageDrawable(entry.getIcon());

        return convertView;
    }

    private class AppUsageViewHolder {
        private TextView nameView, useView;
        private ImageView iconView;

        public AppUsageViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvAppNameItemData);
            useView = (TextView) itemView.findViewById(R.id.tvUseItemData);
            iconView = (ImageView) itemView.findViewById(R.id.imgIconItemData);
        }
    }
}
