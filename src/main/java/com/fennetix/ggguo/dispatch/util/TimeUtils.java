/*
 * Formats epoch milliseconds as year-month-day hour:minute:second in the default time zone, with a
 * new formatter on each call.
 */
package com.fennetix.ggguo.dispatch.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
