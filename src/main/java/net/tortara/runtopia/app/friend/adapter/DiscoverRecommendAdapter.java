/*
 * Shows a RecyclerView list of recommended people, in two kinds of rows chosen by remark. Ordinary
 * users get profile, follow, unfollow and ignore actions plus up to eight honor icons; rows whose
 * remark equals CONTACT_REMARK are phone contacts with an SMS invite button. Each follow change
 * goes through FeedModelManager.toggleFollowFlag and a follow-change broadcast, then
 * updateFollowStatus rebuilds recommendList, so rows move after every change. recommendList is the
 * state all of this shares: follow buttons carry an adapter position in their tag, and that
 * position indexes into this list only until it is next rebuilt.
 */
package net.tortara.runtopia.app.friend.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.activity.DiscoverContactActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.friend.view.FindFacebookView;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.PostIgnoreUserTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.discover.ExtUserinfoBean;
import net.tortara.runtopia.lib.model.discover.RecommendHonors;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class DiscoverRecommendAdapter extends RecyclerView.Adapter<DiscoverRecommendAdapter.RecommendViewHolder> {
    /**
     * Used for inflating, resources, dialogs and starting activities; its concrete type also
     * selects how tracking is sent.
     */
    public Context context;
    /**
     * These mode values are compared with sourceType in the click listeners; only MODE_THIRD sends
     * tracking there.
     */
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    /**
     * Holds the open unfollow confirmation so its cancel button can dismiss it and clear the
     * reference.
     */
    public AlertDialog dialog;
    public List cachedList;
    public List pendingList;
    /**
     * Rows kept at the tail: replaceData appends them after the main data, and
     * mergeFindFacebookUsers takes them out before regrouping and appends them again.
     */
    public List<RecommendUserBean> backupList = new ArrayList<>();
    public int itemStyle;
    public int itemType;
    /**
     * The default 0 matches no MODE value, so neither profile nor follow clicks are tracked.
     */
    public int sourceType = 0;

    public void setContentListener(noContentListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Notified only from updateFollowStatus, when the list is empty after a follow.
     */
    public noContentListener contentListener;

    public void setFollowAllListener(FollowAllListener followAllListener) {
        this.followAllListener = followAllListener;
    }

    public FollowAllListener followAllListener;

    public void setFollowAllContactListener(OnFollowAllContactListener followAllContactListener) {
        this.followAllContactListener = followAllContactListener;
    }

    public OnFollowAllContactListener followAllContactListener;

    /**
     * Rows whose remark equals this exact string are bound as phone contacts rather than app
     * users.
     */
    public static String CONTACT_REMARK = "MOBILE_CONTACT";
    /**
     * 最多展示8個獎章
     */
    public static final int MAX_HONOR_COUNT = 8;

    /**
     * Both widths are pixel sizes read once here.
     */
    public DiscoverRecommendAdapter(Context context) {
        this.context = context;
        // honorSingleWidth is the fallback returned by getHonorImageWidth; maxHonorWidth clamps
        // the width of each honor icon.
        honorSingleWidth = context.getResources().getDimensionPixelSize(R.dimen.common_11);
        maxHonorWidth = context.getResources().getDimensionPixelSize(R.dimen.common_22);
    }

    /**
     * Appends to what is already shown; a null list changes nothing and sends no notify.
     */
    public void addData(List data) {
        if (data == null) {
            return;
        }
        // recommendList is a public field, so it is checked before use.
        if (recommendList != null) {
            recommendList.addAll(data);
        }
        // A full refresh rebinds every row, so position tags on the follow buttons are rewritten.
        notifyDataSetChanged();
    }


    /**
     * sourceType decides which click listeners send tracking events.
     */
    public DiscoverRecommendAdapter(Context context, int sourceType){
        this(context);
        this.sourceType = sourceType;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when recommendList has been set to null.
        return recommendList == null ? 0 : recommendList.size();
    }

    /**
     * Clears before the null check, so passing null leaves an empty list; backupList is left as it
     * was.
     */
    public void refreshData(List data) {

        recommendList.clear();
        if (data != null){
            recommendList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The single backing list for every row; follow-button tags hold indexes into it.
     */
    public List<RecommendUserBean> recommendList = new ArrayList<>();

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        this.selectedPosition = position;
    }

    public int selectedPosition = -1;
    /**
     * The bean comes from the tag onBindViewHolder sets on the ignore button of unfollowed rows.
     */
    public View.OnClickListener ignoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecommendUserBean bean = (RecommendUserBean) view.getTag();
            ignoreUser(bean);
        }
    };

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_friends_user_item, parent, false);
        return new RecommendViewHolder(view);
    }

    /**
     * Bound only to app-user rows; the root view's tag is the row's bean, from which a FollowUser
     * is built to open that user's feed.
     */
    public View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //埋点
            switch (sourceType){
                case MODE_FIRST:
                    break;
                case MODE_SECOND:
                    // 不埋点
                    break;
                case MODE_THIRD:
                    // Only MODE_THIRD sends this profile tracking event.
                    trackEvent(context, "好友Tab主页面", "点击", "Facebook用户");
                    break;
            }
            RecommendUserBean bean = (RecommendUserBean) v.getTag();
            FollowUser followUser = new FollowUser();
            followUser.setAvatar(bean.getAvatar());
            followUser.setUser_id(bean.getUser_id());
            followUser.setNick(bean.getNick());
            MyFeedActivity.startWithFollowUser(context, followUser);
        }
    };
    /**
     * The tag is the adapter position stored at bind time; the follow action itself runs inside
     * the callback handed to CommonUtil.showLoginInfoDialog.
     */
    public View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    //埋点
                    switch (sourceType){
                        case MODE_FIRST:
                            break;
                        case MODE_SECOND:
                            break;
                        case MODE_THIRD:
                            // 如果是从通讯录页面进入
                            if (context instanceof DiscoverContactActivity) {
                                ((DiscoverContactActivity)context).trackAction("contacts", "关注");
                            }
                            break;
                    }
                    // The position was captured at click time, so toggleFollow checks it against
                    // the current list size before using it.
                    toggleFollow(position);
                }
            });
        }
    };
    /**
     * Unfollow asks for confirmation first, and does so inside the same showLoginInfoDialog
     * callback as follow.
     */
    public View.OnClickListener cancelFollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    showCancelFollowDialog(position);
                }
            });
        }
    };

    private void showCancelFollowDialog(final int position) {
        // Copies the row's current follow flag into a FollowUser, so confirming toggles from that
        // state.
        final RecommendUserBean recommendUserBean = recommendList.get(position);

        FollowUser followUser = new FollowUser();
        followUser.setUser_id(recommendUserBean.getUser_id());
        followUser.setAvatar(recommendUserBean.getAvatar());
        followUser.setNick(recommendUserBean.getNick());
        followUser.setFlag(recommendUserBean.isHas_following());

        // Uses the her string when getGender returns 2 and the his string otherwise.
        String msg = String.format(context.getString(R.string.blast_post_cancel_follow), followUser.getNick(), followUser.getGender() == 2 ? context.getString(R.string.her_start) : context.getString(R.string.his_start));

        // Stored in the field so the negative button's listener can dismiss this same dialog.
        dialog = DialogUtil.createTwoButtonAlert(context,
                null,
                msg,
                context.getString(R.string.dialog_cancel),
                context.getString(R.string.blast_post_cancel_follow_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Cancel only closes the dialog and leaves the follow state alone.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (followUser != null) {
                            // Toggles from the flag copied at build time, broadcasts the new
                            // state, then regroups the list through updateFollowStatus.
                            boolean newFollowFlag = FeedModelManager.toggleFollowFlag(followUser, followUser.getFlag(), context);
                            followUser.setFlag(newFollowFlag);
                            FeedUtils.sendFollowChangeBroadcast(context, followUser, newFollowFlag);
                            updateFollowStatus(position, recommendUserBean, newFollowFlag);
                        }
                    }
                }
        );
        dialog.show();

    }

    private void toggleFollow(int position) {
        // An out-of-range position does nothing, which covers taps on rows that were rebound
        // before the callback ran.
        if (position > -1 && position < recommendList.size()) {
            RecommendUserBean userBean = recommendList.get(position);
            FollowUser followUser = new FollowUser();
            followUser.setUser_id(userBean.getUser_id());
            followUser.setAvatar(userBean.getAvatar());
            followUser.setNick(userBean.getNick());
            boolean newFollowFlag = FeedModelManager.toggleFollowFlag(followUser, followUser.getFlag(), context);
            followUser.setFlag(newFollowFlag);
            // The broadcast happens before the list is regrouped, so listeners get the new flag
            // from the FollowUser built here.
            FeedUtils.sendFollowChangeBroadcast(context, followUser, newFollowFlag);

            updateFollowStatus(position, userBean, newFollowFlag);
        }
    }

    /**
     * Reads the width from a query of the form "W*H" after '?'. For example, an icon URL ending in
     * "?40*20" returns 40. Non-http URLs, URLs without a size, and non-numeric widths return the
     * dimen default in honorSingleWidth.
     */
    public int getHonorImageWidth(String url) {
        // Logs at error level on every call, once per honor icon on every bind.
        Logger.error("genHttpHonorImageWidth", "First url:"+url);
        if (!TextUtils.isEmpty(url)) {
            // Any URL not starting with http, such as a resource name, gets the default width.
            if(!url.startsWith("http")){
                Logger.error("genHttpHonorImageWidth", "2 mHonorSingleWidth:"+honorSingleWidth);
                return honorSingleWidth;
            }
            if(url.contains("?")){
                // Takes everything after the first '?'; with "?40*20&v=2" the split gives "40" and
                // "20&v=2" and returns 40, but with "?v=2&40*20" the first part "v=2&40" fails to
                // parse and the default is returned.
                int pos = url.indexOf("?");
                int l =url.length();
                String temp =url.substring(pos+1,l);
                Logger.error("genHttpHonorImageWidth", "3 url:"+temp);
                if(temp.contains("*")){
                    // The asterisk is escaped because split takes a regular expression; the height
                    // part is only logged.
                    String[] splits = temp.split("\\*");
                    if(splits != null && splits.length >= 2){
                        String width = splits[0];
                        String height = splits[1];
                        Logger.error("genHttpHonorImageWidth", "4 width:"+width+",height:"+height+",SINGLE_WIDTH:"+honorSingleWidth);
                        try {
                            Logger.error("genHttpHonorImageWidth", "5width:"+width+",height:"+height);
                            return Integer.parseInt(width);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }
        return honorSingleWidth;
    }

    public int maxHonorWidth = 0;
    public int honorSingleWidth= 0;

    /**
     * 动态生成显示奖章的控件
     */
    private void bindHonors(List<RecommendHonors> list, LinearLayout rewardLayout) {
        // Only a non-empty list makes the layout visible; resetHolder already hid it and removed
        // old icons, so recycled rows don't pile up icons.
        if (list != null && list.size() > 0) {
            rewardLayout.setVisibility(View.VISIBLE);
            // At most MAX_HONOR_COUNT icons are added; 12 honors show the first 8.
            int count = list.size() > MAX_HONOR_COUNT ? MAX_HONOR_COUNT : list.size();
            if (rewardLayout != null) {
                for (int i = 0; i < count; i++) {
                    RecommendHonors honors = list.get(i);
                    // 请求一张图片的size，求出宽度，除以2dp，设定宽度
                    int width = getHonorImageWidth(honors.getIcon());
                    // The parsed width is halved with integer division and treated as dp: 41
                    // becomes 20dp, which is 60px at 3x density, then clamped to maxHonorWidth.
                    int honorWidth = CommonUtil.dpToPxRounded(context, width/2);
                    if(honorWidth > maxHonorWidth) honorWidth = maxHonorWidth;

                    // Fixed width, wrapped height, and a common_5 right margin between icons.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(honorWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.common_5), 0);
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setMaxWidth(maxHonorWidth);
                    if (honors != null) {
                        // icon_elite is the placeholder; the call is made with 0, 0 as size
                        // arguments and FIT_XY.
                        GlideLoaderUtil.loadScaledImage(honors.getIcon(), imageView, context, 0, 0, R.drawable.icon_elite, ImageView.ScaleType.FIT_XY);
                    }
                    rewardLayout.addView(imageView);

                }
            }

        }
    }

    private void clearLayout(LinearLayout layout) {
        // Removing all children lets a recycled holder start with an empty honors row.
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
    }

    /**
     * The main data comes first and backupList after it; backupList is kept only when dataList is
     * non-null and must then be non-null, since addAll is called on it.
     */
    public void replaceData(List dataList, List backupList){
        recommendList.clear();
        if (dataList != null){
            recommendList.addAll(dataList);
            this.backupList = backupList;
            recommendList.addAll(this.backupList);
        }

        notifyDataSetChanged();
    }

    public void clearData(){
        // Empties the list without touching backupList.
        recommendList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecommendViewHolder holder, int position) {
        final RecommendUserBean bean = recommendList.get(position);
        if (bean == null) {
            return;
        }
        // Holders are recycled, so defaults are restored first and each branch below sets only
        // what differs.
        resetHolder(holder);

        String nick = TextUtils.isEmpty(bean.getNick()) ? "" : bean.getNick();
        holder.nickView.setText(nick);
        holder.rootView.setTag(bean);
        String tag = "";

        // App users get profile, follow and honor bindings; contact rows get the invite button
        // instead.
        if(isNotContactUser(bean)) {
            holder.rootView.setOnClickListener(profileClickListener);
            CommonUtil.loadAvatarImage(3, holder.avatarView, bean.getAvatar(), context);

            // The remark is shown as the tag; an empty remark hides the tag view.
            if (!TextUtils.isEmpty(bean.getRemark())) {
                tag = bean.getRemark();
            }
            if (TextUtils.isEmpty(bean.getRemark())) {
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setText(tag);
            }
            // 如果下一行是连续的项，不显示最后一行的分割线。
            if (position + 1 < recommendList.size()) {
                // The divider is hidden between two rows of the same follow state when the next
                // row is an app user. For example, a followed row followed by another followed app
                // user shows no divider, while a followed row followed by an unfollowed one shows
                // it, marking the group boundary.
                boolean isFollow = bean.isHas_following();
                boolean nextIsFollow = recommendList.get(position + 1).isHas_following();
                if (isFollow) {
                    holder.followButton.setBackgroundResource(R.drawable.btn_following_selector_2_0);
                    // The tag is the position boxed as Integer; both follow listeners cast it
                    // back.
                    holder.followButton.setTag(position);
                    holder.followButton.setOnClickListener(cancelFollowClickListener);

                    if (nextIsFollow && isNotContactUser(recommendList.get(position+1))) {
                        holder.dividerView.setVisibility(View.GONE);
                    } else {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.followButton.setBackgroundResource(R.drawable.btn_follow_selector_2_0);
                    holder.followButton.setTag(position);
                    holder.followButton.setOnClickListener(followClickListener);
                    // The ignore button appears only on unfollowed rows; resetHolder makes it
                    // INVISIBLE, which keeps its space in the layout.
                    holder.ignoreButton.setVisibility(View.VISIBLE);
                    holder.ignoreButton.setTag(bean);
                    holder.ignoreButton.setOnClickListener(ignoreClickListener);

                    if (!nextIsFollow && isNotContactUser(recommendList.get(position+1))) {
                        holder.dividerView.setVisibility(View.GONE);
                    } else {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The last row has no next row to compare, so only the button and ignore state are
                // bound here.
                if (bean.isHas_following()){
                    holder.followButton.setBackgroundResource(R.drawable.btn_following_selector_2_0);
                    holder.followButton.setTag(position);
                    holder.followButton.setOnClickListener(cancelFollowClickListener);
                } else {
                    holder.followButton.setBackgroundResource(R.drawable.btn_follow_selector_2_0);
                    holder.followButton.setTag(position);
                    holder.followButton.setOnClickListener(followClickListener);
                    holder.ignoreButton.setVisibility(View.VISIBLE);
                    holder.ignoreButton.setTag(bean);
                    holder.ignoreButton.setOnClickListener(ignoreClickListener);
                }
            }

        } else {
            // For contact rows the country value is what the tag view shows.
            if (TextUtils.isEmpty(bean.getCountry())){
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setText(bean.getCountry());
            }
            // Contact rows open nothing when tapped, and the default avatar is set first so a
            // recycled avatar isn't shown when no contact photo is found.
            holder.rootView.setOnClickListener(null);
            holder.avatarView.setImageResource(R.drawable.avatar_default);
            // Runs a contacts query during every bind, matching the nick against the contact
            // display name.
            Uri uri = queryContactPhotoUri(context, bean.getNick());
            if (uri != null) {
                GlideLoaderUtil.loadUriImage(uri, context, holder.avatarView);
            }
            holder.followButton.setBackgroundResource(R.drawable.btn_ff993d_radius3_bg);
            holder.followButton.setText(R.string.discover_recom_fb_contact_invite);
            // Here the tag is the bean, not a position as on app-user rows.
            holder.followButton.setTag(bean);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendUserBean recommendUserBean = (RecommendUserBean) v.getTag();
                    // The bean's country value is what sendInviteSms receives as the recipient
                    // number.
                    sendInviteSms(context, recommendUserBean.getCountry());
                }
            });
        }

        // 如果是，则有荣誉
        if(isNotContactUser(bean)) {
            // Honors are bound only for app users; contact rows keep the layout hidden by
            // resetHolder.
            bindHonors(bean.getHonors(), holder.rewardLayout);
        }


    }

    private boolean isNotContactUser(RecommendUserBean bean) {
        // Exact, case-sensitive comparison; a null remark counts as an app user.
        return !CONTACT_REMARK.equals(bean.getRemark());
    }

    private void resetHolder(RecommendViewHolder holder) {
        // Clears every state an earlier bind may have set: the run-distance block, honors, a
        // hidden tag, the invite text and the ignore button's visibility and listener.
        holder.noFeedContainer.setVisibility(View.GONE);
        clearLayout(holder.rewardLayout);
        holder.rewardLayout.setVisibility(View.GONE);
        holder.tagView.setVisibility(View.VISIBLE);
        holder.followButton.setText("");
        holder.ignoreButton.setVisibility(View.INVISIBLE);
        holder.ignoreButton.setOnClickListener(null);
    }

    /**
     * 跑步总公里数
     */
    private void bindTotalRun(final RecommendUserBean data, RecommendViewHolder holder) {
        // A total of exactly zero hides both the distance block and the tag; otherwise the text is
        // the formatted distance, a space and the unit string in upper case.
        float total_run = data.getTotal_run();
        if (total_run == 0) {
            holder.noFeedContainer.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.noFeedContainer.setVisibility(View.VISIBLE);
            String distance = CommonUtil.formatDistanceByUnit(context, total_run) + " " + CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
            holder.totalRunView.setText(context.getString(R.string.fb_contact_total_run, distance));
        }
    }

    /**
     * Sets the flag on every entry, backup and contact rows included, then refreshes once; no
     * follow requests are made here.
     */
    public void markAllFollowing() {
        if (recommendList != null) {
            for (RecommendUserBean dataBean : recommendList) {
                dataBean.setHas_following(true);
            }
            notifyDataSetChanged();
        }
    }

    private void mergeFindFacebookUsers(List<RecommendUserBean> recommendUserBeans) {
        // removeAll matches entries by equals, so the backup rows are taken out before regrouping
        // and added back at the end by replaceData.
        recommendList.removeAll(backupList);
        // 一直放入后面
        List<RecommendUserBean> newCachedList = FindFacebookView.markFollowingUsers(recommendList);
        if (recommendList != null && recommendList.size() > 0 && newCachedList !=null){
            recommendList.removeAll(newCachedList);
            recommendList.addAll(newCachedList);
        }
        // The rows are copied into the caller's list before replaceData clears recommendList;
        // reversing these steps would lose them.
        recommendUserBeans.addAll(recommendList);

        replaceData(recommendUserBeans, backupList);
    }

    private void updateFollowStatus(int position, RecommendUserBean bean, boolean newFlag) {
        // The bean gets the new flag before regrouping, so the rebuilt order reflects it.
        bean.setHas_following(newFlag);
        List<RecommendUserBean> recommendUserBeans = new ArrayList<>();

        if (newFlag) {
            mergeFindFacebookUsers(recommendUserBeans);
            // After a follow has been regrouped, an empty list tells contentListener there is
            // nothing left to show.
            if (recommendList.size() == 0) {
                if (contentListener != null) {
                    contentListener.onEmptyContent();
                }
            }
        } else {
            mergeFindFacebookUsers(recommendUserBeans);
        }

    }

    public int updateFollowById(long userId, boolean newFollow) {
        // An id of 0, a null list or an empty list skips the search; otherwise only the first row
        // with a matching id is updated and regrouped.
        if (0L != userId && recommendList != null && recommendList.size() > 0) {
            for (int i = 0; i < recommendList.size(); i++) {
                RecommendUserBean dataBean = recommendList.get(i);
                if (dataBean.getUser_id() == userId) {
                    updateFollowStatus(i, dataBean, newFollow);
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * userinfoBeans must not be null. Each contact is toggled and broadcast on its own, then every
     * row is marked as followed with a single refresh.
     */
    public void followAllContacts(List<ExtUserinfoBean> userinfoBeans) {
        for (ExtUserinfoBean contact : userinfoBeans) {
            FollowUser followUser = toFollowUser(contact);
            boolean newFollow = FeedModelManager.toggleFollowFlag(followUser, followUser.getFlag(), context);
            followUser.setFlag(newFollow);
            FeedUtils.sendFollowChangeBroadcast(context, followUser, newFollow);
        }

        markAllFollowing();
    }

    /**
     * Copies only id, avatar and nick; the follow flag stays at FollowUser's default.
     */
    private FollowUser toFollowUser(ExtUserinfoBean userinfoBean) {
        FollowUser followUser = new FollowUser();
        followUser.setUser_id(userinfoBean.getUser_id());
        followUser.setAvatar(userinfoBean.getAvater());
        followUser.setNick(userinfoBean.getNick());

        return followUser;
    }

    @Nullable
    public static Uri queryContactPhotoUri(Context context, String key) {
        Uri photoUri = null;
        final Cursor cursor =
                context.getContentResolver()
                        .query(
                                ContactsContract.Contacts.CONTENT_URI,
                                new String[]{
                                        "photo_uri",
                                },
                                "display_name = ?",
                                new String[]{key},
                                null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Index 0 is photo_uri, the only column in the projection.
                String unparsedUri = cursor.getString(0);
                if (!TextUtils.isEmpty(unparsedUri)) {
                    photoUri = Uri.parse(unparsedUri);
                }
            }
        } finally {

            // The cursor is closed in finally, so it is released even when reading the row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return photoUri;
    }

    /**
     * Looks each child view up once per inflated item, so binding doesn't search the view tree
     * again.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final LinearLayout rewardLayout;
        public final TextView nickView;
        public final TextView tagView;
        public final ImageView ignoreButton;
        public final TextView followButton;
        public final View rootView;
        public final View dividerView;
        public final View noFeedContainer;
        public final TextView totalRunView;
        public final RelativeLayout avatarInfosLayout;

        public RecommendViewHolder(View item) {
            super(item);
            rootView = item;
            avatarView = (ImageView) item.findViewById(R.id.iv_discover_recom_avatar);
            rewardLayout = (LinearLayout) item.findViewById(R.id.ll_discover_reward);
            nickView = (TextView) item.findViewById(R.id.tv_discover_recom_nick);
            tagView = (TextView) item.findViewById(R.id.tv_discover_recom_tag);
            followButton = (TextView) item.findViewById(R.id.tv_discover_recom_follow);
            noFeedContainer = item.findViewById(R.id.ll_nofeed_container);
            totalRunView = (TextView) item.findViewById(R.id.tv_total_run);
            dividerView = item.findViewById(R.id.v_divider_higher);
            avatarInfosLayout = (RelativeLayout) item.findViewById(R.id.rl_discover_avatar_infos);
            ignoreButton = (ImageView) item.findViewById(R.id.tv_discover_ingore_friend);
        }
    }

    /**
     * Raised when a follow leaves the list empty.
     */
    public interface noContentListener {
        void onEmptyContent();
    }

    public interface FollowAllListener {
        void onFollowAllVisible(boolean followAll);
    }

    public interface OnFollowAllContactListener {
        void onFollowAllAction();
    }

    /**
     * 调用系统发送短信
     */
    public static void sendInviteSms(Context context, String phoneNumber) {
        // An empty number does nothing. ACTION_SENDTO with an smsto URI opens a messaging app
        // addressed to that number, and sms_body fills in the text.
        if (!TextUtils.isEmpty(phoneNumber)) {
            Uri uri = Uri.parse("smsto:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

            MyApplication.setUserInfo((UserInfo) null);
            // Without an id, only a toast is shown and no SMS screen is opened.
            if (TextUtils.isEmpty(MyApplication.getUserInfo().getRuntopia_id())){
                ToastUtils.showToastText(context, "runtopia_id is null");
                return;
            }
            // The same id is passed for both format arguments of the share text.
            intent.putExtra("sms_body", context.getString(R.string.friend_invite_code_share_text2, MyApplication.getUserInfo().getRuntopia_id(), MyApplication.getUserInfo().getRuntopia_id()));
            context.startActivity(intent);
        }
    }

    public void trackEvent(Context context, String... params) {
        // An activity context sends through its own trackAction; any other context goes straight
        // to the analytics service from FlavorsProxy.
        if (context instanceof BaseCompatActivity){
            ((BaseCompatActivity)context).trackAction(params);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(params);
        }
    }

    /**
     * 带有关注操作的界面
     */
    private boolean isFollowableMode(int mode){
        // True for MODE_FIRST and MODE_THIRD, false for MODE_SECOND and any other value.
        if (mode == MODE_FIRST
                || mode == MODE_THIRD){
            return true;
        }
        return false;
    }

    private void ignoreUser(RecommendUserBean bean) {

        // Offline, no request is sent and only the no_net toast is shown.
        if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            PostIgnoreUserTask postIgnoreUserTask = new PostIgnoreUserTask(bean.getUser_id());
            postIgnoreUserTask.doJsonRequest(Request.Method.POST, MyApplication.getInstance(), null, new ICallBack() {
                public RecommendUserBean targetBean;

                @Override
                public <T> void onSuccess(T data, String message) {
                    // On success the captured bean is removed by equals and the whole list
                    // refreshed, so later rows shift up and their position tags are rebound.
                    recommendList.remove(bean);
                    notifyDataSetChanged();
                }
                public ICallBack withBean(RecommendUserBean targetBean) {
                    this.targetBean = targetBean;
                    return this;
                }
                @Override
                public void onError(VolleyError error) {
                    // Network errors and data errors show the same generic toast, and the row
                    // stays in the list.
                    ToastUtils.showResourceToast(context, R.string.Something_goes_wrong);
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    ToastUtils.showResourceToast(context, R.string.Something_goes_wrong);
                }
            }.withBean(bean));
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

}
