/*
 * Integer event codes, grouped by their leading digit into four blocks: eight codes from 10001,
 * eight from 20001, two from 30001 and three from 40001. Each constant's name spells out its own
 * value, so the meaning of each code is defined only where the codes are used.
 */
package net.tortara.runtopia.lib.common.util;

/**
 * Description: 事件常量
 */
public class ViewEventConstants {

    public static final int EVENT_CODE_10001 = 10001;
    public static final int EVENT_CODE_10002 = 10002;
    public static final int EVENT_CODE_10003 = 10003;
    public static final int EVENT_CODE_10004 = 10004;
    public static final int EVENT_CODE_10005 = 10005;
    public static final int EVENT_CODE_10006 = 10006;
    public static final int EVENT_CODE_10007 = 10007;
    public static final int EVENT_CODE_10008 = 10008;

    public static final int EVENT_CODE_20001 = 20001;
    public static final int EVENT_CODE_20002 = 20002;
    public static final int EVENT_CODE_20003 = 20003;
    public static final int EVENT_CODE_20004 = 20004;
    public static final int EVENT_CODE_20005 = 20005;
    public static final int EVENT_CODE_20006 = 20006;
    public static final int EVENT_CODE_20007 = 20007;
    public static final int EVENT_CODE_20008 = 20008;

    public static final int EVENT_CODE_30001 = 30001;
    public static final int EVENT_CODE_30002 = 30002;

    public static final int EVENT_CODE_40001 = 40001;
    public static final int EVENT_CODE_40002 = 40002;
    public static final int EVENT_CODE_40003 = 40003;
}
