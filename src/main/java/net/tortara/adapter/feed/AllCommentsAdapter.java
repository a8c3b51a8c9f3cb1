/*
 * Lists comment and like entries, each row showing the sender, the text or a like message, a
 * relative or calendar time, an avatar and a blast picture. Rows come either from the server page
 * by page or from a list given up front. In server mode, refresh fetches page 1 and replaces both
 * the shown list and the local LitePal table, while loadMore appends the next page. Both keep the
 * SwipyRefreshLayout enabled only while full pages of 10 arrive. In local mode, appendNextPage
 * copies the source list into the shown list 10 items at a time. Tapping a row opens its blast;
 * tapping an avatar opens that user's feed.
 */
package net.tortara.adapter.feed;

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
import net.tortara.http.ICallBack;
import net.tortara.http.task.feed.GetCommentsListTask;
import net.tortara.modle.FollowUser;
import net.tortara.modle.MyBlastComments;
import net.tortara.ui.MyApplication;
import net.tortara.ui.feed.FeedDetailActivityNew;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.feed.UserAllCommentsActivityNew;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.swipy.SwipyRefreshLayout;

import org.litepal.crud.DataSupport;

public class AllCommentsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<MyBlastComments> sourceComments;
	private Context context;
	private List<MyBlastComments> comments;
	/**
	 * In server mode, the number of pages loaded so far; in local mode, the total number of
	 * 10-item pages in sourceComments.
	 */
	private int pageCount;
	/**
	 * Local mode only: how many pages of sourceComments have already been appended.
	 */
	private int currentPage;
	private int totalCount;
	private ListView listView;
	private SwipyRefreshLayout refreshLayout;
	private GetCommentsListTask commentsTask;

	public AllCommentsAdapter(Context context, ListView listView, SwipyRefreshLayout layout) {
		this.context = context;
		comments = new ArrayList<MyBlastComments>();
		this.listView = listView;
		refreshLayout = layout;
		this.listView.setOnItemClickListener(this);
		// Only this constructor creates commentsTask, so refresh and loadMore need an adapter
		// built here.
		commentsTask = new GetCommentsListTask(0, 1, 10);
	}

	public AllCommentsAdapter(Context context, ListView listView, List<MyBlastComments> comments, SwipyRefreshLayout layout) {
		this.context = context;
		this.comments = new ArrayList<MyBlastComments>();
		sourceComments = comments;
		totalCount = sourceComments.size();
		// Rounds up to whole pages of 10: 23 comments give 3 pages, 20 give 2, and an empty list
		// gives 0. The shown list stays empty until appendNextPage is called.
		if (totalCount % 10 == 0) {
			pageCount = totalCount / 10;
		} else {
			pageCount = totalCount / 10 + 1;
		}
		this.listView = listView;
		refreshLayout = layout;
		this.listView.setOnItemClickListener(this);

	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null rather than throwing.
		return position >= 0 && position < comments.size() ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_all_comments, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.text_time);
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iamge_avatar);
			viewHolder.pictureView = (ImageView) convertView.findViewById(R.id.image_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MyBlastComments comment = (MyBlastComments) getItem(position);

		String name = comment.getNick();
		viewHolder.nameText.setText(name);
		// A value of 0 marks a written comment whose text is shown; any other value shows the
		// fixed like message instead.
		if (comment.getComment_or_praise() == 0) {
			Logger.log("comment", "info=" + comment.getContent());
			viewHolder.contentText.setText(comment.getContent());
		} else {
			viewHolder.contentText.setText(R.string.likeyou);
		}
		// create_time is in seconds, and multiplying by 1000L gives milliseconds as a long.
		// Entries under a day old show elapsed time with the localized "ago" text as default;
		// older ones show month and day.
		if (!CommonUtil.isOlderThanOneDay(comment.getCreate_time() * 1000L)) {
			viewHolder.timeText.setText(CommonUtil
					.formatElapsedTimeWithDefault(context, comment.getCreate_time() * 1000L,
							MyApplication.getInstance().getString(R.string.ago)));
		} else {
			viewHolder.timeText.setText(CommonUtil
					.formatMonthDayFromSeconds(comment.getCreate_time() * 1000L));
		}

		final String avatar = comment.getAvatar();
		final String pic = comment.getBlast_pic();

		viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(avatar)) {
					final String url = avatar.split(" ", -1)[0];
				}
				MyFeedActivity.start(context,toFollowUser(comment));

			}
		});

		if (!TextUtils.isEmpty(avatar)) {
			// Only the text before the first space of the avatar string is used as the image
			// address.
			CommonUtil.loadAvatar(comment.getUser_gender(), viewHolder.avatarView, avatar.split(" ", -1)[0], context);
		} else {
			viewHolder.avatarView.setImageResource(R.drawable.avatar_default);
		}
		// The default picture is set first, so a recycled row never keeps the previous row's
		// picture while loading or when pic is empty. Loader exceptions are caught and only
		// printed.
		viewHolder.pictureView.setImageResource(R.drawable.default_list_pic);
		if (!TextUtils.isEmpty(pic)) {
			try {
				ImageLoaderUtil.displayImage(pic, viewHolder.pictureView);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
		MyBlastComments comment = (MyBlastComments) getItem(position);

		FeedDetailActivityNew.startWithBlastId(context, comment.getBlast_id());

	}

	/**
	 * Calls back only when the context is that activity, so other hosts are skipped.
	 */
	private void refreshParentActivity() {
		if (context instanceof UserAllCommentsActivityNew) {
			((UserAllCommentsActivityNew) context).onRefreshComplete();
		}
	}

	public void refresh() {
		// Pull-to-refresh always requests page 1. pageCount becomes 1 only after the request
		// succeeds.
		pageCount = 0;
		//拉刷新标注页数为1
		commentsTask.setPageNum(pageCount + 1);
		commentsTask.doJsonArrRequest(0,context, MyBlastComments.class, new ICallBack(){

			@Override
			public <T> void onSuccess(T t, String msg) {
				refreshParentActivity();

				pageCount = 1;
				List<MyBlastComments> comments = (List<MyBlastComments>) t;
				// An empty first page wipes the cached table, stops further paging and reports no
				// data to the host.
				if (comments == null || comments.size() == 0) {
					DataSupport.deleteAll(MyBlastComments.class);
					refreshLayout.setEnabled(false);
					((UserAllCommentsActivityNew) context).setHasData(false);
					return;
				}
				// The page replaces both the shown list and every cached row, so after a refresh
				// the table matches what is on screen.
				AllCommentsAdapter.this.comments.clear();
				AllCommentsAdapter.this.comments.addAll(comments);
				DataSupport.deleteAll(MyBlastComments.class);
				DataSupport.saveAll(comments);
				notifyDataSetChanged();

				// A page with fewer than 10 entries means there is nothing more to load.
				if (comments.size() < 10){
					refreshLayout.setEnabled(false);
				}else {
					refreshLayout.setEnabled(true);
				}
				((UserAllCommentsActivityNew) context).setHasData(true);

			}

			@Override
			public void onError(VolleyError error) {
				refreshLayout.setEnabled(false);
				refreshParentActivity();
				ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
			}

			@Override
			public <T> void onDataError(T errorCode, String msg) {
				refreshLayout.setEnabled(false);
				refreshParentActivity();
				ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
			}
		});

	}

	public void loadMore() {
		// Requests the page after the last one loaded; for example, after refresh pageCount is 1,
		// so page 2 is fetched.
		commentsTask.setPageNum(pageCount + 1);
		commentsTask.doJsonArrRequest(0,context, MyBlastComments.class, new ICallBack() {
			@Override
			public <T> void onSuccess(T t, String msg) {
				List<MyBlastComments> myBlastComments = (List<MyBlastComments>) t;
				// Counted as loaded on any success, even an empty one. On error pageCount stays
				// the same, so a retry asks for the same page.
				pageCount++;
				if (myBlastComments != null && myBlastComments.size() != 0) {
					// New rows are added to the cached table without clearing it, keeping it in
					// step with the appended list.
					DataSupport.saveAll(myBlastComments);
					comments.addAll(myBlastComments);
					notifyDataSetChanged();
				}
				refreshLayout.setRefreshing(false);
				if (myBlastComments == null || myBlastComments != null && myBlastComments.size() < 10) {
					refreshLayout.setEnabled(false);
				}
				((UserAllCommentsActivityNew) context).setHasData(true);

			}

			@Override
			public void onError(VolleyError error) {
				ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
				refreshLayout.setRefreshing(false);
			}

			@Override
			public <T> void onDataError(T errorCode, String msg) {
				ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
				refreshLayout.setRefreshing(false);
			}

		});
	}

	/**
	 * 追加下一页（10条）本地评论，没有更多时返回true
	 */
	public boolean appendNextPage() {
		// Takes items from currentPage*10 up to the next multiple of 10, capped at totalCount.
		// With 23 items and currentPage 2, it adds items 20 to 22, sets currentPage to 3 and
		// returns true.
		List<MyBlastComments> mComments = new ArrayList<MyBlastComments>();
		if (currentPage < pageCount && sourceComments != null) {
			int end = 0;
			if ((currentPage + 1) * 10 > totalCount) {
				end = totalCount;
			} else {
				end = (currentPage + 1) * 10;
			}
			mComments = sourceComments.subList(currentPage * 10, end);
			comments.addAll(mComments);

			notifyDataSetChanged();
			currentPage += 1;

		}
		// True once every page has been appended, when the whole list has under 10 items, or when
		// this call added fewer than 10 items, including none.
		if ((currentPage == pageCount) || (totalCount < 10) || (mComments.size() < 10))
			return true;
		return false;

	}

	/**
	 * Keeps the row's views, found once at inflation and stored as the row's tag.
	 */
	class ViewHolder {
		private TextView nameText;
		private TextView contentText;
		private TextView timeText;
		private ImageView avatarView;
		private ImageView pictureView;
	}


	/**
	 * Builds a FollowUser from the sender's avatar, background, nick, gender and id, with flag set
	 * to -1, for opening that user's feed.
	 */
	private FollowUser toFollowUser(MyBlastComments comments){
		FollowUser user = new FollowUser();
		user.setFlag(-1);
		user.setAvatar(comments.getAvatar());
		user.setBack_ground(comments.getBack_ground());
		user.setNick(comments.getNick());
		user.setGender(comments.getUser_gender());
		user.setUser_id(comments.getUser_id());
		return user;
	}
}
