/*
 * Number formatting helpers that round to a fixed scale through BigDecimal, plus a joiner that
 * links strings with @.
 */
package com.fennetix.ggguo.dispatch.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 显示格式
 */
public class DisplayUtils {

    //保留两位小数
    public static String formatDoule(String value) {
        return formatDoule(Double.parseDouble(value));
    }

    public static String formatDoule(double value) {
        // Going through String.valueOf keeps the decimal text as written, so 2.675 rounds to 2.68
        // rather than 2.67.
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static double roundHalfDown(String value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_DOWN).doubleValue();
    }

    //用@连接
    public static String arrayToStrig(String[] array) {
        return String.join("@", array);
    }
}
