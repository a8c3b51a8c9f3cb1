/*
 * Shows a paged news list in a RecyclerView and picks one of five row layouts for each item from
 * its pic_word_type and type_setting values. The constructor works out every image size once from
 * the screen width, and the view holders use those sizes for their layout params and image loads.
 * Pages come from NewsManager when the network is up and from a cached list when it is not.
 * loadFirstPage, loadFirstPageWithProgress and loadNextPage set pageNo before calling requestNews,
 * and a failure steps it back. The context must be a BaseCompatActivity, because the loading code
 * casts it to show and dismiss a progress dialog.
 */
package net.tortara.runtopia.app.collection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.collection.model.NewsIdsRead;
import net.tortara.runtopia.lib.common.callback.LoadFinishCallBack;
import net.tortara.runtopia.lib.common.callback.LoadResultCallBack;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.litepal.crud.DataSupport;

/**
 * Rows are backed by newsList. getItemViewType chooses a holder class, onCreateViewHolder inflates
 * it, and bindItem fills it and starts its entrance animation.
 */
public class NewsListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = NewsListRecycleAdapter.class.getName();

    public Context context;

    //  新闻列表
    public List<NewsDetailBean> newsList;

    /**
     * Sent with every page request, stamped onto each loaded bean, and used as the cache key
     * offline. The value 0 also turns on caching of the first page.
     */
    public long tagId;

    /**
     * Passed unchanged to NewsManager.loadNewsList as the list type.
     */
    public int newsType;

    /**
     * Current page, counting from 1. It is set to 1 by the first-page loaders, raised by
     * loadNextPage, and lowered again after an empty or failed later page.
     */
    public int pageNo;

    //  屏幕宽带
    public int screenWidth;

    //  顶图新闻图片宽高
    public final int topImageWidth;
    /**
     * Top images fill the width minus common_16 on both sides, at a 2:1 ratio. For a 1080 px
     * screen and a 48 px common_16: width 1080 - 96 = 984, height 492.
     */
    public final int topImageHeight;

    public final int leftImageWidth;
    /**
     * Left images are 27% of the screen width, and their height is 72.7% of that width. For a 1080
     * px screen: width (int) 291.6 = 291, height (int) 211.99 = 211.
     */
    public final int leftImageHeight;

    //  侧图新闻的图片占屏幕的的比例
    public final static float imageRatio = 0.27f;

    //  图片分割间距
    public final int imageDividerWidth;


    public final int threePicWidth;
    /**
     * Three-picture rows split the width left after two common_16 margins and two dividers, with
     * each image at an 11:8 ratio. For a 1080 px screen, a 48 px common_16 and a 20 px divider:
     * (1080 - 96 - 40) / 3 = 314, and 314 / 11 * 8 = 228.
     */
    public final int threePicHeight;

    /**
     * Highest position that has played the entrance animation. Starting at -1 lets position 0
     * animate.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Cleared after a first page loads successfully, so loadFirstPageWithProgress does nothing
     * from then on.
     */
    public boolean progressEnabled = true;

    public LoadResultCallBack loadResultCallBack;
    /**
     * requestNews and its response handlers check only loadResultCallBack for null, so
     * clearCallbacks must null both fields together.
     */
    public LoadFinishCallBack loadFinishCallBack;


    //  新闻的展现形式
    //  TYPE_TOP_IMAGE_WITH_BRIEF:  图片在上面  有简介
    //  TYPE_TOP_IMAGE_NO_BRIEF:    图片在上面  没有简介
    //  TYPE_LEFT_IMAGE:            侧图
    //  TYPE_ONLY_WORDS:            纯文字
    //  TYPE_THREE_PIC:             三张头图
    public final static int TYPE_TOP_IMAGE_WITH_BRIEF = 1;
    public final static int TYPE_TOP_IMAGE_NO_BRIEF = 2;
    public final static int TYPE_LEFT_IMAGE = 3;
    public final static int TYPE_ONLY_WORDS = 4;
    public final static int TYPE_THREE_PIC = 5;


    /**
     * All size fields are final, so a screen-width change after construction needs a new adapter.
     * The dimension resources are read in pixels, with offsets rounded down.
     */
    public NewsListRecycleAdapter(Context context, long tagId, int type, LoadFinishCallBack loadFinishCallBack, LoadResultCallBack loadResultCallBack) {
        this.context = context;
        this.newsList = new ArrayList<>();
        this.tagId = tagId;
        this.newsType = type;
        screenWidth = CommonUtil.getScreenWidth(context);
        topImageWidth = screenWidth - this.context.getResources().getDimensionPixelOffset(R.dimen.common_16) * 2;
        topImageHeight = (int) (topImageWidth / 2F);
        leftImageWidth = (int) (screenWidth * imageRatio);
        leftImageHeight = (int) (screenWidth * imageRatio / 100F * 72.7f);
        this.loadFinishCallBack = loadFinishCallBack;
        this.loadResultCallBack = loadResultCallBack;
        imageDividerWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.common_6_5);
        threePicWidth = (int) ((screenWidth - this.context.getResources().getDimensionPixelOffset(R.dimen.common_16) * 2 - imageDividerWidth * 2) / 3F);
        threePicHeight = (int) (threePicWidth / 11F * 8);

        Logger.debug("NewsListRecycleAdapter", "mScreenWith>>>>>" + screenWidth +
                ",mLeftImageWidth:>>>" + leftImageWidth +
                ",mTopImageWidth:" + topImageWidth +
                ",mImageDividerWidth:" +imageDividerWidth );
    }

    /**
     * Replaces the whole list. A null argument leaves an empty list, and every row is redrawn.
     */
    public void refreshData(List<NewsDetailBean> list) {
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        newsList.clear();

        if (list != null) {
            newsList.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends to the list without removing duplicates. A null argument changes nothing but still
     * notifies a full redraw.
     */
    public void addData(List<NewsDetailBean> list) {
        if (newsList == null) {
            newsList = new ArrayList<>();
        }

        if (list != null) {
            newsList.addAll(list);
        }

        notifyDataSetChanged();
    }


    /**
     * Only the five content holders get data. A FootViewHolder is passed over.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //  footview不绑定数据
        if (!(holder instanceof NewsListRecycleAdapter.FootViewHolder)) {
            bindItem(holder, position);
        }
    }


    /**
     * viewType comes from getItemViewType, which only returns the five TYPE_ constants. Each
     * layout is inflated with attachToRoot false, as RecyclerView requires.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_TOP_IMAGE_WITH_BRIEF) {
            return new NewsListRecycleAdapter.TopImageWithBriefViewHolder(LayoutInflater.from(context).inflate(R.layout.news_top_image_with_brief, parent, false));

        } else if (viewType == TYPE_TOP_IMAGE_NO_BRIEF) {
            return new NewsListRecycleAdapter.TopImageNoBriefViewHolder(LayoutInflater.from(context).inflate(R.layout.news_top_image_no_brief, parent, false));

        } else if (viewType == TYPE_LEFT_IMAGE) {
            return new NewsListRecycleAdapter.LeftImageViewHolder(LayoutInflater.from(context).inflate(R.layout.news_left_image, parent, false));


        } else if (viewType == TYPE_ONLY_WORDS) {
            return new NewsListRecycleAdapter.OnlyWordsViewHolder(LayoutInflater.from(context).inflate(R.layout.news_only_words, parent, false));

        } else if (viewType == TYPE_THREE_PIC) {
            return new NewsListRecycleAdapter.ThreePicViewHolder(LayoutInflater.from(context).inflate(R.layout.news_three_pic, parent, false));

        } else {
            return null;
        }
    }


    /**
     * Clears the entrance animation on the row layout of the four holder types listed, so a
     * recycled row does not carry a half-run animation into its next position.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        //  取消动画
        if (holder instanceof TopImageWithBriefViewHolder) {
            ((TopImageWithBriefViewHolder) holder).layout.clearAnimation();
        } else if (holder instanceof TopImageNoBriefViewHolder) {
            ((TopImageNoBriefViewHolder) holder).layout.clearAnimation();
        } else if (holder instanceof LeftImageViewHolder) {
            ((LeftImageViewHolder) holder).layout.clearAnimation();
        } else if (holder instanceof OnlyWordsViewHolder) {
            ((OnlyWordsViewHolder) holder).layout.clearAnimation();
        }
    }


    /**
     * 脚布局
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View view) {
            super(view);
        }

    }


    /**
     * Returns the list size, or 0 when the list is null or empty.
     */
    @Override
    public int getItemCount() {

        if ((newsList != null) && (newsList.size() > 0) && (newsList.size() == 1)) {

            return newsList.size();

        } else if ((newsList != null) && (newsList.size() > 1)) {

            //  正常情况下
            return newsList.size();

        } else {

            return 0;
        }
    }


    /**
     * 支持设置不同类型的布局
     */
    @Override
    public int getItemViewType(int position) {

        //  取出元素
        if ((newsList != null) && (newsList.size() > 0)) {

            // pic_word_type 1 always gives the three-picture row. pic_word_type 0 maps
            // type_setting 1 to 4 onto the same constants, and any other type_setting gives text
            // only. Any other pic_word_type also gives text only. For example, pic_word_type 0
            // with type_setting 3 returns TYPE_LEFT_IMAGE.
            NewsDetailBean newsDetailBean = newsList.get(position);

            if(newsDetailBean.getPic_word_type() == 1 ){
                return TYPE_THREE_PIC;

            }else if(newsDetailBean.getPic_word_type() == 0 ){
                //  根据元素设置属性

                if (newsDetailBean.getType_setting() == TYPE_TOP_IMAGE_WITH_BRIEF) {
                    return TYPE_TOP_IMAGE_WITH_BRIEF;

                } else if (newsDetailBean.getType_setting() == TYPE_TOP_IMAGE_NO_BRIEF) {
                    return TYPE_TOP_IMAGE_NO_BRIEF;

                } else if (newsDetailBean.getType_setting() == TYPE_LEFT_IMAGE) {
                    return TYPE_LEFT_IMAGE;

                } else if (newsDetailBean.getType_setting() == TYPE_ONLY_WORDS) {
                    return TYPE_ONLY_WORDS;

                } else {
                    return TYPE_ONLY_WORDS;
                }
            }
        }

        return TYPE_ONLY_WORDS;
    }


    /**
     * Full-width image row with a title and a summary. The layout params set in the constructor
     * fix the image at topImageWidth by topImageHeight.
     */
    class TopImageWithBriefViewHolder extends RecyclerView.ViewHolder {
        //  点击整条区域
        public LinearLayout layout;

        public View topDivider;
        public View bottomDivider;

        //  标题
        public TextView titleView;
        //  图片
        public ImageView imageView;
        //  简介
        public TextView briefView;

        //  当前新闻
        public NewsDetailBean bean;


        public TopImageWithBriefViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.mNewsTopLLayout);

            topDivider = view.findViewById(R.id.mTopDividerV);
            bottomDivider = view.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) view.findViewById(R.id.mNewsTopTitleTv);
            imageView = (ImageView) view.findViewById(R.id.mNewsTopIv);
            briefView = (TextView) view.findViewById(R.id.mNewsTopBriefTv);

            // Replaces the XML size of the image with the computed 2:1 size. It keeps common_16
            // side margins and a common_12 top margin, so the image width plus its margins equals
            // the screen width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(topImageWidth, topImageHeight);
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_16), context.getResources().getDimensionPixelSize(R.dimen.common_12),
                    context.getResources().getDimensionPixelSize(R.dimen.common_16), 0);
            imageView.setLayoutParams(layoutParams);
        }


        /**
         * Called again each time the holder is reused. All view state is reset here from the bean,
         * and a new click listener captures this bean and position.
         */
        public void bind(NewsDetailBean bean, int pos) {

            this.bean = bean;

            if (bean != null) {

                // The view's tag is read as a String and compared with the new URL. Only a
                // different URL shows the placeholder colour before GlideLoaderUtil loads, so a
                // row rebound to the same picture keeps showing it.
                String oldNewsImg = (String)imageView.getTag();
                //如果这个图不是原来那张图，就赋空图，否则就让它显示原来的图
                if(!TextUtils.equals(bean.getHead_pic_url(), oldNewsImg)){
                    imageView.setImageResource(R.color.F4F4F5);
                }
                // The title is greyed when NewsIdsRead reports the article id as read, and uses
                // the normal colour otherwise. A reused row always gets its colour set again.
                if(NewsIdsRead.isNewsReaded(bean.getArticle_id())){
                    titleView.setTextColor(context.getResources().getColor(R.color.d9d9df));
                }else{
                    titleView.setTextColor(context.getResources().getColor(R.color.c0c0f0f));
                }
                GlideLoaderUtil.loadListImage(bean.getHead_pic_url(), imageView, context, topImageWidth, topImageHeight);
                titleView.setText(bean.getTitle());
                briefView.setText(bean.getSummary());
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(bean, pos);
                }
            });
        }


    }


    /**
     * Same as the brief variant but without a summary view. It uses the same 2:1 image size and
     * margins.
     */
    class TopImageNoBriefViewHolder extends RecyclerView.ViewHolder {
        //  点击整条区域
        public LinearLayout layout;

        public View topDivider;
        public View bottomDivider;

        //  标题
        public TextView titleView;
        //  图片
        public ImageView imageView;

        //  当前新闻
        public NewsDetailBean bean;


        public TopImageNoBriefViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.mNewsTopNoLLayout);

            topDivider = view.findViewById(R.id.mTopDividerV);
            bottomDivider = view.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) view.findViewById(R.id.mNewsTopTitleTv);
            imageView = (ImageView) view.findViewById(R.id.mNewsTopIv);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(topImageWidth, topImageHeight);
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_16), context.getResources().getDimensionPixelSize(R.dimen.common_12),
                    context.getResources().getDimensionPixelSize(R.dimen.common_16), 0);
            imageView.setLayoutParams(layoutParams);
        }


        /**
         * Follows the same steps as TopImageWithBriefViewHolder.bind: placeholder only when the
         * URL changes, read-state title colour, image load at the top-image size, and a click that
         * opens the detail.
         */
        public void bind(NewsDetailBean bean, int pos) {

            this.bean = bean;

            if (bean != null) {

                String oldNewsImg = (String)imageView.getTag();
                //如果这个图不是原来那张图，就赋空图，否则就让它显示原来的图
                if(!TextUtils.equals(bean.getHead_pic_url(), oldNewsImg)){
                    imageView.setImageResource(R.color.F4F4F5);
                }
                if(NewsIdsRead.isNewsReaded(bean.getArticle_id())){
                    titleView.setTextColor(context.getResources().getColor(R.color.d9d9df));
                }else{
                    titleView.setTextColor(context.getResources().getColor(R.color.c0c0f0f));
                }
                GlideLoaderUtil.loadListImage(bean.getHead_pic_url(), imageView, context, topImageWidth, topImageHeight);
                titleView.setText(bean.getTitle());
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(bean, pos);
                }
            });
        }
    }


    /**
     * 侧图
     */
    class LeftImageViewHolder extends RecyclerView.ViewHolder {
        //  点击整条区域
        public RelativeLayout layout;

        public View topDivider;
        public View bottomDivider;

        //  标题
        public TextView titleView;
        //  图片
        public ImageView imageView;

        //  当前新闻
        public NewsDetailBean bean;


        public LeftImageViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.mNewsLeftLLayout);

            topDivider = view.findViewById(R.id.mTopDividerV);
            bottomDivider = view.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) view.findViewById(R.id.mNewsLeftTitleTv);
            imageView = (ImageView) view.findViewById(R.id.mNewsLeftIv);

            // The image is pinned to the parent's right edge, below the top divider, with a
            // common_16 right margin. These rules replace any that come from the XML.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftImageWidth, leftImageHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.mTopDividerV);
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_15), context.getResources().getDimensionPixelSize(R.dimen.common_2),
                    context.getResources().getDimensionPixelSize(R.dimen.common_16), 0);
            imageView.setLayoutParams(layoutParams);
        }


        /**
         * Same steps as the top-image holders, but the image loads at the left-image size.
         */
        public void bind(NewsDetailBean bean, int pos) {

            this.bean = bean;

            if (bean != null) {

                String oldNewsImg = (String)imageView.getTag();
                //如果这个图不是原来那张图，就赋空图，否则就让它显示原来的图
                if(!TextUtils.equals(bean.getHead_pic_url(), oldNewsImg)){
                    imageView.setImageResource(R.color.F4F4F5);
                }
                if(NewsIdsRead.isNewsReaded(bean.getArticle_id())){
                    titleView.setTextColor(context.getResources().getColor(R.color.d9d9df));
                }else{
                    titleView.setTextColor(context.getResources().getColor(R.color.c0c0f0f));
                }
                GlideLoaderUtil.loadListImage(bean.getHead_pic_url(), imageView, context, leftImageWidth, leftImageHeight);
                titleView.setText(bean.getTitle());
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openDetail(bean, pos);
                }
            });
        }
    }


    /**
     * 纯文字
     */
    class OnlyWordsViewHolder extends RecyclerView.ViewHolder {
        //  点击整条区域
        public LinearLayout layout;

        public View topDivider;
        public View bottomDivider;

        //  标题
        public TextView titleView;
        //  简介
        public TextView briefView;

        //  当前新闻
        public NewsDetailBean bean;


        public OnlyWordsViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.mNewsOnlyWordsLLayout);

            topDivider = view.findViewById(R.id.mTopDividerV);
            bottomDivider = view.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) view.findViewById(R.id.mNewsOnlyTitleTv);
            briefView = (TextView) view.findViewById(R.id.mNewsOnlyBriefTv);
        }


        /**
         * Sets only the title colour, the title and the summary. The click still opens the detail.
         */
        public void bind(NewsDetailBean bean, int pos) {

            this.bean = bean;

            if (bean != null) {
                if(NewsIdsRead.isNewsReaded(bean.getArticle_id())){
                    titleView.setTextColor(context.getResources().getColor(R.color.d9d9df));
                }else{
                    titleView.setTextColor(context.getResources().getColor(R.color.c0c0f0f));
                }
                titleView.setText(bean.getTitle());
                briefView.setText(bean.getSummary());
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(bean, pos);
                }
            });
        }
    }

    /**
     * Row with three images side by side and a count from getPic_num.
     */
    class ThreePicViewHolder extends RecyclerView.ViewHolder {
        //  点击整条区域
        public RelativeLayout layout;

        public View topDivider;
        public View bottomDivider;

        //  标题
        public TextView titleView;
        //  左中右的图片
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public TextView numView;

        //  当前新闻
        public NewsDetailBean bean;


        public ThreePicViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.mNewsThreeRLayout);

            topDivider = view.findViewById(R.id.mTopDividerV);
            bottomDivider = view.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) view.findViewById(R.id.mNewsThreeTopTitleTv);
            image1 = (ImageView) view.findViewById(R.id.mNews1Iv);
            image2 = (ImageView) view.findViewById(R.id.mNews2Iv);
            image3 = (ImageView) view.findViewById(R.id.mNews3Iv);
            numView = (TextView)view.findViewById(R.id.mNewsNumTv);


            // Left image: common_16 on its left, below the top divider.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(threePicWidth, threePicHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.mTopDividerV);
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_16), 0,
                    0, 0);
            image1.setLayoutParams(layoutParams);


            // Middle image: placed right of the first, with imageDividerWidth on both sides, which
            // gives the two gaps counted in threePicWidth.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(threePicWidth, threePicHeight);
            layoutParams3.addRule(RelativeLayout.BELOW, R.id.mTopDividerV);
            layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.mNews1Iv);
            layoutParams3.setMargins(imageDividerWidth, 0,
                    imageDividerWidth, 0);
            image2.setLayoutParams(layoutParams3);

            // Right image: placed right of the middle one, with common_16 on its right, so three
            // widths, two dividers and two side margins fill the screen width.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(threePicWidth, threePicHeight);
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.mTopDividerV);
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.mNews2Iv);
            layoutParams2.setMargins(0, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.common_16), 0);
            image3.setLayoutParams(layoutParams2);
        }


        /**
         * getHead_pic_url holds several URLs split by single spaces. Only the first three are
         * used, and any more are ignored.
         */
        public void bind(NewsDetailBean bean, int pos) {
            this.bean = bean;

            if (bean != null) {
                if(NewsIdsRead.isNewsReaded(bean.getArticle_id())){
                    titleView.setTextColor(context.getResources().getColor(R.color.d9d9df));
                }else{
                    titleView.setTextColor(context.getResources().getColor(R.color.c0c0f0f));
                }
                titleView.setText(bean.getTitle());
                numView.setText(String.valueOf(bean.getPic_num()));

                String urlStr = bean.getHead_pic_url();
                if (!TextUtils.isEmpty(urlStr)) {
                    // For example, "a b c d" loads a, b and c, while "a b" or an empty string puts
                    // placeholders in all three. Two spaces in a row give an empty entry, and that
                    // entry counts toward the three.
                    String[] urls = urlStr.split(" ");
                    if (urls != null && urls.length >= 3) {
                        loadImage(image1, urls[0]);
                        loadImage(image2, urls[1]);
                        loadImage(image3, urls[2]);
                    } else {
                        clearImages();
                    }
                } else {
                    clearImages();
                }
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(bean, pos);
                }
            });
        }

        /**
         * Like the single-image holders, the placeholder is set only when the URL differs from the
         * String tag. Every load uses the three-picture size.
         */
        private void loadImage(ImageView image1, String tempUrl) {
            String oldNews3Pic = (String)image1.getTag();
            //如果这图不是原来那张
            if (!TextUtils.equals(tempUrl, oldNews3Pic)) {
                image1.setImageResource(R.color.F4F4F5);
            }

            GlideLoaderUtil.loadListImage(tempUrl, image1, context, threePicWidth, threePicHeight);
        }

        /**
         * Resets all three images so a reused row does not show a previous article's pictures.
         */
        private void clearImages() {
            image1.setImageResource(R.color.F4F4F5);
            image2.setImageResource(R.color.F4F4F5);
            image3.setImageResource(R.color.F4F4F5);
        }

    }

    /**
     * A negative pos inserts nothing, but notifyItemInserted is still called with it. A pos above
     * the list size makes List.add throw IndexOutOfBoundsException.
     */
    public void addItem(int pos, NewsDetailBean bean) {
        if (newsList == null) {
            newsList = new ArrayList<>();
        }

        if (pos >= 0) {
            newsList.add(pos, bean);
        }

        notifyItemInserted(pos);
    }


    /**
     * 打开详情
     */
    private void openDetail(NewsDetailBean bean, int pos) {

        // Passes only the article id and pic_word_type. The adapter position is not used.
        CollectionDetailActivity.start(context, bean.getArticle_id(),bean.getPic_word_type());
    }




    /**
     * 请求新闻列表
     */
    private void requestNews() {

        // After clearCallbacks this returns at once, and the response handlers below check the
        // same field, so a reply that arrives late changes nothing.
        if(null == loadResultCallBack) {
            return ;
        }
        // Online requests ask NewsManager for pageNo with a page size of 10. The three listener
        // methods handle success, a data error and a Volley error.
        if (NetUtil.isNetworkAvailable(context)) {
            NewsManager.getInstance().loadNewsList(context, pageNo, 10, tagId, newsType, new NewsManager.OnNetRequestListener() {
                @Override
                public void onSuccess(List<NewsDetailBean> data) {
                    if(null == loadResultCallBack) {
                        return ;
                    }
                    ((BaseCompatActivity) context).dismissProgressDialog();

                    // An empty first page reports no data and leaves newsList as it was. An empty
                    // later page goes to the else branch and is handled by the pageNo step-back
                    // below.
                    if ((pageNo == 1) && (data != null) && (data.size() == 0)) {
                        //  没有数据的情况下

                        loadResultCallBack.onNoneData(1002);

                    } else {

                        //  第一页加载完后，不显示进度条
                        if (pageNo == 1) {
                            // Set after any first page that was not empty, so a later
                            // loadFirstPageWithProgress no longer shows the dialog or reloads.
                            progressEnabled = false;
                        }

                        //  有数据的情况下
                        loadResultCallBack.onSuccess(1001, null);
                        // Success is reported before the list is changed, and the same happens for
                        // an empty later page.
                        loadFinishCallBack.loadFinish(null);

                        //  如果是刷新
                        if (pageNo == 1) {
                            // Clearing here, rather than in loadFirstPage, keeps the old rows on
                            // screen until the new first page has arrived.
                            newsList.clear();
                            // A refresh of the untagged list wipes every cached NewsDetailBean row
                            // before the new page is added, so the cache never mixes an old first
                            // page with a new one.
                            if (tagId == 0) {
                                DataSupport.deleteAll(NewsDetailBean.class);
                            }
                        }
                        Logger.debug(TAG, "PAGE=" + pageNo);

                        //当前页面没有数据 同时page大于1 则代表没有更多数据了
                        if (pageNo != 1 && data != null && data.size() == 0) {
                            // For example, if page 3 comes back empty, pageNo goes back to 2, and
                            // the next loadNextPage asks for page 3 again.
                            pageNo--;
                            Logger.debug(TAG, "NO DATE  NEED REDUCE PAGE=" + pageNo);
                        }else if (data != null) {
                            // Copies the server id into article_id, which openDetail and the
                            // read-state check use. It also stamps the adapter's tagId so the
                            // saved rows can be found by tag.
                            for (NewsDetailBean bean : data) {
                                bean.setArticle_id(bean.getId());
                                bean.setTag_id(tagId);
                            }

                            newsList.addAll(data);

                            // Only a non-empty first page of the untagged list is saved, which
                            // fills the store that was emptied above.
                            if ((data != null) && (data.size() > 0) && (pageNo == 1) && (tagId == 0)) {
                                //  tagId为0时把第一页缓存到数据库中
                                NewsManager.getInstance().saveNewsList(data, tagId);
                            }
                            notifyDataSetChanged();
                        }

                    }

                }

                // A data error is reported like a network error, and a failed later page steps
                // pageNo back.
                @Override
                public void onDataError(String msg) {
                    ((BaseCompatActivity) context).dismissProgressDialog();
                    if(null == loadResultCallBack) {
                        return ;
                    }
                    loadResultCallBack.onError(1003, msg,pageNo);
                    loadFinishCallBack.loadFinish(null);
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if(null == loadResultCallBack) {
                        return ;
                    }
                    ((BaseCompatActivity) context).dismissProgressDialog();

                    loadResultCallBack.onError(1003, error.getMessage(),pageNo);
                    loadFinishCallBack.loadFinish(null);
                    // Stepping back after the error was reported means the next loadNextPage asks
                    // for the same page again. For example, a failure on page 3 leaves pageNo at
                    // 2.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            });

        } else {
            //  无网络的情况

            //  读取缓存新闻
            List<NewsDetailBean> newsList = NewsManager.getInstance().getCachedNewsList(tagId);

            // The local newsList hides the field, so the code below uses this.newsList for the
            // adapter's own list.
            if (newsList == null) {
                //  没有缓存 并且 没有网络 显示无网络界面
                ((BaseCompatActivity) context).dismissProgressDialog();
                loadResultCallBack.onNoNet(1004);
                return;

            } else {
                //  有缓存 没有网络 显示缓存数据

                //  有数据的情况下
                loadResultCallBack.onSuccess(1001, null);
                loadFinishCallBack.loadFinish(null);

                // Offline, page 1 replaces the shown list with the cache. The cache holds only
                // one list, so any other page adds nothing and steps pageNo back.
                if (pageNo == 1) {
                    this.newsList.clear();
                    this.newsList.addAll(newsList);
                    notifyDataSetChanged();
                } else {
                    pageNo--;
                }

                ((BaseCompatActivity) context).dismissProgressDialog();

                return;
            }
        }
    }

    /**
     * Reload with no progress dialog. Unlike loadFirstPageWithProgress, it runs whatever the value
     * of progressEnabled.
     */
    public void loadFirstPage(){
        pageNo = 1;
        requestNews();
    }

    /**
     * 加载第一页
     */
    public void loadFirstPageWithProgress() {
        // Shows the dialog with the title "News". Every path in requestNews dismisses it, except
        // the early return when loadResultCallBack is null.
        if (progressEnabled) {
            ((BaseCompatActivity) context).showProgreessDialog("News", true);
            pageNo = 1;
            requestNews();
        }
    }


    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Advanced before the request; an empty or failed later-page result steps it back.
        pageNo++;
        // With pageNo at 2 after two pages, this asks for page 3. The page-1 branches in
        // requestNews then do not run, so the rows are appended.
        requestNews();
    }


    /**
     * 载入Item
     */
    private void bindItem(RecyclerView.ViewHolder holder, int index) {

        // index and position are always the same value here. Both go into the log, and position is
        // used for the lookup and the animation.
        int position = index;

        Logger.debug(TAG,"position="+position + " index="+index);
        // A bean that is null still reaches the holder checks. The bind wrappers below skip it, so
        // the holder keeps whatever it showed before, but the entrance animation still runs.
        NewsDetailBean bean = newsList.get(position);

        if (holder instanceof TopImageWithBriefViewHolder) {
            TopImageWithBriefViewHolder imageWithBriefViewHolder = (TopImageWithBriefViewHolder) holder;
            bindTopImageWithBrief(imageWithBriefViewHolder, bean, position);
            startItemAnimation(imageWithBriefViewHolder.layout, position);
        }
        if (holder instanceof TopImageNoBriefViewHolder) {
            TopImageNoBriefViewHolder imageNoBriefViewHolder = (TopImageNoBriefViewHolder) holder;
            bindTopImageNoBrief(imageNoBriefViewHolder, bean, position);
            startItemAnimation(imageNoBriefViewHolder.layout, position);
        }
        if (holder instanceof LeftImageViewHolder) {
            LeftImageViewHolder leftImageViewHolder = (LeftImageViewHolder) holder;
            bindLeftImage(leftImageViewHolder, bean, position);
            startItemAnimation(leftImageViewHolder.layout, position);
        }
        if (holder instanceof OnlyWordsViewHolder) {
            OnlyWordsViewHolder onlyWordsViewHolder = (OnlyWordsViewHolder) holder;
            bindOnlyWords(onlyWordsViewHolder, bean, position);
            startItemAnimation(onlyWordsViewHolder.layout, position);

        }
        if (holder instanceof ThreePicViewHolder) {
            ThreePicViewHolder threePicViewHolder = (ThreePicViewHolder)holder;
            bindThreePic(threePicViewHolder, bean, position);
            startItemAnimation(threePicViewHolder.layout, position);

        }
    }

    /**
     * The wrappers below all follow the same pattern: they guard against a null bean and hand it
     * to the holder's own bind.
     */
    private void bindTopImageWithBrief(TopImageWithBriefViewHolder holder, NewsDetailBean bean, int position) {
        if (bean != null) {
            holder.bind(bean, position);
        }
    }

    private void bindTopImageNoBrief(TopImageNoBriefViewHolder holder, NewsDetailBean bean, int position) {
        if (bean != null) {
            holder.bind(bean, position);
        }
    }

    private void bindLeftImage(LeftImageViewHolder holder, NewsDetailBean bean, int position) {
        if (bean != null) {
            holder.bind(bean, position);
        }
    }

    private void bindOnlyWords(OnlyWordsViewHolder holder, NewsDetailBean bean, int position) {
        if (bean != null) {
            holder.bind(bean, position);
        }
    }

    private void bindThreePic(ThreePicViewHolder holder, NewsDetailBean bean, int position) {

        if (bean != null) {
            holder.bind(bean,position);
        }
    }


    /**
     * Call this when the screen that owns the callbacks goes away. Requests still in flight then
     * end without calling into it.
     */
    public void clearCallbacks() {

        loadFinishCallBack = null;
        loadResultCallBack = null;

    }

    /**
     * Returns the adapter's own list object, so changing it from outside changes the rows without
     * a notify call.
     */
    public List<NewsDetailBean> getData() {
        return newsList;
    }


    /**
     * 给item设置出现动画
     */
    private void startItemAnimation(View itemView, int i) {
        // Only positions beyond the highest one animated so far play item_bottom_in, so scrolling
        // back up shows no animation. refreshData and page-1 reloads leave lastAnimatedPosition as
        // it is, so after a reload only rows beyond the previous highest position animate.
        if (i > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.item_bottom_in);

            itemView.startAnimation(animation);
            lastAnimatedPosition = i;
        }
    }
}
