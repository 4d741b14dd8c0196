/*
 * Runs the phone boost scan screen. onCreate sets up the layout, keeps the screen on, adds a
 * toolbar with an up button and starts ScanTask. ScanTask waits about one second on a background
 * thread. Then, on the UI thread, it hides the progress bar, sums the sizes of the app items and
 * marks each one checked. If a boost was recorded less than two minutes ago or the sum is 0, it
 * adds BoostedFragment; otherwise it adds PhoneBoostFragment under the tag "PHONEBOOST". Either
 * way an interstitial ad follows.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AdManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.MyApplication;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.PhoneBoostFragment;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.AppItem;

import java.util.ArrayList;

public class ScanningActivity extends AppCompatActivity {
    @BindView(R.id.progressBar2)
    ProgressBar progressBar;

    /**
     * Copied into BoostedFragment.boostedCount when showBoostedFragment runs; at 0 that fragment
     * shows its already-boosted panel.
     */
    public int boostAmount = 0;

    /**
     * Adds a new PhoneBoostFragment under tag and returns it. Returns null and changes nothing
     * when a fragment with that tag is found and already added.
     */
    public Fragment showFragment(String tag) {
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragmentByTag == null || !fragmentByTag.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The four animations are, in order, for enter, exit, pop-enter and pop-exit.
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            PhoneBoostFragment phoneBoostFragment = new PhoneBoostFragment();
            fragmentTransaction.add(R.id.container_fragment, phoneBoostFragment, tag);
            // commitAllowingStateLoss lets this run from the task's callback even after the
            // activity has saved its state, at the cost that the transaction can be lost when
            // state is restored.
            fragmentTransaction.commitAllowingStateLoss();
            return phoneBoostFragment;
        }
        return null;
    }

    public void showBoostedFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        BoostedFragment boostedFragment = new BoostedFragment();
        // Set on the instance before add, because BoostedFragment reads it in onActivityCreated.
        boostedFragment.boostedCount = boostAmount;
        // Unlike showFragment, no lookup by tag is made here, so each call adds a new instance
        // under "boosted".
        fragmentTransaction.add(R.id.container_fragment, boostedFragment, "boosted");
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_scan);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_TURN_SCREEN_ON wakes the screen when this window is shown, and FLAG_KEEP_SCREEN_ON
        // keeps it lit while the window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.toolbarCallBlock);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.main_phone_booster);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The task uses progressBar in onPostExecute, so ButterKnife.bind above has to have run
        // before it is started.
        new ScanTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled here, and it behaves like the back key.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    private class ScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... params) {
            try {
                // An interruption ends the wait early; the exception is caught and the task still
                // returns null.
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            return null;
        }

        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Runs on the UI thread after doInBackground, which is why it can change views and commit
         * fragment transactions.
         */
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(MyApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
            // With no saved time, the default 0 makes sinceLastBoost equal the whole current epoch
            // time, far above 120000, so only totalSize decides.
            long lastBoostTime = prefs.getLong("boostlasttimeads", 0);

            int totalSize = 0;
            long sinceLastBoost = System.currentTimeMillis() - lastBoostTime;
            // Sizes are summed in MB and each item is truncated: items of 1500 and 3000 KB add
            // 1 + 2 = 3. Items under 1024 KB add nothing.
            int kb = 1024;

            // The loop walks a copy of the returned list, while setChecked still marks the same
            // AppItem objects that list holds.
            for (AppItem packageItem : new ArrayList<>(AppUtils.getAppItems(ScanningActivity.this))) {
                totalSize = (int) (totalSize + packageItem.getSize() / kb);
                packageItem.setChecked(true);
            }
            // 120000 ms is two minutes. A boost saved 90 s ago gives 90000 < 120000 and shows
            // BoostedFragment even with 3 MB found. One saved 200 s ago with 3 MB shows
            // PhoneBoostFragment, and 200 s ago with 0 shows BoostedFragment.
            if (sinceLastBoost < 120000 || totalSize == 0) {
                showBoostedFragment();
            } else
                showFragment("PHONEBOOST");
            // Called after either branch, so one ad request follows each finished scan.
            AdManager.showInterstitialAd();
        }
    }

}
