/*
 * Declares one callback that delivers a single String result to implementers.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.callback;

public interface TextCallback {
    void onResult(String packageName);
}
