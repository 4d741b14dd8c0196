/*
 * Keeps the on-screen flags for three ignorable threats in step with the stored preferences, and
 * opens the system settings screens where those threats are handled. updateThreatStates un-ignores
 * one entry, rereads the stored ignore value and passes a three-slot flag array to the view.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.ignorethreat;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.IgnoreThreatList.IgnoreThreatListView;

public class IgnoreThreatPresenter {

    private Activity activity;
    private IgnoreThreatListView view;
    private boolean[] threatStates;

    public IgnoreThreatPresenter(Activity activity, IgnoreThreatListView view) {
        threatStates = new boolean[3];
        this.activity = activity;
        this.view = view;
    }

    public void updateThreatStates(int position) {
        AppPreferences.removeIgnoreSecure(activity, String.valueOf(position));
        // Each slot is true when the stored text contains that digit as a substring. For a stored
        // value holding only 2, the view gets false, true, false.
        String ignoreSecure = AppPreferences.getIgnoreSecure(activity);
        if (ignoreSecure.contains("1")) threatStates[0] = true;
        else threatStates[0] = false;
        if (ignoreSecure.contains("2")) threatStates[1] = true;
        else threatStates[1] = false;
        if (ignoreSecure.contains("3")) threatStates[2] = true;
        else threatStates[2] = false;
        view.updateIgnoredThreats(threatStates);
    }

    /**
     * Id 0 opens developer options and id 1 opens security settings. Any other id does nothing,
     * and a failed launch is only printed.
     */
    public void openSettings(int id) {
        switch (id) {
            case 0:
                try {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
