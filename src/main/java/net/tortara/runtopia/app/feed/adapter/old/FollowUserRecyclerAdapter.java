/*
 * Feeds a RecyclerView with a list of followed or following users. Each FollowUser becomes an item
 * of view type 2001, a load-more footer of type 5 may be appended, and a recommended-users item of
 * type 601 can be spliced in at friendItemPosition. The items list is the shared state behind
 * every adapter callback. addData and refreshData rebuild it and refresh the whole view, while the
 * update, insert and remove helpers walk it with a ListIterator and notify single positions.
 * FollowItemHolder binds a row and handles taps: it opens a user's feed, follows directly, or
 * unfollows after a confirmation dialog, and both follow paths end with a follow-change broadcast.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.holder.FriendExploreViewHolder;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.items.FollowExploreItem;
import net.tortara.runtopia.app.feed.items.FriendCommonExploreItem;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class FollowUserRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * Compared against listType; on this tab rows already followed hide their follow button, and
     * taps are tracked.
     */
    public static final int TAB_FRIEND = 1;

    /**
     * Holds the unfollow confirmation dialog while it is open; the cancel button nulls it.
     */
    public AlertDialog dialog;

    public boolean isFollower;

    public List<BaseExploreItem> items = new ArrayList<>();

    /**
     * While true, addData and refreshData append no footer item.
     */
    public boolean isBottom = false;
    /** 插入的开始位置 **/
    public int insertStart = 0;
    /** 插入的数量 **/
    public int insertCount = 0;
    public List<RecommendUser> recommendUsers;

    public FriendExploreViewHolder friendExploreHolder;
    /**
     * Index at which insertFriendCommonItem places the recommend item; the list must already hold
     * at least this many items.
     */
    public int friendItemPosition = 4;
    /**
     * Appends a page of users and re-adds the footer at the end. With null input, the old footer
     * is removed with a removal notice and nothing else changes. insertStart records where the new
     * page begins. For example, 10 items plus a footer and 5 new users give insertStart 10, then
     * 15 rows plus a new footer.
     */
    public void addData(List<FollowUser> follows) {
        if (items == null) items = new ArrayList<>();
        if (follows != null) {
            removeFooter(false);
        } else {
            removeFooter(true);
        }


        if (follows != null) {
            insertStart = items.size();
            for (FollowUser followUser : follows) {
                FollowExploreItem  item = new FollowExploreItem(followUser, 2001);
                items.add(item);
            }
            if (follows.size() >= 1 && !isBottom)
            {
                BaseExploreItem baseExploreItem = new BaseExploreItem(5);
                items.add(baseExploreItem);
            }
            insertCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();
        }
    }


    /**
     * Moves the footer to the end, but only re-adds it when at least five items remain after the
     * old one is removed.
     */
    public void addFooter() {
        removeFooter(true);
        if (items.size() >= 5)
        {
            BaseExploreItem baseExploreItem = new BaseExploreItem(5);
            items.add(baseExploreItem);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void setIsFollower(boolean isFollower) {
        this.isFollower = isFollower;
    }

    /**
     * 设置是否已经加载所有数据
     */
    public void setIsBottom(boolean isBottom) {
        Logger.error("ClubEventListRecycleAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }

    public Context mContext;
    /**
     * Id of the user whose list this is; handleFollowChange only inserts new rows when it matches
     * the signed-in user.
     */
    public long    userId;
    public int listType = 0;
    public FollowUserRecyclerAdapter(Context context,long userId) {
        mContext = context;
        this.userId=userId;
    }

    public FollowUserRecyclerAdapter(Context context,long userId,int listType) {
        mContext = context;
        this.userId=userId;
        this.listType=listType;
    }


    class FooterView extends RecyclerView.ViewHolder {

        public FooterView(View itemView) {
            super(itemView);
        }
    }
    /**
     * Row holder for a FollowUser. It keeps the bound user so that onClick acts on whichever user
     * the row shows at the moment.
     */
    public class FollowItemHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        @Bind(R.id.mTvFollowAdpterName)
        public TextView nameView;


        public FollowUser user;
        public Context  context;


        /**
         * Ignores items that are not FollowExploreItem, and users that are null. The divider check
         * compares against getDataCount, which counts every item in the list, footer and recommend
         * items included.
         */
        public void bind(BaseExploreItem item, int position){
            if (item == null) return;
            if (item instanceof FollowExploreItem) {
                user = ((FollowExploreItem) item).getFollowUser();
                if (user != null) {
                    bindAvatar(user);
                    nameView.setText(user.getNick());
                    bindLastRunTime(user);
                    bindFollowAction(user);
                    // the last row shows no divider
                    if (position == getDataCount() - 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Bind(R.id.mSdvFollowAdapterAvatar)
        public ImageView avatar;
        @Bind(R.id.mTvFollowAdapterTime)
        public TextView timeView;
        @Bind(R.id.mTvFollowAdapterFollowAction)
        public TextView followAction;
        @Bind(R.id.v_divider)
        public View divider;

        @Bind(R.id.mFollowOutLLayout)
        public LinearLayout outLayout;

        /**
         * Only the row layout and the avatar get this listener here; the follow button's listener
         * is set or cleared per row in bindFollowAction.
         */
        public FollowItemHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            context = itemView.getContext();

           outLayout.setOnClickListener(this);
            avatar.setOnClickListener(this);
        }


        /**
         * Formats the last run in kilometres with one or two decimals. If that rounds to "0.0",
         * the time line is hidden and the name is centred vertically. Otherwise the name gets a
         * top margin and the time text is shown. For example, a length of 4 gives 0.004 km, shown
         * as "0.0" and hidden, while 40 gives "0.04" and is shown.
         */
        private void bindLastRunTime(FollowUser u) {
            DecimalFormat df = new DecimalFormat("#0.0#");
            String distance = df.format(u.getLast_run_length()/1000f);
            if (distance.equals("0.0")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.LEFT_OF, R.id.mTvFollowAdapterFollowAction);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.mSdvFollowAdapterAvatar);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                nameView.setLayoutParams(params);
                timeView.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.LEFT_OF, R.id.mTvFollowAdapterFollowAction);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.mSdvFollowAdapterAvatar);
                params.setMargins(0,context.getResources().getDimensionPixelSize(R.dimen.common_14),0,0);
                nameView.setLayoutParams(params);
                timeView.setVisibility(View.VISIBLE);
                bindTimeText(u);
            }
        }

        /**
         * Uses only the text before the first space of the avatar field; "a.jpg b.jpg" yields
         * "a.jpg". An empty or null avatar passes a null url, and the gender goes along with it.
         */
        private void bindAvatar(FollowUser u) {
            String avatarUrl = null;
            if (u!=null &&u.getAvatar()!=null&& !TextUtils.isEmpty(u.getAvatar())){
                avatarUrl = u.getAvatar().split(" ", -1)[0];
            }
            CommonUtil.loadAvatarImage(u.getGender(),avatar,avatarUrl, context);
        }

        /**
         * The signed-in user's own row and, on the friend tab, rows already followed get an
         * INVISIBLE button, which keeps its space, with no listener. Every other row shows the
         * follow or following background, with this holder as click target.
         */
        private void bindFollowAction(FollowUser u) {
            boolean following = u.getFlag();
                if(MyApplication.getUserInfo()!=null && MyApplication.getUserInfo().getUser_id()==u.getUser_id() ){
                    followAction.setVisibility(View.INVISIBLE);
                    followAction.setOnClickListener(null);
                }else {
                    if (listType== TAB_FRIEND && following) {
                        followAction.setVisibility(View.INVISIBLE);
                        followAction.setOnClickListener(null);
                    } else {
                        int rsId = getFollowButtonBackground(following ? 1 : 0);
                        followAction.setVisibility(View.VISIBLE);
                        followAction.setBackgroundResource(rsId);
                        followAction.setOnClickListener(this);
                    }
                }

        }

        /**
         * A unit preference of 0 shows kilometres; any other value converts the same length to
         * miles with Constans.kmToMiles before formatting.
         */
        private void bindTimeText(FollowUser u) {
            int unitPreference = CommonUtil.getUnitPreference(context);
            String timeText;
            if(unitPreference == 0) timeText =String.format( context.getString(R.string.blast_follow_list_last_time_run), new DecimalFormat("#0.0#").format(u.getLast_run_length()/1000f));
            else  timeText =String.format( context.getString(R.string.blast_follow_list_last_time_run_en), new DecimalFormat("#0.0#").format(Constans.kmToMiles(u.getLast_run_length()/1000f)));
            timeView.setText(timeText);
        }

        /**
         * Taps on the row or avatar open that user's feed, tracking the tap first on the friend
         * tab. Taps on the follow button follow at once when the flag is false, and otherwise ask
         * for confirmation before unfollowing.
         */
        @Override
        public void onClick(View v) {
            int id =v.getId();
            if((id==R.id.mFollowOutLLayout || id==R.id.mSdvFollowAdapterAvatar) && user!=null){
                if (listType== TAB_FRIEND){
                    if (isFollower){
                        trackEvent(context,"好友Tab主页面","点击","Follower用户");
                    }else {
                        trackEvent(context,"好友Tab主页面","点击","Following用户");
                    }
                }

                MyFeedActivity.startWithFollowUser(context,user);
            }else if(id==R.id.mTvFollowAdapterFollowAction && user!=null){
                //follow or unfollow
                if (!user.getFlag()){ // not following yet
                    toggleFollow(user,followAction);
                    //好友逻辑
                    if (listType== TAB_FRIEND){
                        trackEvent(context,"好友Tab主页面","点击","关注粉丝");
                    }
                }else {
                    showCancelFollowDialog(user);
                }
            }
        }

        /**
         * Statuses 0, 2 and any unknown value map to the follow background; 1 and 3 map to the
         * following background.
         */
        public int getFollowButtonBackground(int status) {
            Logger.debug("FollowUserAdapter","follow 状态背景图："+status+" follow:2131231031 following:2131231034");
            switch (status) {
                case 0:
                    return   R.drawable.btn_follow_selector_2_0;
                case 1:
                    return R.drawable.btn_following_selector_2_0;
                case 2:
                    return R.drawable.btn_follow_selector_2_0;
                case 3:
                    return R.drawable.btn_following_selector_2_0;
                default:
                    return R.drawable.btn_follow_selector_2_0;
            }
        }

        /**
         * Stores the flag returned by FeedModelManager.followUser as the user's new state, then
         * redraws every row and broadcasts the change.
         */
        private void toggleFollow(FollowUser u, TextView followAction) {


            boolean result = FeedModelManager.followUser(u, u.getFlag(), context);
            u.setFlag(result);
            notifyDataSetChanged();
            FeedUtils.sendFollowChangeBroadcast(context,u, result);
        }
        /**
         * Gender 2 picks the "her" wording and any other value picks "his". The confirm button
         * stores the result of unfollowUser as the new flag, redraws every row and broadcasts the
         * change, the same sequence as toggleFollow.
         */
        private void showCancelFollowDialog(final FollowUser user){
            String content = String.format(context.getString(R.string.blast_post_cancel_follow), user.getNick(),user.getGender()==2?context.getString(R.string.her_start):context.getString(R.string.his_start));
            dialog = DialogUtil.createTwoButtonAlert(context,null,content,context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if(dialog!=null){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (user != null) {
                        boolean result = FeedModelManager.unfollowUser(context, user, user.getFlag(), null);
                        user.setFlag(result);
                        notifyDataSetChanged();
                        FeedUtils.sendFollowChangeBroadcast(context,user, result);
                    }
                }
            });

            dialog.show();
        }
    }


    /**
     * Type 2001 gives a follow row, 601 the recommend item and 5 the footer; any other type
     * returns null. The recommend holder is kept so updateRecommendFollowFlag can refresh one user
     * inside it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType==2001){
            View view2 = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_follow_list, viewGroup, false);
            return new FollowItemHolder(view2);
        }else if (viewType== 601){
            View rootView2 = LayoutInflater.from(mContext).inflate(R.layout.flow_scroll_item, viewGroup, false);
            friendExploreHolder = new FriendExploreViewHolder(rootView2) ;
            return friendExploreHolder;
        }else if (viewType == 5){
            View rootView2 = LayoutInflater.from(mContext).inflate(R.layout.item_foot, viewGroup, false);
            return new FooterView(rootView2);
        }
        return null;
    }

    /**
     * Footers have nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FooterView))
        {
            bindItem(holder,position);
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowItemHolder) {
            ((FollowItemHolder) holder).bind(items.get(position), position);
        }
        // Page flag 1 is set on the inner adapter on every bind, before bindData.
        if (holder instanceof FriendExploreViewHolder) {
            FriendExploreViewHolder friendHolder = (FriendExploreViewHolder) holder;
            friendHolder.adapter.setPageFlag(1);
            friendHolder.bindData(position, items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * Ids are positions, so an item's id changes whenever rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the whole list. The recommend item is offered while the list is still empty, so
     * with friendItemPosition above zero insertFriendCommonItem returns early and no recommend
     * item is added here. The footer is added only for more than one user; addData needs just one.
     */
    public void refreshData(List<FollowUser> follows){
        if (items == null) items = new ArrayList<>();
        items.clear();
        updateRecommendUsers(recommendUsers,false);
        if(follows!=null) {
            FollowExploreItem  item;
            for (FollowUser followUser : follows) {
                item = new FollowExploreItem(followUser,2001);
                items.add(item);
            }
            if (follows.size() > 1 && !isBottom) {
                BaseExploreItem futureExploreItem = new BaseExploreItem(5);
                items.add(futureExploreItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first footer found. The notice is sent before the removal, using the index read
     * just before it.
     */
    public void removeFooter(boolean notify) {
        if (items == null) return;
        ListIterator<BaseExploreItem> listIterator = items.listIterator();
        BaseExploreItem baseExploreItem;
        int position = 0;
        while (listIterator.hasNext()) {
            position = listIterator.nextIndex();
            baseExploreItem = listIterator.next();
            if (baseExploreItem.getViewType() == 5) {
                if (notify) notifyItemRemoved(position);
                listIterator.remove();
                break;
            }
        }
    }




    /**
     * Copies avatar, nick, gender and background from the profile into the first row with the same
     * user id, then redraws that row only.
     */
    public void updateUserInfo(UserInfo user) {
        if (items == null) return;
        ListIterator<BaseExploreItem> listIterator = items.listIterator();
        BaseExploreItem baseExploreItem;
        FollowExploreItem  item;
        int position;
        FollowUser followUser;
        while (listIterator.hasNext()) {
            position = listIterator.nextIndex();
            baseExploreItem = listIterator.next();
            if (baseExploreItem.getViewType() == 2001) {
                item = (FollowExploreItem ) baseExploreItem;
                 followUser = item.getFollowUser();
                if (followUser.getUser_id() == user.getUser_id()) { 
                    followUser.setAvatar(user.getAvatar());
                    followUser.setNick(user.getNick());
                    followUser.setGender(user.getGender());
                    followUser.setBack_ground(user.getBack_ground());
                    item.setFollowUser(followUser);
                    listIterator.set(item);
                    notifyItemChanged(position);
                    break;
                }
            }
        }
    }

    /**
     * Unfollows clear the flag on the matching row. Follows update the row, except for the owner's
     * own list when the user is not yet listed: then a new row is inserted at the top, unless a
     * recommend item is present. Null users and id 0 are ignored.
     */
    public void handleFollowChange(FollowUser followUser, boolean isFollow, boolean isOwner, boolean isInList) {
        if (items == null) return;
        if (followUser == null) return;
        long user_id = followUser.getUser_id();
        if (0 == user_id) return;
        if (!isFollow) {
            updateFollowFlag(user_id,isFollow);
        }else {
            if (isOwner){
                if(MyApplication.getUserInfo()!=null && this.userId==MyApplication.getUserInfo().getUser_id()) {
                    if(!isInList){
                        if (hasFriendCommonItem()) {
                            return;
                        }
                        insertFollowItem(followUser, 0, items.size());
                    }else {
                        updateFollowFlag(user_id, isFollow);
                    }
                }
            }else {
                updateFollowFlag(user_id,isFollow);
            }
        }
    }

    /**
     * Changes only the first row whose user id matches; if no row matches, nothing is changed or
     * notified.
     */
    private void updateFollowFlag(long userId,boolean isFollowing) {
        BaseExploreItem baseExploreItem;
        FollowExploreItem  item;
        int position;
        FollowUser followBuddyUser;
        ListIterator<BaseExploreItem> listIterator = items.listIterator();
        while (listIterator.hasNext()) {
            position = listIterator.nextIndex();
            baseExploreItem = listIterator.next();
            if (baseExploreItem.getViewType() == 2001) {
                item = (FollowExploreItem ) baseExploreItem;
                followBuddyUser = item.getFollowUser();
                if (followBuddyUser.getUser_id() == userId) {
                    followBuddyUser.setFlag(isFollowing);
                    item.setFollowUser(followBuddyUser);
                    listIterator.set(item);
                    notifyItemChanged(position);
                    break;
                }
            }
        }
    }

    /**
     * Clamps the position to the range 0 to count minus 1. With position 0 and count 0, count
     * minus 1 is -1, the clamp yields -1, and the lower bound raises it back to 0.
     */
    private void insertFollowItem(FollowUser followUser, int position, int count) {
        FollowExploreItem  item;
        item = new FollowExploreItem(followUser,2001);
        int insertPosition = (position > count - 1) ? count - 1 : position;
        if (insertPosition < 0) insertPosition = 0;
        items.add(insertPosition,item);
       notifyItemInserted(insertPosition);
    }


    /**
     * Stores the list, then either updates the existing recommend item in place or inserts a new
     * one.
     */
    public void updateRecommendUsers(List<RecommendUser> recommendUsers,boolean refresh) {
        this.recommendUsers = recommendUsers;

        if (hasFriendCommonItem()) {
            updateFriendCommonItem(recommendUsers,refresh);
        } else {
            insertFriendCommonItem(recommendUsers,refresh);
        }
    }

    /**
     * Stops at the first FriendCommonExploreItem. Its users are replaced only when its type is
     * 601, and refresh decides whether that position is redrawn.
     */
    public void updateFriendCommonItem(List<RecommendUser> users,boolean refresh) {
        if (items == null) return;
        FriendCommonExploreItem friendCommonExploreItem;
        BaseExploreItem baseExploreItem;


        int curPosition;
        ListIterator<BaseExploreItem> listIterator = items.listIterator();
        while (listIterator.hasNext()) {
            curPosition = listIterator.nextIndex();
            baseExploreItem = listIterator.next();

            if ((baseExploreItem instanceof FriendCommonExploreItem)) {
                if (baseExploreItem.getViewType() == 601) {
                    friendCommonExploreItem = (FriendCommonExploreItem) baseExploreItem;
                    friendCommonExploreItem.setRecommendUsers(users);
                    if (refresh) notifyItemChanged(curPosition);
                }
                break;
            }
        }
    }
    public void setRecommendUsers(List<RecommendUser> recommendUsers) {
        this.recommendUsers = recommendUsers;
    }



    public void setFriendItemPosition(int friendItemPosition) {
        this.friendItemPosition = friendItemPosition;
    }

    /**
     * Any old recommend item is removed first, so at most one is kept. With a null list the old
     * one is removed and none is added. For example, with 6 items and position 4, the new item
     * becomes index 4 and the old items 4 and 5 move to 5 and 6. Nothing is redrawn unless refresh
     * is set.
     */
    public void insertFriendCommonItem(List<RecommendUser> userList,boolean refresh) {
        if (items == null) items = new ArrayList<>();
        if (items.size() < friendItemPosition) return;
        this.recommendUsers = userList;
        removeFriendCommonItem(false);
        if (userList == null) return;


        FriendCommonExploreItem item;
        if (friendItemPosition >= 0)
        {
            item = new FriendCommonExploreItem(userList, 601);
            items.add(friendItemPosition, item);
        }

        if (refresh){
            insertCount = items.size();
            // A full refresh, since an old recommend item may have been removed without notification.
            notifyDataSetChanged();
        }
    }
    /**
     * Removes the first FriendCommonExploreItem only when its type is 601. Either way the scan
     * ends there.
     */
    public void removeFriendCommonItem(boolean notify) {
        if (items == null) return;
        ListIterator<BaseExploreItem> listIterator = items.listIterator();
        BaseExploreItem baseExploreItem;
        int position;
        while (listIterator.hasNext()) {
            position = listIterator.nextIndex();
            baseExploreItem = listIterator.next();
            if ((baseExploreItem instanceof FriendCommonExploreItem)) {
                if (baseExploreItem.getViewType() == 601) {
                    if (notify) notifyItemRemoved(position);
                    listIterator.remove();
                }
                break;
            }
        }
    }
    /**
     * Counts only FriendCommonExploreItem instances whose type is 601.
     */
    public boolean hasFriendCommonItem() {
        if (items == null) return false;

        for (BaseExploreItem item : items) {
            if ((item instanceof FriendCommonExploreItem)) {
                if (item.getViewType() == 601) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Updates the flag in FeedModelManager first, then in the first recommend item. The index
     * passed to refreshUser is the user's place inside that item's list, not an adapter position.
     */
    public void updateRecommendFollowFlag(long userId,  int i) {
        FeedModelManager.updateRecommendFollowFlag(userId, i);

        if (items == null) return;
        int curPosition;
        BaseExploreItem baseExploreItem;
        FriendCommonExploreItem friendCommonExploreItem;
        ListIterator<BaseExploreItem> listIterator = items.listIterator();
        while (listIterator.hasNext()) {
            curPosition = listIterator.nextIndex();
            baseExploreItem = listIterator.next();

            if ((baseExploreItem instanceof FriendCommonExploreItem)) {
                friendCommonExploreItem = (FriendCommonExploreItem) baseExploreItem;
                List<RecommendUser> users = friendCommonExploreItem.getRecommendUsers();
                if (users != null && users.size() >  0)
                {
                    RecommendUser user;
                    for(int position = 0, size = users.size(); position<size; position++) {
                        user = users.get(position);
                        if (user.getUser_id() == userId)
                        {
                            user.setFollowFlag(i);
                            if (friendExploreHolder!=null) friendExploreHolder.refreshUser(position,user);
                            break;
                        }
                    }
                }
                friendCommonExploreItem.setRecommendUsers(users);
                break;
            }
        }
    }
    /**
     * Activities extending BaseCompatActivity record the event themselves. Any other context sends
     * it straight to the analytics service.
     */
    public void trackEvent(Context context, String... params) {
        if (context instanceof BaseCompatActivity){
            (((BaseCompatActivity) context)).trackAction(params);
        }else {
           FlavorsProxy.getInstance().getAnalyticsService().sendEvent(params);
        }

    }
}
