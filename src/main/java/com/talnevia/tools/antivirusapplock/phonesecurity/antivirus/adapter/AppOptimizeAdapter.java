/*
 * Fills a list with app names and icons from AppEntry objects, one row per entry, with no click
 * handling. Rows use the item_app_optimize layout. The first inflation stores a holder in the
 * view's tag, and recycled views reuse it.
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
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;

import java.util.ArrayList;

public class AppOptimizeAdapter extends ArrayAdapter {

    private Context context;
    /**
     * Copy of the constructor data. getView indexes it by position, so it must match the row count
     * that ArrayAdapter takes from the original list.
     */
    private ArrayList<AppEntry> apps;

    public AppOptimizeAdapter(Context context, int layoutResourceId, ArrayList<AppEntry> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.apps = new ArrayList<>(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppOptimizeViewHolder viewHolder;
        final AppEntry entry;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_app_optimize, null);
            // The holder's fields are filled here rather than in a holder constructor. Both
            // lookups run once per inflated view, never on recycled ones.
            viewHolder = new AppOptimizeAdapter.AppOptimizeViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvAppNameItemOptimize);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imgIconItemOptimize);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppOptimizeViewHolder) convertView.getTag();
        }
        entry = apps.get(position);

        viewHolder.nameView.setText(entry.getAppName());
        viewHolder.iconView.setImageDrawable(entry.getIcon());

        return convertView;
    }

    private class AppOptimizeViewHolder {
        private TextView nameView;
        private ImageView iconView;
    }
}
