package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.content.Context;

/**
 * App-wide helpers. init() keeps the application context for the helpers that take no Context.
 */
public class AppUtils {

    private static Context context;

    public static void init() {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
    }
}
