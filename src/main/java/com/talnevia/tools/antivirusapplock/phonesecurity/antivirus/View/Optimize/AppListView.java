/*
 * Lets a presenter hand a screen its risky-app list adapter and risk-count text.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppOptimizeAdapter;

public interface AppListView {
    void showAppList(AppOptimizeAdapter adapter, String riskCount);
}
