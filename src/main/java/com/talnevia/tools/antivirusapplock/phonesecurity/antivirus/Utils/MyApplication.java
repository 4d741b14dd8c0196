package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.Application;
import android.support.multidex.MultiDex;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;

        // MultiDex is installed before any other setup so classes in secondary dex files can load.
        MultiDex.install(this);

        AdManager.getInstance();

        AppUtils.init();

        try {
            // Loads AsyncTask's class early on the main thread. Any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {

            }
        });
    }
}
