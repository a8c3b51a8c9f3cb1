/*
 * Table of 28 emoji that MyEmojiconsFragment passes to the grid on pager page 3, reached from the
 * fourth tab view.
 */
package com.rockerhieu.emojicon.emoji;

import static com.rockerhieu.emojicon.emoji.Emojicon.fromChar;
import static com.rockerhieu.emojicon.emoji.Emojicon.fromCodePoint;

public class MyPeoplePageThree {
    /**
     * fromChar serves the single entry at U+2615, which fits in one char; every other entry lies
     * above U+FFFF and is built with fromCodePoint.
     */
    public static final Emojicon[] DATA = new Emojicon[] {
            fromCodePoint(0x1F4A7),
            fromCodePoint(0x1F4A6),
            fromCodePoint(0x1F6A9),
            fromCodePoint(0x1F4A1),
            fromCodePoint(0x1F4A9),
            fromCodePoint(0x1F552),
            fromChar('\u2615'),
            fromCodePoint(0x1F378),
            fromCodePoint(0x1F36D),
            fromCodePoint(0x1F382),
            fromCodePoint(0x1F356),
            fromCodePoint(0x1F3B5),
            fromCodePoint(0x1F436),
            fromCodePoint(0x1F42E),
            fromCodePoint(0x1F43D),
            fromCodePoint(0x1F40C),
            fromCodePoint(0x1F340),
            fromCodePoint(0x1F341),
            fromCodePoint(0x1F344),
            fromCodePoint(0x1F335),
            fromCodePoint(0x1F332),
            fromCodePoint(0x1F334),
            fromCodePoint(0x1F331),
            fromCodePoint(0x1F47B),
            fromCodePoint(0x1F384),
            fromCodePoint(0x1F381),
            fromCodePoint(0x1F388),
            fromCodePoint(0x1F389)

    };
}
