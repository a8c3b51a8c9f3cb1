/*
 * Shows a feed in which each adapter row holds up to three thumbnails taken from one
 * FeedItemBean's nested list, with an optional loading footer. Callers fill the rows through
 * addData or refreshData, and both redraw the whole list. getItemCount and getItemViewType then
 * decide, from isBottom and the row count, whether a footer position follows the data. HotView
 * binds each row, loads its images through loadImage with Glide, and opens FeedDetailActivity for
 * the tapped thumbnail. loadAvatar and setNameText are separate helpers that share only the
 * context.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.holder.FootViewHolder;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.BlastUserInfo;

public class FeedSelfRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SPARE = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_FOOT = 4;
    public static final int DEFAULT_PAGE = 1;

    /**
     * Rows of the list, where each entry supplies one row of up to three thumbnails; addData
     * recreates the list if it is null.
     */
    public List<FeedItemBean> feedItems = new ArrayList<>();
    public List<FeedItemBean> cachedItems = new ArrayList<>();

    /**
     * Thumbnail edge in pixels, set in the constructor to a third of the screen width; bindItems
     * passes it as both width and height, so images are requested as squares.
     */
    public int itemWidth = 100;

    public int screenWidth = 200;
    public int itemHeight = 0;
    /**
     * Width-to-height ratio that the constructor uses to derive itemHeight from the screen width.
     */
    public static final float ASPECT_RATIO = 1.6666666F;

    public Context context;


    /**
     * When true, no footer position is added and the last position is a normal row; setIsBottom3
     * sets it.
     */
    public boolean isBottom = false;

    /**
     * Appends to the current rows rather than replacing them; a null argument adds nothing but
     * still redraws the whole list.
     */
    public void addData(List<FeedItemBean> feedItems) {
        if (this.feedItems == null)
            this.feedItems = new ArrayList<FeedItemBean>();
        if (feedItems != null)
            this.feedItems.addAll(feedItems);

        notifyDataSetChanged(); // 更新集合数据，刷新适配器
    }
    /**
     * Replaces the content; a null list leaves it empty.
     */
    public void refreshData(List<FeedItemBean> feedItems) {
        this.feedItems = new ArrayList<FeedItemBean>();
        if (feedItems != null)
            this.feedItems.addAll(feedItems);

        notifyDataSetChanged();
    }
    public int pageCount = 0 ;
    public int pageIndex = 0;

    public FeedSelfRecycleAdapter(Context context)
    {
        this.context = context;
        // For a 1080 px screen, itemWidth is 360 and itemHeight is 1080 / 1.6666666, truncated to
        // 648.
        itemWidth = CommonUtil.getScreenWidth(context) / 3;
        screenWidth = CommonUtil.getScreenWidth(context);
        itemHeight = (int) (screenWidth / ASPECT_RATIO);
    }

    @Override
    public int getItemCount() {
        Logger.error("SelfFeedRecycleAdapter","getItemCount");
        if (feedItems == null||feedItems.size()<1) return 0;

        if(isBottom){
            return feedItems.size();
        }

        // One extra position is reserved for the footer only when there are more than five rows
        // and isBottom is false; with six rows the count is seven, and position 6 becomes the
        // footer.
        if(feedItems.size()>5){
            return feedItems.size() +1;
        }else{
            return feedItems.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Logger.error("SelfFeedRecycleAdapter","getItemViewType>>>position:"+position);
        // Only the last position, and only past index 5, can be a footer, which matches the extra
        // slot from getItemCount; when isBottom is set that slot does not exist, so the last
        // position is a normal row.
        if(position+1==getItemCount()&&position>5){//底部
            if (isBottom) {
                return TYPE_NORMAL;
            } else {
                return TYPE_FOOT;
            }
        }else{
            return TYPE_NORMAL;
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Footer holders carry no data and are not bound; item positions index feedItems directly
        // because the footer always comes last.
        if (!(holder instanceof FootViewHolder)) {
            bindItem(holder,position);
        }
    }

    /**
     * Only stores the flag; the item count and the footer change appear after the adapter is next
     * notified, for example by addData or refreshData.
     */
    public void setIsBottom3(boolean isCanLoadMore) {
        Logger.error("SelfFeedRecycleAdapter","setIsBottom()");
        isBottom = isCanLoadMore;
    }

    private void bindItem(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof HotView){
            bindHotView((HotView) holder,feedItems.get(position),position);
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the normal and footer types get holders, matching the two types that
        // getItemViewType returns.
        if (viewType == TYPE_NORMAL) {
            return new HotView(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.hot_normal_feed_item, parent, false));
        } else if (viewType == TYPE_FOOT){
            return new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));

        }
        return null;
    }


    public class HotView extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView momentImage1;
        public ImageView momentImage2;
        public ImageView momentImage3;
        /**
         * Video or run markers, one per thumbnail slot, in the same order as momentImage1 to
         * momentImage3.
         */
        public ImageView[] videoIcons = new ImageView[3];

        public HotView(View itemView) {
            super(itemView);
            momentImage1 = (ImageView) itemView.findViewById(R.id.mMomentIV1);
            momentImage2 = (ImageView) itemView.findViewById(R.id.mMomentIV2);
            momentImage3 = (ImageView) itemView.findViewById(R.id.mMomentIV3);
            videoIcons[0] = itemView.findViewById(R.id.mMomentIV1Video);
            videoIcons[1] = itemView.findViewById(R.id.mMomentIV2Video);
            videoIcons[2] = itemView.findViewById(R.id.mMomentIV3Video);
        }

        /**
         * Beans of the last bound row, kept so that onClick can open the tapped one by its slot
         * index.
         */
        public List<FeedItemBean> items;

        public void bindItems(List<FeedItemBean> beans) {
            for (int i = 0; i < 3; i++) {
                // Markers are reset first because a recycled holder may still show markers from
                // the row it displayed before.
                videoIcons[i].setVisibility(View.GONE);
            }
            if (beans != null && beans.size() > 0) {
                items = beans;
                int visibility;
                ImageView[] videoViews = videoIcons;
                int size = beans.size();
                for (int j = 0; j < size && j < videoViews.length; j++) {
                    if (videoViews[j] != null) {
                        if (beans.get(j) == null) {
                            // A null bean stops binding at once, so the thumbnails keep whatever
                            // they showed before, while items already points to the new list.
                            return;
                        }
                        // show types 4, 5 and 6 carry a video or run mark
                        visibility = beans.get(j).getShow_type() == 4 ||
                                beans.get(j).getShow_type() == 5 ||
                                beans.get(j).getShow_type() == 6 ? View.VISIBLE : View.GONE;
                        videoViews[j].setVisibility(visibility);
                        if (beans.get(j).getShow_type() == 4) {
                            videoViews[j].setImageResource(R.drawable.video_icon);
                        } else if (beans.get(j).getShow_type() == 5 ||
                                beans.get(j).getShow_type() == 6) {
                            videoViews[j].setImageResource(R.drawable.pic_run_mark);
                        }
                    }
                }

                // The bean count decides how many slots show; the default branch covers three or
                // more beans and uses only the first three. Unused slots become INVISIBLE, which
                // keeps their layout space, and lose their click listener; for example, two beans
                // show slots 1 and 2 and hide slot 3.
                switch (size) {
                    default:
                        momentImage1.setVisibility(View.VISIBLE);
                        momentImage2.setVisibility(View.VISIBLE);
                        momentImage3.setVisibility(View.VISIBLE);

                        // Each slot requests a square of itemWidth pixels, uses FIT_XY while
                        // loading or after a failure, and switches to CENTER_CROP once the image
                        // is ready.
                        loadImage(momentImage1, FeedUtils.getFeedImageUrl(beans.get(0)), ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, itemWidth, itemWidth);
                        loadImage(momentImage2, FeedUtils.getFeedImageUrl(beans.get(1)), ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, itemWidth, itemWidth);
                        loadImage(momentImage3, FeedUtils.getFeedImageUrl(beans.get(2)), ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, itemWidth, itemWidth);

                        momentImage1.setOnClickListener(this);
                        momentImage2.setOnClickListener(this);
                        momentImage3.setOnClickListener(this);

                        break;
                    case 2:
                        momentImage1.setVisibility(View.VISIBLE);
                        momentImage2.setVisibility(View.VISIBLE);

                        loadImage(momentImage1, FeedUtils.getFeedImageUrl(beans.get(0)), ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, itemWidth, itemWidth);
                        loadImage(momentImage2, FeedUtils.getFeedImageUrl(beans.get(1)), ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, itemWidth, itemWidth);
                        momentImage3.setVisibility(View.INVISIBLE);

                        momentImage1.setOnClickListener(this);
                        momentImage2.setOnClickListener(this);
                        momentImage3.setOnClickListener(null);

                        break;
                    case 1:
                        momentImage1.setVisibility(View.VISIBLE);


                        loadImage(momentImage1, FeedUtils.getFeedImageUrl(beans.get(0)), ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, itemWidth, itemWidth);
                        momentImage2.setVisibility(View.INVISIBLE);
                        momentImage3.setVisibility(View.INVISIBLE);

                        momentImage1.setOnClickListener(this);
                        momentImage2.setOnClickListener(null);
                        momentImage3.setOnClickListener(null);

                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The clicked view's id maps to a slot index into items, which bindItems set for this
            // row.
            switch (v.getId()) {
                case R.id.mMomentIV1:
                    openDetail(0);
                    break;
                case R.id.mMomentIV2:
                    openDetail(1);
                    break;
                case R.id.mMomentIV3:
                    openDetail(2);
                    break;
            }
        }

        private void openDetail(int index) {
            FeedDetailActivity.startWithBean(context, items.get(index), false);
        }
    }

    /**
     * Requests a width by height image; the view uses preType while loading or after a failure,
     * and srcType once a drawable arrives.
     */
    private void loadImage(final ImageView view, final String url, final ScaleType srcType, final ScaleType preType,int width,int height) {
        GlideLoaderUtil.loadImageWithSize(url, view, this.context, width, height, new SimpleTarget<GlideDrawable>(width, height) {
            @Override
            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (glideDrawable != null) {
                    view.setScaleType(srcType);
                    // The drawable is applied only when the view's tag string equals this url, so
                    // a result for a url the view is no longer tagged with is dropped.
                    if (TextUtils.equals((String) view.getTag(), url)) {
                        view.setImageDrawable(glideDrawable);
                    }
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                view.setScaleType(preType);
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setScaleType(preType);
                // The placeholder is shown only when Glide supplies one; otherwise the previous
                // image stays while loading.
                if (placeholder != null) {
                    view.setImageDrawable(placeholder);
                }
                super.onLoadStarted(placeholder);
            }
        });
    }

    /**
     * 加载头像
     */
    public void loadAvatar(String url, ImageView mSdvAva,BlastUserInfo info){
        Logger.debug("avatar","url=="+url);
        String showUrl = null;
        if(url != null && !TextUtils.isEmpty(url)){
            // Only the text before the first space is used as the image address; for example, "a
            // b" yields "a".
            String urls[] = url.split(" ",-1);
            if(urls != null && urls.length > 0 ){
                showUrl = urls[0];
            }
        }

        Logger.debug("dddd","mSdvAva="+mSdvAva+" url="+showUrl);
        // Without user info, the gender argument falls back to 1.
        if(info!=null){
            CommonUtil.loadAvatarImage(info.getGender(), mSdvAva, showUrl, context);

        }else {
            CommonUtil.loadAvatarImage(1, mSdvAva, showUrl, context);

        }
    }


    public void setNameText(String name, TextView mTvName){
        if(null!=name){
            Logger.debug("name","name len="+name.length());
            // Carriage returns and line feeds each become a space, so "A\r\nB" becomes "A  B" with
            // two spaces.
            name = name.replace("\r"," ").replace("\n"," ");
            mTvName.setText(name);
        }else {
            mTvName.setText("");
        }
    }

    /**
     * Each feed entry keeps its row content in getNormalBean().getNormalFeedList(); if the entry,
     * its wrapper or the list is null, the holder is left as it was and may still show an earlier
     * row.
     */
    private void bindHotView(HotView holder, FeedItemBean bean, int position) {
        if (bean == null || bean.getNormalBean() == null) {
            return;
        }
        List<FeedItemBean> list = bean.getNormalBean().getNormalFeedList();
        if (list == null) {
            return;
        }
        holder.bindItems(list);

    }


}
