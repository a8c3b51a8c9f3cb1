/*
 * Holds four integer type codes, numbered one to four, and one shared string key.
 */
package net.tortara.runtopia.app.me.history;

public class CommonConstants {
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE =2;
    public static final int THIRD_TYPE = 3;
    public static final int FOURTH_TYPE = 4;
    public static final String shoeDataKey = "hava_see_shoe_data";
}
