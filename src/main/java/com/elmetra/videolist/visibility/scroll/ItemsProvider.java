package com.elmetra.videolist.visibility.scroll;

import com.elmetra.videolist.visibility.items.ListItem;

/**
 * The list rows a visibility calculator looks at: how many there are and the one at a position
 * (null when it is not on screen or can't be activated).
 */
public interface ItemsProvider {
    int listItemSize();

    ListItem getListItem(int position);
}
