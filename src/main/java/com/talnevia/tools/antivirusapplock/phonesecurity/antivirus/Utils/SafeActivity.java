/*
 * Shows a done screen: it makes the status bar translucent, runs a flip animation on the rocket
 * image, and fades in the done layout. The banner ad request starts at once, but the ad view is
 * only made visible and animated when the done layout's animation ends, through
 * AnimationEndListener.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.SuperBarActivity;

public class SafeActivity extends SuperBarActivity {

    private View doneLayout;
    private ImageView rocketImage;
    private AdView adView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_safe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS is only available from KitKat, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        doneLayout = findViewById(R.id.ll_done);
        rocketImage = (ImageView) findViewById(R.id.img_rocket);
        // The cast needs the animator resource's root to be a set; setTarget applies it to the
        // rocket image.
        AnimatorSet rocketAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_left_in);
        rocketAnimator.setTarget(rocketImage);
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // Two separate Animation objects are loaded from the same resource, so the ad view and the
        // done layout each run their own.
        final Animation adShowAnimation = AnimationUtils.loadAnimation(this, R.anim.view_show);
        Animation doneLayoutShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
        doneLayoutShow.setAnimationListener(new AnimationEndListener(adShowAnimation));
        doneLayout.startAnimation(doneLayoutShow);
        rocketAnimator.start();
    }

    class AnimationEndListener implements Animation.AnimationListener {

        /**
         * Holds the ad's animation; onAnimationEnd's parameter is the done layout's, which is why
         * this.animation is used there.
         */
        final Animation animation;

        AnimationEndListener(Animation animation) {
            this.animation = animation;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The ad's fade always lasts 1000 ms, whatever duration the resource sets.
            this.animation.setDuration(1000L);
            adView.setVisibility(View.VISIBLE);
            adView.startAnimation(this.animation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
