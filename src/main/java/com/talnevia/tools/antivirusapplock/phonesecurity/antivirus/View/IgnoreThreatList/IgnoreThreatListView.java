/*
 * Receives an ignored-or-not flag for each threat, in a fixed index order.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.IgnoreThreatList;

public interface IgnoreThreatListView {
    void updateIgnoredThreats(boolean[] threatStates);
}
