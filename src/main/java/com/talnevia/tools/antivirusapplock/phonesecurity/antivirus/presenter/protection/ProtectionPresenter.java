/*
 * Fills the protection screen with three pieces of text: how many risky device settings are on,
 * the installed version label, and how many ignored-threat codes are stored in preferences. Each
 * show method reads its data fresh from the device or from preferences and passes a formatted
 * string to the view. None of them needs another to be called first.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.protection;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Protection.ProtectionView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.security.SecuritySettingsChecker;

public class ProtectionPresenter {
    private ProtectionView view;
    private Activity activity;
    private SecuritySettingsChecker scanner;

    public ProtectionPresenter(Activity context, ProtectionView view) {
        this.activity = context;
        this.view = view;
        scanner = new SecuritySettingsChecker(activity);
    }

    public void showRiskCount(){
        int n = DeviceUtils.countEnabledItems(activity);
        String riskText = activity.getString(R.string.protection_risk_detected,n);
        // detected is true exactly when the count is nonzero, so the view gets both the text and a
        // flag for its status; a count of 2 formats the text with 2 and passes true.
        boolean detected = false;
        if (DeviceUtils.countEnabledItems(activity)!=0){
            detected =true;
        }
        view.showThreatStatus(riskText,detected);

    }

    public void showVersion(){
        // Stays empty if the package lookup throws, so the view is still called, with an empty
        // string.
        String version ="";
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);


            version =activity.getString(R.string.protection_version,pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        view.showUpdateVersion(version);
    }
    public void showIgnoredThreats(){

        // The stored string is searched for the codes 1, 2 and 3 as substrings, and each code adds
        // at most one, so "13" gives 2 and a repeated code adds nothing.
        String ignoreSecure= AppPreferences.getIgnoreSecure(activity);

        int ignoredCount = 0;
        String detail ="";
        if (ignoreSecure.contains("1")){
            ignoredCount++;
        }
        if (ignoreSecure.contains("2")){
            ignoredCount++;
        }
        if (ignoreSecure.contains("3")){
            ignoredCount++;
        }
        // Zero selects the separate "none" string instead of formatting a count of 0.
        if(ignoredCount==0){
            detail = activity.getString(R.string.protection_ignore_threat_list_detail_none);
            view.showIgnoredThreats(detail);
        }else {
            detail = activity.getString(R.string.protection_ignore_threat_list_detail,ignoredCount);
            view.showIgnoredThreats(detail);
        }
    }
}
