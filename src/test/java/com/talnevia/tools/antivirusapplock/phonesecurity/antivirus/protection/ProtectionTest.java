/*
 * Exercises the protection screen and the screens it opens, the risk list, the ignored-threat
 * list, the white list and the Wi-Fi check, on a device set up with two risks and two white-listed
 * apps. Tests move between screens by taking the next started intent and building that activity
 * from it, and keep the protection screen's controller so a pause and resume shows counts changed
 * on other screens. Ignored threats and white-list entries outlive the activities, so later
 * screens and fresh BoostAppManager instances see them. Delays are passed by idling the main
 * looper for fixed spans.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.IgnoreThreatList.IgnoreThreatListActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Protection.ProtectionActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Risk.RiskActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.WhiteList.WhiteListActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Wifi.WifiSecurityActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan.MainScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
    private Context context;

    /** USB debugging and unknown sources on, two white-listed apps. */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // These two settings are the two risks the protection screen counts at the start of each
        // test.
        Settings.Secure.putInt(resolver, Settings.Secure.ADB_ENABLED, 1);
        Settings.Secure.putInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        // Entries are stored through the manager, so the screens and any later manager read them
        // back.
        BoostAppManager manager = new BoostAppManager(context);
        for (String name : new String[]{"Alpha", "Beta"}) {
            PackageInfo info = new PackageInfo();
            // Package names are the lowercased names, so Alpha becomes com.example.alpha.
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(context.getPackageManager()).installPackage(info);
            if (name.equals("Alpha")) {
                // Only Alpha gets an icon, a blue ColorDrawable, which the white-list test looks
                // for in Alpha's row.
                shadowOf(context.getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable(Color.BLUE));
            }
            manager.addToWhiteList(new BoostAppRecord(info.packageName, name));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, checks its target, then builds that
        // activity from the same intent so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock by the given milliseconds, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sets up a completed Wi-Fi connection: an active Wi-Fi network, Wi-Fi turned on, connection
     * info for the network, and one scan result whose capabilities string is what the tests vary
     * to get a secured or open verdict.
     */
    private void connectWifi(String capabilities) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // Same SSID and BSSID as the connection info; only the capabilities differ between tests.
        ScanResult result = ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", capabilities, 2412, -50);
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
    }

    @Test
    public void protectionShowsCountsAndOpensEachScreen() {
        // A fresh screen reads the two risks and two white-listed apps prepared in setUp.
        ProtectionActivity protection = Robolectric.buildActivity(ProtectionActivity.class).setup().get();
        assertEquals("Protection", protection.getSupportActionBar().getTitle());
        MainScreenTest.assertUp(MainActivity.class, protection);
        // The count of 2 is USB debugging plus unknown sources.
        assertEquals(context.getString(R.string.protection_risk_detected, 2), text(protection, R.id.tvRiskDetectedProtection));
        // The threat image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.ic_threat_detected_protection,
                shadowOf(((ImageView) protection.findViewById(R.id.imgThreatProtction)).getDrawable()).getCreatedFromResId());
        assertEquals(context.getString(R.string.protection_white_list_detail, 2), text(protection, R.id.tvNumberWhiteListProtection));
        assertEquals(context.getString(R.string.protection_version, "1.0"), text(protection, R.id.tvUpdateVersionProtection));

        // Nothing ignored yet: the ignored list says so instead of opening.
        protection.findViewById(R.id.lnIgnoreThreatListProtection).performClick();
        assertNull(shadowOf(protection).getNextStartedActivity());
        assertEquals(context.getString(R.string.protection_ignore_threat_list_detail_none), ShadowToast.getTextOfLatestToast());

        protection.findViewById(R.id.lnshortcutWifiProtection).performClick();
        // Index 0 is the first broadcast sent in this test; it is a launcher install-shortcut
        // broadcast whose inner intent opens the Wi-Fi check.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(WifiSecurityActivity.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        assertEquals(context.getString(R.string.protection_create_shortcut), ShadowToast.getTextOfLatestToast());

        // Update shows a dialog instead of starting a screen.
        protection.findViewById(R.id.lnUpdateProtection).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        protection.findViewById(R.id.lnWhiteListProtection).performClick();
        assertEquals(WhiteListActivity.class.getName(), shadowOf(protection).getNextStartedActivity().getComponent().getClassName());
        protection.findViewById(R.id.lnWifiSecurityProtection).performClick();
        assertEquals(WifiSecurityActivity.class.getName(), shadowOf(protection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ignoreMovesAThreatToTheIgnoredListAndBack() {
        // The controller is kept so pause and resume can refresh the protection screen after the
        // other screens change state.
        ActivityController<ProtectionActivity> controller = Robolectric.buildActivity(ProtectionActivity.class).setup();
        ProtectionActivity protection = controller.get();
        protection.findViewById(R.id.btFixThreatProtection).performClick();
        RiskActivity risk = follow(protection, RiskActivity.class);
        assertEquals(context.getString(R.string.risk_found, 2), text(risk, R.id.tvThreatRisk));
        MainScreenTest.assertUp(ProtectionActivity.class, risk);
        // The risk rows are checked only after 1,500 ms of looper time has passed.
        idle(1500);
        assertEquals(View.VISIBLE, risk.findViewById(R.id.lnUsbDebugRisk).getVisibility());
        assertEquals(View.VISIBLE, risk.findViewById(R.id.lnUnknowResourceRisk).getVisibility());
        // Root is not detected here, so its row stays hidden.
        assertEquals(View.GONE, risk.findViewById(R.id.lnRootedRisk).getVisibility());

        // Ignoring USB debugging drops the count from 2 to 1 and hides its row, while the
        // unknown-sources row stays.
        risk.findViewById(R.id.btIgnoreUsbDebugRisk).performClick();
        idle(1500);
        assertEquals(context.getString(R.string.risk_found, 1), text(risk, R.id.tvThreatRisk));
        assertEquals(View.GONE, risk.findViewById(R.id.lnUsbDebugRisk).getVisibility());
        assertEquals(View.VISIBLE, risk.findViewById(R.id.lnUnknowResourceRisk).getVisibility());

        // Fix opens the security settings and closes the list.
        risk.findViewById(R.id.btUnknowResourveRisk).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(risk).getNextStartedActivity().getAction());
        assertTrue(risk.isFinishing());

        // The protection screen picks up the change on resume: one risk left, one ignored.
        controller.pause().resume();
        assertEquals(context.getString(R.string.protection_risk_detected, 1), text(protection, R.id.tvRiskDetectedProtection));
        assertEquals(context.getString(R.string.protection_ignore_threat_list_detail, 1), text(protection, R.id.tvIgnoreThreatProtection));
        protection.findViewById(R.id.lnIgnoreThreatListProtection).performClick();
        IgnoreThreatListActivity ignored = follow(protection, IgnoreThreatListActivity.class);
        MainScreenTest.assertUp(ProtectionActivity.class, ignored);
        // After the same delay the ignored list shows only the USB row.
        idle(1500);
        assertEquals(View.VISIBLE, ignored.findViewById(R.id.lnUsbDebugRisk).getVisibility());
        assertEquals(View.GONE, ignored.findViewById(R.id.lnUnknowResourceRisk).getVisibility());

        // Stopping the ignore closes the list; on resume the counts return to two risks and none
        // ignored.
        ignored.findViewById(R.id.btStopIgnoreUsbDebugRisk).performClick();
        assertTrue(ignored.isFinishing());
        controller.pause().resume();
        assertEquals(context.getString(R.string.protection_risk_detected, 2), text(protection, R.id.tvRiskDetectedProtection));
        assertEquals(context.getString(R.string.protection_ignore_threat_list_detail_none), text(protection, R.id.tvIgnoreThreatProtection));
    }

    @Test
    public void riskListClosesWhenAllAreIgnoredThenFixThreatSaysNone() {
        ActivityController<ProtectionActivity> controller = Robolectric.buildActivity(ProtectionActivity.class).setup();
        ProtectionActivity protection = controller.get();
        protection.findViewById(R.id.btFixThreatProtection).performClick();
        RiskActivity risk = follow(protection, RiskActivity.class);
        // No idle is needed before these clicks.
        risk.findViewById(R.id.btIgnoreUsbDebugRisk).performClick();
        // With one risk left the list stays open; ignoring the last one closes it.
        assertFalse(risk.isFinishing());
        risk.findViewById(R.id.btIgnoreUnknowResourveRisk).performClick();
        assertTrue(risk.isFinishing());

        controller.pause().resume();
        // With nothing left the threat image switches to the no-threat drawable.
        assertEquals(R.drawable.ic_no_threat_detected_protection,
                shadowOf(((ImageView) protection.findViewById(R.id.imgThreatProtction)).getDrawable()).getCreatedFromResId());
        // Fix Threat now starts nothing and shows a toast instead.
        protection.findViewById(R.id.btFixThreatProtection).performClick();
        assertNull(shadowOf(protection).getNextStartedActivity());
        assertEquals(context.getString(R.string.protection_not_risk_detected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAWhiteListRowRemovesItAndUpdatesTheCount() {
        ActivityController<ProtectionActivity> controller = Robolectric.buildActivity(ProtectionActivity.class).setup();
        ProtectionActivity protection = controller.get();
        protection.findViewById(R.id.lnWhiteListProtection).performClick();
        WhiteListActivity whiteList = follow(protection, WhiteListActivity.class);
        MainScreenTest.assertUp(ProtectionActivity.class, whiteList);
        ListView list = whiteList.findViewById(R.id.lvWhiteList);
        // Two rows, one for each app white-listed in setUp.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(context.getString(R.string.white_list_tittle_detail, 2), text(whiteList, R.id.tvNumberWhitList));

        // Beta has no icon of its own: the fallback shows.
        ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.imgIconItemWhiteList);
        assertEquals(R.drawable.ic_ninja_gray, shadowOf(icon.getDrawable()).getCreatedFromResId());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is Alpha, showing the blue drawable set as its icon.
        assertTrue(((ImageView) row.findViewById(R.id.imgIconItemWhiteList)).getDrawable() instanceof ColorDrawable);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.tvAppNameItemWhiteList)).getText().toString());
        // The list and title reflect the deletion only after a looper turn.
        row.findViewById(R.id.imgDeleteItemWhiteList).performClick();
        idle(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(context.getString(R.string.white_list_tittle_detail, 1), text(whiteList, R.id.tvNumberWhitList));
        // The deletion is stored, so a new manager reads only Beta.
        assertEquals("Beta", new BoostAppManager(context).getWhiteList().get(0).getName());

        // Resuming the protection screen updates its white-list count to 1.
        controller.pause().resume();
        assertEquals(context.getString(R.string.protection_white_list_detail, 1), text(protection, R.id.tvNumberWhiteListProtection));
    }

    @Test
    public void wifiCheckOnASecuredNetworkShowsItsNameAndEnds() {
        // A WPA2 capabilities string makes the network count as secured.
        connectWifi("[WPA2-PSK-CCMP][ESS]");
        WifiSecurityActivity wifi = Robolectric.buildActivity(WifiSecurityActivity.class).setup().get();
        // The SSID set in connectWifi is shown wrapped in double quotes.
        assertEquals("\"HomeNet\"", text(wifi, R.id.tvNameWifiSecurity));
        MainScreenTest.assertUp(ProtectionActivity.class, wifi);
        // After 5,500 ms the first step has completed but the fourth has not.
        idle(5500);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.imgComplete_1_Wifisecurity).getVisibility());
        assertEquals(View.GONE, wifi.findViewById(R.id.imgComplete_4_Wifisecurity).getVisibility());
        // Another 15,000 ms, 20,500 in all, completes the last step, hides the progress layout and
        // shows the safe result.
        idle(15000);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.imgComplete_4_Wifisecurity).getVisibility());
        assertEquals(View.GONE, wifi.findViewById(R.id.lnWifiSecurity).getVisibility());
        assertEquals(context.getString(R.string.wifi_safe), wifi.getSupportActionBar().getTitle());
        assertEquals(context.getString(R.string.wifi_safe_detail), wifi.getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.lnSafeWifiSecurity).getVisibility());
    }

    @Test
    public void wifiCheckOnAnOpenNetworkSaysItIsNotEncrypted() {
        // ESS alone lists no encryption, so the check reports the network as not encrypted.
        connectWifi("[ESS]");
        WifiSecurityActivity wifi = Robolectric.buildActivity(WifiSecurityActivity.class).setup().get();
        // 20,500 ms is the same total the secured test waits before reading the result.
        idle(20500);
        assertEquals(context.getString(R.string.wifi_not_encrypted), wifi.getSupportActionBar().getTitle());
        assertEquals(View.GONE, wifi.findViewById(R.id.lnSafeWifiSecurity).getVisibility());
    }

    @Test
    public void wifiCheckWithoutWifiSendsToSettings() {
        // No network is connected in this test, so during setup the screen sends the user to Wi-Fi
        // settings, shows a toast and finishes.
        WifiSecurityActivity wifi = Robolectric.buildActivity(WifiSecurityActivity.class).setup().get();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(wifi).getNextStartedActivity().getAction());
        assertEquals(context.getString(R.string.wifi_no_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.isFinishing());
    }
}
