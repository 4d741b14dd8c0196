package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppLockAdapter;

/**
 * Shows all apps that AppLockPresenter loads, with a caption.
 */
public interface AppLockListener {
    void showAppList(AppLockAdapter adapter, String message);
}
