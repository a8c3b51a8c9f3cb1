/*
 * Shows recommended users in a paged strip, four per page, with up to three radio buttons as the
 * page indicator. setDatas splits the user list into FriendRecommendPagerItemView pages, hands
 * them to a FriendRecommendPagerAdapter, and keeps the indicator in step through a page change
 * listener. The selected page lives in the static currentPage, which every instance shares and
 * which each setDatas call restores. hideIfAllFollowed reads each page's follow state to decide
 * whether the whole strip can be dropped or whether the pager should move to a page that still has
 * someone to follow.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.FriendRecommendPagerAdapter;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.FollowUser;

/**
 * 推荐关注的条目
 */
public class FriendRecommendView extends LinearLayout {
    public ViewPager viewPager;
    public FriendRecommendPagerAdapter pagerAdapter;
    public Context context;
    public RadioButton page1Button;
    public RadioButton page2Button;
    public RadioButton page3Button;
    public List<FriendRecommendPagerItemView> pageItemViews;//条目界面组成的集合
    public List<FollowUser> followUsers;
    /**
     * Static, so it outlives any one view and is shared by all instances; setCurrentPageChecked
     * and hideIfAllFollowed write it.
     */
    public static int currentPage = 0;//默认加载第一页

    public FriendRecommendView( Context context ) {
        super( context );
        initViews( context );
    }

