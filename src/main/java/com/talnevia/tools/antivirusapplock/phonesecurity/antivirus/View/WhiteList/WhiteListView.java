/*
 * Callbacks a whitelist screen implements to receive its list adapter and a count passed as text.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.WhiteList;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.WhiteListAdapter;

public interface WhiteListView {
    void showWhiteList(WhiteListAdapter adapter, String number);

    void showCount(String number);
}
