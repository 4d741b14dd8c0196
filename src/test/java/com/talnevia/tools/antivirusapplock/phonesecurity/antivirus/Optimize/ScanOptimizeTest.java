/*
 * Drives the security scan and the optimize screens under Robolectric, against a package manager
 * stocked with fake apps before each test. ScaningActivity is stepped forward with the main
 * looper's clock. OptimizeActivity, its full risky list, one app's detail screen and the Ignore
 * All animation are each built from the intent the previous screen started, which next pops and
 * checks, so the tests follow the path a user's taps take. Ignoring is checked by pausing and
 * resuming the earlier screens, after which they must show lowered counts.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.SafeActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.AppDetailActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.EffectWhiteAppActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.OptimizeActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.OptimizeDetailActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Scanning.ScaningActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan.MainScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanOptimizeTest {
    /**
     * Shadowed package manager of the test application, shared by the setup, install and the tests
     * that remove packages.
     */
    private PackageManager pm;

    /** Ten apps besides this one: five risky, a system app that asks for the camera, four harmless. */
    @Before
    public void installApps() {
        // Robolectric gives every test a fresh application, so the packages added here never pile
        // up across tests.
        pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Odd i asks for the camera and even i for SMS, so risky1, 3 and 5 carry CAMERA and risky2
        // and 4 carry READ_SMS, each alongside INTERNET.
        for (int i = 1; i <= 5; i++) {
            install("com.example.risky" + i, "Risky " + i, false, "android.permission.INTERNET",
                    i % 2 == 0 ? "android.permission.READ_SMS" : "android.permission.CAMERA");
        }
        // A system app with the camera permission, which the risky count of five expects to be
        // left out.
        install("com.example.system", "System", true, "android.permission.CAMERA");
        install("com.example.plain1", "Plain 1", false, "android.permission.INTERNET");
        install("com.example.plain2", "Plain 2", false);
        install("com.example.plain3", "Plain 3", false, "android.permission.VIBRATE");
        install("com.example.plain4", "Plain 4", false);
        // Only CAMERA gets a label and description, which the detail screen of risky1 must show
        // word for word.
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        camera.nonLocalizedLabel = "take pictures";
        camera.nonLocalizedDescription = "Lets the app use the camera.";
        shadowOf(pm).addPermissionInfo(camera);
    }

    /**
     * Registers a package together with its size stats; a call without permissions leaves
     * requestedPermissions an empty array rather than null.
     */
    private void install(String name, String label, boolean system, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "2.5";
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED is set on every package, and FLAG_SYSTEM is added only when system is
        // true.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
        PackageStats stats = new PackageStats(name);
        // 3 × 1024 × 1024 bytes of code, which the detail screen is expected to print as "Size 3
        // MB".
        stats.codeSize = 3 * 1024 * 1024;
        shadowOf(pm).addPackage(info, stats);
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, which is how
     * the timed scan and animation steps are made to happen.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next intent the activity started and checks its target class; if nothing was
     * started the intent is null and the lookup throws, failing the test.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void scanStepsThroughAppsRevealsResultsAndOpensOptimize() {
        // Eight apps: progress 12, 25, 37 ... 100 passes each stage without landing on 30, 60 or 90.
        shadowOf(pm).removePackage("com.example.plain3");
        shadowOf(pm).removePackage("com.example.plain4");
        // setup() runs create, start, postCreate, resume and visible, so the scan begins at once.
        ScaningActivity scan = Robolectric.buildActivity(ScaningActivity.class).setup().get();
        // 800 ms of looper time is enough, per the asserts below, to step through all eight apps
        // and reveal the four result lines.
        idle(800);
        assertEquals("Apps scanned: 8/8", text(scan, R.id.tvNumberAppScanning));
        assertEquals("100", text(scan, R.id.tvPercentScanning));
        for (int id : new int[]{R.id.tvVirusScanning, R.id.tvRiskScanning, R.id.tvJunkFileScanning, R.id.tvCleanedScanning}) {
            assertEquals(View.VISIBLE, scan.findViewById(id).getVisibility());
        }
        // A finished scan is expected to have recorded itself as recent in the app preferences.
        assertTrue(AppPreferences.isScanRecent(scan));
        // Another 200 ms and the finished scan closes itself and starts OptimizeActivity.
        idle(200);
        assertTrue(scan.isFinishing());
        next(scan, OptimizeActivity.class);

        OptimizeActivity optimize = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        assertTrue(text(optimize, R.id.tvJunkFileCleanOptimize).endsWith("of junk files cleaned"));

        // A scan left before it ends goes no further.
        ActivityController<ScaningActivity> left = Robolectric.buildActivity(ScaningActivity.class).create().start().resume();
        // The scan is torn down right after its first resume, so even a full second of looper time
        // later the counter must still read 1/8.
        left.pause().stop().destroy();
        idle(1000);
        assertEquals("Apps scanned: 1/8", text(left.get(), R.id.tvNumberAppScanning));
    }

    @Test
    public void riskyAppsListDetailIgnoreAndIgnoreAllEndOnDoneScreen() {
        // A listed publisher's app is never risky, nor is this app, which asks for contacts.
        install("com.google.maps", "Maps", false, "android.permission.CAMERA");
        // The controller is kept so the screen can later be paused and resumed to make it recount.
        ActivityController<OptimizeActivity> controller = Robolectric.buildActivity(OptimizeActivity.class).setup();
        OptimizeActivity optimize = controller.get();
        // Five risky apps: risky1 to 5, while Maps and the camera-asking system app are not
        // counted.
        assertEquals("5 risky apps", text(optimize, R.id.tvNumberAppRiskOptimize));
        MainScreenTest.assertUp(MainActivity.class, optimize);
        // The short list on this screen holds four rows, while the detail list opened below holds
        // all five.
        assertEquals(4, ((ListView) optimize.findViewById(R.id.lvShortOptimize)).getAdapter().getCount());
        assertEquals(View.VISIBLE, optimize.findViewById(R.id.lnRiskAppOptimize).getVisibility());

        optimize.findViewById(R.id.btViewMoreOptimize).performClick();
        ActivityController<OptimizeDetailActivity> moreController =
                Robolectric.buildActivity(OptimizeDetailActivity.class, next(optimize, OptimizeDetailActivity.class)).setup();
        OptimizeDetailActivity more = moreController.get();
        ListView moreList = more.findViewById(R.id.lvShortOptimizeDetailDetail);
        assertEquals(5, moreList.getAdapter().getCount());
        MainScreenTest.assertUp(OptimizeActivity.class, more);

        // risky1 asks for the camera, so its detail lists that permission.
        int row = rowOf(moreList.getAdapter(), "Risky 1");
        // rowOf finds the row by label because the order of the list is not fixed by this test.
        moreList.performItemClick(null, row, row);
        Intent detailIntent = next(more, AppDetailActivity.class);
        assertEquals("com.example.risky1", detailIntent.getStringExtra("id_app_detail"));
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        // 600 ms lets the detail screen fill in its name, size and permission list before they are
        // read.
        idle(600);
        assertEquals("Risky 1", text(detail, R.id.tvNameAppDetail));
        assertEquals("Size 3 MB", text(detail, R.id.tvSizeAppDetail));
        ListView permissions = detail.findViewById(R.id.lvPermissionAppDetail);
        assertEquals(1, permissions.getAdapter().getCount());
        View permissionRow = permissions.getAdapter().getView(0, null, permissions);
        assertEquals("take pictures", ((TextView) permissionRow.findViewById(R.id.tvNameItemPermission)).getText().toString());
        assertEquals("Lets the app use the camera.", ((TextView) permissionRow.findViewById(R.id.tvDetailItemPermission)).getText().toString());

        // Ignoring finishes the detail screen, and the pause-resume cycles below make the other
        // two screens drop risky1, going from 5 to 4.
        detail.findViewById(R.id.btIgnoreAppDetail).performClick();
        assertTrue(detail.isFinishing());
        moreController.pause().resume();
        assertEquals(4, moreList.getAdapter().getCount());
        controller.pause().resume();
        assertEquals("4 risky apps", text(optimize, R.id.tvNumberAppRiskOptimize));

        // Ignore All starts the animation screen, which is followed to the Done screen.
        optimize.findViewById(R.id.btIgnoreAllOptimize).performClick();
        EffectWhiteAppActivity effect = Robolectric.buildActivity(EffectWhiteAppActivity.class,
                next(optimize, EffectWhiteAppActivity.class)).setup().get();
        // 4 × 1500 + 1600 = 7600 ms of looper time, after which the test expects the animation
        // screen to have finished and started SafeActivity.
        idle(4 * 1500 + 1600);
        assertTrue(effect.isFinishing());
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class, next(effect, SafeActivity.class)).setup().get();
        assertEquals("Done", safe.getSupportActionBar().getTitle().toString());
        // After Ignore All the helper is expected to count zero for the optimize screen.
        assertEquals(0, DeviceUtils.countEnabledItemsWithExtra(optimize));
        controller.pause().resume();
        // 1100 ms lets the risky card hide itself once the recount finds nothing left.
        idle(1100);
        assertEquals(View.GONE, optimize.findViewById(R.id.lnRiskAppOptimize).getVisibility());

        // The detail of an app removed meanwhile lists no permissions.
        shadowOf(pm).removePackage("com.example.risky1");
        // The same saved intent is reused after the package is gone, so the screen must cope with
        // an id that no longer resolves.
        detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        assertEquals(0, ((ListView) detail.findViewById(R.id.lvPermissionAppDetail)).getAdapter().getCount());
    }

    /**
     * Linear search over the adapter by app name; throws an AssertionError naming the label when
     * no row matches.
     */
    private static int rowOf(ListAdapter adapter, String label) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AppEntry) adapter.getItem(i)).getAppName().equals(label)) return i;
        }
        throw new AssertionError(label);
    }

    @Test
    public void usbDebuggingCardShowsAndIgnoreDropsTheCount() {
        // Writing 1 to ADB_ENABLED in secure settings makes the device report USB debugging as on.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        OptimizeActivity optimize = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        assertEquals(View.VISIBLE, optimize.findViewById(R.id.lnUsbDebugOptimize).getVisibility());
        // Two problems: the risky apps and USB debugging.
        assertEquals("2 problems found", text(optimize, R.id.tvNumberProblemsOptimize));

        optimize.findViewById(R.id.btIgnoreUsbDebugOptimize).performClick();
        // The card and the count change only after 1100 ms of looper time, so they are read
        // afterwards.
        idle(1100);
        assertEquals("1 problems found", text(optimize, R.id.tvNumberProblemsOptimize));
        assertEquals(View.GONE, optimize.findViewById(R.id.lnUsbDebugOptimize).getVisibility());
    }
}
