/*
 * Holds an app's label, package name, icon and preformatted size text, plus a numeric size that is
 * set apart from the constructor so apps can be ordered by size.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String packageName, label, sizeText;
    private Drawable icon;
    /**
     * The constructor does not set this, so it stays 0 until setSize is called, and
     * AppSizeComparator orders by this value.
     */
    private long size;

    public AppInfo(String label, String packageName, Drawable icon, String sizeText) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.sizeText = sizeText;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getSizeText() {
        return this.sizeText;
    }

}
