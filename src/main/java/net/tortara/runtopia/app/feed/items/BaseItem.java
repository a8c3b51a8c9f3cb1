package net.tortara.runtopia.app.feed.items;

/**
 * Row of the feed lists (friends' feed, profile, post detail, video list). Its view type is fixed
 * when the row is made; the adapters pick the holder from it.
 */
public class BaseItem {

    public final int mViewType;

    public BaseItem(int viewType) {
        this.mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public int getType() {
        return mViewType;
    }
}
