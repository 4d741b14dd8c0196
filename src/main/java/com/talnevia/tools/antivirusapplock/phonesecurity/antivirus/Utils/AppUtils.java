package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.AppLockAccessibilityService;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.AppItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide helpers. init() keeps the application context for the helpers that take no Context.
 */
public class AppUtils {

    private static Context context;

    public static void init() {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
    }

    /**
     * Ads are requested only while the device has a network connection.
     */
    public static boolean canLoadAds(Context context) {
        return DeviceUtils.hasNetworkConnection(context);
    }

    /**
     * True when a service of the given class from this app is running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes sure the application context is kept before a scan starts.
     */
    public static void prepareScan() {
        init();
    }

    private static List<AppItem> appItems;

    /**
     * The running apps other than system apps and this app, each with the memory (PSS, in KB) of
     * its processes. Kept as one shared list until refreshStatus().
     */
    public static List<AppItem> getAppItems(Context context) {
        if (appItems == null) {
            List<AppItem> items = new ArrayList<>();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pkgList == null || process.pkgList.length == 0) continue;
                    String packageName = process.pkgList[0];
                    if (packageName.equals(context.getPackageName())) continue;
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                        long size = activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss();
                        AppItem item = new AppItem(info.uid, packageName);
                        int index = items.indexOf(item);
                        if (index >= 0) {
                            items.get(index).setSize(items.get(index).getSize() + size);
                            continue;
                        }
                        item.setName(packageManager.getApplicationLabel(info).toString());
                        item.setIcon(packageManager.getApplicationIcon(info));
                        item.setSize(size);
                        items.add(item);
                    } catch (PackageManager.NameNotFoundException e) {
                        // The package went away since the process list was read.
                    }
                }
            }
            appItems = items;
        }
        return appItems;
    }

    /**
     * Drops the kept running-app list, so the next getAppItems() reads the processes again.
     */
    public static void refreshStatus() {
        appItems = null;
    }

    /**
     * True when the connected Wi-Fi network's scan entry (matched by BSSID) reports a security
     * type (WEP, PSK, EAP or SAE). No connection or no matching entry gives false.
     */
    public static boolean isWifiSecure(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getBSSID() == null || wifiManager.getScanResults() == null) return false;
        for (ScanResult result : wifiManager.getScanResults()) {
            if (info.getBSSID().equals(result.BSSID) && result.capabilities != null) {
                String caps = result.capabilities;
                return caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE");
            }
        }
        return false;
    }

    /**
     * True when usage access (the GET_USAGE_STATS app-op) is granted to this app.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void requestUsageAccess(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /**
     * True when the app-lock accessibility service is among the enabled accessibility services.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) return false;
        ComponentName service = new ComponentName(context, AppLockAccessibilityService.class);
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) return true;
        }
        return false;
    }

    private static final List<String> RECOMMENDED_TO_LOCK = Arrays.asList(
            "com.android.settings", "com.android.vending", "com.android.contacts", "com.android.mms",
            "com.android.gallery3d", "com.android.email", "com.android.dialer",
            "com.google.android.apps.messaging", "com.google.android.apps.photos", "com.google.android.gm",
            "com.google.android.dialer", "com.google.android.contacts", "com.whatsapp", "com.facebook.katana",
            "com.facebook.orca", "com.instagram.android", "com.twitter.android", "org.telegram.messenger",
            "com.skype.raider", "com.viber.voip");

    /**
     * True for the settings, store, messaging, contacts, mail, gallery and social apps.
     */
    public static boolean isRecommendedToLock(String packageName) {
        return RECOMMENDED_TO_LOCK.contains(packageName);
    }

    /**
     * The app's label, or the package name when the package is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * The app's icon, or null when the package is not installed.
     */
    public static Drawable getAppIcon(String packageName, Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The directory this app keeps its own files in (locked-app list, lock images).
     */
    public static String getAppDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * The whole file as text, or "" when it cannot be read.
     */
    public static String readFile(Context context, String path) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    public static void writeFile(String path, String content) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
    }
}
