/*
 * Shows the device risks the presenter reports (USB debugging, unknown app sources and root) and
 * lets the user open settings for the first two or ignore any of them. onCreate binds the views
 * and builds the RiskPresenter, and each onResume asks it to count risks; results come back
 * through setThreatText and showRisks. The risk slot order is fixed: index 0 drives
 * usbDebugLayout, 1 unknownResourceLayout and 2 rootedLayout, while the ignore codes sent from
 * onClick run one higher (1, 2, 3). When showRisks gets all three slots false, the activity
 * finishes.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Risk;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.risk.RiskPresenter;

public class RiskActivity extends AppCompatActivity implements View.OnClickListener, RiskView {

    Toolbar riskToolbar;
    TextView threatText;
    LinearLayout unknownResourceLayout;
    LinearLayout usbDebugLayout;
    LinearLayout rootedLayout;
    Button usbDebugButton;
    Button unknownResourceButton;
    Button ignoreRootButton;
    Button ignoreUsbDebugButton;
    Button ignoreUnknownResourceButton;


    /**
     * Built in onCreate after initViews, so it is set before onResume or any click can use it; the
     * activity is passed for both constructor arguments.
     */
    private RiskPresenter riskPresenter;

    /**
     * Hide rooted layout
     */
    class HideRootedLayout implements YoYo.AnimatorCallback {
        /**
         * Runs only when the slide-out ends, so the row stops taking space after the animation
         * rather than vanishing at once.
         */
        @Override
        public void call(Animator animator) {
            rootedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hide usb debug layout
     */
    class HideUsbDebugLayout implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            usbDebugLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hide unknow resource layout
     */
    class HideUnknownResourceLayout implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            unknownResourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set risk text to view
     *
     * @param text threat text
     */
    @Override
    public void setThreatText(String text) {
        threatText.setText(text);
    }

    /**
     * Show risks on screen, finish when there is none
     *
     * @param risks risks, true = shown, false = hidden
     */
    @Override
    public void showRisks(boolean[] risks) {

        // Needs an array of at least three entries. For example, {false,false,false} closes the
        // screen before any animation, while {false,true,false} keeps only the unknown-source row.
        if (risks[0] == false && risks[1] == false && risks[2] == false) {
            finish();
            return;
        }
        //show or hide layout of risks
        if (risks[0]) usbDebugLayout.setVisibility(View.VISIBLE);
        else {
            // A false slot slides out over 1000 ms and is then set GONE by its callback; if YoYo
            // throws, the row is hidden at once instead.
            try {
                YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideUsbDebugLayout()).playOn(usbDebugLayout);
            } catch (Exception e) {
                usbDebugLayout.setVisibility(View.GONE);
            }
        }
        if (risks[1]) unknownResourceLayout.setVisibility(View.VISIBLE);
        else {
            try {
                YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideUnknownResourceLayout()).playOn(unknownResourceLayout);
            } catch (Exception e) {
                unknownResourceLayout.setVisibility(View.GONE);
            }
        }
        if (risks[2]) rootedLayout.setVisibility(View.VISIBLE);
        else {
            try {
                YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideRootedLayout()).playOn(rootedLayout);
            } catch (Exception e) {
                rootedLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handle click events
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // The settings buttons pass 0 or 1 and then close this screen, while the ignore buttons
        // pass 1 to 3 and leave it open.
        switch (view.getId()) {
            case R.id.btUsbDebugRisk:
                riskPresenter.openSettings(0);
                finish();
                break;
            case R.id.btUnknowResourveRisk:
                riskPresenter.openSettings(1);
                finish();
                break;
            case R.id.btIgnoreRootRisk:
                riskPresenter.ignoreRisk(3);
                break;
            case R.id.btIgnoreUnknowResourveRisk:
                riskPresenter.ignoreRisk(2);
                break;
            case R.id.btIgnoreUsbDebugRisk:
                riskPresenter.ignoreRisk(1);
                break;
            default:
                break;
        }
    }

    /**
     * Create Activity
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(this, R.color.main_susipious);
        initViews();
        // Constructed only after initViews has bound every view that the RiskView methods write
        // to.
        riskPresenter = new RiskPresenter(this, this);
    }

    /**
     * Handle resume activity, refresh view risks
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the rows follow the current device state;
        // ignoreRisk then gets 0, a code none of the buttons sends.
        riskPresenter.countRisks();
        riskPresenter.ignoreRisk(0);
    }

    /**
     * Init views on screen
     */
    private void initViews() {
        riskToolbar = (Toolbar) findViewById(R.id.toolbarRisk);
        // Must come before getSupportActionBar, which returns null until a toolbar is installed,
        // so the next three calls would throw.
        setSupportActionBar(riskToolbar);
        getSupportActionBar().setTitle(R.string.risk_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        threatText = (TextView) findViewById(R.id.tvThreatRisk);
        unknownResourceLayout = (LinearLayout) findViewById(R.id.lnUnknowResourceRisk);
        usbDebugLayout = (LinearLayout) findViewById(R.id.lnUsbDebugRisk);
        rootedLayout = (LinearLayout) findViewById(R.id.lnRootedRisk);
        usbDebugButton = (Button) findViewById(R.id.btUsbDebugRisk);
        unknownResourceButton = (Button) findViewById(R.id.btUnknowResourveRisk);
        ignoreRootButton = (Button) findViewById(R.id.btIgnoreRootRisk);
        ignoreUsbDebugButton = (Button) findViewById(R.id.btIgnoreUsbDebugRisk);
        ignoreUnknownResourceButton = (Button) findViewById(R.id.btIgnoreUnknowResourveRisk);
        threatText.setTypeface(AppPreferences.loadTypeface(this, Typeface.BOLD));
        // Every button routes to this activity's onClick, which tells them apart by view id.
        ignoreRootButton.setOnClickListener(this);
        ignoreUnknownResourceButton.setOnClickListener(this);
        ignoreUsbDebugButton.setOnClickListener(this);
        usbDebugButton.setOnClickListener(this);
        unknownResourceButton.setOnClickListener(this);
    }
}
