/*
 * Callback through which a presenter pushes scan status into the screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan;

public interface MainScanView {
    void updateStatus(String statusText,String status2Text,String color,int icon);
}
