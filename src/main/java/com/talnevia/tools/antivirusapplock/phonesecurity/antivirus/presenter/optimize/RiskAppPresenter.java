/*
 * Lists all risk apps on one screen, opens the detail view for a tapped row and leads to the
 * whitelist screen. loadRiskApps must run first, because it sets both the list that openAppDetail
 * indexes and the adapter that refreshList notifies.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.optimize;

import android.app.Activity;
import android.content.Intent;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.AppDetailActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.AppListView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.EffectWhiteAppActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppOptimizeAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;

import java.util.ArrayList;

public class RiskAppPresenter {
    private AppListView view;
    private AppOptimizeAdapter adapter;
    private Activity activity;
    private BoostAppManager riskRepository;
    private ArrayList<AppEntry> riskApps = new ArrayList<>();

    public RiskAppPresenter(Activity activity, AppListView view) {
        this.view = view;
        this.activity = activity;
        riskRepository = new BoostAppManager(activity);
    }

    public void loadRiskApps() {
        riskApps = riskRepository.getRiskApps();
        // The adapter is given riskApps and the header counts the same list, so three risk apps
        // give three rows under a count of three.
        adapter = new AppOptimizeAdapter(activity, R.layout.item_app_optimize, riskApps);
        view.showAppList(adapter, activity.getString(R.string.optimize_number_app_risk, riskApps.size()));
    }

    public void openAppDetail(int position) {
        Intent i = new Intent(activity, AppDetailActivity.class);
        i.putExtra("id_app_detail", riskApps.get(position).getPackageName());
        activity.startActivity(i);
    }

    /**
     * Only redraws the adapter from its current data. It does not fetch the risk apps again.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Finishing here removes this screen from the back stack, so leaving the whitelist screen does
     * not return to this list.
     */
    public void openWhiteList() {
        activity.startActivity(new Intent(activity, EffectWhiteAppActivity.class));
        activity.finish();
    }
}
