package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Protection;

/**
 * Implemented by ProtectionActivity. Values arrive as display-ready strings, and ignoreCount is
 * compared against the "none" text there.
 */
public interface ProtectionView {
    // show available version
    void showUpdateVersion(String version);

    // show value for threat layout
    // if isHaveThreat = true -> image id = threat detected
    // else image id = no threat detected
    void showThreatStatus(String threatCount, boolean isHaveThreat);

    // show how many app have threat was ignored
    void showIgnoredThreats(String ignoreCount);
}
