/*
 * Lists whitelisted apps with a count and removes entries when asked by broadcast. onCreate builds
 * the views and has WhiteListPresenter fill the list through showWhiteList. It then registers a
 * receiver for the delete_white_list action, and each broadcast passes a row position to
 * presenter.removeItem. showCount lets the count change without replacing the adapter, and the
 * receiver lives from onCreate to onDestroy.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.WhiteList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.WhiteListAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.whitelist.WhiteListPresenter;

public class WhiteListActivity extends AppCompatActivity implements WhiteListView {
    ListView whiteList;
    Toolbar toolbar;
    TextView countText;
    IntentFilter filter;
    private WhiteListPresenter presenter;

    private BroadcastReceiver removeReceiver;


    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarWhiteList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.white_list_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        countText = (TextView) findViewById(R.id.tvNumberWhitList);
        whiteList = (ListView) findViewById(R.id.lvWhiteList);

        // Only the count text gets the loaded typeface.
        countText.setTypeface(AppPreferences.loadTypeface(this, 2));
    }

    @Override
    public void showWhiteList(WhiteListAdapter adapter, String number) {
        whiteList.setAdapter(adapter);
        countText.setText(number);
    }

    @Override
    public void showCount(String number) {
        // Changes the count alone; the list keeps its current adapter.
        countText.setText(number);
    }


    @Override
    public void onBackPressed() {
        // Unlike the usage and storage screens, Back here does not bump the ads counter.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(this, R.color.background_safe_up);
        initViews();

        presenter = new WhiteListPresenter(this, this);
        // presenter must exist before the receiver is registered, since onReceive calls it.
        presenter.showList();

        removeReceiver = new RemoveReceiver();
        filter = new IntentFilter();
        filter.addAction("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.delete_white_list");
        // Registered at runtime, so broadcasts arrive only while this activity exists, and
        // onReceive runs on the main thread.
        registerReceiver(removeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeReceiver is always set in onCreate; the check keeps unregisterReceiver from being
        // called with null.
        if (removeReceiver != null)
            unregisterReceiver(removeReceiver);
    }


    class RemoveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the position_remove extra passes position 0 to the presenter.
            presenter.removeItem(intent.getIntExtra("position_remove", 0));
        }
    }
}
