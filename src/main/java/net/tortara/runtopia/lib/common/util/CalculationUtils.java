package net.tortara.runtopia.lib.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number and duration formatting for prices, coins, speeds and times. Decimal points are always
 * '.', whatever the device locale.
 */
public class CalculationUtils {

    private static DecimalFormat format(String pattern) {
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df;
    }

    /** 3.14159 gives "3.14", 2 gives "2.00". */
    public static String formatTwoDecimals(double value) {
        return format("0.00").format(BigDecimal.valueOf(value));
    }

    /** 3.14159 gives "3.1", 2 gives "2.0". */
    public static String formatOneDecimal(double value) {
        return format("0.0").format(BigDecimal.valueOf(value));
    }

    /** Up to two decimals with trailing zeros dropped: 100.0 gives "100", 12.50 gives "12.5". */
    public static String formatNumber(double value) {
        return format("0.##").format(BigDecimal.valueOf(value));
    }

    /** A dollar amount: always two decimals. */
    public static String formatPrice(double price) {
        return formatTwoDecimals(price);
    }

    /** A coin (SPC) amount: up to two decimals, trailing zeros dropped. */
    public static String formatSpc(double spc) {
        return formatNumber(spc);
    }

    /** A speed: two decimals. */
    public static String formatSpeed(float speed) {
        return formatTwoDecimals(speed);
    }

    /** Seconds as "H:MM:SS", or "MM:SS" below an hour. Negative values count as 0. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
