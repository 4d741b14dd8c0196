/*
 * Application class that installs MultiDex before startup, stores itself as a static singleton,
 * and initialises the ad and utility helpers when the app is created.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, in attachBaseContext, makes classes from secondary dex files loadable
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Set first so code run during the rest of startup can use getInstance; it returns null
        // before this point.
        instance = this;

        AdManager.getInstance();

        AppUtils.init();

        try {
            // Loading AsyncTask here sets up its static state on the main thread; any failure is
            // ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        super.onCreate();
        // Hands every uncaught exception on to the handler that was in place, so a crash is still
        // reported and ends the app.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                defaultHandler.uncaughtException(t, e);
            }
        });
    }
}
