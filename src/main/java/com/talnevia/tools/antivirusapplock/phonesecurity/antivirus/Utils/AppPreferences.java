/*
 * Keeps this app's small persistent state in one private SharedPreferences file, reached through
 * getSharedPreferences. That state is a first-open flag, an ignore list and a locked-app list
 * stored as single strings, timestamps checked against fixed time windows, counters whose
 * multiples decide when an ad or an install notification fires, and formatted date strings. Every
 * write uses apply(), so the new value is visible in memory at once and reaches disk later. It
 * also loads the two bundled fonts by a numeric style code.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppPreferences {
    public static void setFirstOpen(Context context, boolean firstOpen) {
        AppPreferences.getSharedPreferences(context).edit().putBoolean("fisrt_open", firstOpen).apply();
    }

    public static boolean isFirstOpen(Context context) {
        // Defaults to true, so a fresh install counts as a first open until setFirstOpen stores
        // false.
        return AppPreferences.getSharedPreferences(context).getBoolean("fisrt_open", true);
    }

    /**
     * Entries are joined with no separator onto the default "0", and membership is a substring
     * test. If "0com.a.b" is stored, adding "com.a" is skipped because it already appears inside
     * the string.
     */
    public static void addIgnoreSecure(Context context, String packageName) {
        SharedPreferences prefs = AppPreferences.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        String ignoreSecure = prefs.getString("ignore_secure", "0");
        if (!ignoreSecure.contains(packageName)) {
            editor.putString("ignore_secure", ignoreSecure + packageName).apply();
        }
    }

    public static String getIgnoreSecure(Context context) {
        return AppPreferences.getSharedPreferences(context).getString("ignore_secure", "0");
    }

    public static void markScanTime(Context context) {
        AppPreferences.getSharedPreferences(context).edit().putLong("scan_virus", System.currentTimeMillis()).apply();
    }

    public static boolean isScanRecent(Context context) {
        // 10800000 ms is three hours. With no scan recorded, the default 0 makes the difference
        // huge, so the result is false.
        return System.currentTimeMillis() - AppPreferences.getSharedPreferences(context).getLong("scan_virus", 0) < 10800000;
    }

    public static void removeIgnoreSecure(Context context, String packageName) {
        SharedPreferences prefs = AppPreferences.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        String ignoreSecure = prefs.getString("ignore_secure", "0");
        Log.d("abcd", ignoreSecure);
        if (ignoreSecure.contains(packageName)) {
            // replace removes every occurrence of the text, so it can also cut matching text out
            // of other concatenated names.
            ignoreSecure = ignoreSecure.replace(packageName, "");
            Log.d("abcd", ignoreSecure);
            editor.putString("ignore_secure", ignoreSecure).apply();
        }
    }

    public static void setRiskAppTime(Context context) {
        AppPreferences.getSharedPreferences(context).edit().putLong("risk_app", System.currentTimeMillis()).apply();
    }

    public static boolean shouldShowInterstitialAd(Context context) {
        int count = AppPreferences.getSharedPreferences(context).getInt("show_ads_inter", 1);
        Log.d("abcde", count + "");
        // The counter starts at 1 when unset. It takes seven incrementAdsCounter calls to reach 8,
        // which returns true; after that it returns true again at 16, 24 and so on.
        return count % 8 == 0;
    }

    public static void incrementAdsCounter(Context context) {
        SharedPreferences prefs = AppPreferences.getSharedPreferences(context);
        // The read and the write are separate steps, so each call adds exactly one to whatever
        // value is stored at that moment.
        int count = prefs.getInt("show_ads_inter", 1) + 1;
        prefs.edit().putInt("show_ads_inter", count).apply();
    }

    public static boolean shouldNotifyVirusOnInstall(Context context) {
        int count = AppPreferences.getSharedPreferences(context).getInt("notify_virus_when_install_4_app", 1);
        // The counter follows the same scheme with a period of 6. It starts at 1, so it first
        // returns true after five increments.
        return count % 6 == 0;
    }

    public static void incrementVirusInstallCounter(Context context) {
        SharedPreferences prefs = AppPreferences.getSharedPreferences(context);
        int count = prefs.getInt("notify_virus_when_install_4_app", 1) + 1;
        prefs.edit().putInt("notify_virus_when_install_4_app", count).apply();
    }

    public static void saveNotifyOpenApp(Context context, Date date) {
        // Pattern order is minute, hour of day, day, month, year.
        AppPreferences.getSharedPreferences(context).edit().putString("notify_open_app", new SimpleDateFormat("mm-HH-dd-MM-yyyy").format(date)).apply();
    }

    public static String getNotifyOpenApp(Context context) {
        Date today = new Date();
        // When nothing is stored, the current time formatted in the same pattern is returned, so
        // the caller sees "now" as the last value.
        return AppPreferences.getSharedPreferences(context).getString("notify_open_app", new SimpleDateFormat("mm-HH-dd-MM-yyyy").format(today));
    }

    public static void saveShowNotifiHaveVirus(Context context, Date date) {
        AppPreferences.getSharedPreferences(context).edit().putString("show_notifi_have_virus", new SimpleDateFormat("mm-HH-dd-MM-yyyy").format(date)).apply();
    }

    public static String getShowNotifiHaveVirus(Context context) {
        Date today = new Date();
        // As with getNotifyOpenApp, the current time is the fallback when no value has been saved.
        return AppPreferences.getSharedPreferences(context).getString("show_notifi_have_virus", new SimpleDateFormat("mm-HH-dd-MM-yyyy").format(today));
    }

    public static boolean isVirusNotificationRecent(Context context) {
        // 777600000 ms is nine days. The default of 0 makes the check false until markVirusShown
        // has run.
        return System.currentTimeMillis() - AppPreferences.getSharedPreferences(context).getLong("key_show_virus", 0) < 777600000L;
    }

    public static void markVirusShown(Context context) {
        AppPreferences.getSharedPreferences(context).edit().putLong("key_show_virus", System.currentTimeMillis()).apply();
    }

    // The locked apps are stored as one dash-separated list; this adds or removes the given package.
    public static void toggleAppLock(Context context, String packageName) {
        SharedPreferences prefs = AppPreferences.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Splitting the empty default on "-" yields one empty entry, so an empty list never
        // contains a real package name.
        String appList = prefs.getString("list_app_lock", "");
        // Membership is by whole entry, so a name inside a longer locked name is not present.
        List<String> packages = new ArrayList<>(Arrays.asList(appList.split("-")));
        if (packages.contains(packageName)) {
            try {
                // A list with no dash holds only this package, so clearing it avoids a join over a
                // single entry.
                if (appList.contains("-")) {
                    // Only that entry is dropped: "a-b-c" toggling "b" gives "a-c".
                    packages.remove(packageName);
                    appList = TextUtils.join("-", packages);
                } else {
                    appList = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!appList.equals("")) {
            appList = appList + "-" + packageName;
        } else {
            appList = packageName;
        }
        Log.d("aaaaa", appList);
        editor.putString("list_app_lock", appList).apply();
    }

    public static String getListAppLock(Context context) {
        return AppPreferences.getSharedPreferences(context).getString("list_app_lock", "");
    }

    public static Typeface loadTypeface(Activity activity, int style) {
        // Style 1 is the bold font and 2 the regular one; any other code returns null. The font is
        // read from the assets again on each call.
        switch (style) {
            case 1:
                return Typeface.createFromAsset(activity.getAssets(), "linottebold.ttf");
            case 2:
                return Typeface.createFromAsset(activity.getAssets(), "linotteregular.ttf");
            default:
                return null;
        }
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // All of the keys above share this one file in private mode.
        return context.getSharedPreferences("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus", Context.MODE_PRIVATE);
    }
}
