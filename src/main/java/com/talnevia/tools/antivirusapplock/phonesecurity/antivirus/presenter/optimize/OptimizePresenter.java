/*
 * Drives the optimize screen: a count of suspicious items, a short list of risk apps, settings
 * shortcuts and whitelist actions. Security flags come from the settings checker and are reloaded
 * after each ignore action, and the view's visibility follows that array. riskApps is filled by
 * loadRiskApps and then indexed by openAppDetail, so the list must be loaded before a row is
 * opened.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.optimize;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.AppDetailActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.EffectWhiteAppActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.OptimizeView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppOptimizeAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.security.SecuritySettingsChecker;

import java.util.ArrayList;

public class OptimizePresenter {

    private Activity activity;
    private OptimizeView view;
    private BoostAppManager riskRepository;
    private AppOptimizeAdapter adapter;
    private SecuritySettingsChecker stateStore;
    /**
     * Empty until loadRiskApps runs. Both openAppDetail and onWhiteListAction read it.
     */
    private ArrayList<AppEntry> riskApps = new ArrayList<>();
    private boolean[] threatStates;

    public OptimizePresenter(Activity activity, OptimizeView view) {
        this.activity = activity;
        this.view = view;
        riskRepository = new BoostAppManager(activity);
        stateStore = new SecuritySettingsChecker(activity);
        threatStates = stateStore.getSecurityFlags();
    }

    /**
     * The helper is called twice and the second result is the one shown. When the first call
     * returns 0, the count stays 0.
     */
    public void showSuspiciousSummary() {
        int count = 0;
        if (DeviceUtils.countEnabledItemsWithExtra(activity) != 0)
            count += DeviceUtils.countEnabledItemsWithExtra(activity);
        view.showCounts(activity.getString(R.string.optimize_suspicious),
                activity.getString(R.string.optimize_number_problems, count));
    }

    /**
     * Id 0 opens developer options and id 1 opens security settings. Other ids do nothing, and a
     * failed launch is only printed.
     */
    public void openSettings(int id) {
        switch (id) {
            case 0:
                try {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows at most the first four risk apps, while the header counts all of them: with six risk
     * apps, four rows appear under a count of six. With none, the view is not updated and the
     * adapter stays unset.
     */
    public void loadRiskApps() {
        riskApps = riskRepository.getRiskApps();
        ArrayList<AppEntry> shownApps = new ArrayList<>(4);
        if (riskApps.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                shownApps.add(riskApps.get(i));
            }
            adapter = new AppOptimizeAdapter(activity, R.layout.item_app_optimize, shownApps);
            view.showAppList(adapter, activity.getString(R.string.optimize_number_app_risk, riskApps.size()));
        } else if (riskApps.size() < 4 && riskApps.size() > 0) {
            for (int i = 0; i < riskApps.size(); i++) {
                shownApps.add(riskApps.get(i));
            }
            adapter = new AppOptimizeAdapter(activity, R.layout.item_app_optimize, shownApps);
            view.showAppList(adapter, activity.getString(R.string.optimize_number_app_risk, riskApps.size()));
        }
    }

    /**
     * Marks this id ignored and reloads the flags. Slot 3 is then set to true once no risk app
     * remains, so the flags array must have at least four entries.
     */
    public void refreshStates(int id) {
        AppPreferences.addIgnoreSecure(activity, String.valueOf(id));
        threatStates = stateStore.getSecurityFlags();
        // Slot 3 is set to the inverse of the repository's enabled state.
        if (riskRepository.isEnabled()) threatStates[3] = false;
        else threatStates[3] = true;
        view.updateVisibility(threatStates);
        showSuspiciousSummary();
        Log.d("abcde", "load complete");
    }

    /**
     * Mode 1 only opens the whitelist screen. Mode 2 opens it when risk apps were loaded and
     * otherwise records the risk-app time; it then ignores items 1 to 3 and reloads the flags
     * without the slot-3 override that refreshStates applies. Every mode ends by refreshing the
     * summary.
     */
    public void onWhiteListAction(int mode) {
        if (mode == 1) {
            activity.startActivity(new Intent(activity, EffectWhiteAppActivity.class));
        } else if (mode == 2) {
            if (riskApps.size() != 0) {
                activity.startActivity(new Intent(activity, EffectWhiteAppActivity.class));
            } else {
                AppPreferences.setRiskAppTime(activity);
            }
            AppPreferences.addIgnoreSecure(activity, "1");
            AppPreferences.addIgnoreSecure(activity, "2");
            AppPreferences.addIgnoreSecure(activity, "3");
            threatStates = stateStore.getSecurityFlags();
            view.updateVisibility(threatStates);
        }
        Log.d("ahihi", "white list size: " + riskRepository.getWhiteList().size());
        showSuspiciousSummary();
    }

    /**
     * The position indexes the full risk list, which matches the shown rows because those are its
     * first four entries. The package name is passed under the key id_app_detail.
     */
    public void openAppDetail(int position) {
        Intent i = new Intent(activity, AppDetailActivity.class);
        i.putExtra("id_app_detail", riskApps.get(position).getPackageName());
        activity.startActivity(i);
    }
}
