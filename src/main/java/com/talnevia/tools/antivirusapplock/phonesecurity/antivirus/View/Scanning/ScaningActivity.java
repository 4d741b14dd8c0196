/*
 * Runs the scanning screen. onCreate binds the views, starts the rotating process icon, creates
 * the ScanningPresenter and calls its updateProgress. The presenter then reports through the
 * ScanView methods: updateProgress fills the app count, app name and percent ring, and
 * updateCounts steps the display from virus to risk to junk results by its status value. The two
 * static message strings are cleared in initViews and filled by updateCounts, so they keep the
 * last scan's texts after the activity is gone. onDestroy stops the icon animation and the
 * presenter's scan.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Scanning;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.progressviews.CircleSegmentBar;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.scanning.ScanningPresenter;

public class ScaningActivity extends AppCompatActivity implements ScanView {

    Toolbar toolbar;
    ImageView processIcon;
    TextView percentText;
    TextView appCountText;
    TextView appNameText;
    CircleSegmentBar progressBar;
    LinearLayout virusLayout;
    LinearLayout riskLayout;
    LinearLayout junkLayout;
    LinearLayout frameLayout;
    ImageView virusIcon;
    ImageView riskIcon;
    ImageView junkIcon;
    TextView virusText;
    TextView riskText;
    TextView junkText;
    TextView cleanedText;
    TextView virusNameText;

    /**
     * Static, so it outlives this activity; it is reset to empty in initViews and rebuilt from the
     * junk size text on every updateCounts call.
     */
    public static  String junkCleanedMessage="";
    /**
     * Stays empty unless an updateCounts call in the 30 to 59 stage sees a virus count other than
     * "0"; it then holds the kill line shown on screen.
     */
    public static String virusKillMessage="";
    /**
     * Loaded once in initViews; blinkAnimation is a single shared instance that is started on
     * whichever icon belongs to the current stage.
     */
    private Animation rotateAnimation, blinkAnimation;
    private ScanningPresenter scanPresenter;

    /**
     * Back press is ignored while scanning
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Create Activity
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaning);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(this, R.color.background_supicious_up);
        initViews();
        // Created after initViews so every view field exists before the presenter's first
        // callback, and started only once it exists.
        scanPresenter = new ScanningPresenter(this, this);
        scanPresenter.updateProgress();

    }

    /**
     * Handle on Destroy activity, clear animation
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotate animation started in initViews, and the scan steps.
        processIcon.clearAnimation();
        scanPresenter.stopScan();
    }

    /**
     * Init views on screen
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarScanning);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.scanning_tittle);
        processIcon = (ImageView) findViewById(R.id.imgProcessScanning);
        percentText = (TextView) findViewById(R.id.tvPercentScanning);
        appCountText = (TextView) findViewById(R.id.tvNumberAppScanning);
        appNameText = (TextView) findViewById(R.id.tvNameAppScanning);
        progressBar = (CircleSegmentBar) findViewById(R.id.circle_progressScanning);
        virusLayout = (LinearLayout) findViewById(R.id.lnVirusScanning);
        riskLayout = (LinearLayout) findViewById(R.id.lnRiskScanning);
        junkLayout = (LinearLayout) findViewById(R.id.lnJunkFileScanning);
        frameLayout = (LinearLayout) findViewById(R.id.lnFrameScanning);
        virusIcon = (ImageView) findViewById(R.id.imgVirusScanning);
        riskIcon = (ImageView) findViewById(R.id.imgRiskScanning);
        junkIcon = (ImageView) findViewById(R.id.imgJunkFileScanning);
        virusText = (TextView) findViewById(R.id.tvVirusScanning);
        riskText = (TextView) findViewById(R.id.tvRiskScanning);
        junkText = (TextView) findViewById(R.id.tvJunkFileScanning);
        cleanedText = (TextView) findViewById(R.id.tvCleanedScanning);
        virusNameText = (TextView) findViewById(R.id.tvNameVirusScanning);
        // Cleared here because the fields are static, so texts from an earlier scan do not carry
        // into this one.
        virusKillMessage="";
        junkCleanedMessage="";
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.scanning_rotate);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.scanning_blink);
        percentText.setTypeface(AppPreferences.loadTypeface(this, Typeface.BOLD));
        // Style 2 loads the regular face, used for the secondary lines.
        appCountText.setTypeface(AppPreferences.loadTypeface(this, 2));
        appNameText.setTypeface(AppPreferences.loadTypeface(this, 2));
        virusText.setTypeface(AppPreferences.loadTypeface(this, Typeface.BOLD));
        junkText.setTypeface(AppPreferences.loadTypeface(this, Typeface.BOLD));
        riskText.setTypeface(AppPreferences.loadTypeface(this, Typeface.BOLD));
        virusNameText.setTypeface(AppPreferences.loadTypeface(this, 2));
        cleanedText.setTypeface(AppPreferences.loadTypeface(this, 2));
        processIcon.startAnimation(rotateAnimation);

        // Called last in initViews, so it runs before onCreate constructs the presenter.
        AppUtils.prepareScan();

    }

    /**
     * Update scan progress, called by scan presenter
     *
     * @param appName:  String, current running app
     * @param appCount: number of app scanned, string format
     * @param percent:  percent progress
     */
    @Override
    public void updateProgress(String appCount, String appName, int percent) {
        appCountText.setText(getString(R.string.scanning_number_app, appCount));
        appNameText.setText(appName);
        // Concatenation turns the int into text, so 42 becomes "42"; the ring receives the same
        // raw value.
        percentText.setText("" + percent);
        progressBar.setProgress(percent);
    }

    /**
     * Update scanning results: Virus, risk and junk, each result is shown when scanning progress passes its point
     *
     * @param virusCount: virus findings number
     * @param riskCount:  risk findings number
     * @param junkSize:   junk file size text
     * @param status:     current point; below 30 blink virus icon, from 30 show virusText and blink risks, from 60 show riskText and blink junk file, from 90 show junkText and cleanedText
     */
    @Override
    public void updateCounts(String virusCount, String riskCount, String junkSize, int status) {
        virusText.setText(virusCount);
        riskText.setText(riskCount);
        junkText.setText(junkSize);
        // Rebuilt on every call, so it carries the latest junk size even before the junk stage is
        // reached.
        junkCleanedMessage=getString(R.string.optimize_junk_file_cleaned,junkSize);
        // The branch is chosen by status. Below 30 (say 10), only the virus icon blinks; 45
        // reveals the virus count and blinks the risk icon; 75 reveals the risk count and blinks
        // the junk icon. Anything from 90 up, including values above 100, reveals the junk size
        // and the cleaned line, and negative values fall into the first stage.
        if (status < 30) virusIcon.startAnimation(blinkAnimation);
        else if (status >= 30 && status < 60) {
            virusIcon.clearAnimation();
            virusIcon.setVisibility(View.INVISIBLE);
            virusText.setVisibility(View.VISIBLE);
            riskIcon.startAnimation(blinkAnimation);
            // Compared as text, so only the exact string "0" skips the kill line. Each call in
            // this stage picks a new name from DeviceUtils and overwrites virusKillMessage with
            // it.
            if (!virusCount.equals("0")) {
                virusNameText.setVisibility(View.VISIBLE);
                virusNameText.setText(getString(R.string.scanning_kill_virus, DeviceUtils.getRandomVirusName(this)));
                virusKillMessage=virusNameText.getText().toString();
            }
        } else if (status >= 60 && status < 90) {
            riskIcon.clearAnimation();
            riskIcon.setVisibility(View.INVISIBLE);
            junkIcon.startAnimation(blinkAnimation);
            riskText.setVisibility(View.VISIBLE);
        } else {
            // Final stage; the visibility changes are repeatable, so further calls at 90 or above
            // leave the screen as it is.
            junkIcon.clearAnimation();
            junkIcon.setVisibility(View.INVISIBLE);
            junkText.setVisibility(View.VISIBLE);
            cleanedText.setVisibility(View.VISIBLE);
        }
    }
}
