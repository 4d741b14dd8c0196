/*
 * Tests the Phone Booster screen with a shadowed ActivityManager: run installs a fake package,
 * adds its process to the running list and gives its pid a memory size, which the shadow hands
 * back as dalvikPss. The booster sums the sizes per package, leaves out system apps and this app,
 * and lists the rest in descending order. Tapping Boost must stop only the ticked packages, which
 * the shadow records in order. Boosting again afterwards, or having nothing worth a megabyte,
 * leads to the already-boosted screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.PhoneBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost.ScanningActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan.MainScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostTest.MemoryShadow.class)
public class PhoneBoostTest {

    /** Gives each process the PSS the test sets and records which packages were stopped. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * Memory in kilobytes keyed by pid; every pid the booster asks about must have been given
         * a size by run, or unboxing the missing value throws.
         */
        static final Map<Integer, Integer> pss = new HashMap<>();
        /**
         * Package names passed to killBackgroundProcesses, in call order.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Returns one entry per requested pid, in the same order, with only dalvikPss filled
            // in.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = pss.get(pids[i]);
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private Context context;
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both maps are static, so they are cleared before each test to keep records from leaking
        // between tests.
        MemoryShadow.pss.clear();
        MemoryShadow.killed.clear();
        // Reset before each test alongside the shadow's static records, since the second test
        // expects the booster's outcome to start afresh.
        AppUtils.refreshStatus();
        // AsyncTask work then runs synchronously on the calling thread, so idling the main looper
        // is enough to complete a scan or a boost.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Installs pkg and makes a running process of it holding kb of memory. */
    private void run(int pid, String pkg, String label, boolean system, int kb) {
        // This app's own package already exists, so only its process is added.
        if (!pkg.equals(context.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // A distinct uid per pid keeps each fake package separate from the others.
            info.applicationInfo.uid = 10000 + pid;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        processes.add(process);
        MemoryShadow.pss.put(pid, kb);
        // The whole accumulated list is passed each time, so a package run twice, like Maps, shows
        // two processes.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private ScanningActivity openBooster() {
        // A plain intent, as if the screen were opened directly rather than from the main screen.
        return openBooster(new Intent(context, ScanningActivity.class));
    }

    /** Taps Phone Booster on the main screen and opens what it starts. */
    private ScanningActivity openFromMain() {
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.lnPhoneBoosterMain).performClick();
        return openBooster(shadowOf(main).getNextStartedActivity());
    }

    private ScanningActivity openBooster(Intent intent) {
        // Idling after setup runs the delayed scan step, so the list or the result screen is in
        // place when this returns.
        ActivityController<ScanningActivity> controller = Robolectric.buildActivity(ScanningActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void runSeveral() {
        // Maps runs two processes: its row adds them up.
        run(101, "com.example.maps", "Maps", false, 19 * 1024);
        run(107, "com.example.maps", "Maps", false, 1024);
        // 10 × 1024 + 500 = 10740 KB, shown as 10MB because the size is rounded down to whole
        // megabytes.
        run(102, "com.example.chat", "Chat", false, 10 * 1024 + 500);
        run(103, "com.example.game", "Game", false, 3 * 1024);
        // A system app, so it is left out of the list even though it holds 8 MB.
        run(104, "com.android.phone", "Phone", true, 8 * 1024);
        // This app itself is left out as well.
        run(105, context.getPackageName(), "Self", false, 6 * 1024);
    }

    @Test
    public void boostStopsTheTickedAppsAndShowsTheFreedAmountThenAlreadyBoosted() {
        runSeveral();
        ScanningActivity activity = openFromMain();
        assertEquals("Phone Booster", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("boosted"));

        RecyclerView list = activity.findViewById(R.id.recycler_boost);
        // Three rows: Maps (19 MB + 1 MB = 20480 KB), Chat (10740 KB) and Game (3072 KB), biggest
        // first.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.tv_application_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_size_application)).getText());
            assertTrue(((CheckBox) row.findViewById(R.id.checkbox_application)).isChecked());
        }
        assertEquals(Arrays.asList("Maps 20MB", "Chat 10MB", "Game 3MB"), shown);
        TextView total = activity.findViewById(R.id.tv_total_boost);
        // 20480 + 10740 + 3072 = 34292 KB, or 33.5 MB, shown as 33.
        assertEquals("33 MB can be freed", total.getText().toString());

        list.getChildAt(1).findViewById(R.id.checkbox_application).performClick();
        // Unticking Chat leaves 20480 + 3072 = 23552 KB, exactly 23 MB.
        assertEquals("23 MB can be freed", total.getText().toString());
        activity.findViewById(R.id.btn_boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the ticked packages are stopped, once each, in list order, although Maps runs two
        // processes.
        assertEquals(Arrays.asList("com.example.maps", "com.example.game"), MemoryShadow.killed);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_boosted).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_already).getVisibility());
        assertEquals("23", ((TextView) activity.findViewById(R.id.tv_memory_boosted)).getText().toString());
        // Tapping the result screen closes the booster.
        activity.findViewById(R.id.framelayout_boost).performClick();
        assertTrue(activity.isFinishing());

        // Right after a boost the booster skips the list and shows the already-boosted screen.
        ScanningActivity again = openFromMain();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("PHONEBOOST"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_already).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rl_boosted).getVisibility());
    }

    @Test
    public void alreadyBoostedWhenNoAppHoldsAWholeMegabyteOrOnlySystemAppsRun() {
        run(104, "com.android.phone", "Phone", true, 8 * 1024);
        // 1000 KB is under one megabyte (1024 KB), so Tiny is not listed; the system app is not
        // listed either, so nothing remains.
        run(106, "com.example.tiny", "Tiny", false, 1000);
        ScanningActivity activity = openBooster();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PHONEBOOST"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_already).getVisibility());
        assertTrue(MemoryShadow.killed.isEmpty());

        // Left during the scan delay: the result screen is still added when the delay ends.
        ActivityController<ScanningActivity> left = Robolectric.buildActivity(ScanningActivity.class).create().start().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(left.get().getSupportFragmentManager().findFragmentByTag("boosted").isAdded());
    }
}
