/*
 * Declares three ways to fill the call-block screen's list. Each method takes a ready adapter, for
 * blocked calls, contact search results or the call log, together with a label string shown
 * alongside it.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CallBlocker;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.BlockedCallAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.CallBlockContactAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.CallRecordAdapter;

public interface CallBlockView {
    void showBlockedCalls(BlockedCallAdapter blockedCallAdapter, String label);
    void showSearchResults(CallBlockContactAdapter callBlockContactAdapter, String label);
    void showCallLog(CallRecordAdapter adapter, String label);
}
