/*
 * Drives the optimize screen: cards for USB debugging, unknown sources, root and risky apps, plus
 * a list of risky apps, all filled by an OptimizePresenter through the OptimizeView callbacks.
 * onCreate binds views, builds the presenter and shows ads. onResume asks the presenter for fresh
 * states, counts and apps, then calls refreshState, which rebuilds the toolbar look from
 * DeviceUtils.countEnabledItemsWithExtra. Card buttons forward to the presenter and refresh again.
 * When the count is zero, a rotate animation is attached whose listener hides frameLayout and
 * reveals the result layout.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AdManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Scanning.ScaningActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppOptimizeAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.optimize.OptimizePresenter;

public class OptimizeActivity extends AppCompatActivity implements View.OnClickListener, OptimizeView {
    private OptimizePresenter presenter;
    /**
     * Loaded in refreshState only when the count is zero, and carries ScanAnimationListener.
     */
    private Animation rotateAnimation;
    /**
     * Fallback for the icon when the YoYo DropOut effect throws; loaded together with
     * rotateAnimation.
     */
    private Animation blinkAnimation;
    /**
     * Picks what onAnimationEnd reveals: true shows detailLayout, false shows safeLayout with the
     * process image hidden.
     */
    boolean safeState = false;

    Toolbar toolbar;
    LinearLayout safeLayout;
    LinearLayout frameLayout;
    LinearLayout rootedLayout;
    LinearLayout unknownResourceLayout;
    LinearLayout usbDebugLayout;
    LinearLayout riskAppLayout;
    LinearLayout backgroundLayout;
    ImageView safeIconImage;
    ImageView shieldImage;
    ImageView processImage;
    TextView spaceText;
    TextView suspiciousText;
    TextView junkFileText;
    TextView virusKilledText;
    TextView appRiskText;
    TextView problemsText;
    Button viewMoreButton;
    Button resolveAllButton;
    Button ignoreAllButton;
    Button usbDebugButton;
    Button unknownResourceButton;
    Button ignoreUsbDebugButton;
    Button ignoreUnknownResourceButton;
    Button ignoreRootButton;
    ListView shortcutList;
    LinearLayout detailLayout;

    /**
     * Hides the risky-app card once its slide-out finishes, so the card stops taking up space
     * after it has moved away.
     */
    class HideRiskAppAfterIgnoreCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            riskAppLayout.setVisibility(View.GONE);
        }
    }

    class HideRiskAppAfterResolveCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            riskAppLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each per-card callback below follows the same rule: the card goes GONE only after its
     * SlideOutLeft started in updateVisibility ends.
     */
    class HideRootedAfterSlideCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            rootedLayout.setVisibility(View.GONE);
        }
    }

    class HideUnknownResourceAfterSlideCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            unknownResourceLayout.setVisibility(View.GONE);
        }
    }

    class HideUsbDebugAfterSlideCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            usbDebugLayout.setVisibility(View.GONE);
        }
    }

    class HideRiskAppAfterSlideCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            riskAppLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attached to rotateAnimation in refreshState, so it only runs on the zero-count path.
     */
    class ScanAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // The toolbar is hidden for the whole animation and shown again in onAnimationEnd.
            toolbar.setVisibility(View.INVISIBLE);
            // The DropOut effect on the safe icon lasts 3000 ms. If YoYo throws, the XML blink
            // animation plays instead.
            try {
                YoYo.with(Techniques.DropOut).duration(3000).playOn(safeIconImage);
            } catch (Exception e) {
                // blinkAnimation is loaded just before this listener is attached in refreshState,
                // so it is set by the time this runs.
                safeIconImage.startAnimation(blinkAnimation);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // frameLayout is dropped in both branches, so only the result layout remains.
            frameLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            if (safeState) {
                safeLayout.setVisibility(View.GONE);
                // Without a bound detailLayout this branch only hides safeLayout and leaves
                // spaceText as it is.
                if (detailLayout != null) {
                    spaceText.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.VISIBLE);
                }
            } else {
                safeLayout.setVisibility(View.VISIBLE);
                processImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Both strings arrive already formatted from the presenter and are shown as given.
     */
    @Override
    public void showCounts(String suspicious, String problems) {
        this.suspiciousText.setText(suspicious);
        this.problemsText.setText(problems);
    }

    /**
     * Each call swaps in the new adapter, replacing the one set before.
     */
    @Override
    public void showAppList(AppOptimizeAdapter adapter, String riskCount) {
        this.shortcutList.setAdapter(adapter);
        this.appRiskText.setText(riskCount);
    }

    // Flags: USB debugging, unknown sources, rooted; a set fourth flag slides the risky-app card away.
    @Override
    public void updateVisibility(boolean[] flags) {
        // flags must hold at least four entries or this throws. A cleared flag slides its card out
        // over 1000 ms. If YoYo throws, the card is hidden at once, so it never stays visible.
        if (flags[0]) {
            this.usbDebugLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideUsbDebugAfterSlideCallback()).playOn(this.usbDebugLayout);
            } catch (Exception e) {
                this.usbDebugLayout.setVisibility(View.GONE);
            }
        }
        if (flags[1]) {
            this.unknownResourceLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideUnknownResourceAfterSlideCallback()).playOn(this.unknownResourceLayout);
            } catch (Exception e) {
                this.unknownResourceLayout.setVisibility(View.GONE);
            }
        }
        if (flags[2]) {
            this.rootedLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideRootedAfterSlideCallback()).playOn(this.rootedLayout);
            } catch (Exception e) {
                this.rootedLayout.setVisibility(View.GONE);
            }
        }
        if (flags[3]) {
            try {
                YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideRiskAppAfterSlideCallback()).playOn(this.riskAppLayout);
            } catch (Exception e) {
                this.riskAppLayout.setVisibility(View.GONE);
            }
        } else {
            this.riskAppLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the enabled-item count anew on every call and picks one of two looks. Zero gives the
     * safe title, subtitle and gradient, with safeLayout shown and frameLayout hidden. Any other
     * value, such as 2, gives the suspicious title and gradient, with frameLayout shown. It uses
     * frameLayout, safeLayout and shortcutList, so initViews must look these up before calling it.
     */
    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbarOptimize);
        this.backgroundLayout = (LinearLayout) findViewById(R.id.lnBackgroundOptimize);
        setSupportActionBar(this.toolbar);
        if (DeviceUtils.countEnabledItemsWithExtra(this) == 0) {
            this.toolbar.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(R.string.optimize_tittle_safe);
            getSupportActionBar().setSubtitle(R.string.optimize_tittle_safe_detail);
            this.backgroundLayout.setBackgroundResource(R.drawable.border_gradient_safe_1);
            this.frameLayout.setVisibility(View.GONE);
            this.safeLayout.setVisibility(View.VISIBLE);
        } else {
            this.toolbar.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(R.string.optimize_tittle);
            this.backgroundLayout.setBackgroundResource(R.drawable.border_gradient_supicious);
            this.frameLayout.setVisibility(View.VISIBLE);
            this.safeLayout.setVisibility(View.GONE);
        }
        // The up arrow is enabled in both looks.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Set again on every call, replacing the earlier listener with an equal one.
        this.shortcutList.setOnItemClickListener(new ItemClickListener());
    }

    private void initViews() {
        this.suspiciousText = (TextView) findViewById(R.id.tvSuspiciousOptimize);
        this.problemsText = (TextView) findViewById(R.id.tvNumberProblemsOptimize);
        this.appRiskText = (TextView) findViewById(R.id.tvNumberAppRiskOptimize);
        this.virusKilledText = (TextView) findViewById(R.id.tvVirusKilledOptimize);
        this.junkFileText = (TextView) findViewById(R.id.tvJunkFileCleanOptimize);
        this.resolveAllButton = (Button) findViewById(R.id.btResolveAllOptimize);
        this.viewMoreButton = (Button) findViewById(R.id.btViewMoreOptimize);
        this.ignoreAllButton = (Button) findViewById(R.id.btIgnoreAllOptimize);
        this.shortcutList = (ListView) findViewById(R.id.lvShortOptimize);
        this.riskAppLayout = (LinearLayout) findViewById(R.id.lnRiskAppOptimize);
        this.frameLayout = (LinearLayout) findViewById(R.id.lnFrameOptimize);
        this.unknownResourceLayout = (LinearLayout) findViewById(R.id.lnUnknowResourceOptimize);
        this.usbDebugLayout = (LinearLayout) findViewById(R.id.lnUsbDebugOptimize);
        this.rootedLayout = (LinearLayout) findViewById(R.id.lnRootedOptimize);
        this.usbDebugButton = (Button) findViewById(R.id.btUsbDebugOptimize);
        this.unknownResourceButton = (Button) findViewById(R.id.btUnknowResourveOptimize);
        this.ignoreRootButton = (Button) findViewById(R.id.btIgnoreRootOptimize);
        this.ignoreUsbDebugButton = (Button) findViewById(R.id.btIgnoreUsbDebugOptimize);
        this.ignoreUnknownResourceButton = (Button) findViewById(R.id.btIgnoreUnknowResourveOptimize);
        this.safeIconImage = (ImageView) findViewById(R.id.imgIconSafeOptimize);
        this.processImage = (ImageView) findViewById(R.id.imgProcessSafeOptimize);
        this.safeLayout = (LinearLayout) findViewById(R.id.lnSafeOptimize);
        this.shieldImage = (ImageView) findViewById(R.id.imgShieldOptimize);
        this.spaceText = (TextView) findViewById(R.id.tvSpaceOptimize);
        // These visibilities are only a starting point: setupToolbar at the end of the lookups
        // overwrites them from the live count.
        this.safeLayout.setVisibility(View.GONE);
        this.frameLayout.setVisibility(View.VISIBLE);
        setupToolbar();
        // Typeface indexes 1 and 2 are passed straight to AppPreferences.loadTypeface.
        this.suspiciousText.setTypeface(AppPreferences.loadTypeface(this, 1));
        this.problemsText.setTypeface(AppPreferences.loadTypeface(this, 2));
        this.resolveAllButton.setTypeface(AppPreferences.loadTypeface(this, 2));
        this.resolveAllButton.setOnClickListener(this);
        this.viewMoreButton.setOnClickListener(this);
        this.ignoreAllButton.setOnClickListener(this);
        this.ignoreRootButton.setOnClickListener(this);
        this.ignoreUnknownResourceButton.setOnClickListener(this);
        this.ignoreUsbDebugButton.setOnClickListener(this);
        this.usbDebugButton.setOnClickListener(this);
        this.unknownResourceButton.setOnClickListener(this);
        // Without the "mainsafe" extra, the labels take the summary strings that ScaningActivity
        // keeps in static fields. An empty string leaves the layout's default text.
        if (!getIntent().hasExtra("mainsafe")) {
            try {
                // A null summary makes equals throw. The catch then leaves the labels unchanged,
                // and a null virusKillMessage also skips the junk text.
                if (!ScaningActivity.virusKillMessage.equals("")) {
                    // Newlines are stripped so the message reads as one line.
                    this.virusKilledText.setText(ScaningActivity.virusKillMessage.replace("\n", ""));
                }
                if (!ScaningActivity.junkCleanedMessage.equals("")) {
                    this.junkFileText.setText(ScaningActivity.junkCleanedMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls setupToolbar, so the toolbar look always follows the current count. Only a count of
     * zero sets the safe status-bar colour and loads new rotate and blink animations, replacing
     * any earlier ones, with ScanAnimationListener attached to processImage. A non-zero count
     * leaves the status-bar colour as it was.
     */
    public void refreshState(int count) {
        setupToolbar();
        if (count == 0) {
            DeviceUtils.setStatusBarColor(this, R.color.background_safe_up);
            this.rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.optimize_rotate);
            this.blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.scanning_blink);
            this.rotateAnimation.setAnimationListener(new ScanAnimationListener());
            this.processImage.setAnimation(this.rotateAnimation);
        }
    }

    /**
     * Resolve-all, ignore-all and the three per-card ignore buttons each end with refreshState, so
     * the toolbar look follows the change. View-more and the two settings buttons only navigate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btResolveAllOptimize:
                // Code 2 is sent for resolve-all and 1 for ignore-all. The presenter gives these
                // codes their meaning.
                this.presenter.onWhiteListAction(2);
                try {
                    // The card slides out over 1000 ms. If YoYo throws, the card is hidden at
                    // once.
                    YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideRiskAppAfterResolveCallback()).playOn(this.riskAppLayout);
                } catch (Exception e) {
                    this.riskAppLayout.setVisibility(View.GONE);
                }
                // The count is read after the presenter call, so any change it made is counted.
                refreshState(DeviceUtils.countEnabledItemsWithExtra(this));
                return;
            case R.id.btIgnoreAllOptimize:
                this.presenter.onWhiteListAction(1);
                try {
                    YoYo.with(Techniques.SlideOutLeft).duration(1000).onEnd(new HideRiskAppAfterIgnoreCallback()).playOn(this.riskAppLayout);
                } catch (Exception e) {
                    this.riskAppLayout.setVisibility(View.GONE);
                }
                refreshState(DeviceUtils.countEnabledItemsWithExtra(this));
                return;
            case R.id.btViewMoreOptimize:
                // On return from the detail screen, onResume runs again and reloads states and
                // apps.
                startActivity(new Intent(this, OptimizeDetailActivity.class));
                return;
            case R.id.btUsbDebugOptimize:
                // Index 0 is sent for the USB-debugging card and 1 for unknown sources.
                this.presenter.openSettings(0);
                return;
            case R.id.btUnknowResourveOptimize:
                this.presenter.openSettings(1);
                return;
            case R.id.btIgnoreUsbDebugOptimize:
                // Codes 1, 2 and 3 stand for ignoring USB debugging, unknown sources and root.
                // onResume sends 0.
                this.presenter.refreshStates(1);
                refreshState(DeviceUtils.countEnabledItemsWithExtra(this));
                return;
            case R.id.btIgnoreUnknowResourveOptimize:
                this.presenter.refreshStates(2);
                refreshState(DeviceUtils.countEnabledItemsWithExtra(this));
                return;
            case R.id.btIgnoreRootOptimize:
                this.presenter.refreshStates(3);
                refreshState(DeviceUtils.countEnabledItemsWithExtra(this));
                return;
            default:
                return;
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The tapped row's position is passed as the index into the presenter's app list.
            OptimizeActivity.this.presenter.openAppDetail(position);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, because every lookup there depends on it.
        setContentView(R.layout.activity_optimize);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The screen starts in the suspicious colour. refreshState switches to the safe colour
        // only on a zero count.
        DeviceUtils.setStatusBarColor(this, R.color.background_supicious_up);
        initViews();
        // Views are bound before the presenter is built, so any OptimizeView callback finds its
        // widgets set.
        this.presenter = new OptimizePresenter(this, this);
        AdManager.showInterstitialAd();
        AdManager.loadBannerAd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the blink animation on the safe icon if it was started.
        this.safeIconImage.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The states are recomputed first, then the counts and app list. refreshState runs last,
        // so the toolbar look uses the updated count.
        this.presenter.refreshStates(0);
        this.presenter.showSuspiciousSummary();
        this.presenter.loadRiskApps();
        refreshState(DeviceUtils.countEnabledItemsWithExtra(this));
    }
}
