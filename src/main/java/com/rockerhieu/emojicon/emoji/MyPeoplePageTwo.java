package com.rockerhieu.emojicon.emoji;

import static com.rockerhieu.emojicon.emoji.Emojicon.fromChar;
import static com.rockerhieu.emojicon.emoji.Emojicon.fromCodePoint;

/**
 * Grid for pager page 2, whose tab is the emojis_tab_2_nature view: weather, animals and plants
 * not shown on the other pages.
 */
public class MyPeoplePageTwo {
    /**
     * The array order is the grid order. U+2600, U+2601, U+2614 and U+26C4 fit in one char, so
     * they use fromChar.
     */
    public static final Emojicon[] DATA = new Emojicon[] {
            fromChar('\u2600'),
            fromChar('\u2601'),
            fromChar('\u2614'),
            fromChar('\u26C4'),
            fromCodePoint(0x1F308),
            fromCodePoint(0x1F319),
            fromCodePoint(0x1F31F),
            fromCodePoint(0x1F30A),
            fromCodePoint(0x1F40E),
            fromCodePoint(0x1F415),
            fromCodePoint(0x1F408),
            fromCodePoint(0x1F407),
            fromCodePoint(0x1F43B),
            fromCodePoint(0x1F43C),
            fromCodePoint(0x1F428),
            fromCodePoint(0x1F42F),
            fromCodePoint(0x1F427),
            fromCodePoint(0x1F426),
            fromCodePoint(0x1F41F),
            fromCodePoint(0x1F42C),
            fromCodePoint(0x1F422),
            fromCodePoint(0x1F41D),
            fromCodePoint(0x1F41E),
            fromCodePoint(0x1F338),
            fromCodePoint(0x1F337),
            fromCodePoint(0x1F339),
            fromCodePoint(0x1F33B),
            fromCodePoint(0x1F33A),
            fromCodePoint(0x1F342),
            fromCodePoint(0x1F343),
            fromCodePoint(0x1F333),
            fromCodePoint(0x1F30D)
    };
}
