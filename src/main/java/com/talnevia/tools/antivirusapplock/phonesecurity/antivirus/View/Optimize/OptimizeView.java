/*
 * Callbacks a presenter uses to fill the optimize screen: summary counts, the risky-app list and
 * card visibility.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppOptimizeAdapter;

public interface OptimizeView {
    void showCounts(String suspicious, String problems);

    void showAppList(AppOptimizeAdapter adapter, String riskCount);

    void updateVisibility(boolean[] flags);
}
