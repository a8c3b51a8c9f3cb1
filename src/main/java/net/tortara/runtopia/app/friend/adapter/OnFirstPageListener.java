/*
 * Called when the divider row asks to show the inactive friends.
 */
package net.tortara.runtopia.app.friend.adapter;

public interface OnFirstPageListener {
    void onFirstPageShow();
}
