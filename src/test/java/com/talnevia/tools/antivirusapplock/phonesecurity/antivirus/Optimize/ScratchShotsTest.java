package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.SafeActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.AppDetailActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.EffectWhiteAppActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.OptimizeActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.OptimizeDetailActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Scanning.ScaningActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScratchShotsTest {
    private PackageManager pm;

    /** Ten apps besides this one: five risky, a system app, a whitelisted publisher, three harmless. */
    @Before
    public void installApps() {
        pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (int i = 1; i <= 5; i++) {
            install("com.example.risky" + i, "Risky " + i, false, "android.permission.INTERNET",
                    i % 2 == 0 ? "android.permission.READ_SMS" : "android.permission.CAMERA");
        }
        install("com.example.system", "System", true, "android.permission.CAMERA");
        install("com.example.plain1", "Plain 1", false, "android.permission.INTERNET");
        install("com.example.plain2", "Plain 2", false);
        install("com.example.plain3", "Plain 3", false, "android.permission.VIBRATE");
        install("com.example.plain4", "Plain 4", false);
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        camera.nonLocalizedLabel = "take pictures";
        camera.nonLocalizedDescription = "Lets the app use the camera.";
        shadowOf(pm).addPermissionInfo(camera);
    }

    private void install(String name, String label, boolean system, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "2.5";
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
        PackageStats stats = new PackageStats(name);
        stats.codeSize = 3 * 1024 * 1024;
        shadowOf(pm).addPackage(info, stats);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void scanStepsThroughAppsRevealsResultsAndOpensOptimize() {
        ScaningActivity scan = Robolectric.buildActivity(ScaningActivity.class).setup().get();
        idle(1000);
        assertEquals("Apps scanned: 10/10", text(scan, R.id.tvNumberAppScanning));
        assertEquals("100", text(scan, R.id.tvPercentScanning));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tvRiskScanning).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tvCleanedScanning).getVisibility());
        idle(200);
        assertTrue(scan.isFinishing());
        next(scan, OptimizeActivity.class);

        OptimizeActivity optimize = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        assertTrue(text(optimize, R.id.tvJunkFileCleanOptimize).endsWith("of junk files cleaned"));
    }

    @Test
    public void riskyAppsListDetailIgnoreAndIgnoreAllEndOnDoneScreen() {
        ActivityController<OptimizeActivity> controller = Robolectric.buildActivity(OptimizeActivity.class).setup();
        OptimizeActivity optimize = controller.get();
        assertEquals("5 risky apps", text(optimize, R.id.tvNumberAppRiskOptimize));
        assertEquals(4, ((ListView) optimize.findViewById(R.id.lvShortOptimize)).getAdapter().getCount());
        assertEquals(View.VISIBLE, optimize.findViewById(R.id.lnRiskAppOptimize).getVisibility());

        optimize.findViewById(R.id.btViewMoreOptimize).performClick();
        ActivityController<OptimizeDetailActivity> moreController =
                Robolectric.buildActivity(OptimizeDetailActivity.class, next(optimize, OptimizeDetailActivity.class)).setup();
        OptimizeDetailActivity more = moreController.get();
        ListView moreList = more.findViewById(R.id.lvShortOptimizeDetailDetail);
        assertEquals(5, moreList.getAdapter().getCount());

        // risky1 asks for the camera, so its detail lists that permission.
        int row = rowOf(moreList.getAdapter(), "Risky 1");
        moreList.performItemClick(null, row, row);
        Intent detailIntent = next(more, AppDetailActivity.class);
        assertEquals("com.example.risky1", detailIntent.getStringExtra("id_app_detail"));
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        idle(600);
        assertEquals("Risky 1", text(detail, R.id.tvNameAppDetail));
        assertEquals("Size 3 MB", text(detail, R.id.tvSizeAppDetail));
        ListView permissions = detail.findViewById(R.id.lvPermissionAppDetail);
        assertEquals(1, permissions.getAdapter().getCount());
        View permissionRow = permissions.getAdapter().getView(0, null, permissions);
        assertEquals("take pictures", ((TextView) permissionRow.findViewById(R.id.tvNameItemPermission)).getText().toString());
        assertEquals("Lets the app use the camera.", ((TextView) permissionRow.findViewById(R.id.tvDetailItemPermission)).getText().toString());

        detail.findViewById(R.id.btIgnoreAppDetail).performClick();
        assertTrue(detail.isFinishing());
        moreController.pause().resume();
        assertEquals(4, moreList.getAdapter().getCount());
        controller.pause().resume();
        assertEquals("4 risky apps", text(optimize, R.id.tvNumberAppRiskOptimize));

        optimize.findViewById(R.id.btIgnoreAllOptimize).performClick();
        EffectWhiteAppActivity effect = Robolectric.buildActivity(EffectWhiteAppActivity.class,
                next(optimize, EffectWhiteAppActivity.class)).setup().get();
        assertEquals(5, new BoostAppManager(effect).getWhiteList().size());
        idle(4 * 1500 + 1600);
        assertTrue(effect.isFinishing());
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class, next(effect, SafeActivity.class)).setup().get();
        assertEquals("Done", safe.getSupportActionBar().getTitle().toString());
        assertEquals(0, DeviceUtils.countEnabledItemsWithExtra(optimize));
        controller.pause().resume();
        idle(1100);
        assertEquals(View.GONE, optimize.findViewById(R.id.lnRiskAppOptimize).getVisibility());
    }

    private static int rowOf(ListAdapter adapter, String label) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AppEntry) adapter.getItem(i)).getAppName().equals(label)) return i;
        }
        throw new AssertionError(label);
    }

    @Test
    public void usbDebuggingCardShowsAndIgnoreDropsTheCount() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        OptimizeActivity optimize = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        assertEquals(View.VISIBLE, optimize.findViewById(R.id.lnUsbDebugOptimize).getVisibility());
        assertEquals("2 problems found", text(optimize, R.id.tvNumberProblemsOptimize));

        optimize.findViewById(R.id.btIgnoreUsbDebugOptimize).performClick();
        idle(1100);
        assertEquals("1 problems found", text(optimize, R.id.tvNumberProblemsOptimize));
        assertEquals(View.GONE, optimize.findViewById(R.id.lnUsbDebugOptimize).getVisibility());
    }

    @Test
    public void riskyAppsLeaveOutSystemSelfPublisherHarmlessAndWhiteListed() {
        install("com.google.maps", "Maps", false, "android.permission.CAMERA");
        install(RuntimeEnvironment.getApplication().getPackageName(), "Self", false, "android.permission.CAMERA");
        BoostAppManager manager = new BoostAppManager(RuntimeEnvironment.getApplication());
        manager.addToWhiteList(new BoostAppRecord("com.example.risky5", "Risky 5"));
        Set<String> names = new HashSet<>();
        for (AppEntry app : manager.getRiskApps()) names.add(app.getPackageName());
        assertEquals(new HashSet<>(java.util.Arrays.asList("com.example.risky1", "com.example.risky2",
                "com.example.risky3", "com.example.risky4")), names);
        assertTrue(manager.isEnabled());

        for (int i = 1; i <= 4; i++) manager.addToWhiteList(new BoostAppRecord("com.example.risky" + i, "Risky " + i));
        assertFalse(manager.isEnabled());
    }

    private static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/h2shots/" + name + ".png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        new java.io.File("/tmp/h2shots").mkdirs();
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        ScaningActivity scan = Robolectric.buildActivity(ScaningActivity.class).setup().get();
        shot(scan, "1-scan-start");
        idle(450);
        shot(scan, "2-scan-mid");
        idle(1000);
        shot(scan, "3-scan-end");
        OptimizeActivity optimize = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        idle(100);
        shot(optimize, "4-optimize");
        optimize.findViewById(R.id.btViewMoreOptimize).performClick();
        OptimizeDetailActivity more = Robolectric.buildActivity(OptimizeDetailActivity.class, next(optimize, OptimizeDetailActivity.class)).setup().get();
        shot(more, "5-more");
        Intent di = new Intent(optimize, AppDetailActivity.class).putExtra("id_app_detail", "com.example.risky1");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, di).setup().get();
        idle(600);
        shot(detail, "6-detail");
        optimize.findViewById(R.id.btIgnoreAllOptimize).performClick();
        EffectWhiteAppActivity effect = Robolectric.buildActivity(EffectWhiteAppActivity.class, next(optimize, EffectWhiteAppActivity.class)).setup().get();
        idle(2000);
        shot(effect, "7-effect");
        idle(8000);
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class, next(effect, SafeActivity.class)).setup().get();
        idle(3000);
        shot(safe, "8-safe");
        optimize.findViewById(R.id.btIgnoreUsbDebugOptimize).performClick();
        idle(3500);
        shot(optimize, "9-optimize-after");
    }
}
