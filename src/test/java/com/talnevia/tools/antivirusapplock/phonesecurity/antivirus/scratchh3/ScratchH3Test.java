package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.scratchh3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Protection.ProtectionActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Risk.RiskActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.WhiteList.WhiteListActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Wifi.WifiSecurityActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchH3Test {
    @Test
    public void shots() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(c.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        Settings.Secure.putInt(c.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        new BoostAppManager(c).addToWhiteList(new BoostAppRecord("com.a", "Alpha"));
        new BoostAppManager(c).addToWhiteList(new BoostAppRecord("com.b", "Beta"));
        shot(Robolectric.buildActivity(ProtectionActivity.class).setup().get(), "prot");
        shot(Robolectric.buildActivity(RiskActivity.class).setup().get(), "risk");
        shot(Robolectric.buildActivity(WhiteListActivity.class).setup().get(), "white");
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        Activity w = Robolectric.buildActivity(WifiSecurityActivity.class).setup().get();
        for (int k = 0; k < 40; k++) {
            if (k == 19) shot(w, "wifi-mid");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("H3DBG t=" + android.os.SystemClock.uptimeMillis() + " " + w.findViewById(com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R.id.imgComplete_1_Wifisecurity).getVisibility() + w.findViewById(com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R.id.imgComplete_2_Wifisecurity).getVisibility()+ w.findViewById(com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R.id.imgComplete_4_Wifisecurity).getVisibility());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        shot(w, "wifi-end");
    }

    private void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        View t4 = a.findViewById(com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R.id.imgComplete_4_Wifisecurity);
        View t3 = a.findViewById(com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R.id.tvProcess_4_Wifisecurity);
        if (t4 != null) System.out.println("H3DBG " + name + " icon4vis=" + t4.getVisibility() + " t4alpha=" + t3.getAlpha());
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/h3-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
