/*
 * Backs a discover search list in which an optional club summary row sits at position 0, ahead of
 * the user rows. headerCount is 1 once a club result is set and 0 after clear or select mode.
 * Conversions between adapter positions and indexes into items subtract or add headerCount. In
 * default mode, tapping a user opens that user's feed, and the follow button, through the login
 * dialog's callback, toggles following, marks the row and broadcasts the change. In select mode
 * the club row is dropped, and tapping a user hands the id and nick to a context that implements
 * FriendsListObserver. Tapping the club row opens SearchClubActivity with the club list, the
 * keyword and the stored page index.
 */
package net.tortara.runtopia.app.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.activity.SearchClubActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.sports.observer.FriendsListObserver;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.SearchClubResult;
import net.tortara.runtopia.lib.model.discover.SearchUserBean;

public class DiscoverSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int TYPE_CLUB = 0;
    public final static int TYPE_USER = 2;

    public Context context;
    public List<SearchUserBean> items;
    /**
     * When this is non-null, position 0 shows the club summary row.
     */
    public SearchClubResult clubResult;

    public String keyword;
    public int searchPageIndex;

    /**
     * 默认：
     * 用户可点击
     * 可关注
     * true:
     * 选择好友模式，点击用户即选择该好友
     * 不可关注
     */
    public boolean selectMode;

    /**
     * The number of rows ahead of the users: 1 with a club row, 0 without one.
     */
    public int headerCount = 0;

    public DiscoverSearchAdapter(Context context, List<SearchUserBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A null argument is ignored. If the adapter holds no list, the new items are dropped, but the
     * adapter still notifies.
     */
    public void addData(List items) {
        if (items == null) {
            return;
        }
        if (this.items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 users plus a club result give 6 rows, and a club result with no user list
        // gives headerCount rows.
        if (items == null) {
            if (clubResult == null) {
                return 0;
            } else {
                return headerCount;
            }
        } else {
            if (clubResult == null) {
                return items.size();
            } else {
                return items.size() + headerCount;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a club result is a club row. Every other position, including
        // position 0 without a club result, is a user row.
        if (clubResult != null && position == 0) {
            return TYPE_CLUB;
        }
        return TYPE_USER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CLUB) {
            if (holder instanceof SearchClubViewHolder) {
                SearchClubViewHolder searchClubViewHolder = (SearchClubViewHolder) holder;
                if (!TextUtils.isEmpty(keyword)) {
                    searchClubViewHolder.keywordView.setText(keyword);
                }
                // The result line is built from the total count, formatted as text into the
                // search_club_result_tip string.
                searchClubViewHolder.resultView.setText(context.getString(R.string.search_club_result_tip, String.valueOf(clubResult.getTotal_num())));
                searchClubViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clubResult is read at click time, so the click uses whatever result is
                        // set when it happens.
                        ArrayList<ClubBean> clubList = clubResult.getClub_list();
                        SearchClubActivity.start(context,clubList,keyword,searchPageIndex);
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_USER) {
            if (holder instanceof SearchViewHolder) {
                // Turns the adapter position into an index in items. For example, position 3 with
                // a header gives index 2.
                int index = position - headerCount;
                final SearchUserBean bean = items.get(index);
                if (bean == null) {
                    return;
                }
                final SearchViewHolder viewHolder = (SearchViewHolder) holder;
                CommonUtil.loadAvatarImage(
                        3,
                        viewHolder.avatarView,
                        bean.getAvatar(),
                        context);
                String nick = TextUtils.isEmpty(bean.getNick()) ? "" : bean.getNick();
                viewHolder.nickView.setText(nick);

                // Joins trimmed city and country with a comma only when both are present; for
                // example, " Paris" and "France" give "Paris, France". The line is hidden when
                // both are empty.
                StringBuilder ctyAndCountry = new StringBuilder();
                if (!TextUtils.isEmpty(bean.getCity())) {
                    ctyAndCountry.append(bean.getCity().trim());
                }
                if (!TextUtils.isEmpty(bean.getCountry())) {
                    if (!TextUtils.isEmpty(ctyAndCountry.toString())) {
                        ctyAndCountry.append(", ");
                    }
                    ctyAndCountry.append(bean.getCountry().trim());
                }
                if (!TextUtils.isEmpty(ctyAndCountry.toString())) {
                    viewHolder.countryView.setVisibility(View.VISIBLE);
                    viewHolder.countryView.setText(ctyAndCountry.toString());
                } else {
                    viewHolder.countryView.setVisibility(View.GONE);
                }
                // In select mode both the join tip and the follow button are hidden. If the
                // context does not implement FriendsListObserver, a tap does nothing.
                if (selectMode) {
                    viewHolder.joinTipLayout.setVisibility(View.GONE);
                    viewHolder.followView.setVisibility(View.GONE);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (viewHolder.container.getContext() instanceof FriendsListObserver) {
                                ((FriendsListObserver)viewHolder.container.getContext()).selectFriend(bean.getUser_id(),bean.getNick());
                            }
                        }
                    });
                } else {
                    // The follow button shows only for users not yet followed. Its tag holds the
                    // index in items, not the adapter position.
                    if (bean.isHas_following()) {
                        viewHolder.followView.setVisibility(View.GONE);
                    } else {
                        viewHolder.followView.setVisibility(View.VISIBLE);
                        viewHolder.followView.setTag(index);
                        viewHolder.followView.setOnClickListener(onFollowClickListener);
                    }
                    // onUserClickListener reads the bean back from this tag.
                    viewHolder.container.setTag(bean);
                    viewHolder.container.setOnClickListener(onUserClickListener);
                    // The divider is hidden under the last user row only.
                    if (index == items.size() - 1) {
                        viewHolder.divider.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_CLUB inflates the user row layout.
        if (viewType == TYPE_CLUB) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_discover_search_club, parent, false);
            return new SearchClubViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_discover_search_user, parent, false);
            return new SearchViewHolder(view);
        }
    }

    /**
     * Replaces the contents of the existing list and does not swap the list object; a null
     * argument just empties it. items must be non-null here.
     */
    public void refreshData(List items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /************************************* 点击事件 ************************************************/

    public View.OnClickListener onUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a FollowUser from the tagged bean and opens that user's feed.
            SearchUserBean bean = (SearchUserBean) v.getTag();
            FollowUser clickFollowUser = new FollowUser();
            clickFollowUser.setAvatar(bean.getAvatar());
            clickFollowUser.setUser_id(bean.getUser_id());
            clickFollowUser.setNick(bean.getNick());
            MyFeedActivity.startWithFollowUser(context, clickFollowUser);
        }
    };


    public View.OnClickListener onFollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the index in items, set in onBindViewHolder. The follow itself runs in
            // the OnUnAnonymous callback passed to showLoginInfoDialog.
            final int position = (Integer) v.getTag();
            CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {

                @Override
                public void doWhenUnAnonymous() {
                    SearchUserBean bean = items.get(position);
                    FollowUser clickFollowUser = new FollowUser();
                    clickFollowUser.setUser_id(bean.getUser_id());
                    clickFollowUser.setAvatar(bean.getAvatar());
                    clickFollowUser.setNick(bean.getNick());
                    updateFollowState(clickFollowUser, position, bean);
                }
            });
        }
    };

    private void updateFollowState(FollowUser clickFollowUser, int position, SearchUserBean bean) {
        // toggleFollowFlag gets the new FollowUser's current flag, and its result is stored on
        // that FollowUser and broadcast. The bean is marked as followed, and the row is refreshed
        // at index plus headerCount; for example, index 2 with a header refreshes row 3.
        boolean networkFollowState = FeedModelManager.toggleFollowFlag(clickFollowUser, clickFollowUser.getFlag(), context);
        clickFollowUser.setFlag(networkFollowState);
        bean.setHas_following(true);
        notifyItemChanged(position + headerCount);
        FeedUtils.sendFollowChangeBroadcast(context, clickFollowUser, networkFollowState);
    }

    public void setClubResult(SearchClubResult clubResult) {
        // Ignored in select mode, so no club row appears there. This method does not notify, so
        // the row appears on the next refresh.
        if(selectMode) return;
        this.clubResult = clubResult;
        this.headerCount = 1;
    }

    /**
     * Empties items and drops the club row, leaving 0 rows. items must be non-null here.
     */
    public void clear(){
        items.clear();
        clubResult = null;
        headerCount = 0;
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    /**
     * An id of 0 is ignored. Only the first matching user is updated, and then the whole list is
     * refreshed.
     */
    public void updateFollowing(long userId,boolean hasFollowed) {
        if(0 == userId) return;
        if (items != null && items.size() > 0) {
            for (SearchUserBean bean : items) {
                if (bean.getUser_id() == userId) {
                    bean.setHas_following(hasFollowed);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Holds the views of one user row. joinTipLayout is only ever hidden, and only in select mode.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder{
        public final RelativeLayout container;
        public final ImageView avatarView;
        public final TextView followView, nickView, countryView;
        public final View divider,joinTipLayout;

        public SearchViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_discover_search_container);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_discover_search_avatar);
            nickView = (TextView) itemView.findViewById(R.id.tv_discover_search_nick);
            followView = (TextView) itemView.findViewById(R.id.tv_discover_search_follow);
            countryView = (TextView) itemView.findViewById(R.id.tv_discover_search_country);
            divider = itemView.findViewById(R.id.v_divider);
            joinTipLayout = itemView.findViewById(R.id.ll_discover_join_tip_layout);
        }
    }

    /**
     * Holds the views of the club summary row that sits at position 0.
     */
    public class SearchClubViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout container;
        public final TextView keywordView,resultView;
        public final View divider;


        public SearchClubViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_discover_search_club_container);
            keywordView = (TextView) itemView.findViewById(R.id.tv_search_club_keyword);
            resultView = (TextView) itemView.findViewById(R.id.tv_discover_search_club_result);
            divider = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Returns true only for view types 1 and 3. It returns false for TYPE_CLUB, TYPE_USER and any
     * other value.
     */
    private boolean isSearchItemType(int itemViewType) {
        if (itemViewType == TYPE_CLUB ||
                itemViewType == TYPE_USER) {
            return false;
        } else if (itemViewType == 1 ||
                itemViewType == 3) {
            return true;
        }
        return false;
    }

    /**
     * This index is forwarded to SearchClubActivity.start when the club row is tapped.
     */
    public void setSearchPageIndex(int searchPageIndex) {
        this.searchPageIndex = searchPageIndex;
    }

    /**
     * Turning select mode on drops the club row. Turning it off does not bring the row back;
     * setClubResult must be called again.
     */
    public void setSelectMode(boolean selectMode) {
        if(selectMode){
            headerCount = 0;
            clubResult = null;
        }
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
}
