/*
 * Feeds a RecyclerView with an explore list: an optional head row built from the top list, one row
 * per entry of the feed list, and a trailing footer row when there are at least two feeds.
 * getItemViewType picks each row's kind from the entry's show type, pendant or normal bean, and
 * onCreateViewHolder inflates the matching holder. bindItem then maps the row to a feedList index,
 * shifted by one when the head row is present. Both lists are shared by every holder, so click
 * handlers and pendant removal read them live. Callers fill the feed list with setFeeds or
 * appendFeeds and the head with setTopList.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailSport;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MomentActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.BlastPendantView;

public class BlastExploreRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder; a single
     * adapter position maps to exactly one of them.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SPORT = 2;
    public static final int TYPE_PENDANT = 3;
    public static final int TYPE_FOOT = 4;
    /**
     * Has the same value as TYPE_NORMAL, so onCreateViewHolder builds a HotView for it as well.
     */
    private static final int TYPE_HOT = 1;
    /**
     * Feed rows in display order; an adapter position maps to an index here, minus one when the
     * head row is shown.
     */
    private List<FeedDetail> feedList = new ArrayList<>();
    /**
     * Any non-empty list adds the head row at position 0; a null or empty list shows no head.
     */
    private List<FeedDetail> topList = new ArrayList<>();
    private int thirdScreenWidth = 100;
    private int screenWidth = 200;
    private static final float HOT_IMAGE_RATIO = 5.0f / 3;
    /**
     * Height of a sport card, derived from the screen width in the constructor.
     */
    private int imageHeight = 0;
    private Context context;

    /**
     * Sizes are read once from the screen width here, so a later width change is not reflected in
     * cards.
     */
    public BlastExploreRecycleAdapter(Context context) {
        this.context = context;
        thirdScreenWidth = CommonUtil.getScreenWidth(context) / 3;
        screenWidth = CommonUtil.getScreenWidth(context);
        // Height is width divided by 5/3, truncated: a 1080 px screen gives 648 px.
        imageHeight = (int) (screenWidth / HOT_IMAGE_RATIO);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.getLayoutManager();
    }

    /**
     * Footer first, then head, then content kinds tested in this order: show type 1 or 2 is a
     * sport card, then a pendant, then a normal bean with a list. Example with a head and three
     * feeds: the count is 5, position 0 is the head, positions 1 to 3 read feedList 0 to 2, and
     * position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        FeedDetail feedDetail = null;
        // The position > 1 test matters when a head exists with a single feed: the count is 2 and
        // position 1 is that feed, not a footer.
        if ((position + 1) == getItemCount() && position > 1) {
            return TYPE_FOOT;
        }
        if (position == 0) {
            if (topList == null || topList.size() == 0) {
                if (feedList != null && feedList.size() > 0) {
                    feedDetail = feedList.get(position);
                }
                if (feedDetail != null) {
                    if (feedDetail.getShow_type() == 1 || feedDetail.getShow_type() == 2) {
                        return TYPE_SPORT;
                    }
                    if (feedDetail.getPendant() != null) {
                        return TYPE_PENDANT;
                    }
                    if (feedDetail.getNormalBean() != null && feedDetail.getNormalBean().getNormalFeedList() != null) {
                        return TYPE_NORMAL;
                    }
                }
            } else {
                return TYPE_HEAD;
            }
        } else if (position >= 1) {
            if (topList != null && topList.size() > 0 && feedList != null && feedList.size() > 0) {
                feedDetail = feedList.get(position - 1);
            } else if (feedList != null && feedList.size() > 0) {
                feedDetail = feedList.get(position);
            }
            if (feedDetail != null) {
                if (feedDetail.getShow_type() == 1 || feedDetail.getShow_type() == 2) {
                    return TYPE_SPORT;
                }
                if (feedDetail.getPendant() != null) {
                    return TYPE_PENDANT;
                }
                if (feedDetail.getNormalBean() != null && feedDetail.getNormalBean().getNormalFeedList() != null) {
                    return TYPE_NORMAL;
                }
            }
        }
        // An entry matching no rule, or no entry at all, falls back to the normal layout.
        return TYPE_NORMAL;
    }


    /**
     * Keeps the caller's list object itself and redraws every row, since the head row may appear
     * or vanish and shift all indices.
     */
    public void setTopList(List<FeedDetail> feeds) {
        this.topList = feeds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // one extra row for the head when the top list is present, one for the footer when there is more than one feed
        int itemCount = 0;
        if (topList != null && topList.size() > 0) {
            if (feedList != null && feedList.size() > 1) {
                itemCount = feedList.size() + 1 + 1;
            } else {
                itemCount = feedList.size() + 1;
            }
        } else {
            if (feedList != null && feedList.size() > 1) {
                itemCount = feedList.size() + 1;
            } else {
                itemCount = feedList.size();
            }
        }
        return itemCount;
    }

    /**
     * Returns null for any type outside the five constants; getItemViewType produces only those.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_NORMAL || viewType == TYPE_HOT) {
            return new HotView(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hot_normal_feed_item, parent, false));
        } else if (viewType == TYPE_HEAD) {
            return new HeadView(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hot_top_item, parent, false));
        } else if (viewType == TYPE_PENDANT) {
            // The pendant row is a BlastPendantView built in code with the adapter's context
            // instead of being inflated from a layout.
            return new PendantViewHolder(new BlastPendantView(context));
        } else if (viewType == TYPE_SPORT) {
            return new SportFeedView(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hot_sport_item, parent, false));
        } else if (viewType == TYPE_FOOT) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            return new FootViewHolder(v);
        }
        return null;
    }

    /**
     * The footer has no data, so only other holders are bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof FootViewHolder)) {
            bindItem(holder, position);
        }
    }

    /**
     * Converts the adapter position into a feedList index by subtracting one when a head row is
     * shown, then passes the entry to the holder-specific binder.
     */
    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeadView) {
            bindHeadView((HeadView) holder, topList);
        } else if (holder instanceof PendantViewHolder) {
            PendantViewHolder pendantViewHolder = ((PendantViewHolder) holder);
            if (topList != null && topList.size() > 0) {
                bindPendant(pendantViewHolder, feedList.get(position - 1), position);
            } else {
                bindPendant(pendantViewHolder, feedList.get(position), position);
            }
        } else if (holder instanceof HotView) {
            HotView hotView = (HotView) holder;
            if (topList != null && topList.size() > 0) {
                bindHotView(hotView, feedList.get(position - 1), position);
            } else {
                bindHotView(hotView, feedList.get(position), position);
            }
        } else if (holder instanceof SportFeedView) {
            SportFeedView sportFeedView = (SportFeedView) holder;
            if (topList != null && topList.size() > 0) {
                if (feedList != null && feedList.size() > 0) {
                    // The sport binder receives the feedList index rather than the adapter
                    // position, because it compares with the previous entry and stores the index
                    // for clicks.
                    bindSportView(sportFeedView, feedList.get(position - 1), position - 1);
                }
            } else {
                if (feedList != null && feedList.size() > 0) {
                    bindSportView(sportFeedView, feedList.get(position), position);
                }
            }
        }
    }

    private void bindHotView(HotView holder, FeedDetail detail, int position) {
        // Cleared first so a recycled holder whose new entry has fewer than three feeds cannot
        // open the previous entry's feeds.
        holder.feeds = null;
        if (detail != null && detail.getNormalBean() != null) {
            List<FeedDetail> list = detail.getNormalBean().getNormalFeedList();
            if (list != null) {
                holder.bindFeeds(list);
            }
        }
    }

    /**
     * Here position is a feedList index. The top spacer is hidden for the first entry and when the
     * previous entry is also a sport feed, so consecutive sport cards sit directly together;
     * otherwise it is shown.
     */
    private void bindSportView(SportFeedView holder, FeedDetail detail, int position) {
        if (detail != null) {
            if (position == 0) {
                holder.topView.setVisibility(View.GONE);
            } else if (position >= 1) {
                FeedDetail checkFeed = feedList.get(position - 1);
                Logger.debug("refreshSportUI", "position:" + position + "<><><>" + (position - 1) + ",checkFeed Show_type" + checkFeed.getShow_type());
                if (checkFeed.getShow_type() == 1 || checkFeed.getShow_type() == 2) {
                    holder.topView.setVisibility(View.GONE);
                } else {
                    holder.topView.setVisibility(View.VISIBLE);
                }
            }
            String feedPic = detail.getPic_jpeg();
            loadImage(holder.feedImage, feedPic, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
            BlastUserInfo userInfo = detail.getUser();
            if (userInfo != null) {
                String avatar = userInfo.getAvatar();
                String name = userInfo.getNick();
                loadAvatar(avatar, holder.avatarImage, userInfo);
                setName(name, holder.nameText);
            }

            // Distance and duration are filled only when sport info exists; without it the
            // recycled views keep their old text.
            FeedDetailSport detailSport = detail.getSport_info();
            if (detailSport != null) {
                String distance = CommonUtil.formatDistanceByUnit(context, detailSport.getTotal_length());
                String distanceUnit = CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
                holder.distanceText.setText(distance);
                holder.distanceUnitText.setText(distanceUnit);
                holder.durationText.setText(CommonUtil.formatElapsedHms(detailSport.getTotal_time()));
            }
            // The stored index is what openFeed later reads from feedList.
            holder.setPosition(position);
        }

    }

    /**
     * Shows the default picture, then loads the path through GlideLoaderUtil into a custom target.
     * While loading or after a failure the view uses defaultType; once the drawable arrives it
     * switches to targetType.
     */
    private void loadImage(final ImageView img, final String path, final ImageView.ScaleType targetType, final ImageView.ScaleType defaultType) {
        SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource,
                                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                showDrawable(resource, glideAnimation);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                img.setScaleType(defaultType);
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                img.setScaleType(defaultType);
                super.onLoadFailed(e, errorDrawable);
            }

            private void showDrawable(GlideDrawable drawable,
                                      GlideAnimation<? super GlideDrawable> animation) {
                // A null drawable leaves the default picture and scale type in place.
                if (null == drawable) {
                    return;
                }
                img.setScaleType(targetType);
                // only show the image if the view was not recycled for another url
                String tagStr = (String) img.getTag();
                if (TextUtils.equals(tagStr, path)) {
                    img.setImageDrawable(drawable);
                }
            }
        };
        // Set before the load so a recycled view never shows the previous row's image while the
        // new one is pending.
        img.setImageResource(R.drawable.hot_default_pic);
        GlideLoaderUtil.loadImageToTarget(path, img, context, target);
    }

    /**
     * Keeps only the text before the first space: "a.jpg 2x" becomes "a.jpg". A null or empty url
     * passes a null address to loadAvatarImage.
     */
    public void loadAvatar(final String url, final ImageView sdvAva, final BlastUserInfo userInfo) {
        Logger.debug("avatar", "url==" + url);
        String avatarUrl = null;

        if (url == null || TextUtils.isEmpty(url)) {
            avatarUrl = null;
        } else {
            // A limit of -1 keeps empty pieces, so a url that starts with a space yields an empty
            // first piece.
            String[] splits = url.split(" ", -1);
            if (splits != null) {
                if (splits.length > 0) {
                    avatarUrl = splits[0];
                }
            }
        }
        Logger.debug("dddd", "mSdvAva=" + sdvAva + " url=" + avatarUrl);
        if (userInfo != null) {
            CommonUtil.loadAvatarImage(userInfo.getGender(), sdvAva, avatarUrl, context);
        } else {
            // Without user info the fixed gender value 1 is passed.
            CommonUtil.loadAvatarImage(1, sdvAva, avatarUrl, context);
        }
    }

    /**
     * Carriage returns and line feeds become spaces so a name stays on one line: "Ann\r\nLee"
     * shows as "Ann  Lee". A null name clears the text left by a recycled row.
     */
    public void setName(String name, TextView mName) {
        if (name != null) {
            Logger.debug("name", "name len=" + name.length());
            name = name.replace("\r", " ");
            name = name.replace("\n", " ");
            mName.setText(name);
        } else {
            mName.setText("");
        }

    }

    /**
     * The same default picture serves as both placeholder and error image.
     */
    private void loadPicture(String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.hot_default_pic).error(R.drawable.hot_default_pic).into(imageView);
    }

    private void bindHeadView(HeadView holder, List<FeedDetail> feedDetails) {
        // Loads the first three small pictures, but only when topList holds at least three entries.
        if (feedDetails != null && feedDetails.size() >= 3) {
            String firstImgUrl = feedDetails.get(0).getPic_small();
            String secondImgUrl = feedDetails.get(1).getPic_small();
            String thirdImgUrl = feedDetails.get(2).getPic_small();
            loadPicture(firstImgUrl, holder.firstImage);
            loadPicture(secondImgUrl, holder.secondImage);
            loadPicture(thirdImgUrl, holder.thirdImage);
        }
    }

    /**
     * Adds to the end of the existing entries; a null list adds nothing but still redraws all
     * rows, since the footer may appear.
     */
    public void appendFeeds(List<FeedDetail> feedDetails) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (feedDetails != null) {
            feedList.addAll(feedDetails);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * do not affect the rows.
     */
    public void setFeeds(List<FeedDetail> feedDetails) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        feedList.clear();
        if (feedDetails != null) {
            feedList.addAll(feedDetails);
        }
        notifyDataSetChanged();
    }

    /**
     * A null entry leaves the recycled pendant view as it was.
     */
    private void bindPendant(PendantViewHolder holder, FeedDetail detail, int position) {
        if (detail != null) {
            holder.bind(detail, position);
        }
    }

    /**
     * Head row: three thumbnails filled by bindHeadView and a button that opens MomentActivity.
     */
    class HeadView extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout outerLayout;
        ImageButton momentButton;
        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;

        public HeadView(View itemView) {
            super(itemView);
            outerLayout = (RelativeLayout) itemView.findViewById(R.id.mMomentOuterRLayout);
            momentButton = (ImageButton) itemView.findViewById(R.id.mMomentImgBtn);
            momentButton.setOnClickListener(this);
            firstImage = (ImageView) itemView.findViewById(R.id.mMomentIV1);
            secondImage = (ImageView) itemView.findViewById(R.id.mMomentIV2);
            thirdImage = (ImageView) itemView.findViewById(R.id.mMomentIV3);
        }

        /**
         * Only the moment button is wired to this listener; the event is logged before the
         * activity starts.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.mMomentImgBtn:
                    FlurryTypes.logEvent(context.getString(R.string.Feed_Explore_At_Moments__));
                    MomentActivity.startActivity(context);
                    break;
            }
        }
    }

    /**
     * Holds the pendant entry; clicks are routed through a listener set on the BlastPendantView at
     * each bind.
     */
    class PendantViewHolder extends RecyclerView.ViewHolder {

        private BlastPendantView pendantView;
        private FeedDetail detail;

        public PendantViewHolder(View itemView) {
            super(itemView);
            pendantView = (BlastPendantView) itemView;
        }

        /**
         * Resets the picture and hides the bottom view first so nothing from a recycled entry
         * remains.
         */
        public void bind(final FeedDetail detail, final int position) {
            this.detail = detail;
            pendantView.setPic("");
            pendantView.hideBottomView();
            // The small jpeg is preferred; when it is empty the full jpeg is shown, even if that
            // is empty too.
            String picSmall = detail.getPendant().getPic_jpeg_small();
            if (!TextUtils.isEmpty(picSmall)) {
                pendantView.setPic(picSmall);
            } else {
                String pic = detail.getPendant().getPic_jpeg();
                pendantView.setPic(pic);
            }

            // A new listener per bind captures this entry and position, replacing any from an
            // earlier bind.
            pendantView.setOnPendantClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    switch (id) {
                        case R.id.mSdvPendantPic:
                            FlurryTypes.logEvent(context.getString(R.string.Feed_Explore_Popular_ad));
                            String picLink = detail.getPendant().getPic_link();
                            // Nothing opens when the link is empty or CommonUtil cannot build an
                            // intent from it.
                            if (!TextUtils.isEmpty(picLink)) {
                                Intent intent = CommonUtil.buildIntentFromUrl(context, picLink, null, "");
                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                            break;
                        case R.id.mSdvPendantClose:
                            deletePendant(pendantView, detail, position);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Row of three feed thumbnails; each opens the feed at the same index of the list given to
     * bindFeeds.
     */
    public class HotView extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout outerLayout;
        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;
        /**
         * Null until bindFeeds gets at least three entries; openFeed does nothing while it is
         * null.
         */
        List<FeedDetail> feeds;

        public HotView(View itemView) {
            super(itemView);
            outerLayout = (RelativeLayout) itemView.findViewById(R.id.mMomentOuterRLayout);
            firstImage = (ImageView) itemView.findViewById(R.id.mMomentIV1);
            secondImage = (ImageView) itemView.findViewById(R.id.mMomentIV2);
            thirdImage = (ImageView) itemView.findViewById(R.id.mMomentIV3);
            firstImage.setOnClickListener(this);
            secondImage.setOnClickListener(this);
            thirdImage.setOnClickListener(this);
        }

        /**
         * Lists with fewer than three entries are ignored, leaving feeds null and the images
         * unchanged.
         */
        public void bindFeeds(List<FeedDetail> feeds) {
            if (feeds != null && feeds.size() >= 3) {
                this.feeds = feeds;
                FeedDetail feedDetail1 = feeds.get(0);
                FeedDetail feedDetail2 = feeds.get(1);
                FeedDetail feedDetail3 = feeds.get(2);
                String oneFeedPic = feedDetail1.getPic_small();
                String twoFeedPic = feedDetail2.getPic_small();
                String threeFeedPic = feedDetail3.getPic_small();
                // Thumbnails use FIT_XY while loading or after failure and CENTER_CROP once
                // loaded.
                loadImage(firstImage, oneFeedPic, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY);
                loadImage(secondImage, twoFeedPic, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY);
                loadImage(thirdImage, threeFeedPic, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.mMomentIV1:
                    openFeed(0);
                    break;
                case R.id.mMomentIV2:
                    openFeed(1);
                    break;
                case R.id.mMomentIV3:
                    openFeed(2);
                    break;
            }
        }

        /**
         * Index is 0, 1 or 2 from the tapped image, always within the three-entry minimum
         * bindFeeds requires.
         */
        private void openFeed(int index) {
            if (feeds == null) {
                return;
            }
            FlurryTypes.logEvent(context.getString(R.string.Feed_Explore_Popular_Feed_pic));
            FeedDetail feedDetail = feeds.get(index);
            FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
        }
    }

    /**
     * Full-width sport card with picture, author, distance and duration; a tap opens the feed at
     * the stored index.
     */
    class SportFeedView extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout layout;
        View topView;
        View bottomView;
        ImageView feedImage;
        ImageView avatarImage;
        TextView nameText;
        TextView durationText;
        TextView distanceUnitText;
        TextView distanceText;
        /**
         * feedList index set by bindSportView, not the adapter position.
         */
        int position;

        public SportFeedView(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.mExploreSportRLayout);
            topView = itemView.findViewById(R.id.mExploreSportTopV);
            bottomView = itemView.findViewById(R.id.mExploreSportBottomV);
            feedImage = (ImageView) itemView.findViewById(R.id.mExploreSportFeedIv);
            avatarImage = (ImageView) itemView.findViewById(R.id.mSportAvatarIv);
            nameText = (TextView) itemView.findViewById(R.id.mSportFeedNameTv);
            durationText = (TextView) itemView.findViewById(R.id.mSportFeedDurationTv);
            distanceUnitText = (TextView) itemView.findViewById(R.id.mSportFeedDistanceUnitTv);
            distanceText = (TextView) itemView.findViewById(R.id.mSportFeedDistanceTv);
            // Every card is screenWidth by imageHeight, for example 1080 by 648 px.
            layout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, imageHeight));
            layout.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.mExploreSportRLayout:
                    openFeed(position);
                    break;
            }
        }

        /**
         * Reads feedList at tap time, so the index must still match that entry.
         */
        private void openFeed(int position) {
            FlurryTypes.logEvent(context.getString(R.string.Feed_Explore_Popular_Feed_pic));
            FeedDetail feedDetail = feedList.get(position);
            FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
        }

    }

    /**
     * Records the closed pendant, then removes its entry and announces the removal at the entry's
     * current row.
     */
    private void deletePendant(final View view, final FeedDetail detail, final int position) {
        FlurryTypes.logEvent("Feed_Explore_Popular_关闭广告挂件");
        Logger.debug("deleteCell", "position:" + position);
        // this listener is not attached to any animation
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Removes the entry by equality and reports a fixed row: 6 with a head, 5 without.
            @Override
            public void onAnimationEnd(Animation animation) {
                feedList.remove(detail);
                if (topList != null && topList.size() > 0) {
                    Logger.debug("deleteCell  2", "position:" + position + ",>>>>position+INDEX_OFFSET:" + (position + 1));
                    notifyItemRemoved(6);
                } else {
                    Logger.debug("deleteCell  3", "position:" + position);
                    notifyItemRemoved(5);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        // With a signed-in user the close record carries the user id and pendant id; otherwise
        // only the pendant id.
        UserPendantCloseInfo closeInfo = null;
        if (MyApplication.getUserInfo() != null) {
            Logger.debug("deleteCell", ">>>>>" + detail.getPendant().getId());
            closeInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), detail.getPendant().getId());
        }
        if (closeInfo == null) {
            closeInfo = new UserPendantCloseInfo(detail.getPendant().getId());
        }
        closeInfo.save();
        // The count is taken before removal so a vanished footer can be detected afterwards.
        int oldCount = getItemCount();
        // The index is looked up by equality rather than taken from position, which was captured
        // when the row was bound; -1 means the entry is already gone and nothing is removed.
        int index = feedList.indexOf(detail);
        Logger.debug("deleteCell  6", "position:" + position);
        if (index >= 0) {
            feedList.remove(index);
            // Adds one for the head row: with a head, index 2 is reported as row 3.
            notifyItemRemoved(topList != null && topList.size() > 0 ? index + 1 : index);
        }
        // When the footer vanishes with it, its removal is reported too.
        if (oldCount - getItemCount() > 1) {
            // Example with no head and two feeds: the count drops from 3 to 1, and row 1, where
            // the footer slid to, is reported.
            notifyItemRemoved(getItemCount());
        }
    }

    /** The loading row at the list's end (the one BlastFeedRecycleAdapter held). */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
