/*
 * Asks PackageManager for every activity that answers ACTION_MAIN with CATEGORY_LAUNCHER and turns
 * them into AppEntry items, in the order the query returns, using each activity's label and icon.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.repository;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed apps that have a launcher entry, other than this one.
 */
public class AppRepository {
    private Context context;

    public AppRepository(Context context) {
        this.context = context;
    }

    public ArrayList<AppEntry> getAppEntries() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        ArrayList<AppEntry> entries = new ArrayList<>();
        // Tracks packages already added, so a package with several launcher activities appears
        // once, with the label and icon of its first activity returned.
        ArrayList<String> seen = new ArrayList<>();
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            // This app's own launcher entry is left out.
            if (packageName.equals(context.getPackageName()) || seen.contains(packageName)) {
                continue;
            }
            seen.add(packageName);
            entries.add(new AppEntry(packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
        }
        return entries;
    }
}
