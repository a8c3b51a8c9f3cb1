/*
 * Feeds a RecyclerView with the explore feed: an optional head row, then square picture cells and
 * full-width sport cards chosen per item by its show type, then a trailing footer row. Adapter
 * positions map to feedList with an offset of one when headList is non-empty, and getItemCount,
 * getItemViewType, bindHolder and every click handler repeat that offset. Cell sizes are computed
 * once from the screen width in the constructor and applied when holders are created. Every list
 * change ends in a full refresh.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MomentActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public class BlastExploreRecycleAdapterCopyNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int TYPE_HEAD = 0;
    public final static int TYPE_HOT = 1;
    public final static int TYPE_SPORT = 2;
    public final static int TYPE_FOOT = 3;
    private final static int TYPE_DEFAULT = TYPE_HOT;

    private List<FeedDetail> feedList = new ArrayList<>();
    private List<FeedDetail> headList = new ArrayList<>();

    private Context context;

    /**
     * These defaults are replaced in the constructor, where hotWidth becomes a third of the screen
     * width so that three square cells fit in one row.
     */
    private int hotWidth = 100;
    private int screenWidth = 200;
    private static final float ASPECT_RATIO = 1.6666666F;
    private int hotHeight = 0;

    public BlastExploreRecycleAdapterCopyNew(Context context) {
        this.context = context;
        hotWidth = CommonUtil.getScreenWidth(context) / 3;
        screenWidth = CommonUtil.getScreenWidth(context);
        // Sport cards are as tall as the screen width divided by ASPECT_RATIO. On a 1080 pixel
        // wide screen, hotWidth is 360 and hotHeight is 648.
        hotHeight = (int) (screenWidth / ASPECT_RATIO);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_DEFAULT;
        FeedDetail detail=null;
        // The last position becomes the footer only beyond index 1, matching getItemCount, which
        // adds a footer slot only for more than one feed. For example, with no head list and two
        // feeds the count is 3, and position 2 is the footer.
        if (position + 1 == getItemCount() && position>1) {
            type = TYPE_FOOT;
        } else {
            // Position 0 is the head when headList is non-empty; otherwise it is typed from
            // feedList entry 0 like any other feed.
            if (position == 0) {
                if (headList != null && headList.size() > 0) {
                    return TYPE_HEAD;
                } else {
                    if (feedList != null && feedList.size() > 0) {
                        detail = feedList.get(position);
                    }
                    if (detail != null) {
                        // Show types 0 and 3 give a picture cell and 1 and 2 give a sport card.
                        // Any other value keeps TYPE_DEFAULT, which equals TYPE_HOT.
                        if (detail.getShow_type() == 0) {
                            type = TYPE_HOT;
                        } else {
                            if (detail.getShow_type() == 1 || detail.getShow_type() == 2) {
                                type = TYPE_SPORT;
                            }else if(detail.getShow_type() == 3){
                                type = TYPE_HOT;
                            }
                        }
                    }
                }
            } else if (position >= 1) {

                // With a head row, feed positions start at 1, so position 3 reads feedList entry
                // 2; without a head row, position 3 reads entry 3.
                if (headList != null && headList.size() > 0 && feedList != null && feedList.size() > 0) {
                    detail = feedList.get(position - 1);
                } else if (feedList != null && feedList.size() > 0) {
                    detail = feedList.get(position);
                }
                if (detail != null) {
                    if (detail.getShow_type() == 0) {
                        type = TYPE_HOT;
                    } else {
                        if (detail.getShow_type() == 1 || detail.getShow_type() == 2) {
                            type = TYPE_SPORT;
                        }else if(detail.getShow_type() == 3){
                            type = TYPE_HOT;
                        }
                    }
                }
            }
        }
        return type;
    }

    public void setHeadList(List<FeedDetail> headList) {
        // Stored by reference. A null or empty list removes the head row and shifts every later
        // row up by one.
        this.headList = headList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // one extra slot for the head view, and one for the footer once there is more than one feed
        if (headList != null && headList.size() > 0) {
            if (feedList != null && feedList.size() > 1) {
                // With a non-empty head list and 5 feeds this returns 7: the head at 0, the feeds
                // at 1 to 5, and the footer at 6.
                return feedList.size() + 1 + 1;
            }
            // A single feed gets no footer, so with a head list this is 2 rows: the head and the
            // one feed.
            return feedList.size() + 1;
        }
        if (feedList != null && feedList.size() > 1) {
            return feedList.size() + 1;
        }
        return feedList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout. The footer is inflated with the adapter's
        // context and the others with the parent's context; any other type yields null.
        return viewType == TYPE_HOT ?
                new HotView(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_item, parent, false)) :
                viewType == TYPE_HEAD ?
                        new HeadView(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_top_item, parent, false)) :
                        viewType == TYPE_SPORT ?
                                new SportFeedView(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_sport_item, parent, false)) :
                                viewType == TYPE_FOOT ? new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false))
                                        :
                                        null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer carries no data and is skipped before bindHolder. With a head list, the
        // footer's position minus one equals feedList.size(), which is past the end of feedList.
        if (holder instanceof FootViewHolder) {
        } else {
            bindHolder(holder, position);
        }

    }

    private void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadView) {
            HeadView headView = (HeadView) holder;
            loadHeadImages(headView, headList);
        } else if (holder instanceof HotView) {

            final HotView hotView = (HotView) holder;
            hotView.setPosition(position);
            if (headList != null && headList.size() > 0) {
                // Same one-row offset as getItemViewType, so the cell binds the feed its type was
                // chosen from.
                bindHotView(hotView, feedList.get(position - 1), position);
            } else {
                bindHotView(hotView, feedList.get(position), position);
            }
        } else if (holder instanceof SportFeedView) {
            SportFeedView sportView = (SportFeedView) holder;
            if (headList != null && headList.size() > 0) {
                if (feedList != null && feedList.size() > 0) {
                    bindSportView(sportView, feedList.get(position - 1), position);
                }
            } else if (feedList != null && feedList.size() > 0) {
                bindSportView(sportView, feedList.get(position), position);
            }

        }
    }

    private void bindHotView(HotView hotView, FeedDetail feedDetail, int position) {
        if (feedDetail != null) {
            String url = feedDetail.getPic_small();
            // Picture cells use the small picture. It is cropped to fill once loaded and stretched
            // while the placeholder or error drawable is shown.
            loadImage(hotView.imageView, url, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY);
        }
    }

    private void bindSportView(SportFeedView sportView, FeedDetail feedDetail, int position) {
        if (feedDetail != null) {
            String url = feedDetail.getPic_jpeg();
            // Sport cards use the jpeg picture, stretched both while loading and after it loads.
            loadImage(sportView.feedImage, url, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
            BlastUserInfo user = feedDetail.getUser();
            // Avatar and name are set only when the feed carries a user.
            if (user != null) {
                loadAvatar(user.getAvatar(), sportView.avatarImage, user);
                setName(user.getNick(), sportView.nameText);
            }
            FeedDetailSport sportInfo = feedDetail.getSport_info();
            if (sportInfo != null) {
                // The distance is formatted for the unit setting. The unit label comes back in
                // lower case and is upper-cased here, and the total time goes through
                // formatElapsedHms.
                String dis = CommonUtil.formatDistanceByUnit(context, sportInfo.getTotal_length());
                String unit = CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
                sportView.distanceText.setText(dis);
                sportView.distanceUnitText.setText(unit);
                sportView.durationText.setText(CommonUtil.formatElapsedHms(sportInfo.getTotal_time()));
            }
            // Stored for the click handler, which repeats the head offset to find the feed.
            sportView.setPosition(position);
        }
    }

    private void loadImage(final ImageView imageView, final String url, final ImageView.ScaleType scaleType, final ImageView.ScaleType loadingScaleType) {
        // The placeholder goes up first so a recycled view does not show its previous image while
        // the new one loads.
        imageView.setImageResource(R.drawable.hot_default_pic);
        GlideLoaderUtil.loadImageToTarget(url, imageView, context, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                onDrawableReady((GlideDrawable) resource, glideAnimation);
            }

            public void onDrawableReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (glideDrawable != null) {
                    // The final scale type is set whenever a drawable arrives. The drawable itself
                    // is applied only if the view's tag equals url, which keeps a result for some
                    // other url out of the view.
                    imageView.setScaleType(scaleType);
                    if (TextUtils.equals((String) imageView.getTag(), url)) {
                        imageView.setImageDrawable(glideDrawable);
                    }
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Loading and failure switch to loadingScaleType so that the placeholder or error
                // drawable is drawn with it rather than with the final scale type.
                imageView.setScaleType(loadingScaleType);
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageView.setScaleType(loadingScaleType);
                super.onLoadFailed(e, errorDrawable);
            }

        });
    }

    public void loadAvatar(String url, final ImageView mSdvAva, BlastUserInfo user) {
        Logger.debug("avatar", "url==" + url);
        String urlAva = null;
        // Only the text before the first space is used as the url, so "a.jpg 2" becomes "a.jpg". A
        // null or empty url leaves urlAva null, and null is passed on as it is.
        if (url != null && !TextUtils.isEmpty(url)) {
            String[] avatarParts = url.split(" ", -1);
            if (avatarParts != null && avatarParts.length > 0) {
                urlAva = avatarParts[0];
            }
        }

        Logger.debug("dddd", "mSdvAva=" + mSdvAva + " url=" + urlAva);
        // The user's gender is passed to loadAvatarImage along with the url; without a user, 1 is
        // passed in its place.
        if (user != null) {
            CommonUtil.loadAvatarImage(user.getGender(), mSdvAva, urlAva, context);
        } else {
            CommonUtil.loadAvatarImage(1, mSdvAva, urlAva, context);
        }
    }

    public void setName(String strName, TextView mTvName) {

        if (null != strName) {
            Logger.debug("name", "name len=" + strName.length());
            // Carriage returns and line feeds become spaces so a multi-line nick shows on one
            // line. A null name sets empty text, clearing whatever a reused card showed.
            strName = strName.replace("\r", " ");
            strName = strName.replace("\n", " ");
            mTvName.setText(strName);
        } else {
            mTvName.setText("");
        }
    }

    private void loadHeadImage(final String url, final ImageView imageView) {
        // Head pictures go straight into the view through Glide with placeholder and error
        // drawables, with no tag check and no scale type change.
        Glide.with(context).load(url)
                .placeholder(R.drawable.hot_default_pic).error(R.drawable.hot_default_pic).into(imageView);
    }

    private void loadHeadImages(HeadView headView, List<FeedDetail> headList) {
        // Only the first three entries are shown, and only when the list has at least three;
        // otherwise the images are left unchanged.
        if (headList != null && headList.size() >= 3) {
            loadHeadImage(headList.get(0).getPic_small(), headView.moment1Image);
            loadHeadImage(headList.get(1).getPic_small(), headView.moment2Image);
            loadHeadImage(headList.get(2).getPic_small(), headView.moment3Image);
        }
    }

    /**
     * Null data adds nothing; a full refresh follows.
     */
    public void appendFeeds(List<FeedDetail> data) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (data != null) {
            feedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void replaceFeeds(List<FeedDetail> data) {
        // Recreates the list if it is null; clearing before adding leaves exactly the given items,
        // and null data leaves the list empty.
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        feedList.clear();
        if (data != null) {
            feedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    class HeadView extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout outerLayout;
        ImageButton imageButton;
        ImageView moment1Image, moment2Image, moment3Image;

        public HeadView(View itemView) {
            super(itemView);
            outerLayout = (RelativeLayout) itemView.findViewById(R.id.mMomentOuterRLayout);

            // Only the image button is a click target in the head row. Tapping it logs an event
            // through FlurryTypes and opens MomentActivity.
            imageButton = (ImageButton) itemView.findViewById(R.id.mMomentImgBtn);
            imageButton.setOnClickListener(this);
            moment1Image = (ImageView) itemView.findViewById(R.id.mMomentIV1);
            moment2Image = (ImageView) itemView.findViewById(R.id.mMomentIV2);
            moment3Image = (ImageView) itemView.findViewById(R.id.mMomentIV3);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mMomentImgBtn:
                    FlurryTypes.logEvent(context.getString(R.string.Feed_Explore_At_Moments__));
                    MomentActivity.startActivity(context);
                    break;
            }
        }
    }

    public class HotView extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        int position;
        CardView cardView;

        public HotView(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.mHotOutLLayout);
            // Forces every picture cell to a square of hotWidth, for example 360 by 360 on a 1080
            // pixel wide screen.
            cardView.setLayoutParams(new GridLayoutManager.LayoutParams(hotWidth, hotWidth));
            imageView = (ImageView) itemView.findViewById(R.id.hot_item_img);
            imageView.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
            // Resets the cell to the placeholder before each bind; loadImage sets it again right
            // after.
            imageView.setImageResource(R.drawable.hot_default_pic);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hot_item_img:
                    openDetail(position);
                    break;
            }
        }

        private void openDetail(int position) {
            FlurryTypes.logEvent(context.getString(R.string.Feed_Explore_Popular_Feed_pic));
            // Same one-row offset as bindHolder, so the tapped cell opens the feed it shows.
            if (headList != null && headList.size() > 0) {
                FeedDetailActivity.startWithId(context, feedList.get(position - 1).getBlast_id());
            } else {
                FeedDetailActivity.startWithId(context, feedList.get(position).getBlast_id());
            }
        }
    }

    class SportFeedView extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rootLayout;
        View topDivider, bottomDivider;
        ImageView feedImage, avatarImage;
        TextView nameText, distanceText, distanceUnitText, durationText;
        int position;


        public SportFeedView(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.mExploreSportRLayout);
            topDivider = itemView.findViewById(R.id.mExploreSportTopV);
            bottomDivider = itemView.findViewById(R.id.mExploreSportBottomV);
            feedImage = (ImageView) itemView.findViewById(R.id.mExploreSportFeedIv);
            avatarImage = (ImageView) itemView.findViewById(R.id.mSportAvatarIv);
            nameText = (TextView) itemView.findViewById(R.id.mSportFeedNameTv);
            durationText = (TextView) itemView.findViewById(R.id.mSportFeedDurationTv);
            distanceUnitText = (TextView) itemView.findViewById(R.id.mSportFeedDistanceUnitTv);
            distanceText = (TextView) itemView.findViewById(R.id.mSportFeedDistanceTv);
            // Each sport card is given the full screen width and hotHeight, for example 1080 by
            // 648.
            rootLayout.setLayoutParams(new GridLayoutManager.LayoutParams(screenWidth, hotHeight));
            // The whole card is the click target.
            rootLayout.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mExploreSportRLayout:
                    openDetail(position);
                    break;
            }
        }

        private void openDetail(int position) {
            FlurryTypes.logEvent(context.getString(R.string.Feed_Explore_Popular_Feed_pic));
            // Same offset rule as the picture cells: position minus one when a head row exists.
            if (headList != null && headList.size() > 0) {
                FeedDetailActivity.startWithId(context, feedList.get(position - 1).getBlast_id());
            } else {
                FeedDetailActivity.startWithId(context, feedList.get(position).getBlast_id());
            }
        }
    }

    /** The loading row at the list's end (the one BlastFeedRecycleAdapter held). */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
