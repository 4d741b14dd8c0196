/*
 * Shows a list of apps with a usage count for each. onCreate builds the portrait screen, hands
 * this activity to UsageDataPresenter and asks it to load the list; the result comes back through
 * showUsage, which installs the adapter and the count. Tapping a row forwards its position to the
 * presenter to open details for that app. Leaving with Back also bumps a counter in
 * AppPreferences.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageData;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppUsageAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.usagedata.UsageDataPresenter;

public class UseageDataActivity extends AppCompatActivity implements UseageDataView {
    Toolbar toolbar;
    TextView introText;
    TextView appUsageText;
    TextView appCountText;
    ListView appList;
    private UsageDataPresenter presenter;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarUsageData);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.data_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        introText = (TextView) findViewById(R.id.tvIntroUsageData);
        appUsageText = (TextView) findViewById(R.id.tvAppUsageData);
        appCountText = (TextView) findViewById(R.id.tvNumberAppUsageData);
        appList = (ListView) findViewById(R.id.lvAppUsageData);

        // The count text uses typeface index 1, while the two descriptive texts use index 2.
        introText.setTypeface(AppPreferences.loadTypeface(this, 2));
        appCountText.setTypeface(AppPreferences.loadTypeface(this, 1));
        appUsageText.setTypeface(AppPreferences.loadTypeface(this, 2));

        appList.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void showUsage(AppUsageAdapter adapter, int count) {
        appList.setAdapter(adapter);
        // Concatenating with an empty string passes a String, because TextView.setText(int) would
        // treat the number as a string resource ID instead.
        appCountText.setText("" + count);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the counter is bumped even as the activity finishes.
        AppPreferences.incrementAdsCounter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useage_data);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(this, R.color.background_safe_up);
        // Views must be bound before the presenter starts, because showUsage writes into appList
        // and appCountText.
        initViews();
        presenter = new UsageDataPresenter(this, this);
        presenter.loadUsageList();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is the row index in the adapter that showUsage installed.
            presenter.openAppDetails(position);
        }
    }

}
