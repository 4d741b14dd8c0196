/*
 * Drives the risk screen from the flags that SecuritySettingsChecker reports. It counts the flags
 * that are true, opens the system settings screen for a chosen risk, and records a risk as
 * ignored. ignoreRisk saves the id to preferences before reading the flags again, then pushes the
 * flags and a fresh count to the view.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.risk;

import android.app.Activity;
import android.content.Intent;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Risk.RiskView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.security.SecuritySettingsChecker;

public class RiskPresenter {
    private RiskView view;
    private Activity activity;
    private SecuritySettingsChecker scanner;
    /**
     * Last flags read from the checker; countRisks and ignoreRisk both replace them.
     */
    private boolean[] threatStates;

    public RiskPresenter(Activity context, RiskView view) {
        this.activity = context;
        this.view = view;
        scanner = new SecuritySettingsChecker(context);
        threatStates = scanner.getSecurityFlags();
    }

    /**
     * Reads the flags again on each call, so the count follows the current settings; flags {true,
     * false, true} format the text with 2.
     */
    public void countRisks(){
        int count=0;
        threatStates = scanner.getSecurityFlags();
        for (boolean b: threatStates){
            if (b==true){
                count++;
            }
        }
        view.setThreatText(activity.getString(R.string.risk_found,count));
    }
    public void openSettings(int id){
        // Id 0 opens developer options and 1 the security settings, while any other id does
        // nothing. Each launch is wrapped so that a device lacking that screen logs the error
        // instead of crashing.
        switch (id){
            case 0:
                try {
                    activity.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    activity.startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
    public void ignoreRisk(int id){
        // The id is stored as its decimal text. Saving comes first, so the flags and count pushed
        // below are read after the new entry exists.
        AppPreferences.addIgnoreSecure(activity,""+id);
        threatStates = scanner.getSecurityFlags();
        view.showRisks(threatStates);
        countRisks();
    }
}
