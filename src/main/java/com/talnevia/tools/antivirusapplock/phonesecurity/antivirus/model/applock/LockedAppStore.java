/*
 * Keeps the locked package names in memory in a Hashtable. It saves them as JSON of the form
 * {"data":[{"package_name":...}]} in apps_locked.json under the app directory. The constructor
 * writes a default file that lists com.android.settings when no file exists, then loads it. addApp
 * and removeApp change the table and at once rewrite the whole file through save. isLocked only
 * checks the table in memory.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;

public class LockedAppStore {
    private Context context;
    private Hashtable<String, LockedApp> lockedApps;
    private String filePath;

    public LockedAppStore(Context context) {
        this.context = context;
        // The existence check, the default write and every later save use this one path. Reading
        // goes through AppUtils.readFile with the context.
        this.filePath = AppUtils.getAppDirectory(context) + File.separatorChar + "apps_locked.json";
        this.lockedApps = new Hashtable<>();
        if (AppUtils.fileExists(this.filePath)) {
            this.load();
        } else {
            try {
                AppUtils.writeFile(this.filePath, "{\n  \"data\": [{\"package_name\":\"com.android.settings\"}  ]\n}\n");
            } catch (IOException e) {
                // A failed default write is only printed, and load still runs right after.
                e.printStackTrace();
            }
            this.load();
        }
    }

    /**
     * Entries are added without clearing the table first, so a second load merges the file into
     * what the table already holds. Each app takes its label from AppUtils.getAppName and is
     * marked locked. A malformed file is printed and skipped, but entries parsed before the error
     * are kept.
     */
    public void load() {
        try {
            JSONArray array = new JSONObject(AppUtils.readFile(this.context, this.filePath)).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                String packageName = array.getJSONObject(i).getString("package_name");
                this.lockedApps.put(packageName, new LockedApp(AppUtils.getAppName(this.context, packageName), packageName, true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the presence of the key counts. The locked flag on the stored LockedApp is never
     * checked.
     */
    public boolean isLocked(String packageName) {
        return this.lockedApps.containsKey(packageName);
    }

    public void addApp(LockedApp app) {
        this.lockedApps.put(app.getPackageName(), app);
        this.save();
    }

    /**
     * Rebuilds the file from scratch from the table's keys, so the file matches the table after
     * each successful save. Any exception, including a write failure, is printed and swallowed,
     * which leaves the file as it was while memory has already changed.
     */
    public synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            Iterator<String> it = this.lockedApps.keySet().iterator();
            while (it.hasNext()) {
                String packageName = it.next();
                JSONObject object = new JSONObject();
                object.put("package_name", this.lockedApps.get(packageName).getPackageName());
                array.put(object);
            }
            JSONObject root = new JSONObject();
            root.put("data", array);
            AppUtils.writeFile(this.filePath, root.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeApp(LockedApp app) {
        this.lockedApps.remove(app.getPackageName());
        this.save();
    }
}
