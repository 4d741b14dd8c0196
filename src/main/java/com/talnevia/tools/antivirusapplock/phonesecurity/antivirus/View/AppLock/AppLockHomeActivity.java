/*
 * Builds one LockedApp per entry from AppRepository, taking the saved lock state from
 * LockedAppStore and the recommended flag from AppUtils, and hands the list to LockedAppsAdapter.
 * Toggles come back through LockToggleListener, which writes each change to the store at once, so
 * no save step is needed when leaving. The toolbar menu opens the lock-image list, and the up
 * arrow closes the screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.LockedApp;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.LockedAppStore;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.LockedAppsAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.repository.AppRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The app list: recommended apps and the others, each with a lock toggle that is saved at once.
 * The menu leads to the lock images.
 */
public class AppLockHomeActivity extends SuperBarActivity {

    @BindView(R.id.rv_app_lock)
    RecyclerView rv_app_lock;
    @BindView(R.id.title)
    TextView title;

    /**
     * Kept as fields because the toggle listener needs the same store, the same list the adapter
     * shows, and the adapter itself.
     */
    private LockedAppStore store;
    private List<LockedApp> apps;
    private LockedAppsAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_lock_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.main_app_lock);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        store = new LockedAppStore(this);
        apps = new ArrayList<>();
        for (AppEntry entry : new AppRepository(this).getAppEntries()) {
            // The lock state is read per package when the screen opens; later changes made
            // elsewhere are not seen until the activity is created again.
            LockedApp app = new LockedApp(entry.getAppName(), entry.getPackageName(), store.isLocked(entry.getPackageName()));
            app.setRecommended(AppUtils.isRecommendedToLock(entry.getPackageName()));
            apps.add(app);
        }
        // The caption counts every entry, recommended or not.
        title.setText(getString(R.string.applock_all_app_detail, apps.size()));

        // The adapter receives the flat list; its rows are addressed by section and position,
        // while the listener also gets appIndex into this list.
        adapter = new LockedAppsAdapter(this, apps);
        adapter.setOnItemToggleListener(new LockToggleListener());
        rv_app_lock.setLayoutManager(new LinearLayoutManager(this));
        rv_app_lock.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_lock_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_lock_images) {
            startActivity(new Intent(this, AppLockImagesActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the app's lock flag through the adapter, which redraws its row, and saves the new
     * state.
     */
    class LockToggleListener implements LockedAppsAdapter.OnItemToggleListener {

        @Override
        public void onToggle(ToggleButton toggleButton, int appIndex, int section, int position) {
            // appIndex picks the app in the flat list, while section and position name its row in
            // the adapter's grouped layout.
            adapter.notifySectionItemChanged(section, position);
            LockedApp app = apps.get(appIndex);
            // The flag is read after the adapter call, so the store gets the state the row now
            // shows: locked apps are added and unlocked ones removed.
            if (app.isLocked()) {
                store.addApp(app);
            } else {
                store.removeApp(app);
            }
        }
    }

}
