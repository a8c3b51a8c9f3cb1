/*
 * Feeds a ListView with notification rows in three layouts and sends a tap on a row to a screen
 * chosen by the notification's type code. It works in one of two modes. With the three-argument
 * constructor, rows come from the server through a paged GetNotificationListTask: reloadData
 * fetches the first page, loadMore appends later pages using the last notification id as a cursor,
 * and each fetched page is also saved into the local SysInfo table. With the four-argument
 * constructor, rows are copied from a given list ten at a time by appendNextPage. getView picks a
 * layout from getItemViewType and passes the row to one bind method, which fills the recycled
 * holder and sets the row's click handler.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.app.friend.activity.FindFriendsActivity;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubMemberListActivity;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.reward.RewardActivity;
import net.tortara.runtopia.app.me.reward.RewardInviteActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.user.activity.MyFeedbackActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetNotificationListTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.SysInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.CustomTextView;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Also registers itself as the ListView's item click listener, but every row action is set
 * directly on each row view by the bind methods.
 */
public class NotificationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Rows currently shown. getCount, getItem and getView read only this list, so anything added
     * elsewhere appears only after it is copied here and notifyDataSetChanged is called.
     */
    private List<SysInfo> items;

    /**
     * Notification type codes compared with SysInfo.getType(). Types 12 and 13 use the follow
     * layout, and 9, 10 and 11 use the system layout.
     */
    public static final int TYPE_MEDAL = 9;

    public static final int TYPE_CLUB_INFO = 10;

    public static final int TYPE_CLUB_EVENT = 11;

    public static final int TYPE_CLUB_MEMBERS = 12;

    // 俱乐部通知
    public static final int TYPE_CLUB_NOTICE = 13;

    /**
     * Its enabled flag serves as the "more pages may exist" switch: it is turned off whenever a
     * fetch returns fewer than ten rows or fails during a reload.
     */
    private SwipyRefreshLayout refreshLayout;

    /**
     * Size of allItems, used only in local paging mode.
     */
    private int totalCount;
    /**
     * Number of ten-row pages already copied from allItems into items.
     */
    private int pageIndex;
    /**
     * In server mode this counts pages fetched so far, and the next request asks for pageCount +
     * 1. In local mode it is the total number of ten-row pages in allItems.
     */
    private int pageCount;

    /**
     * Complete source list for local paging. It is set only by the four-argument constructor and
     * stays null otherwise.
     */
    private List<SysInfo> allItems;
    private ListView listView;
    /**
     * Text that CommonUtil.formatRelativeTimeAgo is compared against. When the formatter returns
     * exactly this text, the bind methods show the "just now" string instead.
     */
    private String notUploadInfo;

    /**
     * Shared by the avatar image and the clickable nick span. Both views are tagged with the
     * notification's UserInfo in bindFollowItem, so the tag cast here works for either source
     * view.
     */
    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo userInfo = (UserInfo) v.getTag();
            FollowUser fu = new FollowUser();
            fu.setAvatar(userInfo.getAvatar());
            fu.setUser_id(userInfo.getUser_id());
            fu.setNick(userInfo.getNick());
            MyFeedActivity.startWithFollowUser(context, fu);
        }
    };

    /**
     * Paging request reused for every server fetch. Only the three-argument constructor creates
     * it, so reloadData and loadMore depend on that constructor.
     */
    private GetNotificationListTask notificationTask;
    /**
     * Id of the last notification in the most recently fetched page, sent with the next page
     * request. It is reset to 0 by reloadData.
     */
    private long cursor = 0;


    public NotificationAdapter(Context context, ListView listView, SwipyRefreshLayout refreshLayout) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.listView.setOnItemClickListener(this);

        // The task starts at page 1 with 10 rows per page and a cursor of 0. The size of 10
        // matches the "fewer than 10 means no more" checks in reloadData and loadMore.
        notificationTask = new GetNotificationListTask(1, 10,
                cursor);
        notUploadInfo = this.context.getResources().getString(R.string.feedback_not_upload_info);
    }

    /**
     * Local paging mode: items starts empty and is filled only through appendNextPage. No server
     * task is created.
     */
    public NotificationAdapter(Context context, ListView listView, List<SysInfo> allItems, SwipyRefreshLayout refreshLayout) {
        this.context = context;
        this.items = new ArrayList<>();

        this.allItems = allItems;
        this.totalCount = this.allItems.size();

        // Ceiling division by the page size of 10. For example, 25 rows give pageCount 3, 20 rows
        // give 2, and 0 rows give 0.
        if (totalCount % 10 == 0) {
            this.pageCount = totalCount / 10;
        } else {
            this.pageCount = totalCount / 10 + 1;
        }

        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.listView.setOnItemClickListener(this);
        notUploadInfo = this.context.getResources().getString(R.string.feedback_not_upload_info);
    }


    /**
     * Replaces the whole list with page 1 from the server. Call this on first load and whenever a
     * full refresh is wanted; loadMore continues from the cursor this sets.
     */
    public void reloadData() {
        // Resets paging so the request asks for page 1 with cursor 0. onSuccess then sets
        // pageCount to 1, so the next loadMore asks for page 2.
        pageCount = 0;
        cursor = 0 ;
        notificationTask.setPageAndNotificationId(pageCount + 1, cursor);
        notificationTask.doJsonArrRequest(Request.Method.GET, context, SysInfo.class,
                new ICallBack() {

                    @Override
                    public void onError(VolleyError error) {
                        // A failed reload also turns off the refresh layout, so loading more is
                        // not offered until a later reload succeeds.
                        refreshLayout.setEnabled(false);
                        dismissProgress();
                        ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                    }

                    @Override
                    public <T> void onSuccess(T data, String hint) {
                        dismissProgress();
                        pageCount = 1;
                        List<SysInfo> list = (List<SysInfo>) data;
                        // An empty first page also clears the local SysInfo table and hides the
                        // content. The items already on screen are left as they are.
                        if (list == null || list.size() == 0) {
                            DataSupport.deleteAll(SysInfo.class);
                            refreshLayout.setEnabled(false);
                            ((UserAllCommentsActivity) context).setContentVisible(false);
                            return;
                        }
                        // A non-empty first page replaces the rows instead of appending, so a
                        // reload never duplicates entries.
                        items.clear();
                        items.addAll(list);
                        syncIds(list);
                        // The local table is wiped before the new page is saved, so afterwards it
                        // holds only this first page. Later pages are added to it by loadMore.
                        DataSupport.deleteAll(SysInfo.class);
                        Logger.debug("system", " list i=" + list.get(0) + " time=" + list.get(0).
                                getNotification_time());
                        DataSupport.saveAll(list);
                        notifyDataSetChanged();
                        // The cursor comes from the last id in this page, so the next loadMore
                        // continues after it.
                        cursor = CommonUtil.getLastSysNotificationId(list);
                        // A page shorter than the page size of 10 is taken as the end of the data.
                        // For example, 7 rows disable loading more, while 10 rows keep it enabled.
                        if (list.size() < 10) {
                            refreshLayout.setEnabled(false);
                        } else {
                            refreshLayout.setEnabled(true);
                        }
                        ((UserAllCommentsActivity) context).setContentVisible(true);
                    }

                    @Override
                    public <T> void onDataError(T error, String hint) {
                        refreshLayout.setEnabled(false);
                        dismissProgress();
                        ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                    }
                });
    }

    /**
     * Closes the progress dialog only when the adapter is hosted by UserAllCommentsActivity.
     */
    private void dismissProgress() {
        if (context instanceof UserAllCommentsActivity) {
            ((UserAllCommentsActivity) context).dismissProgressDialog();
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType can return (0, 1 and 2), or
     * ListView recycling can pass in a view of the wrong layout.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Type 0 maps to the text layout, types 1, 12 and 13 map to the follow layout, and every other
     * type falls to the system layout (2). For example, type 9 returns 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (null != items) {
            SysInfo si = (SysInfo) getItem(position);
            if (si.getType() == 0) {
                return 0;
            } else if (si.getType() == 1 || si.getType() == TYPE_CLUB_MEMBERS || si.getType() ==
                    TYPE_CLUB_NOTICE) {
                return 1;
            }
        } else {
            return 1;
        }
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the standard holder pattern: a new row is inflated and its child views are cached in a
     * holder stored as the tag. A recycled row reuses that holder, which is safe because
     * getItemViewType keeps each layout's views within one type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SysInfo sysInfo = (SysInfo) getItem(position);
        int type = getItemViewType(position);
        Logger.error("NotificationAdapter", ">>>>>TYPE " + sysInfo.getType() + ",>>>>type:" +
                type + ",position:" + position);
        if (type == 0) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with a null parent, so layout parameters from the root of the row XML
                // are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .adapter_item_all_notifications, null);
                holder = new ViewHolder();
                holder.setContentView((CustomTextView) convertView.findViewById(R.id
                        .mTvNotificationContent));
                holder.setAvatarView((ImageView) convertView.findViewById(R.id
                        .mIvNotificationAvatar));
                holder.setPicView((ImageView) convertView.findViewById(R.id.mIvNotificationPic));
                holder.setTimeView((TextView) convertView.findViewById(R.id.mTvNotificationTime));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindTextItem(holder, sysInfo, convertView);
        } else if (1 == type) {
            ViewHolder1 holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .adapter_notification_item2, null);
                holder = new ViewHolder1();
                holder.setInfoView((CustomTextView) convertView.findViewById(R.id
                        .mTvFollowName));
                holder.setAvatarView((ImageView) convertView.findViewById(R.id
                        .mIvNotificationAvatar));
                holder.setTimeView((TextView) convertView.findViewById(R.id.mTvNotificationTime));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }

            bindFollowItem(holder, sysInfo, convertView);
        } else if (2 == type) {
            ViewHolder2 holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .adapter_notification_item3, null);
                holder = new ViewHolder2();
                holder.setContentView((TextView) convertView.findViewById(R.id
                        .mTvNotificationInfo));
                holder.setIconView((ImageView) convertView.findViewById(R.id
                        .mIvNotificationAvatar));

                holder.setTimeView((TextView) convertView.findViewById(R.id.mTvNotificationTime));
                holder.setPicView((ImageView) convertView.findViewById(R.id.mIvNotificationPic));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            bindSystemItem(holder, sysInfo, convertView);
        }

        return convertView;
    }

    /**
     * Returns the "today" string for a timestamp on the current day. Otherwise it returns the
     * localized month-date text followed by a space and the localized day-date text. The timestamp
     * is in milliseconds.
     */
    private String formatTime(Context ctx, long createTime) {
        String date = CommonUtil.formatMonthDateLocalized(ctx, createTime);
        String time = CommonUtil.formatDayDateLocalized(ctx, createTime);
        boolean isToday = HistoryManager.isSameDay(System.currentTimeMillis(), createTime);
        if (isToday) {
            String result = context.getString(R.string.today);
            Logger.error("AllNotificationAdapter>>", "time=>>>>>" + result + ",create_time" +
                    createTime + ">>>>" + System.currentTimeMillis() + ",>>>>>" + createTime);
            return result;
        } else {
            String result = date + " " + time;
            Logger.error("AllNotificationAdapter>>", "time=>>>>>" + result + ",create_time" +
                    createTime + ">>>>" + System.currentTimeMillis() + ",>>>>>" + createTime);
            return result;
        }
    }

    /**
     * Fills a type 0 row: content text, an optional picture and a relative time. Tapping the row
     * opens the signed-in user's own feed.
     */
    private void bindTextItem(ViewHolder holder, SysInfo sysInfo, View convertView) {
        String content = sysInfo.getNotification_content();
        String blastPic = sysInfo.getBlast_pic();
        holder.getContentView().setText((null == content) ? "" : content);
        // The placeholder is set before loading because recycled rows would otherwise briefly show
        // the previous row's picture.
        holder.getPicView().setImageResource(R.drawable.default_list_pic);
        if (!TextUtils.isEmpty(blastPic)) {
            holder.getPicView().setVisibility(View.VISIBLE);
            // An exception while starting the image load is only printed, so the row is still
            // shown with the placeholder.
            try {
                GlideLoaderUtil.loadDefaultImage(blastPic, holder.getPicView(), context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            holder.getPicView().setVisibility(View.GONE);
        }

        long time = sysInfo.getNotification_time() * 1000L;//时间戳是是秒为单位，所以要乘1000
        String timeStr = CommonUtil.formatRelativeTimeAgo(context, time);
        // The relative-time text is replaced only on an exact string match, so a translated
        // formatter output that differs slightly is shown unchanged.
        if (notUploadInfo.equals(timeStr)) {
            timeStr = MyApplication.getInstance().getString(R.string.blast_detail_time_just_now);
        }
        holder.getTimeView().setText(timeStr);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowUser fu = new FollowUser();
                UserInfo userInfo = MyApplication.getUserInfo();
                // Falls back to the locally stored user when the application holds no current
                // user. If both are null, the tap does nothing.
                if (userInfo == null) {
                    userInfo = UserUtil.getLocalUserInfo();
                }
                if (userInfo != null) {
                    fu.setAvatar(userInfo.getAvatar());
                    fu.setUser_id(userInfo.getUser_id());
                    fu.setNick(userInfo.getNick());
                    fu.setBack_ground(userInfo.getBack_ground());
                    fu.setGender(userInfo.getGender());
                    MyFeedActivity.startWithFollowUser(context, fu);
                }
            }
        });

    }

    /**
     * Fills a follow-layout row for types 1, 12 and 13. When the notification has a user, the text
     * is styled so the nick stands out and is tappable, and tapping the avatar opens that user's
     * feed.
     */
    private void bindFollowItem(ViewHolder1 holder, SysInfo sysInfo, View convertView) {
        String content = null;
        // Every view is cleared first because the row may be recycled. A notification without a
        // user would otherwise keep the previous row's text, avatar, tags and click listener.
        holder.getInfoView().setText("");
        holder.getInfoView().setTag(null);
        holder.getAvatarView().setImageDrawable(null);
        holder.getAvatarView().setTag(null);
        holder.getAvatarView().setOnClickListener(null);
        if (sysInfo.getUser() != null) {
            int type = sysInfo.getType();

            // Type 1 builds its text from a format resource with the nick, while types 12 and 13
            // prefix the nick to the server content. Any other type leaves content null, so no
            // text is set.
            if (type == 1) {
                content = String.format(context.getString(R.string.activity_notification_follow_info_desc), sysInfo.getUser().getNick());
            } else if (type == TYPE_CLUB_MEMBERS || type == TYPE_CLUB_NOTICE) {
                content = sysInfo.getUser().getNick() + " " + sysInfo.getNotification_content();
            }

            String avatarUrl = sysInfo.getUser().getAvatar();
            CommonUtil.loadAvatarImage(sysInfo.getUser().getGender(), holder.getAvatarView(), avatarUrl, context);
            String s = content;
            if (!TextUtils.isEmpty(s)) {
                SpannableString ss = new SpannableString(s);
                // The first len characters are styled as the nick, where len is the nick's length.
                // For example, with nick "Ann" and text "Ann joined", characters 0 to 3 get the
                // dark colour and click span, and characters 3 to 10 get the grey colour.
                int len = sysInfo.getUser().getNick().length();
                ss.setSpan(new TypefaceSpan("sans-serif-light"), 0, len, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                // The click span is added only for a non-empty nick, since a span from 0 to 0
                // would not cover any text.
                if (len > 0) {
                    ss.setSpan(new ClickSpan(avatarClickListener), 0, len, Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c0c0f0f)), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TypefaceSpan("sans-serif-light"), len, s.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c808091)), len, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.getInfoView().setText(s == null ? "" : ss);
                // The text view is tagged with the user because the click span passes this view to
                // avatarClickListener, which reads the UserInfo from the tag.
                holder.getInfoView().setTag(sysInfo.getUser());
                // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the
                // TextView.
                holder.getInfoView().setMovementMethod(LinkMovementMethod.getInstance());
            }


            holder.getAvatarView().setTag(sysInfo.getUser());
            holder.getAvatarView().setOnClickListener(avatarClickListener);
        }

        long time = sysInfo.getNotification_time() * 1000L;//时间戳是是秒为单位，所以要乘1000
        String timeStr = CommonUtil.formatRelativeTimeAgo(context, time);
        if (notUploadInfo.equals(timeStr)) {
            timeStr = MyApplication.getInstance().getString(R.string.blast_detail_time_just_now);
        }
        holder.getTimeView().setText(timeStr);

        // Type and club id are copied into locals so the click listener below can capture them.
        // For club types, the id is read from the blast id field.
        int type = sysInfo.getType();
        long clubId = sysInfo.getBlast_id();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Type 1 opens the follow list of the signed-in user, not the notifying user.
                // Types 12 and 13 check the network first and show a "no network" toast instead of
                // opening the club screen when offline.
                if (type == 1) {
                    UserInfo userInfo = MyApplication.getUserInfo();
                    if (userInfo == null) {
                        userInfo = UserUtil.getLocalUserInfo();
                    }
                    if (userInfo != null) {
                        FollowActivity.start(NotificationAdapter.this.context, true, userInfo
                                .getUser_id());
                    }
                } else if (type == TYPE_CLUB_MEMBERS) {
                    if (NetUtil.isNetworkConnected(context)) {
                        ClubMemberListActivity.start(context, clubId);
                    } else {
                        ToastUtils.showResourceToast(context, R.string.no_net);
                    }

                } else if (type == TYPE_CLUB_NOTICE) {
                    if (NetUtil.isNetworkConnected(context)) {
                        ClubBean club = new ClubBean();
                        club.setClub_id(clubId);
                        ClubInfoActivity.start(context, club);
                    } else {
                        ToastUtils.showResourceToast(context, R.string.no_net);
                    }

                }
            }
        });

    }

    /**
     * Fills a system-layout row for every type not handled by the other two layouts. The icon,
     * content, time and optional picture are set here, and the click action is chosen by type.
     */
    private void bindSystemItem(ViewHolder2 holder, final SysInfo sysInfo, View convertView) {
        // Type 2 gets its own icon; every other type shares the push icon.
        if (sysInfo.getType() == 2) {
            holder.getIconView().setImageResource(R.drawable.ic_share_blast_normal);
        } else {
            holder.getIconView().setImageResource(R.drawable.ic_notice_push);
        }
        holder.getContentView().setText(sysInfo.getNotification_content());
        long time = sysInfo.getNotification_time() * 1000L;//时间戳是是秒为单位，所以要乘1000
        String timeStr = CommonUtil.formatRelativeTimeAgo(context, time);
        if (notUploadInfo.equals(timeStr)) {
            timeStr = MyApplication.getInstance().getString(R.string.blast_detail_time_just_now);
        }
        holder.getTimeView().setText(timeStr);
        // A picture URL that is only whitespace counts as no picture and hides the image view.
        if (sysInfo.getBlast_pic() == null || sysInfo.getBlast_pic().trim().length() == 0) {
            holder.getPicView().setVisibility(View.GONE);
        } else {
            holder.getPicView().setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(sysInfo.getBlast_pic(), holder.getPicView());
        }
        // Captured as final locals so the anonymous listener uses the values bound to this row,
        // even after the row is recycled and bound again.
        final int type = sysInfo.getType();
        final long clubId = sysInfo.getBlast_id();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each type code opens a different screen. Types 7, 1 and 0, and any code not
                // listed here, do nothing when tapped in this layout.
                if (type == 2) {
                    CommonUtil.startActivityOfClass(NotificationAdapter.this.context,
                            MyFeedbackActivity.class);
                } else if (type == 3) {
                    // Type 3 starts an activity only when the notification has a URL and
                    // CommonUtil can build an Intent from it.
                    if (sysInfo.getUrl() != null) {
                        Intent intent = CommonUtil.buildIntentFromUrl(NotificationAdapter
                                .this.context, sysInfo.getUrl(), null, "");
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                } else if (type == 4) {
                    RewardInviteActivity.startWithHideFlag(NotificationAdapter.this.context,
                            NotificationAdapter.class.getName(), true);
                } else if (type == 5) {
                    Intent intent = new Intent(NotificationAdapter.this.context, RewardActivity
                            .class);
                    context.startActivity(intent);
                } else if (type == 6) {
                    // Type 6 does not start an activity here. It posts a UserEvent with code 112
                    // on the default EventBus, and whatever subscriber receives it reacts.
                    Logger.error("goto", " NotificationAdapter  goto MyLevel " + " " + type);
                    EventBus.getDefault().post(new UserEvent(112));
                } else if (type == 8) {
                    // Type 8 opens the related user's feed when that user is present with a
                    // non-zero id. Otherwise it opens the find-friends screen.
                    UserInfo userInfo = sysInfo.getF_user();
                    if (userInfo != null && userInfo.getUser_id() != 0) {
                        FollowUser fu = new FollowUser();
                        fu.setAvatar(userInfo.getAvatar());
                        fu.setUser_id(userInfo.getUser_id());
                        fu.setNick(userInfo.getNick());
                        MyFeedActivity.startWithFollowUser(context, fu);
                    } else {
                        FindFriendsActivity.openActivity(context);
                    }
                } else if (type == TYPE_MEDAL) {
                    // Medal notifications open the medal detail only for a positive id, taken from
                    // the blast id field.
                    if (sysInfo != null && sysInfo.getBlast_id() > 0) {
                        MyMedalBean bean = new MyMedalBean();
                        bean.setId(sysInfo.getBlast_id());
                        MyMedalDetailActivity.start(context, bean, sysInfo.getUserId(), true);
                    }
                } else if (type == TYPE_CLUB_INFO) {
                    // Club info and club event taps need a network connection. Offline, they show
                    // a toast instead of opening the screen.
                    if (NetUtil.isNetworkConnected(context)) {
                        ClubBean club = new ClubBean();
                        club.setClub_id(clubId);
                        ClubInfoActivity.start(context, club);
                    } else {
                        ToastUtils.showResourceToast(context, R.string.no_net);
                    }
                } else if (type == TYPE_CLUB_EVENT) {
                    if (NetUtil.isNetworkConnected(context)) {
                        ClubEventBean club = new ClubEventBean();
                        club.setActivity_id(clubId);
                        ClubEventInfoActivity.start(context, club);
                    } else {
                        ToastUtils.showResourceToast(context, R.string.no_net);
                    }

                }
            }
        });
    }

    /**
     * Appends the next server page after cursor. reloadData must have run first so that pageCount
     * and cursor are set.
     */
    public void loadMore() {
        notificationTask.setPageAndNotificationId(pageCount + 1, cursor);
        notificationTask.doJsonArrRequest(Request.Method.GET, context, SysInfo.class,
                new ICallBack() {

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public <T> void onSuccess(T data, String hint) {
                        List<SysInfo> list = (List<SysInfo>) data;
                        // pageCount is incremented even when the page comes back empty, so the
                        // next request asks for the following page number.
                        pageCount++;
                        // New rows are given their synced ids and saved locally before they are
                        // appended, which keeps the local table in step with what is shown.
                        if (list != null && list.size() != 0) {
                            syncIds(list);
                            DataSupport.saveAll(list);
                            items.addAll(list);
                            notifyDataSetChanged();
                            cursor = CommonUtil.getLastSysNotificationId(list);
                        }
                        ((UserAllCommentsActivity) context)
                                .setContentVisible(true);
                        refreshLayout.setRefreshing(false);
                        // A null or short page turns off further loading. For example, a page of 4
                        // rows disables the refresh layout, while exactly 10 rows leaves it
                        // enabled.
                        if (list == null || (list != null && list.size() <
                                10)) {
                            refreshLayout.setEnabled(false);
                        }
                    }

                    @Override
                    public <T> void onDataError(T error, String hint) {
                        ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * Left empty: row taps are handled by the click listeners that the bind methods set on each
     * row view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Cached child views for the type 0 text layout. The avatar field is filled in getView but not
     * read by bindTextItem.
     */
    class ViewHolder {
        private ImageView avatarView;
        private CustomTextView contentView;
        private ImageView picView;
        private TextView timeView;

        public CustomTextView getContentView() {
            return contentView;
        }

        public void setContentView(CustomTextView contentView) {
            this.contentView = contentView;
        }

        public ImageView getAvatarView() {
            return avatarView;
        }

        public void setAvatarView(ImageView avatarView) {
            this.avatarView = avatarView;
        }

        public ImageView getPicView() {
            return picView;
        }

        public void setPicView(ImageView picView) {
            this.picView = picView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }
    }

    /**
     * Cached child views for the follow layout, view type 1.
     */
    class ViewHolder1 {
        private ImageView avatarView; // 头像
        private TextView timeView; // 时间
        private CustomTextView infoView; // 具体详细内容

        public TextView getTimeView() {
            return timeView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        public CustomTextView getInfoView() {
            return infoView;
        }

        public void setInfoView(CustomTextView infoView) {
            this.infoView = infoView;
        }

        public ImageView getAvatarView() {
            return avatarView;
        }

        public void setAvatarView(ImageView avatarView) {
            this.avatarView = avatarView;
        }
    }

    /**
     * Cached child views for the system layout, view type 2.
     */
    class ViewHolder2 {

        private TextView contentView; //内容
        private ImageView picView;
        private TextView timeView;
        private ImageView iconView;

        public TextView getTimeView() {
            return timeView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        public ImageView getPicView() {
            return picView;
        }

        public void setPicView(ImageView picView) {
            this.picView = picView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public void setContentView(TextView contentView) {
            this.contentView = contentView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }
    }

    /**
     * Copies each notification's server id into sysId and its user's id into userId, leaving
     * userId unchanged when there is no user. Both fetch paths call it before saving to the local
     * table. It does nothing for a null or empty list.
     */
    private void syncIds(List<SysInfo> list) {
        if (list != null && list.size() > 0) {
            for (SysInfo n : list) {
                n.setSysId(n.getId());
                if (n.getUser() != null) {
                    n.setUserId(n.getUser().getUser_id());
                }
            }
        }
    }

    /**
     * Copies the next ten rows of allItems into items and returns true once no further page
     * remains to append.
     */
    public boolean appendNextPage() {
        List<SysInfo> allList = new ArrayList<>();
        if (pageIndex < pageCount && allItems != null) {
            // The end index is capped at totalCount. For example, with 25 rows and pageIndex 2,
            // this takes subList(20, 25), which holds 5 rows.
            allList = allItems.subList(pageIndex * 10, totalCount >
                    ((pageIndex + 1) * 10) ? ((pageIndex + 1) * 10) : totalCount);
            items.addAll(allList);
            notifyDataSetChanged();
            pageIndex++;
        }
        // Reports the end when all pages are used, when the source has fewer than ten rows, or
        // when the page just taken was short. A call made after the end takes nothing, so allList
        // stays empty and the result is true.
        if (pageIndex == pageCount || totalCount < 10 || allList.size() <
                10) {
            return true;
        }
        return false;
    }

    /**
     * Clickable span that forwards taps to a View.OnClickListener, passing the TextView as the
     * view.
     */
    class ClickSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        /**
         * The span text is drawn white with no underline. This colour is used instead of the
         * ForegroundColorSpan set over the same range, and the usual link underline is not drawn.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(false);
        }

    }
}
