/*
 * Runs a timed Wi-Fi check screen. If the device is not on Wi-Fi, onCreate opens the system Wi-Fi
 * settings and finishes. Otherwise it binds views, starts the scanning animations and a Handler
 * tick every stepDelay ms; on selected ticks it calls WifiStepPresenter.updateStep to advance four
 * checklist rows, each a text, a spinner and a done icon. When onFinish arrives, resetState swaps
 * to the result layout and plays a final animation. That animation's listener, at its end, asks
 * AppUtils.isWifiSecure and sets the title and layout to match. onDestroy clears the animations
 * and any pending tick.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Wifi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AdManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.wifistep.WifiStepPresenter;
import com.victor.loading.rotate.RotateLoading;

public class WifiSecurityActivity extends AppCompatActivity implements WifiSecurityView {
    Animation blinkAnim;
    Animation scanningAnim;
    Animation wifiAnim;
    Animation optimizeAnim;
    ImageView safeProcessIcon;
    ImageView processBigIcon;
    ImageView processIcon;
    ImageView wifiIcon;
    ImageView safeIcon;
    Toolbar toolbar;
    LinearLayout safeLayout;
    LinearLayout scanLayout;
    LinearLayout processLayout;
    TextView nameText;
    TextView processText1;
    TextView processText2;
    TextView processText3;
    TextView processText4;
    RotateLoading progressLoading1;
    RotateLoading progressLoading2;
    RotateLoading progressLoading3;
    RotateLoading progressLoading4;
    ImageView completeIcon1;
    ImageView completeIcon2;
    ImageView completeIcon3;
    ImageView completeIcon4;
    boolean isFinished = false;
    private WifiStepPresenter presenter;
    /**
     * Created in onCreate on the main thread, so posted ticks run there and may update views
     * directly.
     */
    private Handler handler;
    /**
     * Tick counter: starts at 0, goes up by one per tick, and the chain stops once it passes 18.
     */
    private int stepIndex;
    /**
     * Delay in milliseconds between ticks, set to 1000 in onCreate.
     */
    private int stepDelay;

    private void scheduleStep() {
        // Each call posts one delayed run, and StepRunnable calls this again to chain the next
        // tick, so the ticks form a self-posting loop rather than a repeating timer.
        handler.postDelayed(stepRunnable, stepDelay);
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarWifiSecurity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.wifi_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        processBigIcon = (ImageView) findViewById(R.id.imgProcessBigWifiSecurity);
        processIcon = (ImageView) findViewById(R.id.imgProcessWifiSecurity);
        wifiIcon = (ImageView) findViewById(R.id.imgIconWifiSecurity);
        safeProcessIcon = (ImageView) findViewById(R.id.imgProcessSafeWifiSecurity);
        safeIcon = (ImageView) findViewById(R.id.imgIconSafeWifiSecurity);
        safeLayout = (LinearLayout) findViewById(R.id.lnSafeWifiSecurity);
        scanLayout = (LinearLayout) findViewById(R.id.lnWifiSecurity);
        processLayout = (LinearLayout) findViewById(R.id.lnProcessWifiSecurity);
        nameText = (TextView) findViewById(R.id.tvNameWifiSecurity);
        processText1 = (TextView) findViewById(R.id.tvProcess_1_Wifisecurity);
        processText2 = (TextView) findViewById(R.id.tvProcess_2_Wifisecurity);
        processText3 = (TextView) findViewById(R.id.tvProcess_3_Wifisecurity);
        processText4 = (TextView) findViewById(R.id.tvProcess_4_Wifisecurity);
        progressLoading1 = (RotateLoading) findViewById(R.id.rotProcess_1_Wifisecurity);
        progressLoading2 = (RotateLoading) findViewById(R.id.rotProcess_2_Wifisecurity);
        progressLoading3 = (RotateLoading) findViewById(R.id.rotProcess_3_Wifisecurity);
        progressLoading4 = (RotateLoading) findViewById(R.id.rotProcess_4_Wifisecurity);
        completeIcon1 = (ImageView) findViewById(R.id.imgComplete_1_Wifisecurity);
        completeIcon2 = (ImageView) findViewById(R.id.imgComplete_2_Wifisecurity);
        completeIcon3 = (ImageView) findViewById(R.id.imgComplete_3_Wifisecurity);
        completeIcon4 = (ImageView) findViewById(R.id.imgComplete_4_Wifisecurity);
        // The YoYo calls are wrapped so that an exception from the animation library is printed
        // and view setup continues.
        try {
            YoYo.with(Techniques.FadeInUp)
                    .duration(1500)
                    .playOn(processLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts in the scanning state, with the result layout hidden and the scan layout shown;
        // resetState reverses this later.
        safeLayout.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        scanningAnim = AnimationUtils.loadAnimation(this,
                R.anim.scanning_rotate);
        wifiAnim = AnimationUtils.loadAnimation(this,
                R.anim.wifi_rotate);
        // startAnimation runs the big icon's rotation at once, while setAnimation only sets the
        // scanning rotation as the small icon's next animation.
        processBigIcon.startAnimation(wifiAnim);
        processIcon.setAnimation(scanningAnim);
        try {
            YoYo.with(Techniques.Tada)
                    .duration(4000)
                    .repeat(1)
                    .playOn(wifiIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nameText.setTypeface(AppPreferences.loadTypeface(this, 2));
    }

    @Override
    public void onFinish() {
        Log.d("abcd", "finish");
        resetState();
    }

    @Override
    public void showName(String name) {
        nameText.setText(name);
    }

    public void resetState() {
        // Switches to the result layout and stops the three scanning animations before the final
        // one is attached.
        safeLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.GONE);
        processBigIcon.clearAnimation();
        processIcon.clearAnimation();
        wifiIcon.clearAnimation();
        optimizeAnim = AnimationUtils.loadAnimation(this,
                R.anim.optimize_rotate);
        // blinkAnim is loaded before the listener is attached because onAnimationStart falls back
        // to it if YoYo throws.
        blinkAnim = AnimationUtils.loadAnimation(this,
                R.anim.scanning_blink);
        Log.d("abcd", "change state");
        optimizeAnim.setAnimationListener(new ScanAnimationListener());
        // The listener set here produces the final verdict when this animation ends.
        safeProcessIcon.setAnimation(optimizeAnim);
        AdManager.showInterstitialAd();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the handler are created only in this branch; in the other branch they stay
        // null, which is why onDestroy checks each one.
        if (DeviceUtils.isOnWifi(this)) {
            setContentView(R.layout.activity_wifi_security);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            DeviceUtils.setStatusBarColor(this, R.color.background_safe_up);
            bindViews();
            AdManager.loadBannerAd(this);
            handler = new Handler();
            stepIndex = 0;
            stepDelay = 1000;
            // The first tick is posted before presenter is assigned. This order works because the
            // post is delayed and runs on this same thread after onCreate returns.
            scheduleStep();
            presenter = new WifiStepPresenter(this, this);
            presenter.showWifiName();
            // Applies step 0 at once; the first tick, one second later, finds stepIndex still 0
            // and applies it again.
            presenter.updateStep(stepIndex, processText1,
                    processText2, processText3, processText4,
                    completeIcon1, completeIcon2, completeIcon3, completeIcon4,
                    progressLoading1, progressLoading2, progressLoading3, progressLoading4);
        } else {
            // Sends the user to the system Wi-Fi settings, then closes this screen so no scan runs
            // without a connection.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            Toast.makeText(this, R.string.wifi_no_connection, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Initialised with the instance, before onCreate runs, so it is non-null when scheduleStep
     * first posts it.
     */
    public Runnable stepRunnable = new StepRunnable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These checks cover the off-Wi-Fi path, where bindViews never ran and these fields stay
        // null.
        if (processIcon != null) {
            processIcon.clearAnimation();
        }
        if (processBigIcon != null) {
            processBigIcon.clearAnimation();
        }
        if (safeProcessIcon != null) {
            safeProcessIcon.clearAnimation();
        }
        if (handler != null) {
            // Drops any pending tick so the chain does not call the presenter after the activity
            // is gone.
            handler.removeCallbacks(stepRunnable);
        }
    }


    class StepRunnable implements Runnable {
        @Override
        public void run() {
            Log.d("abcd", stepIndex + "");
            // Only some ticks advance the checklist shown on screen
            switch (stepIndex) {
                // With a 1000 ms delay, tick k runs k seconds after onCreate with stepIndex k-1,
                // so these updates fall at 1, 5, 9, 13, 17 and 18 seconds.
                case 0:
                case 4:
                case 8:
                case 12:
                case 16:
                case 17:
                    presenter.updateStep(stepIndex, processText1,
                            processText2, processText3, processText4,
                            completeIcon1, completeIcon2, completeIcon3, completeIcon4,
                            progressLoading1, progressLoading2, progressLoading3, progressLoading4);
                    break;
            }
            // Indexes 0 through 18 schedule another tick; the run with stepIndex 19, twenty
            // seconds in, ends the chain without posting again.
            if (stepIndex <= 18) {
                stepIndex++;
                scheduleStep();
            } else {
                handler.removeCallbacks(stepRunnable);
            }
        }
    }

    class ScanAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // The toolbar is hidden while the result icon animates and shown again in
            // onAnimationEnd.
            toolbar.setVisibility(View.INVISIBLE);
            try {
                YoYo.with(Techniques.DropOut)
                        .duration(3000)
                        .playOn(safeIcon);
            } catch (Exception e) {
                // Falls back to the local blink animation when YoYo throws.
                safeIcon.startAnimation(blinkAnim);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            scanLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            // The verdict comes from AppUtils.isWifiSecure, checked only once the final animation
            // ends.
            if (AppUtils.isWifiSecure(WifiSecurityActivity.this)) {
                getSupportActionBar().setTitle(R.string.wifi_safe);
                getSupportActionBar().setSubtitle(R.string.wifi_safe_detail);
                safeLayout.setVisibility(View.VISIBLE);
                // On a secure network the result layout stays visible, but its rotating icon is
                // hidden.
                safeProcessIcon.setVisibility(View.GONE);
            } else {
                getSupportActionBar().setTitle(R.string.wifi_not_encrypted);
                // On an insecure network the result layout is hidden, and only the title carries
                // the verdict.
                safeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
