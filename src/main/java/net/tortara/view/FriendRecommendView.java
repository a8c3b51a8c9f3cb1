/*
 * Shows FollowUser recommendations in a ViewPager, four users per page, with up to three
 * RadioButtons as page indicators. setDatas splits the list into pages and builds one
 * FriendRecommendPagerItemView for each page. It wraps those views in a
 * FriendRecommendPagerAdapter and decides which indicators are visible. A page-change listener
 * then keeps the checked indicator and currentPage in step with swipes. removeFollowedPages asks
 * each page whether all its users are followed, then either clears everything or moves to the
 * first page that still has someone to follow. Every constructor runs initView, which finds the
 * buttons that all indicator updates need.
 */
package net.tortara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.FriendRecommendPagerAdapter;
import net.tortara.modle.FollowUser;
import net.tortara.util.Logger;

/**
 * 粉丝推荐
 */
public class FriendRecommendView extends LinearLayout {

    private Context context;
    private ViewPager viewPager;
    private List<FriendRecommendPagerItemView> pagerItemViews;
    private FriendRecommendPagerAdapter pagerAdapter;
    private List<FollowUser> datas;
    private RadioButton page1Button;
    private RadioButton page2Button;
    private RadioButton page3Button;

    /**
     * Static, so one value is shared by every instance of this view; it is the page setDatas
     * restores and the page removeFollowedPages checks.
     */
    private static int currentPage = 0;

    public FriendRecommendView(Context context) {
        super(context);
        initView(context);
    }

    public FriendRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns the pager only when the inflated layout holds a NoConflictViewPager; any other
     * ViewPager type gives null.
     */
    public NoConflictViewPager getViewPager() {
        if (viewPager == null || !(viewPager instanceof NoConflictViewPager))
            return null;
        else return (NoConflictViewPager) viewPager;
    }

