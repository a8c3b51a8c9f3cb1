package com.elmetra.videolist.visibility.scroll;

import com.elmetra.videolist.visibility.items.ListItem;

/**
 * The adapter side of the active-item calculator: the row at an adapter position (null when that
 * row takes no part) and how many rows there are.
 */
public interface ItemsProvider {

    ListItem getListItem(int position);

    int listItemSize();
}
