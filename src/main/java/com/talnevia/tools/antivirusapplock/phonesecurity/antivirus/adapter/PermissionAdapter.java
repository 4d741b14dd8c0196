/*
 * Lists permissions for one app as rows with a name, a detail line and an optional icon, using
 * model.app.AppInfo objects to carry them. getView reuses holders cached in the view tag and binds
 * each field straight from the entry at that position.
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
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.app.AppInfo;

import java.util.ArrayList;

public class PermissionAdapter extends ArrayAdapter {

    private Context context;
    /**
     * This AppInfo is the model.app type, not the apps.AppInfo used by the storage and usage
     * adapters. getView reads rows from this copy by position.
     */
    private ArrayList<AppInfo> permissions;

    public PermissionAdapter(Context context, int layoutResourceId, ArrayList<AppInfo> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.permissions = new ArrayList<>(data);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionViewHolder viewHolder;
        final AppInfo entry;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_permission_app_detail, null);
            // Built once per inflation, so later binds of a recycled view skip the three
            // findViewById lookups.
            viewHolder = new PermissionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PermissionViewHolder) convertView.getTag();
        }
        entry = permissions.get(position);
        // AppDetailPresenter keeps the permission's label in packageName and its description in name.

        viewHolder.nameView.setText(entry.getPackageName());
        viewHolder.detailView.setText(entry.getName());
        // The icon is optional. When it is null the recycled row's icon is cleared.
        if (entry.getIcon() != null)
            viewHolder.iconView.setImageDrawable(entry.getIcon());
        else viewHolder.iconView.setImageDrawable(null);

        return convertView;
    }

    private class PermissionViewHolder {
        private TextView nameView, detailView;
        private ImageView iconView;

        public PermissionViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvNameItemPermission);
            detailView = (TextView) itemView.findViewById(R.id.tvDetailItemPermission);
            iconView = (ImageView) itemView.findViewById(R.id.imgIconItemPermission);
        }
    }
}
