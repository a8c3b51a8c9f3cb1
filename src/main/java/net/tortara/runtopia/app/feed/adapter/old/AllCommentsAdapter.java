/*
 * Shows the comments and likes in a ListView, filled in one of two ways: either from a list the
 * caller passes in, paged out locally ten at a time by loadNextPage, or from the server through
 * GetCommentsListTask by refresh and loadMore. Server pages are mirrored into the LitePal table
 * for MyBlastComments. Only the second constructor creates the task that refresh and loadMore use.
 * Those callbacks cast the context to UserAllCommentsActivityNew. The adapter registers itself as
 * the list's item click listener, so tapping a row opens the commented post, and tapping an avatar
 * opens the commenter's feed.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivityNew;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.GetCommentsListTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

import org.litepal.crud.DataSupport;

public class AllCommentsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	public Context context;
	/**
	 * Rows currently shown; getCount, getItem and getView read only this list, while the paging
	 * methods append to it or replace it.
	 */
	public List<MyBlastComments> comments;
	public ListView listView;

	/** all comments */
	public List<MyBlastComments> allComments;
	/**
	 * In local mode, the number of ten-item pages in allComments; in server mode, the number of
	 * pages already fetched, so the next request asks for pageCount + 1.
	 */
	public int pageCount ;
	public int totalCount;
	/**
	 * Number of local pages already appended to comments by loadNextPage.
	 */
	public int currentPage;
	public SwipyRefreshLayout refreshLayout;

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView nameView;
		public TextView contentView;
		public TextView timeView;
		public ImageView avatarView;
		public ImageView picView;
		public ImageView vipView;

		public TextView getNameView() {
			return nameView;
		}

		public TextView getContentView() {
			return contentView;
		}

		public TextView getTimeView() {
			return timeView;
		}

		public void setNameView(TextView nameView) {
			this.nameView = nameView;
		}

		public void setContentView(TextView contentView) {
			this.contentView = contentView;
		}

		public void setTimeView(TextView timeView) {
			this.timeView = timeView;
		}

		public ImageView getAvatarView() {
			return avatarView;
		}

		public ImageView getPicView() {
			return picView;
		}

		public ImageView getVipView() {
			return vipView;
		}

		public void setAvatarView(ImageView avatarView) {
			this.avatarView = avatarView;
		}

		public void setPicView(ImageView picView) {
			this.picView = picView;
		}

		public void setVipView(ImageView vipView) {
			this.vipView = vipView;
		}
	}

	public GetCommentsListTask commentsTask;
	/**
	 * Id of the last comment received, taken by CommonUtil.getLastMyCommentId and sent with the
	 * next page request; 0 asks from the start.
	 */
	public long cursorId=0;
	public AllCommentsAdapter(Context context, ListView listView,
			List<MyBlastComments> allComments,SwipyRefreshLayout refreshLayout) {
		super();
		this.context = context;
		this.comments = new ArrayList<MyBlastComments>();
		this.allComments = allComments;
		this.totalCount = this.allComments.size();
		// Rounds up, so 25 comments give 25 / 10 + 1 = 3 pages and 20 comments give exactly 2.
		if (this.totalCount % 10 == 0) {
			this.pageCount = this.totalCount / 10;
		} else {
			this.pageCount = this.totalCount / 10 + 1;
		}
		this.listView = listView;
		this.refreshLayout=refreshLayout;
		this.listView.setOnItemClickListener(this);
	}

	public AllCommentsAdapter(Context context, ListView listView,
							  SwipyRefreshLayout refreshLayout) {
		super();
		this.context = context;
		this.comments = new ArrayList<MyBlastComments>();
		this.listView = listView;
		this.refreshLayout=refreshLayout;
		this.listView.setOnItemClickListener(this);
		// Starts with page 1, page size 10 and cursor 0.
		commentsTask = new GetCommentsListTask(0L, 1, 10,cursorId);
	}

	public void refresh() {
		pageCount=0;
		cursorId=0;
		// Resets both counters so the request is for page 1 with no cursor.
		commentsTask.setPageAndCommentId(pageCount+1,cursorId);
		commentsTask.doJsonArrRequest(0,context, MyBlastComments.class,
				new ICallBack() {
					@Override
					public<T> void onSuccess(T t,String raw_data) {
						dismissProgress();
						pageCount = 1;
						List<MyBlastComments> temp = (List) t;
						if (temp!=null&&temp.size() != 0) {
							// A non-empty first page replaces both the shown rows and the whole
							// local table.
							comments.clear();
							comments.addAll(temp);
							DataSupport.deleteAll(MyBlastComments.class);
							DataSupport.saveAll(temp);
							notifyDataSetChanged();
							cursorId = CommonUtil.getLastMyCommentId(temp);
							// A page shorter than ten means the server has no more, so
							// pull-to-load is switched off; a full page keeps it on.
							if(temp.size()<10){
								refreshLayout.setEnabled(false);
							}else{
								refreshLayout.setEnabled(true);
							}
							((UserAllCommentsActivityNew) context).setCommentsContentVisible(true);
						}else {
							// An empty result also clears the local table and hides the content
							// area.
							DataSupport.deleteAll(MyBlastComments.class);
							refreshLayout.setEnabled(false);
							((UserAllCommentsActivityNew) context).setCommentsContentVisible(false);

						}
					}

					@Override
					public void onError(VolleyError error) {
						// On failure, further loading is disabled and the previously shown rows
						// stay.
						refreshLayout.setEnabled(false);
						dismissProgress();
						ToastUtils.showResourceToast(context,
								R.string.get_all_comments_fail);
					}

					@Override
					public<T> void onDataError(T t,String msg) {
						refreshLayout.setEnabled(false);
						dismissProgress();
						ToastUtils.showResourceToast(context,
								R.string.get_all_comments_fail);
					}
				});

	}

	public void loadMore(){
		commentsTask.setPageAndCommentId(pageCount+1,cursorId);
		commentsTask.doJsonArrRequest(0,context, MyBlastComments.class,
				new ICallBack() {
					@Override
					public<T> void onSuccess(T t,String raw_data) {
						List<MyBlastComments> temp = (List) t;
						// Counted even when the page comes back empty, so the next call asks for
						// the following page number.
						pageCount++;
						if (null != temp
								 && temp.size() != 0 ) {
							//insert data
							DataSupport.saveAll(temp);
							comments.addAll(temp);
							notifyDataSetChanged();
							cursorId= CommonUtil.getLastMyCommentId(temp);
						}
						refreshLayout.setRefreshing(false);
						// A null or short page ends paging; the spinner is stopped whatever the
						// result.
						if (temp==null||(null!=temp&&temp.size()<10)) {
							refreshLayout.setEnabled(false);
						}
						((UserAllCommentsActivityNew) context).setCommentsContentVisible(true);
					}

					@Override
					public void onError(VolleyError error) {
						ToastUtils.showResourceToast(context,
								R.string.get_all_comments_fail);
						refreshLayout.setRefreshing(false);
					}

					@Override
					public<T> void onDataError(T t,String msg) {
						ToastUtils.showResourceToast(context,
								R.string.get_all_comments_fail);
						refreshLayout.setRefreshing(false);
					}
				});
	}
	/**
	 * Appends the next ten-item slice of allComments and returns true once nothing more remains.
	 * With 25 items, the first call adds 0..10 and returns false, the second adds 10..20 and
	 * returns false, and the third adds 20..25, reaching currentPage 3 == pageCount, and returns
	 * true. With allComments null, nothing is added and the short empty slice makes it return
	 * true.
	 */
	public boolean loadNextPage() {
		List<MyBlastComments> temp = new ArrayList<MyBlastComments>();
		if (currentPage < pageCount&&null!=allComments){
			// The end index is clamped to totalCount so the last, partial page does not overrun.
			temp = allComments.subList(currentPage * 10, (currentPage * 10 + 10)<=totalCount?(currentPage * 10 + 10):totalCount);
			comments.addAll(temp);
			notifyDataSetChanged();
			currentPage++;
		}

		return (currentPage == pageCount||totalCount<10||temp.size()<10);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position >= 0 && position < comments.size()) {
			return comments.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_all_comments, null);
			vh = new ViewHolder();
			vh.setNameView((TextView) convertView
					.findViewById(R.id.text_name));
			vh.setContentView((TextView) convertView
					.findViewById(R.id.text_content));
			vh.setTimeView((TextView) convertView
					.findViewById(R.id.text_time));
			vh.setAvatarView((ImageView) convertView
					.findViewById(R.id.iamge_avatar));
			vh.setPicView((ImageView) convertView
					.findViewById(R.id.image_pic));
			vh.setVipView((ImageView) convertView.findViewById(R.id.image_pic_v));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MyBlastComments comment = (MyBlastComments) getItem(position);
		String name = comment.getNick();
		// Only feed types 4, 5 and 6 show the small corner badge; other types hide it.
		int visibility = (comment.feed_type == 4 || comment
				.feed_type == 5 || comment.feed_type == 6) ? View.VISIBLE
				: View.GONE;
		vh.getVipView().setVisibility(visibility);
		if (comment.feed_type == 4) {// video
			vh.getVipView().setImageResource(R.drawable.video_icon_tiny);
		} else if (comment.feed_type == 5 || comment.feed_type == 6) {// 跑步图片
			vh.getVipView().setImageResource(R.drawable.pic_run_mark_tiny);
		}
		vh.getNameView().setText(name);
		// A comment_or_praise value of 0 is a written comment; any other value is shown as a like
		// using the likeyou string.
		if (comment.getComment_or_praise() == 0) {
			Logger.debug("comment","info="+comment.getContent());
			vh.getContentView().setText(comment.getContent());
		} else {
			vh.getContentView().setText(R.string.likeyou);
		}

		// create_time is in seconds and is scaled to milliseconds. Items newer than a day show
		// relative time followed by the ago string; older ones show month and day.
		long timeLong = comment.getCreate_time() * 1000L;
		if(!CommonUtil.isOverOneDayAgo(timeLong)){
			vh.getTimeView().setText(
					CommonUtil.formatRelativeTimeAgoFull(
							context, timeLong, MyApplication
									.getInstance().getString(
											R.string.ago)));
		}else{
			vh.getTimeView().setText(
					CommonUtil.formatMonthDayChecked(timeLong));
		}

		final String path = comment.getAvatar();
		final String picUrl = comment.getBlast_pic();
		String iamge_path = "";
		// Both branches open the same feed page, so a tap works even when no avatar path is set.
		vh.getAvatarView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(path)) {
					String[] imagePaths = path.split(" ", -1);
					if (null != imagePaths && imagePaths.length > 0) {
						MyFeedActivity.startWithFollowUser(context, buildFollowUser(comment));
					}
				}else {
					MyFeedActivity.startWithFollowUser(context, buildFollowUser(comment));
				}
			}
		});
		if (!TextUtils.isEmpty(path)) {
			// The avatar field may hold several space-separated paths, and only the first is
			// loaded; "a.jpg b.jpg" loads "a.jpg".
			String[] imagePaths = path.split(" ", -1);
			if (null != imagePaths && imagePaths.length > 0) {
				iamge_path = imagePaths[0];
			}
			CommonUtil.loadAvatarImage( comment.getUser_gender(),vh.getAvatarView(), iamge_path, context);
		} else {
			iamge_path = "";
			vh.getAvatarView().setImageResource(R.drawable.avatar_default);
		}
		// The placeholder is set before loading so a recycled row does not keep showing the
		// previous row's picture.
		vh.getPicView().setImageResource(R.drawable.default_list_pic);
		if (!TextUtils.isEmpty(picUrl)) {
			try {
				ImageLoaderUtil.displayImage(picUrl,
						vh.getPicView());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Copies the commenter's profile fields into a FollowUser for MyFeedActivity, with flag set to
	 * false.
	 */
	private FollowUser buildFollowUser(MyBlastComments comment) {
		FollowUser user = new FollowUser();
		user.setFlag(false);
		user.setAvatar(comment.getAvatar());
		user.setBack_ground(comment.getBack_ground());
		user.setNick(comment.getNick());
		user.setGender(comment.getUser_gender());
		user.setUser_id(comment.getUser_id());
		return user;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyBlastComments comment = (MyBlastComments) getItem(position);

		// Opens the post the comment belongs to, identified by its blast id.
		FeedDetailActivity.startWithId(context, comment.getBlast_id());
	}

	private void dismissProgress() {
		// Checked with instanceof, so the adapter can be hosted by another context without this
		// call failing.
		if (context instanceof UserAllCommentsActivityNew) {
			((UserAllCommentsActivityNew)context).dismissProgressDialog();
		}
	}
}
