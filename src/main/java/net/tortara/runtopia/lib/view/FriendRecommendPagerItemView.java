/*
 * Lays out up to four recommendation slots on one pager page and fills them from a list of users.
 * setDatas hands each user to the matching FriendRecommendInfoView and clears and hides the unused
 * slots. getIsAllFollowing reads the users back from those slots to tell whether everyone shown on
 * the page is already followed.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.FollowUser;

public class FriendRecommendPagerItemView extends LinearLayout {
    /**
     * Slots per page; FriendRecommendView also uses it to split users into pages, and infoViews
     * holds exactly this many slots.
     */
    public final static int MAX_SIZE = 4;// 每页最多4个item
    public Context context;
    public FriendRecommendInfoView[] infoViews;
    public List<FollowUser> followUsers;

    public FriendRecommendPagerItemView( Context context ) {
        super( context );
        initViews( context );
    }

    public FriendRecommendPagerItemView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initViews( context );
    }

    public FriendRecommendPagerItemView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        initViews( context );
    }

    private void initViews( Context context ) {
        this.context = context;
        LayoutInflater.from(this.context).inflate( R.layout.view_friend_recommend_pager_item, this );
        infoViews = new FriendRecommendInfoView[4];
        infoViews[0] = (FriendRecommendInfoView) findViewById(R.id.mFrpiFirst);
        infoViews[1] = (FriendRecommendInfoView) findViewById(R.id.mFrpiSecond);
        infoViews[2] = (FriendRecommendInfoView) findViewById( R.id.mFrpiThird );
        infoViews[3] = (FriendRecommendInfoView) findViewById( R.id.mFrpiForth );
    }

    /*四个推荐关注的界面是否已经全部关注了*/
    public boolean getIsAllFollowing() {
        // Slots without a user are left out of both counts, so a page whose users are all
        // followed, or one with no users, returns true; with three users of whom two are followed,
        // 2 != 3 gives false.
        if ( infoViews != null && infoViews.length > 0 ) {
            int followedSize = 0;
            int count = 0;
            FollowUser followUser;
            for ( FriendRecommendInfoView infoView : infoViews ) {
                followUser = infoView.getFollowUser();
                if ( followUser != null ) {
                    count++;
                }
                if ( followUser != null && followUser.getFlag() ) {//已经关注了
                    followedSize++;
                }
            }
            if ( followedSize == count ) {//如果4个界面已经全部关注了
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * The list must hold at most MAX_SIZE users, because index i goes straight into infoViews. For
     * two users, slots 0 and 1 are shown, then slots 3 and 2 are cleared and made INVISIBLE, which
     * keeps their space in the layout.
     */
    public void setDatas( List<FollowUser> followUsers ) {
        if ( followUsers != null ) {
            this.followUsers = followUsers;
            int size = this.followUsers.size();
            for ( int i = 0; i < size; i++ ) {
                infoViews[i].setVisibility( VISIBLE );
                infoViews[i].setViewData( this.followUsers.get( i ) );
            }
            int deta = MAX_SIZE - size;/*空格子个数*/
            if ( deta > 0 ) {//如果数量小于了4个 那么再次将多余的格子隐藏
                for ( int i = ( MAX_SIZE - 1 ); i >= size; i-- ) {
                    infoViews[i].setViewData( null );
                    infoViews[i].setVisibility( INVISIBLE );
                }
            }
        } else {
            // A null list clears every slot but leaves each slot's visibility as it was.
            for ( int i = 0; i < MAX_SIZE; i++ ) {
                infoViews[i].setViewData( null );
            }
        }
    }
}
