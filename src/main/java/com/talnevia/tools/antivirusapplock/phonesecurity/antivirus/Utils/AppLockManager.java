package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.SVLock;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.callback.TextCallback;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.storage.applock.LockedAppsDatabase;

import java.util.Hashtable;

/**
 * This class is used for applock
 */

public class AppLockManager implements TextCallback {

    public String currentPackage = "";
    private Context context;
    private Hashtable<String, Runnable> pendingRelocks;
    private SharedPreferences settings;

    public AppLockManager(Context context) {
        this.context = context;
        this.pendingRelocks = new Hashtable<>();

        this.settings = context.getSharedPreferences("App_Lock_Settings", 0);

        context.registerReceiver(new PackagePassedReceiver(), new IntentFilter("com.star.applock.applicationpassedtest"));
    }

    private void launchLockService(String packageName) {
        Intent intent = new Intent(context, SVLock.class);
        intent.putExtra("packageName", packageName);
        context.startService(intent);
    }

    @Override
    public void onResult(String packageName) {
        synchronized (this) {
            if (!packageName.equals(currentPackage)) {
                if (!packageName.equals(context.getPackageName())) {
                    // package is still within its relock timeout
                    if (settings.getBoolean("relock_policy", false) && pendingRelocks.containsKey(packageName)) {
                        return;
                    }
                    LockedAppsDatabase db = new LockedAppsDatabase(context);
                    if (settings.getString("password", null) != null) {
                        if (packageName.equals("com.android.packageinstaller") && !AppUtils.isServiceRunning(context, SVLock.class)) {
                            launchLockService(packageName);
                            return;
                        }
                        if (db.isLocked(packageName) && !AppUtils.isServiceRunning(context, SVLock.class)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
                                launchLockService(packageName);
                            } else {
                                launchLockService(packageName);
                            }
                            return;
                        }
                    }
                }
                currentPackage = packageName;
            }
        }
    }

    class PackagePassedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            currentPackage = intent.getStringExtra("packageName");

            if (settings.getBoolean("relock_policy", false)) {
                RelockTask task = new RelockTask(currentPackage);
                pendingRelocks.put(currentPackage, task);
                new Handler().postDelayed(task, 60000 * settings.getInt("timeout", 1));
            }
        }
    }

    private class RelockTask implements Runnable {

        private String packageName;

        public RelockTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            pendingRelocks.remove(packageName);
        }
    }
}
