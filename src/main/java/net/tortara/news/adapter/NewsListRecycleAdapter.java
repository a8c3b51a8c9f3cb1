/*
 * Feeds a RecyclerView with news items for one tag. It fetches them page by page and picks one of
 * four row layouts for each item. refresh and loadFirstPage set pageIndex to 1 and loadNextPage
 * increments it. All three go through requestNews, which asks NewsManager over the network, or
 * reads the stored list for the tag when NetUtil.a(context) is false. Results land in the shared
 * newsList, which getItemViewType, getItemCount and bindItem all read. Every view holder sends
 * clicks to onItemClick, and callers can also replace, append or insert items directly.
 */
package net.tortara.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.callback.LoadFinishCallBack;
import net.tortara.callback.LoadResultCallBack;
import net.tortara.http.NetUtil;
import net.tortara.news.actfrag.CollectionDetailActivity;
import net.tortara.news.manager.NewsManager;
import net.tortara.news.model.NewsDetailBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

public class NewsListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fraction of the padded row width taken by the image in TYPE_LEFT_IMAGE rows.
     */
    private static final float IMAGE_RATIO = 0.31f;
    /**
     * View type codes returned by getItemViewType; they match the values 1 to 4 of
     * NewsDetailBean.getType_setting().
     */
    private static final int TYPE_TOP_IMAGE_WITH_BRIEF = 1;
    private static final int TYPE_TOP_IMAGE_NO_BRIEF = 2;
    private static final int TYPE_LEFT_IMAGE = 3;
    private static final int TYPE_ONLY_WORDS = 4;
    private static final String TAG = NewsListRecycleAdapter.class.getName();
    private Context context;
    private List<NewsDetailBean> newsList;
    private long tagId;
    /**
     * Page last requested; 1 replaces the list, higher values append. It is stepped back when a
     * later page fails or comes back empty, so the next loadNextPage asks for that same page
     * again.
     */
    private int pageIndex;
    /**
     * Highest adapter position already animated; starting at -1 lets position 0 animate on its
     * first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Stays true until a network page 1 returns data, so loadFirstPage keeps fetching only until
     * that first success.
     */
    private boolean needsRefresh = true;
    private int screenWidth;
    /**
     * Image sizes in pixels, computed once in the constructor and used both to size each holder's
     * ImageView and as the size passed to GlideLoaderUtil.b.
     */
    private final int imageWidth;
    private final int imageHeight;
    private final int leftImageWidth;
    private final int leftImageHeight;
    private LoadFinishCallBack loadFinishCallBack;
    private LoadResultCallBack loadResultCallBack;

    public NewsListRecycleAdapter(Context context, long tagId, LoadFinishCallBack loadFinishCallBack, LoadResultCallBack loadResultCallBack) {
        this.context = context;
        newsList = new ArrayList<>();
        this.tagId = tagId;
        screenWidth = CommonUtil.a(context);
        // Full-width images span the width less a common_10 margin on each side, at a 2:1 ratio;
        // with a width of 1080 and a 30-pixel margin that gives 1080 - 60 = 1020 wide and 510
        // high.
        imageWidth = screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.common_10) * 2;
        imageHeight = (int) (imageWidth / 2f);
        // The left image takes 31% of the same padded width at an 11:8 ratio, kept as a float
        // until the end: 1020 * 0.31 = 316.2, so the width is 316 and the height is 316.2 / 11 * 8
        // = 229.96, truncated to 229.
        float leftImageWidthF = (screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.common_10) * 2) * IMAGE_RATIO;
        leftImageWidth = (int) leftImageWidthF;
        leftImageHeight = (int) (leftImageWidthF / 11 * 8);
        this.loadFinishCallBack = loadFinishCallBack;
        this.loadResultCallBack = loadResultCallBack;
    }

    /**
     * Plays the bottom-in animation only when position passes every position animated so far, so
     * rows seen again while scrolling back up do not animate.
     */
    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.item_bottom_in);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Clears any running animation on the row's root layout when the row leaves the window, so a
     * recycled holder does not carry a half-finished animation to its next position.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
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

    //下拉刷新数据
    public void refresh() {
        pageIndex = 1;
        requestNews();
    }

    //初次加载数据
    public void loadFirstPage() {
        // Does nothing once needsRefresh is false, so repeat calls after a successful first page
        // fetch nothing. The cast means context must be a BaseCompatActivity.
        if (needsRefresh) {
            ((BaseCompatActivity) context).a("News", true);
            pageIndex = 1;
            requestNews();
        }
    }

    //上拉加载数据
    public void loadNextPage() {
        // Incremented before the request; requestNews steps it back if the page fails or is empty.
        pageIndex++;
        requestNews();
    }


    //加载网络请求回调    callback
    private void requestNews() {
        // Online, pages of 10 items are requested for this tag; offline, the stored list from
        // NewsManager is used instead.
        if (NetUtil.a(context)) {
            NewsManager.a().a(context, pageIndex, 10, tagId, new NewsManager.OnNetRequestListener() {
                @Override
                public void onSuccess(List<NewsDetailBean> list) {
                    ((BaseCompatActivity) context).h();
                    // An empty first page reports 1002 and leaves newsList and needsRefresh as
                    // they were, so the screen keeps its items and loadFirstPage can try again;
                    // loadFinish is not called on this branch.
                    if (pageIndex == 1 && list != null && list.size() == 0) {
                        loadResultCallBack.onNoneData(1002);//第一页没有返回数据
                    } else {
                        if (pageIndex == 1) {
                            needsRefresh = false;//第一次刷新成功。
                        }
                        // Result 1001 and loadFinish go out before newsList changes, so listeners
                        // run while the old items are still in the adapter.
                        loadResultCallBack.onSuccess(1001, null);
                        loadFinishCallBack.loadFinish(null);

                        // Page 1 replaces the whole list; for tag 0, the only tag cached, it also
                        // deletes the cached NewsDetailBean rows before the new page is appended.
                        if (pageIndex == 1) {
                            newsList.clear();
                            if (tagId == 0) {
                                DataSupport.deleteAll(NewsDetailBean.class);//初次加载，清空数据库
                            }
                        }
                        Logger.d(TAG, "PAGE=" + pageIndex);
                        // Example: loadNextPage moves from 2 to 3 and page 3 is empty, so
                        // pageIndex goes back to 2, nothing is appended and no change is notified.
                        if (pageIndex != 1 && list != null && list.size() == 0) {//没有更多数据，页码回退
                            pageIndex--;
                            Logger.d(TAG, "NO DATE  NEED REDUCE PAGE=" + pageIndex);
                        } else if (list != null) {
                            for (NewsDetailBean bean : list) {
                                // Each bean gets its own id copied into article_id, which
                                // onItemClick later opens, and is stamped with this adapter's tag
                                // before being appended.
                                bean.setArticle_id(bean.getId());
                                bean.setTag_id(tagId);
                            }
                            newsList.addAll(list);
                            if (list != null && list.size() > 0) {
                                // Only page 1 of tag 0 is written to the store, right after the
                                // old rows were deleted above, so the cache holds just that first
                                // page.
                                if (pageIndex == 1 && tagId == 0) //首页给数据库缓存数据
                                {
                                    NewsManager.a().a(list, tagId);
                                }
                            }
                            notifyDataSetChanged();
                        }

                    }
                }

                // onError and onDataError report result code 1003 with the message, step a failed
                // later page back and end the load.
                @Override
                public void onError(VolleyError e) {
                    ((BaseCompatActivity) context).h();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    loadResultCallBack.onError(1003, e.getMessage());
                    loadFinishCallBack.loadFinish(null);
                }

                @Override
                public void onDataError(String e) {
                    ((BaseCompatActivity) context).h();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    loadResultCallBack.onError(1003, e);
                    loadFinishCallBack.loadFinish(null);
                }
            });
        } else {//无网络，加载数据库
            // Offline: a null list means nothing is stored and is reported as 1004 without calling
            // loadFinish.
            List<NewsDetailBean> list = NewsManager.a().a(tagId);
            if (list == null) {
                ((BaseCompatActivity) context).h();
                loadResultCallBack.onNoNet(1004);
            } else {
                loadResultCallBack.onSuccess(1001, null);
                loadFinishCallBack.loadFinish(null);

                // Page 1 replaces the list; the cache holds only one list, so higher pages add
                // nothing and step pageIndex back.
                if (pageIndex == 1) {
                    newsList.clear();
                    newsList.addAll(list);
                    notifyDataSetChanged();
                } else {
                    pageIndex--;
                }
                ((BaseCompatActivity) context).h();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // type_setting values 1 to 4 map to the matching view type; any other value, or an empty
        // list, falls back to TYPE_ONLY_WORDS.
        if (newsList != null && newsList.size() > 0) {
            NewsDetailBean bean = newsList.get(position);
            if (bean.getType_setting() == 1) {
                return TYPE_TOP_IMAGE_WITH_BRIEF;
            } else if (bean.getType_setting() == 2) {
                return TYPE_TOP_IMAGE_NO_BRIEF;
            } else if (bean.getType_setting() == 3) {
                return TYPE_LEFT_IMAGE;
            } else if (bean.getType_setting() == 4) {
                return TYPE_ONLY_WORDS;
            }
        }

        return TYPE_ONLY_WORDS;
    }

    @Override
    public int getItemCount() {
        // Returns the list size, or 0 when the list is null or empty.
        if (newsList != null && newsList.size() > 0 && newsList.size() == 1) {
            return newsList.size();
        } else if (newsList != null && newsList.size() > 1) {
            return newsList.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout; getItemViewType only ever returns these four
        // codes.
        if (viewType == TYPE_TOP_IMAGE_WITH_BRIEF) {
            return new TopImageWithBriefViewHolder(LayoutInflater.from(context).inflate(R.layout.news_top_image_with_brief, parent, false));
        } else if (viewType == TYPE_TOP_IMAGE_NO_BRIEF) {
            return new TopImageNoBriefViewHolder(LayoutInflater.from(context).inflate(R.layout.news_top_image_no_brief, parent, false));
        } else if (viewType == TYPE_LEFT_IMAGE) {
            return new LeftImageViewHolder(LayoutInflater.from(context).inflate(R.layout.news_left_image, parent, false));
        } else if (viewType == TYPE_ONLY_WORDS) {
            return new OnlyWordsViewHolder(LayoutInflater.from(context).inflate(R.layout.news_only_words, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // FootViewHolder rows are left unbound; every other holder is bound from newsList at the
        // same position.
        if (!(holder instanceof FootViewHolder)) {
            bindItem(holder, position);
        }
    }

    /**
     * Works out which of the four row holders this is, binds it from the bean at this position,
     * then calls animateItem on its root layout. Adapter position is used directly as the index
     * into newsList.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        Logger.b(TAG, "position=" + position + " index=" + position);
        NewsDetailBean bean = newsList.get(position);
        TopImageWithBriefViewHolder topImageWithBriefViewHolder;
        if (holder instanceof TopImageWithBriefViewHolder) {
            topImageWithBriefViewHolder = (TopImageWithBriefViewHolder) holder;
            bindTopImageWithBrief(topImageWithBriefViewHolder, bean, position);
            animateItem(topImageWithBriefViewHolder.layout, position);
        }

        TopImageNoBriefViewHolder topImageNoBriefViewHolder;
        if (holder instanceof TopImageNoBriefViewHolder) {
            topImageNoBriefViewHolder = (TopImageNoBriefViewHolder) holder;
            bindTopImageNoBrief(topImageNoBriefViewHolder, bean, position);
            animateItem(topImageNoBriefViewHolder.layout, position);
        }
        LeftImageViewHolder leftImageViewHolder;
        if (holder instanceof LeftImageViewHolder) {
            leftImageViewHolder = (LeftImageViewHolder) holder;
            bindLeftImage(leftImageViewHolder, bean, position);
            animateItem(leftImageViewHolder.layout, position);
        }

        OnlyWordsViewHolder onlyWordsViewHolder;
        if (holder instanceof OnlyWordsViewHolder) {
            onlyWordsViewHolder = (OnlyWordsViewHolder) holder;
            bindOnlyWords(onlyWordsViewHolder, bean, position);
            animateItem(onlyWordsViewHolder.layout, position);
        }
    }

    /**
     * A null bean is skipped so the holder keeps what it showed; the three bind helpers below use
     * the same check.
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

    /**
     * Holder with no fields of its own; onBindViewHolder skips binding it.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    //////*********************************************ItemViewHolder
    class TopImageWithBriefViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private View topDivider;
        private View bottomDivider;
        private TextView titleView;
        private ImageView imageView;
        private TextView briefView;
        private NewsDetailBean newsBean;

        /**
         * Sizes the image to imageWidth by imageHeight with common_10 side margins once per
         * holder, so every recycled row keeps the same image box.
         */
        public TopImageWithBriefViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.mNewsTopLLayout);
            topDivider = (View) itemView.findViewById(R.id.mTopDividerV);
            bottomDivider = (View) itemView.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) itemView.findViewById(R.id.mNewsTopTitleTv);
            imageView = (ImageView) itemView.findViewById(R.id.mNewsTopIv);
            briefView = (TextView) itemView.findViewById(R.id.mNewsTopBriefTv);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_10), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.common_10), 0);
            imageView.setLayoutParams(params);
        }

        public void bind(final NewsDetailBean bean, final int position) {
            newsBean = bean;
            if (newsBean != null) {
                // The ImageView's tag is compared with this bean's picture URL; when they differ,
                // the placeholder is shown first so a recycled row does not keep another item's
                // picture in view.
                String url = (String) imageView.getTag();
                if (!TextUtils.equals(newsBean.getHead_pic_url(), url)) {
                    imageView.setImageResource(R.drawable.hot_default_pic);
                }

                titleView.setText(newsBean.getTitle());
                GlideLoaderUtil.b(newsBean.getHead_pic_url(), imageView, context, imageWidth, imageHeight);
                briefView.setText(newsBean.getSummary());
            }
            // A new listener is set on every bind, replacing the one from the row's previous item,
            // and it captures this bind's bean and position.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(bean, position);
                }
            });
        }
    }

    class LeftImageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private View topDivider;
        private View bottomDivider;
        private TextView titleView;
        private ImageView imageView;
        private NewsDetailBean newsBean;

        /**
         * Uses the smaller left-image size and places the image below the top divider inside the
         * RelativeLayout.
         */
        public LeftImageViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.mNewsLeftLLayout);
            topDivider = (View) itemView.findViewById(R.id.mTopDividerV);
            bottomDivider = (View) itemView.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) itemView.findViewById(R.id.mNewsLeftTitleTv);
            imageView = (ImageView) itemView.findViewById(R.id.mNewsLeftIv);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(leftImageWidth, leftImageHeight);
            params.addRule(RelativeLayout.BELOW, R.id.mTopDividerV);
            params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_10),0,
                        context.getResources().getDimensionPixelSize(R.dimen.common_10),0);
            imageView.setLayoutParams(params);

        }

        /**
         * Same placeholder check as the top-image rows, but the picture is loaded at
         * leftImageWidth by leftImageHeight.
         */
        public void bind(final NewsDetailBean bean, final int position) {
            newsBean = bean;
            if (newsBean != null) {
                String url = (String) imageView.getTag();
                if (!TextUtils.equals(newsBean.getHead_pic_url(), url)) {
                    imageView.setImageResource(R.drawable.hot_default_pic);
                }
                titleView.setText(newsBean.getTitle());
                GlideLoaderUtil.b(newsBean.getHead_pic_url(), imageView, context, leftImageWidth, leftImageHeight);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(bean, position);
                }
            });
        }
    }

    class TopImageNoBriefViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private View topDivider;
        private View bottomDivider;
        private TextView titleView;
        private ImageView imageView;
        private NewsDetailBean newsBean;

        /**
         * Same image sizing and margins as the top-image row with a brief, but without the brief
         * text.
         */
        public TopImageNoBriefViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.mNewsTopNoLLayout);
            topDivider = (View) itemView.findViewById(R.id.mTopDividerV);
            bottomDivider = (View) itemView.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) itemView.findViewById(R.id.mNewsTopTitleTv);
            imageView = (ImageView) itemView.findViewById(R.id.mNewsTopIv);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_10),0,
                    context.getResources().getDimensionPixelSize(R.dimen.common_10),0);
            imageView.setLayoutParams(params);
        }

        public void bind(final NewsDetailBean bean, final int position) {
            newsBean = bean;
            if (newsBean != null) {
                String url = (String) imageView.getTag();
                if (!TextUtils.equals(newsBean.getHead_pic_url(), url)) {
                    imageView.setImageResource(R.drawable.hot_default_pic);
                }

                titleView.setText(newsBean.getTitle());
                GlideLoaderUtil.b(newsBean.getHead_pic_url(), imageView, context, imageWidth, imageHeight);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(bean, position);
                }
            });
        }
    }

    class OnlyWordsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private View topDivider;
        private View bottomDivider;
        private TextView titleView;
        private TextView briefView;
        private NewsDetailBean newsBean;

        /**
         * Text-only row, so no image is sized here.
         */
        public OnlyWordsViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.mNewsOnlyWordsLLayout);
            topDivider = (View) itemView.findViewById(R.id.mTopDividerV);
            bottomDivider = (View) itemView.findViewById(R.id.mBottomDividerV);
            titleView = (TextView) itemView.findViewById(R.id.mNewsOnlyTitleTv);
            briefView = (TextView) itemView.findViewById(R.id.mNewsOnlyBriefTv);
        }

        /**
         * Sets only the title and summary, so no image state needs resetting.
         */
        public void bind(final NewsDetailBean bean, final int position) {
            newsBean = bean;
            if (newsBean != null) {
                titleView.setText(newsBean.getTitle());
                briefView.setText(newsBean.getSummary());
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(bean, position);
                }
            });
        }
    }

       /**
        * Calls FlurryTypes.a with the collections detail string, then CollectionDetailActivity.a
        * with the bean's article_id, which requestNews fills from the bean's id for network items.
        */
       private void onItemClick(NewsDetailBean bean, int position) {
        FlurryTypes.a(context.getString(R.string.Collections_list_detail));
        CollectionDetailActivity.a(context, bean.getArticle_id());
    }

    //**********下面是数据设置方法**********

    //刷新数据
    public void setData(List<NewsDetailBean> list) {
        // Replaces every item; a null list leaves the adapter empty. Unlike requestNews, this
        // touches neither pageIndex nor the stored cache.
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        newsList.clear();
        if (list != null) {
            newsList.addAll(list);
        }
        notifyDataSetChanged();
    }

    //追加数据
    public void addData(List<NewsDetailBean> list) {
        // Appends after the current items; a null list adds nothing but still triggers a full
        // refresh.
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        if (list != null) {
            newsList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at insertPosition and shifts later items down; a negative position inserts nothing,
     * and a position past the end makes ArrayList.add throw.
     */
    public void addItem(int insertPosition, NewsDetailBean bean) {
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        if (insertPosition >= 0) {
            newsList.add(insertPosition, bean);
        }
        notifyItemInserted(insertPosition);
    }

    /**
     * Returns the live list rather than a copy; changes made through it reach the screen only
     * after a notify call.
     */
    public List<NewsDetailBean> getData() {
        return newsList;
    }
}
