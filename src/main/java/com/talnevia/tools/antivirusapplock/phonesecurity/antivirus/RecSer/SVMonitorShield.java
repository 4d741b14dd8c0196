/*
 * Ties the install receiver's lifetime to the service: it is created and registered in onCreate
 * and unregistered in onDestroy, so package-added broadcasts reach it only while the service
 * exists. Bound clients get the MonitorBinder and call getService() to reach the running instance
 * directly.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.ScanAppInstallReceiver;

/**
 * Real-time shield. While it runs, ScanAppInstallReceiver is registered for newly installed
 * packages; MainActivity starts it and binds to it through MonitorBinder.
 */
public class SVMonitorShield extends Service {

    private final IBinder binder = new MonitorBinder();
    private ScanAppInstallReceiver installReceiver;

    public class MonitorBinder extends Binder {
        public SVMonitorShield getService() {
            return SVMonitorShield.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        installReceiver = new ScanAppInstallReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI as data, and a filter with no data scheme
        // matches only intents without data, so this scheme is what lets the filter match.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }
}
