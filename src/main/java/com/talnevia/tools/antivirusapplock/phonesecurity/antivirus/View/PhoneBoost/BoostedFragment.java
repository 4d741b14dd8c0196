/*
 * Shows the result screen after a phone boost. onCreateView inflates the layout and binds its
 * views. onActivityCreated then saves the current time under "boostlasttimeads" in the app's
 * private preferences, which ScanningActivity reads to decide whether a new scan lands on this
 * screen again. The public boostedCount, set by the creating activity before the fragment is
 * added, picks between the already-boosted panel (at 0) and the boosted panel showing the count.
 * Tapping the frame closes the host activity and shows an interstitial ad.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AdManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.MyApplication;

public class BoostedFragment extends Fragment {
    /**
     * Must be set before the fragment is attached, since onActivityCreated reads it once. For
     * example, 0 shows rl_already and hides rl_boosted, while 5 does the reverse and puts "5" in
     * the text view.
     */
    public int boostedCount;
    @BindView(R.id.framelayout_boost)
    FrameLayout frameLayout;
    @BindView(R.id.rl_already)
    RelativeLayout rlAlready;
    @BindView(R.id.rl_boosted)
    RelativeLayout rlBoosted;
    /**
     * Has no binding annotation, so it is looked up by hand in onCreateView rather than by
     * BoostedFragment_ViewBinding.
     */
    TextView memoryBoostedText;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_boosted, viewGroup, false);
        ButterKnife.bind(this, view);
        memoryBoostedText = view.findViewById(R.id.tv_memory_boosted);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                AdManager.showInterstitialAd();
            }
        });
        // Saving the time here means a scan in ScanningActivity within the next 120000 ms shows
        // this fragment again instead of the boost list. apply updates the in-memory value at once
        // and writes to disk later.
        long lastBoostTime = System.currentTimeMillis();
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(MyApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("boostlasttimeads", lastBoostTime);
        editor.apply();
        // AppUtils.refreshStatus is also called from ProtectionActivity.onResume.
        AppUtils.refreshStatus();
        if (boostedCount == 0) {
            rlAlready.setVisibility(View.VISIBLE);
            rlBoosted.setVisibility(View.GONE);
        } else {
            rlAlready.setVisibility(View.GONE);
            rlBoosted.setVisibility(View.VISIBLE);
            memoryBoostedText.setText(String.valueOf(this.boostedCount));

        }
        AdManager.loadBannerAd(getActivity());

    }
}
