/*
 * Null, empty and whitespace-only strings such as "  " all count as empty.
 */
package com.valsalio.mrmoandroidlib.util;

public class MStringUtil {

    public static boolean isEmpty(String string) {
        return isObjectNull(string) || string.trim().length() == 0;
    }

    public static boolean isObjectNull(Object object) {
        return object == null;
    }
}
