/*
 * Binds a list of RecommendUserBean rows into a RecyclerView of suggested users, laying each row
 * out by mode: MODE_FEED shows a tag line and up to three feed thumbnails, MODE_CONTACTS shows
 * either a followable user or a phone-contact invite row, and other modes show a private-account
 * notice, a total distance or thumbnails. onBindViewHolder first resets the recycled holder, then
 * fills the avatar, nick, tag, follow button, body and honor icons. Follow and unfollow clicks
 * carry the row position in the button tag. They go through FeedModelManager.toggleFollowFlag,
 * broadcast the change and end in updateFollowState, which keeps followAllCount in step and tells
 * followAllListener whether the follow-all button should show. Rows are replaced or appended
 * through setRecommendData, refreshData, addData and clearData, and each of these ends in a full
 * refresh.
 */
package net.tortara.runtopia.app.discover.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.activity.DiscoverContactActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.ExtUserinfoBean;
import net.tortara.runtopia.lib.model.discover.RecommendHonors;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;

public class DiscoverRecommendAdapter extends RecyclerView.Adapter<DiscoverRecommendAdapter.RecommendViewHolder> {

    /**
     * Used to inflate rows, resolve strings and dimensions, start activities and build dialogs, so
     * it must be able to host an AlertDialog and start activities.
     */
    public Context context;
    /**
     * Shared by every feed thumbnail load: images are cached in memory and on disk and decoded as
     * RGB_565, and the F4F4F5 color stands in while loading, for an empty URI and on failure.
     */
    public final DisplayImageOptions imageOptions;
    /**
     * Chooses the row layout in onBindViewHolder and the refresh strategy in updateFollowState; 0
     * is the default when the one-argument constructor is used and takes the same path as
     * MODE_SIMPLE.
     */
    public int mode = 0;
    /**
     * Backing list for getItemCount and onBindViewHolder; positions stored in follow-button tags
     * index into it, so it must only change through methods that also notify the adapter.
     */
    public List<RecommendUserBean> recommendUsers = new ArrayList<>();
    /**
     * 不为-1时,第一项的"一键关注"按钮仅在其为0时显示
     */
    public int selectedPosition = -1;
    public static final int MODE_FEED = 1;
    public static final int MODE_SIMPLE = 2;
    /**
     * 通讯录模式
     */
    public static final int MODE_CONTACTS = 3;
    /**
     * "一键关注"按钮显示监听
     */
    public FollowAllListener followAllListener;
    /**
     * 空回调监听
     */
    public noContentListener emptyListener;

    /**
     * 新朋友的总数量
     */
    public int newFriendCount;
    /**
     * 需要"一键关注"的新朋友的数量
     */
    public int followAllCount;
    /**
     * 最多显示的荣耀数量
     */
    public static final int MAX_HONORS = 8;
    /**
     * 取消关注的dialog
     */

    public AlertDialog cancelFollowDialog;
    /**
     * A row whose remark equals this value is treated as a phone-book contact rather than an app
     * user: its root click is disabled, no honors are drawn, and in MODE_CONTACTS it gets the
     * invite layout.
     */
    public static String mobileContactRemark = "MOBILE_CONTACT";
    /**
     * Upper bound in pixels for one honor icon's width, read from common_22 in the constructor.
     */
    public int honorIconMaxWidth = 0;
    /**
     * Fallback width returned by getHonorImageWidth whenever the icon URL carries no usable size,
     * read from common_11 in the constructor.
     */
    public int honorSingleWidth = 0;
    /**
     * Called when the follow-all text on the first MODE_CONTACTS row is tapped; may be null, in
     * which case the tap does nothing.
     */
    public OnFollowAllContactListener followAllContactListener;

    /**
     * Builds the shared image options and reads the honor width limits; mode stays 0 unless the
     * two-argument constructor sets it.
     */
    public DiscoverRecommendAdapter(final Context context) {
        this.context = context;
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.color.F4F4F5)
                .showImageForEmptyUri(R.color.F4F4F5)
                .showImageOnFail(R.color.F4F4F5)
                .build();

