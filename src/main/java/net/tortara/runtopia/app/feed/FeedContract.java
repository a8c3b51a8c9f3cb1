/*
 * Pairs the feed item's view and presenter interfaces. The presenter is handed to the view through
 * setPresenter, then sets the view up with initUI and updates the comment and like counts. The
 * view passes user actions on to the presenter's methods.
 */
package net.tortara.runtopia.app.feed;

import net.tortara.runtopia.app.feed.model.FeedItemBean;

/**
 * feedItem面板的契约管理器。
 */
public interface FeedContract {

	interface View extends BaseView<Presenter> {

		/**
		 * showType picks the layout variant for feedItem.
		 */
		void initUI(int showType, FeedItemBean feedItem);

		void showCommentsNumUI(int comments_num);

		void showLikesNumUI(int num);

		void showPostFailUI();
	}

	interface Presenter extends BasePresenter {

		/**
		 * 查看大图
		 */
		void jumpToShowBigPic();


		void jumpToFeedProfile();


		/**
		 * 查看评论
		 */
		void jumpToComments();


		/**
		 * 点赞
		 */
		void likePraise();

		/**
		 * 分享
		 */
		void openShare();

		/**
		 * 转播
		 */
		void rePostFeed();

		/**
		 * 关注
		 */
		void followPeople(boolean isFollow);

		/**
		 * 删除feed
		 */
		void deleteFeed();

		/**
		 * 解析标签
		 */
		void hashTagJump();


		/**
		 * 超链接跳转
		 */
		void openLinkIntent();
	}
}
