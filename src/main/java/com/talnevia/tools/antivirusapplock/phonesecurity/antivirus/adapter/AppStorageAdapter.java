/*
 * Lists apps with their name, the size text from AppInfo and an icon, plus an uninstall button on
 * each row. getView binds a recycled or newly inflated row through a cached holder and rebinds the
 * button's listener to the current entry. A click asks the system to delete that package with
 * ACTION_DELETE, and confirmation is left to the system screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps.AppInfo;

import java.util.ArrayList;

public class AppStorageAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Holds AppInfo from the apps package, not the model.app AppInfo that PermissionAdapter uses.
     * getView reads rows from this copy by position.
     */
    private ArrayList<AppInfo> apps;

    public AppStorageAdapter(Context context, int layoutResourceId, ArrayList<AppInfo> data) {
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
        AppStorageAdapter.AppStorageViewHolder viewHolder;
        final AppInfo entry;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_app_usage_storage, null);
            viewHolder = new AppStorageAdapter.AppStorageViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppStorageAdapter.AppStorageViewHolder) convertView.getTag();
        }
        entry = apps.get(position);

        viewHolder.nameView.setText(entry.getLabel());
        viewHolder.memoryView.setText(entry.getSizeText());
        viewHolder.iconView.setImageDrawable(entry.getIcon());

        // A new listener is set on each bind, so a recycled row deletes the package it now shows
        // and not the one it showed before.
        viewHolder.uninstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is "package:" plus the package name, for example
                // "package:com.example.notes". The intent sets no FLAG_ACTIVITY_NEW_TASK, which
                // Android requires when starting from a non-Activity context, so context needs to
                // be an Activity.
                context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + entry.getPackageName())));
            }
        });

        return convertView;
    }

    private class AppStorageViewHolder {
        private TextView nameView, memoryView;
        private ImageView iconView, uninstallView;

        public AppStorageViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvAppNameItemStorage);
            memoryView = (TextView) itemView.findViewById(R.id.tvMemoryItemStorage);
            iconView = (ImageView) itemView.findViewById(R.id.imgIconItemStorage);
            uninstallView = (ImageView) itemView.findViewById(R.id.imgUnInstallAppItemStorage);
        }
    }
}
