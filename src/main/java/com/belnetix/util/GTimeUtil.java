package com.belnetix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class GTimeUtil {

    /**
     * 列表中显示的时间格式
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * 获取当前时间（毫秒），用于生成不重复的文件名等
     *
     * @return 当前时间的毫秒数
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 服务器返回的时间戳（秒）转成日期字符串
     *
     * @param timeStamp unix 时间戳（秒），如 "1480000000"
     * @return "yyyy-MM-dd HH:mm"；null、空、"0"、非数字时返回 ""
     */
    public static String timeStampToDate(String timeStamp) {
        if (timeStamp == null) {
            return "";
        }
        String value = timeStamp.trim();
        if (value.length() == 0) {
            return "";
        }
        long seconds;
        try {
            seconds = Long.parseLong(value);
        } catch (NumberFormatException e) {
            return "";
        }
        return timeStampToDate(seconds);
    }

    /**
     * 服务器返回的时间戳（秒）转成日期字符串
     *
     * @param timeStamp unix 时间戳（秒）
     * @return "yyyy-MM-dd HH:mm"；小于等于 0 时返回 ""
     */
    public static String timeStampToDate(long timeStamp) {
        // 0 or a negative value means the server has no time for this field (e.g. not yet returned)
        if (timeStamp <= 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return format.format(new Date(timeStamp * 1000L));
    }
}
