/*
 * Backs a scrolling feed list in which each row is one of four kinds: a header of recommended
 * users, a prompt card asking the user to like a Facebook page or rate the app, a closable pendant
 * card, or a blast or reblast card. When recommendUsers is non-null and non-empty, the header
 * takes position 0 and every feed row maps to feedDetails at position minus one. getCount,
 * getItem, getView and each create method repeat that same test, so they must change together. The
 * public mutators edit the shared feedDetails and recommendUsers lists in place and then call
 * notifyDataSetChanged so the list redraws. Click handlers on prompt and pendant cards also remove
 * their own item from feedDetails.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.view.BlastInfoView;
import net.tortara.runtopia.lib.view.BlastPendantView;
import net.tortara.runtopia.lib.view.FriendRecommendView;
import net.tortara.runtopia.lib.view.PostBlastProgressView;
import net.tortara.view.ReBlastInfoView;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

public class BlastListAdapterChange extends BaseAdapter {

    private Context context;
    /**
     * Index i of this list is shown at adapter position i, or at i + 1 while the recommendation
     * header is present. It may be null until a mutator creates it; getCount treats null as zero
     * feed rows.
     */
    private List<FeedDetail> feedDetails;
    /**
     * Read only when a blast or reblast row is bound, so setShowImage and setPicAnimEnabled affect
     * rows drawn afterwards, and neither setter requests a redraw.
     */
    private boolean showImage = true;
    /**
     * Non-null and non-empty means the header row exists. hideRecommend and
     * appendRecommendUsers(null) set it to null.
     */
    private List<FollowUser> recommendUsers;
    private boolean isFriend = false;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Passed unchanged to every blast and reblast view when it is bound; this class never reads
     * it.
     */
    private int mode;
    private ICallBack callBack;
    /**
     * Shared by the bound card views and by registerFacebookLogin, where login results are
     * delivered.
     */
    private CallbackManager callbackManager;
    private boolean picAnimEnabled = true;

    /**
     * Stores every argument by reference, so the feed and recommendation lists stay shared with
     * the caller and are changed in place by the mutators below. A null or empty recommend list
     * means no header row.
     */
    public BlastListAdapterChange(Context context, List<FeedDetail> feedDetails, int mode, ICallBack callBack, CallbackManager callbackManager, boolean isFriend, List<FollowUser> recommend) {
        this.context = context;
        this.feedDetails = feedDetails;
        this.isFriend = isFriend;
        this.mode = mode;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        this.recommendUsers = recommend;
        Logger.debug("recommend", " adater create recommend data=" + recommendUsers);
    }

    public BlastListAdapterChange(Context context, List<FeedDetail> feedDetails, int mode, ICallBack callBack, PostBlastProgressView pb,  CallbackManager callbackManager, boolean isFriend, List<FollowUser> recommend) {
        this.context = context;
        this.feedDetails = feedDetails;
        this.isFriend = isFriend;
        this.mode = mode;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        this.recommendUsers = recommend;
        Logger.debug("recommend", " adater create recommend data=" + recommendUsers);
    }

    public void setRefreshLayout(SwipyRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Chooses the row kind from the position and the item: header first, then the like or rate
     * prompt, then a pendant, then a blast or reblast card. Example: with two recommended users
     * and four feed items, getCount is 5, position 0 is the header and position 3 shows
     * feedDetails.get(2). Only blast rows reuse convertView; the other kinds are built fresh on
     * every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;
        if (position == 0 && recommendUsers != null && recommendUsers.size() > 0) {
            v = createRecommendView(position, convertView);
        } else {
            FeedDetail feedDetail = null;

            // Each create method recomputes this same index from position on its own, so a change
            // to the offset rule has to be made in all of them.
            if (recommendUsers != null && recommendUsers.size() > 0) {
                feedDetail = feedDetails.get(position - 1);
            } else {
                feedDetail = feedDetails.get(position);
            }

            // The prompt flags win over a pendant, so an item that has a pendant and
            // isRateOnMarket set is drawn as the rate card.
            if (feedDetail.isLikeOnFacebook() || feedDetail.isRateOnMarket()) {
                v = createLikeView(position, convertView);
            } else {
                if (feedDetail.getPendant() != null) {
                    v = createPendantView(position, convertView);
                } else {
                    v = createBlastInfoView(position, convertView);
                }
            }
        }

        return v;
    }

    /**
     * Builds one card for both prompt kinds from a fresh inflation on every call, ignoring
     * convertView. The Facebook variant hands the click to shareToFacebook. The rate variant opens
     * the market URL, records the click in shared preferences and removes the item, so the card is
     * gone after the redraw.
     */
    private View createLikeView(int position, View convertView) {

        int index = position;
        if (recommendUsers != null && recommendUsers.size() > 0) {
            index = position - 1;
        }

        final FeedDetail feedDetail = feedDetails.get(index);
        // Inflated with a null parent, so layout parameters on the root of the layout file are not
        // applied to the returned row.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_like_on_facebook, null);

        LinearLayout mLikeOnFacebook = (LinearLayout) v.findViewById(R.id.mRlLikeOnFacebook);
        ImageView mIvLogo = (ImageView) v.findViewById(R.id.mIvLikeFacebook);
        TextView mTvTitle = (TextView) v.findViewById(R.id.mTvLikeOnFacebookTitle);
        TextView mTvContent = (TextView) v.findViewById(R.id.mTvLikeOnFacebookContent);

        // isLikeOnFacebook is tested first, so an item carrying both flags shows the Facebook
        // variant.
        if (feedDetail.isLikeOnFacebook()) {
            mIvLogo.setImageResource(R.drawable.ic_like_facebook);
            mTvTitle.setText(R.string.like_on_facebook);
            mTvContent.setText(R.string.like_on_facebook_content);

            mLikeOnFacebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareToFacebook(feedDetail);
                }
            });
        } else {
            mIvLogo.setImageResource(R.drawable.ic_like_blast);
            mTvTitle.setText(R.string.rate_on_market);
            mTvContent.setText(R.string.rate_on_market_content);

            mLikeOnFacebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Among the activities that can open the market URI, the one in the
                    // com.android.browser package is preferred and targeted explicitly; the loop
                    // stops at the first such entry.
                    boolean isBrowserFound=false;
                    Uri uri = Uri.parse(context.getString(R.string.market_url));
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    List<ResolveInfo> list;
                    list= packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
                    Logger.debug("blastList", "resolveInfo size=" + list.size());

                    for (int i = 0; i < list.size(); i++) {
                        Logger.debug("blastList", "package:" + list.get(i).activityInfo.packageName + " class name=" + list.get(i).activityInfo.name);
                        if (list.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.browser")) {
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            isBrowserFound = true;
                            context.startActivity(intent);
                            break;
                        }
                    }

                    // Without that browser, a plain implicit intent lets the system pick a
                    // handler; if no activity can handle it, startActivity throws
                    // ActivityNotFoundException.
                    if (!isBrowserFound) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent2);
                    }

                    // commit writes the flag synchronously, before the item is removed.
                    context.getSharedPreferences("rate_on_market", Context.MODE_PRIVATE).edit().putBoolean("isClick", true).commit();

                    // Removes the captured item object rather than a position, so it still hits
                    // the right entry if rows shifted after this view was built;
                    // notifyDataSetChanged then redraws without the card.
                    feedDetails.remove(feedDetail);

                    notifyDataSetChanged();
                }
            });
        }

        return v;
    }

    /**
     * Creates a new header view on every call and hands it the recommendUsers list this adapter
     * holds; convertView is never reused for the header.
     */
    private View createRecommendView(int position, View convertView) {
        Logger.debug("recommend", "create view=");
        View v = new FriendRecommendView(context);

        ((FriendRecommendView) v).setDatas(recommendUsers);

        if (refreshLayout != null) {
            // The header's ViewPager is handed to the refresh layout whenever the header is
            // rebuilt, which happens on every getView for row 0.
            // The current SwipyRefreshLayout reacts to vertical drags only, so it is not told of the pager.
        }

        Logger.debug("recommend", "after recommend data=" + recommendUsers);

        return v;
    }

    /**
     * Draws a blast row, or a reblast row when getReblast is non-null with a positive blast id. A
     * recycled convertView is used only when it is already the matching class; otherwise a new
     * view is built. This also covers header, prompt and pendant views arriving as convertView,
     * since the adapter reports a single view type.
     */
    private View createBlastInfoView(int position, View convertView) {

        int index = position;

        if (recommendUsers != null && recommendUsers.size() > 0) {
            index = position - 1;
        }

        Logger.debug("recommend", "position=" + position + " index=" + index);

        FeedDetail feedDetail = feedDetails.get(index);

        View v = null;
        BlastInfoView mContentView = null;
        ReBlastInfoView mReblastView = null;

        Logger.debug("recommend", "detail=" + feedDetail + " reblast=" + feedDetail.getReblast());
        Logger.debug("adapter", "isReblast=" + feedDetail.getReblast());
        // A reblast whose inner blast id is zero or negative falls back to the plain blast view.
        if (null != feedDetail.getReblast() && feedDetail.getReblast().getBlast_id() > 0) {
            Logger.debug("adapter", "reblast id=" + feedDetail.getBlast_id());
            if (convertView != null && convertView instanceof ReBlastInfoView) {
                mReblastView = (ReBlastInfoView) convertView;
                v = mReblastView;
            } else {
                mReblastView = new ReBlastInfoView(context);
                v = mReblastView;
            }

        } else {
            if (convertView != null && convertView instanceof BlastInfoView) {
                mContentView = (BlastInfoView) convertView;
                v = mContentView;
            } else {
                mContentView = new BlastInfoView(context);
                v = mContentView;
            }
        }

        // Forces the row visible, whatever state the reused view was left in.
        v.setVisibility(View.VISIBLE);

        Logger.debug("blastInfo", "detail user= " + feedDetail.getUser() + " fId=" + feedDetail.getBlast_id() + " id=" + feedDetail.getId() + " isLIke=" + feedDetail.isLikeOnFacebook() + " isMarket=" + feedDetail.isRateOnMarket() + " position=" + position + " pic_link" + feedDetail.getPic_link());

        // Only one of mContentView and mReblastView is non-null here, fixed by the branch above.
        // Both paths clear the view with null arguments, apply the picture and image settings,
        // bind with the current user from MyApplication, then set the friend flag and top margin.
        if (mContentView != null) {
            mContentView.bindFeed(null, null);
            mContentView.setIsNeedPicAnim(picAnimEnabled);
            mContentView.setIsPicLabel(feedDetail.getPic_link());
            mContentView.setIsShowImage(showImage);
            mContentView.bindFeedWithCallBack(feedDetail, MyApplication.getUserInfo(), mode, callBack, callbackManager, null);
            mContentView.setIsFriend(isFriend);
            mContentView.setTopMargin(true);

        } else if (mReblastView != null) {
            Logger.debug("blastInfo", "rebalst detail user= " + feedDetail.getUser() + " fId=" + feedDetail.getBlast_id() + " id=" + feedDetail.getId());
            Logger.debug("blastInfo", "显示的：is_delete=" + feedDetail.getIs_delete() + " re delete=" + feedDetail.getReblast().getIs_delete());
            mReblastView.bindData(null, null);
            mReblastView.setIsNeedPicAnim(picAnimEnabled);
            // The picture label comes from the reblasted item, not from the outer item that wraps
            // it.
            mReblastView.setIsPicLabel(feedDetail.getReblast().getPic_link());
            mReblastView.setIsShowImage(showImage);
            mReblastView.setData(feedDetail, MyApplication.getUserInfo(), mode, callBack, null, callbackManager, null);
            mReblastView.setIsFriend(isFriend);
            mReblastView.setTopMargin(true);

        }
        Logger.debug("list", "================================create_time=" + feedDetail.getCreate_time());
        return v;
    }

    /**
     * Builds a fresh pendant card on each call, preferring the small JPEG and using the full JPEG
     * when the small one is null or empty. Clicking the picture opens its link through
     * CommonUtil.buildIntentFromUrl, but only when the link is non-empty and an intent comes back.
     * Clicking close runs closePendant.
     */
    private View createPendantView(int position, View convertView) {

        int index = position;

        if (recommendUsers != null && recommendUsers.size() > 0) {
            index = position - 1;
        }

        final FeedDetail feedDetail = feedDetails.get(index);

        final BlastPendantView pendantView = new BlastPendantView(context);

        if(!TextUtils.isEmpty(feedDetail.getPendant().getPic_jpeg_small())){
            pendantView.setPic(feedDetail.getPendant().getPic_jpeg_small());
        }else{
            pendantView.setPic(feedDetail.getPendant().getPic_jpeg());
        }

        pendantView.setOnPendantClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both the picture and the close button, told apart by the
                // clicked view's id; any other id does nothing.
                switch (v.getId()) {
                    case R.id.mSdvPendantPic:
                        String url = feedDetail.getPendant().getPic_link();
                        if (!TextUtils.isEmpty(url)) {
                            Intent in = CommonUtil.buildIntentFromUrl(context, url, null, null);
                            if (in != null) {
                                context.startActivity(in);
                                // Leaves the switch just as the break below does; an empty link or
                                // a null intent opens nothing.
                                break;
                            }
                        }

                        break;
                    case R.id.mSdvPendantClose:
                        closePendant(pendantView, feedDetail);
                        break;
                    default:
                        break;
                }
            }
        });

        return pendantView;
    }

    /**
     * Shrinks the view from its current measured height to zero over 400 ms, then marks it GONE.
     * Example: a 200 px card gets height 150 at interpolated time 0.25 and 100 at 0.5. On the
     * final frame GONE is set instead of height 0. A view not yet measured starts from 0, so it
     * only vanishes at the end. The optional listener is how the caller acts once the collapse
     * finishes.
     */
    private void collapseView(final View view, Animation.AnimationListener listener) {
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Writes the height straight into the existing layout params, so the view must
                    // already have params; requestLayout makes the parent apply each new height.
                    view.getLayoutParams().height = (int) (initialHeight - initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            animation.setAnimationListener(listener);
        }

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    /**
     * 关闭挂件显示
     */
    private void closePendant(View closePendantView, final FeedDetail feedDetail) {
        // Item removal waits for onAnimationEnd so the card shrinks in place first; removing it
        // earlier would redraw the list before the collapse could be seen.
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                feedDetails.remove(feedDetail);
                notifyDataSetChanged();
            }
        };

        // With a logged-in user, the close is tied to that user's id as well as the pendant id;
        // otherwise only the pendant id is recorded. save() runs before the collapse starts.
        UserPendantCloseInfo pendantCloseInfo = null;
        if (MyApplication.getUserInfo() != null) {
            pendantCloseInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), feedDetail.getPendant().getId());
        }

        if (pendantCloseInfo == null) {
            pendantCloseInfo = new UserPendantCloseInfo(feedDetail.getPendant().getId());
        }
        pendantCloseInfo.save();

        collapseView(closePendantView, animationListener);
    }

    /**
     * Only true has an effect. It drops the header row by nulling recommendUsers, which moves
     * every feed row up one position; false leaves the header as it is. appendRecommendUsers or
     * setRecommendUsers can bring the header back.
     */
    public void hideRecommend(boolean isHide) {
        Logger.debug("recommend", " isHide=" + isHide + " mRecommendDatas=" + recommendUsers);
        if (isHide) {
            recommendUsers = null;
            Logger.debug("recommend", " clear to refresh");
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {

        // Indexes feedDetails with the same header offset as getView. Returns null when the list
        // is missing, for the header row, or when the position is past the end.
        int index = position;
        if (recommendUsers != null && recommendUsers.size() > 0) {
            index = position - 1;
        }
        if (feedDetails == null || index < 0 || index >= feedDetails.size()) {
            return null;
        }
        return feedDetails.get(index);
    }

    /**
     * Uses the adapter position as the id, so an item's id changes whenever rows are inserted or
     * removed above it, or when the header appears or goes away.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        // When recommendUsers is non-empty, one extra row is counted for the header. When
        // feedDetails is null, only that header row can exist.
        boolean hasRecommend = recommendUsers != null && !recommendUsers.isEmpty();
        count = (feedDetails != null ? feedDetails.size() : 0) + (hasRecommend ? 1 : 0);

        return count;
    }

    /**
     * 刷新当前列表内容
     *
     * @param feedDetails 最新列表项
     */
    public void replaceFeedDetails(List<FeedDetail> feedDetails) {
        // Copies into the existing list object instead of swapping references, so anyone sharing
        // that list sees the new contents. A null argument leaves the feed empty. Passing the list
        // returned by getFeedDetails clears it before the copy, so the feed ends up empty.
        if (this.feedDetails == null) {
            this.feedDetails = new ArrayList<FeedDetail>();
        }

        this.feedDetails.clear();

        if (feedDetails != null) {
            this.feedDetails.addAll(feedDetails);
        }

        notifyDataSetChanged();
    }

    /**
     * 加载更多数据，把结果添加到列表中
     */
    public void addFeedDetails(List<FeedDetail> feedDetails) {
        // Appends after the last item; a null argument only triggers a redraw.
        if (this.feedDetails == null) {
            this.feedDetails = new ArrayList<FeedDetail>();
        }

        if (feedDetails != null) {
            this.feedDetails.addAll(feedDetails);
        }

        notifyDataSetChanged();
    }

    /**
     * 在指定位置插入一条数据
     */
    public void insertFeedDetail(int position, FeedDetail feedDetails) {
        // position indexes feedDetails, not adapter rows, so while the header is shown the item
        // appears at adapter row position + 1. Negative positions are ignored, though the redraw
        // still happens. A position above the list size makes List.add throw
        // IndexOutOfBoundsException.
        if (this.feedDetails == null) {
            this.feedDetails = new ArrayList<FeedDetail>();
        }

        if (position >= 0) {
            this.feedDetails.add(position, feedDetails);
        }

        notifyDataSetChanged();
    }

    /**
     * 将发送的blast添加到最新列表中
     *
     * @param feedDetail 任务实体
     */
    public void prependFeedDetail(FeedDetail feedDetail) {
        // The new item goes to feed index 0, which is displayed directly below the recommendation
        // header when one exists.
        Logger.debug("添加", "长度：" + (feedDetails != null ? feedDetails.size() : 0));
        if (feedDetails != null) {
            feedDetails.add(0, feedDetail);
        } else {
            feedDetails = new ArrayList<FeedDetail>();
            feedDetails.add(feedDetail);
        }
        Logger.debug("添加", "添加之后长度：" + feedDetails.size());
        notifyDataSetChanged();
    }

    /**
     * Removes the given object by equals, then removes one remaining item with the same blast id
     * and local id, so a separate copy of the same blast goes too. If several copies remain, only
     * the last one found is removed. When nothing matches, toDelete stays null and the second
     * remove looks for a null element.
     */
    public void removeBlastFeed(FeedDetail feedDetail) {
        if (feedDetails != null) {
            feedDetails.remove(feedDetail);
            FeedDetail toDelete = null;
            for (FeedDetail detail : feedDetails) {
                if (detail.getBlast_id() == feedDetail.getBlast_id() && detail.getId() == feedDetail.getId()) {
                    toDelete = detail;
                }
            }

            feedDetails.remove(toDelete);

        }
        notifyDataSetChanged();
    }

    public void updateUploadState(FeedDetail feedDetail) {
        if (feedDetails != null) {
            for (FeedDetail detail : feedDetails) {
                // Only items whose local id is positive and equal to the argument's are matched;
                // every match gets the upload state and its own redraw request.
                if (detail.getId() > 0 && detail.getId() == feedDetail.getId()) {
                    detail.setIsUpload(feedDetail.getIsUpload());

                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removal goes by equals on each element, and the redraw happens even when nothing was
     * removed.
     */
    public void removeFeedDetails(List<FeedDetail> feedDetails) {
        if (this.feedDetails != null) {
            this.feedDetails.removeAll(feedDetails);
        }

        notifyDataSetChanged();
    }

    /**
     * Same rule for a single item: removal by equals, redraw regardless.
     */
    public void removeFeedDetail(FeedDetail feedDetails) {
        if (this.feedDetails != null) {
            this.feedDetails.remove(feedDetails);
        }

        notifyDataSetChanged();
    }

    private void openFeedDetail(FeedDetail mFeed, boolean isFocuseComment) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", mFeed.getBlast_id());
        intent.putExtra("isReply", isFocuseComment);
        CommonUtil.startActivityWithIntent(context, intent);
    }

    public void updateFeedStats(FeedDetail detail) {

        Logger.debug("detail", "frgament detail isPraise=" + detail.getIs_praised() + " praise num=" + detail.getPraise_num());
        boolean isFind = false;
        if (feedDetails != null) {

            // Copies comment count, praise count and praised flag from detail onto the first feed
            // item with the same blast id; later items with that id keep their old values. The
            // redraw happens only after a match.
            for (FeedDetail item : feedDetails) {
                if (item.getBlast_id() == detail.getBlast_id()) {
                    item.setComment_num(detail.getComment_num());
                    item.setPraise_num(detail.getPraise_num());
                    item.setIs_praised(detail.getIs_praised());
                    isFind = true;
                    break;
                }
            }

            if (isFind) {
                notifyDataSetChanged();
            }
        }
    }

    public void markUserFollowed(int userId) {
        // Flag 1 is one of the two values that updateFollowFlag maps to followed for recommended
        // users.
        updateFollowFlag(userId, 1);
    }

    public void updateFollowFlag(int userId, int follwFlag) {
        // Sets the flag on every feed item whose author has userId, skipping items with a null
        // user, then on the first recommended user with that id. Recommended users keep only a
        // boolean: flags 1 and 3 become true and any other value becomes false. So
        // markUserFollowed(42) sets true, while updateFollowFlag(42, 2) sets false.
        boolean isMatch = false;
        if (feedDetails != null) {

            for (FeedDetail feedDetail : feedDetails) {
                if (feedDetail.getUser() != null && feedDetail.getUser().getUser_id() == userId) {
                    feedDetail.setFollow_flag(follwFlag);
                    isMatch = true;
                    Logger.debug("follow", "更新关系");
                }

                if (isMatch) {
                    notifyDataSetChanged();
                }
            }
        }

        if (recommendUsers != null) {
            for (FollowUser fu : recommendUsers) {
                Logger.debug("recommend", "推荐：修改：user" + fu.getUser_id() + " userId=" + userId);
                if (fu.getUser_id() == userId) {
                    fu.setFlag(follwFlag == 1 || follwFlag == 3);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void updateUserInfo(UserInfo user) {
        // Pushes a user's profile onto every feed item written by that user and onto every
        // reblasted item by that user. Only the text before the first space of the avatar is kept:
        // "a.jpg b.jpg" becomes "a.jpg", and a value with no space is kept whole. The nickname is
        // copied only when non-null, while gender and background are always overwritten. A null
        // user changes nothing and triggers no redraw.
        boolean isMatch = false;
        if (feedDetails != null) {

            for (FeedDetail feedDetail : feedDetails) {
                if (user != null) {
                    Logger.debug("avatar", "url=" + user.getAvatar());
                    String avatarStr[] = user.getAvatar().split(" ", -1);
                    String avatar = avatarStr[0];
                    if (feedDetail.getUser() != null && feedDetail.getUser().getUser_id() == user.getUser_id()) {
                        feedDetail.getUser().setAvatar(avatar);
                        if (user.getNick() != null) {
                            feedDetail.getUser().setNick(user.getNick());
                        }
                        feedDetail.getUser().setGender(user.getGender());
                        Logger.debug("背景", "friend list :" + user.getBack_ground());
                        feedDetail.getUser().setBack_ground(user.getBack_ground());
                        isMatch = true;
                    }

                    if (feedDetail.getReblast() != null && feedDetail.getReblast().getUser().getUser_id() == user.getUser_id()) {
                        feedDetail.getReblast().getUser().setAvatar(avatar);
                        if (user.getNick() != null) {
                            feedDetail.getReblast().getUser().setNick(user.getNick());
                        }
                        feedDetail.getReblast().getUser().setGender(user.getGender());
                        feedDetail.getReblast().getUser().setBack_ground(user.getBack_ground());
                        isMatch = true;
                    }
                    Logger.debug("follow", "更新头像");
                }
            }

            if (isMatch) {
                notifyDataSetChanged();
            }
        }
    }

    public void setShowImage(boolean show) {
        // Takes effect when rows are next bound; no redraw is requested here.
        this.showImage = show;
    }

    /**
     * 标记上传成功
     *
     * @param id       本地任务id
     * @param blast_id 服务器分配任务id
     */
    public void markBlastUploaded(int id, int blast_id) {
        // Ignores non-positive ids on either side outright. Matches only the first item with this
        // local id whose blast id is still 0, gives it the server id and upload state 1, and
        // clears mIsUploading.
        if (feedDetails != null && feedDetails.size() > 0 && id > 0 && blast_id > 0) {
            boolean isSuccess = false;
            for (FeedDetail item : feedDetails) {
                if (item.getId() == id && item.getBlast_id() == 0L) {
                    item.setBlast_id(blast_id);
                    item.setIsUpload(1);
                    item.mIsUploading = false;
                    isSuccess = true;
                    break;
                }
            }

            if (isSuccess) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置上传成功还是失败，blast_id还是0的情况下
     *
     * @param success
     * @param id
     */
    public void setUploadResult(boolean success, int id) {
        // Like markBlastUploaded, only touches the first item with this local id whose blast id is
        // still 0. Success sets upload state 2, the same value setUploadProgress writes; failure
        // sets 0, the value resetUploadState writes.
        if (feedDetails != null && feedDetails.size() > 0 && id > 0) {
            boolean isSuccess = false;
            for (FeedDetail item : feedDetails) {

                if (item.getId() == id && item.getBlast_id() == 0) {
                    if (success) {
                        item.setIsUpload(2);
                    } else {
                        item.setIsUpload(0);
                    }
                    isSuccess = true;
                    break;
                }
            }

            if (isSuccess) {
                notifyDataSetChanged();
            }
        }
    }

    public void setUploadProgress(int id, int progress) {
        // No check on the blast id or on the id being positive, so the first item with this id is
        // updated even after it has a server id. The progress value is stored as given.
        if (feedDetails != null && feedDetails.size() > 0) {
            for (FeedDetail item : feedDetails) {
                if (item.getId() == id) {
                    item.setIsUpload(2);
                    item.progress = progress;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void markUploadComplete(int id, int blast_id) {
        // Unlike markBlastUploaded, this matches regardless of the current blast id and of id or
        // blast_id being positive, and it leaves mIsUploading unchanged.
        if (feedDetails != null && feedDetails.size() > 0) {
            for (FeedDetail item : feedDetails) {
                if (item.getId() == id) {
                    item.setIsUpload(1);
                    item.setBlast_id(blast_id);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void resetUploadState(int id) {
        // Sets state 0 and progress 0 on the first item with this id; later items with the same id
        // are untouched.
        if (feedDetails != null && feedDetails.size() > 0) {
            for (FeedDetail item : feedDetails) {
                if (item.getId() == id) {
                    item.setIsUpload(0);
                    item.progress = 0;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 加载更多数据，把结果添加到列表中
     */
    public void appendRecommendUsers(List<FollowUser> recommendDatas) {
        Logger.debug("recommend", "更新推荐用户数据 list=" + recommendDatas);
        // A null argument replaces the list with null, which removes the header just as
        // hideRecommend(true) does; the empty list created just above is then discarded. Otherwise
        // the users are added after the existing ones, so repeated calls can list the same user
        // twice.
        if (recommendUsers == null) {
            recommendUsers = new ArrayList<>();
        }

        if (recommendDatas != null) {
            recommendUsers.addAll(recommendDatas);
        } else {
            recommendUsers = recommendDatas;
        }

        notifyDataSetChanged();
        Logger.debug("recommend", "更新推荐用户数据 mRecommendDatas=" + recommendUsers);
    }

    /**
     * 更新列表数据，数据完全替换
     */
    public void setRecommendUsers(List<FollowUser> recommendDatas) {

        // A null argument is ignored, with no redraw. Otherwise the contents are replaced inside
        // the existing list object, which the header view was also handed. An empty argument
        // leaves the list empty and so hides the header. Passing the list object the adapter
        // already holds clears it before the copy.
        if (recommendDatas != null) {
            if (recommendUsers != null) {
                recommendUsers.clear();
            } else {
                recommendUsers = new ArrayList<>();
            }
            recommendUsers.addAll(recommendDatas);
            notifyDataSetChanged();
        }
    }

    public List<FeedDetail> getFeedDetails() {
        // Returns the live list, not a copy; changes made through it are not shown until
        // notifyDataSetChanged is called.
        return feedDetails;
    }

    public void setPicAnimEnabled(boolean picAnimEnabled) {
        // Takes effect when blast rows are next bound; no redraw is requested here.
        this.picAnimEnabled = picAnimEnabled;
    }

    /**
     * 打开Facebook页面
     */
    private void shareToFacebook(final FeedDetail detail) {

        // Looks for the Facebook app by asking the package manager for its application info;
        // NameNotFoundException means it is not installed and is swallowed.
        boolean installed = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    "com.facebook.katana", 1);
            installed = info != null;
        } catch (PackageManager.NameNotFoundException e) {

        }

        PackageManager packageManager = context.getPackageManager();

        // With the app installed, a missing token starts a read-permission login and a token
        // without publish_actions starts a publish login. Both paths return early, leave the item
        // in place and rely on registerFacebookLogin to call this method again. Only a token
        // holding that permission reaches the page URI.
        if (installed) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                Logger.warn("blastList", "fb token null");
                registerFacebookLogin(detail, false);

                // The cast requires the adapter's context to be a BaseCompatActivity; any other
                // context throws ClassCastException here. The hosting activity must also forward
                // its activity results to callbackManager for the login callback to run.
                LoginManager.getInstance().logInWithReadPermissions((BaseCompatActivity) context, Arrays
                        .asList("public_profile", "email", "user_photos", "read_stream"));

                return;
            }

            Set<String> permissions = accessToken.getPermissions();
            if (permissions == null || !permissions.contains("publish_actions")) {

                registerFacebookLogin(detail, true);

                LoginManager.getInstance().logInWithPublishPermissions((BaseCompatActivity) context, Arrays.asList("publish_actions"));

                Logger.warn("blastList", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");

                return;

            }
            Intent intent = new Intent();

            intent.setData(Uri.parse("fb://page/123456789012345"));

            List<ResolveInfo> list = packageManager
                    .queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

            Logger.debug("blastList", "size=" + list.size());

            // If no activity handles the page URI nothing is opened, yet the code below still
            // records the click and removes the item.
            if (list != null && list.size() > 0) {
                intent.setClassName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
                context.startActivity(intent);
            }
        } else {
            boolean isFacebookFound = false;
            Uri uri = Uri.parse(context.getString(R.string.facebook_url));

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            List<ResolveInfo> list = packageManager.queryIntentActivities(
                    intent, PackageManager.GET_INTENT_FILTERS);
            Logger.debug("blastList", "resolveInfo size=" + list.size());

            // An empty resolver list opens nothing. Otherwise the com.android.browser package is
            // preferred, and the first resolved activity is the fallback.
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo resolveInfo = list.get(i);

                    Logger.debug("blastList", "packg: " + resolveInfo.activityInfo.packageName + "  activity:" + resolveInfo.activityInfo.targetActivity + " name:" + resolveInfo.activityInfo.name);

                    if (resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.android.browser")) {
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        isFacebookFound = true;
                        context.startActivity(intent);
                        break;
                    }
                }


                if (!isFacebookFound) {
                    intent.setClassName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
                    context.startActivity(intent);
                }
            }

        }

        Logger.debug("blastList", "webView");
        // Reached on every path that did not return early, including those where nothing was
        // started; the flag is written before the item is removed.
        context.getSharedPreferences("like_on_facebook", Context.MODE_PRIVATE).edit().putBoolean("isClick", true).commit();

        feedDetails.remove(detail);

        notifyDataSetChanged();
    }

    /**
     * 注册facebook登录
     */
    private void registerFacebookLogin(final FeedDetail detail, final boolean checkPublish) {
        // Registers the callback that resumes sharing after login. With checkPublish false, any
        // successful login retries shareToFacebook; that call re-checks the token, so a login
        // still lacking publish_actions leads to a second, publish-permission login. With
        // checkPublish true, sharing is retried only when the new token holds publish_actions;
        // otherwise the callback just logs.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleLoginResult((LoginResult) result);
            }

            public void handleLoginResult(LoginResult loginResult) {

                Logger.info("blastList", loginResult.getRecentlyDeniedPermissions().toString() + loginResult.getRecentlyGrantedPermissions().toString());
                if (!checkPublish) {
                    shareToFacebook(detail);
                } else {
                    Set<String> permissions = loginResult.getAccessToken().getPermissions();
                    if (permissions != null && permissions.contains("publish_actions")) {
                        shareToFacebook(detail);
                    } else {
                        Logger.warn("blastList", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login leaves the item in the list and shows nothing to the user.
                Logger.debug("blastList", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                // Errors show the share-failure toast, and the item stays in the list.
                ToastUtils.showResourceToast(context, R.string.share_fail);
                if (e.getMessage() != null) {
                    Logger.info("blastList", e.getMessage());
                }
            }
        });
    }
}
