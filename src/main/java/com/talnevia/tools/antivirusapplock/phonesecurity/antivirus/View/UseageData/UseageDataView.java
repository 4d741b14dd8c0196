/*
 * Receives a ready list adapter and an app count to display on the usage screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageData;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppUsageAdapter;

public interface UseageDataView {
    void showUsage(AppUsageAdapter adapter, int count);
}
