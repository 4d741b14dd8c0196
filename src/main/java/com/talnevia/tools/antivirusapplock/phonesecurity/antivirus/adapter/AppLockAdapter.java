/*
 * Shows installed apps as rows with a lock checkbox and keeps the checkboxes in step with the
 * stored set of locked apps. The constructor copies the given entries into apps and starts
 * lockStates with one false per entry, so the two lists share indexes. Each getView call reloads
 * the locked set through DeviceUtils.getSelectedAppInfos, marks matching package names in
 * lockStates, and binds name, icon and checkbox. A click toggles the stored lock through
 * AppPreferences, flips that row's state and sends the add_app_lock broadcast.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;

import java.util.ArrayList;

public class AppLockAdapter extends ArrayAdapter {

    private ArrayList<AppEntry> lockedApps = new ArrayList<>();
    private Context context;
    /**
     * Rows are read from this copy, while ArrayAdapter counts rows from the list passed to super,
     * so the two must keep the same size.
     */
    private ArrayList<AppEntry> apps;
    /**
     * Parallel to apps: index m holds whether apps.get(m) is shown as locked.
     */
    private ArrayList<Boolean> lockStates = new ArrayList<>();

    public AppLockAdapter(Context context, int layoutResourceId, ArrayList<AppEntry> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.apps = new ArrayList<>(data);
        this.lockStates.clear();
        for (int i = 0; i < apps.size(); i++){
            lockStates.add(false);
        }
    }


    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLockAdapter.AppLockViewHolder viewHolder;
        final AppEntry entry;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_lock_app, null);
            viewHolder = new AppLockAdapter.AppLockViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppLockAdapter.AppLockViewHolder) convertView.getTag();
        }
        entry = apps.get(position);

        viewHolder.nameView.setText(entry.getAppName());
        viewHolder.iconView.setImageDrawable(entry.getIcon());
        //Initialize for status
        lockedApps = DeviceUtils.getSelectedAppInfos(context);

        // Matches by package name across all apps, not only the bound row. For example, apps [a,
        // b, c] with locked [c] sets index 2 to true, and break ends the inner scan at the first
        // match.
        if (lockedApps.size() > 0){
            for (int m = 0; m < this.apps.size(); m++){
                for (int k = 0; k < lockedApps.size(); k++){
                    if (this.apps.get(m).getPackageName().equals(lockedApps.get(k).getPackageName())) {
                        lockStates.set(m, true);
                        break;
                    }
                }
            }
            viewHolder.checkBox.setChecked(lockStates.get(position));
        }

        // Set on every bind because a recycled checkbox still shows the previous row's state.
        viewHolder.checkBox.setChecked(lockStates.get(position));
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored toggle comes first, so the lockedApps re-read on the next line
                // already reflects this click.
                AppPreferences.toggleAppLock(context, entry.getPackageName());
                lockedApps = DeviceUtils.getSelectedAppInfos(context);
                lockStates.set(position, !lockStates.get(position));
                Intent intent = new Intent();
                intent.setAction("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.add_app_lock");
                // The intent carries no extras, so receivers learn only that a lock changed, not
                // which package.
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    private class AppLockViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private AppCompatCheckBox checkBox;

        public AppLockViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvAppNameItemLockApp);
            iconView = (ImageView) itemView.findViewById(R.id.imgIconItemLockApp);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbItemLockApp);
        }
    }
}
