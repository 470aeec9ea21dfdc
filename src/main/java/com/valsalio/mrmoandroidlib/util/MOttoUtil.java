/*
 * Holds one process-wide Otto Bus restricted to the main thread. Wraps register and unregister so
 * their exceptions, such as unregistering an object never registered or calling from another
 * thread, are printed instead of thrown.
 */
package com.valsalio.mrmoandroidlib.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class MOttoUtil {

    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    public static Bus getInstance() {
        return BUS;
    }

    public static void unregister(Object object) {
        try {
            MOttoUtil.getInstance().unregister(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(Object object) {
        try {
            MOttoUtil.getInstance().register(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
