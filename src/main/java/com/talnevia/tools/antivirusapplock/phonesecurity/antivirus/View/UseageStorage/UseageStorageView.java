/*
 * Callbacks a storage-usage screen implements to receive an app list adapter and memory figures.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageStorage;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppStorageAdapter;

public interface UseageStorageView {
    void showAppList(AppStorageAdapter adapter, String number);

    void showMemory(String used, String free, int percent);
}
