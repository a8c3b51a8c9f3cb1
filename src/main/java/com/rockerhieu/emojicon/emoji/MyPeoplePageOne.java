/*
 * Table of 28 emoji that MyEmojiconsFragment passes to the grid on pager page 1, the page it opens
 * when the recents page would be empty.
 */
package com.rockerhieu.emojicon.emoji;

import static com.rockerhieu.emojicon.emoji.Emojicon.fromChar;
import static com.rockerhieu.emojicon.emoji.Emojicon.fromCodePoint;

public class MyPeoplePageOne {
    /**
     * All but one entry lie above U+FFFF and use fromCodePoint; U+270C fits in one char and uses
     * fromChar.
     */
    public static final Emojicon[] DATA = new Emojicon[] {
            fromCodePoint(0x1F601),
            fromCodePoint(0x1F62C),
            fromCodePoint(0x1F60A),
            fromCodePoint(0x1F61D),
            fromCodePoint(0x1F60D),
            fromCodePoint(0x1F602),
            fromCodePoint(0x1F62D),
            fromCodePoint(0x1F630),
            fromCodePoint(0x1F613),
            fromCodePoint(0x1F631),
            fromCodePoint(0x1F637),
            fromCodePoint(0x1F60E),
            fromCodePoint(0x1F634),
            fromCodePoint(0x1F607),
            fromCodePoint(0x1F62F),
            fromCodePoint(0x1F44D),
            fromCodePoint(0x1F44E),
            fromCodePoint(0x1F44C),
            fromChar('\u270C'),
            fromCodePoint(0x1F4AA),
            fromCodePoint(0x1F44A),
            fromCodePoint(0x1F44F),
            fromCodePoint(0x1F64F),
            fromCodePoint(0x1F446),
            fromCodePoint(0x1F447),
            fromCodePoint(0x1F440),
            fromCodePoint(0x1F491),
            fromCodePoint(0x1F646)


    };
}
