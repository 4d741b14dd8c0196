/*
 * Exercises the data-usage and storage-usage screens under Robolectric from the main screen's
 * drawer. Each test first registers fake installed apps through add(), giving each an amount of
 * received traffic and a code size. It then opens the screen by replaying the intent that the
 * drawer click started. Finally it checks the app count, the formatted rows sorted largest first,
 * and the intent that a row's action starts. Received bytes come from the Traffic shadow's static
 * map, keyed by the uid that add() assigns, so apps must be added before the screen is opened.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.usage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.TrafficStats;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageData.UseageDataActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageStorage.UsageStorageActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * Registering Traffic here makes every TrafficStats.getUidRxBytes call in the app answer from the
 * test's map rather than the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsageScreensTest.Traffic.class)
public class UsageScreensTest {

    /** Received bytes per uid (sent: the shadow's -1). */
    @Implements(TrafficStats.class)
    public static class Traffic extends ShadowTrafficStats {
        /**
         * Filled only by add(); its size also drives uid numbering there.
         */
        static final java.util.Map<Integer, Long> bytes = new java.util.HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // A uid that was never added reports -1, the value TrafficStats returns when a count
            // is not supported.
            return bytes.getOrDefault(uid, -1L);
        }
    }

    private static final long MB = 1024 * 1024;

    private void add(String label, long traffic, long size) {
        // Uids follow the map's size, so the first app gets 10100, the second 10101 and so on;
        // this keeps them distinct only while every entry goes through add().
        int uid = 10100 + Traffic.bytes.size();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + label.toLowerCase();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // The storage screen reads this code size from the PackageStats registered with the shadow
        // package manager together with the package.
        PackageStats stats = new PackageStats(info.packageName);
        stats.codeSize = size;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
        // This is stored last, so the next add() sees a larger map and picks the next uid.
        Traffic.bytes.put(uid, traffic);
    }

    private Activity openFromDrawer(int item, Class<? extends Activity> screen) {
        // Makes AsyncTasks run inline on the calling thread, so background loading has finished by
        // the time the screen is inspected.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity main = MainScreenTest.openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Robolectric only records the started intent; it is replayed here to build and set up the
        // target screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        MainScreenTest.assertUp(MainActivity.class, (AppCompatActivity) opened);
        return opened;
    }

    private String row(ListView list, int position, int name, int amount) {
        // Passing null as the convert view inflates a fresh row from the adapter, so rows can be
        // read without a layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return MainScreenTest.text(row, name) + " " + MainScreenTest.text(row, amount);
    }

    @Test
    public void dataScreenListsAppsByTrafficAndOpensSettings() {
        // 1536 bytes is 1536 / 1024 = 1.5 KB, the value the third row must show.
        add("Chat", 1536, 0);
        add("Video", 312 * MB, 0);
        add("Maps", 5 * MB, 0);
        add("Idle", 0, 0);
        Activity screen = openFromDrawer(R.id.nav_usage_data, UseageDataActivity.class);
        ListView list = screen.findViewById(R.id.lvAppUsageData);
        // Idle received 0 bytes and is not counted, so four apps give 3; the rows are checked in
        // descending order of traffic.
        assertEquals("3", MainScreenTest.text(screen, R.id.tvNumberAppUsageData));
        assertEquals("Video 312 MB", row(list, 0, R.id.tvAppNameItemData, R.id.tvUseItemData));
        assertEquals("Maps 5 MB", row(list, 1, R.id.tvAppNameItemData, R.id.tvUseItemData));
        assertEquals("Chat 1.5 KB", row(list, 2, R.id.tvAppNameItemData, R.id.tvUseItemData));
        // After sorting, position 1 is Maps, so the details-settings intent must carry its
        // package.
        list.performItemClick(null, 1, 1);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.maps", settings.getDataString());
    }

    @Test
    public void storageScreenShowsSpaceAndAppsAboveEightMegabytes() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 << 20, 1 << 20, 1 << 20); // 4 KB blocks: 16 GB, 4 GB free
        add("Office", 0, 9 * MB);
        add("Small", 0, 5 * MB);
        add("Edge", 0, 8 * MB + MB / 2);
        add("Game", 0, 120 * MB);
        Activity screen = openFromDrawer(R.id.nav_usage_storage, UsageStorageActivity.class);
        // 16 GB total minus 4 GB free gives the 12.0 GB shown as used.
        assertEquals("Used: 12.0 GB", MainScreenTest.text(screen, R.id.tvUsedMemoryUsageStorage));
        assertEquals("Free: 4.0 GB", MainScreenTest.text(screen, R.id.tvFreeMemoryUsageStorage));
        MainScreenTest.idle(1); // sizes arrive, the poll shows them
        ListView list = screen.findViewById(R.id.lvAppUsageStorage);
        assertEquals("2 apps above 8 MB", MainScreenTest.text(screen, R.id.tvNumberAppUsageStorage));
        assertEquals("Game 120 MB", row(list, 0, R.id.tvAppNameItemStorage, R.id.tvMemoryItemStorage));
        // Row 1 is Office at 9 MB, second after Game's 120 MB, so the delete intent names Office's
        // package.
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgUnInstallAppItemStorage).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.office", uninstall.getDataString());

        // An app removed before its size arrives does not hold the list back.
        Activity again = Robolectric.buildActivity(UsageStorageActivity.class).create().start().resume().get();
        // Small is removed after the second screen has started but before idling lets the sizes
        // arrive; the count must still come out as 2.
        shadowOf(screen.getPackageManager()).removePackage("com.example.small");
        MainScreenTest.idle(1);
        assertEquals("2 apps above 8 MB", MainScreenTest.text(again, R.id.tvNumberAppUsageStorage));
    }
}
