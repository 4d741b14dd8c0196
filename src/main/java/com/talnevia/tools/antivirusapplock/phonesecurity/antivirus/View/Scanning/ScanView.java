/*
 * Callbacks a scanner uses to push progress and staged result counts to the screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Scanning;

public interface ScanView {
    void updateProgress(String appCount, String appName, int percent);
    void updateCounts(String virusCount, String riskCount, String junkSize, int status);
}
