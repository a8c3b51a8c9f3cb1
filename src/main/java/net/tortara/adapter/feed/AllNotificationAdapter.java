/*
 * Supplies a ListView with system notification rows, using one of three row layouts chosen from
 * each notification's type. It works in two modes. An adapter from the first constructor fetches
 * pages from the server: refresh replaces the rows with the first page and the local LitePal
 * table, and loadMore appends later pages. An adapter from the second constructor pages through an
 * in-memory list ten items at a time with loadNextPage. Both modes append into the same row list
 * that getCount, getItem and getView read, and the refresh layout stays enabled only while another
 * page may exist.
 */
package net.tortara.adapter.feed;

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
import net.tortara.ui.feed.UserAllCommentsActivityNew;
import net.tortara.ui.me.MyLevelActivity;
import net.tortara.ui.reward.RewardActivity;
import net.tortara.ui.reward.RewardInviteActivity;
import net.tortara.ui.user.MyFeedbackActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;
import net.tortara.view.swipy.SwipyRefreshLayout;

import org.litepal.crud.DataSupport;

public class AllNotificationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Used to inflate rows and start activities. The server callbacks cast it to
     * UserAllCommentsActivityNew without checking, so network mode needs that activity as its
     * context.
     */
    private Context context;
    /**
     * Rows currently shown. Both paging modes only add to this list, and only a successful
     * non-empty refresh clears it.
     */
    private List<SysInfo>notifications;
    /**
     * Set only by the first constructor, so refresh and loadMore work only on adapters built with
     * it.
     */
    private GetNotificationListTask notificationTask;
    /**
     * In network mode this counts server pages fetched so far. In local mode it is the total
     * number of ten-item pages in allNotifications.
     */
    private int pageCount;
    /**
     * Local mode only: how many ten-item pages of allNotifications have been appended so far.
     */
    private int currentPage;
    private List<SysInfo> allNotifications;
    private int totalCount;
    private ListView listView;
    private SwipyRefreshLayout refreshLayout;


    /**
     * Network mode: starts with no rows, and refresh must be called to fill the list.
     */
    public AllNotificationAdapter(Context context,ListView listView, SwipyRefreshLayout refreshLayout) {
        this.context = context;
        this.notifications = new ArrayList<>();
        this.listView=listView;
        this.refreshLayout=refreshLayout;
        this.listView.setOnItemClickListener(this);
        notificationTask=new GetNotificationListTask(1,10);
    }
    /**
     * Local mode: stores the full list and works out the page count, but shows nothing until
     * loadNextPage is called. It does not create notificationTask.
     */
    public AllNotificationAdapter(Context context,ListView listView, List<SysInfo> list, SwipyRefreshLayout refreshLayout) {
        this.context = context;
        this.notifications = new ArrayList<>();
        this.allNotifications = list;
        this.totalCount=allNotifications.size();
        // Rounds the page count up. For example, 25 items give 25/10+1 = 3 pages, 20 items give 2
        // pages, and 0 items give 0 pages.
        if(totalCount%10==0){
            this.pageCount=totalCount/10;
        }else{
            this.pageCount=totalCount/10+1;
        }
        this.listView=listView;
        this.refreshLayout=refreshLayout;

        // The adapter-level item click handler does nothing, because getView attaches a click
        // listener to each row instead.
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Must cover every value getItemViewType can return (0 to 2), so ListView recycles a row only
     * into a row of the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Maps notification type 0 to layout 0, type 1 to layout 1, and every other type to layout 2.
     * For example, type 5 uses layout 2, where the click handler then branches again on the raw
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        int type=0;
        if(notifications!=null){
            SysInfo sysInfo= (SysInfo) getItem(position);
            if(sysInfo.getType()==0){
                type=0;
            }else if(sysInfo.getType()==1){
                type=1;
            }else{
                type=2;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final SysInfo sysInfo = (SysInfo) getItem(position);
        View convertView = null;
        int type = getItemViewType(position);
        if (type == 0) {
            // ListView only passes back a view built for the same view type, so the tag read below
            // always matches the holder class of this branch.
            if (view == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_all_notifications, null);
                view = convertView;
            } else {
                convertView = view;
            }

            // The holder is cached in the view's tag, so findViewById runs only once for each
            // inflated row.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.content = (TextView) convertView.findViewById(R.id.mTvNotificationContent);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.mIvNotificationAvatar);
                viewHolder.pic = (ImageView) convertView.findViewById(R.id.mIvNotificationPic);
                convertView.setTag(viewHolder);
            }

            final String content = sysInfo.getNotification_content();
            final String blastPic = sysInfo.getBlast_pic();

            viewHolder.content.setText(content == null ? "" : content);
            // The placeholder is set first because a recycled row may still show the previous
            // item's picture.
            viewHolder.pic.setImageResource(R.drawable.default_list_pic);
            if (!TextUtils.isEmpty(blastPic)) {
                try {
                    ImageLoaderUtil.displayImage(blastPic, viewHolder.pic);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Opens the feed of the signed-in user, falling back to the first stored user record.
            // If neither exists, the click does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到当前用户的动态界面
                    FollowUser fo = new FollowUser();
                    UserInfo userInfo = MyApplication.getUserInfo();
                    if (userInfo == null) {
                        userInfo = UserUtil.findFirstUserInfo();
                    }
                    if (userInfo != null) {
                        fo.setAvatar(userInfo.getAvatar());
                        fo.setUser_id(userInfo.getUser_id());
                        fo.setNick(userInfo.getNick());
                        fo.setBack_ground(userInfo.getBack_ground());
                        fo.setGender(userInfo.getGender());
                        MyFeedActivity.start(context, fo);
                    }
                }
            });
        } else if (1 == type) {
            if (view == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notification_item2, null);
                view = convertView;
            } else {
                convertView = view;
            }
            ViewHolder1 viewHolder1 = (ViewHolder1) convertView.getTag();
            if (viewHolder1 == null) {
                viewHolder1 = new ViewHolder1();
                viewHolder1.followName = (TextView) convertView.findViewById(R.id.mTvFollowName);
                viewHolder1.avatar = (ImageView) convertView.findViewById(R.id.mIvNotificationAvatar);
                viewHolder1.time = (TextView) convertView.findViewById(R.id.mTvNotificationTime);
                convertView.setTag(viewHolder1);
            }
            if(sysInfo.getUser()!=null) {
                // The spans below assume the nickname sits at the start of the formatted string.
                // With nick "Ann", length is 3: characters 0 to 3 get bold text and one colour,
                // and the rest of the string gets the light typeface and the other colour.
                String follow = String.format(context.getString(R.string.activity_notification_follow_info_desc), sysInfo.getUser().getNick());
                CommonUtil.loadAvatar(sysInfo.getUser().getGender(), viewHolder1.avatar, sysInfo.getUser().getAvatar(), context);
                SpannableString spannableString = new SpannableString(follow);
                int length=sysInfo.getUser().getNick().length();
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cff5e00)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TypefaceSpan("sans-serif-light"), length, follow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cbebebe)), length, follow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // String.format never returns null, so the styled text is always the one set here.
                viewHolder1.followName.setText(follow == null ? "" : spannableString);
            } else {
                // Cleared explicitly because a recycled row would otherwise keep the previous
                // follower's name and avatar.
                viewHolder1.followName.setText("");
                viewHolder1.avatar.setImageDrawable(null);
            }
            //time
            long time = sysInfo.getNotification_time();

            // The stored time is multiplied by 1000 in long arithmetic before formatting. For
            // example, 1700000000 becomes 1700000000000, and the long type keeps it from
            // overflowing.
            viewHolder1.time.setText(CommonUtil.formatElapsedTime(context, time*1000));
            // Opens the follow list for the signed-in user, or for the first stored user if no one
            // is signed in.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo userInfo = MyApplication.getUserInfo();
                    if (userInfo == null) {
                        userInfo = UserUtil.findFirstUserInfo();
                    }
                    if (userInfo != null) {
                        FollowActivity.start(context, true, userInfo.getUser_id());
                    }
                }
            });
        } else if (2 == type) {
            if (view == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notification_item3, null);
                view = convertView;
            } else {
                convertView = view;
            }

            ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
            if (viewHolder2 == null) {
                viewHolder2 = new ViewHolder2();
                viewHolder2.content = (TextView) convertView.findViewById(R.id.mTvNotificationInfo);
                viewHolder2.avatar = (ImageView) convertView.findViewById(R.id.mIvNotificationAvatar);
                viewHolder2.time= (TextView) convertView.findViewById(R.id.mTvNotificationTime);
                viewHolder2.pic= (ImageView) convertView.findViewById(R.id.mIvNotificationPic);
                convertView.setTag(viewHolder2);
            }
            // Only type 2 gets the feedback icon. Types 3 and above, which also land in this
            // layout, get the push icon.
            if(sysInfo.getType()==2){
                viewHolder2.avatar.setImageResource(R.drawable.ic_notice_feedback);
            }else{
                viewHolder2.avatar.setImageResource(R.drawable.ic_notice_push);
            }
            viewHolder2.content.setText(sysInfo.getNotification_content());
            //time
            long time = sysInfo.getNotification_time();

            viewHolder2.time.setText(CommonUtil.formatElapsedTime(context, time*1000));
            // A null or whitespace-only picture hides the image. Both branches set visibility
            // because a recycled row may carry the other state.
            if(sysInfo.getBlast_pic()==null|| sysInfo.getBlast_pic().trim().length()==0){
                viewHolder2.pic.setVisibility(View.GONE);
            }else{
                viewHolder2.pic.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(sysInfo.getBlast_pic(),viewHolder2.pic);
            }
            // Dispatches on the raw type: 2 opens feedback, 3 opens the URL when one is present, 4
            // opens the invite screen, 5 opens rewards, 6 opens the level screen with the home
            // data, and 8 opens recommended users. Any other type, such as 7, does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(sysInfo.getType()==2){
                        CommonUtil.launchActivity(context,MyFeedbackActivity.class);
                    }else if(sysInfo.getType()==3){
                        if(sysInfo.getUrl()!=null){
                            CommonUtil.openUrl(context,sysInfo.getUrl());
                        }
                    }else if(sysInfo.getType()==4){
                        Intent intent = new Intent(context, RewardInviteActivity.class);
                        // Passes this adapter's class name as the "jumpFrom" extra, so the invite
                        // screen can see where it was opened from.
                        intent.putExtra("jumpFrom", AllNotificationAdapter.class.getName());
                        intent.putExtra("isHide", true);
                        context.startActivity(intent);
                    }else if(sysInfo.getType()==5){
                        Intent intent=new Intent(context, RewardActivity.class);
                        context.startActivity(intent);
                    }else if(sysInfo.getType()==6){
                        Intent intent=new Intent(context,MyLevelActivity.class);
                        intent.putExtra("home_data",MyApplication.getHomeInfo());
                        context.startActivity(intent);
                    }else if (sysInfo.getType() == 8){
                        Intent intent = new  Intent(context, DiscoverRecomUserActivity.class);
                        context.startActivity(intent);
                    }

                }
            });

        }

        return convertView;
    }

    /**
     * Returns the "today" string when the timestamp falls on the current day. Otherwise it returns
     * the month and day of month joined by a space. The timestamp is compared with
     * System.currentTimeMillis, so it is expected in milliseconds.
     */
    private String formatTime(long craete_time){
        String time = null;
        String month= CommonUtil.formatMonth(craete_time);
        String daily=CommonUtil.formatDayOfMonth(craete_time);
        if (HistoryManager.isSameDay( System.currentTimeMillis(),craete_time)) {
            time = context.getString(R.string.today);
            Logger.d("AllNotificationAdapter>>","time=>>>>>"+time+",create_time"+craete_time+">>>>"+System.currentTimeMillis()+",>>>>>"+craete_time);
        } else {
            time = month + " " + daily;
            Logger.d("AllNotificationAdapter>>","time=>>>>>"+time+",create_time"+craete_time+">>>>"+System.currentTimeMillis()+",>>>>>"+craete_time);
        }
        return time;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Holder for layout 0. Holds text and a picture; the avatar view is not looked up in getView.
     */
    static class ViewHolder{
        private ImageView avatar;
        private TextView content;
        private ImageView pic;
    }
    /**
     * Holder for layout 1, the follow notice.
     */
    static class ViewHolder1{
        private ImageView avatar;
        private TextView followName;
        private TextView time;
    }
    /**
     * Holder for layout 2, the system notices of type 2 and above.
     */
    static class ViewHolder2{
        private ImageView avatar;
        private TextView content;
        private TextView time;
        private ImageView pic;
    }

    /**
     * Stops the loading indicator only when the context is the comments activity, so other hosts
     * are left alone.
     */
    private void onDataLoaded() {
        if(context instanceof UserAllCommentsActivityNew){
            ((UserAllCommentsActivityNew)context).stopLoading();
        }
    }
    /**
     * Resets the page counter and requests page 1. The counter is set to 1 only after a successful
     * response.
     */
    public void refresh(){
        pageCount = 0;
        notificationTask.setPageNum(pageCount+1);
        notificationTask.doJsonArrRequest(0, context, SysInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                onDataLoaded();
                pageCount=1;
                List<SysInfo> infos = (List<SysInfo>) data;
                if(infos!=null&&infos.size()!=0){
                    notifications.clear();
                    notifications.addAll(infos);
                    // Ids are copied before saveAll so the stored rows carry sysId and userId.
                    fillSysInfoIds(infos);
                    //删除数据库后仅仅保存最新的一页数据
                    DataSupport.deleteAll(SysInfo.class);
                    Logger.b("system", " list i=" + infos.get(0)+" time="+infos.get(0).getNotification_time());
                    DataSupport.saveAll(infos);
                    notifyDataSetChanged();
                    // A page with fewer than ten rows is treated as the last page, so further
                    // paging is switched off.
                    if(infos.size()<10){
                        refreshLayout.setEnabled(false);
                    }else {
                        refreshLayout.setEnabled(true);
                    }
                    ((UserAllCommentsActivityNew)context).setHasNotifications(true);
                }else {
                    // An empty response clears the local table, but rows already in notifications
                    // stay on screen.
                    DataSupport.deleteAll(SysInfo.class);
                    refreshLayout.setEnabled(false);
                    //没有数据显示
                    ((UserAllCommentsActivityNew)context).setHasNotifications(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Both failure callbacks switch off paging and show the same toast.
                refreshLayout.setEnabled(false);
                onDataLoaded();
                ToastUtils.showToastRes(context,R.string.get_all_comments_fail);
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                refreshLayout.setEnabled(false);
                onDataLoaded();
                ToastUtils.showToastRes(context,R.string.get_all_comments_fail);
            }
        });
    }
    /**
     * Requests the page after the last one fetched. For example, right after a refresh pageCount
     * is 1, so page 2 is requested.
     */
    public  void loadMore(){
        notificationTask.setPageNum(pageCount+1);
        notificationTask.doJsonArrRequest(0, context, SysInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                List<SysInfo> infos= (List<SysInfo>) data;
                // The counter advances on every successful response, even an empty one, so the
                // next call asks for the following page.
                pageCount++;
                if(infos!=null&&infos.size()!=0){
                    fillSysInfoIds(infos);
                    // Unlike refresh, this appends to the local table without deleting, so the
                    // table grows with every page loaded.
                    DataSupport.saveAll(infos);
                    notifications.addAll(infos);
                    notifyDataSetChanged();
                }
                ((UserAllCommentsActivityNew)context).setHasNotifications(true);
                refreshLayout.setRefreshing(false);
                // Paging is switched off when the response is null or has fewer than ten rows.
                if(infos==null || (infos!=null && infos.size()<10)){
                    refreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure pageCount is unchanged, so the next loadMore asks for the same page
                // again.
                ToastUtils.showToastRes(context,R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                ToastUtils.showToastRes(context,R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 填充消息id以及userid
     */
    private void fillSysInfoIds(List<SysInfo> infos) {
        if(infos != null && infos . size() >0) {
            for (SysInfo i : infos) {
                i.setSysId( i.getId());
                if(i.getUser()!=null) {
                    i.setUserId( i.getUser().getUser_id());
                }
            }
        }
    }

    /**
     * 加载下一页，已全部加载时返回true,反之false
     */
    public boolean loadNextPage(){
        // Trace with 25 items and 3 pages: the first call adds items 0 to 10 and returns false,
        // the second adds 10 to 20 and returns false, and the third adds 20 to 25 and returns
        // true. Later calls add nothing and return true.
        boolean isLoadCompleted=false;
        List<SysInfo> list=new ArrayList<>();
        if(currentPage<pageCount&&allNotifications!=null){
            // The end index is clamped to totalCount, so the last page may hold fewer than ten
            // items.
            list=allNotifications.subList(currentPage*10, currentPage*10+10>totalCount?totalCount:currentPage*10+10);
            notifications.addAll(list);
            notifyDataSetChanged();
            currentPage++;
        }
        // Loading counts as complete when every page has been appended, when the list had fewer
        // than ten items, or when this call added under ten. With 0 items the count is 0, so the
        // first call returns true.
        if (currentPage==pageCount||totalCount<10||list.size()<10){
            isLoadCompleted=true;
        }
        return isLoadCompleted;
    }
}
