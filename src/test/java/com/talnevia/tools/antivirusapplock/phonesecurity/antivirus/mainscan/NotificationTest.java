package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.SVMonitorShield;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

/** The shield's install notifications and the two alarm notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Application app;
    private NotificationManager notifications;
    private ServiceController<SVMonitorShield> shield;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        shield = MainScreenTest.runShield();
    }

    private void install(String pkg, String label, String... permissions) {
        add(pkg, label, permissions);
        announce(pkg);
    }

    private void add(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void announce(String pkg) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    private String title(int id) {
        return posted(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void installingAnAppWhileTheShieldRunsTellsWhetherItAsksForRiskyPermissions() {
        MainScreenTest.openMain();
        install("com.example.cam", "Cam Pro", "android.permission.INTERNET", "android.permission.CAMERA");
        assertEquals("Cam Pro asks for risky permissions", title(4324));
        Intent detail = shadowOf(posted(4324).contentIntent).getSavedIntent();
        assertEquals(".View.Optimize.AppDetailActivity", detail.getComponent().getShortClassName());
        assertEquals("com.example.cam", detail.getStringExtra("id_install_app"));

        add("com.example.notes", "Notes", "android.permission.INTERNET");
        ComponentName notesMain = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notesMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notesMain, launcher);
        announce("com.example.notes");
        assertEquals("Notes is safe to open", title(4324));
        assertEquals(notesMain, shadowOf(posted(4324).contentIntent).getSavedIntent().getComponent());

        // Packages of listed publishers are never flagged; no permissions at all is safe too.
        install("com.google.lens", "Lens", "android.permission.CAMERA");
        assertEquals("Lens is safe to open", title(4324));
        assertNull(posted(122312));
        install("com.example.bare", "Bare");
        assertEquals("Bare is safe to open", title(4324));
        assertNull(posted(122312));
        // Every fifth install also warns to scan.
        install("com.example.fifth", "Fifth", "android.permission.SEND_SMS");
        assertEquals("Fifth asks for risky permissions", title(4324));
        assertEquals("Your device may be at risk", title(122312));

        // Once the shield stops, installs go unnoticed.
        notifications.cancelAll();
        shield.destroy();
        install("com.example.late", "Late", "android.permission.CAMERA");
        assertNull(posted(4324));
    }

    @Test
    public void theReminderAndVirusAlarmsPostTheirNotifications() {
        MainScreenTest.openMain(); // schedules the open-app reminder
        DeviceUtils.scheduleVirusNotification(app); // as a finished scan does
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = posted(55555);
        View content = reminder.contentView.apply(app, new FrameLayout(app));
        String reminderTitle = ((TextView) content.findViewById(R.id.tvTittleNotifyOpenApp)).getText().toString();
        assertTrue(reminderTitle, Arrays.asList("Your phone has not been checked lately", "Is your phone running slow?",
                "Keep your apps private", "Tired of unwanted calls?").contains(reminderTitle));
        assertEquals(".View.MainScan.MainActivity",
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getShortClassName());

        Notification virus = posted(1232);
        assertEquals("Your device may be at risk", title(1232));
        assertEquals("Tap to scan your device now.", virus.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(".View.MainScan.MainActivity",
                shadowOf(virus.contentIntent).getSavedIntent().getComponent().getShortClassName());
    }
}
