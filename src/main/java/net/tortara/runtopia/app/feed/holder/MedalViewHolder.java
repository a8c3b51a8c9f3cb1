/*
 * Binds a feed post into the row's FeedCommonView. It pushes the inherited list settings and the
 * post's link URL into the view, creates a FeedPresenter for the position and bean, and then
 * starts the view's presenter.
 */
package net.tortara.runtopia.app.feed.holder;

import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedPresenter;
import net.tortara.runtopia.app.feed.items.FeedCommonItem;
import net.tortara.runtopia.app.feed.model.FeedItemBean;

public class MedalViewHolder extends FeedCommonViewHolder {
    public FeedPresenter presenter;
    public MedalViewHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.color.white);
    }

    private void bindFeed(int position,FeedCommonItem feedCommonItem){
        FeedItemBean bean = feedCommonItem.getFeedItem();
        // The parameters are set before startPresenter so the view starts with this row's
        // settings. getFeedItem must return a non-null bean here.
        mFeedView.setFeedParams(isNeedAnim,mIsFriend,mTagName,bean.getLink_url(),mPageFlag,mDelete,mCallbackManager,mTopListener,mUserId);
        // A new presenter replaces the previous one on every bind of this holder.
        presenter = new FeedPresenter(position,bean,mFeedView);
        mFeedView.startPresenter();
    }

    @Override
    public void onBind(int position, FeedCommonItem data) {
        bindFeed(position,data);
    }

    @Override
    public void onDisplay(View view, int position) {

    }

    @Override
    public void onHide(View view, int position) {

    }

    private void showBean(FeedItemBean feedItemBean, final boolean isAtMoment, String tag){

    }
}
