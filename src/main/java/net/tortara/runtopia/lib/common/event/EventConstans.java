/*
 * Defines int codes as public static final constants with no behavior; each name just repeats its
 * value, so the constants only give callers a shared symbol to compare against. Values come in
 * groups separated by blank lines: 29 to 55, then 27 and 1 to 26, then 101 to 113, then sparse
 * codes from 701 up to 9527. As compile-time constants they are copied into the classes that use
 * them, so changing a value requires recompiling those classes.
 */
package net.tortara.runtopia.lib.common.event;

/**
 * Holds only static constants; the implicit public constructor creates instances with no state.
 */
public class EventConstans {
    public static final int CODE_29 = 29;
    public static final int CODE_30 = 30;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
    public static final int CODE_39 = 39;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_44 = 44;
    public static final int CODE_45 = 45;
    public static final int CODE_46 = 46;
    public static final int CODE_47 = 47;
    public static final int CODE_48 = 48;
    public static final int CODE_49 = 49;
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_55 = 55;

    /**
     * CODE_27 is listed apart from 1 to 26, yet its value continues that run.
     */
    public static final int CODE_27 = 27;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;

    /**
     * A separate range starting at 101, so none of these values collides with the codes from 1 to
     * 55.
     */
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;

    public static final int CODE_701 = 701;

    public static final int CODE_1001 = 1001;

    public static final int CODE_1003 = 1003;

    public static final int CODE_1006 = 1006;

    /**
     * Declared out of numeric order, with 1010 before 1009; only the values matter, not the
     * declaration order.
     */
    public static final int CODE_1008 = 1008;
    public static final int CODE_1010 = 1010;
    public static final int CODE_1009 = 1009;
    /**
     * Holds 1009, the same value as CODE_1009, so a comparison cannot tell the two apart and a
     * switch cannot use both as case labels.
     */
    public static final int CODE_1009_2 = 1009;

    public static final int CODE_1007 = 1007;

    public static final int CODE_2000 = 2000;
    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;

    /**
     * Declared from 2022 down to 2020 and then 2023; the four values are distinct.
     */
    public static final int CODE_2022 = 2022;
    public static final int CODE_2021 = 2021;
    public static final int CODE_2020 = 2020;
    public static final int CODE_2023 = 2023;

    public static final int CODE_3000 = 3000;
    public static final int CODE_3001 = 3001;

    public static final int CODE_4001 = 4001;
    public static final int CODE_4002 = 4002;
    public static final int CODE_4003 = 4003;

    public static final int CODE_5000 = 5000;
    public static final int CODE_5001 = 5001;
    public static final int CODE_5002 = 5002;
    public static final int CODE_5003 = 5003;
    public static final int CODE_5004 = 5004;

    public static final int CODE_6000 = 6000;
    public static final int CODE_6001 = 6001;

    public static final int CODE_7000 = 7000;
    public static final int CODE_7001 = 7001;
    public static final int CODE_7002 = 7002;
    public static final int CODE_7003 = 7003;
    public static final int CODE_7004 = 7004;
    public static final int CODE_7005 = 7005;

    /**
     * The largest code defined here, standing well above the 7000 group.
     */
    public static final int CODE_9527 = 9527;
}
