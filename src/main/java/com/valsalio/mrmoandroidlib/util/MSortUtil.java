/*
 * Copies a String map into a TreeMap ordered by String.compareTo; for example, keys "b", "a", "B"
 * come out as "B", "a", "b". Null or empty input returns null rather than an empty map.
 */
package com.valsalio.mrmoandroidlib.util;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class MSortUtil {


    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        Map<String, String> sortMap = null;
        if (map != null && !map.isEmpty()) {
            sortMap = new TreeMap<String, String>(new MapKeyComparator());
            sortMap.putAll(map);
        }
        return sortMap;
    }

    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            // A null key throws NullPointerException here, during putAll.
            return str1.compareTo(str2);
        }
    }
}