    public FriendRecommendView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initViews( context );
    }

    public FriendRecommendView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        initViews( context );
    }

    public NoConflictViewPager getViewPager() {
        // Returns the pager only when the layout supplies a NoConflictViewPager, otherwise null.
        if(viewPager != null && viewPager instanceof NoConflictViewPager) {
            return (NoConflictViewPager) viewPager;
        }
        return null;
    }

    private void initViews( Context context ) {
        this.context = context;
        LayoutInflater.from(this.context).inflate( R.layout.view_friend_recommend, this );
        viewPager = (ViewPager) findViewById(R.id.mVpFriendRecommend);
        page1Button = (RadioButton) findViewById(R.id.mRbRecommendPage1);
        page2Button = (RadioButton) findViewById(R.id.mRbRecommendPage2);
        page3Button = (RadioButton) findViewById( R.id.mRbRecommendPage3 );
        // The indicators stay hidden until setDatas knows how many pages there are.
        hideAllPageButtons();
    }

    private void addPageChangeListener() {
        // setOnPageChangeListener holds a single listener, so calling this again on each rebuild
        // replaces the earlier one instead of adding another.
        viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                setCurrentPageChecked( position );
            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        } );
    }

    private void setScrollSpeed() {
         /*设置viewpager滑动速度*/
        Field mField = null;
        try {
            mField = ViewPager.class.getDeclaredField( "mScroller" );
            mField.setAccessible(true);
            ViewPagerScroll scroll = new ViewPagerScroll(viewPager.getContext(), new AccelerateInterpolator());
            mField.set(viewPager, scroll);
            scroll.setDuration(2000);
        } catch (Exception e) {
            Logger.error("view", e.toString());
        }
    }

    /**
     * The page count is the user count divided by MAX_SIZE, rounded up: 10 users give 10 / 4 = 2
     * with remainder 2, so 3 pages. Here pageSize holds the total number of users. Pages are
     * rebuilt only when there is at least one, and the pager is moved to the saved currentPage at
     * the end, even after a null list.
     */
    public void setDatas( List<FollowUser> followUsers ) {
        if ( followUsers != null ) {
            this.followUsers = followUsers;
            int pageSize = this.followUsers.size();
            int totalPage = this.followUsers.size() / FriendRecommendPagerItemView.MAX_SIZE;
            Logger.debug("recommend", "page=" + totalPage + " datas.size()%FriendRecommendPagerItemView.MAX_SIZE=" + (this.followUsers.size() % FriendRecommendPagerItemView.MAX_SIZE));
            if ( this.followUsers.size() % FriendRecommendPagerItemView.MAX_SIZE > 0 ) {
                totalPage++;
            }
            Logger.debug("recommend", "page=" + totalPage);
            updateButtons( totalPage );
            buildPages( totalPage, pageSize );
        } else {
            hideAllPageButtons();
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Page i takes users from i * 4 up to (i + 1) * 4, cut off at the list size, so with 10 users
     * page 2 gets indices 8 and 9 only. Each call makes a new adapter, and the listener is
     * attached after it.
     */
    private void buildPages( int totalPage, int pageSize ) {
        if ( totalPage > 0 ) {
            pageItemViews = new ArrayList<FriendRecommendPagerItemView>();
            FriendRecommendPagerItemView itemView;
            //创建页面
            for ( int i = 0; i < totalPage; i++ ) {
                itemView = new FriendRecommendPagerItemView( context );
                List<FollowUser> data = new ArrayList<FollowUser>();
                int start = i * FriendRecommendPagerItemView.MAX_SIZE;
                int end = ( i + 1 ) * FriendRecommendPagerItemView.MAX_SIZE;
                end = ( end >= pageSize ? pageSize : end );
                for ( int j = start; j < end; j++ ) {
                    data.add( followUsers.get(j) );
                }
                Logger.debug("recommend", "page data size=" + data.size());
                itemView.setDatas( data );
                pageItemViews.add( itemView );
            }

            pagerAdapter = new FriendRecommendPagerAdapter( context, pageItemViews );
            viewPager.setAdapter( pagerAdapter );
            addPageChangeListener();
        }
    }

    private void showAllPageButtons() {
        showFirstTwoPageButtons();
        page3Button.setVisibility( VISIBLE );
    }

    private void showFirstTwoPageButtons() {
        // Checking the first button resets the indicator to page one whenever two or more pages
        // are shown.
        page1Button.setChecked( true );
        page1Button.setVisibility( VISIBLE );
        page2Button.setVisibility( VISIBLE );
    }

    private void hideAllPageButtons() {
        page1Button.setVisibility( GONE );
        page2Button.setVisibility( GONE );
        page3Button.setVisibility( GONE );
    }

    private void updateButtons( int totalPage ) {
        // Only counts 0 to 3 are handled: a single page needs no indicator, and any other count
        // leaves the buttons as they were.
        switch ( totalPage ) {
            case 0:
                hideAllPageButtons();
                break;
            case 1:
                hideAllPageButtons();
                break;
            case 2:
                showFirstTwoPageButtons();
                break;
            case 3:
                showAllPageButtons();
                break;
        }
    }

    /**
     * Stores the position in the shared static field and checks the matching indicator; positions
     * past 2 update only the field.
     */
    private void setCurrentPageChecked( int currentPage ) {
        FriendRecommendView.currentPage = currentPage;
        switch ( currentPage ) {
            case 0:
                page1Button.setChecked( true );
                break;
            case 1:
                page2Button.setChecked( true );
                break;
            case 2:
                page3Button.setChecked( true );
                break;
        }
    }

    /**
     * 判断实际关注的用户是否需要隐藏该控件 如果推荐关注的用户全部被关注了则需要隐藏
     *
     * @return true 表示需要隐藏
     */
    public boolean hideIfAllFollowed() {
        // When every page reports all followed, the user list is emptied and dropped,
        // setDatas(null) hides the indicators, the page list is dropped, the adapter is notified,
        // and true is returned. clear() also empties the list that was passed to setDatas, since
        // only its reference was stored.
        if ( pageItemViews != null && pageItemViews.size() > 0 ) {
            int count = 0;
            List<Boolean> isAllFollowingList = new ArrayList<Boolean>();
            for ( FriendRecommendPagerItemView itemView : pageItemViews ) {
                isAllFollowingList.add( itemView.getIsAllFollowing() );
                Logger.debug("recommend", "所有都关注了？=" + itemView.getIsAllFollowing());
                if ( itemView.getIsAllFollowing() ) {
                    count++;
                }
            }
            if ( count == pageItemViews.size() ) {//实际要关注的用户全部关注了
                Logger.debug("recommend", "is hide");
                followUsers.clear();
                followUsers = null;
                setDatas( followUsers );
                pageItemViews.clear();
                pageItemViews = null;
                pagerAdapter.notifyDataSetChanged();
                return true;
            } else {
                setVisibility( VISIBLE );
            }

            // If the saved page is already fully followed, the pager jumps to the leftmost page
            // that still has an unfollowed user; with pages [followed, not, not] and currentPage
            // 0, it moves to page 1.
            if ( ( currentPage < isAllFollowingList.size() ) && isAllFollowingList.get( currentPage ) ) {
                for ( int i = 0; i < pageItemViews.size(); i++ ) {//获得从左开始有效的一页推荐关注 viewpager滑到该界面
                    if ( !isAllFollowingList.get( i ) ) {
                        viewPager.setCurrentItem(i);
                        currentPage = i;
                        break;
                    }
                }
            }
            return false;
        }
        // With no pages built there is nothing to show, so true is returned.
        return true;
    }
}
