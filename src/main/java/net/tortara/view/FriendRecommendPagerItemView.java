/*
 * Lays out up to four recommended-user cells on one pager page. The four cells are fetched from
 * the inflated layout in a fixed order. setDatas fills them from a list, in that order.
 * getIsAllFollowing checks the flag of the user each cell holds, and reports whether every filled
 * cell shows a followed user.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.FollowUser;

public class FriendRecommendPagerItemView extends LinearLayout{
    /**
     * The number of cells the layout provides and the size of the itemViews array.
     */
    public final static int ITEM_COUNT = 4;

    private FriendRecommendInfoView[] itemViews;
    private Context context;
    private List<FollowUser> followUsers;

    public FriendRecommendPagerItemView(Context context) {
        super(context);
        init(context);
    }

    public FriendRecommendPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FriendRecommendPagerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.view_friend_recommend_pager_item, this);
        itemViews = new FriendRecommendInfoView[ITEM_COUNT];
        itemViews[0] = (FriendRecommendInfoView)findViewById(R.id.mFrpiFirst);
        itemViews[1] = (FriendRecommendInfoView)findViewById(R.id.mFrpiSecond);
        itemViews[2] = (FriendRecommendInfoView)findViewById(R.id.mFrpiThird);
        itemViews[3] = (FriendRecommendInfoView)findViewById(R.id.mFrpiForth);
    }

    public void setDatas(List<FollowUser> followUsers){
        if(followUsers != null){
            this.followUsers = followUsers;
            int c = this.followUsers.size();
            // The list's size is used as the number of cells to fill, matched by index starting
            // from cell 0.
            for(int i = 0;i<c;i++){
                itemViews[i].setVisibility(View.VISIBLE);
                itemViews[i].setViewData(this.followUsers.get(i));
            }

            int left_count = ITEM_COUNT - c;
            if( left_count > 0){
                // Unused cells are cleared and made INVISIBLE rather than GONE, so they keep their
                // space: three users fill cells 0 to 2 and blank out cell 3.
                for(int i=ITEM_COUNT-1;i >= c;i--){
                    itemViews[i].setViewData(null);
                    itemViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            // A null list clears every cell to its empty state without changing cell visibility.
            for(int i = 0;i < ITEM_COUNT; i++){
                itemViews[i].setViewData(null);
            }
        }
    }

    /**
     * True when each cell holding a user has a flag of 1 or 3; it is also true when no cell holds
     * a user, since both counts are then zero.
     */
    public boolean getIsAllFollowing(){
        boolean isAllF = true;
        if(itemViews != null && itemViews.length > 0){
            int fllowUserCount = 0;
            int followingCount = 0;
            for(FriendRecommendInfoView fiv : itemViews){
                FollowUser fu = fiv.getFollowUser();
                if(fu!= null){
                    fllowUserCount++;
                }
                // Only flags 1 and 3 count as following here, while the cells treat 0 and 2 as
                // followable and every other value as following.
                if(fu!= null && (fu.getFlag() == 1 || fu.getFlag() == 3)){
                    followingCount++;
                }
            }
            if(followingCount != fllowUserCount){
                isAllF = false;
            }
        }
        return isAllF;
    }
}
