/*
 * Binds a feed item of this row type. It passes the holder's inherited settings plus the item's
 * link URL to the inherited mFeedView. It then creates a FeedPresenter for the item and position,
 * and starts it through the view. onBind simply delegates to bindItem, and onDisplay and onHide do
 * nothing.
 */
package net.tortara.runtopia.app.feed.holder;

import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedPresenter;
import net.tortara.runtopia.app.feed.items.FeedCommonItem;
import net.tortara.runtopia.app.feed.model.FeedItemBean;

public class PicRunViewHolder  extends FeedCommonViewHolder{

    public FeedPresenter presenter;

    public PicRunViewHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.color.white);
    }

    @Override
    public void onBind(int adapterPosition, FeedCommonItem item) {
        bindItem(adapterPosition,item);
    }

    @Override
    public void onDisplay(View under, int type) {

    }


    @Override
    public void onHide(View top, int type) {

    }


    public void bindItem(int position, FeedCommonItem item) {

        FeedItemBean feedItem= item.getFeedItem();
        mFeedView.setFeedParams(isNeedAnim, mIsFriend, mTagName, feedItem.getLink_url(), mPageFlag, mDelete, mCallbackManager, mTopListener,mUserId);

        // Each bind creates a new presenter, which replaces the previous item's presenter in the
        // field.
        presenter=new FeedPresenter(position,feedItem,mFeedView);
        mFeedView.startPresenter();

    }
}
