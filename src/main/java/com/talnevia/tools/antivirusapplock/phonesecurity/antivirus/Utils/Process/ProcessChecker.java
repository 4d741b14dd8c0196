/*
 * Offers two independent checks of whether a package is in front; the caller picks one, and both
 * return false when the system gives no list.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.Process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether a package is in front, through the running processes or the running tasks.
 */
public class ProcessChecker {

    public static boolean isRunningInProcesses(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches on the process name, not on the package list, so a foreground process whose
            // name differs from its package (for example one with a ":service" suffix) is not
            // counted.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRunningInTasks(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is asked for, and its top activity's package decides the
        // answer.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && packageName.equals(tasks.get(0).topActivity.getPackageName());
    }
}
