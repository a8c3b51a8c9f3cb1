/*
 * Feeds a ListView with system notifications in three row layouts, in one of two modes. In network
 * mode the request task pages through the server: refresh() resets paging, fetches page 1,
 * replaces the items and rewrites the local LitePal table. loadMore() then fetches the following
 * pages with a time cursor and appends them. In source-list mode, appendNextPage() reveals a
 * preloaded list in slices of 10. The request callbacks share loadedPages, lastNotificationTime
 * and notifications, and they cast the context to UserAllCommentsActivityNew to toggle the content
 * area.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivityNew;
import net.tortara.runtopia.app.friend.activity.FindFriendsActivity;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.app.me.reward.RewardActivity;
import net.tortara.runtopia.app.me.reward.RewardInviteActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.user.activity.MyFeedbackActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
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

public class AllNotificationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public Context context;

    public List<SysInfo> notifications;
    public ListView listView;
    public SwipyRefreshLayout refreshLayout;
    public GetNotificationListTask notificationTask;
    /**
     * Requests ask for ITEM_LIMIT + 1 = 10 items per page; a page with fewer than 10 means the
     * server has no more, so swipe-to-load is switched off.
     */
    public static final int ITEM_LIMIT = 9;
    /**
     * Cursor sent with each page request. It is 0 for the first page and after refresh, and is
     * replaced from every non-empty page through CommonUtil.getLastNotificationTime.
     */
    public long lastNotificationTime = 0;
    /**
     * In network mode, counts the pages fetched so far; in source-list mode, counts the 10-item
     * pages the preloaded list splits into.
     */
    public int loadedPages;
    /**
     * Only appendNextPage reads or advances this: the number of sourceList pages already appended
     * to notifications.
     */
    public int shownPages;
    public List<SysInfo> sourceList;
    /**
     * Captured once in the constructor, so growing or shrinking sourceList later does not change
     * the page math.
     */
    public int sourceCount;

    public AllNotificationAdapter(Context context, ListView listView, SwipyRefreshLayout refreshLayout) {
        this.context = context;
        this.notifications = new ArrayList<>();
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.listView.setOnItemClickListener(this);
        // First request: page 1, 10 items, cursor 0; refresh() and loadMore() reuse this task and
        // only change its page and cursor.
        notificationTask = new GetNotificationListTask(1, ITEM_LIMIT + 1, lastNotificationTime);
    }

    /**
     * Starts with an empty list and leaves pages to appendNextPage; it builds no request task, so
     * refresh() and loadMore() rely on the other constructor.
     */
    public AllNotificationAdapter(Context context, ListView listView, List<SysInfo> sourceList, SwipyRefreshLayout refreshLayout) {
        this.context = context;
        this.notifications = new ArrayList<>();
        this.sourceList = sourceList;
        this.sourceCount = this.sourceList.size();
        // pages of 10 items, rounded up
        if (sourceCount % 10 == 0) {
            loadedPages = sourceCount / 10;
        } else {
            // For example, 25 items give 25 / 10 = 2 with a remainder, so 3 pages; 20 items give
            // exactly 2, and an empty list gives 0.
            loadedPages = sourceCount / 10 + 1;
        }
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Reloads from the first page; a success replaces both the visible items and the cached table,
     * while a failure keeps whatever is shown.
     */
    public void refresh() {
        loadedPages = 0;
        lastNotificationTime = 0;
        // Because loadedPages was just zeroed, this asks for page 1 with cursor 0.
        notificationTask.setPageAndNotificationId(loadedPages + 1, lastNotificationTime);
        notificationTask.doJsonArrRequest(0, context, SysInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String url) {
                dismissProgressDialog2();
                // Set to 1 even when the page comes back empty, so a later loadMore asks for page
                // 2.
                loadedPages = 1;
                List<SysInfo> list = (List<SysInfo>) response;
                if (list != null && list.size() != 0) {
                    notifications.clear();
                    notifications.addAll(list);
                    fillSysIds(list);
                    // The table is wiped before saving, so after a refresh it holds only this
                    // first page; loadMore adds later pages on top.
                    DataSupport.deleteAll(SysInfo.class);
                    //存入数据库
                    Logger.debug("system", " list i=" + list.get(0) + " time=" + list.get(0).getNotification_time());
                    DataSupport.saveAll(list);
                    notifyDataSetChanged();
                    // Becomes the cursor for the next loadMore request.
                    lastNotificationTime = CommonUtil.getLastNotificationTime(list);
                    // A full page of 10 means more may exist, so pull-to-load stays available; any
                    // shorter page ends paging.
                    if (list.size() < (ITEM_LIMIT + 1)) {
                        refreshLayout.setEnabled(false);
                    } else {
                        refreshLayout.setEnabled(true);
                    }
                    ((UserAllCommentsActivityNew)context).setNotificationContentVisible(true);
                } else {
                    // An empty first page also clears the cached table, so stale notifications are
                    // not kept locally.
                    DataSupport.deleteAll(SysInfo.class);
                    refreshLayout.setEnabled(false);
                    ((UserAllCommentsActivityNew)context).setNotificationContentVisible(false);
                }
            }

            @Override
            public <T> void onDataError(T response, String url) {
                // Failures disable further loading but leave the current items and counters
                // untouched.
                refreshLayout.setEnabled(false);
                dismissProgressDialog2();
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setEnabled(false);
                dismissProgressDialog2();
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }
        });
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
        return 3;
    }

    /**
     * Maps type 0 to row 0, type 1 to row 1 and every other value, including negatives, to row 2;
     * results must stay below getViewTypeCount's 3 for ListView recycling.
     */
    @Override
    public int getItemViewType(int position) {
        if (notifications != null) {
            SysInfo info = (SysInfo) getItem(position);
            if (info.getType() == 0) {
                return 0;
            } else if (info.getType() == 1) { // 1: follow
                return 1;
            } else { // 2 and above: feedback, broadcast, invite, reward, level, friends, medal
                return 2;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets filled. ListView recycles views per view type,
        // so the tag on convertView is always the matching holder class.
        ViewHolder holder = null;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        final SysInfo sysInfo = (SysInfo) getItem(position);
        final int type = getItemViewType(position);

        if (type == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_all_notifications, null);
                holder = new ViewHolder();
                holder.contentText = (CustomTextView) convertView.findViewById(R.id.mTvNotificationContent);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.mIvNotificationAvatar);
                holder.picView = (ImageView) convertView.findViewById(R.id.mIvNotificationPic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String content = sysInfo.getNotification_content();
            String pic = sysInfo.getBlast_pic();
            holder.contentText.setText(content != null ? content : "");
            // Resetting to the placeholder first stops a recycled row from showing the previous
            // item's picture while the new one loads or when pic is empty.
            holder.picView.setImageResource(R.drawable.default_list_pic);
            if (!TextUtils.isEmpty(pic)) {
                // Any exception from the image loader is printed and ignored, leaving the
                // placeholder.
                try {
                    ImageLoaderUtil.displayImage(pic, holder.picView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Opens the current user's own feed. The user comes from MyApplication, falling back
            // to UserUtil, and the tap does nothing if neither has one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowUser user = new FollowUser();
                    UserInfo info = MyApplication.getUserInfo();
                    if (info == null) {
                        info = UserUtil.getUserInfo();
                    }
                    if (info != null) {
                        user.setAvatar(info.getAvatar());
                        user.setUser_id(info.getUser_id());
                        user.setNick(info.getNick());
                        user.setBack_ground(info.getBack_ground());
                        user.setGender(info.getGender());
                        MyFeedActivity.startWithFollowUser(context, user);
                    }
                }
            });
        } else if (1 == type) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notification_item2, null);
                holder1 = new ViewHolder1();
                holder1.nameText = (CustomTextView) convertView.findViewById(R.id.mTvFollowName);
                holder1.avatarView = (ImageView) convertView.findViewById(R.id.mIvNotificationAvatar);
                holder1.timeText = (TextView) convertView.findViewById(R.id.mTvNotificationTime);
                convertView.setTag(holder1);
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }

            if (sysInfo.getUser() != null) {
                // The nick is inserted into the localized follow message and highlighted by the
                // spans below.
                String nameStr = String.format(context.getString(R.string.activity_notification_follow_info_desc), sysInfo.getUser().getNick());
                CommonUtil.loadAvatarImage(sysInfo.getUser().getGender(), holder1.avatarView, sysInfo.getUser().getAvatar(), context);

                SpannableString nameSp = new SpannableString(nameStr);
                // The spans assume the nick starts the formatted string. For nick "Ann", index is
                // 3: characters 0–3 become bold orange and the rest light gray.
                int index = sysInfo.getUser().getNick().length();
                nameSp.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体加粗：粗体
                nameSp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cff5e00)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色：橙色
                nameSp.setSpan(new TypefaceSpan("sans-serif-light"), index, nameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体：细体
                nameSp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cbebebe)), index, nameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //字体颜色：灰色
                // String.format never returns null, so the styled span is always the one set.
                holder1.nameText.setText(nameStr != null ? nameSp : "");
            } else {
                // Clearing both fields keeps a recycled row from showing the previous follower's
                // name and avatar.
                holder1.nameText.setText("");
                holder1.avatarView.setImageDrawable(null);
            }

            // notification_time is in seconds, and the 1000L factor turns it into long
            // milliseconds. For example, 1,700,000,000 s becomes 1,700,000,000,000 ms without int
            // overflow.
            long time = sysInfo.getNotification_time() * 1000L;
            holder1.timeText.setText(CommonUtil.formatRelativeTimeAgoOrDate(context, time));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = MyApplication.getUserInfo();
                    if (userInfo == null) {
                        userInfo = UserUtil.getUserInfo();
                    }
                    if (userInfo != null) {
                        // Opens the follow list of the signed-in user, not of the follower; the
                        // tap is ignored if no user info is available.
                        FollowActivity.start(context,true,userInfo.getUser_id());
                    }
                }
            });
        } else if (2 == type) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notification_item3, null);
                holder2 = new ViewHolder2();
                holder2.infoText = (TextView) convertView.findViewById(R.id.mTvNotificationInfo);
                holder2.iconView = (ImageView) convertView.findViewById(R.id.mIvNotificationAvatar);
                holder2.timeText = (TextView) convertView.findViewById(R.id.mTvNotificationTime);
                holder2.picView=(ImageView)convertView.findViewById(R.id.mIvNotificationPic);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }
            // Only feedback (type 2) gets its own icon; every other type in this row shares the
            // push icon.
            if (sysInfo.getType() == 2) {
                holder2.iconView.setImageResource(R.drawable.ic_notice_feedback);
            } else {
                holder2.iconView.setImageResource(R.drawable.ic_notice_push);
            }

            holder2.infoText.setText(sysInfo.getNotification_content());
            long time = sysInfo.getNotification_time() * 1000L;
            holder2.timeText.setText(CommonUtil.formatRelativeTimeAgoOrDate(context, time));
            // A null or whitespace-only picture URL hides the image view. Otherwise it is made
            // visible again, since a recycled row may have hidden it.
            if(sysInfo.getBlast_pic()==null||sysInfo.getBlast_pic().trim().length()==0){
                holder2.picView.setVisibility(View.GONE);
            }else{
                holder2.picView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(sysInfo.getBlast_pic(),holder2.picView);
            }


            // The tap action depends on the notification type; types 7, values above 9 and
            // negatives fall through without doing anything.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sysInfo.getType() == 2)//用户反馈
                    {
                        CommonUtil.startActivityOfClass(context, MyFeedbackActivity.class);

                    } else if (sysInfo.getType() == 3) {//系统广播

                        if (sysInfo.getUrl() != null) {
                            // The URL is turned into an intent; a null intent, or a null URL,
                            // means the tap is ignored.
                            Intent intent = CommonUtil.buildIntentFromUrl(context, sysInfo.getUrl(), "", "");
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }

                    } else if (sysInfo.getType() == 4) {
                        // Passes this adapter's class name as the caller, along with a hide flag,
                        // to the invite screen.
                        RewardInviteActivity.startWithHideFlag(context,AllNotificationAdapter.class.getName(),true);
                    } else if (sysInfo.getType() == 5) {
                        Intent mIntent = new Intent(context, RewardActivity.class);
                        context.startActivity(mIntent);
                    }else if(sysInfo.getType()==6){//等级
                        Logger.error("goto"," AllNotificationAdapter goto UserLevel  "+ sysInfo.getType() );

                        // Level notifications start no screen here; they post UserEvent(112) on
                        // the default EventBus and leave the handling to its subscribers.
                        EventBus.getDefault().post(new UserEvent(112));
                    }else if(sysInfo.getType()==8){// find friends
                        FindFriendsActivity.openActivity(context);
                    }else if(sysInfo.getType()==9){//勋章

                        // Only a positive blast_id is treated as a medal; it becomes the
                        // MyMedalBean id for the current user's medal detail page.
                        if(sysInfo!=null&&sysInfo.getBlast_id()>0) {
                            //跳转到我的勋章页面
                            UserInfo info = MyApplication.getUserInfo();
                            if (info == null) {
                                info = UserUtil.getUserInfo();
                            }
                            if (info != null) {
                                MyMedalBean medalBean = new MyMedalBean();
                                medalBean.setId(sysInfo.getBlast_id());
                                MyMedalDetailActivity.start(context, medalBean, info.getUser_id(),true);
                            }
                        }
                    }
                }
            });
        }


        return convertView;
    }

    /**
     * Returns the localized "today" string when the timestamp falls on the same day as now.
     * Otherwise it joins the relative date and the relative time with a space. Both branches log
     * the values.
     */
    private String formatTime(Context context, long timestamp_10) {
        String curDate = CommonUtil.formatRelativeDateTime(context, timestamp_10);
        String curTime = CommonUtil.formatRelativeTimeAgo(context, timestamp_10);
        String formatTime = null;
        if (HistoryManager.isSameDay(System.currentTimeMillis(), timestamp_10)) {
            formatTime = this.context.getString(R.string.today);
            Logger.error("AllNotificationAdapter>>", "time=>>>>>" + formatTime + ",create_time" + timestamp_10 + ">>>>" + System.currentTimeMillis() + ",>>>>>" + timestamp_10);
        } else {
            formatTime = curDate + " " + curTime;
            Logger.error("AllNotificationAdapter>>", "time=>>>>>" + formatTime + ",create_time" + timestamp_10 + ">>>>" + System.currentTimeMillis() + ",>>>>>" + timestamp_10);
        }
        return formatTime;
    }

    class ViewHolder {
        public CustomTextView contentText;
        public ImageView avatarView;
        public ImageView picView;
    }

    class ViewHolder1 {
        public CustomTextView nameText;
        public TextView timeText;
        public ImageView avatarView;
    }

    class ViewHolder2 {
        public TextView infoText;
        public TextView timeText;
        public ImageView iconView;
        public ImageView picView;
    }

    /**
     * Left empty; row taps are handled by the listener getView attaches to each convertView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Fetches page loadedPages + 1 after the current cursor and appends it; without a prior
     * successful refresh this starts from the constructor's cursor 0.
     */
    public void loadMore() {
        notificationTask.setPageAndNotificationId(loadedPages + 1, lastNotificationTime);
        notificationTask.doJsonArrRequest(0, context, SysInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String url) {
                List<SysInfo> list = (List<SysInfo>) response;
                // The counter advances on every successful reply, even an empty one, so the next
                // call asks for the page after it.
                loadedPages++;
                if (list != null && list.size() != 0) {
                    fillSysIds(list);
                    // Appended pages are saved without clearing, so the table accumulates the
                    // refreshed first page plus every loaded page.
                    DataSupport.saveAll(list);
                    notifications.addAll(list);
                    notifyDataSetChanged();
                    lastNotificationTime = CommonUtil.getLastNotificationTime(list);
                }
                ((UserAllCommentsActivityNew)context).setNotificationContentVisible(true);
                // Stops the loading spinner whatever the page size.
                refreshLayout.setRefreshing(false);
                // A null or short page (fewer than 10) is the last one, so pull-to-load is
                // disabled.
                if (list == null || (list != null && list.size() < ITEM_LIMIT + 1)) {
                    refreshLayout.setEnabled(false);
                }
            }

            @Override
            public <T> void onDataError(T response, String url) {
                // On failure the page counter and cursor stay as they were, so the next loadMore
                // retries the same page.
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Before saving, copies each item's server id into sysId and its user's id into userId; items
     * without a user keep userId unset.
     */
    private void fillSysIds(List<SysInfo> list) {
        if (list != null && list.size() > 0) {
            for (SysInfo sysInfo : list) {
                sysInfo.setSysId(sysInfo.getId());
                if (sysInfo.getUser() != null) {
                    sysInfo.setUserId(sysInfo.getUser().getUser_id());
                }
            }
        }
    }

    // Shows the next page of 10 items from the source list; returns true when nothing more is left
    public boolean appendNextPage() {
        // Stays empty when nothing is appended, which makes the size check in the return true.
        List<SysInfo> list = new ArrayList<>();
        if (shownPages < loadedPages) {
            if (sourceList != null) {
                // Clamps the slice end to the source size. For 25 items with shownPages 2, the
                // slice runs from 20 to min(30, 25) = 25, which is 5 items.
                int end = shownPages * 10 + 10 <= sourceCount ? shownPages * 10 + 10 : sourceCount;
                // subList is a view backed by sourceList; addAll copies its element references
                // into notifications.
                list = sourceList.subList(shownPages * 10, end);
                notifications.addAll(list);
                notifyDataSetChanged();
                shownPages++;
            }
        }
        // For 25 items, the first two calls show 0–9 and 10–19 and return false; the third shows
        // 20–24 and returns true. With exactly 20 items, the second call returns true because
        // shownPages reaches loadedPages.
        return shownPages == loadedPages || sourceCount < 10 || list.size() < 10;
    }

    /**
     * Checks the type before casting, so the callbacks can call it for any context.
     */
    private void dismissProgressDialog2() {
        if (context instanceof UserAllCommentsActivityNew) {
            ((UserAllCommentsActivityNew) context).dismissProgressDialog();
        }
    }
}
