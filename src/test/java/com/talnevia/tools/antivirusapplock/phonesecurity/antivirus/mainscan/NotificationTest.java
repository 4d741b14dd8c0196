package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.widget.FrameLayout;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        MainScreenTest.idle(0);
    }

    private void addLauncherScreen(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
    }

    private Notification posted(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private String title(int id) {
        return posted(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private Intent opens(int id) {
        return shadowOf(posted(id).contentIntent).getSavedIntent();
    }

    @Test
    public void installingAnAppWhileTheShieldRunsTellsWhetherItAsksForRiskyPermissions() {
        MainScreenTest.openMain();
        install("com.example.cam", "Cam Pro", "android.permission.INTERNET", "android.permission.CAMERA");
        assertEquals("Cam Pro asks for risky permissions", title(4324));
        assertEquals(".View.Optimize.AppDetailActivity", opens(4324).getComponent().getShortClassName());
        assertEquals("com.example.cam", opens(4324).getStringExtra("id_install_app"));
        addLauncherScreen("com.example.notes");
        install("com.example.notes", "Notes", "android.permission.INTERNET");
        assertEquals("Notes is safe to open", title(4324));
        assertEquals("com.example.notes.Main", opens(4324).getComponent().getClassName());
        install("com.google.lens", "Lens", "android.permission.CAMERA"); // listed publisher: never flagged
        assertEquals("Lens is safe to open", title(4324));
        install("com.example.bare", "Bare");
        assertNull(posted(122312));
        install("com.example.fifth", "Fifth", "android.permission.SEND_SMS"); // every fifth install also warns
        assertEquals("Fifth asks for risky permissions", title(4324));
        assertEquals("Your device may be at risk", title(122312));
    }

    @Test
    public void theShieldStopsListeningWhenDestroyed() {
        MainScreenTest.runShield().destroy();
        install("com.example.late", "Late", "android.permission.CAMERA");
        assertNull(posted(4324));
    }

    @Test
    public void theReminderAndVirusAlarmsPostTheirNotifications() {
        MainScreenTest.openMain(); // schedules the reminder
        DeviceUtils.scheduleVirusNotification(app); // as a finished scan does
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        MainScreenTest.idle(0);
        String reminder = MainScreenTest.text(posted(55555).contentView.apply(app, new FrameLayout(app)), R.id.tvTittleNotifyOpenApp);
        assertTrue(reminder, reminder.matches("Your phone has not been checked lately|Is your phone running slow\\?"
                + "|Keep your apps private|Tired of unwanted calls\\?"));
        assertEquals(".View.MainScan.MainActivity", opens(55555).getComponent().getShortClassName());
        assertEquals("Your device may be at risk", title(1232));
        assertEquals(".View.MainScan.MainActivity", opens(1232).getComponent().getShortClassName());
    }
}
