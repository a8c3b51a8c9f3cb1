/*
 * Feeds a RecyclerView from a list of feed items and picks a row layout for each item: a pendant,
 * a reblast, a top or recommended post, a medal or a plain post. It adds one trailing footer row
 * once the list holds two or more items. getItemCount and getItemViewType fix the row layout, and
 * onCreateViewHolder builds a custom view for each type. onBindViewHolder sends each non-footer
 * row through bindItem to its holder, which hands the adapter's shared flags, source type,
 * callbacks and the signed-in user to the view. The list given to the constructor is kept and
 * changed in place by the public update methods, which edit follow, praise, profile or upload
 * fields or remove rows and then notify RecyclerView; closing a pendant saves a close record and
 * removes its row.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.view.BlastInfoView;
import net.tortara.runtopia.lib.view.BlastPendantView;
import net.tortara.view.BlastSpecialInfoView;
import net.tortara.view.ReBlastInfoView;
import net.tortara.view.SportMedalFeedInfoView;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

/**
 * Row positions map one-to-one onto feedList indexes, plus one extra trailing footer position when
 * feedList holds two or more items. Every bind reads feedList.get(position), so feedList must not
 * change without a matching notify call.
 */
public class BlastFeedRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = BlastFeedRecycleAdapter.class.getName();

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. The three
     * medal codes all build the same medal view, and TYPE_TOP and TYPE_RECOMMEND share one special
     * view. RecyclerView recycles by view type, so distinct codes still get separate recycled-view
     * pools.
     */
    private static final int TYPE_PENDANT=2;//广告
    private static final int TYPE_BLAST = 3;
    private static final int TYPE_REBLAST = 4;
    private static final int TYPE_RECOMMEND = 5;
    private static final int TYPE_TOP = 6;
    private static final int TYPE_MEDAL_2 = 7;
    private static final int TYPE_MEDAL_1 = 8;
    private static final int TYPE_MEDAL_3 = 9;
    private static final int TYPE_FOOT = 10;//尾部

    /**
     * Used both to construct row views in code and to start activities. shareToFacebook casts it
     * to BaseCompatActivity, so the Facebook flow needs that activity as context.
     */
    private Context context;
    /**
     * The same list object the caller passed in, not a copy. Every mutator below changes it in
     * place, and getFeedList hands it back.
     */
    private List<FeedDetail> feedList;
    /**
     * Passed unchanged to each row view when it is bound, together with callBack and
     * callbackManager.
     */
    private int sourceType;

    private ICallBack callBack;
    /**
     * Read only at bind time: setShowImage changes rows only when they are next rebound.
     */
    private boolean showImage = true;
    /**
     * Handed to row views and registered with LoginManager in loginFacebookAndShare, so Facebook
     * login results reach the callback registered there.
     */
    private CallbackManager callbackManager;
    private HashTagHelper.OnHashTopClickListener hashTopClickListener;
    private boolean isFriend = false;
    private boolean needPicAnim = true;
    /**
     * When true, getItemViewType does not return TYPE_TOP or TYPE_RECOMMEND; medal rows also
     * receive the flag on bind.
     */
    private boolean simpleMode=false;//简单模式
    /**
     * Stays null when the seven-argument constructor is used; it is forwarded to every row view on
     * bind.
     */
    private String sourceTag;

    /**
     * Leaves sourceTag null, while showImage and needPicAnim keep their field defaults of true.
     */
    public BlastFeedRecycleAdapter(Context context, List<FeedDetail> feedList, int sourceType, ICallBack callBack, CallbackManager callbackManager, boolean isFriend, boolean simpleMode) {
        this.context = context;
        this.feedList = feedList;
        this.isFriend = isFriend;
        this.sourceType = sourceType;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        this.simpleMode=simpleMode;
    }

    /**
     * Same as the other constructor, but also sets sourceTag, which each holder forwards to its
     * view.
     */
    public BlastFeedRecycleAdapter(Context context, List<FeedDetail> feedList, int sourceType, ICallBack callBack, CallbackManager callbackManager, boolean isFriend, boolean simpleMode, String tag) {
        this.context = context;
        this.feedList = feedList;
        this.isFriend = isFriend;
        this.sourceType = sourceType;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        this.simpleMode=simpleMode;
        this.sourceTag=tag;
    }

    /**
     * Only stored, with no notify, so rows already on screen keep their old listener until they
     * are rebound.
     */
    public void setHashTopClickListener(HashTagHelper.OnHashTopClickListener listener) {
        this.hashTopClickListener = listener;
    }

    /**
     * Tests run in this order: footer slot, pendant, reblast, top or recommend (outside simple
     * mode), medal show types, then plain blast. Example outside simple mode: show_type 0, is_top
     * 0, is_recommend 1 gives TYPE_RECOMMEND. The same item in simple mode falls through to
     * TYPE_BLAST. An item with a pendant is TYPE_PENDANT whatever its other fields hold.
     */
    @Override
    public int getItemViewType(int position) {

        // position > 0 keeps a one-item list from treating its only row as the footer. With one
        // item the count is 1, and position 0 fails this test. With three items the count is 4,
        // and position 3 is the footer.
        if(position + 1 == getItemCount()&&position>0){
            return TYPE_FOOT;
        }

        // With a null or empty list getItemCount is 0; this else returns TYPE_BLAST without
        // reading the list.
        if (feedList != null && feedList.size() > 0) {
            FeedDetail detail = feedList.get(position);

            // A pendant outranks every other field. Next comes a reblast, which counts only when
            // its blast_id is positive; a reblast with blast_id 0 falls through to the show_type
            // checks.
            if (detail.getPendant() != null) {
                return TYPE_PENDANT;
            }

            //转载
            if (detail.getReblast() != null && detail.getReblast().getBlast_id() > 0) {
                return TYPE_REBLAST;
            }

            // Top is tested before recommend, so an item flagged as both becomes TYPE_TOP. A
            // show_type 0 item with neither flag drops to TYPE_BLAST below.
            if (!simpleMode) {

                //动态：如果是0的话
                if (detail.getShow_type() == 0) {
                    if (detail.getIs_top() == 1) {
                        return TYPE_TOP;
                    } else if (detail.getIs_recommend() == 1) {
                        return TYPE_RECOMMEND;
                    }
                } else {
                    if (detail.getShow_type() == 1) {
                        return TYPE_MEDAL_1;
                    } else if (detail.getShow_type() == 2) {
                        return TYPE_MEDAL_2;
                    } else if (detail.getShow_type() == 3) {
                        return TYPE_MEDAL_3;
                    }
                }
            }

            // Reached in simple mode, or for a show_type 0 item with neither flag. In simple mode
            // show types 1 to 3 still map to medal rows, so simple mode only drops the top and
            // recommend layouts.
            if (detail.getShow_type() == 1) {
                return TYPE_MEDAL_1;
            } else if (detail.getShow_type() == 2) {
                return TYPE_MEDAL_2;
            } else if (detail.getShow_type() == 3) {
                return TYPE_MEDAL_3;
            }
            return TYPE_BLAST;
        } else {
            return TYPE_BLAST;
        }
    }

    /**
     * Adds the footer slot only for two or more items: 0 items give 0, 1 item gives 1, and 5 items
     * give 6.
     */
    @Override
    public int getItemCount() {
        if(feedList!=null&&feedList.size()>0&&feedList.size()==1){
            return feedList.size();
        }else if(feedList!=null&&feedList.size()>1){
            return feedList.size()+1;
        }else {
            return 0;
        }
    }

    /**
     * Row views are built in code from context, not inflated, except the footer, which is inflated
     * against parent without attaching to it. A view type not handled here returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == TYPE_BLAST) {
            BlastInfoView item = new BlastInfoView(context);
            return new BlastViewHolder(item);
        } else if (viewType == TYPE_REBLAST) {
            ReBlastInfoView item = new ReBlastInfoView(context);
            return new ReBlastViewHolder(item);
        } else if (viewType == TYPE_MEDAL_2) {
            SportMedalFeedInfoView item = new SportMedalFeedInfoView(context);
            return new SportMedalViewHolder(item);
        } else if (viewType == TYPE_MEDAL_1) {
            SportMedalFeedInfoView item = new SportMedalFeedInfoView(context);
            return new SportMedalViewHolder(item);
        } else if (viewType == TYPE_MEDAL_3) {
            SportMedalFeedInfoView item = new SportMedalFeedInfoView(context);
            return new SportMedalViewHolder(item);
        } else if (viewType == TYPE_PENDANT) {
            BlastPendantView item = new BlastPendantView(context);
            return new PendantViewHolder(item);
        } else if (viewType == TYPE_RECOMMEND || viewType == TYPE_TOP) {
            BlastSpecialInfoView item = new BlastSpecialInfoView(context);
            return new BlastSpecialViewHolder(item);
        } else if (viewType == TYPE_FOOT) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            return new FootViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders receive no data; every other holder is filled from feedList at the same
        // position.
        if(holder instanceof FootViewHolder){

        }else {
            bindItem(holder, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Dispatches by holder class. The holder classes are unrelated to each other, so at most one
     * of these checks matches for a given holder.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        Logger.info(TAG, "position=" + position + " index=" + position);
        // position must be below feedList.size(). The footer position does not reach here, because
        // onBindViewHolder filters out FootViewHolder.
        FeedDetail detail = feedList.get(position);

        Logger.info(TAG, "detail user= " + detail.getUser() + " fId="+ detail.getBlast_id()+" id=" + detail.getId()+ " isLIke=" + detail.isLikeOnFacebook() + " isMarket=" + detail.isRateOnMarket() + " position=" + position+" pic_link"+detail.getPic_link());

        if (holder instanceof BlastViewHolder) {
            bindBlastHolder((BlastViewHolder) holder, detail);
        }

        if (holder instanceof ReBlastViewHolder) {
            bindReBlastHolder((ReBlastViewHolder) holder, detail);
        }

        if (holder instanceof SportMedalViewHolder) {
            bindSportMedalHolder((SportMedalViewHolder) holder, detail);
        }

        if(holder instanceof PendantViewHolder){
            bindPendantHolder((PendantViewHolder) holder, detail, position);
        }

        if(holder instanceof BlastSpecialViewHolder){
            bindSpecialHolder((BlastSpecialViewHolder) holder,detail);
        }
    }

    /**
     * Each of these helpers skips a null detail, which leaves the recycled view showing whatever
     * it last displayed.
     */
    private void bindSpecialHolder(BlastSpecialViewHolder holder, FeedDetail detail) {
        if(detail!=null){
            holder.bindSpecial(detail);
        }
    }

    private void bindBlastHolder(BlastViewHolder holder, FeedDetail detail) {
        if (detail != null) {
            holder.bindBlast(detail);
        }
    }

    private void bindReBlastHolder(ReBlastViewHolder holder, FeedDetail detail) {
        if (detail != null) {
            holder.bindReBlast(detail);
        }
    }

    /**
     * Medal rows are the only ones that take simpleMode as a call argument.
     */
    private void bindSportMedalHolder(SportMedalViewHolder holder, FeedDetail detail) {
        if (detail != null) {
            holder.bindMedal(detail,simpleMode,sourceTag);
        }
    }

    private void bindLikeOrRateHolder(LikeOrRateViewHolder holder, FeedDetail detail) {
        if (detail != null) {
            holder.bindLikeOrRate(detail);
        }
    }

    private void bindPendantHolder(PendantViewHolder holder, FeedDetail detail,int position) {
        if (detail != null) {
            holder.bindPendant(detail,position);
        }
    }


    /**
     * 关闭广告位
     *
     * @param view       广告位视图
     * @param feedDetail 信息
     * @param position   位置
     */
    private void closePendant(final View view, final FeedDetail feedDetail, final int position) {
        FlurryTypes.logEvent("Feed_Feed_关闭广告位挂件");
        // When an animation carrying this listener ends, the listener removes the item and reports
        // the position captured at bind time. The removal further down does not wait for any
        // animation.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                feedList.remove(feedDetail);
                notifyItemRemoved(position);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        //保存信息
        UserPendantCloseInfo pendantCloseInfo = null;
        // A signed-in user gets a record keyed by user id and pendant id; with no user info the
        // record holds only the pendant id. Either way, the record is saved before the row is
        // removed.
        if (MyApplication.getUserInfo() != null) {
            Logger.debug("deleteCell", ">>>>>" + feedDetail.getPendant().getId());
            pendantCloseInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), feedDetail.getPendant().getId());
        }
        if (null == pendantCloseInfo) {
            pendantCloseInfo = new UserPendantCloseInfo(feedDetail.getPendant().getId());
        }
        pendantCloseInfo.save();

        // The row is looked up again here, since the position captured at bind time may be stale.
        // When the footer vanishes with it, its removal is reported too.
        int oldCount = getItemCount();
        int index = feedList.indexOf(feedDetail);
        // A pendant no longer in the list yields index -1, so nothing is removed or reported and
        // the count stays the same.
        if (index >= 0) {
            feedList.remove(index);
            notifyItemRemoved(index);
        }
        // Example: two items give a count of 3. Removing one leaves one item and a count of 1, a
        // drop of 2, so position 1, where the footer sat after the first removal, is also
        // reported. Going from five items to four drops the count by 1, so no extra call is made.
        if (oldCount - getItemCount() > 1) {
            notifyItemRemoved(getItemCount());
        }
    }

    //收缩动画
    private void collapseAnimated(final View v, final Animation.AnimationListener animationListener) {
        // The height is read once, so the view must already be measured. Each frame sets the
        // layout height to initialHeight × (1 − time); for example, 200 px at time 0.25 gives 150.
        // The final frame hides the view with GONE instead of setting the height to 0.
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = (int) (initialHeight - initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            // Declares that this animation changes the view's bounds, since it resizes the layout
            // rather than only transforming how the view is drawn.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (animationListener != null) {
            anim.setAnimationListener(animationListener);
        }
        // Runs for 400 ms on an accelerate-decelerate curve; the listener, when given, fires as
        // the animation ends.
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(400);
        v.startAnimation(anim);
    }

    /**
     * Copies the new items into the existing list object instead of replacing it, so whoever
     * supplied the constructor list sees the same contents. A null argument just empties the feed.
     */
    public void setFeedList(List<FeedDetail> list) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        feedList.clear();
        if (list != null) {
            feedList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A full refresh is used instead of a range insert, which also covers the footer appearing
     * when the list grows from one item to two or more.
     */
    public void appendFeeds(List<FeedDetail> list) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (list != null) {
            feedList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * index must lie between 0 and the current size, or List.add throws IndexOutOfBoundsException.
     */
    public void insertFeed(int index, FeedDetail detail) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (index >= 0) {
            feedList.add(index, detail);
        }
        notifyItemInserted(index);
    }

    /**
     * Reports the new row at position 0, then the footer if it has just appeared. Going from one
     * item (count 1) to two (count 3) is a jump of 2, so a second insert is reported at position
     * 2. Going from zero items to one raises the count by only 1.
     */
    public void prependFeed(FeedDetail detail) {
        int oldCount = getItemCount();
        if (feedList != null) {
            Logger.info("添加", "长度：" + feedList.size());
        }
        if (feedList != null) {
            feedList.add(0, detail);
        } else {
            feedList = new ArrayList<>();
            feedList.add(detail);
        }
        Logger.info("添加", "添加之后长度：" + feedList.size());
        notifyItemInserted(0);
        if (getItemCount() - oldCount > 1) {
            notifyItemInserted(getItemCount() - 1);
        }
        // Every feed row is then rebound, which refreshes the positions that pendant rows captured
        // in their click listeners when they were last bound.
        notifyItemRangeChanged(0, 0 + feedList.size());
    }

    /**
     * detail must be non-null. After removing an equal object, the loop looks for rows that match
     * by blast_id and id, or by blast_id alone when detail's id is 0, and removes only the last
     * match. Example: rows with blast_ids 42, 7, 42 and a detail with blast_id 42 and id 0 lose
     * the second 42, plus the first if it equals detail.
     */
    public void removeMatchingFeed(FeedDetail detail) {
        if (feedList != null) {
            FeedDetail found = null;
            feedList.remove(detail);

            for (FeedDetail freed : feedList) {
                if ((freed.getBlast_id() == detail.getBlast_id()&&freed.getId()==detail.getId()) || (detail.getId() == 0 && freed.getBlast_id() == detail.getBlast_id()) ) {
                    found = freed;
                }
            }

            if (found != null) {
                feedList.remove(found);
            }

            // clearIfNoUsers also sends the single full refresh that covers the removals above.
            clearIfNoUsers();
        }
    }

    /**
     * Returns true for a null or empty list, and for a list whose every row has a null user.
     */
    public boolean hasNoUsers() {
        boolean result = true;
        if (feedList != null) {
            for (FeedDetail food : feedList) {
                if (food.getUser() != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Empties the list when no row has a user. notifyDataSetChanged runs either way, which also
     * reports any earlier edits made by the caller.
     */
    public void clearIfNoUsers() {
        if (hasNoUsers()) {
            feedList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Sends no notify. The caller must notify the adapter before the next layout, because
     * getItemCount drops to 0 while RecyclerView still holds the old rows.
     */
    public void clearFeeds() {
        feedList.clear();
    }

    /**
     * Copies the upload state onto every row with the same positive id; a row id of 0 never
     * matches. notifyDataSetChanged runs once per matching row.
     */
    public void updateUploadState(FeedDetail detail) {
        if (feedList != null) {
            for (FeedDetail food : feedList) {
                if (food.getId() > 0 && food.getId() == detail.getId()) {
                    food.setIsUpload(detail.getIsUpload());
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes every row equal to any element of feeds, then refreshes everything, which also drops
     * the footer when fewer than two rows remain.
     */
    public void removeFeeds(List<FeedDetail> feeds) {
        if (feedList != null) {
            feedList.removeAll(feeds);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first equal row, then refreshes the whole list.
     */
    public void removeFeed(FeedDetail detail) {
        if (feedList != null) {
            feedList.remove(detail);
        }
        notifyDataSetChanged();
    }

    /**
     * Opens the detail screen with the row's blast_id under blastId and the isReply flag as
     * extras, launched through CommonUtil instead of context.startActivity.
     */
    private void openFeedDetail(FeedDetail feedDetail, boolean isReply) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", feedDetail.getBlast_id());
        intent.putExtra("isReply", isReply);
        CommonUtil.startActivityWithIntent(context, intent);
    }

    /**
     * Matches by blast_id only and stops at the first match. If the same blast appears twice, only
     * the earlier row gets the new comment count, praise count and praise flag.
     */
    public void updatePraiseState(FeedDetail detail) {
        Logger.info("detail", "frgament detail isPraise=" + detail.getIs_praised() + " praise num=" + detail.getPraise_num());
        if (feedList != null) {
            for (FeedDetail freed : feedList) {
                if (freed.getBlast_id() == detail.getBlast_id()) {
                    freed.setComment_num(detail.getComment_num());
                    freed.setPraise_num(detail.getPraise_num());
                    freed.setIs_praised(detail.getIs_praised());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Shortcut for updateFollowStatus with follow state 1.
     */
    public void markFollowed(int userId) {
        updateFollowStatus(userId, 1);
    }

    //更新follow 的状态
    public void updateFollowStatus(int userId, int isFollow) {
        // Sets the flag on every row written by that user, not just the first, and refreshes once
        // only if at least one row changed.
        if (feedList != null) {
            boolean hasUpdate = false;
            for (FeedDetail freed : feedList) {
                if (freed.getUser() != null && freed.getUser().getUser_id() == userId) {
                    freed.setFollow_flag(isFollow);
                    Logger.info("follow", "更新关系");
                    hasUpdate = true;
                }
            }
            if (hasUpdate) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 通知页面，列表页去除相应主人的动态，
     *
     * @param userId   用户id
     * @param isFollow 关注状态
     */
    public void updateFollowAndRemove(int userId, int isFollow) {
        if (feedList != null) {
            boolean hasUpdate = false;
            // Removal goes through the iterator, so the list can shrink during the loop without a
            // ConcurrentModificationException. Example: isFollow 0 or 2 removes all of the user's
            // rows, while isFollow 1 only updates their flag.
            for (Iterator<FeedDetail> it = feedList.iterator(); it.hasNext(); ) {
                FeedDetail freed = it.next();
                if (freed.getUser() != null && freed.getUser().getUser_id() == userId) {
                    freed.setFollow_flag(isFollow);
                    Logger.info("follow", "更新关系");
                    if (isFollow == 0 || isFollow == 2) {
                        it.remove();
                    }
                    hasUpdate = true;
                }
            }
            if (hasUpdate) {
                notifyDataSetChanged();
            }
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        // A null userInfo changes nothing. When it is non-null and the list has rows, its avatar
        // must be non-null. Both the row's own author and, for reblasts, the original author are
        // updated. A null nick keeps the old nick, while gender and background are always
        // overwritten.
        if (feedList != null) {
            boolean hasUpdate = false;
            for (FeedDetail freed : feedList) {
                if (userInfo != null) {
                    Logger.info("avatar", "url=" + userInfo.getAvatar());
                    // Keeps only the text before the first space; for example, "a.jpg 120" becomes
                    // "a.jpg". A value with no space is kept whole.
                    String avatar = userInfo.getAvatar().split(" ", -1)[0];
                    if (freed.getUser() != null && freed.getUser().getUser_id() == userInfo.getUser_id()) {
                        freed.getUser().setAvatar(avatar);
                        if (userInfo.getNick() != null) {
                            freed.getUser().setNick(userInfo.getNick());
                        }
                        freed.getUser().setGender(userInfo.getGender());
                        Logger.info("背景", "friend list :" + userInfo.getBack_ground());
                        freed.getUser().setBack_ground(userInfo.getBack_ground());
                        hasUpdate = true;
                    }
                    // A reblast present here must carry a non-null user, because its user is read
                    // without a null check.
                    if (freed.getReblast() != null && freed.getReblast().getUser().getUser_id() == userInfo.getUser_id()) {
                        freed.getReblast().getUser().setAvatar(avatar);
                        if (userInfo.getNick() != null) {
                            freed.getReblast().getUser().setNick(userInfo.getNick());
                        }
                        freed.getReblast().getUser().setGender(userInfo.getGender());
                        freed.getReblast().getUser().setBack_ground(userInfo.getBack_ground());
                        hasUpdate = true;
                    }
                    Logger.info("follow", "更新头像");
                }
            }
            if (hasUpdate) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * No notify is sent, so the new setting applies only as rows are rebound.
     */
    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    /**
     * blastId is compared with the row's local id, and feedId becomes its blast_id; both must be
     * positive. Only the first row with that local id whose blast_id is still 0 or already equals
     * feedId is updated. Example: a row with id 5 and blast_id 0, after updateBlastId(5, 9001),
     * holds blast_id 9001, upload state 1 and mIsUploading false.
     */
    public void updateBlastId(int blastId, long feedId) {

        Logger.debug("updateBlastStatus", "localId=" + blastId + ",blastId:" + feedId);

        if (feedList != null && feedList.size() > 0 && blastId > 0 && feedId > 0) {

            Logger.debug("updateBlastStatus", "inside");

            for (FeedDetail feedDetail : feedList) {
                Logger.debug("updateBlastStatus", "inside>>>>BlastId" + feedDetail.getBlast_id() + ">>>>>ID" + feedDetail.getId());
                if (feedDetail.getId() == blastId && feedDetail.getBlast_id() == 0) {
                    Logger.debug("updateBlastStatus", "inside   inside");

                    feedDetail.setBlast_id(feedId);
                    feedDetail.setIsUpload(1);
                    feedDetail.mIsUploading = false;
                    notifyDataSetChanged();
                    break;
                }else if(feedDetail.getId()==blastId&&feedDetail.getBlast_id()==feedId){
                    Logger.debug("updateBlastStatus", "inside   inside>>>>>>");
                    feedDetail.setBlast_id(feedId);
                    feedDetail.setIsUpload(1);
                    feedDetail.mIsUploading = false;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Only touches a row with the given positive id whose blast_id is still 0. Success sets upload
     * state 2 and failure sets 0; rows that already have a blast_id are left alone.
     */
    public void updateUploadResult(boolean success, int id) {
        if (feedList != null && feedList.size() > 0 && id > 0) {
            for (FeedDetail feedDetail : feedList) {
                if (feedDetail.getId() == id && feedDetail.getBlast_id() == 0) {
                    if (success) {
                        feedDetail.setIsUpload(2);
                    } else {
                        feedDetail.setIsUpload(0);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Matches by id alone, with no positive-id or blast_id check, and sets upload state 2 along
     * with the progress value. Only the first row with that id changes.
     */
    public void updateUploadProgress(int id, int progress) {
        if (feedList != null && feedList.size() > 0) {
            for (FeedDetail feedDetail : feedList) {
                if (feedDetail.getId() == id) {
                    feedDetail.setIsUpload(2);
                    feedDetail.progress = progress;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Sets state 1 and the server blast id on the first row with that id. Unlike updateBlastId, it
     * leaves mIsUploading and progress as they were.
     */
    public void updateUploadSuccess(int id, long feedId) {
        if (feedList != null && feedList.size() > 0) {
            for (FeedDetail feedDetail : feedList) {
                if (feedDetail.getId() == id) {
                    feedDetail.setIsUpload(1);
                    feedDetail.setBlast_id(feedId);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Returns the first row with that id to state 0 with progress 0.
     */
    public void resetUploadState(int id) {
        if (feedList != null && feedList.size() > 0) {
            for (FeedDetail feedDetail : feedList) {
                if (feedDetail.getId() == id) {
                    feedDetail.setIsUpload(0);
                    feedDetail.progress = 0;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * No notify is sent, so the setting reaches a row when it is next bound.
     */
    public void setNeedPicAnim(boolean needPicAnim) {
        this.needPicAnim = needPicAnim;
    }


    /**
     * Only created for TYPE_PENDANT, so every detail bound here has a non-null pendant.
     */
    class PendantViewHolder extends RecyclerView.ViewHolder {
        private BlastPendantView pendantView;
        private FeedDetail feedDetail;

        public PendantViewHolder(View itemView) {
            super(itemView);
            pendantView = (BlastPendantView) itemView;
        }

        public void bindPendant(final FeedDetail detail,final int position) {
            this.feedDetail = detail;

            // Clearing the picture first keeps a recycled view from showing the previous pendant's
            // image. The small JPEG is preferred, and the full JPEG is used otherwise, even if
            // that is empty too.
            pendantView.setPic("");

            String pic = detail.getPendant().getPic_jpeg_small();
            if (!TextUtils.isEmpty(pic)) {
                pendantView.setPic(pic);
            } else {
                pic = detail.getPendant().getPic_jpeg();
                pendantView.setPic(pic);
            }
            // The listener is replaced on each bind and captures this bind's detail and position.
            // closePendant uses that position only in its animation listener; its removal looks
            // the row up again.
            pendantView.setOnPendantClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.mSdvPendantPic:
                            FlurryTypes.logEvent(context.getString(R.string.Feed_Feed_ad));
                            //进入相应的页面
                            String pic_link = detail.getPendant().getPic_link();
                            // If the link is empty, or CommonUtil returns no intent for it, the
                            // tap only logs the event.
                            if (!TextUtils.isEmpty(pic_link)) {
                                Intent intent = CommonUtil.buildIntentFromUrl(context, pic_link, null, null);
                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                            break;
                        case R.id.mSdvPendantClose:
                            closePendant(pendantView, detail,position);
                            break;
                    }
                }
            });
        }
    }

    class BlastViewHolder extends RecyclerView.ViewHolder {
        private BlastInfoView blastView;
        private FeedDetail feedDetail;

        public BlastViewHolder(View itemView) {
            super(itemView);
            blastView = (BlastInfoView) itemView;
        }


        /**
         * Calls bindFeed with null first. It then sets the picture-animation, picture-label and
         * show-image flags before binding the detail with the signed-in user's info. Friend mode,
         * top margin and the hashtag listener are applied after the detail is bound.
         */
        public void bindBlast(FeedDetail detail) {
            this.feedDetail = detail;
            blastView.bindFeed(null,sourceTag);
            blastView.setIsNeedPicAnim(needPicAnim);
            blastView.setIsPicLabel(detail.getPic_link());

            blastView.setIsShowImage(showImage);
            blastView.bindFeedWithCallBack(detail, MyApplication.getUserInfo(), sourceType, callBack, callbackManager, sourceTag);

            blastView.setIsFriend(isFriend);

            blastView.setTopMargin(true);
            blastView.setTopListener(hashTopClickListener);

        }

    }

    class ReBlastViewHolder extends RecyclerView.ViewHolder {
        private ReBlastInfoView reBlastView;
        private FeedDetail feedDetail;

        public ReBlastViewHolder(View itemView) {
            super(itemView);
            reBlastView = (ReBlastInfoView) itemView;
        }

        /**
         * Follows the same sequence as a plain blast row. The picture label comes from the
         * reblasted post's pic_link, not the outer row's, and is not set when there is no reblast.
         */
        public void bindReBlast(FeedDetail detail) {
            this.feedDetail = detail;
            reBlastView.bindData(null,sourceTag);
            reBlastView.setIsNeedPicAnim(needPicAnim);

            if (detail.getReblast() != null) {
                reBlastView.setIsPicLabel(detail.getReblast().getPic_link());
            }

            reBlastView.setIsShowImage(showImage);

            reBlastView.setData(detail, MyApplication.getUserInfo(), sourceType, callBack, null, callbackManager, sourceTag);
            reBlastView.setIsFriend(isFriend);
            reBlastView.setTopMargin(true);
            reBlastView.setTopListener(hashTopClickListener);
        }
    }


    class LikeOrRateViewHolder extends RecyclerView.ViewHolder {

        private FeedDetail feedDetail;

        private LinearLayout likeLayout;
        private ImageView likeIcon;
        private TextView likeTitle;
        private TextView likeContent;

        /**
         * Finds its four child views by id in itemView, so the layout it wraps must contain all
         * four ids.
         */
        public LikeOrRateViewHolder(View itemView) {
            super(itemView);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.mRlLikeOnFacebook);
            likeIcon = (ImageView) itemView.findViewById(R.id.mIvLikeFacebook);
            likeTitle = (TextView) itemView.findViewById(R.id.mTvLikeOnFacebookTitle);
            likeContent = (TextView) itemView.findViewById(R.id.mTvLikeOnFacebookContent);
        }

        /**
         * isLikeOnFacebook selects the Facebook prompt; every other row gets the market-rating
         * prompt. The click listener is replaced on each bind, so it always acts on the current
         * detail.
         */
        public void bindLikeOrRate(final FeedDetail detail) {
            this.feedDetail = detail;
            if (detail.isLikeOnFacebook()) {
                likeIcon.setImageResource(R.drawable.ic_like_facebook);
                likeTitle.setText(R.string.like_on_facebook);
                likeContent.setText(R.string.like_on_facebook_content);
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToFacebook(detail);
                    }
                });
            } else {
                likeIcon.setImageResource(R.drawable.ic_like_blast);
                likeTitle.setText(R.string.rate_on_market);
                likeContent.setText(R.string.rate_on_market_content);
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMarket(detail);
                    }
                });
            }
        }

        /**
         * Among activities that can view the market URL, prefers the com.android.browser package.
         * Otherwise it starts a plain ACTION_VIEW, which throws ActivityNotFoundException when
         * nothing can handle it. It then records the click in the rate_on_market preferences with
         * a synchronous commit and removes the row.
         */
        private void openMarket(FeedDetail detail) {
            boolean hasSuccess = false;
            Uri uri = Uri.parse(context.getString(R.string.market_url));
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> reslovInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            Logger.info("blastList", "resolveInfo size=" + reslovInfos.size());
            for (int j = 0; j < reslovInfos.size(); j++) {
                Logger.info("blastList", "package:" + reslovInfos.get(j).activityInfo.packageName + " class name=" + reslovInfos.get(j).activityInfo.name);
                if (reslovInfos.get(j).activityInfo.packageName.equalsIgnoreCase("com.android.browser")) {
                    hasSuccess = true;
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    context.startActivity(intent);
                    break;
                }
            }
            if (!hasSuccess) {
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent1);
            }
            context.getSharedPreferences("rate_on_market", Context.MODE_PRIVATE).edit().putBoolean("isClick", true).commit();
            feedList.remove(detail);
            notifyDataSetChanged();
        }
    }

    class SportMedalViewHolder extends RecyclerView.ViewHolder {

        private SportMedalFeedInfoView medalView;
        private FeedDetail feedDetail;

        public SportMedalViewHolder(View itemView) {
            super(itemView);
            medalView = (SportMedalFeedInfoView) itemView;
        }


        /**
         * Unlike the other rows, the medal view gets no picture-animation flag, picture label or
         * top margin. It receives simpleMode and sourceTag as arguments instead.
         */
        public void bindMedal(FeedDetail detail,boolean isSimpleMode,String sourceTag) {
            this.feedDetail = detail;
            medalView.setIsShowImage(showImage);
            medalView.bindFeedDefault(detail, MyApplication.getUserInfo(), sourceType, callBack, callbackManager,isSimpleMode,sourceTag);
            medalView.setIsFriend(isFriend);
            medalView.setTopListener(hashTopClickListener);

        }
    }


    class BlastSpecialViewHolder extends RecyclerView.ViewHolder {

        private BlastSpecialInfoView specialView;
        private FeedDetail feedDetail;

        public BlastSpecialViewHolder(View itemView) {
            super(itemView);
            specialView = (BlastSpecialInfoView) itemView;
        }

        /**
         * Same order as a plain blast row: a null bind first, then the picture and show-image
         * flags, then the detail with the signed-in user's info.
         */
        public void bindSpecial(FeedDetail detail) {
            this.feedDetail = detail;
            specialView.bindFeedDetail(null,sourceTag);
            specialView.setIsNeedPicAnim(needPicAnim);

            specialView.setIsPicLabel(detail.getPic_link());

            specialView.setIsShowImage(showImage);
            specialView.bind(detail, MyApplication.getUserInfo(), sourceType, callBack, callbackManager,sourceTag);

            specialView.setIsFriend(!isFriend);

            specialView.setTopMargin(true);
            specialView.setTopListener(hashTopClickListener);
        }
    }

    /**
     * Static because it needs no adapter state. It wraps the inflated footer and is given no data
     * on bind.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder{
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * The Facebook app's presence decides the path. If it is installed but the token is missing or
     * lacks publish_actions, a login starts and the method returns, to be re-entered from the
     * login callback. If the token is ready, an activity resolving the fb URI is started. If the
     * app is absent, the Facebook URL opens in a browser. Only the last two paths record the click
     * in the like_on_facebook preferences and remove the row.
     */
    private void shareToFacebook(final FeedDetail feedDetail) {

        boolean hasSuccess = false;
        Uri uri = Uri.parse(context.getString(R.string.facebook_url));
        ApplicationInfo applicationInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves applicationInfo null
            // and selects the browser path below.
            applicationInfo = context.getPackageManager().getApplicationInfo("com.facebook.katana", 1);
        } catch (PackageManager.NameNotFoundException e) {
        }

        boolean hasFacebook = applicationInfo != null;
        PackageManager manager = context.getPackageManager();
        Intent faceBookIntent = null;
        List<ResolveInfo> resolveInfos = null;

        if (hasFacebook) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null) {
                Logger.warn("blastList", "fb token null");
                // The callback is registered before the login starts, so the result can reach it.
                // share false makes it re-enter this method, which then asks for publish
                // permission if that is still missing.
                loginFacebookAndShare(feedDetail, false);
                // context must be a BaseCompatActivity here, or this cast throws
                // ClassCastException.
                LoginManager.getInstance().logInWithReadPermissions((BaseCompatActivity) context, Arrays.asList("public_profile", "email", "user_photos", "read_stream"));
                return;
            } else {
                Set<String> permissions = token.getPermissions();
                if (permissions == null || !permissions.contains("publish_actions")) {
                    loginFacebookAndShare(feedDetail, true);
                    LoginManager.getInstance().logInWithPublishPermissions((BaseCompatActivity) context, Arrays.asList("publish_actions"));
                    Logger.warn("blastList", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                    return;
                }
                faceBookIntent = new Intent();
                faceBookIntent.setData(Uri.parse("fb://page/100000000000000"));
                resolveInfos = manager.queryIntentActivities(faceBookIntent, PackageManager.GET_ACTIVITIES);
                Logger.info("blastList", "size=" + resolveInfos.size());
                // If nothing resolves the fb URI, nothing is started, but the preference flag is
                // still set and the row still removed below.
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    faceBookIntent.setClassName(resolveInfos.get(0).activityInfo.packageName, resolveInfos.get(0).activityInfo.name);
                    context.startActivity(faceBookIntent);
                }
            }

        } else {
            faceBookIntent = new Intent(Intent.ACTION_VIEW, uri);
            resolveInfos = manager.queryIntentActivities(faceBookIntent, PackageManager.GET_INTENT_FILTERS);
            Logger.info("blastList", "resolveInfo size=" + resolveInfos.size());
            // With no resolver at all nothing is launched. Otherwise the com.android.browser
            // package is preferred, and the first resolver is the fallback.
            if (resolveInfos.size() > 0) {
                for (int i = 0; i < resolveInfos.size(); i++) {
                    ResolveInfo resolveInfo = resolveInfos.get(i);
                    Logger.info("blastList", "packg: " + resolveInfo.activityInfo.packageName + "  activity:" + resolveInfo.activityInfo.targetActivity + " name:" + resolveInfo.activityInfo.name);
                    if (resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.android.browser")) {
                        hasSuccess = true;
                        faceBookIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        context.startActivity(faceBookIntent);
                        break;
                    }
                }

                if (!hasSuccess) {
                    faceBookIntent.setClassName(resolveInfos.get(0).activityInfo.packageName, resolveInfos.get(0).activityInfo.name);
                    context.startActivity(faceBookIntent);
                }
            }

        }

        Logger.info("blastList", "webView");

        // commit writes synchronously, so the flag is stored before the row disappears from the
        // list.
        context.getSharedPreferences("like_on_facebook", Context.MODE_PRIVATE).edit().putBoolean("isClick", true).commit();
        feedList.remove(feedDetail);
        notifyDataSetChanged();


    }

    /**
     * Registers on the LoginManager singleton; the Facebook SDK delivers the result only if the
     * hosting activity passes its activity results to callbackManager. With share true, the
     * callback re-enters shareToFacebook only when the new token holds publish_actions, so a
     * second refusal ends the flow with a warning. A cancel only logs, and an error shows the
     * share_fail toast.
     */
    private void loginFacebookAndShare(final FeedDetail feedDetail, final boolean share) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                Logger.error("blastList", loginResult.getRecentlyDeniedPermissions().toString() + loginResult.getRecentlyGrantedPermissions().toString());

                if (!share) {
                    shareToFacebook(feedDetail);
                } else {
                    Set<String> permissions = loginResult.getAccessToken().getPermissions();
                    if (permissions == null || !permissions.contains("publish_actions")) {
                        Logger.warn("blastList", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                        return;
                    }
                    shareToFacebook(feedDetail);
                }
            }

            @Override
            public void onCancel() {
                Logger.info("blastList", "onCancel");

            }

            @Override
            public void onError(FacebookException e) {
                ToastUtils.showResourceToast(context, R.string.share_fail);
                if (e.getMessage() != null) {
                    Logger.error("blastList", e.getMessage());
                }
            }
        });
    }


    /**
     * Returns the live list, not a copy; callers that change it must notify the adapter
     * themselves.
     */
    public List<FeedDetail> getFeedList() {
        return feedList;
    }
}
