/*
 * Drives app locking with a one-second polling loop: sendLockBroadcast sends a private broadcast
 * and reschedules itself on the handler, and AppSwitchReceiver, registered for that same action,
 * handles each tick. On each tick the receiver compares the foreground app against the selected
 * apps and, on a match, launches the PIN screen for it. It tracks progress in the static
 * lockState, a three-state machine, together with lockedPackage. onCreate must create the handler
 * before starting the loop, and onDestroy stops it.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;

import java.util.ArrayList;

public class LockAppService extends Service {

    /**
     * The same object is posted in sendLockBroadcast and removed in onDestroy, so replacing it
     * after the loop has started would leave the old one running.
     */
    public Runnable pollRunnable = new PollTask();
    public IntentFilter intentFilter;
    Handler handler;
    public BroadcastReceiver appSwitchReceiver;
    /**
     * Package the PIN screen was last launched for; it stays empty until the first launch and is
     * compared against the foreground app in states 1 and 2.
     */
    public String lockedPackage = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started, not bound.
        return null;
    }

    class PollTask implements Runnable {
        @Override
        public void run() {
            sendLockBroadcast();
        }
    }

    /**
     * Each call broadcasts once and posts pollRunnable 1000 ms later, and that runnable calls back
     * here, so one call keeps a one-second loop going until the callback is removed.
     */
    private void sendLockBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.lockapp");
        sendBroadcast(intent);
        handler.postDelayed(pollRunnable, 1000L);
    }

    class AppSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The selected apps are read again on every tick, so a change to the selection applies
            // within about a second.
            ArrayList<AppEntry> appList = DeviceUtils.getSelectedAppInfos(context);

            // Only state 0 looks for a locked app; the break means the first match in list order
            // wins.
            if (lockState == 0) {
                for (int j = 0; j < appList.size(); j++) {
                    // Above KitKat the foreground package name is compared; on KitKat and below it
                    // only checks whether the app's process is active.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        if (DeviceUtils.getForegroundAppName(context).equals(appList.get(j).getPackageName())) {
                            Intent in = new Intent();
                            // The flags start the PIN activity in a fresh task over the locked
                            // app, and the extra tells it which package was opened.
                            in.setClassName("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus", "com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CreatePIN.CreatePinActivity");
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            in.putExtra("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.top_app_open", appList.get(j).getPackageName());
                            context.startActivity(in);

                            // Moving to state 1 stops later ticks from launching the PIN screen
                            // again for the same app.
                            lockState = 1;
                            lockedPackage = appList.get(j).getPackageName();
                            break;

                        }
                    } else {
                        if (DeviceUtils.isProcessActive(context, appList.get(j).getPackageName())) {
                            Log.d("topapp", DeviceUtils.isProcessActive(context, appList.get(j).getPackageName()) + " : " + appList.get(j).getAppName());
                            Intent in = new Intent();
                            in.setClassName("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus", "com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CreatePIN.CreatePinActivity");
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            in.putExtra("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.top_app_open", appList.get(j).getPackageName());
                            context.startActivity(in);

                            lockState = 1;
                            lockedPackage = appList.get(j).getPackageName();
                            break;
                        }
                    }
                }
            }
            Log.d("lockapppos", "position; " + lockState + " - package: " + DeviceUtils.getForegroundAppName(context));
            // This block runs in the same tick as a launch, so a just-locked app still in front
            // keeps state 1. For example, app A opens: 0 goes to 1 and the PIN screen launches;
            // this app in front gives 2; A back in front gives 1; any other app gives 0, which
            // rescans.
            if (lockState == 1) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (DeviceUtils.getForegroundAppName(context).equals("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus")) {
                        lockState = 2;
                    } else if (DeviceUtils.getForegroundAppName(context).equals(lockedPackage)) {
                        lockState = 1;
                    } else lockState = 0;
                } else {
                    if (DeviceUtils.isProcessActive(context, "com.talnevia.tools.antivirusapplock.phonesecurity.antivirus")) {
                        lockState = 2;
                    } else if (DeviceUtils.isProcessActive(context, lockedPackage)) {
                        lockState = 1;
                    } else lockState = 0;
                }

            } else if (lockState == 2) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (DeviceUtils.getForegroundAppName(context).equals(lockedPackage)) {
                        lockState = 1;
                    } else if (DeviceUtils.getForegroundAppName(context).equals(lockedPackage)) {
                    } else if (DeviceUtils.getForegroundAppName(context).equals("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus")) {
                    } else lockState = 0;
                } else {
                    if (DeviceUtils.isProcessActive(context, lockedPackage)) {
                        lockState = 1;
                    } else if (DeviceUtils.isProcessActive(context, lockedPackage)) {
                    } else if (DeviceUtils.isProcessActive(context, "com.talnevia.tools.antivirusapplock.phonesecurity.antivirus")) {
                    } else lockState = 0;
                }
            }
        }
    }

    // 0: watching for a locked app, 1: PIN screen launched for lockedPackage, 2: this app in foreground
    public static int lockState;

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler built without a looper uses the current thread's; onCreate runs on the main
        // thread, so the ticks run there.
        handler = new Handler();
        sendLockBroadcast();
        appSwitchReceiver = new AppSwitchReceiver();
        intentFilter = new IntentFilter("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.lockapp");
        registerReceiver(appSwitchReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and removing pending callbacks ends the loop; otherwise the handler would
        // keep broadcasting after the service is gone.
        unregisterReceiver(appSwitchReceiver);
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }
}
