/*
 * Drives a four-stage wifi check screen: for each step value it sets the alpha of four labels,
 * swaps spinners for done icons, and on the final value reports completion to the view. Handled
 * steps are 0, 4, 8, 12 and 16, with stage n active at step 4*(n-1); earlier stages show their
 * icon and later ones stay dimmed and hidden. Other values leave the views unchanged, and only 17
 * calls onFinish. Views are matched to stages by parameter position, so callers must pass them in
 * the same order on every call.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.wifistep;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Wifi.WifiSecurityView;
import com.victor.loading.rotate.RotateLoading;

public class WifiStepPresenter {
    private Activity activity;
    private WifiSecurityView callback;

    public WifiStepPresenter(Activity activity, WifiSecurityView callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Hands whatever SSID DeviceUtils reports straight to the view, unchanged.
     */
    public void showWifiName() {
        callback.showName(DeviceUtils.getConnectedWifiSsid(activity));
    }

    /**
     * Applies one step to both the label alphas and the loaders; a value such as 5 matches no case
     * in either switch and changes nothing.
     */
    public void updateStep(int step,
                           TextView text1,
                           TextView text2,
                           TextView text3,
                           TextView text4,
                           ImageView icon1,
                           ImageView icon2,
                           ImageView icon3,
                           ImageView icon4,
                           RotateLoading loading1,
                           RotateLoading loading2,
                           RotateLoading loading3,
                           RotateLoading loading4) {

        updateTextAlpha(step, text1, text2, text3, text4);
        updateLoadingIcons(step, icon1, icon2, icon3, icon4, loading1, loading2, loading3, loading4);

        // Step 17 marks the end of the scan
        if (step == 17){
            // Step 16 shows all icons but does not finish, so the caller must send 17 as a
            // separate call to end the scan.
            callback.onFinish();
        }

    }

    // Steps advance by 4: 0, 4, 8, 12, then 16 when every check is done
    private void updateTextAlpha(int step, TextView text1, TextView text2, TextView text3, TextView text4) {

        // No case for 16: after 12 every label is already at full alpha, so nothing needs
        // changing.
        switch (step) {
            case 0:
                // Active and completed stages are fully opaque, while pending stages stay at 0.3.
                text1.setAlpha(1.0F);
                text2.setAlpha(0.3F);
                text3.setAlpha(0.3F);
                text4.setAlpha(0.3F);
                break;

            case 4:
                text1.setAlpha(1.0F);
                text2.setAlpha(1.0F);
                text3.setAlpha(0.3F);
                text4.setAlpha(0.3F);
                break;

            case 8:
                text1.setAlpha(1.0F);
                text2.setAlpha(1.0F);
                text3.setAlpha(1.0F);
                text4.setAlpha(0.3F);
                break;

            case 12:
                text1.setAlpha(1.0F);
                text2.setAlpha(1.0F);
                text3.setAlpha(1.0F);
                text4.setAlpha(1.0F);
                break;
        }
    }

    /**
     * Each case shows the icons of the finished stages, starts the loader of the current stage and
     * stops the loader of the preceding one; for example, step 8 shows icons 1 and 2, starts
     * loading3 and stops loading2.
     */
    private void updateLoadingIcons(int step, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4,
                                    RotateLoading loading1, RotateLoading loading2, RotateLoading loading3, RotateLoading loading4) {
        switch (step) {
            case 0:
                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
                icon3.setVisibility(View.GONE);
                icon4.setVisibility(View.GONE);

                loading1.setVisibility(View.VISIBLE);
                loading1.start();

                loading2.setVisibility(View.GONE);
                loading3.setVisibility(View.GONE);
                loading4.setVisibility(View.GONE);
                break;

            case 4:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.GONE);
                icon3.setVisibility(View.GONE);
                icon4.setVisibility(View.GONE);

                loading2.setVisibility(View.VISIBLE);
                loading2.start();

                loading1.setVisibility(View.GONE);
                // Only the preceding loader gets stop, and the rest are just hidden, so steps are
                // expected in order; going from 0 straight to 8 hides loading1 without calling its
                // stop.
                loading1.stop();
                loading3.setVisibility(View.GONE);
                loading4.setVisibility(View.GONE);
                break;

            case 8:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.GONE);
                icon4.setVisibility(View.GONE);

                loading3.setVisibility(View.VISIBLE);
                loading3.start();

                loading2.setVisibility(View.GONE);
                loading2.stop();
                loading1.setVisibility(View.GONE);
                loading4.setVisibility(View.GONE);
                break;

            case 12:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.VISIBLE);
                icon4.setVisibility(View.GONE);

                loading4.setVisibility(View.VISIBLE);
                loading4.start();

                loading3.setVisibility(View.GONE);
                loading3.stop();
                loading1.setVisibility(View.GONE);
                loading2.setVisibility(View.GONE);
                break;

            // With all four icons visible and every loader hidden, the screen is left in its
            // completed state until step 17 arrives.
            case 16:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.VISIBLE);
                icon4.setVisibility(View.VISIBLE);

                loading4.setVisibility(View.GONE);
                loading4.stop();
                loading3.setVisibility(View.GONE);
                loading1.setVisibility(View.GONE);
                loading2.setVisibility(View.GONE);
                break;
        }
    }
}
