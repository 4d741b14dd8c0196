package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.*;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.*;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.*;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.SflashScreen.SflashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** As the system does for the main screen's startService + bindService. */
    public static ServiceController<SVMonitorShield> runShield() {
        Intent service = new Intent(RuntimeEnvironment.getApplication(), SVMonitorShield.class);
        ServiceController<SVMonitorShield> shield = Robolectric.buildService(SVMonitorShield.class, service).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                service.getComponent(), shield.get().onBind(service));
        return shield;
    }

    public static MainActivity openMain() {
        runShield();
        AppPreferences.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return main;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void launcherShowsConsentThenGetStartedOpensTheMainScreen() {
        runShield();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        assertTrue(first.isFinishing());
        Intent consentIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(SflashScreenActivity.class.getName(), consentIntent.getComponent().getClassName());
        Activity consent = Robolectric.buildActivity(SflashScreenActivity.class, consentIntent).setup().get();
        assertEquals("Privacy Policy", text(consent, R.id.tvPolicySflash));
        consent.findViewById(R.id.cbConfirmSflash).performClick(); // unticked: only a toast
        consent.findViewById(R.id.btGetStartedSflash).performClick();
        assertEquals("Please agree to the Privacy Policy first", ShadowToast.getTextOfLatestToast());
        consent.findViewById(R.id.cbConfirmSflash).performClick();
        consent.findViewById(R.id.btGetStartedSflash).performClick();
        assertEquals(".View.MainScan.MainActivity", next(consent));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertFalse(main.isFinishing());
        assertEquals("Your device may be at risk", text(main, R.id.tvStateMain));
        assertEquals("Scan to find problems", text(main, R.id.tvState2Main));
    }

    @Test
    public void statusIsSafeOnlyAfterARecentScanWithNoProblems() {
        AppPreferences.markScanTime(app);
        MainActivity main = openMain();
        assertEquals("Your device is safe", text(main, R.id.tvStateMain));
        assertEquals(View.GONE, main.findViewById(R.id.imgRiskMain).getVisibility());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        main = openMain();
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
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("mainsafe", false)); // OptimizeActivity
        main.findViewById(R.id.lnPhoneBoosterMain).performClick();
        assertEquals(".View.PhoneBoost.ScanningActivity", next(main));
        main.findViewById(R.id.lnProtectionMain).performClick();
        assertEquals(".View.Protection.ProtectionActivity", next(main));
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CALL_LOG);
        main.findViewById(R.id.lnCallBlockerMain).performClick();
        assertEquals(".View.CallBlocker.CallBlockActivity", next(main));
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AppLockAccessibilityService.class).flattenToString());
        main.findViewById(R.id.lnAppLockMain).performClick();
        assertEquals(".View.AppLock.AppLockCreatePasswordActivity", next(main));
    }

    @Test
    public void drawerSendsFeedbackAndRatesInTheStoreOrElseOnTheWeb() {
        MainActivity main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        nav.getMenu().performIdentifierAction(R.id.nav_rateapp, 0);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true); // no store app, only a browser
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "com.example.browser";
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        nav.getMenu().performIdentifierAction(R.id.nav_rateapp, 0);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWithACountdownWhenOnline() {
        MainActivity main = openMain();
        main.onBackPressed();
        idle(0);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btYesCloseApp).getRootView();
        assertEquals("Do you want to exit?(2)", text(dialog, R.id.tvDownTimerCloseApp));
        idle(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.btYesCloseApp).getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btNoCloseApp).getVisibility());
        dialog.findViewById(R.id.btNoCloseApp).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.onBackPressed(); // offline: a fresh dialog, buttons at once
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btYesCloseApp).performClick();
        assertTrue(main.isFinishing());
    }
}
