/*
 * Declares two callbacks, primary and secondary, each receiving an Intent.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.callback;

import android.content.Intent;

public interface IntentHandler {
    void onPrimaryIntent(Intent intent);

    void onSecondaryIntent(Intent intent);
}
