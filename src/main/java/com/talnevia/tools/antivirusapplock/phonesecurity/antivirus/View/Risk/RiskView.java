/*
 * Callbacks a presenter uses to set the threat text and risk rows.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Risk;

public interface RiskView {
    void setThreatText(String text);
    void showRisks(boolean[] risks);
}
