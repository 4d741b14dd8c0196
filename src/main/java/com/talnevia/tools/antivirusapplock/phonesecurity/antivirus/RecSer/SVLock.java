package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockScreenActivity;

/**
 * Started by AppLockManager with the locked package in "packageName": shows the pattern screen
 * over that app. The screen stops this service when it closes, so AppLockManager sees it running
 * only while the pattern is asked.
 */
public class SVLock extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Intent lock = new Intent(this, AppLockScreenActivity.class);
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lock.putExtra("packageName", intent.getStringExtra("packageName"));
            startActivity(lock);
        }
        return START_NOT_STICKY;
    }
}
