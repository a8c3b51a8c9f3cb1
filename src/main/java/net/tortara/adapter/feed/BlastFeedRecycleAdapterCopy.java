/*
 * Feeds a RecyclerView with a list of FeedDetail rows, choosing one of several row kinds per item
 * and appending a footer row whenever the list holds more than one item. Each row kind has its own
 * holder that wraps a view and, on every bind, pushes the item plus adapter-wide settings (image
 * display, picture animation, friend mode, source, callbacks) into it. The list given to the
 * constructor is held by reference and changed in place by the public update methods, which then
 * notify the RecyclerView. Like-on-Facebook and rate-on-market rows launch an external app or
 * browser, record a click flag in shared preferences and drop themselves from the list. Pendant
 * rows open a link or, when closed, persist a close record and are removed.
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
import net.tortara.view.BlastInfoViewCopy;
import net.tortara.runtopia.lib.view.BlastPendantView;
import net.tortara.view.BlastPendantViewCopy;
import net.tortara.view.BlastSpecialInfoView;
import net.tortara.view.BlastSpecialInfoViewCopy;
import net.tortara.view.ReBlastInfoView;
import net.tortara.view.ReBlastInfoViewCopy;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

/**
 * 动态列表适配器
 */
public class BlastFeedRecycleAdapterCopy  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = BlastFeedRecycleAdapterCopy.class.getName();
    /**
     * Read at bind time by every content holder, so a change through setShowImage reaches rows
     * only as they are bound again.
     */
    private boolean showImage = true;
    /**
     * Passed to each bound view through setIsFriend; set only in the constructor.
     */
    private boolean isFriend = false;
    /**
     * Handed unchanged to the blast, reblast and special views as they are bound.
     */
    private ICallBack callBack;

    private Context context;
    /**
     * Backing data, the same list object the caller passed in, so changes made by either side are
     * visible to the other. Adapter positions 0 to size-1 map directly to list indices, with the
     * footer after them.
     */
    private List<FeedDetail> feedDetails;
    private CallbackManager callbackManager;
    /**
     * Forwarded to each row view on bind; the adapter itself never branches on it.
     */
    private int source;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Like showImage, reapplied on every bind through setIsNeedPicAnim.
     */
    private boolean needPicAnim = true;

    /**
     * Row kinds are consecutive ints from 1 to 7; only their distinctness matters, since
     * getItemViewType returns them and onCreateViewHolder maps each back to a holder.
     */
    private static final int VIEW_TYPE_LIKE_OR_RATE = 0x01;
    private static final int VIEW_TYPE_PENDANT = VIEW_TYPE_LIKE_OR_RATE + 1;
    private static final int VIEW_TYPE_BLAST = VIEW_TYPE_PENDANT + 1;
    private static final int VIEW_TYPE_REBLAST = VIEW_TYPE_BLAST + 1;
    private static final int VIEW_TYPE_RECOMMEND = VIEW_TYPE_REBLAST + 1;
    private static final int VIEW_TYPE_TOP = VIEW_TYPE_RECOMMEND + 1;
    private static final int VIEW_TYPE_FOOT = VIEW_TYPE_TOP + 1;
    /**
     * When true, top and recommended items are shown as ordinary blast rows instead of the special
     * layout.
     */
    private boolean hideSpecial = false;


    /**
     * The list reference is stored as is and may be null, in which case the count stays zero until
     * setFeedDetails, addFeedDetails, insertDetail or prependDetail creates a list.
     */
    public BlastFeedRecycleAdapterCopy(Context context, List<FeedDetail> feedDetails, int source, ICallBack callBack, CallbackManager callbackManager, boolean isFriend,boolean hideSpecial) {
        this.context = context;
        this.feedDetails = feedDetails;
        this.isFriend = isFriend;
        this.source = source;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        this.hideSpecial = hideSpecial;
    }

    public void setRefreshLayout(SwipyRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Picks the row kind in priority order: footer first, then the like/rate prompt, pendant,
     * reblast (only when the reblast has a positive blast id), then top or recommended unless
     * hideSpecial is set, else a plain blast. An item that has a pendant and is also marked top is
     * therefore shown as a pendant.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // The last position is the footer only when the count includes one, that is for two or
        // more items. With a single item the count is 1 and position 0 fails the position > 0
        // test, so that item is classified normally.
        if (position + 1 == getItemCount() && position > 0) {
            type = VIEW_TYPE_FOOT;
        } else if (feedDetails != null && feedDetails.size() > 0) {
            FeedDetail detail = feedDetails.get(position);
            if (detail.isLikeOnFacebook() || detail.isRateOnMarket()) {
                type = VIEW_TYPE_LIKE_OR_RATE;
            } else if (detail.getPendant() != null) {
                type = VIEW_TYPE_PENDANT;
            } else if (detail.getReblast() != null && detail.getReblast().getBlast_id() > 0) {
                type = VIEW_TYPE_REBLAST;
            } else {
                if(!hideSpecial){
                    if (detail.getIs_top() == 1) {
                        type = VIEW_TYPE_TOP;
                    } else if (detail.getIs_recommend() == 1) {
                        type = VIEW_TYPE_RECOMMEND;
                    } else {
                        type = VIEW_TYPE_BLAST;
                    }
                }else{
                    type = VIEW_TYPE_BLAST;
                }
            }
        } else {
            type = VIEW_TYPE_BLAST;
        }

        return type;
    }

    /**
     * One item gives a count of 1 with no footer; n > 1 items give n + 1, the extra position being
     * the footer; null or empty gives 0. For example, three details yield 4, and position 3 is the
     * footer.
     */
    @Override
    public int getItemCount() {
        return feedDetails != null && feedDetails.size() > 0 && feedDetails.size() == 1
                 ? feedDetails.size() :
                (feedDetails != null && feedDetails.size() > 1
                ? feedDetails.size() + 1 : 0);
    }

    /**
     * Top and recommended rows get the same holder and view class. Plain blast, reblast and
     * pendant rows build their view in code, while the prompt and footer rows inflate layouts
     * using the parent's layout params without attaching them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_TYPE_BLAST) {
            holder = new BlastViewHolder(new BlastInfoViewCopy(context));
        } else if (viewType == VIEW_TYPE_REBLAST){
            holder = new ReBlastViewHolder(new ReBlastInfoViewCopy(context));
        }else if (viewType == VIEW_TYPE_LIKE_OR_RATE) {
            holder = new LikeOrRateViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_like_on_facebook, parent, false));
        } else if (viewType == VIEW_TYPE_PENDANT) {
            holder = new PendantViewHolder(new BlastPendantViewCopy(context));
        } else if (viewType == VIEW_TYPE_RECOMMEND || viewType == VIEW_TYPE_TOP) {
            holder = new BlastSpecialViewHolder(new BlastSpecialInfoViewCopy(context));
        }  else if (viewType == VIEW_TYPE_FOOT) {
            holder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
        } else {
            holder = null;
        }

        return holder;
    }

    /**
     * Footer rows carry no data, and their position equals feedDetails.size(), so skipping them
     * keeps the list lookup in bindDetail in range.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FootViewHolder)) {
            bindDetail(holder, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Fetches the item at the same index as the adapter position and hands it to the bind method
     * matching the holder's class; at most one of the instanceof tests can match.
     */
    private void bindDetail(RecyclerView.ViewHolder holder, int position) {
        Logger.info(TAG,"position=" + position + " index=" + position);
        final FeedDetail detail = feedDetails.get(position);
        Logger.info(TAG,"detail user= " + detail.getUser() + " fId=" + detail.getBlast_id() + " id=" + detail.getId()
                + " isLIke=" + detail.isLikeOnFacebook() + " isMarket=" + detail.isRateOnMarket() + " position=" + position + " pic_link" + detail.getPic_link());

        if (holder instanceof BlastViewHolder) {
            bindBlast((BlastViewHolder) holder, detail);
        }

        if (holder instanceof ReBlastViewHolder) {
            bindReBlast((ReBlastViewHolder) holder, detail);
        }

        if (holder instanceof LikeOrRateViewHolder) {
            bindLikeOrRate((LikeOrRateViewHolder) holder, detail);
        }

        if (holder instanceof PendantViewHolder) {
            bindPendant((PendantViewHolder) holder, detail, position);
        }

        if (holder instanceof BlastSpecialViewHolder) {
            bindSpecial((BlastSpecialViewHolder) holder, detail);
        }
    }

    private void bindSpecial(BlastSpecialViewHolder holder, FeedDetail detail) {
        if (detail != null) {
            holder.bind(detail);
        }
    }

    private void bindBlast(BlastViewHolder holder, FeedDetail detail) {
        if (detail != null) {
            holder.bind(detail);
        }
    }

    private void bindReBlast(ReBlastViewHolder holder, FeedDetail detail) {
        if (detail != null) {
            holder.bind(detail);
        }
    }

    private void bindLikeOrRate(LikeOrRateViewHolder holder, FeedDetail detail) {
        if (detail != null) {
            holder.bind(detail);
        }
    }

    private void bindPendant(PendantViewHolder holder, FeedDetail detail, int index) {
        if (detail != null) {
            holder.bind(detail, index);
        }
    }

    /**
     * Holds a plain blast row; the item view itself is the info view it drives.
     */
    class BlastViewHolder extends RecyclerView.ViewHolder {

        private FeedDetail detail;
        private BlastInfoView infoView;

        public BlastViewHolder(View itemView) {
            super(itemView);
            infoView = (BlastInfoView) itemView;
        }

        /**
         * Because a holder is reused for other positions, every setting is reapplied here: first
         * bindFeed with nulls, then the current adapter flags and picture link, then the item with
         * the logged-in user, source, callback and CallbackManager, and finally friend mode and
         * top margin.
         */
        public void bind(FeedDetail detail){
            this.detail = detail;
            infoView.bindFeed(null, null);
            infoView.setIsNeedPicAnim(needPicAnim);
            infoView.setIsPicLabel(detail.getPic_link());
            infoView.setIsShowImage(showImage);
            infoView.bindFeedWithCallBack(detail, MyApplication.getUserInfo(), source, callBack, callbackManager, null);
            infoView.setIsFriend(isFriend);
            infoView.setTopMargin(true);
        }
    }

    class BlastSpecialViewHolder extends RecyclerView.ViewHolder {

        private FeedDetail detail;
        private BlastSpecialInfoView infoView;

        public BlastSpecialViewHolder(View itemView) {
            super(itemView);
            infoView = (BlastSpecialInfoView) itemView;
        }

        /**
         * Same sequence as the plain blast holder, applied to the special view used for top and
         * recommended items.
         */
        public void bind(FeedDetail detail){
            this.detail = detail;
            infoView.bindFeedDetail(null, null);
            infoView.setIsNeedPicAnim(needPicAnim);
            infoView.setIsPicLabel(detail.getPic_link());
            infoView.setIsShowImage(showImage);
            infoView.bind(detail, MyApplication.getUserInfo(), source, callBack, callbackManager, null);
            infoView.setIsFriend(isFriend);
            infoView.setTopMargin(true);
        }
    }

    class ReBlastViewHolder extends RecyclerView.ViewHolder {

        private FeedDetail detail;
        private ReBlastInfoView infoView;

        public ReBlastViewHolder(View itemView) {
            super(itemView);
            infoView = (ReBlastInfoView) itemView;
        }

        public void bind(FeedDetail detail){
            this.detail = detail;
            infoView.bindData(null, null);
            infoView.setIsNeedPicAnim(needPicAnim);
            // The picture label comes from the reblasted item, not the outer one. Rows classified
            // by getItemViewType as reblasts always have a reblast here.
            if(detail.getReblast()!=null){
                infoView.setIsPicLabel(detail.getReblast().getPic_link());
            }

            infoView.setIsShowImage(showImage);
            infoView.setData(detail, MyApplication.getUserInfo(), source, callBack, null, callbackManager, null);
            infoView.setIsFriend(isFriend);
            infoView.setTopMargin(true);
        }
    }

    /**
     * Shows a pendant item's picture and handles taps on the picture and on its close control.
     */
    class PendantViewHolder extends RecyclerView.ViewHolder {
        private FeedDetail detail;
        private BlastPendantView pendantView;

        public PendantViewHolder(View itemView) {
            super(itemView);
            pendantView = (BlastPendantView) itemView;
        }

        public void bind(final FeedDetail detail, final int index) {
            this.detail = detail;
            pendantView.setPic("");

            // Prefers the small JPEG and falls back to the full JPEG whenever the small one is
            // null or empty, even if the full one is empty too.
            String picDetailUrl = detail.getPendant().getPic_jpeg_small();
            if (!TextUtils.isEmpty(picDetailUrl)) {
                pendantView.setPic(picDetailUrl);
            } else {
                picDetailUrl = detail.getPendant().getPic_jpeg();
                pendantView.setPic(picDetailUrl);
            }

            // The listener captures the detail and position from this bind, so the index it holds
            // is only as current as the last bind of this row.
            pendantView.setOnPendantClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both child views report through one listener and are told apart by view id.
                    // A tap on the picture is logged as an analytics event and opens the pendant's
                    // link only when the link is non-empty and CommonUtil can build an intent for
                    // it.
                    switch (v.getId()) {
                        case R.id.mSdvPendantPic:
                            FlurryTypes.logEvent(context.getString(R.string.Feed_Feed_ad));
                            String detailUrl = detail.getPendant().getPic_link();
                            if (!TextUtils.isEmpty(detailUrl)) {
                                Intent intent = CommonUtil.buildIntentFromUrl(context, detailUrl, null, null);
                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                            break;
                        case R.id.mSdvPendantClose:
                            deleteCell(pendantView, detail, index);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Persists a close record for the pendant, then removes the row at the item's current index in
     * the list.
     */
    private void deleteCell(View view, final FeedDetail detail, final int index) {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                feedDetails.remove(detail);
                notifyItemRemoved(index);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // The record carries the logged-in user's id when there is one; otherwise it holds only
        // the pendant id.
        UserPendantCloseInfo pendantInfo = null;

        if (MyApplication.getUserInfo() != null) {
            Logger.debug("deleteCell", ">>>>>" + detail.getPendant().getId());
            pendantInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), detail.getPendant().getId());
        }

        if (pendantInfo == null) {
            pendantInfo = new UserPendantCloseInfo(detail.getPendant().getId());
        }

        pendantInfo.save();

        // The row is removed immediately. Its current position is looked up so notifyItemRemoved
        // animates the right item even after earlier rows were removed. When the footer vanishes
        // with it, its removal is reported too.
        int oldCount = getItemCount();
        int position = feedDetails.indexOf(detail);
        if (position >= 0) {
            feedDetails.remove(position);
            notifyItemRemoved(position);
        }
        // With two details the count is 3; removing one leaves one detail and a count of 1, a drop
        // of 2, so position 1, where the footer sits after the shift, is reported removed as well.
        // Going from one detail to none drops the count by only 1.
        if (oldCount - getItemCount() > 1) {
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * Shrinks a view from its measured height to zero over 400 ms with accelerate-decelerate
     * easing, then hides it; the optional listener is attached before the animation starts.
     */
    private void collapseView(final View view, Animation.AnimationListener animationListener) {
        final int initialHeight = view.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Height falls linearly with interpolated time: a 200 px view at 0.25 is set
                    // to 150 px and laid out again. At exactly 1 the view is set to GONE instead.
                    view.getLayoutParams().height = (int) (initialHeight - initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (animationListener != null) {
            anim.setAnimationListener(animationListener);
        }

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(400);
        view.startAnimation(anim);
    }

    /**
     * Holder for the like-on-Facebook and rate-on-market prompt, both of which use one inflated
     * layout whose child views are looked up once in the constructor.
     */
    class LikeOrRateViewHolder extends RecyclerView.ViewHolder {
        private FeedDetail detail;

        private LinearLayout layout;
        private ImageView icon;
        private TextView title;
        private TextView content;

        public LikeOrRateViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.mRlLikeOnFacebook);
            icon = (ImageView) itemView.findViewById(R.id.mIvLikeFacebook);
            title = (TextView) itemView.findViewById(R.id.mTvLikeOnFacebookTitle);
            content = (TextView) itemView.findViewById(R.id.mTvLikeOnFacebookContent);
        }

        public void bind(final FeedDetail detail) {
            this.detail = detail;

            // When both flags are set the Facebook variant wins, while getItemViewType admits
            // either flag. The click handler is set anew on each bind so that it refers to the
            // item now shown.
            if (detail.isLikeOnFacebook()) {
                icon.setImageResource(R.drawable.ic_like_facebook);
                title.setText(R.string.like_on_facebook);
                content.setText(R.string.like_on_facebook_content);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeOnFacebook(detail);
                    }
                });
            } else {
                icon.setImageResource(R.drawable.ic_like_blast);
                title.setText(R.string.rate_on_market);
                content.setText(R.string.rate_on_market_content);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMarket(detail);
                    }
                });
            }
        }

        /**
         * Opens the market URL from resources, launching the stock browser package explicitly when
         * it is among the activities that can view the URI, otherwise an implicit VIEW intent that
         * the system resolves. It then records the click in the rate_on_market preferences and
         * removes the prompt.
         */
        private void openMarket(FeedDetail detail) {
            boolean started = false;
            Uri uri = Uri.parse(context.getString(R.string.market_url));
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            Logger.info("blastList", "resolveInfo size=" + resolveInfoList.size());
            for (int i = 0; i < resolveInfoList.size(); i++) {
                Logger.info("blastList", "package:" + resolveInfoList.get(i).activityInfo.packageName + " class name=" + resolveInfoList.get(i).activityInfo.name);
                if (resolveInfoList.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.browser")) {
                    started = true;
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    context.startActivity(intent);
                    break;
                }
            }

            if (!started) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(webIntent);
            }

            // commit writes synchronously before the item is removed; the full refresh that
            // follows also covers the footer disappearing when the list drops to one item.
            context.getSharedPreferences("rate_on_market", Context.MODE_PRIVATE).edit().putBoolean("isClick", true).commit();
            feedDetails.remove(detail);

            notifyDataSetChanged();
        }

    }

    /**
     * Footer row has no bound content; its layout is shown as inflated.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the contents in place: the existing list object is cleared and refilled, so the
     * caller's original reference keeps tracking the adapter. A null argument leaves the adapter
     * empty.
     */
    public void setFeedDetails(List<FeedDetail> feedDetails) {
        if (this.feedDetails == null) {
            this.feedDetails = new ArrayList<>();
        } else {
            this.feedDetails.clear();
        }

        if (feedDetails != null) {
            this.feedDetails.addAll(feedDetails);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends to the end, before the footer, creating the list on first use; a null argument adds
     * nothing. A full refresh follows either way.
     */
    public void addFeedDetails(List<FeedDetail> feedDetails) {
        if (this.feedDetails == null) {
            this.feedDetails = new ArrayList<>();
        }

        if (feedDetails != null) {
            this.feedDetails.addAll(feedDetails);
        }

        notifyDataSetChanged();
    }


    /**
     * 插入一条动态到指定位置
     */
    public void insertDetail(int position, FeedDetail detail) {
        // position is a list index and must lie between 0 and size, as List.add throws beyond
        // that; it equals the adapter position because the footer always follows all items.
        if (this.feedDetails == null) {
            this.feedDetails = new ArrayList<>();
        }

        if (position >= 0) {
            this.feedDetails.add(position, detail);
        }

        notifyItemInserted(position);
    }


    /**
     * 插入一条动态到列表顶部
     */
    public void prependDetail(FeedDetail detail) {
        // Inserts at the top and reports the change in three steps: the new row at 0, the footer
        // if it just appeared, then a rebind of every item row so that position-dependent state,
        // such as the index captured by a pendant's close handler, is refreshed.
        int oldCount = getItemCount();
        if (feedDetails != null) {
            Logger.info("添加", "长度：" + feedDetails.size());
        }
        if (feedDetails != null) {
            feedDetails.add(0, detail);
        } else {
            feedDetails = new ArrayList<>();
            feedDetails.add(detail);
        }
        Logger.info("添加", "添加之后长度：" + feedDetails.size());

        notifyItemInserted(0);
        // Going from one detail (count 1) to two (count 3) adds a footer too, reported at position
        // 2. From zero to one the count grows by only 1.
        if (getItemCount() - oldCount > 1) {
            notifyItemInserted(getItemCount() - 1);
        }
        notifyItemRangeChanged(0, 0 + feedDetails.size());
    }

    /**
     * 移除一个已经存在的动态
     */
    public void removeMatchingDetail(FeedDetail detail) {
        // Removes the first element equal to detail, then the last remaining element with the same
        // blast id and local id, so up to two entries go. When no second match exists,
        // remove(null) takes nothing out unless the list holds a null. Ends with clearIfUserless,
        // which always issues a full refresh.
        if (feedDetails != null) {
            feedDetails.remove(detail);
            FeedDetail lastMatch = null;
            for (FeedDetail fd : feedDetails) {
                if (fd.getBlast_id() == detail.getBlast_id() && fd.getId() == detail.getId()) {
                    lastMatch = fd;
                }
            }
            feedDetails.remove(lastMatch);
            clearIfUserless();
        }
    }

    /**
     * 动态没有用户
     */
    public boolean allDetailsUserless() {
        // True when no item has a user, including for a null or empty list; the loop does not stop
        // at the first user found, but the result is the same.
        boolean allDetailsUserless = true;

        if (feedDetails != null) {
            for (FeedDetail detail : feedDetails) {
                if (detail.getUser() != null) {
                    allDetailsUserless = false;
                }
            }
        }

        return allDetailsUserless;
    }

    /**
     * 动态都没有用户时清除所有动态
     */
    public void clearIfUserless() {
        // An all-userless list is emptied; in either case the RecyclerView is told that everything
        // changed.
        if (allDetailsUserless()) {
            feedDetails.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so the caller must trigger a refresh before the
     * RecyclerView next asks for rows.
     */
    public void clearDetails() {
        feedDetails.clear();


    }

    /**
     * 更新动态上传状态
     */
    public void updateUploadState(FeedDetail blast) {
        // Matches by a positive local id and copies only the upload flag; every matching item is
        // updated and each match triggers its own full refresh.
        if (feedDetails != null) {
            for (FeedDetail fd : feedDetails) {
                if (fd.getId() > 0 && fd.getId() == blast.getId()) {
                    fd.setIsUpload(blast.getIsUpload());
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removal uses equals, so any element equal to one in the argument is removed; a full refresh
     * follows even when the list is null.
     */
    public void removeDetails(List<FeedDetail> feedDetails) {
        if (this.feedDetails != null) {
            this.feedDetails.removeAll(feedDetails);
        }

        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to detail and refreshes unconditionally.
     */
    public void removeDetail(FeedDetail detail) {
        if (this.feedDetails != null) {
            this.feedDetails.remove(detail);
        }

        notifyDataSetChanged();
    }


    /**
     * Opens the detail screen keyed by the server blast id, telling it whether to start in reply
     * mode.
     */
    private void openDetail(FeedDetail detail, boolean isReply) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", detail.getBlast_id());
        intent.putExtra("isReply", isReply);
        CommonUtil.startActivityWithIntent(context, intent);
    }

    /**
     * 更新评论点赞数
     */
    public void updateCounts(FeedDetail detail) {
        // Copies the comment count, praise count and praised flag onto the first item with the
        // same blast id, then stops; later items with that blast id keep their old values.
        Logger.info("detail", "frgament detail isPraise=" + detail.getIs_praised() + " praise num=" + detail.getPraise_num());
        if (feedDetails != null) {
            for (FeedDetail d : feedDetails) {
                if (d.getBlast_id() == detail.getBlast_id()) {
                    d.setComment_num(detail.getComment_num());
                    d.setPraise_num(detail.getPraise_num());
                    d.setIs_praised(detail.getIs_praised());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Shorthand for setting follow flag 1 on every item by that user.
     */
    public void followUser(int userId) {
        updateFollowFlag(userId, 1);
    }

    /**
     * Updates every item authored by the user and issues a single refresh at the end, only if at
     * least one matched.
     */
    public void updateFollowFlag(int userId, int followFlag) {
        if (feedDetails != null) {
            boolean noticed = false;
            for (FeedDetail detail : feedDetails) {
                if (detail.getUser() != null && detail.getUser().getUser_id() == userId) {
                    detail.setFollow_flag(followFlag);
                    Logger.info("follow", "更新关系");
                    noticed = true;
                }
            }
            if (noticed) {
                notifyDataSetChanged();
            }
        }
    }

    public void updateFollowFlagAndRemove(int userId, int followFlag) {
        if (feedDetails != null) {
            boolean noticed = false;
            // An explicit iterator lets items be removed during the walk; removing through the
            // list inside a for-each loop would throw ConcurrentModificationException.
            Iterator<FeedDetail> iterator = feedDetails.iterator();
            while (iterator.hasNext()) {
                FeedDetail detail = iterator.next();
                if (detail.getUser() != null && detail.getUser().getUser_id() == userId) {
                    detail.setFollow_flag(followFlag);
                    Logger.info("follow", "更新关系");
                    noticed = true;
                    // Items by the user are updated and, for flag values 0 and 2, also removed;
                    // other values keep them in the list.
                    if (followFlag == 0 || followFlag == 2) {
                        iterator.remove();
                    }
                }
            }
            if (noticed) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * For every item whose author, or whose reblast's author, is this user, copies avatar, gender
     * and background, and the nickname only when it is non-null. A single refresh follows if
     * anything matched; a null user changes nothing.
     */
    public void updateUserInfo(UserInfo user) {
        if (feedDetails != null) {
            boolean noticed = false;
            for (FeedDetail detail : feedDetails) {
                if (user != null) {
                    Logger.info("avatar", "url=" + user.getAvatar());
                    // Only the text before the first space is kept as the avatar path: "a b" gives
                    // "a", and a string without a space is used whole.
                    String[] paths = user.getAvatar().split(" ", -1);
                    String path = paths[0];

                    if (detail.getUser() != null && detail.getUser().getUser_id() == user.getUser_id()) {
                        detail.getUser().setAvatar(path);
                        if (user.getNick() != null) {
                            detail.getUser().setNick(user.getNick());
                        }
                        detail.getUser().setGender(user.getGender());
                        Logger.info("背景", "friend list :" + user.getBack_ground());
                        detail.getUser().setBack_ground(user.getBack_ground());
                        noticed = true;
                    }
                    if (detail.getReblast() != null && detail.getReblast().getUser().getUser_id() == user.getUser_id()) {
                        detail.getReblast().getUser().setAvatar(path);
                        if (user.getNick() != null) {
                            detail.getReblast().getUser().setNick(user.getNick());
                        }
                        detail.getReblast().getUser().setGender(user.getGender());
                        detail.getReblast().getUser().setBack_ground(user.getBack_ground());
                        noticed = true;
                    }
                    Logger.info("follow", "更新头像");
                }

            }
            if (noticed) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Takes effect as rows are next bound; no refresh is issued here.
     */
    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    /**
     * Marks a locally created item as uploaded once it has a server blast id. Both ids must be
     * positive, and the list non-empty, for anything to happen.
     */
    public void updateBlastStatus(int localId, int blastId) {
        Logger.debug("updateBlastStatus","localId="+localId+",blastId:"+blastId);
        if (feedDetails != null && feedDetails.size() > 0 && localId > 0 && blastId > 0) {
            Logger.debug("updateBlastStatus","inside");
            for (FeedDetail fd : feedDetails) {
                Logger.debug("updateBlastStatus","inside>>>>BlastId"+fd.getBlast_id()+">>>>>ID"+fd.getId());
                // Matches the first item with this local id whose blast id is still 0 or already
                // equals blastId; an item with the same local id but a different non-zero blast id
                // is passed over. A match gets upload flag 1, its uploading flag cleared and a
                // refresh.
                if (fd.getId() == localId && fd.getBlast_id() == 0) {
                    Logger.debug("updateBlastStatus","inside   inside");

                    fd.setBlast_id(blastId);
                    fd.setIsUpload(1);
                    fd.mIsUploading = false;
                    notifyDataSetChanged();
                    break;
                }else if (fd.getId() == localId && fd.getBlast_id() == blastId) {
                    Logger.debug("updateBlastStatus","inside   inside>>>>>>");
                    fd.setBlast_id(blastId);
                    fd.setIsUpload(1);
                    fd.mIsUploading = false;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * For the first item with this positive local id that has no blast id yet, sets the upload
     * flag to 2 on success or 0 on failure, then refreshes.
     */
    public void updateUploadResult(boolean success, int local) {
        if (feedDetails != null && feedDetails.size() > 0 && local > 0) {
            for (FeedDetail fd : feedDetails) {
                if (fd.getId() == local && fd.getBlast_id() == 0) {
                    if (success) {
                        fd.setIsUpload(2);
                    } else {
                        fd.setIsUpload(0);
                    }

                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Matches by local id alone, without checking its sign or the blast id, sets upload flag 2 and
     * stores the progress value as given. Across these methods the flag becomes 0 on failure or
     * reset, 1 once a blast id is set, and 2 on a successful result or while progress is reported.
     */
    public void updateUploadProgress(int local, int pro) {
        if (feedDetails != null && feedDetails.size() > 0) {
            for (FeedDetail fd : feedDetails) {
                if (fd.getId() == local) {
                    fd.setIsUpload(2);
                    fd.progress = pro;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Sets flag 1 and the blast id on the first item with this local id, leaving progress and the
     * uploading flag as they were.
     */
    public void updateUploadBlastId(int local, int blastId) {
        if (feedDetails != null && feedDetails.size() > 0) {
            for (FeedDetail fd : feedDetails) {
                if (fd.getId() == local) {
                    fd.setIsUpload(1);
                    fd.setBlast_id(blastId);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Returns the first item with this local id to flag 0 with zero progress.
     */
    public void resetUploadProgress(int local) {
        if (feedDetails != null && feedDetails.size() > 0) {
            for (FeedDetail fd : feedDetails) {
                if (fd.getId() == local) {
                    fd.setIsUpload(0);
                    fd.progress = 0;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Takes effect as rows are next bound; no refresh is issued here.
     */
    public void setNeedPicAnim(boolean needPicAnim) {
        this.needPicAnim = needPicAnim;
    }

    /**
     * Handles the Facebook prompt. With the Facebook app installed it first ensures a token with
     * publish_actions, starting a login and returning early when that is missing, then opens the
     * app on a page URI. Without the app it opens the Facebook URL from resources in a browser.
     * Only paths that do not return early store the click in preferences and remove the prompt.
     */
    private void likeOnFacebook(final FeedDetail detail) {
        boolean installed = false;
        ApplicationInfo appInfo = null;
        // A missing package throws NameNotFoundException, which leaves appInfo null and so counts
        // as not installed.
        try {
            appInfo = context.getPackageManager().getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (appInfo != null) {
            installed = true;
        }

        PackageManager pm = context.getPackageManager();
        if (installed) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // The callback is registered before login starts so the result delivered through
            // callbackManager reaches it; on success it calls this method again. context must be a
            // BaseCompatActivity for the cast.
            if (accessToken == null) {
                Logger.warn("blastList", "fb token null");
                loginAndShare(detail, false);
                LoginManager.getInstance().logInWithReadPermissions((BaseCompatActivity) context, Arrays.asList("public_profile", "email", "user_photos", "read_stream"));
                return;
            } else {
                // A token with no permission set, or one lacking publish_actions, leads to a
                // second login asking for publishing.
                Set<String> permissions = accessToken.getPermissions();
                if (permissions == null || !permissions.contains("publish_actions")) {
                    loginAndShare(detail, true);
                    LoginManager.getInstance().logInWithPublishPermissions((BaseCompatActivity) context, Arrays.asList("publish_actions"));
                    Logger.warn("blastList", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                    return;
                }
            }

            Intent facebookIntent = new Intent();
            facebookIntent.setData(Uri.parse("fb://page/000000000000000"));
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(facebookIntent, PackageManager.GET_ACTIVITIES);
            Logger.info("blastList", "size=" + resolveInfoList.size());
            // The first activity that resolves the page URI is launched explicitly; if none does,
            // nothing opens, but the prompt is still recorded and removed below.
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                facebookIntent.setClassName(resolveInfoList.get(0).activityInfo.packageName, resolveInfoList.get(0).activityInfo.name);
                context.startActivity(facebookIntent);
            }
        } else {
            // Prefers the stock browser package among handlers of the URL, else launches the first
            // handler found; with no handler at all nothing is launched.
            boolean started = false;
            Uri uri = Uri.parse(context.getString(R.string.facebook_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            Logger.info("blastList", "resolveInfo size=" + resolveInfoList.size());
            if (resolveInfoList.size() > 0) {
                for (int i = 0; i < resolveInfoList.size(); i++) {
                    ResolveInfo info = resolveInfoList.get(i);
                    Logger.info("blastList", "packg: " + info.activityInfo.packageName + "  activity:" + info.activityInfo.targetActivity
                            + " name:" + info.activityInfo.name);
                    if (info.activityInfo.packageName.equalsIgnoreCase("com.android.browser")) {
                        started = true;
                        intent.setClassName("com.android.browser",
                                "com.android.browser.BrowserActivity");
                        context.startActivity(intent);
                        break;
                    }
                }
                if (!started) {
                    intent.setClassName(resolveInfoList.get(0).activityInfo.packageName, resolveInfoList.get(0).activityInfo.name);
                    context.startActivity(intent);
                }
            }
        }

        Logger.info("blastList", "webView");
        // Stored synchronously, then the item is removed and the whole list refreshed, which also
        // covers a footer disappearing.
        context.getSharedPreferences("like_on_facebook", Context.MODE_PRIVATE).edit().putBoolean("isClick", true).commit();
        feedDetails.remove(detail);

        notifyDataSetChanged();
    }

    /**
     * Registers a login callback on the shared LoginManager instance, tied to the CallbackManager
     * given at construction. With share false any successful login retries likeOnFacebook; with
     * share true the retry happens only if the new token holds publish_actions. Cancel only logs;
     * an error shows the share-failure toast and logs the message when present.
     */
    private void loginAndShare(final FeedDetail detail, final boolean share) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleLoginResult((LoginResult) result);
            }

            public void handleLoginResult(LoginResult loginResult) {
                Logger.error("blastList", loginResult.getRecentlyDeniedPermissions().toString() + loginResult.getRecentlyGrantedPermissions().toString());
                if (!share) {
                    likeOnFacebook(detail);
                } else {
                    Set<String> permissions = loginResult.getAccessToken().getPermissions();
                    if (permissions != null && permissions.contains("publish_actions")) {
                        likeOnFacebook(detail);
                    } else {
                        Logger.warn("blastList", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                    }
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
     * Returns the live list rather than a copy; changing it bypasses notification, so callers must
     * refresh the adapter themselves.
     */
    public List<FeedDetail> getFeedDetails() {
        return feedDetails;
    }
}
