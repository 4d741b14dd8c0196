/*
 * Holds the data for one row of an app list: name, size, icon, package name, a checked flag and a
 * uid. Equality depends only on the package name. The package name can be set only through the
 * two-argument constructor, because there is no setter for it.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock;

import android.graphics.drawable.Drawable;

public class AppItem {

    private String name;
    private long size;
    private Drawable icon;
    private String packageName;
    private boolean checked;
    private int uid;

    public AppItem() {
    }

    public String getName() {
        return name;
    }

    /**
     * uid is stored here, but this class has no getter for it.
     */
    public AppItem(int uid, String pkgName) {
        this.uid = uid;
        this.packageName = pkgName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIcon(Drawable icon){this.icon = icon;}

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public String getPackageName(){return packageName;}

    public boolean isChecked() {
        return checked;
    }
    /**
     * Two items are equal when their package names match. An item built with the no-argument
     * constructor keeps a null packageName, so calling equals on it throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppItem) {
            return this.packageName.equals(((AppItem) obj).getPackageName());
        }
        return false;
    }
}
