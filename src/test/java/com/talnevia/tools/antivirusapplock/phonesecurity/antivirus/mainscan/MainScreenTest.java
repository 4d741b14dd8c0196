/*
 * Drives the app's main screen and its background parts through Robolectric: the launcher path
 * through the consent screen, the safe or at-risk status, the tiles and drawer, the exit dialog,
 * install notices and alarm notifications. The static helpers at the top are shared with other
 * test classes: runShield registers the monitor service's binder for the main screen's bind, and
 * openMain builds a ready main screen after it. Screens are checked by reading the next started
 * intent from the shadow activity, which removes it, so each click is followed by one read. Timed
 * behaviour is advanced by idling the main looper.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.AppLockAccessibilityService;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.SVMonitorShield;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.SflashScreen.SflashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Robolectric's application for the current test; settings, preferences and shadows changed
     * through it hold for the rest of that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** As the system does for the main screen's startService + bindService. */
    public static void runShield() {
        Intent service = new Intent(RuntimeEnvironment.getApplication(), SVMonitorShield.class);
        // Creates the service and registers the binder returned by its onBind for this intent, so
        // a later bindService on the same component receives that binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                service.getComponent(), Robolectric.buildService(SVMonitorShield.class).create().get().onBind(service));
    }

    public static MainActivity openMain() {
        runShield();
        // With first open cleared the activity stays up; the launcher test shows that otherwise it
        // finishes and starts the consent screen.
        AppPreferences.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks already due on the main looper, so work the screen posts during setup has run
        // before the caller looks at it.
        idle(0);
        return main;
    }

    /** The parent the toolbar's up arrow leads to. */
    public static void assertUp(Class<?> parent, AppCompatActivity screen) {
        // A screen without a declared parent gives a null parent intent, and the check then fails
        // with an exception rather than an assertion message.
        assertEquals(parent.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
    }

    /** Runs the main looper while background work hands its results back, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds in all, idling the looper
        // between polls so results posted from other threads run; it returns quietly when time
        // runs out, so callers must still assert the condition.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idle(int seconds) {
        // Moves the looper's clock forward and runs everything due by then; zero runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static String text(View root, int id) {
        // The view must be a TextView; any other type fails with a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String next(Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call consumes one; the
        // short class name drops the package prefix, hence the leading dot in expected values.
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void launcherShowsConsentThenGetStartedOpensTheMainScreen() {
        // First open is left as it is here, so the main screen built from the launcher intent
        // finishes at once and hands over to the consent screen; running only create is enough for
        // that.
        runShield();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        assertTrue(first.isFinishing());
        Intent consentIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(SflashScreenActivity.class.getName(), consentIntent.getComponent().getClassName());
        Activity consent = Robolectric.buildActivity(SflashScreenActivity.class, consentIntent).setup().get();
        assertEquals("Privacy Policy", text(consent, R.id.tvPolicySflash));
        consent.findViewById(R.id.btGetStartedSflash).performClick();
        assertEquals(".View.MainScan.MainActivity", next(consent));

        // After Get Started a second main screen from the same launcher intent builds fully and,
        // with no scan recorded, reports risk.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("Your device may be at risk", text(main, R.id.tvStateMain));
    }

    @Test
    public void uncaughtErrorsStillReachTheHandlerInPlaceBeforeTheApp() throws InterruptedException {
        // The previous default handler is restored in finally so later tests in the same JVM keep
        // it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> reported = new ArrayList<>();
        // Installed before app.onCreate so the app finds a handler already in place, as it would
        // find the system's.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> reported.add(error));
        try {
            app.onCreate(); // as the system starts the app after setting its own crash handler
            Thread failing = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            failing.start();
            // The default handler runs on the failing thread before it ends and join waits for
            // that end, so the list is filled before the assertion.
            failing.join();
            assertEquals("crash", reported.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void statusIsSafeOnlyAfterARecentScanWithNoProblems() {
        // Recording a scan time before opening makes the scan recent; with no problem settings on,
        // the status reads safe.
        AppPreferences.markScanTime(app);
        MainActivity main = openMain();
        assertEquals("Your device is safe", text(main, R.id.tvStateMain));
        // Turning on USB debugging adds one problem; a fresh main screen picks it up and shows the
        // risk image.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        main = openMain();
        assertEquals("1 problems found", text(main, R.id.tvState2Main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgRiskMain).getVisibility());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = openMain();
        // Without a recorded scan the big bubble starts a scan.
        main.findViewById(R.id.imgBubbleBigMain).performClick();
        assertEquals(".View.Scanning.ScaningActivity", next(main));
        // After a scan time is marked, the same bubble's intent carries mainsafe set to true; its
        // target class is not checked here.
        AppPreferences.markScanTime(app);
        main.findViewById(R.id.imgBubbleBigMain).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("mainsafe", false));
        main.findViewById(R.id.lnPhoneBoosterMain).performClick();
        assertEquals(".View.PhoneBoost.ScanningActivity", next(main));
        main.findViewById(R.id.lnProtectionMain).performClick();
        assertEquals(".View.Protection.ProtectionActivity", next(main));
        // The call-log write permission is granted first, so only the path with it granted is
        // covered.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CALL_LOG);
        main.findViewById(R.id.lnCallBlockerMain).performClick();
        assertEquals(".View.CallBlocker.CallBlockActivity", next(main));
        // Overlay permission and this app's accessibility service are both enabled so the app-lock
        // tile goes straight to password creation.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AppLockAccessibilityService.class).flattenToString());
        main.findViewById(R.id.lnAppLockMain).performClick();
        assertEquals(".View.AppLock.AppLockCreatePasswordActivity", next(main));
    }

    @Test
    public void drawerSendsFeedbackAndRates() {
        MainActivity main = openMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Feedback puts its send intent in Intent.EXTRA_INTENT of the started intent, so the
        // address is read from that inner intent.
        menu.performIdentifierAction(R.id.nav_feedback, 0);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Rating starts an intent whose data URI is built from this package's name.
        menu.performIdentifierAction(R.id.nav_rateapp, 0);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitDialog() {
        MainActivity main = openMain();
        // The dialog is shown through the looper, so idle(0) runs before it is looked up.
        main.onBackPressed();
        idle(0);
        // The dialog's views are reached through the root view of its Yes button.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btYesCloseApp).getRootView();
        // The countdown starts at two seconds; after the first second the Yes button is hidden,
        // and after the next one No dismisses the dialog.
        assertEquals("Do you want to exit?(2)", text(dialog, R.id.tvDownTimerCloseApp));
        idle(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.btYesCloseApp).getVisibility());
        idle(1);
        dialog.findViewById(R.id.btNoCloseApp).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no active network a new dialog comes up whose Yes button works at once, so the
        // screen finishes without waiting.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.onBackPressed(); // offline: a fresh dialog, buttons at once
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btYesCloseApp).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Installs a package with the given permissions through the shadow package manager, then sends
     * the package-added broadcast and runs the looper so the resulting notifications are posted
     * before returning; with no permissions, requestedPermissions is an empty array rather than
     * null.
     */
    private void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle(0);
    }

    private Notification posted(int id) {
        // Returns null when no notification with that id has been posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private String title(int id) {
        return posted(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private Intent opens(int id) {
        // Reads back the intent saved in the notification's content PendingIntent.
        return shadowOf(posted(id).contentIntent).getSavedIntent();
    }

    @Test
    public void installNoticeTellsWhetherTheAppAsksForRiskyPermissions() {
        openMain();
        install("com.example.cam", "Cam Pro", "android.permission.CAMERA");
        // A camera permission makes the notice warn, and its tap intent carries the package name.
        assertEquals("Cam Pro asks for risky permissions", title(4324));
        assertEquals("com.example.cam", opens(4324).getStringExtra("id_install_app"));
        install("com.example.notes", "Notes", "android.permission.INTERNET");
        assertEquals("Notes is safe to open", title(4324));
        install("com.google.lens", "Lens", "android.permission.CAMERA"); // listed publisher: never flagged
        assertEquals("Lens is safe to open", title(4324));
        // The fourth install, with no permissions; the second notification is still absent at this
        // point.
        install("com.example.bare", "Bare");
        assertNull(posted(122312));
        install("com.example.fifth", "Fifth", "android.permission.SEND_SMS"); // every fifth install also warns
        assertEquals("Fifth asks for risky permissions", title(4324));
        assertEquals("com.example.fifth", opens(4324).getStringExtra("id_install_app"));
        // The fifth install brings the second notification as well as the warning notice.
        assertEquals("Your device may be at risk", title(122312));
    }

    @Test
    public void theReminderAndVirusAlarmsPostTheirNotifications() {
        // The shadow records alarms instead of scheduling them, so they can be read and fired by
        // hand.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Opened at 20:55, the reminder is set for 20:56 two days on.
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // The raw offset shifts local time so that now falls 75,300,000 ms after local midnight,
        // which is 20:55; if now is 36,000,000 ms into its UTC day, the offset is 39,300,000 ms,
        // and it can also come out negative.
        TimeZone.setDefault(new SimpleTimeZone((int) (75300000L - now % 86400000L), "Evening"));
        try {
            openMain();
            // Two days plus one minute is 172,860,000 ms; the 5,000 ms tolerance covers time
            // passed between now and the scheduling.
            assertEquals(2 * 86400000L + 60000L, alarms.peekNextScheduledAlarm().triggerAtTime - now, 5000);
        } finally {
            // Restored in finally so the shifted zone does not leak into later tests.
            TimeZone.setDefault(zone);
        }
        DeviceUtils.scheduleVirusNotification(app); // as a finished scan does
        // Fires every scheduled alarm, the reminder and the virus one alike, then idles so their
        // notifications post.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        idle(0);
        // The reminder uses a custom content view, so its title is read by applying that view into
        // a throwaway layout.
        String reminder = text(posted(55555).contentView.apply(app, new FrameLayout(app)), R.id.tvTittleNotifyOpenApp);
        // The title is one of several messages, so only their openings are matched; the actual
        // text becomes the failure message.
        assertTrue(reminder, reminder.matches("Your phone has not.*|Is your phone running.*|Keep your apps.*|Tired of.*"));
        assertEquals(".View.MainScan.MainActivity", opens(55555).getComponent().getShortClassName());
        assertEquals("Your device may be at risk", title(1232));
        assertEquals(".View.MainScan.MainActivity", opens(1232).getComponent().getShortClassName());
    }
}
