/*
 * Single-method callback that delivers four boolean view-visibility flags in one call.
 */
package net.tortara.runtopia.app.me.feed;

public interface OnPeopleFeedInfoListener {
    void onPeopleFeedSuccess(boolean view1Visible, boolean view2Visible, boolean view3Visible, boolean view4Visible);
}
