/*
 * Shows the protection dashboard: threat count and icon, ignored-threat count, version text and
 * white-list size, plus entry points to the risk, ignore-list, white-list and Wi-Fi security
 * screens. onCreate inflates the layout, locks portrait, colours the status bar, finds the views
 * and wires one click listener to all six tappable views. It then creates a ProtectionPresenter
 * with this activity as its ProtectionView. The ProtectionView show methods write their values
 * into fields set by initViews. Each onResume asks the presenter for the risk count, version and
 * ignored threats, and sets the white-list count directly, so the values update after returning
 * from a child screen. Interstitial ads are requested on create and on back.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Protection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AdManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppRater;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.protection.ProtectionPresenter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.IgnoreThreatList.IgnoreThreatListActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Risk.RiskActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.WhiteList.WhiteListActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Wifi.WifiSecurityActivity;

public class ProtectionActivity extends AppCompatActivity implements View.OnClickListener, ProtectionView {

    Button fixThreatButton;
    ImageView threatImage;
    LinearLayout ignoreThreatLayout;
    LinearLayout wifiSecurityLayout;
    LinearLayout shortcutWifiLayout;
    LinearLayout updateLayout;
    LinearLayout whiteListLayout;
    Toolbar toolbar;
    TextView ignoreThreatText;
    TextView whiteListText;
    TextView riskText;
    TextView updateVersionText;
    private ProtectionPresenter presenter;

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; the show
     * methods and onClick use these fields afterwards.
     */
    private void initViews() {
        //Toolbar back
        toolbar = findViewById(R.id.toolbarProtection);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.protection_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        riskText = findViewById(R.id.tvRiskDetectedProtection);
        updateVersionText = findViewById(R.id.tvUpdateVersionProtection);
        ignoreThreatText = findViewById(R.id.tvIgnoreThreatProtection);
        whiteListText = findViewById(R.id.tvNumberWhiteListProtection);

        fixThreatButton = findViewById(R.id.btFixThreatProtection);
        updateLayout = findViewById(R.id.lnUpdateProtection);
        wifiSecurityLayout = findViewById(R.id.lnWifiSecurityProtection);
        ignoreThreatLayout = findViewById(R.id.lnIgnoreThreatListProtection);
        shortcutWifiLayout = findViewById(R.id.lnshortcutWifiProtection);
        whiteListLayout = findViewById(R.id.lnWhiteListProtection);

        threatImage = findViewById(R.id.imgThreatProtction);

        fixThreatButton.setTypeface(AppPreferences.loadTypeface(this, 2));
        riskText.setTypeface(AppPreferences.loadTypeface(this, 2));

        // All six views share this activity as their listener; onClick tells them apart by view
        // id.
        fixThreatButton.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        wifiSecurityLayout.setOnClickListener(this);
        ignoreThreatLayout.setOnClickListener(this);
        shortcutWifiLayout.setOnClickListener(this);
        whiteListLayout.setOnClickListener(this);
    }

    @Override
    public void showUpdateVersion(String version) {
        updateVersionText.setText(version);
    }

    @Override
    public void showThreatStatus(String threatCount, boolean isHaveThreat) {
        riskText.setText(threatCount);
        // The icon is picked by the boolean, not by the text, so the caller sets the count string
        // and the flag independently.
        threatImage.setImageResource(isHaveThreat ? R.drawable.ic_threat_detected_protection :
                R.drawable.ic_no_threat_detected_protection);
    }

    @Override
    public void showIgnoredThreats(String ignoreCount) {
        ignoreThreatText.setText(ignoreCount);
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity, then the ad is requested.
        super.onBackPressed();
        // load ad
        AdManager.showInterstitialAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btFixThreatProtection:
                // The risk screen opens only when DeviceUtils counts at least one enabled item; at
                // 0 a toast says no risk was found.
                if (DeviceUtils.countEnabledItems(this) > 0)
                    startActivity(new Intent(this, RiskActivity.class));
                else
                    Toast.makeText(this, R.string.protection_not_risk_detected, Toast.LENGTH_SHORT).show();
                break;

            case R.id.lnIgnoreThreatListProtection:
                // Decides by the text on screen. If showIgnoredThreats last wrote exactly the none
                // string, a toast repeats it instead of opening the list; any other text opens
                // IgnoreThreatListActivity.
                if (ignoreThreatText.getText().toString().equals
                        (getString(R.string.protection_ignore_threat_list_detail_none)))
                    Toast.makeText(this, R.string.protection_ignore_threat_list_detail_none,
                            Toast.LENGTH_SHORT).show();
                else
                    startActivity(new Intent(this, IgnoreThreatListActivity.class));
                break;

            case R.id.lnUpdateProtection:
                AppRater.showRateDialog(this);
                break;

            case R.id.lnWhiteListProtection:
                startActivity(new Intent(this, WhiteListActivity.class));
                break;

            case R.id.lnWifiSecurityProtection:
                startActivity(new Intent(this, WifiSecurityActivity.class));
                break;

            case R.id.lnshortcutWifiProtection:
                //Create Shortcut
                Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
                shortcutIntent.setClassName(ProtectionActivity.this,
                        WifiSecurityActivity.class.getName());

                Intent putShortcutIntent = new Intent();
                putShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                putShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        getString(R.string.protection_wifi_shortcut));
                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                        ProtectionActivity.this, R.drawable.ic_wifi_shortut);
                putShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                // The "duplicate" extra set to false asks the launcher not to add a second icon.
                // The action is the launcher install-shortcut broadcast, so launchers that do not
                // handle it create nothing.
                putShortcutIntent.putExtra("duplicate", false);
                putShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                putShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                sendBroadcast(putShortcutIntent);

                // The toast is shown right after sending, without any reply from the launcher.
                Toast.makeText(this, R.string.protection_create_shortcut, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // custom status bar
        DeviceUtils.setStatusBarColor(this, R.color.background_safe_up);
        initViews();
        // Created after initViews, so the fields the show methods write to already exist when
        // onResume asks the presenter for values.
        presenter = new ProtectionPresenter(this, this);
        //load full ads
        AdManager.showInterstitialAd();
        AdManager.loadBannerAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once in onCreate, so counts changed in
        // RiskActivity, the ignore list or the white list show on return.
        presenter.showRiskCount();
        presenter.showVersion();
        presenter.showIgnoredThreats();
        //show number of white list app
        whiteListText.setText(getString(R.string.protection_white_list_detail,
                new BoostAppManager(this).getWhiteList().size()));
        AppUtils.refreshStatus();
    }
}
