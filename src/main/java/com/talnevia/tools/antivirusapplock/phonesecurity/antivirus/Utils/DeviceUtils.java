/*
 * Static helpers for a device-security app, with no shared state, so each call reads the system
 * afresh. They read storage figures from StatFs on the data partition and from the app's cache
 * directory, and count enabled security items through SecuritySettingsChecker. They list installed
 * or locked apps through PackageManager and read the call log through the ContentResolver. They
 * schedule daily repeating alarms from timestamps kept in AppPreferences, and they probe network,
 * Wi‑Fi and foreground-app state.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.Process.ProcessChecker;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.calllog.CallLogEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.security.SecuritySettingsChecker;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * Only static methods. Any Context or Activity passed in is used for that call alone and is never
 * stored.
 */
public class DeviceUtils {
    // Đếm item đã bật
    public static int countEnabledItems(Activity activity) {
        // Each true entry in the flag array adds one. An empty array gives 0, and the result is
        // never above the array's length.
        boolean[] flags = new SecuritySettingsChecker(activity).getSecurityFlags();
        int enabledCount = 0;
        for (boolean enabled : flags) {
            if (enabled) enabledCount++;
        }
        return enabledCount;
    }

    /**
     * Trả về dung lượng bộ nhớ trống (byte)
     */
    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath()); // /data partition
        long blockSize;
        long availableBlocks;

        // The long getters exist only from API 18. Older devices use the int getters, whose values
        // widen to long on assignment. The product is therefore computed in long arithmetic:
        // 4096-byte blocks × 1,000,000 blocks = 4,096,000,000, which is past the int range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }

        // Counts only blocks that ordinary apps may use, not reserved free blocks, so this can be
        // smaller than the free space reported elsewhere.
        return blockSize * availableBlocks;
    }

    /**
     * Size of this app's cache directory with everything below it, in whole megabytes.
     */
    public static int getCacheSize(Activity activity) {
        // The long byte total is divided by the int 1,048,576, and integer division drops the
        // remainder. 1.5 MB reports 1, and anything under 1 MB reports 0.
        return (int) (getFolderSize(activity.getCacheDir()) / (1024 * 1024));
    }

    /**
     * Recursive sum: a null or missing path gives 0, a plain file gives its length, and a
     * directory gives the sum of its children's results.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, and that directory then counts
        // as 0 rather than failing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Returns null when the system knows no permission by that name, so callers must check for
     * null before reading fields.
     */
    public static PermissionInfo getPermissionInfo(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatFileSize(long size) {
        // Zero and negative sizes return "0" with no unit. This also keeps Math.log10 away from
        // non-positive input.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Takes the floor of log base 1024 to pick the unit. For 1536, log10(1536)/log10(1024) ≈
        // 1.06 gives 1 (KB), and 1023 gives 0 (B).
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Divides by 1024 to the chosen power and prints up to two decimals with grouping, in the
        // default locale. For example, 1536 gives "1.5 KB" and 5,242,880 gives "5 MB".
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Before Lollipop nothing happens. The color argument is a color resource id, resolved
        // through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A window must draw the system bar backgrounds, and must not have translucent status,
            // for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * Builds the first alarm time from the "open app" timestamp stored in preferences, then sets
     * an alarm that repeats daily.
     */
    public static void scheduleOpenAppReminder(Context context) {
        Calendar calendar = Calendar.getInstance();
        // The pattern is minute-hour-day-month-year. The stored string must match it, or parsing
        // throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("mm-HH-dd-MM-yyyy");
        try {
            // If parsing fails, the catch leaves the calendar at the current time, so the first
            // alarm fires right away.
            Date date = format.parse(AppPreferences.getNotifyOpenApp(context));
            Calendar savedCalendar = GregorianCalendar.getInstance();
            savedCalendar.setTime(date);
            Log.d("Hey", "time current open app: " + format.format(savedCalendar.getTime()));
            calendar.set(Calendar.YEAR, savedCalendar.get(Calendar.YEAR));
            // Keeps the year, month and hour of the saved time, moves it two days later and one
            // minute later, and keeps seconds and millis from now. The calendar is lenient, so
            // overflow rolls over: day 29 of a 30-day month becomes day 31, which resolves to day
            // 1 of the next month.
            calendar.set(Calendar.DAY_OF_MONTH, savedCalendar.get(Calendar.DAY_OF_MONTH) + 2);
            calendar.set(Calendar.HOUR_OF_DAY, savedCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MONTH, savedCalendar.get(Calendar.MONTH));
            calendar.set(Calendar.MINUTE, savedCalendar.get(Calendar.MINUTE) + 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Log.d("Hey", "time current open app: " + format.format(calendar.getTime()));
        Intent intent = new Intent(context, NotifiOpenAppReceiver.class);
        // Request code 1 with FLAG_UPDATE_CURRENT means a second call updates the same
        // PendingIntent. The alarm manager then replaces the earlier alarm instead of adding
        // another one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at wall-clock time, and the alarm repeats every 86,400,000
        // ms. A first time already in the past fires at once.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        // True when the FLAG_SYSTEM bit is set in the application's flags.
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Case-sensitive substring match anywhere in the package name, so both capitalisations of one
     * prefix are listed. getFilteredInstalledApps repeats this same list inline, so a change must
     * be made in both places.
     */
    public static boolean isWhitelistedPackage(String packageName) {
        return packageName.contains("com.icebear")
                || packageName.contains("com.zikysoft")
                || packageName.contains("com.ziky")
                || packageName.contains("com.zonmob")
                || packageName.contains("com.Zonmob")
                || packageName.contains("vn.ziky.taigame.chemhoaqua")
                || packageName.contains("com.facebook")
                || packageName.contains("com.google")
                || packageName.contains("com.chorme")
                || packageName.contains("com.zing")
                || packageName.contains("com.damchot.flashlight.brightest.freetorch.ledlight")
                || packageName.contains("com.fidgetspinner.figet.spinnyfidget.figetspinner.fingerspinner.spinnerhandfinger");
    }

    /**
     * Same count as countEnabledItems, plus one when BoostAppManager reports itself enabled, so
     * the maximum is the flag count plus one.
     */
    public static int countEnabledItemsWithExtra(Activity activity) {
        boolean[] flags = new SecuritySettingsChecker(activity).getSecurityFlags();
        int enabledCount = 0;
        for (boolean enabled : flags) {
            if (enabled) enabledCount++;
        }
        if (new BoostAppManager(activity).isEnabled()) {
            enabledCount++;
            Log.d("abcde", "true");
        }
        return enabledCount;
    }

    /**
     * Trả về tổng dung lượng bộ nhớ trong (byte)
     */
    public static long getTotalStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath()); // /data partition
        long blockSize;
        long totalBlocks;

        // Same API-18 split as getAvailableStorageBytes, but with the total block count, so the
        // result covers used and free space together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        }

        return blockSize * totalBlocks;
    }


    /**
     * Same steps as scheduleOpenAppReminder, using the virus-notification timestamp, nine days
     * later plus one minute, and a different receiver.
     */
    public static void scheduleVirusNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("mm-HH-dd-MM-yyyy");
        try {
            Date date = format.parse(AppPreferences.getShowNotifiHaveVirus(context));
            Calendar savedCalendar = GregorianCalendar.getInstance();
            savedCalendar.setTime(date);
            Log.d("Hey", "time current: " + format.format(savedCalendar.getTime()));
            calendar.set(Calendar.YEAR, savedCalendar.get(Calendar.YEAR));
            calendar.set(Calendar.DAY_OF_MONTH, savedCalendar.get(Calendar.DAY_OF_MONTH) + 9);
            calendar.set(Calendar.HOUR_OF_DAY, savedCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MONTH, savedCalendar.get(Calendar.MONTH));
            calendar.set(Calendar.MINUTE, savedCalendar.get(Calendar.MINUTE) + 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Log.d("Hey", "time current: " + format.format(calendar.getTime()));
        // The receiver class differs from the reminder's, so the two PendingIntents do not match
        // despite both using request code 1. Each method keeps its own alarm.
        Intent intent = new Intent(context, NotifiVirusReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
    }

    public static void openAppDetailsSettings(Context context, String packageName) {
        try {
            // Opens the system details page for the package. The package: URI scheme carries the
            // name.
            context.startActivity(
                    new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + packageName)
                    )
            );
        } catch (Exception e) {
            // Any failure, such as no activity handling the intent, is printed and dropped, and
            // the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static String getRandomVirusName(Context context) {
        String[] arrayString = context.getResources().getStringArray(R.array.virus);
        // Picks an entry uniformly at random from the string-array resource. An empty array makes
        // nextInt(0) throw IllegalArgumentException.
        return arrayString[new Random().nextInt(arrayString.length)];
    }

    /**
     * Lists installed apps, then drops packages that match the substring list and then this app's
     * own package.
     */
    public static List<ApplicationInfo> getFilteredInstalledApps(Activity activity) {
        List<ApplicationInfo> packageList = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        if (packageList.size() > 0) {
            // Walks backwards so that remove(i) only shifts elements already visited and no entry
            // is skipped.
            for (int i = packageList.size() - 1; i >= 0; i--) {
                if (packageList.get(i).packageName.contains("com.icebear")
                        || packageList.get(i).packageName.contains("com.zikysoft")
                        || packageList.get(i).packageName.contains("com.ziky")
                        || packageList.get(i).packageName.contains("com.zonmob")
                        || packageList.get(i).packageName.contains("com.Zonmob") || packageList.get(i).packageName.contains("vn.ziky.taigame.chemhoaqua")
                        || packageList.get(i).packageName.contains("com.facebook")
                        || packageList.get(i).packageName.contains("com.google")
                        || packageList.get(i).packageName.contains("com.chorme")
                        || packageList.get(i).packageName.contains("com.zing")
                        || packageList.get(i).packageName.contains("com.damchot.flashlight.brightest.freetorch.ledlight")
                        || packageList.get(i).packageName.contains("com.fidgetspinner.figet.spinnyfidget.figetspinner.fingerspinner.spinnerhandfinger")) {
                    packageList.remove(i);
                }
            }
        }

        // Finds this app's own package. Package names are unique, so at most one index is removed.
        int index = -1;
        for (int i = 0; i < packageList.size(); i++) {
            if (packageList.get(i).packageName.equals(activity.getApplication().getPackageName())) {
                index = i;
            }
        }
        if (index != -1) {
            packageList.remove(index);
        }
        return packageList;
    }

    /**
     * Starts the system uninstall prompt. Unlike openAppDetailsSettings, a failure to start the
     * activity is not caught here.
     */
    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * Reads the whole call log, newest first, into CallLogEntry objects. A name, number, photo,
     * direction label and formatted day are taken from each row.
     */
    public static ArrayList<CallLogEntry> getCallLogs(Context context) {
        ArrayList<CallLogEntry> callList = new ArrayList<>();

        // Gives an abbreviated weekday, then day/month/year, in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EE, dd/MM/yyyy");

        // Phương thức query của ContentResolver
        Cursor managedCursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, // Đường link của CallLog
                null,
                null,
                null,
                CallLog.Calls.DATE + " DESC"  // sắp xếp
        );
        // Column indexes are looked up once, before the loop, and reused for every row.
        int nameIndex = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int numberIndex = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int typeIndex = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int photoIndex = managedCursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        int dateIndex = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int durationIndex = managedCursor.getColumnIndex(CallLog.Calls.DURATION);


        while (managedCursor.moveToNext()) {
            // A row with no cached contact name gets the localized "unknown" string.
            String callerName = managedCursor.getString(nameIndex) != null ? managedCursor.getString(nameIndex) : context.getString(R.string.call_block_unknow);
            String callerPhoneNumber = managedCursor.getString(numberIndex);
            String photoUri = managedCursor.getString(photoIndex);
            Bitmap photo = null;
            // The contact photo is loaded as a full Bitmap only when a photo URI exists. A failed
            // load leaves it null instead of skipping the row.
            if (photoUri != null) {
                try {
                    photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(photoUri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String type = managedCursor.getString(typeIndex);
            // The DATE column holds epoch milliseconds as a string, which is parsed to long and
            // then formatted to the day pattern.
            String callTime = dateFormat.format(new Date(Long.parseLong(managedCursor.getString(dateIndex))));
            String duration = managedCursor.getString(durationIndex);
            int callCode = Integer.parseInt(type);

            String dir = null;
            // Maps the numeric type to a direction label. Type codes not listed here leave dir as
            // null.
            switch (callCode) {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;
                case CallLog.Calls.REJECTED_TYPE:
                    dir = "REJECTED";
            }

            // The duration read above is not passed to the entry.
            callList.add(new CallLogEntry(callerName, callerPhoneNumber, photo, dir, callTime));

        }

        // Closes the cursor only after the loop has finished every row.
        managedCursor.close();

        return callList;
    }
    /**
     * Same self-removal as the end of getFilteredInstalledApps, without the substring filter.
     */
    public static List<ApplicationInfo> getInstalledAppsExceptSelf(Activity activity) {
        List<ApplicationInfo> packageList = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        int index = -1;
        for (int i = 0; i < packageList.size(); i++) {
            if (packageList.get(i).packageName.equals(activity.getApplication().getPackageName())) {
                index = i;
            }
        }
        if (index != -1) {
            packageList.remove(index);
        }
        return packageList;
    }

    public static boolean isProcessActive(Context context, String keyword) {
        // The process check runs first. The task check runs only when it finds nothing.
        return ProcessChecker.isRunningInProcesses(context, keyword) ||
                ProcessChecker.isRunningInTasks(context, keyword);
    }

    /**
     * The lock list is stored as package names joined by "-". For example, "a.b-c.d" yields two
     * entries.
     */
    public static ArrayList<AppEntry> getSelectedAppInfos(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppEntry> apps = new ArrayList<>();
        String lockList = AppPreferences.getListAppLock(context);
        // An empty stored list returns an empty result without touching PackageManager.
        if (!lockList.equals("")) {
            if (lockList.contains("-")) {
                // split drops trailing empty strings, so "a.b-" yields only "a.b".
                String[] packageNames = lockList.split("-");
                for (String packageName : packageNames) {
                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                        apps.add(new AppEntry(ai.packageName, (String) pm.getApplicationLabel(ai), pm
                                .getApplicationIcon(ai)));
                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no "-", the whole string is treated as a single package name.
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(lockList, 0);
                    apps.add(new AppEntry(ai.packageName, (String) pm.getApplicationLabel(ai), pm
                            .getApplicationIcon(ai)));
                } catch (final PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return apps;
    }



    /**
     * Returns "" when the lookup throws, so callers get an empty string rather than null from this
     * path.
     */
    public static String getForegroundAppName(Context context) {
        String foregroundPack = "";

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // From Lollipop the answer comes from usage stats. Before that, it is the class name
            // of the top activity of the most recent running task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                foregroundPack = getForegroundPackageFromUsageStats(context);
                return foregroundPack;
            } else {
                foregroundPack = am.getRunningTasks(1).get(0).topActivity.getClassName();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return foregroundPack;
    }

    public static boolean isOnWifi(Context context) {
        boolean onWifi = false;
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // When there is no active network, getActiveNetworkInfo() returns null. The first
            // getType() call then throws, and the catch leaves onWifi false.
            onWifi = connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI &&
                    connManager.getActiveNetworkInfo() != null &&
                    connManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("modeinternet", "wifi : " + onWifi);
        return onWifi;
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi = false;
        boolean mobileData = false;
        try {
            // Both flags stay false when the first call throws, for example with no active
            // network.
            wifi = connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI &&
                    connManager.getActiveNetworkInfo() != null &&
                    connManager.getActiveNetworkInfo().isConnected();
            mobileData = connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE &&
                    connManager.getActiveNetworkInfo() != null &&
                    connManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True when either Wi‑Fi or mobile data is connected. Any other network type gives false.
        if (!wifi) {
            if (!mobileData) {
                return false;
            }
        }
        return true;
    }


    public static String getConnectedWifiSsid(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns null when the Wi‑Fi adapter is off, when there is no connection info, or when
        // the supplicant state is neither connected nor obtaining an address.
        if (wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON

            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (null != wifiInfo) {
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                // OBTAINING_IPADDR is accepted, so an SSID is returned while the address is still
                // being assigned.
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    return wifiInfo.getSSID();
                }
            }
        }
        return null;

    }

    /**
     * Returns the string-array resource as is, with no filtering.
     */
    public static String[] getImportantPermissions(Context context) {
        return context.getResources().getStringArray(R.array.permission_important);
    }

    private static String getForegroundPackageFromUsageStats(Context context) {
        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            Date date = new Date();
            List<UsageStats> appList = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Asks for daily-interval usage stats that overlap the last 60 seconds. Only apps
                // with usage in that window can be chosen.
                appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                        date.getTime() - 60 * 1000, date.getTime());
            }

            if (appList.size() > 0) {
                Log.i("LPU", "queryUsageStats size: " + appList.size());
            }
            // Keeps the package with the latest last-used timestamp. Entries at 100 and 250 pick
            // the one at 250, and an empty list returns "".
            long lastTime = 0;
            String packageName = "";
            for (int i = 0; i < appList.size(); i++) {
                UsageStats usageStats = appList.get(i);
                // Only logs the first entry, and skips that log for one fixed package name. It has
                // no effect on the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && i == 0 && !"org.pervacio.pvadiag".equals(usageStats.getPackageName())) {
                    Log.i("LPU", "PackageName: " + usageStats.getPackageName() + " " + usageStats.getLastTimeStamp());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && usageStats.getLastTimeStamp() > lastTime) {
                    lastTime = usageStats.getLastTimeStamp();
                    packageName = usageStats.getPackageName();
                }

            }
            // Any exception, including a null list, is caught below and returns "".
            return packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
