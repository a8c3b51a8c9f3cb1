package net.tortara.runtopia.lib.common.util;

import java.math.BigDecimal;

/**
* 由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精
* 确的浮点数运算，包括加减乘除和舍入。
*/
public class MathExtend {

    /** 提供精确加法计算的add方法
     * @param value1 被加数
     * @param value2 加数
     * @param decimal 保留小数点//.后的位数
     * @return 两个参数的和
     */
    public static double addDouble(double value1,double value2, int decimal){
        // Double.toString gives BigDecimal the short decimal form, so 0.1 stays exactly 0.1 rather
        // than its longer binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        // The sum is rounded half-even to decimal places, so addDouble(1.25, 1, 1) gives
        // 2.2.
        return b1.add(b2).setScale(decimal, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }
    /** 提供精确乘法运算的multiply方法
     * @param value1 被乘数
     * @param value2 乘数
     * @return 两个参数的积
     */
    public static double multiplyDouble(double value1, double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        // Exact only in the intermediate; the product is converted back to double.
        return b1.multiply(b2).doubleValue();
    }
    /**
     * 提供精确的减法运算方法subtract()
     * @param value1 被减数
     * @param value2 减数
     * @return 两个参数的差
     */
    public static double subtractDouble(double value1, double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.subtract(b2).doubleValue();
    }

    public static String addString(String value1,String value2, int decimal){
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        // The result keeps exactly decimal places, so "1.5" plus "2" at scale 2 gives "3.50". A sum
        // with more decimals is rounded half-even.
        return b1.add(b2).setScale(decimal, BigDecimal.ROUND_HALF_EVEN).toString();
    }
    /** 提供精确乘法运算的multiply方法
     * @param value1 被乘数
     * @param value2 乘数
     * @return 两个参数的积
     */
    public static String multiplyString(String value1, String value2){
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.multiply(b2).toString();
    }
    /**
     * 提供精确的减法运算方法subtract()
     * @param value1 被减数
     * @param value2 减数
     * @return 两个参数的差
     */
    public static String subtractString(String value1, String value2){
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.subtract(b2).toString();
    }
    /**
     * 两个Double数相乘
     * @param v1
     * @param v2
     * @return 积的整数部分
     */
    public static int multiplyToInt(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The cast truncates toward zero, so 2.5 * -1.5 = -3.75 gives -3. Values outside the int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int)(b1.multiply(b2).doubleValue());
    }


    /**
     *
     * 提供（相对）精确的除法运算方法div
     *
     * @param value1	被除数
     *
     * @param value2	除数
     *
     * @param decimal 小数点后保留的位数
     *
     * @return  两个参数的商
     */
    public static double divideDoubleScaled(double value1, double value2, int decimal) {
        // HALF_EVEN rounds ties to the even digit, so 1/4 at one place gives 0.2 and 0.35 gives
        // 0.4.
        return divideDoubleRounded(value1,value2,decimal,BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     *
     * 提供（相对）精确的除法运算方法div
     *
     * @param value1	被除数
     *
     * @param value2	除数
     *
     * @param decimal 小数点后保留的位数
     *
     * @return  两个参数的商
     */
    public static String divideStringScaled(String value1, String value2, int decimal){
        return divideStringRounded(value1,value2,decimal,BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * With DEFAULT_SCALE of 1, 10/3 gives 3.3.
     */
    public static double divideDefault(double value1, double value2){
        return divideDoubleScaled(value1,value2,DEFAULT_SCALE);
    }
    /**
     *
     * 提供（相对）精确的除法运算方法div
     *
     * @param v1		被除数
     *
     * @param v2		除数
     *
     * @param scale 表示表示需要精确到小数点以后几位。
     *
     * @param round_mode 表示用户指定的舍入模式。
     *
     * @return  		两个参数的商
     */
    public static double divideDoubleRounded(double v1, double v2, int scale, int round_mode) {
        // Rejected before any value is parsed.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // 除数接近0时直接返回0
        if(CommonUtil.isNearZeroDouble(v2)){
            return 0;
        }
        return b1.divide(b2, scale, round_mode).doubleValue();
    }

    public static String divideStringDefault(String value1, String value2){
        return divideStringScaled(value1,value2,DEFAULT_SCALE);
    }
    /**
     *
     * 提供（相对）精确的除法运算方法div
     *
     * @param v1		被除数
     *
     * @param v2		除数
     *
     * @param scale 表示表示需要精确到小数点以后几位。
     *
     * @param round_mode 表示用户指定的舍入模式。
     *
     * @return  		两个参数的商
     */
    public static String divideStringRounded(String v1, String v2, int scale, int round_mode) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Unlike the double variant, a zero divisor throws ArithmeticException here. Non-numeric
        // text throws NumberFormatException.
        return b1.divide(b2, scale, round_mode).toString();
    }

    /**
     * 提供精确的小数位舍入处理。
     * @param v 需要舍入的数字
     * @param decimal 小数点后保留几位//.
     * @return 舍入后的结果
     */
    public static double roundDouble(double v,int decimal){
        return roundDoubleMode(v, decimal, BigDecimal.ROUND_HALF_EVEN);
    }
    /**
     * 提供精确的小数位舍入处理。
     * @param v 需要舍入的数字
     * @param scale 小数点后保留几位//.
     * @param round_mode 指定的舍入模式
     * @return 舍入后的结果
     */
    public static double roundDoubleMode(double v,int scale,int round_mode){
        if(scale < 0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        // Going through Double.toString makes roundDouble(2.675, 2) give 2.68. The raw binary
        // value lies just below 2.675.
        return b.setScale(scale, round_mode).doubleValue();
    }
    /**
     * 提供精确的小数位舍入处理。
     * @param v 需要舍入的数字
     * @param decimal 小数点后保留几位//.
     * @return 舍入后的结果
     */
    public static String roundString(String v,int decimal){
        return roundStringMode(v, decimal, BigDecimal.ROUND_HALF_EVEN);
    }
    /**
     * 提供精确的小数位舍入处理。
     * @param v 需要舍入的数字
     * @param scale 小数点后保留几位//.
     * @param round_mode 指定的舍入模式
     * @return 舍入后的结果
     */
    public static String roundStringMode(String v,int scale,int round_mode){
        if(scale < 0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(v);
        // Trailing zeros are kept, so roundString("1.5", 2) gives "1.50".
        return b.setScale(scale, round_mode).toString();
    }

    /**
     * 默认除法保留的小数位数
     */
    public static final int DEFAULT_SCALE = 1;

    // Names the callers use for the members above.

    public static double divide(double value1, double value2, int decimal) {
        return divideDoubleScaled(value1, value2, decimal);
    }

    public static double multiply(double value1, double value2) {
        return multiplyDouble(value1, value2);
    }

    public static double quotient(double value1, double value2) {
        return divideDefault(value1, value2);
    }
}
