/*
 * Reuses NumFormatUtil's shared formatter, leaving its pattern changed for later callers.
 */
package net.tortara.runtopia.app.util;

/**
 * 格式化工具类
 */
public class FormatUtil {

    public static String formatWithPattern(Object target, String pattern) {
        NumFormatUtil.decimalFormat.applyPattern(pattern);
        return NumFormatUtil.decimalFormat.format(target);
    }
}
