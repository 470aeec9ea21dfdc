/*
 * Application class whose onCreate runs GConfig.init with this application once the base
 * MApplication setup has finished.
 */
package com.belnetix.app;

import com.belnetix.GConfig;
import com.valsalio.mrmoandroidlib.app.MApplication;

public class GApplication extends MApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GConfig.init(this);
    }
}
