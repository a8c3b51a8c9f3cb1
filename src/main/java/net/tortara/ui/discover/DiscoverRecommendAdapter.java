/*
 * Supplies the rows of a RecyclerView of recommended users, each showing an avatar, a nick, a tag
 * or remark line, a follow button, and then up to three feed thumbnails, a total-run line or a
 * private-account notice. How a row looks and what following does depend on the source value fixed
 * at construction. With sourcePeople a followed user is removed from the list; other sources keep
 * the row, toggle its has_following flag and adjust followedCount to show or hide a follow-all
 * control through FollowAllListener. Click listeners are shared fields that find their row through
 * view tags set in bindItem. Each follow or unfollow is saved through FeedManager, broadcast
 * through CommonUtil, then applied to the list by onFollowChanged.
 */
package net.tortara.ui.discover;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FollowUser;
import net.tortara.modle.discover.ExtUserinfoBean;
import net.tortara.modle.discover.RecommendFeedBean;
import net.tortara.modle.discover.RecommendUserBean;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;

public class DiscoverRecommendAdapter extends RecyclerView.Adapter {
    /**
     * Source codes passed to the two-argument constructor; they choose row layout, follow
     * behaviour and which analytics event each click logs.
     */
    public static final int sourcePeople = 1;
    public static final int sourceFacebook = 2;
    public static final int sourceContacts = 3;

    private Context context;
    private List<RecommendUserBean> users = new ArrayList<>();
    private final DisplayImageOptions imageOptions;
    private noContentListener noContentListener;
    /**
     * With the one-argument constructor source stays 0, which matches no constant, so rows take
     * the non-People branches and clicks log no analytics event.
     */
    private int source = 0;
    private FollowAllListener followAllListener;
    /**
     * Adjusted only for non-People sources, moving between 0 and totalCount as rows are followed
     * and unfollowed; when it reaches 0 the follow-all control is hidden.
     */
    private int followedCount;
    private int totalCount;

