/*
 * A square FrameLayout card that shows a post's cover image, with an optional mark over it, sized
 * so four cards and three gaps fit across the screen inside two side margins. init inflates
 * view_feed_card and fixes the size. bindFeed loads the cover, opens FeedDetailActivity on click
 * and picks the mark from show_type. showViewAll shows a fixed image instead.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;

public class FeedCardView extends FrameLayout {

    public Context context;
    public ImageView imageView;//posts picture are shown here
    public ImageView markView;//marks the post type over the picture
    public int itemWidth;

    public FeedCardView(Context context) {
        super(context);
        init(context);
    }

    public FeedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_feed_card, this);
        imageView = (ImageView) view.findViewById(R.id.mFeedCardIv);
        markView = (ImageView) view.findViewById(R.id.mFeedCardMarkIv);
        // Screen width less two common_10 margins, then less three common_12 gaps, split four
        // ways. Example: a screen 1080 wide with margins of 30 and gaps of 36 gives (1080 - 60 -
        // 108) / 4 = 228.
        int whiteMargins = CommonUtil.getScreenWidth(context) - getResources().getDimensionPixelSize(R.dimen.common_10) * 2;
        int whiteMargins2 = whiteMargins - getResources().getDimensionPixelSize(R.dimen.common_12) * 3;
        itemWidth = whiteMargins2 / 4;

        // The same value is used for both sides, and it replaces any layout params given in XML.
        setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));//1:1
    }

    public void showViewAll(){
        // Leaves markView and any earlier click listener as they were.
        imageView.setImageResource(R.drawable.view_all_post);
        imageView.setScaleType(ImageView.ScaleType.CENTER);//使用CENTER类型居中显示原图
    }

    public void bindFeed(final FeedItemBean feedItem){
        // A null item leaves the previous image, listener and mark in place.
        if(feedItem == null) return;

        imageView.setVisibility(VISIBLE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.startWithBean(context,feedItem,false);
            }
        });
        GlideLoaderUtil.loadHolderImage(FeedUtils.getCoverPicUrl(feedItem), context, imageView, R.color.transparent);

        // show_type 4 gets the video mark, 5 or 6 gets the run mark, and any other value hides the
        // mark, so a reused card never keeps a stale mark.
        if (feedItem.getShow_type() == 4) {
            markView.setVisibility(View.VISIBLE);
            markView.setImageResource(R.drawable.video_icon);
        } else if(feedItem.getShow_type() == 5 || feedItem.getShow_type() == 6){
            markView.setVisibility(View.VISIBLE);
            markView.setImageResource(R.drawable.pic_run_mark);
        }else{
            markView.setVisibility(View.GONE);
        }
    }

}
