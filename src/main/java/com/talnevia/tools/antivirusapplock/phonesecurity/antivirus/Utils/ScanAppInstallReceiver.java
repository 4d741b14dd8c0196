/*
 * Reacts to a package broadcast whose data string reads "package:<name>" by posting a notification
 * about that app. The install notification compares the app's requested permissions with five
 * listed ones, unless DeviceUtils whitelists the package. A match gives a risk notification that
 * opens AppDetailActivity with the package name; otherwise the notification opens the app itself.
 * After that, a counter in AppPreferences is increased, and when AppPreferences says so a second,
 * generic scan notification leading to MainActivity is posted. The two notifications use different
 * fixed ids, so each replaces only its own earlier copy.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.AppDetailActivity;

/**
 * Broadcast receiver that is responsible for showing the scan notification when an app is installed
 */

public class ScanAppInstallReceiver extends BroadcastReceiver {

    /**
     * Holds the package of the broadcast being handled and is overwritten on each one.
     */
    String packageName = "";

    private void showScanNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.notifi_virus));
        builder.setContentText(context.getString(R.string.notifi_virus_detail));
        builder.setAutoCancel(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.parseColor("#11a40c"));
        }
        builder.setSmallIcon(R.drawable.ic_scan_app_install);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_risk_optimize));
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes a repeated scan notification replace the previous one instead of
        // stacking.
        notificationManager.notify(122312, builder.build());
    }

    /**
     * Show notification when an app is installed
     */
    private void showInstallNotification(Context context, String appPackageName) {
        PendingIntent pendingIntent = null;
        PackageManager pm = context.getPackageManager();

        // Requesting any single one of these is enough to mark the install as a risk.
        String[] PERMISSIONS = {
                "android.permission.GET_ACCOUNTS",
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.SEND_SMS",
                "android.permission.READ_CONTACTS"
        };
        String appName = "";
        boolean isAppInstallRisk = false;
        // Whitelisted packages skip the permission check and always get the plain notification.
        if (!DeviceUtils.isWhitelistedPackage(appPackageName)) {
            try {
                String[] permissions = pm.getPackageInfo(appPackageName,
                        PackageManager.GET_PERMISSIONS).requestedPermissions;
                // apps that request no permissions have a null list
                if (permissions != null) {
                    for (String riskyPermission : PERMISSIONS) {
                        for (String permission : permissions) {
                            if (riskyPermission.equals(permission)) {
                                isAppInstallRisk = true;
                                // The break leaves only the inner loop; the outer loop keeps
                                // going, but the flag stays true.
                                break;
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found is treated as not risky.
                e.printStackTrace();
            }
        }
        Intent launch;
        if (isAppInstallRisk) {
            launch = new Intent(context, AppDetailActivity.class);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // AppDetailActivity receives the new package name through the "id_install_app" extra.
            launch.putExtra("id_install_app", appPackageName);
        } else {
            // This is null for packages without a launcher activity, and then the notification has
            // no content intent.
            launch = context.getPackageManager().getLaunchIntentForPackage(
                    appPackageName);
        }
        // FLAG_UPDATE_CURRENT makes a matching existing pending intent carry this install's
        // extras, so a risk notification opens the details of the newest app.
        if (launch != null)
            pendingIntent = PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // If the package has gone by now, getApplicationInfo throws and no install
            // notification is posted.
            appName = (String) pm
                    .getApplicationLabel(pm.getApplicationInfo(appPackageName, 0));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            if (isAppInstallRisk) {
                builder.setContentTitle(context.getString(R.string.scan_app_install_2, appName));
                builder.setContentText(context.getString(R.string.scan_app_install_detail_2));
            } else {
                builder.setContentTitle(context.getString(R.string.scan_app_install, appName));
                builder.setContentText(context.getString(R.string.scan_app_install_detail));
            }
            builder.setAutoCancel(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(Color.parseColor("#11a40c"));
            }
            builder.setSmallIcon(R.drawable.ic_scan_app_install);
            // Risky installs get the anti-theft icon, others the safe-to-open icon.
            builder.setLargeIcon(isAppInstallRisk ? BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_anti_theft_not_activated) : BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_safe_to_open));
            builder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id different from the scan notification's, so both can be shown together.
            notificationManager.notify(4324, builder.build());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing data string makes the contains call below throw, and the catch at the end
        // absorbs it.
        packageName = intent.getDataString();
        try {
            // Data strings without the "package:" prefix are ignored.
            if (packageName.contains("package:")) {
                packageName = packageName.replace("package:", "");
                showInstallNotification(context, packageName);
                // The counter is increased before shouldNotifyVirusOnInstall is asked, so that
                // check already includes this install.
                AppPreferences.incrementVirusInstallCounter(context);
                if (AppPreferences.shouldNotifyVirusOnInstall(context))
                    showScanNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