    /**
     * Kept in a field so the cancel button's callback can dismiss the same dialog; it is replaced
     * each time showCancelFollowDialog runs.
     */
    private AlertDialog unfollowDialog;
    /**
     * Shared by every row; the clicked root view carries its RecommendUserBean as tag, set in
     * bindItem, and the user's id, nick and avatar are copied into a FollowUser to open their feed
     * screen.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (source) {
                case sourcePeople:
                    FlurryTypes.logEvent(context.getString(R.string.Discover_People_user));
                    break;
                case sourceFacebook:
                    FlurryTypes.logEvent(context.getString(R.string.Discover_People_Facebook_friends_user));
                    break;
                case sourceContacts:
                    FlurryTypes.logEvent(context.getString(R.string.Discover_People_Contacts_user));
                    break;
            }
            RecommendUserBean bean = (RecommendUserBean) v.getTag();
            FollowUser followUser = new FollowUser();
            followUser.setAvatar(bean.getAvatar());
            followUser.setUser_id(bean.getUser_id());
            followUser.setNick(bean.getNick());
            MyFeedActivity.start(context, followUser);
        }
    };

    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer row position stored in bindItem; it is read now, so the later
            // callback acts on whatever index the row had when clicked, and followUserAt rejects
            // it if the list has since shrunk below it.
            final int position = (int) v.getTag();
            CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    switch (source) {
                        case sourcePeople:
                            FlurryTypes.logEvent(context.getString(R.string.Discover_People_follow));
                            break;
                        case sourceFacebook:
                            FlurryTypes.logEvent(context.getString(R.string.Discover_People_Facebook_friends_Follow));
                            break;
                        case sourceContacts:
                            FlurryTypes.logEvent(context.getString(R.string.Discover_People_Contacts_Follow));
                            break;
                    }
                    followUserAt(position);
                }
            });
        }
    };
    /**
     * Only attached to rows whose user is already followed, which happens just for non-People
     * sources; the unfollow still waits on the confirmation dialog.
     */
    private View.OnClickListener unfollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag();
            CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    showCancelFollowDialog(position);
                }
            });
        }
    };

    public DiscoverRecommendAdapter(Context context) {
        this.context = context;
        // Built once and reused for every thumbnail request in bindFeeds: RGB_565 bitmaps,
        // IN_SAMPLE_INT scaling, and hot_default_pic given to the builder.
        imageOptions = new DisplayImageOptions.Builder().b(true).d(true).e(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).b(R.drawable.hot_default_pic).c(R.drawable.hot_default_pic).d(R.drawable.hot_default_pic).build();
    }

    /**
     * Upper bound for followedCount; followedCount is only increased while it is below this value.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    public void setNoContentListener(noContentListener listener) {
        this.noContentListener = listener;
    }

    public void setFollowAllListener(FollowAllListener followAllListener) {
        this.followAllListener = followAllListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((RecommendViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Positions outside 0..size-1 are ignored, so a click callback arriving after the list shrank
     * does nothing.
     */
    private void followUserAt(int index) {
        if (index > -1 && index < users.size()) {
            RecommendUserBean recommendUserBean = users.get(index);
            FollowUser followUser = new FollowUser();
            followUser.setUser_id(recommendUserBean.getUser_id());
            followUser.setAvatar(recommendUserBean.getAvatar());
            followUser.setNick(recommendUserBean.getNick());
            // The value returned by saveFollow becomes the flag; it is broadcast and then passed
            // to onFollowChanged as the status that decides how the row is updated.
            followUser.setFlag(FeedManager.saveFollow(followUser, followUser.getFlag(), context));
            CommonUtil.sendFollowBroadcast(context, followUser.getUser_id(), followUser.getFlag());
            onFollowChanged(index, recommendUserBean, followUser.getFlag());
        }
    }

    // status: 1 = now following, 0 = no longer following
    private void onFollowChanged(int index, RecommendUserBean userBean, int status) {
        // People rows are removed whatever the status, because that list only offers users not yet
        // followed.
        if (source == sourcePeople) {
            users.remove(index);
            notifyItemRemoved(index);
            // Rebinding every row from the removed index onward refreshes their stored position
            // tags; with four rows and index 1 removed, rows 1 to 2 are rebound and now carry tags
            // 1 and 2 instead of 2 and 3.
            notifyItemRangeChanged(index, users.size());
            // The empty callback fires only when removal leaves no rows, so the host can show an
            // empty state.
            if (users.size() == 0 && noContentListener != null) {
                noContentListener.onEmptyContent();
            }
        } else {
            switch (status) {
                case 1:
                    userBean.setHas_following(true);
                    // Example: with totalCount 5 and followedCount 1, following one more user
                    // drops the count to 0 and hides the follow-all control; unfollowing then
                    // raises it to 1 and shows it again.
                    if (followedCount > 0) {
                        followedCount--;
                    }
                    if (followedCount <= 0 && followAllListener != null) {
                        followAllListener.onFollowAllVisible(false);
                    }
                    break;
                case 0:
                    userBean.setHas_following(false);
                    // The cap keeps the count from exceeding totalCount when repeated unfollow
                    // broadcasts arrive for the same user.
                    if (followedCount < totalCount) {
                        followedCount++;
                    }
                    if (followedCount > 0 && followAllListener != null) {
                        followAllListener.onFollowAllVisible(true);
                    }
                    break;
            }
            // Status values other than 1 or 0 leave the bean unchanged but still rebind the row.
            notifyItemChanged(index);
        }
    }


    private void showCancelFollowDialog(final int position) {
        // Same bounds rule as followUserAt; a stale position opens no dialog.
        if (position < 0 || position >= users.size()) {
            return;
        }
        final RecommendUserBean recommendUserBean = users.get(position);
        final FollowUser user = new FollowUser();
        user.setUser_id(recommendUserBean.getUser_id());
        user.setAvatar(recommendUserBean.getAvatar());
        user.setNick(recommendUserBean.getNick());
        // The string resource is formatted with the nick and a his/her word chosen from getGender,
        // where 2 selects the her form.
        String message = String.format(context
                        .getString(R.string.blast_post_cancel_follow),
                user.getNick(),
                user.getGender() == 2 ? context.getString(R.string.her_start) : context.getString(R.string.his_start));
        unfollowDialog = DialogUtil.createCancelOkView(
                context,
                null,
                message,
                context.getString(R.string.dialog_cancel),
                context.getString(R.string.blast_post_cancel_follow_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing and clearing the field lets the next unfollow build a fresh
                        // dialog.
                        if (null != unfollowDialog) {
                            unfollowDialog.dismiss();
                            unfollowDialog = null;
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != user) {
                            user.setFlag(FeedManager.saveUnfollow(context, user, user.getFlag(), null));
                            CommonUtil.sendFollowBroadcast(context, user
                                    .getUser_id(), user.getFlag());
                            // The saved flag drives the row update exactly as in followUserAt,
                            // using the position captured when the dialog was opened.
                            onFollowChanged(position, recommendUserBean, user.getFlag());
                        }
                    }
                });
        unfollowDialog.show();
    }

    /**
     * Delegates to the one-argument constructor so the image options are built before source is
     * set.
     */
    public DiscoverRecommendAdapter(Context context, int source) {
        this(context);
        this.source = source;
    }

    public RecommendViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_discover_recommend_user, viewGroup, false);
        return new RecommendViewHolder(view);
    }

    /**
     * Every view that only some rows use is hidden first, so a recycled holder never keeps a
     * container shown for a previous user.
     */
    public void bindItem(RecommendViewHolder viewHolder, int i) {
        final RecommendUserBean recommendUserBean = users.get(i);
        if (null == recommendUserBean) {
            return;
        }
        hideOptionalViews(viewHolder);
        viewHolder.rootView.setTag(recommendUserBean);
        viewHolder.rootView.setOnClickListener(profileClickListener);
        CommonUtil.loadAvatar(3, viewHolder.avatarView, recommendUserBean.getAvatar(), context);
        // A null or empty nick is shown as an empty string.
        String nick = TextUtils.isEmpty(recommendUserBean.getNick()) ? "" : recommendUserBean.getNick();
        viewHolder.nickView.setText(nick);
        if (source == sourcePeople) {
            // The button carries the row position so the shared click listener can look the user
            // up again at click time.
            viewHolder.followView.setTag(i);
            viewHolder.followView.setOnClickListener(followClickListener);
            viewHolder.tagView.setText("");
            List<String> tags = recommendUserBean.getTags();
            // Tags are joined with commas and the trailing comma removed; ["run","trail"] becomes
            // "run,trail". With no tags the line stays blank.
            if (tags != null && tags.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (String tag : tags) {
                    stringBuffer.append(tag).append(",");
                }
                if (stringBuffer.lastIndexOf(",") != -1) {
                    stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(","));
                    viewHolder.tagView.setText(stringBuffer.toString());
                }
            }
        } else {
            // The button background and listener switch together, so an already-followed row opens
            // the unfollow confirmation instead of following again.
            if (recommendUserBean.isHas_following()) {
                viewHolder.followView.setBackgroundResource(R.drawable.btn_following_selector_2_0);
                viewHolder.followView.setTag(i);
                viewHolder.followView.setOnClickListener(unfollowClickListener);
            } else {
                viewHolder.followView.setBackgroundResource(R.drawable.btn_follow_selector_2_0);
                viewHolder.followView.setTag(i);
                viewHolder.followView.setOnClickListener(followClickListener);
            }
            String remark = TextUtils.isEmpty(recommendUserBean.getRemark()) ? "" : recommendUserBean.getRemark();
            viewHolder.tagView.setText(remark);
        }
        List<RecommendFeedBean> feeds = recommendUserBean.getFeeds();
        if (source == sourcePeople) {
            bindFeeds(feeds, viewHolder);
        } else {
            // Private users show only the divider and notice; otherwise feeds are shown if
            // present, else the total-run line.
            if (recommendUserBean.isNot_exposure_feed()) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
                viewHolder.privateAccountView.setVisibility(View.VISIBLE);
            } else {
                if (feeds == null || feeds.size() == 0) {
                    bindTotalRun(recommendUserBean, viewHolder);
                } else {
                    bindFeeds(feeds, viewHolder);
                }
            }
        }
    }

    private void hideOptionalViews(RecommendViewHolder viewHolder) {
        viewHolder.noFeedContainer.setVisibility(View.GONE);
        viewHolder.feedContainer.setVisibility(View.GONE);
        viewHolder.dividerView.setVisibility(View.GONE);
        viewHolder.privateAccountView.setVisibility(View.GONE);
    }

    /**
     * The distance is formatted by CommonUtil, followed by a space and the unit in upper case,
     * then inserted into the fb_contact_total_run string.
     */
    private void bindTotalRun(RecommendUserBean recommendUserBean, RecommendViewHolder viewHolder) {
        viewHolder.noFeedContainer.setVisibility(View.VISIBLE);
        float total_run = recommendUserBean.getTotal_run();
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtil.formatDistance(context, total_run)).append(" ").append(CommonUtil.getDistanceUnit(context).toUpperCase());
        String total = sb.toString();
        viewHolder.totalRunView.setText(context.getString(R.string.fb_contact_total_run, total));
    }

    /**
     * Clearing the tag makes any pending load from a previous binding fail the URL check in its
     * callback.
     */
    private void resetFeedView(ImageView view) {
        view.setTag(null);
        view.setImageResource(R.drawable.hot_default_pic);
    }

    /**
     * Only the first three feeds get a thumbnail slot; each slot is reset to the default picture
     * before new loads start.
     */
    private void bindFeeds(List<RecommendFeedBean> feeds, RecommendViewHolder viewHolder) {
        viewHolder.feedContainer.setVisibility(View.VISIBLE);
        resetFeedView(viewHolder.feedOneView);
        resetFeedView(viewHolder.feedTwoView);
        resetFeedView(viewHolder.feedThreeView);
        if (feeds != null && feeds.size() > 0) {
            for (int i = 0; i < feeds.size(); i++) {
                RecommendFeedBean recommendFeedBean = feeds.get(i);
                final String feedUrl = recommendFeedBean.getPic_small();
                ImageView target = null;
                switch (i) {
                    case 0:
                        target = viewHolder.feedOneView;
                        break;
                    case 1:
                        target = viewHolder.feedTwoView;
                        break;
                    case 2:
                        target = viewHolder.feedThreeView;
                        break;
                }
                // The tag records which URL this slot now expects; callbacks compare against it so
                // a slow load for a recycled row does not overwrite a newer image.
                final ImageView viewTarget = target;
                if (viewTarget != null) {
                    viewTarget.setTag(feedUrl);
                }
                // Requests are made at 130 by 130 with the shared options, and the listener sets
                // the image itself rather than passing the view to the loader.
                ImageLoaderUtil.displayImageSizedWithOptions(feedUrl, 130, 130, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (viewTarget != null && TextUtils.equals(feedUrl, (String) viewTarget.getTag())) {
                            viewTarget.setImageResource(R.drawable.hot_default_pic);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (viewTarget != null && TextUtils.equals(feedUrl, (String) viewTarget.getTag())) {
                            viewTarget.setImageResource(R.drawable.hot_default_pic);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap leaves the default picture in place.
                        if (viewTarget != null && loadedImage != null && TextUtils.equals(feedUrl, (String) viewTarget.getTag())) {
                            viewTarget.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }


    /**
     * Holds the row's views, looked up once per inflated layout so binding does no further
     * findViewById calls.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final ImageView avatarView;
        private final TextView nickView;
        private final TextView tagView;
        private final TextView followView;
        private final ImageView feedOneView;
        private final ImageView feedTwoView;
        private final ImageView feedThreeView;
        private final View noFeedContainer;
        private final View feedContainer;
        private final TextView totalRunView;
        private final View dividerView;
        private final TextView privateAccountView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_avatar);
            nickView = (TextView) itemView.findViewById(R.id.tv_discover_recom_nick);
            tagView = (TextView) itemView.findViewById(R.id.tv_discover_recom_tag);
            followView = (TextView) itemView.findViewById(R.id.tv_discover_recom_follow);
            feedOneView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_feed_one);
            feedTwoView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_feed_two);
            feedThreeView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_feed_three);
            noFeedContainer = itemView.findViewById(R.id.ll_nofeed_container);
            feedContainer = itemView.findViewById(R.id.ll_feed_container);
            totalRunView = (TextView) itemView.findViewById(R.id.tv_total_run);
            dividerView = itemView.findViewById(R.id.v_divider);
            privateAccountView = (TextView) itemView.findViewById(R.id.tv_private_account_view);
        }
    }

    /**
     * Adds to the end of the current list and redraws all rows; a null argument changes nothing
     * and sends no notification.
     */
    public void appendUsers(List users) {
        if (users != null) {
            if (this.users != null) {
                this.users.addAll(users);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the content with the given list, or empties it when the argument is null, then
     * redraws all rows.
     */
    public void replaceUsers(List users) {
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    /**
     * Applies a follow change made elsewhere, matching on user id; an id of 0 or a follow of -1 is
     * ignored. Only the first matching row is updated, and follow is passed straight to
     * onFollowChanged, so a People row is removed whatever its value.
     */
    public int updateFollowFlagByUserId(int userid, int follow) {
        if (userid == 0 || -1 == follow || null == users) {
            return -1;
        }
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                RecommendUserBean bean = users.get(i);
                if (bean.getUser_id() == userid) {
                    onFollowChanged(i, bean, follow);
                    break;
                }
            }
        }
        return -1;
    }

    /**
     * Sets has_following on every loaded row and redraws them all; followedCount and
     * FollowAllListener are not touched here.
     */
    public void markAllFollowing() {
        if (users != null) {
            for (RecommendUserBean user : users) {
                user.setHas_following(true);
            }
            notifyDataSetChanged();
        }
    }

    public interface noContentListener {
        void onEmptyContent();
    }

    public interface FollowAllListener {
        void onFollowAllVisible(boolean visible);
    }

    /**
     * Each given user is saved and broadcast one by one, then every loaded row is marked as
     * following, whether or not it was among the given users.
     */
    public void followRecommendedUsers(List<ExtUserinfoBean> extUserinfoBeen) {
        for (ExtUserinfoBean bean : extUserinfoBeen) {
            // follow
            FollowUser followUser = toFollowUser(bean);
            followUser.setFlag(FeedManager.saveFollow(followUser, followUser.getFlag(), context));
            CommonUtil.sendFollowBroadcast(context, followUser.getUser_id(), followUser.getFlag());
        }
        markAllFollowing();

    }

    /**
     * Copies id, avatar and nick into a new FollowUser; its flag is left as constructed and is
     * then passed to saveFollow.
     */
    private FollowUser toFollowUser(ExtUserinfoBean bean) {
        FollowUser followUser = new FollowUser();
        followUser.setUser_id(bean.getUser_id());
        followUser.setAvatar(bean.getAvater());
        followUser.setNick(bean.getNick());
        return followUser;
    }
}
