/*
 * Builds the data-usage list. For each filtered installed app it sums the bytes that TrafficStats
 * reports as received and sent by the app's uid, keeps the apps with a positive total, sorts them
 * with AppSizeComparator and hands an adapter and the count to the view. appList keeps the last
 * loaded list, so openAppDetails can map a tapped position to a package name.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.usagedata;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppUsageAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps.AppInfo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps.AppSizeComparator;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageData.UseageDataView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsageDataPresenter {
    private Activity activity;
    private ArrayList<AppInfo> appList;
    private UseageDataView view;
    private AppUsageAdapter adapter;

    public UsageDataPresenter(Activity context, UseageDataView view) {
        // Starts empty, so openAppDetails has no valid position until loadUsageList has run.
        appList = new ArrayList<>();
        this.view = view;
        this.activity = context;
    }
    private ArrayList<AppInfo> getAppInfo() {
        ArrayList<AppInfo> result = new ArrayList<>();
        List<ApplicationInfo> apps = DeviceUtils.getFilteredInstalledApps(activity);

        for(int i = 0; i < apps.size(); i++) {
            // TrafficStats returns UNSUPPORTED (-1) per direction when the uid cannot be read, so
            // such apps sum to at most -2 and fail the check below. Apps that share a uid each get
            // the same total.
            long bytes = TrafficStats.getUidRxBytes(apps.get(i).uid) + TrafficStats.getUidTxBytes(apps.get(i).uid);
            Log.d("DataUsage","data: "+bytes+" --1");
            if(bytes > 0) {
                PackageManager pm =activity.getPackageManager();

                AppInfo appInfo = new AppInfo((String) pm.getApplicationLabel(apps.get(i)),apps.get(i).packageName, pm.getApplicationIcon(apps.get(i)),DeviceUtils.formatFileSize(bytes));
                // The raw byte count is kept next to the formatted text for the comparator.
                appInfo.setSize(bytes);
                result.add(appInfo);
            }
        }
        return result;
    }
    public void loadUsageList(){
        appList = getAppInfo();

        // sort used app data using size
        Collections.sort(appList, new AppSizeComparator());

        // A new adapter is built on each load around the list just sorted.
        adapter = new AppUsageAdapter(activity, R.layout.item_app_usage_data, appList);

        view.showUsage(adapter,appList.size());


    }
    /**
     * position is a position in the list from the last loadUsageList call.
     */
    public void openAppDetails(int position){
        // Opens the system app-details screen through a "package:" URI. A position outside the
        // last loaded list throws IndexOutOfBoundsException from get.
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + appList.get(position).getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
