package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.database.WhitelistDatabase;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the risky apps and keeps the white list in WhitelistDatabase. A risky app is an installed
 * app that is not a system app, not this app, not a whitelisted publisher, not on the white list,
 * and requests at least one permission of R.array.permission_important.
 */
public class BoostAppManager {
    private Context context;
    private WhitelistDatabase database;

    public BoostAppManager(Context context) {
        this.context = context;
        database = new WhitelistDatabase(context);
    }

    public ArrayList<AppEntry> getRiskApps() {
        ArrayList<AppEntry> riskApps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<String> important = Arrays.asList(DeviceUtils.getImportantPermissions(context));
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        ArrayList<BoostAppRecord> whiteList = database.loadAll();
        for (PackageInfo info : packages) {
            if (info.applicationInfo == null || DeviceUtils.isSystemApp(info)
                    || info.packageName.equals(context.getPackageName())
                    || DeviceUtils.isWhitelistedPackage(info.packageName)
                    || isRecorded(whiteList, info.packageName)
                    || info.requestedPermissions == null) {
                continue;
            }
            for (String permission : info.requestedPermissions) {
                if (important.contains(permission)) {
                    riskApps.add(new AppEntry(info.packageName,
                            pm.getApplicationLabel(info.applicationInfo).toString(),
                            pm.getApplicationIcon(info.applicationInfo)));
                    break;
                }
            }
        }
        return riskApps;
    }

    /**
     * True while risky apps remain, so the risky-app problem counts and its card shows.
     */
    public boolean isEnabled() {
        return !getRiskApps().isEmpty();
    }

    public boolean isRecorded(AppEntry app) {
        return isRecorded(database.loadAll(), app.getPackageName());
    }

    private boolean isRecorded(ArrayList<BoostAppRecord> whiteList, String packageName) {
        for (BoostAppRecord record : whiteList) {
            if (packageName.equals(record.getPackageName())) return true;
        }
        return false;
    }

    public void addToWhiteList(BoostAppRecord record) {
        database.insert(record);
    }

    public void removeRecord(BoostAppRecord record) {
        database.delete(record);
    }

    public ArrayList<BoostAppRecord> getWhiteList() {
        return database.loadAll();
    }
}