    public FriendRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化view
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById calls below search inside it.
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.view_friend_recommend, this);
        viewPager  = (ViewPager) rootView.findViewById(R.id.mVpFriendRecommend);
        page1Button = (RadioButton) rootView.findViewById(R.id.mRbRecommendPage1);
        page2Button = (RadioButton) rootView.findViewById(R.id.mRbRecommendPage2);
        page3Button = (RadioButton) rootView.findViewById(R.id.mRbRecommendPage3);
        // Indicators start hidden and stay hidden until setDatas reports at least two pages.
        hideAllPages();
    }

    /**
     * 修改ViewPager的滚动速度
     */
    private void replaceScroller() {
        try {
            Field mScroller;
            // Reaches the private mScroller field of ViewPager through reflection and swaps in a
            // ViewPagerScroll with an AccelerateInterpolator, so page changes use the duration set
            // below; if reflection fails, the failure is only logged and the pager keeps its own
            // scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroll pagerScroll = new ViewPagerScroll(viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(viewPager, pagerScroll);
            pagerScroll.setScrollDuration(2000);
        }
        catch (Exception e) {
            Logger.d("view", e.toString());
        }
    }

    /**
     * 设置要显示的数据
     * @param list
     */
    public void setDatas(List<FollowUser> list) {
        if (list != null) {
            this.datas = list;
            int totalSize = datas.size();
            // Page count is the ceiling of size over four: for 10 users, 10 / 4 = 2 and 10 % 4 = 2
            // > 0, giving 3 pages; for 8 users it stays 2.
            int pager = totalSize / 4;
            Logger.log("recommend","page="+pager+" datas.size()%FriendRecommendPagerItemView.MAX_SIZE="+datas.size()%4);
            if (datas.size() % 4 > 0) pager++;
            Logger.log("recommend","page="+pager);
            // A null list skips both of these steps and only hides the indicators.
            updatePageVisibility(pager);
            setupPages(pager, totalSize);
        }
        else hideAllPages();
        // Restores the last selected page, also after a null list or an empty list, in which case
        // the pager keeps whatever adapter it already had.
        if ( viewPager!= null ) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    private void setupPages(int pagerCount, int totalSize) {
        // Zero pages leaves the previous adapter and item views untouched.
        if (pagerCount > 0) {
            pagerItemViews = new ArrayList<>();
            for (int i = 0; i < pagerCount; i++) {
                FriendRecommendPagerItemView pagerItemView = new FriendRecommendPagerItemView(context);
                List<FollowUser> dts = new ArrayList<>();
                // Each page takes the slice [i*4, min((i+1)*4, size)): with 10 users, page 2 gets
                // indices 8 and 9, so only the last page can hold fewer than four.
                int start = i * 4;
                int end = (i+1)*4 > totalSize ? totalSize : (i+1)*4;
                for (int j = start; j < end; j++) {
                    dts.add(datas.get(j));
                }
                Logger.log("recommend", "page data size=" + dts.size());
                pagerItemView.setDatas(dts);
                pagerItemViews.add(pagerItemView);
            }
            pagerAdapter = new FriendRecommendPagerAdapter(context, pagerItemViews);
            viewPager.setAdapter(pagerAdapter);
            // Installed again for every new adapter; ViewPager keeps one such listener, so this
            // replaces the earlier one.
            setPageChangeListener();
        }
    }

    private void setPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPageChecked(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Records the page as currentPage and checks its indicator; positions above 2 have no button
     * and only update currentPage.
     */
    private void setCurrentPageChecked(int position) {
        currentPage = position;
        switch (position) {
            case 0:
                page1Button.setChecked(true);
                break;
            case 1:
                page2Button.setChecked(true);
                break;
            case 2:
                page3Button.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * One page shows no indicators, the same as zero; two and three show that many; more than
     * three leaves the indicators as they were.
     */
    private void updatePageVisibility(int pager) {
        switch (pager) {
            case 0:
                hideAllPages();
                break;
            case 1:
                hideAllPages();
                break;
            case 2:
                showFirstTwoPages();
                break;
            case 3:
                showAllPages();
                break;
            default:
                break;
        }
    }

    private void hideAllPages() {
        page1Button.setVisibility(GONE);
        page2Button.setVisibility(GONE);
        page3Button.setVisibility(GONE);
    }

    private void showFirstTwoPages() {
        // Checking the first button resets the indicator to page one whenever two or more pages
        // are shown.
        page1Button.setChecked(true);
        page1Button.setVisibility(VISIBLE);
        page2Button.setVisibility(VISIBLE);
    }

    private void showAllPages() {
        showFirstTwoPages();
        page3Button.setVisibility(VISIBLE);

    }

    /**
     * 删除已关注内容
     */
    public boolean removeFollowedPages() {
        boolean removed = false;
        // When no pages were built, the method reports removed, so the caller gets true both when
        // nothing was shown and after a full clear.
        if (pagerItemViews != null && pagerItemViews.size() > 0) {
            List<Boolean> result = new ArrayList<>();
            int count = 0;
            for (FriendRecommendPagerItemView itemView : pagerItemViews) {
                // result keeps one all-followed flag per page, in page order, for the jump search
                // below.
                result.add(itemView.getIsAllFollowing());
                Logger.log("recommend", "所有都关注了？="+itemView.getIsAllFollowing());
                if (itemView.getIsAllFollowing()) count++;
            }
            // When every page is fully followed, the list is emptied and set to null,
            // setDatas(null) hides the indicators, and the page views are dropped, so a later call
            // takes the no-pages branch.
            if (count == pagerItemViews.size()) {//全部关注了，就把页面隐藏掉
                Logger.log("recommend", "is hide");
                datas.clear();
                datas = null;
                setDatas(datas);
                pagerItemViews.clear();
                pagerItemViews = null;
                pagerAdapter.notifyDataSetChanged();
                removed = true;
            }
            else {//当前页已全部关注时，跳到第一个还有未关注内容的页
                setVisibility(VISIBLE);
                // Nothing moves when the current page is out of range or still has users to
                // follow; otherwise the pager goes to the lowest-index page with an unfollowed
                // user, e.g. flags [true, false, true] on page 0 select page 1. Both cases return
                // false.
                if (currentPage >= result.size() || !result.get(currentPage)) return removed;
                else {
                    for (int i = 0; i < pagerItemViews.size(); i++) {
                        if (!result.get(i)) {
                            viewPager.setCurrentItem(i);
                            currentPage = i;
                            break;
                        }
                    }
                }
            }
        }
        else removed = true;
        return removed;
    }
}
