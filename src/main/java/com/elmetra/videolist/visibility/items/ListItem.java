package com.elmetra.videolist.visibility.items;

/**
 * A list row whose visibility the active-item calculator follows: the same callbacks as the
 * feed's own ListItem (onDisplay when it becomes the active row, onHide when it stops being it).
 */
public interface ListItem extends net.tortara.runtopia.app.feed.items.ListItem {
}
