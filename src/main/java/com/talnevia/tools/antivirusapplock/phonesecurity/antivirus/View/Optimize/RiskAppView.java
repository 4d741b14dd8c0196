/*
 * Callbacks for one risky-app screen: its permission list adapter, icon, name, version, install
 * date and title text.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize;

import android.graphics.drawable.Drawable;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.PermissionAdapter;

public interface RiskAppView {
    void showList(PermissionAdapter adapter);

    void showItem(Drawable icon, String name, String version, String installDate);

    void showTitle(String title);
}
