/*
 * Orders SortModel rows by their sort letter alone, alphabetically, with "#" rows after every
 * lettered row; rows sharing a letter compare equal, so a stable sort keeps their prior order.
 */
package net.tortara.runtopia.app.login.country_code;

import java.util.Comparator;

public class LetterComparator implements Comparator<SortModel> {

    public int compare(SortModel sortModel,SortModel sortModel2) {
        // "#" entries sort after lettered ones; two "#" entries compare as 0.
        if(sortModel2.getSortLetter().equals("#") && !sortModel.getSortLetter().equals("#"))
            return -1;
        if(sortModel.getSortLetter().equals("#") && !sortModel2.getSortLetter().equals("#"))
            return 1;

        return sortModel.getSortLetter().compareTo(sortModel2.getSortLetter());
    }
}