        honorSingleWidth = context.getResources().getDimensionPixelSize(R.dimen.common_11);
        honorIconMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.common_22);

    }

    /**
     * Same setup as the one-argument constructor, then fixes the layout mode for the adapter's
     * lifetime, since nothing else assigns mode.
     */
    public DiscoverRecommendAdapter(final Context context, int mode) {
        this(context);
        this.mode = mode;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every row uses the same layout; the mode only toggles which parts of it are visible at
        // bind time.
        View view = LayoutInflater.from(context).
                inflate(R.layout.adapter_discover_recommend_user, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, final int position) {
        // A null entry leaves the recycled holder as it was, without reset or new listeners.
        final RecommendUserBean item = recommendUsers.get(position);
        if (null == item) {
            return;
        }
        // Must run before any branch below, because each branch only turns on the views it needs
        // and relies on this call to hide what the previous item showed.
        resetHolder(holder);
        // Both openFeedClickListener and the contacts branch read the bean back from the view tag,
        // so the tag must be set before the listener can fire.
        holder.getRootView().setTag(item);
        // Phone-book contacts have no user feed to open, so their root click is cleared rather
        // than left over from an earlier binding.
        if (isNotMobileContact(item)) {
            holder.getRootView().setOnClickListener(openFeedClickListener);
        } else {
            holder.getRootView().setOnClickListener(null);
        }
            CommonUtil.loadAvatarImage(3, holder.getAvatar(), item.getAvatar(), context);
        String nick = TextUtils.isEmpty(item.getNick()) ? "" : item.getNick();
        holder.getNickView().setText(nick);
        // In MODE_FEED the tag line is chosen by priority: a "Neighbor" tag wins over "Star",
        // which wins over the distance line; with a null or empty tag list the text stays blank.
        if (MODE_FEED == mode) {
            holder.getTagView().setText("");
            List<String> tag = item.getTags();
            if (null != tag && tag.size() > 0) {
                if (tag.contains("Neighbor")) {
                    String neighbor = context.getResources().getString(R.string.discover_recomend_neighbor_tag);
                    holder.getTagView().setText(neighbor);
                } else if (tag.contains("Star")) {
                    // The follower count is passed as a string into the fans format resource.
                    String neighbor = context.getString(R.string.discover_recomend_fans_tag, item.getFollower_num() + "");
                    holder.getTagView().setText(neighbor);
                } else {
                    // The distance is formatted in the user's unit, and the lowercase unit name is
                    // upper-cased, so a value of 12.5 in kilometres would read roughly as "12.5
                    // KM" inside the total-run string.
                    String totalRun = CommonUtil.formatDistanceByUnit(context, item.getTotal_distance()) +
                            " " + CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
                    String recentRun = context.getString(R.string.fb_contact_total_run, totalRun);
                    holder.getTagView().setText(recentRun);
                }
            }

        } else {
            // Outside MODE_FEED, app users show their remark as the tag; contact rows skip this so
            // their tag text is left as is.
            if (isNotMobileContact(item)) {
                String tag = TextUtils.isEmpty(item.getRemark()) ? "" : item.getRemark();
                holder.getTagView().setText(tag);
            }

        }
        //切换关注与取消关注状态
        if (item.isHas_following()) {
            // The button's tag holds the bound position, which the click listeners cast back to
            // int; because it is captured at bind time, any list change must be followed by a
            // notify so the tags are rewritten.
            holder.getFollowButton().setBackgroundResource(R.drawable.btn_following_selector_2_0);
            holder.getFollowButton().setTag(position);
            holder.getFollowButton().setOnClickListener(unfollowClickListener);
        } else {
            holder.getFollowButton().setBackgroundResource(R.drawable.btn_follow_selector_2_0);
            holder.getFollowButton().setTag(position);
            holder.getFollowButton().setOnClickListener(followClickListener);
        }
        // Feeds may be null or empty; each branch below checks for that itself.
        List<FeedItemBean> feeds = item.getFeeds();
        if (MODE_FEED == mode) {
            //显示feed流的图片
            bindFeedImages(feeds, holder);
        } else if (MODE_CONTACTS == mode) {
            //容错重置
            holder.getFeedContainerView().setVisibility(View.GONE);
            // Contact-mode views are not covered by resetHolder, so they are hidden here before
            // the app-user or invite branch shows its own parts.
            holder.getFollowAllLayout().setVisibility(View.GONE);
            holder.getContactInviteTip().setVisibility(View.GONE);
            holder.getAdapterDivider().setVisibility(View.GONE);

            // App users in contacts mode keep the normal row; only the first row also gets the
            // new-friends header with the follow-all action.
            if (isNotMobileContact(item)) {
                if (position == 0) {
                    holder.getFollowAllLayout().setVisibility(View.VISIBLE);
                    // While selectedPosition is -1 the follow-all view keeps whatever visibility
                    // the layout or an earlier binding gave it; any other value shows it only when
                    // it is 0.
                    if (selectedPosition != -1) {
                        holder.getFollowAllView().setVisibility(
                                selectedPosition == 0 ? View.VISIBLE : View.GONE);
                    }
                    if (!TextUtils.isEmpty(String.valueOf(newFriendCount))) {
                        // The count is inserted as text into the new-friends format string; the
                        // value shown is whatever setNewFriendCount last stored.
                        String newFbuddy = String.format(context.getString(R.string.discover_find_new_friends),
                                String.valueOf(newFriendCount));
                        holder.newFriendsView.setText(newFbuddy);
                    }
                    holder.getFollowAllView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != getFollowAllContactListener()) {
                                getFollowAllContactListener().onFollowAllAction();
                            }
                        }
                    });
                }
                // In this mode the whole row is not clickable; only the avatar block opens the
                // user's feed, so it gets the bean as its own tag.
                holder.getRootView().setOnClickListener(null);
                holder.getAvatarInfos().setTag(item);
                holder.getAvatarInfos().setOnClickListener(openFeedClickListener);
                holder.getAvatarInfos().setVisibility(View.VISIBLE);
                holder.getContactInviteLayout().setVisibility(View.GONE);
                // The divider is re-sized on every bind: half-unit height, indented by common_55
                // from the left, with the f2f2f4 color.
                LinearLayout.LayoutParams dividerlp = (LinearLayout.LayoutParams) holder.getAdapterDivider().getLayoutParams();
                dividerlp.height = context.getResources().getDimensionPixelSize(R.dimen.common_0_5);
                dividerlp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.common_55);
                holder.getAdapterDivider().setBackgroundColor(context.getResources().getColor(R.color.f2f2f4));
                holder.getAdapterDivider().setLayoutParams(dividerlp);
                holder.getAdapterDivider().setVisibility(View.VISIBLE);
            } else {
                // A contact with user id 0 also shows the invite header tip above its row.
                if (item.getUser_id() == 0) {
                    holder.getContactInviteTip().setVisibility(View.VISIBLE);
                }
                holder.getAvatarInfos().setVisibility(View.GONE);
                holder.getContactInviteLayout().setVisibility(View.VISIBLE);
                // The default avatar is set first so a recycled row never shows the previous
                // contact's photo if no contact photo is found below.
                holder.getInviteAvatar().setImageResource(R.drawable.avatar_default);

                // Contact photos are looked up by matching the item's nick against the phone
                // book's display name; the query runs on the calling thread during binding.
                Uri uri = getContactPhotoUri(context, item.getNick());
                if (null != uri) {
                    GlideLoaderUtil.loadUriImage(uri, context, holder.getInviteAvatar());
                }
                nick = !TextUtils.isEmpty(item.getNick()) ? item.getNick() : "";
                holder.getInviteNickView().setText(nick);
                holder.getInviteActionView().setTag(item);
                holder.getInviteActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read back from the view tag rather than captured, and its
                        // getCountry() value is what gets passed to sendInviteSms as the phone
                        // number.
                        RecommendUserBean dataBean = (RecommendUserBean) v.getTag();
                        sendInviteSms(context, dataBean.getCountry());
                    }
                });
            }
        } else if (item.isNot_exposure_feed()) {
            //私密帐号详情页
            holder.getDividerView().setVisibility(View.VISIBLE);
            // Private accounts show only the divider and notice; no distance or thumbnails are
            // bound for them.
            holder.getPrivateAccountView().setVisibility(View.VISIBLE);

        } else if (null == feeds || feeds.size() == 0) {
            //显示总里程
            bindTotalRun(item, holder);
        } else {
            //显示三张图片样式
            bindFeedImages(feeds, holder);
        }
        //显示荣耀
        if (isNotMobileContact(item)) {
            // Honors are skipped for contact rows, leaving the reward layout cleared and hidden by
            // resetHolder.
            bindHonors(item.getHonors(), holder.getRewardLayout());
        }


    }

    private boolean isNotMobileContact(RecommendUserBean item) {
        // The constant is on the left, so a null remark compares as not equal and the item counts
        // as an app user.
        return !(mobileContactRemark).equals(item.getRemark());
    }

    /**
     * 在重用后,重置一遍布局状态
     *
     * @param viewHolder
     */
    private void resetHolder(RecommendViewHolder viewHolder) {
        // Hides every optional block and empties the honor icons added by the previous binding,
        // and makes the tag line visible again because bindTotalRun may have hidden it.
        viewHolder.getFollowAllLayout().setVisibility(View.GONE);
        viewHolder.getNoFeedContainer().setVisibility(View.GONE);
        viewHolder.getFeedContainer().setVisibility(View.GONE);

        viewHolder.getDividerView().setVisibility(View.GONE);
        viewHolder.getPrivateAccountView().setVisibility(View.GONE);
        clearLayout(viewHolder.getRewardLayout());
        viewHolder.getRewardLayout().setVisibility(View.GONE);

        viewHolder.getTagView().setVisibility(View.VISIBLE);

    }

    /**
     * Tolerates a null layout, and only calls removeAllViews when there is something to remove.
     */
    private void clearLayout(LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
    }


    /**
     * 显示荣耀
     *
     * @param honors
     * @param reward_layout
     */
    private void bindHonors(List<RecommendHonors> honors, LinearLayout reward_layout) {
        // Null or empty honors leave the layout hidden as resetHolder set it.
        if (null == honors || honors.size() <= 0) {
            return;
        }
        reward_layout.setVisibility(View.VISIBLE);
        // At most MAX_HONORS icons are added; for example 11 honors give 8 icons and 5 give 5.
        int count = honors.size() > MAX_HONORS ? MAX_HONORS : honors.size();
        if (null == reward_layout) {
            return;
        }
        for (int i = 0; i < count; i++) {
            RecommendHonors honor = honors.get(i);
            // Width comes from the size in the icon URL, halved with integer division, converted
            // from dp to pixels and capped at honorIconMaxWidth; a URL ending in "?44*22" gives
            // 44, then 22 dp, then whichever is smaller of its pixel value and the common_22 pixel
            // cap.
            int srcWidth = getHonorImageWidth(honor.getIcon());
            int width = CommonUtil.dpToPxRounded(context, srcWidth / 2);
            width = width > honorIconMaxWidth ? honorIconMaxWidth : width;
            // Height is fixed at common_22 pixels; the right margin spaces the icons and the
            // negative bottom margin pulls them down slightly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, context.getResources().getDimensionPixelSize(R.dimen.common_22));
            params.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.common_5), -7);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            imageView.setMaxWidth(honorIconMaxWidth);
            if (null != honor) {
                // The icon is stretched to fill the computed box, with icon_elite as the fallback
                // drawable.
                GlideLoaderUtil.loadScaledImage(
                        honor.getIcon(),
                        imageView,
                        context,
                        0,
                        0,
                        R.drawable.icon_elite,
                        ImageView.ScaleType.FIT_XY
                );
            }
            reward_layout.addView(imageView);
        }


    }

    /**
     * Reads a "width*height" pair from everything after the first '?' in an http or https URL and
     * returns the width as a plain number; an empty string, a non-http URL, no '?', no '*', fewer
     * than two parts or a width that is not an integer all fall back to honorSingleWidth.
     */
    public int getHonorImageWidth(String res_url) {
        Logger.error("genHttpHonorImageWidth", "First url:" + res_url);
        if (TextUtils.isEmpty(res_url)) {
            return honorSingleWidth;
        }
        boolean isHttpUrl = res_url.startsWith("http");
        if (!isHttpUrl) {
            Logger.error("genHttpHonorImageWidth", "2 mHonorSingleWidth:" + honorSingleWidth);
            return honorSingleWidth;
        }

        if (res_url.contains("?")) {
            int lastIndex = res_url.length();
            res_url = res_url.substring(res_url.indexOf("?") + 1, lastIndex);
            Logger.error("genHttpHonorImageWidth", "3 url:" + res_url);
            if (!res_url.contains("*")) {
                return honorSingleWidth;
            }
            // The '*' must be escaped because split takes a regular expression.
            String[] size = res_url.split("\\*");
            if (null == size || size.length < 2) {
                return honorSingleWidth;
            }
            String widthStr = size[0];
            String heightStr = size[1];
            Logger.error("genHttpHonorImageWidth", "4 width:" + widthStr + ",height:" + heightStr + ",SINGLE_WIDTH:" + honorSingleWidth);
            try {
                Logger.error("genHttpHonorImageWidth", "5width:" + widthStr + ",height:" + heightStr);
                // The parsed width is returned directly. Any later fallback still returns the
                // common_11 dimension set in the constructor.
                return Integer.parseInt(widthStr);
            } catch (NumberFormatException e) {
                return honorSingleWidth;
            }
        }
        return honorSingleWidth;
    }


    /**
     * Shows the total distance row only when the total is non-zero; at zero the tag line is hidden
     * too, leaving just the avatar and nick.
     */
    private void bindTotalRun(RecommendUserBean item, RecommendViewHolder holder) {
        float total = item.getTotal_run();
        if (total == 0) {
            holder.getNoFeedContainer().setVisibility(View.GONE);
            holder.getTagView().setVisibility(View.GONE);
            return;
        }
        holder.getNoFeedContainer().setVisibility(View.VISIBLE);
        String totalRun = CommonUtil.formatDistanceByUnit(context, total) +
                " " + CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
        String recentRun = context.getString(R.string.fb_contact_total_run, totalRun);
        holder.getTotalRunView().setText(recentRun);
    }

    private void bindFeedImages(List<FeedItemBean> feeds, final RecommendViewHolder holder) {
        // Clears all three mark icons and resets every slot's tag and image first, so a recycled
        // row never keeps thumbnails or marks from a user with more feeds.
        holder.getFeedContainer().setVisibility(View.VISIBLE);
        //去掉视频标识
        for (int i = 0; i < 3; i++) {
            holder.getFeedMarks()[i].setVisibility(View.GONE);
        }
        for (ImageView slot : new ImageView[]{holder.getFeedOneImage(), holder.getFeedTwoImage(), holder.getFeedThreeImage()}) {
            slot.setTag(null);
            slot.setImageResource(R.color.F4F4F5);
        }
        if (null != feeds && feeds.size() > 0) {
            // At most the first three feeds are shown; a null feed stops the loop, leaving any
            // later slots on the placeholder color.
            for (int i = 0; i < feeds.size() && i < 3; i++) {
                FeedItemBean feed = feeds.get(i);
                if (null == feed) {
                    return;
                }
                final String imageRul = feed.getPic();
                ImageView imageView = null;
                switch (i) {
                    case 0:
                        imageView = holder.getFeedOneImage();
                        break;
                    case 1:
                        imageView = holder.getFeedTwoImage();
                        break;
                    case 2:
                        imageView = holder.getFeedThreeImage();
                        break;
                }
                if (null != holder.getFeedMarks()[i]) {
                    // Show types 4, 5 and 6 get a corner mark: 4 uses the video icon, 5 and 6 the
                    // run mark; every other type keeps the mark hidden.
                    int visibility = feed.getShow_type() == 4 || feed.getShow_type() == 5 || feed.getShow_type() == 6 ? View.VISIBLE : View.GONE;
                    holder.getFeedMarks()[i].setVisibility(visibility);
                    if (feed.getShow_type() == 4) {
                        holder.getFeedMarks()[i].setImageResource(R.drawable.video_icon);
                    } else if (feed.getShow_type() == 5 || feed.getShow_type() == 6) {
                        holder.getFeedMarks()[i].setImageResource(R.drawable.pic_run_mark);
                    }

                }

                final ImageView imageView1 = imageView;
                // The URL is stored on the view so the async callbacks below can tell whether the
                // view has since been rebound to another image; each callback only paints when the
                // tag still equals this URL.
                imageView1.setTag(imageRul);
                // Requests a 130 by 130 decode with the shared options and handles drawing in the
                // listener instead of binding the view directly.
                ImageLoaderUtil.displayImageSizedWithOptions(imageRul, 130, 130, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (null != imageView1 && TextUtils.equals(imageRul, (String) imageView1.getTag())) {
                            imageView1.setImageResource(R.color.F4F4F5);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (null != imageView1 && TextUtils.equals(imageRul, (String) imageView1.getTag())) {
                            imageView1.setImageResource(R.color.F4F4F5);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // A null bitmap is ignored, leaving the placeholder set on start.
                        if (null != imageView1 && null != bitmap && TextUtils.equals(imageRul, (String) imageView1.getTag())) {
                            imageView1.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the list with the recommend entries followed by the somebodysKnow entries; when
     * recommend is null the list is left empty, and the full refresh runs either way.
     */
    public void setRecommendData(List recommend,List somebodysKnow) {
        recommendUsers.clear();
        if (recommend != null) {
            recommendUsers.addAll(recommend);
            recommendUsers.addAll(somebodysKnow);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes, so getItemCount becomes 0.
     */
    public void clearData() {
        recommendUsers.clear();
        notifyDataSetChanged();
    }

    public void setFollowAllListener(FollowAllListener followAllListener) {
        this.followAllListener = followAllListener;
    }

    /**
     * Shown on the first contacts row and used by updateFollowState as the upper bound for
     * followAllCount; it takes effect on the next bind or follow change.
     */
    public void setNewFriendCount(int newFriendCount) {
        this.newFriendCount = newFriendCount;
    }

    /**
     * Starting value for the countdown kept in updateFollowState; the follow-all visibility
     * callbacks fire only as that count changes through follows and unfollows.
     */
    public void setFollowAllCount(int followAllCount) {
        this.followAllCount = followAllCount;
    }

    public void setEmptyListener(noContentListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Looks up every row view once when the holder is created; the getters return these cached
     * references so binding never searches the layout again.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        //根视图
        public final View rootView;
        //头像
        public final ImageView avatar;
        //荣耀图片的容器
        public final LinearLayout rewardLayout;
        //昵称
        public final TextView nickView;
        //用户的标签
        public final TextView tagView;
        //关注按钮
        public final TextView followButton;
        //第一张显示的图片
        public final ImageView feedOneImage;
        //第二张显示的图片
        public final ImageView feedTwoImage;
        //第三张显示的图片
        public final ImageView feedThreeImage;
        //三张标志数组
        public ImageView[] feedMarks = new ImageView[3];
        /**
         * Stored alongside the feedMarks array; binding reads the marks only through the array, at
         * indexes 0 to 2 matching the three thumbnails.
         */
        public ImageView feedOneMark;
        public ImageView feedTwoMark;
        public ImageView feedThreeMark;

        //总里程的容器
        public final View noFeedContainer;
        //三张图片的容器
        public final View feedContainer;
        //总跑量
        public final TextView totalRunView;
        //视图分割线
        public final View dividerView;
        //私密帐号文字提示
        public final TextView privateAccountView;
        //新朋友
        public final View followAllLayout;
        public TextView newFriendsView;
        public TextView followAllView;

        //feed容器
        public final RelativeLayout feedContainerView;
        //头像信息的容器
        public final RelativeLayout avatarInfos;
        //邀请上的标题容器
        public final View contactInviteTip;
        //邀请的内容容器
        public final RelativeLayout contactInviteLayout;
        //通讯录用户的头像
        public final ImageView inviteAvatar;
        //邀请的姓名
        public final TextView inviteNickView;
        //邀请文字
        public final TextView inviteActionView;
        //分割线
        public final View adapterDivider;

        /**
         * The feedMarks slots are filled in the same order as feedOneImage, feedTwoImage and
         * feedThreeImage so that index i marks thumbnail i.
         */
        public RecommendViewHolder(View view) {
            super(view);
            this.rootView = view;
            avatar = (ImageView) view.findViewById(R.id.iv_discover_recom_avatar);
            rewardLayout=(LinearLayout) view.findViewById(R.id.ll_discover_reward);
            nickView = (TextView) view.findViewById(R.id.tv_discover_recom_nick);
            tagView = (TextView) view.findViewById(R.id.tv_discover_recom_tag);
            followButton = (TextView) view.findViewById(R.id.tv_discover_recom_follow);
            feedOneImage = (ImageView) view.findViewById(R.id.iv_discover_recom_feed_one);
            feedTwoImage = (ImageView) view.findViewById(R.id.iv_discover_recom_feed_two);
            feedThreeImage = (ImageView) view.findViewById(R.id.iv_discover_recom_feed_three);
            feedMarks[0] = (ImageView) view.findViewById(R.id.iv_discover_recom_feed_one_v);
            feedMarks[1] = (ImageView) view.findViewById(R.id.iv_discover_recom_feed_two_v);
            feedMarks[2] = (ImageView) view.findViewById(R.id.iv_discover_recom_feed_three_v);
            noFeedContainer = view.findViewById(R.id.ll_nofeed_container);
            feedContainer = view.findViewById(R.id.ll_feed_container);
            totalRunView = (TextView) view.findViewById(R.id.tv_total_run);
            dividerView = view.findViewById(R.id.v_divider);
            privateAccountView = (TextView) view.findViewById(R.id.tv_private_account_view);
            followAllLayout = view.findViewById(R.id.rl_discover_follow_all_layout);
            newFriendsView = (TextView) view.findViewById(R.id.tv_discover_fb_contact_newfriends);
            followAllView = (TextView) view.findViewById(R.id.tv_discover_fb_contact_followall);
            feedContainerView = (RelativeLayout) view.findViewById(R.id.rl_feed_container_view);

            avatarInfos = (RelativeLayout) view.findViewById(R.id.rl_discover_avatar_infos);
            contactInviteTip = view.findViewById(R.id.ll_discover_contact_invite_tip);
            contactInviteLayout = (RelativeLayout) view.findViewById(R.id.rl_discover_contact_invite_layout);
            inviteAvatar = (ImageView) view.findViewById(R.id.iv_discover_contact_invite_avatar);
            inviteNickView = (TextView) view.findViewById(R.id.tv_discover_contact_invite_nick);
            inviteActionView = (TextView) view.findViewById(R.id.tv_discover_contact_invite_action);
            adapterDivider = view.findViewById(R.id.discover_adapter_divider);

        }

        public View getRootView() {
            return rootView;
        }

        public ImageView getAvatar() {
            return avatar;
        }

        public LinearLayout getRewardLayout() {
            return rewardLayout;
        }

        public TextView getNickView() {
            return nickView;
        }

        public TextView getTagView() {
            return tagView;
        }

        public TextView getFollowButton() {
            return followButton;
        }

        public ImageView getFeedOneImage() {
            return feedOneImage;
        }
        /**
         * Returns the live array, so callers set visibility on the holder's own mark views.
         */
        public ImageView[] getFeedMarks() {
            return feedMarks;
        }
        public ImageView getFeedTwoImage() {
            return feedTwoImage;
        }

        public ImageView getFeedThreeImage() {
            return feedThreeImage;
        }

        public View getNoFeedContainer() {
            return noFeedContainer;
        }

        public View getFeedContainer() {
            return feedContainer;
        }

        public TextView getTotalRunView() {
            return totalRunView;
        }

        public View getDividerView() {
            return dividerView;
        }

        public TextView getPrivateAccountView() {
            return privateAccountView;
        }

        public View getFollowAllLayout() {
            return followAllLayout;
        }

        public RelativeLayout getFeedContainerView() {
            return feedContainerView;
        }

        public TextView getFollowAllView() {
            return followAllView;
        }

        public RelativeLayout getAvatarInfos() {
            return avatarInfos;
        }

        public View getContactInviteTip() {
            return contactInviteTip;
        }

        public RelativeLayout getContactInviteLayout() {
            return contactInviteLayout;
        }

        public ImageView getInviteAvatar() {
            return inviteAvatar;
        }

        public TextView getInviteNickView() {
            return inviteNickView;
        }

        public TextView getInviteActionView() {
            return inviteActionView;
        }

        public View getAdapterDivider() {
            return adapterDivider;
        }
    }

    //更新关注状态
    private void updateFollowState(int position, RecommendUserBean bean, boolean isFollow) {
        // In MODE_FEED only the one row is redrawn and the follow-all counter is left alone.
        if (MODE_FEED == mode) {
            bean.setHas_following(isFollow);
            notifyItemChanged(position);
        } else {
            bean.setHas_following(isFollow);
            // Following lowers followAllCount without going below 0, and hides the follow-all
            // button once it reaches 0; for example with a count of 1, a follow makes it 0 and the
            // listener gets false.
            if (isFollow) {
                if (followAllCount > 0) {
                    --followAllCount;
                }
                if (followAllCount <= 0) {
                    if (null != followAllListener) {
                        followAllListener.onFollowAllVisible(false);
                    }
                }
            } else {
                // Unfollowing raises followAllCount only while it is below newFriendCount, then
                // asks for the button to be shown; with newFriendCount 3 and a count of 0, an
                // unfollow makes it 1 and the listener gets true.
                if (followAllCount < newFriendCount) {
                    ++followAllCount;
                }
                if (followAllCount > 0) {
                    if (null != followAllListener) {
                        followAllListener.onFollowAllVisible(true);
                    }
                }
            }
            // This branch is only reached outside MODE_FEED, so here it is true only for
            // MODE_CONTACTS, where the whole list is refreshed so the header row redraws as well;
            // other modes redraw just the changed row.
            if (isSpecialMode(mode)) {
                notifyDataSetChanged();
            } else {
                this.notifyItemChanged(position);
            }
        }
    }

    private boolean isSpecialMode(int s) {
        // Reduces to mode being MODE_FEED or MODE_CONTACTS: for 1 or 3 it is true, for 0, 2 or any
        // other value false.
        return s != MODE_SIMPLE && s != 0 && (s == MODE_FEED || s == MODE_CONTACTS);
    }

    /**
     * Appends to the current rows, for example a next page; a null list changes nothing and skips
     * the refresh.
     */
    public  void addData(List list){
        if(list==null){
            return;
        }
        if(recommendUsers!=null){
            recommendUsers.addAll(list);
        }
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        // Guards against a null list even though the field starts as an empty list.
        return recommendUsers == null ? 0 : recommendUsers.size();
    }

    /**
     * feed流 跑者动态点击事件
     */
    public View.OnClickListener openFeedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Builds a FollowUser from the bean stored in the view's tag, so this listener only
            // works on views whose tag was set to a RecommendUserBean during binding.
            RecommendUserBean item = (RecommendUserBean) view.getTag();
            FollowUser followUser = new FollowUser();
            followUser.setAvatar(item.getAvatar());
            followUser.setUser_id(item.getUser_id());
            followUser.setNick(item.getNick());
            MyFeedActivity.startWithFollowUser(context, followUser);
        }
    };

    public View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The position comes from the button tag written in onBindViewHolder.
            final int position = (int) view.getTag();
            // The follow work runs inside the doWhenUnAnonymous callback handed to
            // CommonUtil.showLoginInfoDialog.
            CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    // Only MODE_CONTACTS records a tracking action, and only when the context is a
                    // DiscoverContactActivity; every mode then toggles the follow.
                    switch (mode) {
                        case MODE_FEED:
                            break;
                        case MODE_SIMPLE:
                            break;
                        case MODE_CONTACTS:
                            if (context instanceof DiscoverContactActivity) {
                                ((DiscoverContactActivity) context).trackAction("contacts", "关注");
                            }
                            break;
                    }
                    toggleFollow(position);
                }
            });
        }
    };

    public View.OnClickListener unfollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final int position = (int) view.getTag();
            CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    // Unfollowing always asks for confirmation first; the actual toggle happens in
                    // the dialog's confirm button.
                    showCancelFollowDialog(position);
                }
            });
        }
    };

    private void toggleFollow(int pos) {
        // Ignores positions outside the current list, which can happen if the list changed after
        // the tag was written.
        if (pos <= -1 || pos >= recommendUsers.size()) {
            return;
        }
        RecommendUserBean bean = recommendUsers.get(pos);
        FollowUser oldUser = new FollowUser();
        oldUser.setUser_id(bean.getUser_id());
        oldUser.setAvatar(bean.getAvatar());
        oldUser.setNick(bean.getNick());
        // The returned flag is the new follow state; it is stored on the FollowUser, broadcast to
        // other screens and then applied to the bean and the adapter.
        boolean followFlag = FeedModelManager.toggleFollowFlag(oldUser, oldUser.getFlag(), context);
        //保存状态
        oldUser.setFlag(followFlag);
        FeedUtils.sendFollowChangeBroadcast(context, oldUser, followFlag);
        updateFollowState(pos, bean, followFlag);
    }

    private void showCancelFollowDialog(final int position) {
        // Copies the bean into a FollowUser whose flag starts from the bean's current following
        // state, so the toggle on confirm moves it from that state.
        RecommendUserBean bean = recommendUsers.get(position);
        final FollowUser oldUser = new FollowUser();
        oldUser.setUser_id(bean.getUser_id());
        oldUser.setAvatar(bean.getAvatar());
        oldUser.setNick(bean.getNick());
        oldUser.setFlag(bean.isHas_following());

        // The message fills in the user's nick and a pronoun string picked by getGender() == 2.
        String message = String.format(context.getString(R.string.blast_post_cancel_follow),
                oldUser.getNick(), oldUser.getGender() == 2 ? context.getString(R.string.her_start)
                        : context.getString(R.string.his_start));
        // The field keeps the dialog so the cancel button can dismiss it and clear the reference.
        cancelFollowDialog = DialogUtil.createTwoButtonAlert(context, null,
                message, context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != cancelFollowDialog) {
                            cancelFollowDialog.dismiss();
                            cancelFollowDialog = null;
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        if (null != oldUser) {
                            // Confirming runs the same toggle, broadcast and state update sequence
                            // as toggleFollow, for the position captured when the dialog was
                            // opened.
                            boolean followFlag = FeedModelManager.toggleFollowFlag(oldUser, oldUser.getFlag(), context);
                            //保存状态
                            oldUser.setFlag(followFlag);
                            FeedUtils.sendFollowChangeBroadcast(context, oldUser, followFlag);
                            updateFollowState(position, bean, followFlag);
                        }
                    }
                }
        );
        cancelFollowDialog.show();


    }

    /**
     * Only stores the value; rows pick it up on their next bind, since no notify is sent here.
     */
    public void setSelectedPosition(int newSelectedPosition) {
        if (newSelectedPosition == selectedPosition) {
            return;
        }
        selectedPosition = newSelectedPosition;
    }

    /**
     * Marks every loaded row as followed and redraws the whole list.
     */
    public void markAllFollowing() {
        if (null != recommendUsers) {
            for (RecommendUserBean tempBean : recommendUsers) {
                tempBean.setHas_following(true);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * "一键关注"按钮显示监听
     */
    public interface FollowAllListener {
        void onFollowAllVisible(boolean isVisible);
    }

    /**
     * 空内容的显示监听
     */
    public interface noContentListener {
        void onEmptyContent();
    }
    /*
     * 更新关注状态
     *
     * @param userId 用户id
     * @param isFollow 是否已关注
     */
    public int updateFollowByUserId(long userId, boolean isFollow) {
        // A user id of 0 or an empty list returns -1 without touching any row.
        if (0 == userId || null == recommendUsers || recommendUsers.size() <= 0) {
            return -1;
        }
        int position = -1;
        // Linear search; only the first row with a matching user id is updated.
        for (int i = 0; i < recommendUsers.size(); i++) {
            RecommendUserBean textRecommendUserBean = recommendUsers.get(i);
            if (textRecommendUserBean.getUser_id() == userId) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return -1;
        }
        RecommendUserBean moveBean = recommendUsers.get(position);
        //更新状态
        updateFollowState(position,moveBean,isFollow);
        // Returns the updated index, or -1 when no row had this user id.
        return position;
    }

    /**
     * Same as setRecommendData with a single list: replaces all rows, leaves the list empty for
     * null, and always refreshes.
     */
    public void refreshData(List list){
        recommendUsers.clear();
        if (list != null){
            recommendUsers.addAll(list);
        }
        notifyDataSetChanged();

    }

    /**
     * Toggles follow for every given contact one by one, broadcasting each result, then marks
     * every row in this adapter as followed, whether or not that row was in the given list.
     */
    public void followContacts(List<ExtUserinfoBean>extUserInfoBeanList) {
        boolean tmpFollowFlag = false;
        for (ExtUserinfoBean extUserinfoBean : extUserInfoBeanList) {
            FollowUser oldUser = toFollowUser(extUserinfoBean);
            tmpFollowFlag = FeedModelManager.toggleFollowFlag(oldUser, oldUser.getFlag(), context);
            //保存状态
            oldUser.setFlag(tmpFollowFlag);
            FeedUtils.sendFollowChangeBroadcast(context, oldUser, tmpFollowFlag);
        }
        markAllFollowing();
    }

    /**
     * Copies id, avatar and nick; the follow flag is left at the FollowUser default.
     */
    private FollowUser toFollowUser(ExtUserinfoBean extUserinfoBean) {
        FollowUser followUser = new FollowUser();
        followUser.setUser_id(extUserinfoBean.getUser_id());
        followUser.setAvatar(extUserinfoBean.getAvater());
        followUser.setNick(extUserinfoBean.getNick());
        return followUser;
    }

    @Nullable
    public static Uri getContactPhotoUri(Context context, String name) {
        ContentResolver cr = context.getContentResolver();
        Cursor pCur = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.PHOTO_URI}, ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null);
        if (pCur != null) {
            Uri url = null;
            try {
                // Only the first matching row is read, and the cursor is closed in the finally
                // block, including on the early return for an empty photo.
                if (pCur.moveToFirst()) {
                    String photoStr = pCur.getString(0);
                    if (TextUtils.isEmpty(photoStr))
                        return null;
                    url = Uri.parse(photoStr);
                }
            } finally {
                pCur.close();
            }
            return url;
        }
        return null;
    }

    public OnFollowAllContactListener getFollowAllContactListener() {
        return followAllContactListener;
    }

    public void setFollowAllContactListener(OnFollowAllContactListener followAllContactListener) {
        this.followAllContactListener = followAllContactListener;
    }

    public interface OnFollowAllContactListener {
        void onFollowAllAction();
    }

    /**
     * Opens the system SMS composer for the given number with the invite text prefilled in the
     * "sms_body" extra; an empty or null number does nothing.
     */
    public static void sendInviteSms(Context context, String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            //注意号码要准确
            Uri uri = Uri.parse("smsto:" + phoneNum);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            //预编辑的文字
            String sms = context.getResources().getString(R.string.reward_invite_code_share_text);
            it.putExtra("sms_body", sms);
            context.startActivity(it);
        }
    }
}
