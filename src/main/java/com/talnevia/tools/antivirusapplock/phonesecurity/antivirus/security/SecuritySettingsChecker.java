/*
 * Reports three device states: USB debugging on, installs from unknown sources allowed, and an su
 * file in common binary directories. getSecurityFlags puts them into a four-slot array whose last
 * slot is never set and stays false, then clears each flag the user chose to ignore in
 * AppPreferences.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.security;

import android.app.Activity;
import android.provider.Settings;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;

import java.io.File;

public class SecuritySettingsChecker {
    private Activity activity;

    public SecuritySettingsChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean[] getSecurityFlags() {
        boolean[] flags = new boolean[4];
        boolean usbDebugging = false;
        boolean appInstalling = false;
        boolean superUser = false;
        try {
            // If the setting is absent, the default argument makes it read as 0; any exception
            // here leaves the flag false.
            if (Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) == 1) {
                usbDebugging = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
            appInstalling = true;
        }
        if (hasSuBinary()) {
            superUser = true;
        }
        flags[0] = usbDebugging;
        flags[1] = appInstalling;
        flags[2] = superUser;
        String ignores = AppPreferences.getIgnoreSecure(activity);
        // Ignore choices are matched as substrings of one string, so "13" clears the USB debugging
        // and su flags but keeps the unknown-sources flag.
        if (ignores.contains("1")) {
            flags[0] = false;
        }
        if (ignores.contains("2")) {
            flags[1] = false;
        }
        if (ignores.contains("3")) {
            flags[2] = false;
        }
        return flags;
    }

    public boolean hasSuBinary() {
        for (String path : new String[]{
                "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"
        }) {
            // Returns at the first directory that holds a file named su; the file only has to
            // exist and is never run.
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
