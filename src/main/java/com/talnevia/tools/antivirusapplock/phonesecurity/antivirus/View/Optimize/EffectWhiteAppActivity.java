/*
 * Adds every app that BoostAppManager reports as risky to its whitelist, then plays a timed
 * progress display over those apps. initViews records the risk time, loads the list and writes the
 * whitelist entries, all before any timer starts. startBoost then runs two timers side by side.
 * appTimer restarts itself and shows one app per firing, taking each from the head of pendingApps.
 * An unnamed timer updates the percentage over a span sized to cover every firing. tickDelay and
 * pendingApps are shared between the two, and onDestroy cancels appTimer.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.SafeActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

/**
 * Shows each recorded app in turn, one tick apart, with an overall percentage. When the list runs
 * out it opens the done screen and closes itself.
 */
public class EffectWhiteAppActivity extends AppCompatActivity {
    ImageView boostIcon;
    Toolbar toolbar;
    RotateLoading loadingView;
    TextView appNameText;
    TextView percentText;
    TextView countText;
    /**
     * Drained from the front by appTimer; when it becomes empty, the done screen opens.
     */
    ArrayList<AppEntry> pendingApps = new ArrayList<>();
    private CountDownTimer appTimer;
    private BoostAppManager appManager;
    private int boostedCount = 0;
    private String label = "";
    /**
     * Milliseconds per app step; it also sets the length of the percentage timer.
     */
    private int tickDelay = 1500;
    /**
     * Captured before pendingApps is drained, so the count text can show progress against the
     * original total.
     */
    private int totalApps = 0;

    private void startBoost(){
        try {
            startAppTimer();
            // one tick per app plus a final one
            final int totalBoost = tickDelay * totalApps + tickDelay;
            // Held in a one-element array so the anonymous timer can write to it.
            final int[] lastProgress = {0};
            // Example with 3 apps: 1500*3+1500 = 6000 ms. Ticks come every 200 ms, and with 3000
            // ms left the text reads 100 - 3000*100/6000 = 50%. The integer division truncates.
            new CountDownTimer(totalBoost, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    lastProgress[0] = (int) (100 - (millisUntilFinished * 100 / totalBoost));
                    percentText.setText(lastProgress[0] + "%");
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }catch (Exception e) {
            // Any failure while starting the timers closes the screen.
            finish();
            e.printStackTrace();
        }
    }

    public void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbarEffectWhiteApp);
        setSupportActionBar(toolbar);
        boostIcon = (ImageView) findViewById(R.id.imgIconBoostAdvance);
        loadingView = (RotateLoading) findViewById(R.id.rolIconBoost);
        countText = (TextView) findViewById(R.id.tvNumberAppClosing);
        appNameText = (TextView) findViewById(R.id.tvAppNameClosing);
        percentText = (TextView) findViewById(R.id.tvPercentBoost);
        appManager =new BoostAppManager(this);

        appNameText.setTypeface(AppPreferences.loadTypeface(this,1));
        percentText.setTypeface(AppPreferences.loadTypeface(this,2));
        countText.setTypeface(AppPreferences.loadTypeface(this,1));


        // Loaded once; the whitelist writes below are finished before startBoost runs.
        pendingApps = appManager.getRiskApps();
        totalApps = pendingApps.size();
        AppPreferences.setRiskAppTime(EffectWhiteAppActivity.this);
        for (int i = 0; i < pendingApps.size(); i++) {
            // Apps that are already recorded are skipped, so none is added twice. If adding one
            // app fails, the error is logged and the loop moves on to the next.
            if (!appManager.isRecorded(pendingApps.get(i))) {
                try {
                    appManager.addToWhiteList(
                            new BoostAppRecord(pendingApps.get(i).getPackageName(),
                                    pendingApps.get(i).getAppName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_white_app);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(EffectWhiteAppActivity.this,R.color.background_supicious_up);
        initViews();
        startBoost();
    }

    public void startAppTimer() {
        try {
            // A single 1500 ms countdown whose onTick does nothing; only onFinish matters, and it
            // restarts the same timer to make the next step.
            this.appTimer = new CountDownTimer(this.tickDelay, 500) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Checked at the start of each firing, so the done screen opens one tick after
                    // the last app.
                    if (pendingApps.size() == 0) {
                        startActivity(new Intent(EffectWhiteAppActivity.this, SafeActivity.class));
                        finish();
                        return;
                    }
                    try {
                        // If the package can no longer be found, the previous icon stays, but the
                        // count and name below still advance.
                        boostIcon.setImageDrawable(
                                getPackageManager().getApplicationIcon(pendingApps.get(0).getPackageName()));
                        try {
                            YoYo.with(Techniques.ZoomOut).duration(3000).repeat(1).playOn(boostIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Counts the firings that displayed an app, shown as the first number in the
                    // count text.
                    boostedCount++;

                    // Two string resources, each formatted with a number and parsed as HTML, are
                    // joined with a space.
                    countText.setText(TextUtils.concat(Html.fromHtml(
                            getString(R.string.effect_white_list_number_app_complete,boostedCount))
                                    , " ", Html.fromHtml(
                                    getString(R.string.effect_white_list_number_app_complete_2 ,totalApps))));
                    appNameText.setText(getString(R.string.effect_white_list_app_name_boosted ,pendingApps.get(0).getAppName()));
                    tickDelay = 1500;
                    // The restart comes before remove(0), but both run on the same thread inside
                    // this callback. So the next firing sees the shortened list.
                    appTimer.start();
                    pendingApps.remove(0);
                }
            };
            this.appTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
            this.appTimer.cancel();
            finish();
        }
    }

    /**
     * Back is swallowed, so the screen leaves only through the done path or an exception.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView.stop();
        // Stops further onFinish firings, which would touch views or start SafeActivity after the
        // activity is destroyed.
        appTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner restarts on every resume and is stopped in onDestroy.
        loadingView.start();
    }
}
