/*
 * Backs a ListView of like notifications, where each row shows up to four liker nicknames, a
 * liked-your-feed suffix, a relative time and a feed thumbnail with an optional type mark. It runs
 * in one of two modes chosen by constructor. In the network mode, loadFirstPage and then
 * loadNextPage fetch pages through GetLikesListTask and mirror them into the LitePal LikesBean
 * table. In the local mode, appendNextPage copies ten-item slices of a supplied list. Both modes
 * fill the shared items list that getView renders, and tapping a row opens FeedDetailActivity for
 * that feed.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.UserAllLikesActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.GetLikesListTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.LikesBean;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

import org.litepal.crud.DataSupport;

public class LikesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Upper bound on how many nicknames getView lists before the count-based suffix takes over.
     */
    public static final int PREVIEW_COUNT = 4;
    /**
     * Local mode only: how many ten-item slices of allLikes have already been copied into items;
     * starts at 0.
     */
    public int pageIndex;
    public Context context;
    /**
     * Rows currently displayed; getCount, getItem and getView all read this list.
     */
    public List<LikesBean> items;
    public List<LikesBean> allLikes;
    public int totalCount;
    public ListView listView;
    public SwipyRefreshLayout refreshLayout;
    public GetLikesListTask likesTask;
    /**
     * Network mode: pages successfully loaded so far. Local mode: the total number of ten-item
     * pages in allLikes.
     */
    public int currentPage;

    /**
     * Network-mode constructor; the adapter registers itself as the list's click listener so
     * onItemClick can resolve rows through getItem.
     */
    public LikesAdapter(Context context, ListView listView, SwipyRefreshLayout layout) {
        this.context = context;
        items = new ArrayList<>();
        this.listView = listView;
        this.refreshLayout = layout;
        this.listView.setOnItemClickListener(this);
        likesTask = new GetLikesListTask(1);
    }

    /**
     * Local-mode constructor; likesTask is not created here, so appendNextPage is the paging
     * method for this mode.
     */
    public LikesAdapter(Context context, ListView listView,List<LikesBean> allLikes, SwipyRefreshLayout layout) {
        this.context = context;
        items = new ArrayList<>();
        this.allLikes = allLikes;
        this.totalCount = this.allLikes.size();
        // Ceiling division by the page size of ten: 25 likes give 3 pages, 20 give 2, 0 give 0.
        if(totalCount % 10 == 0)
            this.currentPage = totalCount / 10;
        else
            this.currentPage = totalCount / 10 + 1;
        this.listView = listView;
        this.refreshLayout = layout;
        this.listView.setOnItemClickListener(this);
    }

    static class ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public ImageView feedImage;
        public ImageView feedVideoMark;
    }

    /**
     * Static entry point so the anonymous callbacks can reach the instance's progress dismissal.
     */
    public static void dismissProgress(LikesAdapter blastAdapter) {
        blastAdapter.dismissActivityProgress();
    }

    /**
     * Only a UserAllLikesActivity host has a dialog to close; any other context is left untouched.
     */
    private void dismissActivityProgress() {
        if (context instanceof UserAllLikesActivity) {
            ((UserAllLikesActivity) context).dismissProgressDialog();
        }
    }

    /**
     * Resets the counter before requesting page 1, so a reload always restarts from the top.
     */
    public void loadFirstPage() {
        currentPage = 0;
        likesTask.setPageNum(currentPage + 1);
        likesTask.doJsonArrRequest(Request.Method.GET, context, LikesBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result,String message) {
                    dismissProgress(LikesAdapter.this);
                currentPage = 1;
                List<LikesBean> Likes = (List<LikesBean>) result;
                // An empty first page clears the rows, wipes the cached table, disables
                // pull-to-load and hides the content area.
                if (Likes == null || Likes.size() == 0) {
                    items.clear();
                    notifyDataSetChanged();
                    DataSupport.deleteAll(LikesBean.class);
                    refreshLayout.setEnabled(false);
                    ((UserAllLikesActivity) context).setContentVisible(false);
                    return;
                }
                items.clear();
                items.addAll(Likes);
                // The cache is replaced rather than appended to, so after a reload it holds only
                // the first page.
                DataSupport.deleteAll(LikesBean.class);
                DataSupport.saveAll(Likes);
                notifyDataSetChanged();
                // A page shorter than ten is treated as the last one, so pull-to-load is turned
                // off.
                if(Likes.size() < 10)
                    refreshLayout.setEnabled(false);
                else
                    refreshLayout.setEnabled(true);

                ((UserAllLikesActivity) context).setContentVisible(true);
            }

            @Override
            public <T> void onDataError(T result,String message) {
                // Failure of the first page disables further paging, since there is no base page
                // to extend.
                refreshLayout.setEnabled(false);
                dismissProgress(LikesAdapter.this);
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setEnabled(false);
                dismissProgress(LikesAdapter.this);
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }
        });}

    /**
     * Requests page currentPage + 1; the counter only moves in onSuccess, so a failed request
     * retries the same page next time.
     */
    public void loadNextPage() {
        likesTask.setPageNum(currentPage + 1);
        likesTask.doJsonArrRequest(Request.Method.GET, context, LikesBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String message) {
                List<LikesBean> likes = (List<LikesBean>) result;
                // The counter advances even for an empty page, so the next call asks for the page
                // after it.
                currentPage++;
                if (likes != null && likes.size() != 0) {
                    // Later pages are appended to the cache, which loadFirstPage reset earlier.
                    DataSupport.saveAll(likes);
                    items.addAll(likes);
                    notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
                // A null or short page ends paging; a full page of ten leaves the layout enabled
                // for another pull.
                if (likes == null || (likes != null && likes.size() < 10)) {
                    refreshLayout.setEnabled(false);
                }
                ((UserAllLikesActivity) context).setContentVisible(true);
            }

            @Override
            public <T> void onDataError(T result, String message) {
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);}

        });

    }

    /**
     * Returns true when nothing more remains. With 25 likes and currentPage 3, the first call
     * copies indexes 0–10 and returns false, the second copies 10–20 and returns false, and the
     * third copies 20–25 (5 items), sets pageIndex to 3 and returns true. If nothing is copied,
     * tempItems stays empty and the result is true.
     */
    public boolean appendNextPage() {
        List<LikesBean> tempItems = new ArrayList<>();
        if(pageIndex < currentPage && allLikes != null){
            int startIndex = 10*pageIndex;
            int endIndex = 0;
            endIndex = 10*pageIndex+10>totalCount?totalCount:10*pageIndex+10;
            // subList is a view over allLikes; addAll copies its element references into items.
            tempItems = allLikes.subList(startIndex, endIndex);
            items.addAll(tempItems);
            notifyDataSetChanged();
            pageIndex++;
        }
        return pageIndex == currentPage || totalCount < 10 || tempItems.size() < 10;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing, and getView skips binding for a
        // null bean.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the view tag, which avoids repeating findViewById
        // on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_likes, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.mLikeNameTv);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.mLikeContentTv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.mLikeTime);
            viewHolder.feedImage = (ImageView) convertView.findViewById(R.id.mLikeFeedIv);
            viewHolder.feedVideoMark = (ImageView) convertView.findViewById(R.id.mLikeFeedIv_v);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LikesBean bean = (LikesBean) getItem(position);

        if (bean != null) {
            // The server's praise count can exceed the number of entries in getPraise, so the two
            // are used separately: entries for names, count for the suffix.
            int praiseCount = bean.getPraise_num();

            List<MyBlastComments> Comments = bean.getPraise();
            if (Comments != null && Comments.size() > 0) {
                int commentCount = Comments.size();
                StringBuffer content = new StringBuffer();
                // With 6 entries and a praise count of 9, this builds "A, B, C, D" plus the
                // ellipsis plus a space. With 2 entries, the other branch builds "A, B ".
                if (commentCount >= PREVIEW_COUNT) {
                    for (int index = 0; index < PREVIEW_COUNT; index++) {
                        content.append(Comments.get(index).getNick());
                        if (index != PREVIEW_COUNT - 1) {
                            content.append(", ");
                        } else {
                            // The ellipsis is added only when more people liked the feed than the
                            // four names shown.
                            if (praiseCount > 4) {
                                content.append(context.getString(R.string.ellipsis_dot));
                            }
                            content.append(" ");
                        }
                    }
                } else {
                    for (int index = 0; index < commentCount; index++) {
                        content.append(Comments.get(index).getNick());
                        if (index != commentCount - 1) {
                            content.append(", ");
                        } else {
                            content.append(" ");
                        }
                    }
                }
                bindPraiseText(content.toString(), praiseCount, viewHolder.nameView);
            } else {
                // Recycled rows would otherwise keep the previous row's names.
                viewHolder.nameView.setText("");
            }
            // The timestamp arrives in seconds; multiplying by 1000 gives the milliseconds the
            // formatter takes.
            long realTime = bean.getLastest_create_time() * 1000l;
            viewHolder.timeView.setText(CommonUtil.formatRelativeTimeAgo(context, realTime));

            String feedImage = bean.getBlast_pic();

            // The placeholder is set before the asynchronous load, so a recycled row never shows
            // the previous feed's picture while loading or when the URL is empty.
            viewHolder.feedImage.setImageResource(R.drawable.default_list_pic);

            int feedType = bean.feed_type;
            // Visibility is set on every bind because rows are recycled. Type 4 gets the video
            // icon, and types 5 and 6 get the run mark.
            viewHolder.feedVideoMark.setVisibility(feedType == 4 || feedType == 5 || feedType == 6 ? View.VISIBLE : View.GONE);
            if (feedType == 4) {
                viewHolder.feedVideoMark.setImageResource(R.drawable.video_icon_tiny);
            } else if (feedType == 5 || feedType == 6) {
                viewHolder.feedVideoMark.setImageResource(R.drawable.pic_run_mark_tiny);
            }

            // An empty URL leaves the placeholder in place; a loader exception is printed and the
            // row still renders.
            if (!TextUtils.isEmpty(feedImage)) {
                try {
                    GlideLoaderUtil.loadPlainImage(feedImage, context, viewHolder.feedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return convertView;
    }

    /**
     * Copies avatar, background, nickname, gender and user id from a liker entry into a
     * FollowUser, with the flag set to false.
     */
    private FollowUser toFollowUser(MyBlastComments MyBlastComments) {
        FollowUser user = new FollowUser();
        user.setFlag(false);
        user.setAvatar(MyBlastComments.getAvatar());
        user.setBack_ground(MyBlastComments.getBack_ground());
        user.setNick(MyBlastComments.getNick());
        user.setGender(MyBlastComments.getUser_gender());
        user.setUser_id(MyBlastComments.getUser_id());
        return user;
    }

    /**
     * Here totalCount is the praise count and shadows the field. Above four, the count is
     * formatted into the suffix; otherwise the plain suffix is appended.
     */
    private void bindPraiseText(String content, int totalCount, final TextView textView) {
        String fullContent = "";
        if (totalCount > 4) {
            String suffix = context.getString(R.string.people_liked_you_feed);
            fullContent = content + String.format(suffix, String.valueOf(totalCount));
        } else {
            String suffix = context.getString(R.string.liked_you_feed);
            fullContent = content + suffix;
        }

        // names and suffix get separate typeface and colour spans
        SpannableString sp = new SpannableString(fullContent);
        // beginIndex splits the nickname run from the suffix. Both runs use the light typeface,
        // and the two colours tell them apart.
        int beginIndex = content.length();
        // EXCLUSIVE_INCLUSIVE lets text inserted at a span's end inherit that span's style.
        sp.setSpan(new TypefaceSpan("sans-serif-light"), 0, beginIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c0c0f0f)), 0, beginIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new TypefaceSpan("sans-serif-light"), beginIndex, fullContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c808091)), beginIndex, fullContent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(fullContent == null ? "" : sp);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen using the blast id of the row tapped.
        LikesBean likesBean = (LikesBean) getItem(position);
        FeedDetailActivity.startWithId(context, likesBean.getBlast_id());
    }

}
