/*
 * Application subclass whose onCreate only delegates to the superclass.
 */
package com.valsalio.mrmoandroidlib.app;

import android.app.Application;

/**
 * Application
 */
public class MApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
