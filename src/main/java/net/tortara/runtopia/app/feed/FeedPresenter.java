/*
 * Holds one feed item and its view. The constructor stores both and registers itself with the view
 * through setPresenter, and start asks the view to build its UI from the item. The action methods
 * have empty bodies.
 */
package net.tortara.runtopia.app.feed;

import androidx.annotation.NonNull;

import net.tortara.runtopia.app.feed.model.FeedItemBean;

/**
 * feedItem面板的业务处理，持有对feedItem面板的引用
 */
public class FeedPresenter implements FeedContract.Presenter {

	/**
	 * feedItem条目内容
	 */
	public FeedItemBean feedItem = null;
	/**
	 * feed内容展示类型。
	 */
	public int feedType;

	public final FeedContract.View view;


	public FeedPresenter(int feedType, @NonNull FeedItemBean feedItem, @NonNull FeedContract.View view) {
		this.feedItem = feedItem;
		this.feedType = feedType;

		JudgeUtil.checkNotNull(view, "feeView cannot be null!");
		this.view = view;
		// The view gets the presenter before start is called, so the view's callbacks can already
		// reach it.
		this.view.setPresenter(this);
	}

	@Override
	public void start() {
		if (feedItem != null) {
			// The layout comes from the item's own getShow_type(), not from the feedType passed to
			// the constructor.
			final int finalFeedType = feedItem.getShow_type();
			view.initUI(finalFeedType, feedItem);
		}
	}

	@Override/*查看大图*/
	public void jumpToShowBigPic() {

	}

	@Override/*Feed Profile*/
	public void jumpToFeedProfile() {
	}

	@Override
	public void jumpToComments() {
	}

	@Override/*点赞*/
	public void likePraise() {
	}

	@Override
	public void openShare() {
	}

	@Override
	public void rePostFeed() {
	}


	@Override
	public void followPeople(boolean isFollowing) {
	}

	@Override
	public void deleteFeed() {
	}

	@Override
	public void hashTagJump() {
	}

	@Override
	public void openLinkIntent() {
	}
}
