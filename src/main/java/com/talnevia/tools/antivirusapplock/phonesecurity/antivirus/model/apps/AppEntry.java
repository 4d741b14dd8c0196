package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the lists show it: package name, label and icon.
 */
public class AppEntry {
    private String packageName;
    private String appName;
    private Drawable icon;

    public AppEntry(String packageName, String appName, Drawable icon) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
