/*
 * Lists risky apps in detail. RiskAppPresenter fills the list through AppListView.showAppList, a
 * tapped row opens that app's detail by list position, and ignore-all asks the presenter to open
 * the whitelist. Views are bound in onCreate before the presenter is built. onResume reloads the
 * risk apps and then refreshes the list, so returning from another screen shows current data.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppOptimizeAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.optimize.RiskAppPresenter;

public class OptimizeDetailActivity extends AppCompatActivity implements View.OnClickListener, AppListView {
    private RiskAppPresenter presenter;

    Toolbar toolbar;
    TextView problemsText;
    TextView permissionDangerText;
    Button ignoreAllButton;
    ListView detailList;

    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position is the index of the tapped row in the adapter the presenter supplied.
            OptimizeDetailActivity.this.presenter.openAppDetail(position);
        }
    }

    @Override
    public void showAppList(AppOptimizeAdapter adapter, String riskCount) {
        // Each call replaces the adapter. riskCount is shown as given in the problems label.
        this.detailList.setAdapter(adapter);
        this.problemsText.setText(riskCount);
    }

    private void initViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbarOptimizeDetail);
        setSupportActionBar(this.toolbar);
        // The title is blank, so the toolbar shows only the up arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.problemsText = (TextView) findViewById(R.id.tvNumberProblemsOptimizeDetail);
        this.permissionDangerText = (TextView) findViewById(R.id.tvAppPermisstionDangerOptimizeDetail);
        this.ignoreAllButton = (Button) findViewById(R.id.btIgnoreAllOptimizeDetail);
        this.detailList = (ListView) findViewById(R.id.lvShortOptimizeDetailDetail);
        // The count label uses typeface index 1, while the caption and button use index 2.
        this.problemsText.setTypeface(AppPreferences.loadTypeface(this, 1));
        this.permissionDangerText.setTypeface(AppPreferences.loadTypeface(this, 2));
        this.ignoreAllButton.setTypeface(AppPreferences.loadTypeface(this, 2));
        this.ignoreAllButton.setOnClickListener(this);
        this.detailList.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_optimize_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(this, R.color.background_supicious_up);
        initViews();
        this.presenter = new RiskAppPresenter(this, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The risk apps are loaded before refreshList, so the list is rebuilt from the reloaded
        // data.
        this.presenter.loadRiskApps();
        this.presenter.refreshList();
    }


    @Override
    public void onBackPressed() {
        // Delegates to the default back behaviour, which finishes this screen and returns to the
        // optimize screen.
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // Only the ignore-all button has this activity as its listener, so any other id is
        // ignored.
        if (view.getId() == R.id.btIgnoreAllOptimizeDetail) {
            this.presenter.openWhiteList();
        }
    }
}
