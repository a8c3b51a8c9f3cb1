/*
 * Turns contact search results into rows of a RecyclerView, with setData putting one group of
 * users ahead of a second group in a single list. Each row is classed by its remark: a remark that
 * differs from DiscoverRecommendAdapter.mobileContactRemark marks a registered user, who gets a
 * follow button and opens a profile on tap, and any other row gets an invite button that sends an
 * SMS. A follow tap passes through CommonUtil.showLoginInfoDialog, then toggles the follow flag,
 * marks the bean as followed, redraws the row and broadcasts the change. updateFollowState applies
 * follow changes that arrive from elsewhere to the same list the click handlers read.
 */
package net.tortara.runtopia.app.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;

/**
 * 通讯录搜索适配器
 */
public class DiscoverSearchContactAdapter extends RecyclerView.Adapter<DiscoverSearchContactAdapter.SearchViewHolder> {

    private Context context;
    /**
     * setData and clear refill this list in place, so the position tags set during binding are
     * always resolved against the current contents at click time.
     */
    private List<RecommendUserBean> recommendUsers = new ArrayList<>();

    public DiscoverSearchContactAdapter(Context context) {
        this.context = context;
    }

    /**
     * Order counts: saveableUsers come first, then registedUser. The "already joined" tip is tied
     * to position 0, so it only shows when saveableUsers is empty and a registered user leads the
     * list. For example, 0 saveable and 3 registered puts the tip on row 0. Both lists must be
     * non-null, since ArrayList.addAll throws on null.
     */
    public void setData(List<RecommendUserBean> saveableUsers, List<RecommendUserBean> registedUser) {
        recommendUsers.clear();
        recommendUsers.addAll(saveableUsers);
        recommendUsers.addAll(registedUser);
        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_discover_search_user, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {
        RecommendUserBean recommendUser = recommendUsers.get(position);
        if (recommendUser == null) {
            return;
        }
        CommonUtil.loadAvatarImage(3, holder.getAvatar(), recommendUser.getAvatar(), context);
        String nick = TextUtils.isEmpty(recommendUser.getNick())?"":recommendUser.getNick();
        holder.getNick().setText(nick);
        // Holders are recycled, so the tip and country views are reset before each bind. Without
        // this, a row could keep a tip from its previous item. The country view stays hidden for
        // every row in this adapter.
        holder.getJoinTipLayout().setVisibility(View.GONE);
        holder.getJoinTip().setText("");
        holder.getCountry().setVisibility(View.GONE);
        if (isRegisteredUser(recommendUser)) {
            // The tip is placed only at position 0, not at the boundary where unregistered rows
            // give way to registered ones.
            if (position == 0) {
                holder.getJoinTipLayout().setVisibility(View.VISIBLE);
                holder.getJoinTip().setText(context.getString(R.string.discover_contact_already_joined_tip));
            }
            // 此处判断是否有关注，返回值为true，表示已经关注，返回值为false，表示未关注
            if (recommendUser.isHas_following()) {
                holder.getFollowButton().setVisibility(View.GONE);
            } else {
                holder.getFollowButton().setVisibility(View.VISIBLE);
                // The tag is the row position, which followClickListener reads back to fetch the
                // bean.
                holder.getFollowButton().setTag(position);
                holder.getFollowButton().setOnClickListener(followClickListener);
            }
            holder.getSearchContainer().setTag(recommendUser);
            holder.getSearchContainer().setOnClickListener(profileClickListener);
            // The follow styling and empty text are set even when the button is hidden. This
            // replaces the invite styling and label a recycled holder may still carry.
            holder.getFollowButton().setBackgroundResource(R.drawable.btn_follow_selector_2_0);
            holder.getFollowButton().setText("");
        } else {
            // The invite tip appears on each unregistered row whose user_id is 0, not only on the
            // first one.
            if (recommendUser.getUser_id() == 0) {
                holder.getJoinTipLayout().setVisibility(View.VISIBLE);
                holder.getJoinTip().setText(context.getString(R.string.discover_contact_invite_join_tip));
            }
            holder.getFollowButton().setBackgroundResource(R.drawable.btn_ff993d_radius3_bg);
            holder.getFollowButton().setText(R.string.discover_recom_fb_contact_invite);
            holder.getFollowButton().setVisibility(View.VISIBLE);
            // Unlike the follow path, the tag here is the bean itself, so the invite handler reads
            // the country straight from the clicked view.
            holder.getFollowButton().setTag(recommendUser);
            holder.getFollowButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendUserBean recommendUser = (RecommendUserBean) v.getTag();
                    DiscoverRecommendAdapter.sendInviteSms(context, recommendUser.getCountry());
                }
            });
            // Clears any profile listener left on a recycled holder, so an unregistered row does
            // not open a profile.
            holder.getSearchContainer().setOnClickListener(null);
        }
        // The last row hides its divider. INVISIBLE keeps the divider's space, so every row keeps
        // the same height.
        if (position == recommendUsers.size() - 1) {
            holder.getDivider().setVisibility(View.INVISIBLE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }
    }

    private boolean isRegisteredUser(RecommendUserBean recommUser) {
        // A null remark counts as registered, because equals returns false for a null argument.
        return !DiscoverRecommendAdapter.mobileContactRemark.equals(recommUser.getRemark());
    }

    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set to the bean in onBindViewHolder, and only for registered rows.
            RecommendUserBean recommendUser = (RecommendUserBean) view.getTag();
            FollowUser followUser = new FollowUser();
            followUser.setAvatar(recommendUser.getAvatar());
            followUser.setUser_id(recommendUser.getUser_id());
            followUser.setNick(recommendUser.getNick());
            MyFeedActivity.startWithFollowUser(context, followUser);
        }
    };

    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the position is captured here. The bean is looked up inside the callback passed
            // to showLoginInfoDialog.
            final int position = (int) v.getTag();
            CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    RecommendUserBean recommendUser = recommendUsers.get(position);
                    FollowUser followUser = new FollowUser();
                    followUser.setUser_id(recommendUser.getUser_id());
                    followUser.setAvatar(recommendUser.getAvatar());
                    followUser.setNick(recommendUser.getNick());
                    followAndNotify(followUser, position, recommendUser);
                }
            });
        }
    };

    private void followAndNotify(FollowUser followUser, int position, RecommendUserBean recommendUser) {
        // The flag passed in is whatever a freshly built FollowUser holds. The returned flag is
        // stored back on the FollowUser and broadcast, but the bean is marked as followed whatever
        // flag comes back. notifyItemChanged rebinds the row, which then hides the follow button.
        boolean flag = FeedModelManager.toggleFollowFlag(followUser, followUser.getFlag(), context);
        followUser.setFlag(flag);
        recommendUser.setHas_following(true);
        notifyItemChanged(position);
        FeedUtils.sendFollowChangeBroadcast(context, followUser, flag);
    }

    public void clear() {
        recommendUsers.clear();
        notifyDataSetChanged();
    }

    /**
     * A user_id of 0 or a followStatus of -1 is ignored. Status 1 marks the user followed, 0 marks
     * them unfollowed, and any other value only triggers a refresh. Only the first bean with a
     * matching id is updated. For example, updateFollowState(42, 1) sets has_following on the
     * first bean whose id is 42, then redraws the whole list.
     */
    public void updateFollowState(long user_id, int followStatus) {
        if (0 == user_id || -1 == followStatus) {
            return;
        }
        if (recommendUsers == null || recommendUsers.size() <= 0) {
            return;
        }
        for (RecommendUserBean recommendUser : recommendUsers) {
            if (recommendUser.getUser_id() == user_id) {
                if (followStatus == 1) {
                    recommendUser.setHas_following(true);
                } else if (followStatus == 0) {
                    recommendUser.setHas_following(false);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Codes 1 and 3 map to followed; 0, 2 and any other value map to not followed.
     */
    private boolean isFollowStatus(int followStatus) {
        switch (followStatus) {
            case 0:
            case 2:
                return false;
            case 1:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getItemCount() {
        return recommendUsers == null ? 0 : recommendUsers.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nick;
        private TextView country;
        private TextView followButton;
        private TextView joinTip;
        private LinearLayout joinTipLayout;
        private RelativeLayout searchContainer;
        private View divider;

        /**
         * Each child view is looked up once per holder, so binding does not search the tree again.
         * The casts must match the layout's view types, or construction throws ClassCastException.
         */
        public SearchViewHolder(View view) {
            super(view);
            this.joinTipLayout = (LinearLayout) view.findViewById(R.id.ll_discover_join_tip_layout);
            this.joinTip = (TextView) view.findViewById(R.id.tv_discover_join_tip);
            this.searchContainer = (RelativeLayout) view.findViewById(R.id.rl_discover_search_container);
            this.avatar = (ImageView) view.findViewById(R.id.iv_discover_search_avatar);
            this.nick = (TextView) view.findViewById(R.id.tv_discover_search_nick);
            this.followButton = (TextView) view.findViewById(R.id.tv_discover_search_follow);
            this.country = (TextView) view.findViewById(R.id.tv_discover_search_country);
            this.divider = view.findViewById(R.id.v_divider);
        }

        public ImageView getAvatar() {
            return avatar;
        }

        public TextView getNick() {
            return nick;
        }

        public TextView getFollowButton() {
            return followButton;
        }

        public TextView getCountry() {
            return country;
        }

        public TextView getJoinTip() {
            return joinTip;
        }

        public LinearLayout getJoinTipLayout() {
            return joinTipLayout;
        }

        public RelativeLayout getSearchContainer() {
            return searchContainer;
        }

        public View getDivider() {
            return divider;
        }
    }

}
