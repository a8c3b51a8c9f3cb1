/*
 * Static table of 45 emoji built from code points, created once when the class initializes, in the
 * order they are listed.
 */
package com.rockerhieu.emojicon.emoji;

import static com.rockerhieu.emojicon.emoji.Emojicon.fromChar;
import static com.rockerhieu.emojicon.emoji.Emojicon.fromCodePoint;

public class MyPeoplePageFour {
    /**
     * Characters above U+FFFF go through fromCodePoint, since Java needs a surrogate pair for
     * them; the one entry at U+2764 fits in a single char and uses fromChar instead. New entries
     * follow the same split.
     */
    public static final Emojicon[] DATA = new Emojicon[] {
            fromCodePoint(0x1F481),
            fromCodePoint(0x1F64B),
            fromCodePoint(0x1F486),
            fromCodePoint(0x1F487),
            fromCodePoint(0x1F485),
            fromCodePoint(0x1F470),
            fromCodePoint(0x1F64E),
            fromCodePoint(0x1F64D),
            fromCodePoint(0x1F647),
            fromCodePoint(0x1F3A9),
            fromCodePoint(0x1F451),
            fromCodePoint(0x1F452),
            fromCodePoint(0x1F45F),
            fromCodePoint(0x1F45E),
            fromCodePoint(0x1F461),
            fromCodePoint(0x1F460),
            fromCodePoint(0x1F462),
            fromCodePoint(0x1F455),
            fromCodePoint(0x1F454),
            fromCodePoint(0x1F45A),
            fromCodePoint(0x1F457),
            fromCodePoint(0x1F3BD),
            fromCodePoint(0x1F456),
            fromCodePoint(0x1F458),
            fromCodePoint(0x1F459),
            fromCodePoint(0x1F4BC),
            fromCodePoint(0x1F45C),
            fromCodePoint(0x1F45D),
            fromCodePoint(0x1F45B),
            fromCodePoint(0x1F453),
            fromCodePoint(0x1F380),
            fromCodePoint(0x1F302),
            fromCodePoint(0x1F484),
            fromCodePoint(0x1F49B),
            fromCodePoint(0x1F499),
            fromCodePoint(0x1F49C),
            fromCodePoint(0x1F49A),
            fromChar('\u2764'),
            fromCodePoint(0x1F494),
            fromCodePoint(0x1F497),
            fromCodePoint(0x1F493),
            fromCodePoint(0x1F495),
            fromCodePoint(0x1F496),
            fromCodePoint(0x1F49E),
            fromCodePoint(0x1F498)
    };
}
