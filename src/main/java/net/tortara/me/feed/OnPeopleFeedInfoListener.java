/*
 * Callback with a single method that receives three boolean flags on success.
 */
package net.tortara.me.feed;

public interface OnPeopleFeedInfoListener {
    void onPeopleFeedSuccess(boolean isFeed, boolean isBilled, boolean isLineVisibility);
}
