/*
 * Pairs one comment bean with a visibility flag as a BaseItem entry; setVisible lets the flag
 * change after construction while the view type stays as given.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import net.tortara.runtopia.lib.common.bean.GetCommentsBean;

public class FeedCommentItem extends BaseItem {
    public GetCommentsBean comment;
    /**
     * The true initializer is always overwritten by the only constructor, so the starting state
     * comes from the caller.
     */
    public boolean visible = true;

    public FeedCommentItem(@NonNull GetCommentsBean comment, boolean visible, int viewType) {
        super(viewType);
        this.comment = comment;
        this.visible = visible;
    }

    public GetCommentsBean getComment() {
        return comment;
    }

    public void setComment(GetCommentsBean comment) {
        this.comment = comment;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
