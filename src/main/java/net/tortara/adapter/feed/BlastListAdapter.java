/*
 * Adapts a feed of posts for a list view, optionally preceded by one row of recommended users.
 * When the recommend list is non-empty, row 0 shows it and every later row maps to feedDetails at
 * position minus one; getView, getItem, getCount and each row builder repeat this offset. Each
 * feed item becomes one of four rows: a like-on-Facebook or rate-the-app prompt card, a
 * dismissible pendant banner, a reblast view or a plain post view. The public update methods find
 * items by local id, blast id or user id, change them in place and call notifyDataSetChanged so
 * the list rebinds. The upload methods move an item's upload state among 0, 2 and 1 as its posting
 * progresses.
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

public class BlastListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, start activities and open shared preferences; shareOnFacebook also
     * casts it to BaseCompatActivity for login, so that path needs an activity of that type.
     */
    private Context  context;
    /**
     * Holds the reference the caller passed in, not a copy, so removals done here (for example
     * after a prompt card is tapped) also change the caller's list.
     */
    private List<FeedDetail> feedDetails;  // 动态列表
    /**
     * A non-null, non-empty list adds one extra row at position 0; null and empty both mean no
     * recommend row.
     */
    private List<FollowUser> recommendUsers; // 推荐粉丝
    /**
     * Read on each rebind and passed to the row views, so a change shows after the next getView of
     * a row.
     */
    private boolean showImage = true;
    private boolean isFriend = false;
    private SwipyRefreshLayout refreshLayout;
    private boolean needPicAnim = true;  //是否播放滑动显示图片动画
    /**
     * Passed through unchanged to every post and reblast view when it is bound.
     */
    private int sourceType;
    private ICallBack callBack;
    /**
     * Given to the row views and registered with the login manager in loginFacebookThenShare, so
     * login results reach the callbacks there.
     */
    private CallbackManager callbackManager;


    /**
     * Stores the lists by reference; recommendUsers may be null, which makes the adapter start
     * without a recommend row.
     */
    public BlastListAdapter(Context context, List<FeedDetail> feedDetails, int type,ICallBack callBack,
                            CallbackManager callbackManager, boolean isFriend, List<FollowUser> recommendUsers){
        this.context = context;
        this.feedDetails = feedDetails;
        this.isFriend = isFriend;
        this.sourceType = type;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        this.recommendUsers = recommendUsers;
        Logger.debug("recommend"," adater create recommend data=" + recommendUsers);

    }

    /**
     * Sets the same fields as the first constructor.
     */
    public BlastListAdapter(Context context, List<FeedDetail> feedDetails, int type,ICallBack callBack, PostBlastProgressView progressView
                            ,CallbackManager callbackManager, boolean isFriend, List<FollowUser> recommendUsers){
        this.context = context;
        this.feedDetails = feedDetails;
        this.isFriend = isFriend;
        this.sourceType = type;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        this.recommendUsers = recommendUsers;

        Logger.debug("recommend"," adater create recommend data=" + recommendUsers);
    }


    /**
     * Only stored; the recommend row builder checks it for null but does nothing with it.
     */
    public void setRefreshLayout(SwipyRefreshLayout refreshLayout){
        this.refreshLayout = refreshLayout;
    }

    /**
     * Picks the row type in this order: recommend row at position 0 if recommend users exist, then
     * a prompt card if the item is flagged to like on Facebook or rate on the market, then a
     * pendant banner if the item has a pendant, else a post or reblast view. Example: with 2
     * recommend users and 3 feed items, position 2 reads feedDetails.get(1).
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if(position == 0 && recommendUsers != null && recommendUsers.size() > 0){
            view = createRecommendView(position,convertView);
        }else{
            FeedDetail feedDetail;
            boolean isRecommendExist = true;
            if(recommendUsers == null || recommendUsers.size() <= 0){
                isRecommendExist = false;
            }

            // The offset here must match getCount, otherwise the last row would read past the end
            // of feedDetails.
            if(isRecommendExist){
                feedDetail = feedDetails.get(position - 1);

            }else{
                feedDetail = feedDetails.get(position);
            }
            if(feedDetail.isLikeOnFacebook() || feedDetail.isRateOnMarket()){
                view = createLikeOnFacebookView(position,convertView);
            }else if(feedDetail.getPendant() != null){
                view = createPendantView(position,convertView);

            }else{
                view = createBlastInfoView(position,convertView);
            }
        }

        return view;
    }

    /**
     * Builds a new card on every call without reusing convertView, so the card's listener always
     * holds the item of this position.
     */
    private View createLikeOnFacebookView(final int position, View convertView) {
        final FeedDetail feedDetail;
        if(recommendUsers != null && recommendUsers.size() > 0){
            feedDetail = feedDetails.get(position - 1);
        }else{
            feedDetail = feedDetails.get(position);
        }
        // Inflated with no parent, so layout params from the list are not applied to the root.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_like_on_facebook,null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.mRlLikeOnFacebook);
        ImageView imageView  = (ImageView) view.findViewById(R.id.mIvLikeFacebook);
        TextView textView = (TextView) view.findViewById(R.id.mTvLikeOnFacebookTitle);
        TextView contentView = (TextView) view.findViewById(R.id.mTvLikeOnFacebookContent);
        // An item flagged for both prompts shows the Facebook card, since this check comes first.
        if(feedDetail.isLikeOnFacebook()){
            imageView.setImageResource(R.drawable.ic_like_facebook);
            textView.setText(R.string.like_on_facebook);
            contentView.setText(R.string.like_on_facebook_content);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareOnFacebook(feedDetail);
                }
            });

        }else{

            imageView.setImageResource(R.drawable.ic_like_blast);
            textView.setText(R.string.rate_on_market);
            contentView.setText(R.string.rate_on_market_content);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the activities that can view the market URL and prefers the stock
                    // platform browser when it is among them; if it is not, a plain ACTION_VIEW
                    // intent lets the system choose.
                    boolean findBrowser = false;
                    Uri playUri = Uri.parse(context.getString(R.string.market_url));
                    Intent intent = new  Intent();
                    intent.setAction("android.intent.action.VIEW");
                    PackageManager pm=context.getPackageManager();//得到PackageManager对象
                    intent.setData(playUri);
                    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,PackageManager.GET_INTENT_FILTERS);
                    Logger.debug("blastList","resolveInfo size="+resolveInfos.size());
                    for(int i = 0;i < resolveInfos.size();i ++){
                        Logger.debug("blastList","package:"+resolveInfos.get(i).activityInfo.packageName+" class name="+resolveInfos.get(i).activityInfo.name);
                        if(resolveInfos.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.browser")){
                            intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                            findBrowser = true;
                            context.startActivity(intent);
                            break;
                        }
                    }
                    if(!findBrowser){
                        Intent regIntent=new Intent(Intent.ACTION_VIEW, playUri);
                        context.startActivity(regIntent);
                    }
                    // Records the tap in the rate_on_market preferences; commit writes
                    // synchronously before the card is removed.
                    context.getSharedPreferences("rate_on_market", Context.MODE_PRIVATE).edit().putBoolean("isClick", true).commit();
                    // Removes the card's item from the shared list so the prompt disappears on the
                    // refresh that follows.
                    feedDetails.remove(feedDetail);
                    notifyDataSetChanged();

                }
            });
        }
        return view;
    }

    /**
     * Always creates a fresh recommend view and hands it the current recommendUsers list, so edits
     * to that list reach it through the view's own data.
     */
    private View createRecommendView(int position, View convertView) {
        Logger.debug("recommend","create view=");
        convertView = new FriendRecommendView(context);
        ((FriendRecommendView)convertView).setDatas(recommendUsers);
        if(refreshLayout != null){
            // The current SwipyRefreshLayout reacts to vertical drags only, so it is not told of the pager.
        }
        Logger.debug("recommend","after recommend data="+recommendUsers);
        return convertView;
    }

    /**
     * Chooses a reblast view when the item has a reblast whose blast id is above zero, otherwise a
     * plain post view. convertView is reused only when it is already the needed class, so a
     * recycled prompt or pendant row is never rebound as a post.
     */
    private View createBlastInfoView(int position, View convertView){

        View view = null;
        int index = 0;
        if(recommendUsers != null && recommendUsers.size() > 0){
            index = position - 1;
        }else{
            index = position;
        }
        Logger.debug("recommend","position="+position+" index="+index);

        FeedDetail detail = feedDetails.get(index);
        Logger.debug("recommend","detail="+detail+" reblast="+detail.getReblast());
        Logger.debug("adapter","isReblast="+detail.getReblast());
        BlastInfoView blastInfoView = null;
        ReBlastInfoView reBlastInfoView = null;
        // A reblast object with blast id 0 or less is treated as a plain post.
        if(detail.getReblast() != null && detail.getReblast().getBlast_id() > 0){
            Logger.debug("adapter","reblast id="+detail.getBlast_id());
            if(convertView != null && convertView instanceof ReBlastInfoView){
                view = convertView;
                reBlastInfoView = (ReBlastInfoView) convertView;
            }else{
                reBlastInfoView = new ReBlastInfoView(context);
                view = reBlastInfoView;
            }

        }else{
            if(convertView != null && convertView instanceof BlastInfoView){
                view = convertView;
                blastInfoView = (BlastInfoView) convertView;
            }else{
                blastInfoView = new BlastInfoView(context);
                view = blastInfoView;
            }
        }

        // Restores visibility on every bind, so a recycled view that was hidden earlier shows
        // again.
        view.setVisibility(View.VISIBLE);
        Logger.debug("blastInfo","detail user= "+detail.getUser()+" fId="+detail.getBlast_id()
                +" id="+detail.getId()+" isLIke="+detail.isLikeOnFacebook()+" isMarket="
                +detail.isRateOnMarket()+" position="+position+" pic_link"+detail.getPic_link());
        if(blastInfoView != null){
            // Both view types get the same sequence: a bind with nulls, the display settings, then
            // the real bind, then the friend flag and top margin; the settings are applied before
            // the data is bound.
            blastInfoView.bindFeed(null,null);
            blastInfoView.setIsNeedPicAnim(needPicAnim);
            blastInfoView.setIsPicLabel(detail.getPic_link());
            blastInfoView.setIsShowImage(showImage);
            blastInfoView.bindFeedWithCallBack(detail, MyApplication.getUserInfo(),sourceType,callBack,callbackManager,null);
            blastInfoView.setIsFriend(isFriend);
            blastInfoView.setTopMargin(true);
        }else if(reBlastInfoView != null){
            Logger.debug("blastInfo","rebalst detail user= "+detail.getUser()+" fId="+detail.getBlast_id()
                    +" id="+detail.getId());
            Logger.debug("blastInfo","显示的：is_delete="+detail.getIs_delete()+" re delete="+detail.getReblast().getIs_delete());
            reBlastInfoView.bindData(null,null);
            reBlastInfoView.setIsNeedPicAnim(needPicAnim);
            // For a reblast the picture link comes from the reblasted post, not from the outer
            // item.
            reBlastInfoView.setIsPicLabel(detail.getReblast().getPic_link());
            reBlastInfoView.setIsShowImage(showImage);
            reBlastInfoView.setData(detail, MyApplication.getUserInfo(),sourceType,callBack,null,callbackManager,null);
            reBlastInfoView.setIsFriend(isFriend);
            reBlastInfoView.setTopMargin(true);
        }
        Logger.debug("list","================================create_time="+detail.getCreate_time());

        return view;
    }


    /**
     * Shows the small JPEG of the pendant when it is non-empty and falls back to the full JPEG
     * otherwise. One listener handles both the close and the picture views, told apart by the
     * clicked view's id.
     */
    private View createPendantView(int position, View convertView) {
        final FeedDetail feedDetail;
        if(recommendUsers != null && recommendUsers.size() > 0){
            feedDetail = feedDetails.get(position - 1);
        }else{
            feedDetail = feedDetails.get(position);
        }
        final BlastPendantView pendantView = new BlastPendantView(context);
        if(!TextUtils.isEmpty(feedDetail.getPendant().getPic_jpeg_small())){
           pendantView.setPic(feedDetail.getPendant().getPic_jpeg_small());
        }else{
            pendantView.setPic(feedDetail.getPendant().getPic_jpeg());
        }
        pendantView.setOnPendantClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()){
                    case R.id.mSdvPendantClose:
                          dismissPendant(pendantView,feedDetail);
                        break;
                    case R.id.mSdvPendantPic:

                        // An empty link makes the picture tap do nothing; a link that CommonUtil
                        // cannot turn into an intent is also ignored.
                        String url = feedDetail.getPendant().getPic_link();
                        if(!TextUtils.isEmpty(url)){
                            Intent intent = CommonUtil.buildIntentFromUrl(context, url, null, null);
                            if(intent != null){
                                context.startActivity(intent);
                            }

                        }

                        break;
                }
            }
        });

        return pendantView;
    }

    /**
     * Saves a close record for the pendant, then collapses the row; the item leaves the list only
     * when the animation ends, so the row shrinks in place instead of vanishing.
     */
    private void dismissPendant(View view,final FeedDetail feedDetail) {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                feedDetails.remove(feedDetail);
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        // With a logged-in user the record holds the user id and pendant id; without one it holds
        // only the pendant id.
        UserPendantCloseInfo closeInfo = null;
        if(MyApplication.getUserInfo() != null){
            closeInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(),feedDetail.getPendant().getId());
        }
        if(closeInfo == null){
            closeInfo = new UserPendantCloseInfo(feedDetail.getPendant().getId());
        }
        closeInfo.save();

        collapseView(view,listener);
    }

    /**
     * Shrinks the view's height linearly in the interpolated time from its measured height to zero
     * over 400 ms. Example: a 200 px view at interpolated time 0.25 is set to 200 - 50 = 150 px.
     * At time 1 it becomes GONE instead of being set to height 0.
     */
    private void collapseView(final View view, Animation.AnimationListener listener){
        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The exact value 1 arrives on the last frame, where the view is hidden rather
                // than resized.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = (int)(initialHeight - initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework this animation changes the view's bounds, so
                // layout is redone for each frame.
                return true;
            }
        };

        if(listener != null){
            anim.setAnimationListener(listener);
        }
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(400L);
        view.startAnimation(anim);
    }

    /**
     * Only a true argument drops the recommend row; afterwards every feed item moves up one
     * position.
     */
    public void clearRecommend(boolean isHide) {

        Logger.debug("recommend"," isHide="+isHide+" mRecommendDatas="+recommendUsers);
        if(isHide){
            recommendUsers = null;
            Logger.debug("recommend"," clear to refresh");
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        // With recommend users, position 0 gives index -1, which the bounds check turns into null;
        // the same null comes back for any out-of-range position.
        int index = recommendUsers != null && recommendUsers.size() > 0 ? position - 1 : position;
        return feedDetails != null && index >= 0 && index < feedDetails.size() ? feedDetails.get(index): null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items are inserted or removed above a
        // row.
        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        // an empty recommend list gets no row, as in getView
        boolean hasRecommend = recommendUsers != null && recommendUsers.size() > 0;
        // Counts the items plus one for the recommend row. Example: 5 items and 3 recommend users
        // give 6; both lists null give 0.
        if(feedDetails != null && hasRecommend){
            count = feedDetails.size() + 1;

        }else if(!hasRecommend && feedDetails != null){
            count = feedDetails.size();
        }else if(hasRecommend && feedDetails == null){
            // With recommend users and no feed list, only the recommend row is shown.
            count = 1;
        }
        return count;
    }

    /**
     * Replaces the contents of the held list instead of the reference, so the list shared with the
     * caller is cleared and refilled; a null argument leaves it empty.
     */
    public void setFeedDetails(List<FeedDetail> feedDetails) {
        if(this.feedDetails == null){
            this.feedDetails = new ArrayList<>();
        }
        this.feedDetails.clear();
        if(feedDetails != null){
            this.feedDetails.addAll(feedDetails);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the end of the held list, creating an empty one first if needed; a null argument
     * only refreshes.
     */
    public void appendFeedDetails(List<FeedDetail> feedDetails){
        if(this.feedDetails == null){
            this.feedDetails = new ArrayList<>();
        }
        if(feedDetails != null){
            this.feedDetails.addAll(feedDetails);
        }
        notifyDataSetChanged();
    }

    /**
     * A negative location is skipped but the list still refreshes; a location above the current
     * size makes List.add throw IndexOutOfBoundsException.
     */
    public void insertFeedDetail(int location,FeedDetail detail){

        if(this.feedDetails == null){
            this.feedDetails = new ArrayList<>();
        }
        if(location >= 0){
            this.feedDetails.add(location,detail);
        }
        notifyDataSetChanged();
    }

    public List<FeedDetail> getFeedDetails() {
        return feedDetails;
    }

    /**
     * Puts the item at the head of the list, so it shows first after the recommend row if there is
     * one.
     */
    public void prependFeedDetail(FeedDetail detail) {
        Logger.debug("添加","长度："+(feedDetails != null ? feedDetails.size() : 0));
        if(this.feedDetails != null){
            this.feedDetails.add(0,detail);
        }else{
            this.feedDetails = new ArrayList<>();
            this.feedDetails.add(detail);
        }
        Logger.debug("添加","添加之后长度："+feedDetails.size());
        notifyDataSetChanged();
    }

    /**
     * Removes by equality first, then scans the rest for an item with the same blast id and the
     * same local id and removes the last such match, so a copy held as a different object also
     * leaves the list.
     */
    public void removeFeedDetail(FeedDetail detail) {
        if(this.feedDetails != null){

            this.feedDetails.remove(detail);
            FeedDetail tempDetail = null;
            for(FeedDetail detail2 : this.feedDetails){
                if(detail2.getBlast_id() == detail.getBlast_id() && detail2.getId() == detail.getId()){
                    tempDetail = detail2;
                }
            }
            this.feedDetails.remove(tempDetail);
        }

        notifyDataSetChanged();
    }
    /**
     * Copies the upload state to each item whose positive local id equals the argument's; items
     * with id 0 or less are never matched, and the list refreshes once per match.
     */
    public void updateUpload(FeedDetail feedDetail){

        if(this.feedDetails != null){
            for(FeedDetail detail : this.feedDetails){
                if(detail.getId() > 0){
                    if(detail.getId() == feedDetail.getId()){
                        detail.setIsUpload(feedDetail.getIsUpload());
                        notifyDataSetChanged();
                    }

                }
            }
        }

    }

    /**
     * Removal uses equals, so every element equal to any element of details is dropped.
     */
    public void removeFeedDetails(List<FeedDetail> details) {
        if(this.feedDetails != null){
            this.feedDetails.removeAll(details);
        }
        notifyDataSetChanged();
    }

    public void removeExactFeedDetail(FeedDetail detail) {
        if(this.feedDetails != null){
            this.feedDetails.remove(detail);
        }
        notifyDataSetChanged();
    }

    /**
     * Opens the detail screen for the item's blast id; showReply is passed as the isReply extra.
     */
    private void openFeedDetail(FeedDetail detail,boolean showReply){
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId",detail.getBlast_id());
        intent.putExtra("isReply",showReply);
        CommonUtil.startActivityWithIntent(context,intent);
    }

    /**
     * Copies comment count, praise count and praised flag onto the first item with the same blast
     * id, then stops.
     */
    public void updatePraiseState(FeedDetail detail) {

        Logger.debug("detail","frgament detail isPraise="+detail.getIs_praised() + " praise num="+detail.getPraise_num());
        if(this.feedDetails != null){
            for(FeedDetail detail2 : this.feedDetails){
                if(detail2.getBlast_id() == detail.getBlast_id()){
                    detail2.setComment_num(detail.getComment_num());
                    detail2.setPraise_num(detail.getPraise_num());
                    detail2.setIs_praised(detail.getIs_praised());
                    notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    /**
     * Shortcut for updateFollowFlag with flag 1.
     */
    public void markFollowed(int userId) {
        updateFollowFlag(userId,1);
    }

    /**
     * Sets the follow flag on every feed item written by the user, then updates the first
     * recommended user with that id. The recommend flag becomes true only for followFlag 1 or 3;
     * for example 3 gives true and 0 gives false.
     */
    public void updateFollowFlag(int userId, int followFlag) {

        if(feedDetails != null){
            boolean isFollowed = false;
            for(FeedDetail detail : feedDetails){
                if(detail.getUser() != null && detail.getUser().getUser_id() == userId){
                    detail.setFollow_flag(followFlag);
                    Logger.debug("follow", "更新关系");
                    isFollowed = true;
                }
                if(isFollowed){
                    notifyDataSetChanged();
                }
            }

        }

        if(recommendUsers != null){
            for(FollowUser user : recommendUsers){
                Logger.debug("recommend","推荐：修改：user"+user.getUser_id()+" userId="+userId);
                if(user.getUser_id() == userId){
                    user.setFlag(followFlag == 1 || followFlag == 3);
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    /**
     * Copies avatar, gender and background onto every post and reblasted post by this user, and
     * the nick only when it is non-null, then refreshes once if anything changed.
     */
    public void updateUserInfo(UserInfo user) {

        if(feedDetails != null){
            boolean isUpdate = false;
            for(FeedDetail detail : feedDetails){
                if(user != null){
                    Logger.debug("avatar","url="+user.getAvatar());
                    // Keeps only the text before the first space. Example: "a.jpg 120" gives
                    // "a.jpg"; an avatar without spaces is used whole.
                    String avatar = user.getAvatar().split(" ",-1)[0];

                    if(detail.getUser() != null && detail.getUser().getUser_id() == user.getUser_id()){
                        detail.getUser().setAvatar(avatar);
                        if(user.getNick() != null){
                            detail.getUser().setNick(user.getNick());

                        }
                        detail.getUser().setGender(user.getGender());
                        Logger.debug("背景","friend list :"+user.getBack_ground());
                        detail.getUser().setBack_ground(user.getBack_ground());
                        isUpdate = true;
                    }

                    // The reblasted post's author is checked separately, so one item can be
                    // updated twice when its author reblasted their own post.
                    if(detail.getReblast() != null && detail.getReblast().getUser().getUser_id() == user.getUser_id()){
                        detail.getReblast().getUser().setAvatar(avatar);
                        if(user.getNick() != null){
                            detail.getReblast().getUser().setNick(user.getNick());
                        }

                        detail.getReblast().getUser().setGender(user.getGender());
                        detail.getReblast().getUser().setBack_ground(user.getBack_ground());
                        isUpdate = true;
                    }

                    Logger.debug("follow", "更新头像");
                }
            }
            if(isUpdate){
                notifyDataSetChanged();
            }

        }
    }


    public void setShowImage(boolean show){
        this.showImage = show;
    }

    /**
     * Despite its name, index is compared with the item's local id. Only an item whose blast id is
     * still 0 gets the new blast id, upload state 1 and mIsUploading cleared; zero or negative
     * arguments change nothing.
     */
    public void updateBlastId(int index, long blastId){
        if(feedDetails != null && feedDetails.size() > 0){

            if(index > 0 && blastId > 0){
                for (FeedDetail detail : feedDetails){
                    if(detail.getId() == index && detail.getBlast_id() == 0){
                        detail.setBlast_id(blastId);
                        detail.setIsUpload(1);
                        detail.mIsUploading = false;
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Only affects an item that has no blast id yet: true sets upload state 2, false sets 0.
     */
    public void updateUploadState(boolean isNeedUpload,int id){
        if(feedDetails != null && feedDetails.size() > 0){

            if(id > 0){
                for (FeedDetail detail : feedDetails){
                    if(detail.getId() == id && detail.getBlast_id() == 0){
                        if(isNeedUpload){
                            detail.setIsUpload(2);
                        }else{
                            detail.setIsUpload(0);
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores the progress value as given and sets upload state 2 on the first item with this local
     * id, with no blast id check.
     */
    public void updateUploadProgress(int id,int progress){
        if(feedDetails != null && feedDetails.size() > 0){
            for (FeedDetail detail : feedDetails){
                if(detail.getId() == id){
                    detail.setIsUpload(2);
                    detail.progress = progress;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    /**
     * Marks the first item with this local id as uploaded with state 1 and stores its blast id,
     * whatever blast id it had before.
     */
    public void updateUploadSuccess(int id,long blastId){
        if(feedDetails != null && feedDetails.size() > 0){
            for (FeedDetail detail : feedDetails){
                if(detail.getId() == id){
                    detail.setIsUpload(1);
                    detail.setBlast_id(blastId);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    /**
     * Clears the first matching item back to state 0 with progress 0.
     */
    public void resetUploadState(int id){
        if(feedDetails != null && feedDetails.size() > 0){
            for (FeedDetail detail : feedDetails){
                if(detail.getId() == id){
                    detail.setIsUpload(0);
                    detail.progress = 0;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Adds the users to the list, creating it if needed; a null argument instead sets the list to
     * null, which removes the recommend row.
     */
    public void appendRecommendUsers(List<FollowUser> list) {
        Logger.debug("recommend","更新推荐用户数据 list="+list);
        if(this.recommendUsers == null){
            this.recommendUsers = new ArrayList<>();
        }
        if(list != null){
            recommendUsers.addAll(list);
        }else{
            recommendUsers = list;
        }

        notifyDataSetChanged();
        Logger.debug("recommend","更新推荐用户数据 mRecommendDatas="+this.recommendUsers);
    }

    /**
     * A null argument is ignored; otherwise the contents are replaced, and an empty list leaves no
     * recommend row because getCount checks the size.
     */
    public void setRecommendUsers(List<FollowUser> recommendUsers) {
        if(recommendUsers != null){
            if(this.recommendUsers != null){
                this.recommendUsers.clear();
            }else{
                this.recommendUsers = new ArrayList<>();
            }
            this.recommendUsers.addAll(recommendUsers);
            notifyDataSetChanged();

        }
    }

    /**
     * Takes effect on the next bind of each row.
     */
    public void setNeedPicAnim(boolean needPicAnim){
        this.needPicAnim = needPicAnim;
    }

    /**
     * Checks for the Facebook app by package name; getApplicationInfo throws NameNotFoundException
     * when it is absent, which is caught and treated as not installed. If login or publish
     * permission is still needed, it starts a login and returns early, leaving the card in place;
     * otherwise it records the tap and removes the card.
     */
    private void shareOnFacebook(FeedDetail feedDetail) {
        ApplicationInfo info = null;

        try {
            info = context.getPackageManager()
                    .getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        boolean isInstalled =  info != null;

        PackageManager pm=context.getPackageManager();//得到PackageManager对象

        if(isInstalled){
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Registers the login callback before starting the login, so the result, once passed
            // back through callbackManager, can call this method again with a token.
            if(accessToken == null){
                Logger.warn("blastList","fb token null");
                loginFacebookThenShare(feedDetail,false);
                LoginManager.getInstance().logInWithReadPermissions((BaseCompatActivity)context,
                        Arrays.asList("public_profile", "email", "user_photos", "read_stream"));
                return;
            }else{
                Set<String> permissions = accessToken.getPermissions();
                // Missing publish_actions starts a second login that asks only for that
                // permission; the callback then shares only if it was granted.
                if(permissions == null || !permissions.contains("publish_actions")){
                    loginFacebookThenShare(feedDetail,true);
                    LoginManager.getInstance().logInWithPublishPermissions((BaseCompatActivity)context, Arrays.asList("publish_actions"));
                    Logger.warn("blastList","The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                    return;
                }else{
                    Intent facebookIntent = new Intent();
                    facebookIntent.setData(Uri.parse("fb://page/123456789012345"));
                    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(facebookIntent, PackageManager.GET_ACTIVITIES);
                    Logger.debug("blastList","size="+resolveInfos.size());
                    if(resolveInfos != null && resolveInfos.size() > 0) {
                        facebookIntent.setClassName(resolveInfos.get(0).activityInfo.packageName,resolveInfos.get(0).activityInfo.name);
                        context.startActivity(facebookIntent);
                    }
                }
            }
        }else{
            Uri playUri = Uri.parse(context.getString(R.string.facebook_url));
            Intent intent = new  Intent();
            intent.setAction("android.intent.action.VIEW");

            intent.setData(playUri);
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,PackageManager.GET_INTENT_FILTERS);
            Logger.debug("blastList","resolveInfo size="+resolveInfos.size());
            // Without the app, the Facebook URL opens in the stock platform browser when listed,
            // otherwise in the first resolving activity; with no resolving activity nothing opens.
            if(resolveInfos.size() > 0){
                boolean findBrowser = false;
                for(int i = 0;i < resolveInfos.size();i ++){
                    Logger.debug("blastList","packg: "+resolveInfos.get(i).activityInfo.packageName + "  activity:" + resolveInfos.get(i).activityInfo.targetActivity +
                    " name:"+resolveInfos.get(i).activityInfo.name);
                    if(resolveInfos.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.browser")){
                        intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                        findBrowser = true;
                        context.startActivity(intent);
                        break;
                    }
                }
                if(!findBrowser){
                    intent.setClassName(resolveInfos.get(0).activityInfo.packageName,resolveInfos.get(0).activityInfo.name);
                    context.startActivity(intent);
                }

            }
        }
        Logger.debug("blastList","webView");
        // Records the tap in the like_on_facebook preferences before removing the card.
        context.getSharedPreferences("like_on_facebook", Context.MODE_PRIVATE).edit().putBoolean("isClick", true).commit();
        feedDetails.remove(feedDetail);
        notifyDataSetChanged();
    }

    /**
     * Registers a callback with the shared login manager, so it must run before the login call it
     * belongs to. isPublish selects which check runs on success.
     */
    private void loginFacebookThenShare(final FeedDetail feedDetail,final boolean isPublish) {

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.info("blastList",loginResult.getRecentlyDeniedPermissions().toString()+loginResult.getRecentlyGrantedPermissions().toString());
                        // After a read-permission login, shareOnFacebook runs again and now finds
                        // a token, which may lead to the publish-permission step.
                        if(!isPublish){
                            shareOnFacebook(feedDetail);
                        }else{
                            Set<String> permissions = loginResult.getAccessToken().getPermissions();
                            if(permissions == null || !permissions.contains("publish_actions")){
                                Logger.warn("blastList","The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                            }else{
                                shareOnFacebook(feedDetail);
                            }
                        }

                    }

                    @Override
                    public void onCancel() {
                        Logger.debug("blastList","onCancel");

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Failures show a toast; a cancelled login only logs, and in both cases
                        // the card stays.
                        ToastUtils.showResourceToast(context, R.string.share_fail);
                        if(exception.getMessage() != null){
                            Logger.info("blastList",exception.getMessage());
                        }
                    }
                });
    }
}
