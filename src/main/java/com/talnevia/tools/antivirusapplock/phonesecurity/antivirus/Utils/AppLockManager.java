/*
 * Decides when to start the SVLock lock service, acting as a TextCallback whose onResult receives
 * the package name of the app now in front. When a package marked locked in LockedAppStore, or the
 * package installer, comes forward while a password is stored and the service is not running, the
 * service is started with that package name. The "passed" broadcast, handled by
 * PackagePassedReceiver, makes that package current so it is not locked again while it stays in
 * front. Under the relock policy the package is also kept in pendingRelocks until a RelockTask
 * removes it after the configured minutes. The class also lists and deletes lock image files.
 */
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
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.ImageItem;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.LockedAppStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This class is used for applock
 */

public class AppLockManager implements TextCallback {

    public String currentPackage = "";
    private Context context;
    private Hashtable<String, Runnable> pendingRelocks;
    private SharedPreferences settings;
    private static AppLockManager instance;
    private ArrayList<ImageItem> images = new ArrayList<>();

    /**
     * The one manager of the application, so the passed receiver is registered once.
     */
    public static synchronized AppLockManager getInstance(Context context) {
        // A new instance, and with it another registered receiver, is created only when there is
        // none yet or the caller's application context differs from the stored one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppLockManager(context.getApplicationContext());
        }
        return instance;
    }

    public AppLockManager(Context context) {
        this.context = context;
        this.pendingRelocks = new Hashtable<>();

        this.settings = context.getSharedPreferences("App_Lock_Settings", Context.MODE_PRIVATE);

        // The receiver is an inner class, so it writes this instance's currentPackage and
        // pendingRelocks.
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
            // Repeated reports of the package already in front are ignored; only a change of
            // package is acted on.
            if (!packageName.equals(currentPackage)) {
                // The app's own package is never locked, but still becomes the current package
                // below.
                if (!packageName.equals(context.getPackageName())) {
                    // package is still within its relock timeout
                    if (settings.getBoolean("relock_policy", false) && pendingRelocks.containsKey(packageName)) {
                        return;
                    }
                    LockedAppStore db = new LockedAppStore(context);
                    // Without a stored password nothing is locked and the package simply becomes
                    // current.
                    if (settings.getString("password", null) != null) {
                        // The package installer is locked whenever a password exists, whether or
                        // not the store marks it.
                        if (packageName.equals("com.android.packageinstaller") && !AppUtils.isServiceRunning(context, SVLock.class)) {
                            launchLockService(packageName);
                            return;
                        }
                        // When the service is already running, the package falls through and
                        // becomes current instead of starting a second lock.
                        if (db.isLocked(packageName) && !AppUtils.isServiceRunning(context, SVLock.class)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
                                launchLockService(packageName);
                            } else {
                                launchLockService(packageName);
                            }
                            // Returning leaves currentPackage unchanged; the lock screen's passed
                            // broadcast sets it once the user gets through.
                            return;
                        }
                    }
                }
                // Reached for the own app, unlocked packages, packages in their relock grace
                // period, a missing password, or a lock service that is already running.
                currentPackage = packageName;
            }
        }
    }

    /**
     * The lock images are the files in the "images" directory under the app directory, each named
     * after the locked app's package, then "_" and a suffix. Each load numbers them afresh, and
     * getImage/deleteImage look them up by that number.
     */
    public ArrayList<ImageItem> getImages() {
        // Each call replaces the cache that getImage and deleteImage search.
        images = new ArrayList<>();
        File[] files = new File(AppUtils.getAppDirectory(context) + File.separatorChar + "images").listFiles();
        if (files != null) {
            // Sorting by path keeps the numbering the same between loads while the directory is
            // unchanged.
            Arrays.sort(files);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                ImageItem item = new ImageItem();
                item.setPath(files[i].getAbsolutePath());
                item.setThumbnail(files[i].getAbsolutePath());
                // Example: "com.example.app_12.jpg" gives the app name of "com.example.app"; a
                // name with no '_' or only a leading one is used whole.
                item.setTitle(AppUtils.getAppName(context, name.lastIndexOf('_') > 0 ? name.substring(0, name.lastIndexOf('_')) : name));
                item.setDate(format.format(new Date(files[i].lastModified())));
                item.setCount(i);
                images.add(item);
            }
        }
        // Callers get a copy, so changing the returned list does not change the cache.
        return new ArrayList<>(images);
    }

    public ImageItem getImage(int id) {
        // Only an empty cache triggers a load, so ids refer to the numbering of the last load.
        if (images.isEmpty()) {
            getImages();
        }
        for (ImageItem item : images) {
            if (item.getCount() == id) {
                return item;
            }
        }
        return null;
    }

    public void deleteImage(int id) {
        ImageItem item = getImage(id);
        if (item != null) {
            new File(item.getPath()).delete();
            // The remaining items keep their numbers until the next getImages call renumbers them.
            images.remove(item);
        }
    }

    class PackagePassedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the unlocked package as current so onResult does not lock it again while it
            // stays in front.
            currentPackage = intent.getStringExtra("packageName");

            if (settings.getBoolean("relock_policy", false)) {
                RelockTask task = new RelockTask(currentPackage);
                pendingRelocks.put(currentPackage, task);
                // The timeout is in minutes: the default 1 gives 60000 ms, a setting of 5 gives
                // 300000 ms.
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
            // Once removed, onResult no longer skips this package on relock grounds the next time
            // it comes forward.
            pendingRelocks.remove(packageName);
        }
    }
}
