/*
 * Shows the apps chosen for locking: loadLockedApps takes the selection from DeviceUtils, builds
 * an AppLockAdapter with the item_lock_app layout, and passes it with a count caption to the
 * AppLockView.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.ui.applock;

import android.app.Activity;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppLockAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.AppEntry;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.repository.AppRepository;

import java.util.ArrayList;

public class LockedAppsPresenter {
    private Activity activity;
    private ArrayList<AppEntry> lockedApps;
    private AppLockView view;
    private AppLockAdapter lockedAppAdapter;
    private AppRepository repository;

    public LockedAppsPresenter(Activity activity, AppLockView view) {
        this.activity = activity;
        this.view = view;
        repository = new AppRepository(activity);
    }

    public void loadLockedApps() {
        // The selection is reread on every call, so calling again after it changes rebuilds the
        // adapter from the current selection.
        lockedApps = DeviceUtils.getSelectedAppInfos(activity);
        lockedAppAdapter = new AppLockAdapter(activity, R.layout.item_lock_app, lockedApps);
        // The locked count fills the placeholder of applock_all_locked_app.
        view.showAppList(lockedAppAdapter, activity.getString(R.string.applock_all_locked_app, lockedApps.size()));
    }
}
