/*
 * Nine emoji built from code points, kept as a public static table in the order they are listed.
 */
package com.rockerhieu.emojicon.emoji;

import static com.rockerhieu.emojicon.emoji.Emojicon.fromCodePoint;

public class MyPeoplePageFive {
    public static final Emojicon[] DATA = new Emojicon[] {
            fromCodePoint(0x1F48C),
            fromCodePoint(0x1F48B),
            fromCodePoint(0x1F48D),
            fromCodePoint(0x1F48E),
            fromCodePoint(0x1F464),
            fromCodePoint(0x1F465),
            fromCodePoint(0x1F4AC),
            fromCodePoint(0x1F463),
            fromCodePoint(0x1F4AD),

    };
}
