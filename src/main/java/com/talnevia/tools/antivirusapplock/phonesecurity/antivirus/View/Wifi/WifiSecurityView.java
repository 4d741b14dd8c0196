/*
 * Callbacks that show the network name and switch the screen to results.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Wifi;

public interface WifiSecurityView {
    void onFinish();

    void showName(String wifiName);
}
