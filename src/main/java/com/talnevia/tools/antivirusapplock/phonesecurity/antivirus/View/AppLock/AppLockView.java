package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppLockAdapter;

/**
 * Shows the locked apps that LockedAppsPresenter loads, with a caption.
 */
public interface AppLockView {
    void showAppList(AppLockAdapter adapter, String message);
}
