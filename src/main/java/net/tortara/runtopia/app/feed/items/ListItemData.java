/*
 * Records which view shows which list index and which ListItem handles it, plus a flag for whether
 * the visible item changed. bind sets the three references in one call, isBound checks that all
 * three are set, and equality rests on index and view alone.
 */
package net.tortara.runtopia.app.feed.items;

import android.view.View;

public class ListItemData {

    public Integer mIndexInAdapter;
    public View mView;
    public ListItem mListItem;

    public boolean mIsVisibleItemChanged;


    /**
     * Unboxes the Integer, so calling this before bind, while the index is null, throws
     * NullPointerException; check hasIndex first.
     */
    public int getIndex() {
        return mIndexInAdapter;
    }

    public boolean hasIndex() {
        return mIndexInAdapter != null;
    }

    public boolean isVisibleItemChanged() {
        return mIsVisibleItemChanged;
    }

    /**
     * Ignores mListItem and the changed flag, so records bound to the same index and view are
     * equal even with different handlers.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ListItemData.class != obj.getClass()) {
            return false;
        }
        ListItemData otherPair = (ListItemData) obj;
        return (mIndexInAdapter == null ? otherPair.mIndexInAdapter == null : mIndexInAdapter.equals(otherPair.mIndexInAdapter)) && (mView == null ? otherPair.mView == null : mView.equals(otherPair.mView));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; for index 3 and a null view the result is 31 * 3 =
        // 93.
        int hashCode = mIndexInAdapter != null ? mIndexInAdapter.hashCode() : 0;
        hashCode = 31 * hashCode + (mView != null ? mView.hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString() {
        return "ListItemData{" +
                "mIndexInAdapter=" + mIndexInAdapter +
                ", mView=" + mView +
                ", mListItem=" + mListItem +
                ", mIsVisibleItemChanged=" + mIsVisibleItemChanged +
                '}';
    }

    public View getView() {
        return mView;
    }

    public ListItem getListItem() {
        return mListItem;
    }

    /**
     * Returns this for chaining and leaves the changed flag untouched.
     */
    public ListItemData bind(int indexInAdapter, View view, ListItem listItem) {
        this.mIndexInAdapter = indexInAdapter;
        this.mView = view;
        this.mListItem = listItem;
        return this;
    }

    public boolean isBound() {
        return mIndexInAdapter != null && mView != null && mListItem != null;
    }

    public void setVisibleItemChanged(boolean visibleItemChanged) {
        this.mIsVisibleItemChanged = visibleItemChanged;
    }
}
