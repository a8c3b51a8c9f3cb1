/*
 * Feeds a RecyclerView with a grid of feed pictures that can be led by one head row. When headList
 * is non-empty, adapter position 0 becomes the head row showing the first three head pictures, and
 * every later position maps to feedList at position minus one. Otherwise positions map straight
 * onto feedList. setHeadList, appendFeeds and replaceFeeds change the two lists and trigger a full
 * refresh. The view holders read the same lists on click to find the feed to open, so binding and
 * click handling must apply the same offset.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MomentActivity;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;

public class BlastExploreRecycleAdapterCopy extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int VIEW_TYPE_HEAD = 0;
    private final static int VIEW_TYPE_HOT = 1;

    private final static int VIEW_TYPE_DEFAULT = VIEW_TYPE_HOT;

    private List<FeedDetail> feedList = new ArrayList<>();
    /**
     * headList only decides whether the head row exists and supplies its pictures; any non-empty
     * list adds exactly one row, at position 0.
     */
    private List<FeedDetail> headList = new ArrayList<>();

    private Context context;

    public BlastExploreRecycleAdapterCopy(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a non-empty headList is the head; position 0 with a null or empty
        // headList is an ordinary feed cell.
        if (position == 0 && headList != null && headList.size() > 0) {
            return VIEW_TYPE_HEAD;
        }
        return VIEW_TYPE_HOT;
    }

    public void setHeadList(List<FeedDetail> headList) {
        // The list is stored by reference. Passing null or an empty list removes the head row and
        // shifts every feed cell up by one position.
        this.headList = headList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For 10 feeds and a non-empty head list this returns 11: position 0 is the head, and
        // positions 1 to 10 show feedList entries 0 to 9.
        return headList != null && headList.size() > 0 ? feedList.size() + 1 : feedList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the two view types inflates its own layout; any other type yields null.
        return viewType == VIEW_TYPE_HOT ?
                new HotView(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_item_copy, parent, false)) :
                viewType == VIEW_TYPE_HEAD ?
                        new HeadView(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_top_item_copy, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    private void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadView) {
            HeadView headView = (HeadView) holder;
            // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager. Setting full
            // span makes the head row stretch across every column instead of taking a single cell.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headView.outerLayout.getLayoutParams();
            if (layoutParams != null)
                layoutParams.setFullSpan(true);
            loadHeadImages(headView, headList);
        } else if (holder instanceof HotView) {
            final HotView hotView = (HotView) holder;
            // Stores the adapter position for the click handler and puts up the placeholder before
            // the new load begins.
            hotView.setPosition(position);
            if (headList != null && headList.size() > 0) {
                // The index is shifted by one because the head row holds position 0; this index is
                // the only difference between the two branches.
                ImageLoaderUtil.displayImageWithOptionsAndListener(feedList.get(position - 1).getPic_small(),
                        hotView.imageView, ImageLoaderUtil.greyOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                                // The placeholder is shown while loading so that a recycled cell
                                // does not keep the previous item's picture.
                                hotView.imageView.setImageResource(R.drawable.hot_default_pic);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // On failure the cell keeps the placeholder instead of showing an
                                // empty image view.
                                hotView.imageView.setImageResource(R.drawable.hot_default_pic);

                            }
                        });
            } else {
                ImageLoaderUtil.displayImageWithOptionsAndListener(feedList.get(position).getPic_small(),
                        hotView.imageView, ImageLoaderUtil.greyOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                                hotView.imageView.setImageResource(R.drawable.hot_default_pic);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                hotView.imageView.setImageResource(R.drawable.hot_default_pic);
                            }
                        });
            }
        }
    }

    private void loadHeadImage(final String url, final ImageView imageView) {
        // The tag holds the url whose bitmap the view currently shows. The placeholder is set only
        // when the url differs, so rebinding the same head item does not make it flash.
        if (!TextUtils.equals(url, (String) imageView.getTag())) {
            imageView.setImageResource(R.drawable.hot_default_pic);
        }
        Glide.with(context).load(url).asBitmap().placeholder(R.drawable.hot_default_pic)
                .error(R.drawable.hot_default_pic).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                onBitmapReady((Bitmap) resource, glideAnimation);
            }

            public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    // The tag is updated only once a bitmap arrives, so it names the url that is
                    // actually displayed.
                    imageView.setTag(url);
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    private void loadHeadImages(HeadView headView, List<FeedDetail> headList) {
        // Only the first three entries are shown, and only when the list has at least three;
        // otherwise the images are left as they are.
        if (headList != null && headList.size() >= 3) {
            loadHeadImage(headList.get(0).getPic_small(), headView.moment1Image);
            loadHeadImage(headList.get(1).getPic_small(), headView.moment2Image);
            loadHeadImage(headList.get(2).getPic_small(), headView.moment3Image);
        }
    }

    public void appendFeeds(List<FeedDetail> data) {
        // Recreates the list if it is null. Null data adds nothing, but a full refresh still
        // follows.
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (data != null) {
            feedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void replaceFeeds(List<FeedDetail> data) {
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        // Clearing before adding leaves the list holding exactly the given items; null data leaves
        // it empty.
        feedList.clear();
        if (data != null) {
            feedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    class HeadView extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout outerLayout;
        TextView popularText, titleText;
        ImageView moment1Image, moment2Image, moment3Image;

        public HeadView(View itemView) {
            super(itemView);
            outerLayout = (LinearLayout) itemView.findViewById(R.id.mMomentOuterLLayout);
            // Only the outer layout listens for clicks; a tap anywhere on it logs an event through
            // FlurryTypes and opens MomentActivity.
            outerLayout.setOnClickListener(this);
            popularText = (TextView) itemView.findViewById(R.id.mMomentPopularTv);
            moment1Image = (ImageView) itemView.findViewById(R.id.mMomentIV1);
            moment2Image = (ImageView) itemView.findViewById(R.id.mMomentIV2);
            moment3Image = (ImageView) itemView.findViewById(R.id.mMomentIV3);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mMomentOuterLLayout:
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
            imageView = (ImageView) itemView.findViewById(R.id.hot_item_img);
            imageView.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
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
            // Applies the same one-row offset as bindHolder, so the tapped cell opens the feed it
            // displays. For example, position 3 with a head list opens feedList entry 2.
            if (headList != null && headList.size() > 0) {
                FeedDetailActivity.startWithId(context, feedList.get(position - 1).getBlast_id());
            } else {
                FeedDetailActivity.startWithId(context, feedList.get(position).getBlast_id());
            }
        }
    }
}
