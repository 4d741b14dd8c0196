/*
 * Runs a timed scan screen: a Handler steps through the filtered installed apps, one every 100 ms,
 * and sends the view the app's position, label and percent plus summary counts fixed at
 * construction. The constructor posts the first step before the checker, virus count, cache size
 * and junk size are set. That step runs later on the same looper, so those fields are ready by
 * then. After the last app the task opens OptimizeActivity and finishes this activity, and
 * stopScan removes a pending step to end the loop early.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.scanning;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.OptimizeActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Scanning.ScanView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.security.SecuritySettingsChecker;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class ScanningPresenter {
    private ScanView view;
    int junkSizeMb=0;
    int totalSizeMb=0;
    /**
     * Each run handles apps[appIndex] and then posts itself again. With an empty app list the
     * first run goes straight to OptimizeActivity.
     */
    class ScanStepTask implements Runnable {
        @Override
        public void run() {
            if (appIndex < apps.size()) {
                updateProgress();
                // refresh the summary on every step, so each stage that progress passes is shown
                updateSummary();
                // The scan time is written only when no recent scan is recorded.
                if (progress>=98){
                    if(!AppPreferences.isScanRecent(activity))
                        AppPreferences.markScanTime(activity);
                }

                appIndex++;
                scheduleNextStep();
            }else {
                // Reached once appIndex has passed the last app.
                activity.startActivity(new Intent(activity, OptimizeActivity.class));
                    activity.finish();
                }

                }
            }
    private Activity activity;
    private SecuritySettingsChecker scanner;

    private  List<ApplicationInfo> apps;
    private Handler handler  ;
    private int totalProgress;
    /**
     * Milliseconds between steps, also used to scale totalProgress.
     */
    private int stepDelay;
    private Runnable stepTask = new ScanStepTask();

    private int appIndex = 0;
    private int progress = 0;
    private boolean[] arrBool;
    int virusCount=0;

    public ScanningPresenter(Activity context, ScanView view) {
        this.activity = context;
        this.view = view;
        apps = DeviceUtils.getFilteredInstalledApps(activity);
        handler = new Handler();

        appIndex = 0;
        progress = 0;
        stepDelay = 100;
        // totalProgress is 100 ms times the app count, so the percent below reduces to
        // (appIndex+1)*100/apps.size().
        totalProgress = stepDelay*apps.size();
        scheduleNextStep();
        scanner = new SecuritySettingsChecker(context);
        arrBool = new boolean[3];
        virusCount=checkVirus();
        totalSizeMb=readCacheSize();
        // A value from 0 to 9, picked once per presenter.
        junkSizeMb=randomJunk();
    }
    private void scheduleNextStep() {handler.postDelayed(stepTask, stepDelay);}
    public void stopScan() {handler.removeCallbacks(stepTask);}
    private int randomJunk(){
        Random random = new Random();
        return random.nextInt(10);
    }
    private int readCacheSize(){
        return DeviceUtils.getCacheSize(activity);
    }
    private int checkVirus(){
        // Returns 0 when a recent virus notification is recorded. Otherwise it marks one as shown,
        // saves the current date, schedules the notification and returns 1, so the count is 1 only
        // while no recent record exists.
        if(AppPreferences.isVirusNotificationRecent(activity)){
            return 0;
        }else{
            AppPreferences.markVirusShown(activity);
            AppPreferences.saveShowNotifiHaveVirus(activity,new Date());
            DeviceUtils.scheduleVirusNotification(activity);
            return 1;
        }

    }

    public void updateProgress() {
        PackageManager pm = activity.getPackageManager();


        String appCount=(appIndex+1) + "/" + apps.size();
        String appName =(String) pm.getApplicationLabel(apps.get(appIndex));
        // With 40 apps and appIndex 9: 10*100*100/4000 = 25. The last app always gives 100.
        progress = (appIndex+1)*stepDelay*100/totalProgress;

        view.updateProgress(appCount,appName,progress);
    }
    public void updateSummary(){
        String virus = ""+virusCount;
        String totalSizeMb = ""+this.totalSizeMb;
        // Only the junk figure gets the "mb" suffix; the total is sent as a bare number.
        String junkSizeMb = this.junkSizeMb +"mb";
        view.updateCounts(virus,totalSizeMb,junkSizeMb,progress);
    }


}
