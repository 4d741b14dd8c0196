package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.AppLockAccessibilityService;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.SVMonitorShield;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.SflashScreen.SflashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Launch, consent screen, main screen status, tiles, drawer and exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static final String PKG = "com.talnevia.tools.antivirusapplock.phonesecurity.antivirus";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        runShield();
    }

    /** What the system does on the main screen's startService + bindService: the shield runs and hands out its binder. */
    public static ServiceController<SVMonitorShield> runShield() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, SVMonitorShield.class);
        ServiceController<SVMonitorShield> shield = Robolectric.buildService(SVMonitorShield.class, service).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, SVMonitorShield.class),
                shield.get().onBind(service));
        return shield;
    }

    public static MainActivity openMain() {
        AppPreferences.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsConsentThenGetStartedOpensTheMainScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PKG);
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        assertTrue(first.isFinishing());
        Intent consentIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(".View.SflashScreen.SflashScreenActivity", consentIntent.getComponent().getShortClassName());
        Activity consent = Robolectric.buildActivity(SflashScreenActivity.class, consentIntent).setup().get();
        assertEquals("Privacy Policy", text(consent, R.id.tvPolicySflash));

        // Unticked: only a toast, nothing opens.
        consent.findViewById(R.id.cbConfirmSflash).performClick();
        consent.findViewById(R.id.btGetStartedSflash).performClick();
        assertNull(shadowOf(consent).getNextStartedActivity());
        assertEquals(app.getString(R.string.sflash_confirm), ShadowToast.getTextOfLatestToast());
        // Opening the policy ticks the box again.
        consent.findViewById(R.id.tvPolicySflash).performClick();
        assertEquals("https://policy.example/privacy/", shadowOf(consent).getNextStartedActivity().getDataString());

        consent.findViewById(R.id.btGetStartedSflash).performClick();
        assertEquals(".View.MainScan.MainActivity", next(consent));
        assertFalse(AppPreferences.isFirstOpen(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals("Your device may be at risk", text(main, R.id.tvStateMain));
        assertEquals("Scan to find problems", text(main, R.id.tvState2Main));
        assertEquals("Security", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void statusIsSafeOnlyAfterARecentScanWithNoProblems() {
        AppPreferences.markScanTime(app);
        MainActivity main = openMain();
        assertEquals("Your device is safe", text(main, R.id.tvStateMain));
        assertEquals("No problems found", text(main, R.id.tvState2Main));
        assertEquals(View.GONE, main.findViewById(R.id.imgRiskMain).getVisibility());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        main = openMain();
        assertEquals("Your device may be at risk", text(main, R.id.tvStateMain));
        assertEquals("1 problems found", text(main, R.id.tvState2Main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgRiskMain).getVisibility());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = openMain();
        main.findViewById(R.id.imgBubbleBigMain).performClick();
        assertEquals(".View.Scanning.ScaningActivity", next(main));
        AppPreferences.markScanTime(app);
        main.findViewById(R.id.imgBubbleBigMain).performClick();
        Intent optimize = shadowOf(main).getNextStartedActivity();
        assertEquals(".View.Optimize.OptimizeActivity", optimize.getComponent().getShortClassName());
        assertTrue(optimize.getBooleanExtra("mainsafe", false));
        main.findViewById(R.id.lnPhoneBoosterMain).performClick();
        assertEquals(".View.PhoneBoost.ScanningActivity", next(main));
        main.findViewById(R.id.lnProtectionMain).performClick();
        assertEquals(".View.Protection.ProtectionActivity", next(main));

        // Call blocker: without the call-log permission, a dialog asks first.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        main.findViewById(R.id.lnCallBlockerMain).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btConfirmRequestPermission).performClick();
        assertEquals(Manifest.permission.WRITE_CALL_LOG,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        main.findViewById(R.id.lnCallBlockerMain).performClick();
        assertEquals(".View.CallBlocker.CallBlockActivity", next(main));

        // App lock: usage access first, then (all granted) password creation.
        AppOpsManager ops = (AppOpsManager) app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), PKG, AppOpsManager.MODE_IGNORED);
        main.findViewById(R.id.lnAppLockMain).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), PKG, AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AppLockAccessibilityService.class).flattenToString());
        main.findViewById(R.id.lnAppLockMain).performClick();
        assertEquals(".View.AppLock.AppLockCreatePasswordActivity", next(main));
    }

    @Test
    public void drawerSendsFeedbackRatesAndOpensTheUsageScreens() {
        MainActivity main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // No mail app: a chooser over ACTION_SEND.
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // With a mail app: the mailto intent itself.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent sendTo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertTrue(sendTo.getDataString().startsWith("mailto:feedback%40mail.example?subject=FeedBack"));

        nav.getMenu().performIdentifierAction(R.id.nav_rateapp, 0);
        assertEquals("market://details?id=" + PKG, shadowOf(main).getNextStartedActivity().getDataString());
        // No store app: the web page (which a browser handles).
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        nav.getMenu().performIdentifierAction(R.id.nav_rateapp, 0);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(false);

        nav.getMenu().performIdentifierAction(R.id.nav_usage_data, 0);
        assertEquals(".View.UseageData.UseageDataActivity", next(main));
        nav.getMenu().performIdentifierAction(R.id.nav_usage_storage, 0);
        assertEquals(".View.UseageStorage.UsageStorageActivity", next(main));
    }

    @Test
    public void backClosesTheDrawerThenShowsTheExitDialog() {
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides shut as frames are drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        // Online: Yes and No appear after the two-second countdown.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btYesCloseApp).getVisibility());
        TextView countdown = dialog.findViewById(R.id.tvDownTimerCloseApp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you want to exit?(2)", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Do you want to exit?(1)", countdown.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btNoCloseApp).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Do you want to exit?", countdown.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btYesCloseApp).getVisibility());

        // No closes it and builds a fresh one.
        dialog.findViewById(R.id.btNoCloseApp).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // Offline: the buttons show at once; Yes closes the app.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        assertEquals(View.VISIBLE, second.findViewById(R.id.btYesCloseApp).getVisibility());
        second.findViewById(R.id.btYesCloseApp).performClick();
        assertTrue(main.isFinishing());
    }
}
