/*
 * Holds one shared DecimalFormat, set up once in the static block, that formatDouble and other
 * callers re-pattern before each use; parsing goes through a separate default-locale NumberFormat
 * instead.
 */
package net.tortara.runtopia.app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * 格式化工具类
 */
public class NumFormatUtil {
    public static DecimalFormat decimalFormat = new DecimalFormat();

    static {
        decimalFormat.setGroupingUsed(false);
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
    }

    public static String formatDouble(double d, String format) {
        decimalFormat.applyPattern(format);
        return decimalFormat.format(d);
    }

    /**
     * Any failure, including null or unparseable text, returns the Integer 0.
     */
    public static Number parseNumber(String numStr) {
        try {
            NumberFormat nf = NumberFormat.getInstance();
            Number n = nf.parse(numStr);
            return n;
        } catch (Exception e) {
            return 0;
        }

    }

}
