package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.mainscan;

import android.app.Activity;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainScanView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.security.SecuritySettingsChecker;

public class MainScanPresenter {

    private MainScanView view;
    private SecuritySettingsChecker scanner;
    private Activity activity;
    private SecuritySettingsChecker stateStore;

    public MainScanPresenter(MainScanView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        scanner = new SecuritySettingsChecker(activity);
        stateStore = new SecuritySettingsChecker(activity);
    }

    /**
     * Shows the safe status only when scanRecent is set and no enabled items are counted. Every other
     * case shows the suspicious title in orange-red.
     */
    public void showScanResult(boolean scanRecent) {
        int count = DeviceUtils.countEnabledItemsWithExtra(activity);
        if (scanRecent && count == 0) {
            view.updateStatus(activity.getString(R.string.main_safe),
                    activity.getString(R.string.main_safe_detail), "#0d98dd", R.drawable.scan_circle_bg);
        } else {
            // count is zero here only when scanRecent is false, so the generic problems text is used
            // instead of a numbered one.
            if (count == 0) {
                view.updateStatus(activity.getString(R.string.main_susipious),
                        activity.getString(R.string.main_susipious_problems), "#fe674e", R.drawable.scan_circle_bg);
            } else {
                // The count fills the placeholder in the detail string, for example 3 problems.
                view.updateStatus(activity.getString(R.string.main_susipious),
                        activity.getString(R.string.main_susipious_detail, count), "#fe674e", R.drawable.scan_circle_bg);
            }
        }
    }
}
