/*
 * Gathers details of one installed app for a detail screen: icon, label, version, last update
 * date, code size and the important permissions it requests. It also adds the app to a whitelist
 * on request. showAppDetail shows the basic item at once, then asks the package manager for sizes
 * through a callback that writes appSize, while a short timer polls that field and updates the
 * title once it is filled. loadPermissions matches the app's requested permissions against the
 * important list and hands the matches to a list adapter.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.optimize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.RiskAppView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.PermissionAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.app.AppInfo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppDetailPresenter {

    Activity activity;
    RiskAppView view;
    /**
     * Starts empty and is filled by PackageSizeObserver. The timer in loadAppInfo treats the empty
     * string as not yet known.
     */
    String appSize;
    String appLabel;
    String appVersion;
    String appDate;
    Drawable appIcon;
    BoostAppManager riskRepository;
    /**
     * Holds the rows built by loadPermissions. It is not cleared there, so a second call appends
     * the same rows again.
     */
    ArrayList<AppInfo> permissions;
    PermissionAdapter permissionAdapter;

    public AppDetailPresenter(Activity activity, RiskAppView view) {
        appDate = "";
        appSize = "";
        appVersion = "";
        this.activity = activity;
        this.view = view;
        permissions = new ArrayList<>();
        riskRepository = new BoostAppManager(activity);
    }

    private void loadAppInfo(String packageName) {
        PackageManager manager = activity.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = manager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package cannot be found, nothing is shown and neither the size request nor the
        // timer starts.
        if (ai != null) {
            appIcon = manager.getApplicationIcon(ai);
            appLabel = (String) manager.getApplicationLabel(ai);
            // Version and date are looked up separately, so a failure in one leaves that field at
            // its empty default while the other is still set.
            try {
                appVersion = manager.getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                Date lastUpdateTime = new Date(manager.getPackageInfo(packageName, 0).lastUpdateTime);
                // Formats the date as a two-digit day, a two-digit month and a four-digit year,
                // joined by hyphens.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                appDate = activity.getString(R.string.app_detail_date, sdf.format(lastUpdateTime));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The item is shown before the size is known, because the size arrives later through
            // the observer and the timer.
            view.showItem(appIcon, appLabel, appVersion, appDate);
            try {
                // getPackageSizeInfo is hidden API, so it is called through reflection
                Method method = manager.getClass().getMethod(
                        "getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
                method.invoke(manager, packageName, new PackageSizeObserver(packageName, activity));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Polls every 500 ms for two seconds and shows the title whenever appSize is set. If
            // the callback has not fired by then, this timer never shows it.
            new CountDownTimer(2000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!appSize.equals("")) view.showTitle(appSize);
                }
                @Override
                public void onFinish() {
                }
            }.start();
        }
    }

    public void showAppDetail(String packageName) {
        loadAppInfo(packageName);
    }

    /**
     * Rows follow the order of the important list, not the app's own order, and a permission the
     * app requests twice gives two rows. If the package is gone, the adapter is still built over
     * whatever rows the list already holds.
     */
    public void loadPermissions(String packageName) {
        PermissionInfo pi;
        String[] importantPermissions = DeviceUtils.getImportantPermissions(activity);

        PackageManager pm = activity.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An app removed meanwhile has no package info and lists no permissions.
        String[] requestedPermissions = packInfo == null ? null : packInfo.requestedPermissions;
        if (requestedPermissions != null) {
            for (int i = 0; i < importantPermissions.length; i++) {
                for (String requested : requestedPermissions) {
                    if (importantPermissions[i].equals(requested)) {
                        AppInfo appInfo = new AppInfo();
                        // A permission the system cannot describe is skipped, even though the app
                        // requests it.
                        pi = DeviceUtils.getPermissionInfo(activity, importantPermissions[i]);
                        if (pi != null) {
                            String group = pi.group;
                            PermissionGroupInfo gi = null;
                            try {
                                gi = pm.getPermissionGroupInfo(group, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Prefers the permission group's icon, read from the app's resources.
                            // If the group lookup failed, gi is null and the exception falls back
                            // to the permission's own icon.
                            try {
                                Drawable groupIcon = pm.getResourcesForApplication(packageName).getDrawable(gi.icon);
                                if (groupIcon != null)
                                    appInfo.setIcon(pm.getResourcesForApplication(packageName).getDrawable(gi.icon));
                                else appInfo.setIcon(pi.loadIcon(pm));
                            } catch (Exception e) {
                                appInfo.setIcon(pi.loadIcon(pm));
                                e.printStackTrace();
                            }
                            // The permission's label is stored in the package name field and its
                            // description in the name field.
                            appInfo.setPackageName(pi.loadLabel(pm).toString());
                            // A missing description makes toString throw, which leaves the name
                            // empty.
                            try {
                                String description = pi.loadDescription(pm).toString();
                                appInfo.setName(description);
                            } catch (Exception e) {
                                appInfo.setName("");
                                e.printStackTrace();
                            }
                            permissions.add(appInfo);
                        }
                    }
                }
            }
        }
        permissionAdapter = new PermissionAdapter(activity, R.layout.item_permission_app_detail, permissions);
        view.showList(permissionAdapter);
    }

    /**
     * Whitelists the app only when it is installed and has a label. Otherwise the call does
     * nothing.
     */
    public void addToWhiteList(String packageName) {
        PackageManager pm = activity.getPackageManager();
        String title = null;
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai != null) {
            title = (String) pm.getApplicationLabel(ai);
            if (title != null) {
                riskRepository.addToWhiteList(new BoostAppRecord(packageName, title));
            }
        }
    }

    /**
     * Receives the size result from the package manager and stores the formatted code size in the
     * outer appSize field, where the timer in loadAppInfo picks it up.
     */
    private class PackageSizeObserver extends IPackageStatsObserver.Stub {
        Activity activity;
        String packageName;
        PackageManager packageManager;

        public PackageSizeObserver(String packageName, Activity activity) {
            this.activity = activity;
            this.packageName = packageName;
            packageManager = activity.getPackageManager();
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            try {
                // Only the code size is used, and the other sizes in the stats are ignored. If
                // formatting fails, the title is shown with the previous appSize value.
                appSize = activity.getString(R.string.app_detail_size, DeviceUtils.formatFileSize(pStats.codeSize));
            } catch (Exception e) {
                view.showTitle(appSize);
                e.printStackTrace();
            }
        }
    }
}
