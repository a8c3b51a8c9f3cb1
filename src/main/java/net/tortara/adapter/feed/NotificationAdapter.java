/*
 * Feeds a ListView with notification records (SysInfo), choosing one of three row layouts per
 * record and attaching a click action that depends on the record's type. Records reach the list in
 * two ways. With the first constructor, refresh() and loadNextPage() fetch server pages through
 * the shared GetNotificationListTask and mirror them into the LitePal table. With the second
 * constructor, a complete list is supplied and appendNextChunk() reveals it ten items at a time.
 * currentPage is shared by both paths: on the server path it counts fetched pages, and on the
 * local path it holds the total page count.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.content.Intent;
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

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.task.feed.GetNotificationListTask;
import net.tortara.manager.HistoryManager;
import net.tortara.modle.FollowUser;
import net.tortara.modle.SysInfo;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.ui.discover.DiscoverRecomUserActivity;
import net.tortara.ui.feed.FollowActivity;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.feed.UserAllCommentsActivity;
import net.tortara.ui.me.MyLevelActivity;
import net.tortara.ui.reward.RewardActivity;
import net.tortara.ui.reward.RewardInviteActivity;
import net.tortara.ui.user.MyFeedbackActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;
import net.tortara.view.swipy.SwipyRefreshLayout;

import org.litepal.crud.DataSupport;

public class NotificationAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Holds the rows actually displayed; getCount, getItem and getView read only this list, never
     * sourceList.
     */
    private List<SysInfo> notifications;
    /**
     * Text compared with CommonUtil.getFormattedTime output in getView; when the two match, the
     * row shows the just-now string instead.
     */
    private String notUploadInfo;
    private ListView listView;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Server path: pages fetched so far, 0 until refresh succeeds. Local path: number of ten-item
     * pages in sourceList.
     */
    private int currentPage;
    /**
     * Created only by the first constructor, so refresh and loadNextPage can run only on an
     * adapter built that way.
     */
    private GetNotificationListTask listTask;
    //所有通知，本地分页相关内容
    private List<SysInfo> sourceList;
    /**
     * Number of ten-item chunks of sourceList already appended to notifications; starts at 0.
     */
    private int displayedPage;
    /**
     * Size of sourceList captured at construction; later changes to that list do not update it.
     */
    private int totalCount;

    public NotificationAdapter(Context context, ListView listView, SwipyRefreshLayout layout) {
        this.context = context;
        notifications = new ArrayList<SysInfo>();
        this.listView = listView;
        this.refreshLayout = layout;
        this.listView.setOnItemClickListener(this);
        // refresh and loadNextPage overwrite the page number through setPageNum before every
        // request.
        listTask = new GetNotificationListTask(1, 10);
        notUploadInfo = this.context.getResources().getString(
                R.string.feedback_not_upload_info);
    }

    /**
     * 用于全部通知：全部数据已在sourceList中，本地（客户端）分页展示
     *
     * @param context
     * @param listView
     * @param sourceList
     * @param layout
     */
    public NotificationAdapter(Context context, ListView listView, List<SysInfo> sourceList, SwipyRefreshLayout layout) {
        this.context = context;
        notifications = new ArrayList<SysInfo>();

        this.sourceList = sourceList;

        totalCount = this.sourceList.size();
        // Ceiling division by ten: 25 items give 25/10 = 2 plus a remainder, so currentPage = 3;
        // 20 items give exactly 2; an empty list gives 0, so appendNextChunk never adds anything.
        if (totalCount % 10 == 0) {
            currentPage = totalCount / 10;
        } else {
            currentPage = totalCount / 10 + 1;
        }

        this.listView = listView;
        this.refreshLayout = layout;
        this.listView.setOnItemClickListener(this);

        notUploadInfo = this.context.getResources().getString(
                R.string.feedback_not_upload_info);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three values getItemViewType can return, so that ListView only recycles a
        // view into a row of the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (notifications != null) {
            SysInfo n = (SysInfo) this.getItem(position);
            // Type 0 maps to view type 0, type 1 to 1, and every other value (2, 3, 4, 8,
            // negatives) to 2, which keeps the result inside the three declared view types.
            type = n.getType() == 0 ? 0 : (n.getType() == 1 ? 1 : 2);//1是被关注,其他是系统消息
        }
        return type;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Each branch below casts the recycled view's tag to its own holder class; that cast holds
        // because getItemViewType keeps views of different layouts apart.
        final SysInfo notification = (SysInfo) this.getItem(position);
        int type = getItemViewType(position);
        Logger.d("NotificationAdapter", ">>>>>TYPE " + notification.getType() + ",>>>>type:" + type + ",position:" + position);
        if (type == 0) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.adapter_item_all_notifications, null);
                holder = new ViewHolder();
                holder.content = (TextView) view
                        .findViewById(R.id.mTvNotificationContent);
                holder.avatar = (ImageView) view
                        .findViewById(R.id.mIvNotificationAvatar);
                holder.pic = (ImageView) view
                        .findViewById(R.id.mIvNotificationPic);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String content = notification.getNotification_content();
            String pic = notification.getBlast_pic();
            holder.content.setText(content == null ? "" : content);
            // The placeholder is set first, so a recycled row never keeps the previous item's
            // picture while Glide loads, or when this item has none.
            holder.pic.setImageResource(R.drawable.default_list_pic);
            if (!TextUtils.isEmpty(pic)) {
                try {
                   GlideLoaderUtil.loadImage(pic, holder.pic, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opens the signed-in user's own feed, not a user taken from the notification. It
            // falls back to the first stored UserInfo when the application has none cached, and
            // does nothing if neither exists.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowUser user = new FollowUser();
                    UserInfo info = MyApplication.getUserInfo();
                    if (info == null) {
                        info = UserUtil.findFirstUserInfo();
                    }
                    if (info != null) {
                        user.setAvatar(info.getAvatar());
                        user.setUser_id(info.getUser_id());
                        user.setNick(info.getNick());
                        user.setBack_ground(info.getBack_ground());
                        user.setGender(info.getGender());
                        MyFeedActivity.start(context, user);
                    }
                }
            });
        } else if (1 == type) {
            ViewHolder1 holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.adapter_notification_item2, null);
                holder = new ViewHolder1();
                holder.name = (TextView) view.findViewById(R.id.mTvFollowName);
                holder.avatar = (ImageView) view.findViewById(R.id.mIvNotificationAvatar);
                holder.time = (TextView) view.findViewById(R.id.mTvNotificationTime);
                view.setTag(holder);
            } else {
                holder = (ViewHolder1) view.getTag();
            }
            if (notification.getUser() != null) {//notification.getUser()可能为空
                String content = String.format(context.getString(R.string.activity_notification_follow_info_desc),
                        notification.getUser().getNick());
                CommonUtil.displayAvatar(notification.getUser().getGender(), holder.avatar, notification.getUser().getAvatar(), context);
                SpannableString spannableString = new SpannableString(content);
                // The nickname length is used as the split point, so the nickname's share of the
                // text gets R.color.white and the rest gets R.color.c79798e. This colours
                // correctly only when the format string begins with the nickname.
                int start2 = notification.getUser().getNick().length();
                spannableString.setSpan(new TypefaceSpan("sans-serif-light"), 0, start2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, start2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TypefaceSpan("sans-serif-light"), start2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c79798e)), start2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.name.setText(content == null ? "" : spannableString);
            }

            // The stored time is treated as seconds and scaled to milliseconds, e.g. 1,600,000,000
            // becomes 1,600,000,000,000. The 1000L factor makes the product a long even if the
            // getter returns an int.
            long time = notification.getNotification_time() * 1000L;
            String timeText = CommonUtil.getFormattedTime(context, time);
            if (notUploadInfo.equals(timeText)) {
                timeText = MyApplication.getInstance().getString(
                        R.string.blast_detail_time_just_now);
            }
            holder.time.setText(timeText);

            // Opens the follow list for the current user, using the same cached-then-stored
            // UserInfo fallback as view type 0.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo info = MyApplication.getUserInfo();
                    if (info == null) {
                        info = UserUtil.findFirstUserInfo();
                    }
                    if (info != null) {
                        FollowActivity.start(context, true, info.getUser_id());
                    }
                }
            });
        } else if (2 == type) {
            ViewHolder2 holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.adapter_notification_item3, null);
                holder = new ViewHolder2();
                holder.content = (TextView) view.findViewById(R.id.mTvNotificationInfo);
                holder.avatar = (ImageView) view.findViewById(R.id.mIvNotificationAvatar);
                holder.time = (TextView) view.findViewById(R.id.mTvNotificationTime);
                holder.pic = (ImageView) view.findViewById(R.id.mIvNotificationPic);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            // Only type 2 gets the feedback icon; every other type that reaches this branch gets
            // the push icon.
            if (notification.getType() == 2) {
                holder.avatar.setImageResource(R.drawable.ic_notice_feedback);
            } else {
                holder.avatar.setImageResource(R.drawable.ic_notice_push);
            }
            holder.content.setText(notification.getNotification_content());

            long time = notification.getNotification_time() * 1000L;
            String timeText = CommonUtil.getFormattedTime(context, time);
            if (notUploadInfo.equals(timeText)) {
                timeText = MyApplication.getInstance().getString(R.string.blast_detail_time_just_now);
            }
            holder.time.setText(timeText);

            // A null, empty or whitespace-only URL hides the picture. Otherwise the picture is
            // made visible again, since a recycled row may have been hidden by an earlier item.
            if (notification.getBlast_pic() == null || notification.getBlast_pic().trim().length() == 0) {
                holder.pic.setVisibility(View.GONE);
            } else {
                holder.pic.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(notification.getBlast_pic(), holder.pic);
            }
            // Dispatches on the raw type: 2 opens feedback, 3 opens the URL if present, 4 opens
            // the reward-invite screen with jumpFrom and isHide extras, 5 opens reward, 6 opens
            // the level page with home data, and 8 opens recommended users. Any other type, such
            // as 7, does nothing on click.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notification.getType() == 2) {
                        //type 2 意见反馈
                        CommonUtil.launchActivity(context, MyFeedbackActivity.class);
                    } else if (notification.getType() == 3) {
                        //type 3 为跳转到webview
                        if (notification.getUrl() != null) {
                            CommonUtil.openUrl(context, notification.getUrl());
                        }
                    } else if (notification.getType() == 4) {
                        Intent intent = new Intent(context, RewardInviteActivity.class);
                        intent.putExtra("jumpFrom", NotificationAdapter.class.getName());
                        intent.putExtra("isHide", true);
                        context.startActivity(intent);
                    } else if (notification.getType() == 5) {
                        Intent intent = new Intent(context, RewardActivity.class);
                        context.startActivity(intent);
                    } else if (notification.getType() == 6) {
                        //跳转到等级页面
                        Intent intent = new Intent(context, MyLevelActivity.class);
                        intent.putExtra("home_data", MyApplication.getHomeInfo());
                        context.startActivity(intent);
                    } else if (notification.getType() == 8) {
                        Intent intent = new Intent(context, DiscoverRecomUserActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Returns the today string when create_time falls on the current day according to
     * HistoryManager.isSameDay, otherwise day and hour joined by a space. Because it compares
     * against System.currentTimeMillis, create_time must be in milliseconds.
     */
    private String formatTime(long create_time) {
        String day = CommonUtil.formatDay(create_time);
        String hour = CommonUtil.formatHour(create_time);

        String time;
        if (HistoryManager.isSameDay(System.currentTimeMillis(), create_time)) {
            time = context.getString(R.string.today);
            Logger.d("AllNotificationAdapter>>", "time=>>>>>" + time + ",create_time" + create_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + create_time);
        } else {
            time = day + " " + hour;
            Logger.d("AllNotificationAdapter>>", "time=>>>>>" + time + ",create_time" + create_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + create_time);
        }
        return time;
    }

    /**
     * Left empty; navigation comes from the listeners that getView attaches to each row view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Child views for view type 0, stored as the row's tag so findViewById runs only once per
     * inflated row.
     */
    class ViewHolder {
        private ImageView avatar;
        private TextView content;
        private ImageView pic;
    }

    /**
     * Child views for view type 1 (followed-by rows), cached the same way.
     */
    class ViewHolder1 {

        private ImageView avatar;
        private TextView name;
        private TextView time;
    }

    /**
     * Child views for view type 2 (system messages), cached the same way.
     */
    class ViewHolder2 {
        private ImageView avatar;
        private TextView time;
        private TextView content;
        private ImageView pic;
    }

    /**
     * Dismisses the loading dialog only when the context is a UserAllCommentsActivity; any other
     * context is left untouched.
     */
    private void finishRefresh() {
        if (context instanceof UserAllCommentsActivity) {
            ((UserAllCommentsActivity) context).dismissLoadingDialog();
        }
    }

    /**
     * Reloads from page 1 and, on success, replaces both the in-memory rows and the whole stored
     * SysInfo table with that first page. currentPage drops to 0 before the request and becomes 1
     * only on success, so after a failure the next loadNextPage asks for page 1 again.
     */
    public void refresh() {
        currentPage = 0;
        listTask.setPageNum(currentPage + 1);
        listTask.doJsonArrRequest(0, context,
                SysInfo.class, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T t, String tag) {
                        finishRefresh();

                        currentPage = 1;

                        List<SysInfo> list = (List<SysInfo>) t;

                        // An empty first page wipes the stored notifications, disables loading
                        // more and hides the content; the in-memory notifications list is not
                        // cleared on this path.
                        if (list == null || list.size() == 0) {
                            DataSupport.deleteAll(SysInfo.class);
                            refreshLayout.setEnabled(false);
                            ((UserAllCommentsActivity) context)
                                    .setContentVisible(false);
                        } else {
                            notifications.clear();
                            notifications.addAll(list);
                            // Copies each record's id into sysId, and its user's id into userId,
                            // before saveAll so those values are persisted with the rows.
                            assignSysInfoIds(list);
                            // Deleting before saving leaves the table holding only the fresh first
                            // page, instead of piling up copies across refreshes.
                            DataSupport.deleteAll(SysInfo.class);
                            Logger.log("system", " list i=" + list.get(0) + " time=" + list.get(0).getNotification_time());
                            DataSupport.saveAll(list);
                            notifyDataSetChanged();
                            // A page shorter than ten marks the end: 7 items disables loading
                            // more, while a full 10 keeps it enabled, even if the next request
                            // then returns nothing.
                            if (list.size() < 10) {
                                refreshLayout.setEnabled(false);
                            } else {
                                refreshLayout.setEnabled(true);
                            }
                            ((UserAllCommentsActivity) context)
                                    .setContentVisible(true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Either failure disables the layout; only a later successful refresh can
                        // enable it again.
                        refreshLayout.setEnabled(false);
                        finishRefresh();
                        ToastUtils.showToastRes(context,
                                R.string.get_all_comments_fail);
                    }

                    @Override
                    public <T> void onDataError(T t, String tag) {
                        refreshLayout.setEnabled(false);
                        finishRefresh();
                        ToastUtils.showToastRes(context,
                                R.string.get_all_comments_fail);
                    }
                });
    }

    public void loadNextPage() {
        // Requests the page after the last one counted, appends it to the displayed rows and adds
        // it to the stored table instead of replacing it.
        listTask.setPageNum(currentPage + 1);
        listTask.doJsonArrRequest(0, context,
                SysInfo.class, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T t, String tag) {
                        List<SysInfo> list = (List<SysInfo>) t;

                        // Advances on every successful response, including an empty one, so the
                        // next call moves on to the following page number.
                        currentPage++;
                        if (list != null && list.size() != 0) {
                            assignSysInfoIds(list);
                            DataSupport.saveAll(list);
                            notifications.addAll(list);
                            notifyDataSetChanged();
                        }

                        ((UserAllCommentsActivity) context)
                                .setContentVisible(true);
                        refreshLayout.setRefreshing(false);

                        // Stops further loading when the page is missing or shorter than ten, e.g.
                        // 4 items on the last page; a full page of 10 leaves loading enabled.
                        if (list == null || list.size() < 10 || (list != null && list.size() < 10)) {
                            refreshLayout.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Failures only stop the spinner and keep currentPage, so the next attempt
                        // requests the same page again.
                        ToastUtils.showToastRes(context,
                                R.string.get_all_comments_fail);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public <T> void onDataError(T t, String tag) {
                        ToastUtils.showToastRes(context,
                                R.string.get_all_comments_fail);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Null or empty input is ignored, and records without a user keep whatever userId they already
     * had.
     */
    private void assignSysInfoIds(List<SysInfo> sysInfo) {
        if (sysInfo != null && sysInfo.size() > 0) {
            for (SysInfo sysInfo1 : sysInfo) {
                sysInfo1.setSysId(sysInfo1.getId());
                if (sysInfo1.getUser() != null) {
                    sysInfo1.setUserId(sysInfo1.getUser().getUser_id());
                }
            }
        }
    }

    /**
     * Appends the next slice of up to ten items from sourceList and returns true when nothing more
     * should be appended. With 25 items (currentPage 3), successive calls add indices 0–9, 10–19
     * and 20–24: the first two return false, and the third returns true because its slice holds
     * only 5. With 20 items, the second call returns true because displayedPage reaches
     * currentPage. Once the list is used up, subList stays empty, so every later call returns
     * true.
     */
    public boolean appendNextChunk() {
        List<SysInfo> subList = new ArrayList<>();
        if (displayedPage < currentPage) {
            if (null != sourceList) {
                // The end index is clamped to totalCount, so the last slice may hold fewer than
                // ten items without going out of range.
                subList = sourceList.subList(
                        displayedPage * 10,
                        displayedPage * 10 + 10 > totalCount ? totalCount
                                : displayedPage * 10 + 10);
                notifications.addAll(subList);
                notifyDataSetChanged();
                displayedPage++;
            }
        }
        return displayedPage == currentPage || totalCount < 10 || subList.size() < 10;
    }


}
