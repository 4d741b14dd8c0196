/*
 * Fetches the app list from AppRepository, wraps it in an AppLockAdapter using the item_lock_app
 * row layout, and hands the adapter plus a count caption to the AppLockListener. The constructor
 * creates the repository, and nothing is shown until loadApps is called.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.ui.applock;

import android.app.Activity;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockListener;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppLockAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.repository.AppRepository;

import java.util.ArrayList;

public class AppLockPresenter {
    private Activity activity;
    private ArrayList<AppEntry> appEntries;
    private AppLockListener listener;
    private AppLockAdapter adapter;
    private AppRepository repository;

    public AppLockPresenter(Activity activity, AppLockListener listener) {
        this.activity = activity;
        this.listener = listener;
        repository = new AppRepository(activity);
    }

    public void loadApps() {
        appEntries = repository.getAppEntries();
        adapter = new AppLockAdapter(activity, R.layout.item_lock_app, appEntries);
        // The list size fills the placeholder of applock_all_app_detail; each call replaces the
        // list and the adapter with new ones.
        listener.showAppList(adapter, activity.getString(R.string.applock_all_app_detail, appEntries.size()));
    }
}
