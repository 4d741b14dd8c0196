package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.usage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan.MainScreenTest;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageData.UseageDataActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageStorage.UsageStorageActivity;

import org.junit.Before;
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

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The data-usage and storage screens, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsageScreensTest.Traffic.class)
public class UsageScreensTest {

    /** Per-uid bytes received and sent, as the test sets them; other uids report -1 (unsupported). */
    @Implements(TrafficStats.class)
    public static class Traffic extends ShadowTrafficStats {
        static final Map<Integer, long[]> bytes = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return bytes.containsKey(uid) ? bytes.get(uid)[0] : -1;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return bytes.containsKey(uid) ? bytes.get(uid)[1] : -1;
        }
    }

    private static final long MB = 1024 * 1024;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Traffic.bytes.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void add(String pkg, String label, int uid, long rx, long tx, long codeSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = codeSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        Traffic.bytes.put(uid, new long[]{rx, tx});
    }

    private Activity openFromDrawer(int item, Class<? extends Activity> screen) {
        MainScreenTest.runShield();
        MainActivity main = MainScreenTest.openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String row(ListView list, int position, int nameId, int amountId) {
        TextView name = list.getAdapter().getView(position, null, list).findViewById(nameId);
        TextView amount = list.getAdapter().getView(position, null, list).findViewById(amountId);
        return name.getText() + " " + amount.getText();
    }

    @Test
    public void dataScreenListsAppsByTrafficAndOpensTheTappedAppsSettings() {
        add("com.example.video", "Video", 10101, 300 * MB, 12 * MB, 0);
        add("com.example.chat", "Chat", 10102, 1536, 0, 0);
        add("com.example.maps", "Maps", 10103, 4 * MB, MB, 0);
        add("com.example.idle", "Idle", 10104, 0, 0, 0);
        Activity screen = openFromDrawer(R.id.nav_usage_data, UseageDataActivity.class);

        ListView list = screen.findViewById(R.id.lvAppUsageData);
        assertEquals("3", ((TextView) screen.findViewById(R.id.tvNumberAppUsageData)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Video 312 MB", row(list, 0, R.id.tvAppNameItemData, R.id.tvUseItemData));
        assertEquals("Maps 5 MB", row(list, 1, R.id.tvAppNameItemData, R.id.tvUseItemData));
        assertEquals("Chat 1.5 KB", row(list, 2, R.id.tvAppNameItemData, R.id.tvUseItemData));

        list.performItemClick(null, 1, 1);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.maps", settings.getDataString());
    }

    @Test
    public void storageScreenShowsUsedAndFreeAndListsAppsAboveEightMegabytes() {
        // 4096-byte blocks: 16 GB in all, 4 GB available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        add("com.example.game", "Game", 10201, 0, 0, 120 * MB);
        add("com.example.small", "Small", 10202, 0, 0, 5 * MB);
        add("com.example.edge", "Edge", 10203, 0, 0, 8 * MB + MB / 2);
        add("com.example.office", "Office", 10204, 0, 0, 9 * MB);
        Activity screen = openFromDrawer(R.id.nav_usage_storage, UsageStorageActivity.class);
        assertEquals("Used: 12.0 GB", ((TextView) screen.findViewById(R.id.tvUsedMemoryUsageStorage)).getText().toString());
        assertEquals("Free: 4.0 GB", ((TextView) screen.findViewById(R.id.tvFreeMemoryUsageStorage)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = screen.findViewById(R.id.lvAppUsageStorage);
        ListAdapter adapter = list.getAdapter();
        assertEquals("2 apps above 8 MB", ((TextView) screen.findViewById(R.id.tvNumberAppUsageStorage)).getText().toString());
        assertEquals(2, adapter.getCount());
        assertEquals("Game 120 MB", row(list, 0, R.id.tvAppNameItemStorage, R.id.tvMemoryItemStorage));
        assertEquals("Office 9 MB", row(list, 1, R.id.tvAppNameItemStorage, R.id.tvMemoryItemStorage));

        adapter.getView(1, null, list).findViewById(R.id.imgUnInstallAppItemStorage).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.office", uninstall.getDataString());
    }
}
