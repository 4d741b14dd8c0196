/*
 * Holds an app's display name, package name and icon, each with a plain getter and setter. Nothing
 * is validated, and every field starts as null.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.app;

import android.graphics.drawable.Drawable;

//class app info
public class AppInfo {
    private String name;
    private String packageName;
    private Drawable icon;


    public Drawable getIcon() {
        return icon;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public void setPackageName(String s){
        this.packageName = s;
    }
    public String getPackageName(){
        return this.packageName;
    }
    public void setName(String s){
        this.name = s;
    }
    public String getName(){
        return this.name;
    }
}
