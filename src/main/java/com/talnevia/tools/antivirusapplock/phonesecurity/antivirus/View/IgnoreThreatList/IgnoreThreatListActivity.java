/*
 * Shows which device threats the user has chosen to ignore (USB debugging, unknown sources, rooted
 * device), one row each, with buttons to stop ignoring a threat or to open settings for it.
 * IgnoreThreatPresenter is created with this activity as both context and view, and it is asked
 * for the current state on every resume. updateIgnoredThreats then shows the ignored rows and
 * animates the rest away. When no threat is ignored, the screen closes.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.IgnoreThreatList;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.ignorethreat.IgnoreThreatPresenter;

public class IgnoreThreatListActivity extends AppCompatActivity implements View.OnClickListener, IgnoreThreatListView {


    Button usbDebugButton;
    Button unknownResourceButton;
    Button stopIgnoreRootButton;
    Button stopIgnoreUnknownButton;
    Button stopIgnoreUsbDebugButton;
    Toolbar toolbar;
    LinearLayout rootedRiskLayout;
    LinearLayout unknownResourceLayout;
    LinearLayout usbDebugLayout;
    LinearLayout cardLayout;
    private IgnoreThreatPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_threat_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(this, R.color.main_susipious);
        initViews();
        presenter = new IgnoreThreatPresenter(this, this);

    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarIgnoreThreatList);
        setSupportActionBar(toolbar);
        // getSupportActionBar is used without a null check, so the layout's toolbar must be found
        // and set on the line above first.
        getSupportActionBar().setTitle(R.string.ignore_threat_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        unknownResourceLayout = (LinearLayout) findViewById(R.id.lnUnknowResourceRisk);
        usbDebugLayout = (LinearLayout) findViewById(R.id.lnUsbDebugRisk);
        rootedRiskLayout = (LinearLayout) findViewById(R.id.lnRootedRisk);
        usbDebugButton = (Button) findViewById(R.id.btUsbDebugRisk);
        unknownResourceButton = (Button) findViewById(R.id.btUnknowResourveRisk);
        stopIgnoreRootButton = (Button) findViewById(R.id.btStopIgnoreRootRisk);
        stopIgnoreUsbDebugButton = (Button) findViewById(R.id.btStopIgnoreUsbDebugRisk);
        stopIgnoreUnknownButton = (Button) findViewById(R.id.btStopIgnoreUnknowResourveRisk);
        cardLayout = (LinearLayout) findViewById(R.id.cvIgnoreThreatList);
        stopIgnoreRootButton.setOnClickListener(this);
        stopIgnoreUnknownButton.setOnClickListener(this);
        stopIgnoreUsbDebugButton.setOnClickListener(this);
        usbDebugButton.setOnClickListener(this);
        unknownResourceButton.setOnClickListener(this);
    }

    @Override
    public void updateIgnoredThreats(boolean[] threatIgnoredStates) {
        boolean usbDebugIgnored = threatIgnoredStates[0];
        boolean unknownSourceIgnored = threatIgnoredStates[1];
        boolean rootedRiskIgnored = threatIgnoredStates[2];
        // With nothing ignored there is nothing to show, so the screen closes without touching any
        // row.
        if (!usbDebugIgnored && !unknownSourceIgnored && !rootedRiskIgnored) {
            finish();
            return;
        }
        if (usbDebugIgnored) {
            usbDebugLayout.setVisibility(View.VISIBLE);
        } else {
            // A row that is no longer ignored plays a one-second Tada animation, and its callback
            // hides the row when the animation ends. If starting the animation throws, the row is
            // hidden at once instead.
            try {
                YoYo.with(Techniques.Tada).duration(1000).onEnd(new HideUsbDebugCallback()).playOn(usbDebugLayout);
            } catch (Exception e) {
                usbDebugLayout.setVisibility(View.GONE);
            }
        }
        if (unknownSourceIgnored) {
            unknownResourceLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                YoYo.with(Techniques.Tada).duration(1000).onEnd(new HideUnknownSourceCallback()).playOn(unknownResourceLayout);
            } catch (Exception e) {
                unknownResourceLayout.setVisibility(View.GONE);
            }
        }
        if (rootedRiskIgnored) {
            rootedRiskLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                YoYo.with(Techniques.Tada).duration(1000).onEnd(new HideRootedCallback()).playOn(rootedRiskLayout);
            } catch (Exception e) {
                rootedRiskLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes -1 on each resume, a code that none of the buttons below send.
        presenter.updateThreatStates(-1);
    }

    @Override
    public void onClick(View view) {
        // The two fix buttons pass 0 and 1 to openSettings and then close this screen. The
        // stop-ignore buttons pass 1 for USB debugging, 2 for unknown sources and 3 for rooted,
        // each one higher than the matching index in updateIgnoredThreats.
        switch (view.getId()) {
            case R.id.btUsbDebugRisk:
                presenter.openSettings(0);
                finish();
                break;
            case R.id.btUnknowResourveRisk:
                presenter.openSettings(1);
                finish();
                break;
            case R.id.btStopIgnoreRootRisk:
                presenter.updateThreatStates(3);
                break;
            case R.id.btStopIgnoreUnknowResourveRisk:
                presenter.updateThreatStates(2);
                break;
            case R.id.btStopIgnoreUsbDebugRisk:
                presenter.updateThreatStates(1);
                break;
        }
    }

    /**
     * Each hide callback runs when its row's animation ends and removes the row from the layout
     * with GONE.
     */
    class HideUnknownSourceCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            unknownResourceLayout.setVisibility(View.GONE);

        }
    }

    class HideRootedCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            rootedRiskLayout.setVisibility(View.GONE);
        }
    }

    class HideUsbDebugCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            usbDebugLayout.setVisibility(View.GONE);
        }
    }
}
