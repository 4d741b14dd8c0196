/*
 * Shows storage use as a used/free summary with a progress bar, plus a per-app list with a count.
 * onCreate only builds the views and creates StoragePresenter. The work starts in onResume, where
 * startScan and showStorageUsage run each time the screen comes to the foreground, and results
 * return through showAppList and showMemory. stopScan runs in onDestroy.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageStorage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.progressviews.LineProgressBar;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppStorageAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.usagestorage.StoragePresenter;

public class UsageStorageActivity extends AppCompatActivity implements UseageStorageView {
    Toolbar toolbar;
    ListView appList;
    TextView usedMemoryText;
    TextView freeMemoryText;
    TextView appCountText;
    LineProgressBar memoryProgress;
    private StoragePresenter presenter;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarUsageStorage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.storage_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        appList = (ListView) findViewById(R.id.lvAppUsageStorage);
        usedMemoryText = (TextView) findViewById(R.id.tvUsedMemoryUsageStorage);
        freeMemoryText = (TextView) findViewById(R.id.tvFreeMemoryUsageStorage);
        appCountText = (TextView) findViewById(R.id.tvNumberAppUsageStorage);
        memoryProgress = (LineProgressBar) findViewById(R.id.processMemoryUsageStorage);
        // All three texts use typeface index 2.
        appCountText.setTypeface(AppPreferences.loadTypeface(this, 2));
        usedMemoryText.setTypeface(AppPreferences.loadTypeface(this, 2));
        freeMemoryText.setTypeface(AppPreferences.loadTypeface(this, 2));
    }

    @Override
    public void showAppList(AppStorageAdapter adapter, String number) {
        appList.setAdapter(adapter);
        appCountText.setText(number);
    }

    @Override
    public void showMemory(String used, String free, int percent) {
        usedMemoryText.setText(used);
        freeMemoryText.setText(free);
        // The percent is passed unchanged to LineProgressBar, and that class decides which range
        // it accepts.
        memoryProgress.setProgress(percent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Bumped after super.onBackPressed, so it counts even as the activity starts finishing.
        AppPreferences.incrementAdsCounter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_storage);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(this, R.color.background_safe_up);
        initViews();
        // Creation does not start the scan; onResume does, so the first results follow the first
        // resume.
        presenter = new StoragePresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from another screen reloads the
        // figures.
        presenter.startScan();
        presenter.showStorageUsage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, ending the scan begun in onResume.
        presenter.stopScan();
    }
}
