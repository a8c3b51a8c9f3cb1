/*
 * Lists user search results, one row per SearchUserBean, in a list object shared with whoever
 * built the adapter. Each row shows an avatar, a nick, a "city, country" line when either is known
 * and a follow button while the user is not yet followed. Tapping a row opens the user's feed.
 * Tapping follow runs, inside the CommonUtil.checkLoginForFacebook callback, followUser, which
 * saves the follow through FeedManager, marks the bean followed, rebinds that row and broadcasts
 * the saved flag. updateFollowState applies follow changes reported by id.
 */
package net.tortara.ui.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FollowUser;
import net.tortara.modle.discover.SearchUserBean;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;

public class DiscoverSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The same list object the constructor receives; addData, setData and clearData change it in
     * place, so the caller sees those changes too.
     */
    private List<SearchUserBean> users;

    public DiscoverSearchAdapter(Context context, List<SearchUserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        bindSearchViewHolder(searchViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void addData(List users) {
        if (users != null) {
            // When the constructor was given null, nothing is added but the redraw is still sent.
            if (this.users != null) {
                this.users.addAll(users);
            }
            notifyDataSetChanged();
        }
    }

    public void setData(List users) {
        // Clears and refills the constructor's list rather than replacing it.
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        users.clear();
        notifyDataSetChanged();
    }

    public void updateFollowState(int userId, int model) {
        // userId 0 or model -1 does nothing; model 0 marks the first matching user unfollowed, 1
        // marks it followed, and any other value leaves the flag but still redraws.
        if ((0 == userId) || (-1 == model) || users == null || users.size() <= 0) {
            return;
        }
        for (SearchUserBean user : users) {
            if (user.getUser_id() == userId) {
                switch (model) {
                    case 0:
                        user.setHas_following(false);//false
                        break;
                    case 1:
                        user.setHas_following(true);//true
                        break;
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Logs an analytics event, then opens MyFeedActivity for the bean stored on the row's
            // container in bindSearchViewHolder.
            FlurryTypes.logEvent(context.getString(R.string.Discover_People_search_user));
            SearchUserBean bean = (SearchUserBean) v.getTag();
            FollowUser user = new FollowUser();
            user.setUser_id(bean.getUser_id());
            user.setAvatar(bean.getAvatar());
            user.setNick(bean.getNick());
            MyFeedActivity.start(context, user);
        }
    };

    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // The tag is the list position from the last bind; the follow runs only inside the
            // callback given to CommonUtil.checkLoginForFacebook.
            final int position = (int) v.getTag();
            CommonUtil.checkLoginForFacebook((Context) context, new CommonUtil.OnUnAnonymous() {
                @Override public void doWhenUnAnonymous() {
                    FlurryTypes.logEvent(context.getString(R.string.Discover_People_search_follow));
                    SearchUserBean bean = users.get(position);
                    FollowUser user = new FollowUser();
                    user.setUser_id(bean.getUser_id());
                    user.setAvatar(bean.getAvatar());
                    user.setNick(bean.getNick());
                    followUser(user, position, bean);
                }
            });
        }
    };

    private void followUser(FollowUser user, int position, SearchUserBean bean) {
        // Saves with the FollowUser's current flag, then stores and broadcasts the returned flag;
        // the bean is marked followed whatever that flag is, so the rebound row hides its follow
        // button.
        int flag = FeedManager.saveFollow(user, user.getFlag(), context);
        user.setFlag(flag);
        bean.setHas_following(true);
        notifyItemChanged(position);
        CommonUtil.sendFollowBroadcast(context,user.getUser_id(),flag);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout containerLayout;
        private final ImageView avatarView;
        private final TextView nickView;
        private final TextView followView;
        private final TextView countryView;
        private final View dividerView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            // Looks up the row's subviews once per inflated row.
            this.containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_discover_search_container);
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_discover_search_avatar);
            this.nickView = (TextView) itemView.findViewById(R.id.tv_discover_search_nick);
            this.followView = (TextView) itemView.findViewById(R.id.tv_discover_search_follow);
            this.countryView = (TextView) itemView.findViewById(R.id.tv_discover_search_country);
            this.dividerView = itemView.findViewById(R.id.v_divider);
        }
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_discover_search_user, parent, false);
        return new SearchViewHolder(view);
    }

    public void bindSearchViewHolder(SearchViewHolder holder, int position) {
        // Location line: city " Paris " and country "France" give "Paris, France"; country alone
        // gives "France"; with neither, the line is hidden.
        SearchUserBean user = users.get(position);
        if (user != null) {
            CommonUtil.loadAvatar(3, holder.avatarView, user.getAvatar(), context);
            String nick = TextUtils.isEmpty(user.getNick()) ? "" : user.getNick();
            holder.nickView.setText(nick);

            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(user.getCity())) {
                String city = user.getCity().trim();
                builder.append(city);
            }

            if (!TextUtils.isEmpty(user.getCountry())) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(", ");
                }
                String country = user.getCountry().trim();
                builder.append(country);
            }

            if (!TextUtils.isEmpty(builder.toString())) {
                holder.countryView.setVisibility(View.VISIBLE);
                holder.countryView.setText(builder.toString());
            } else {
                holder.countryView.setVisibility(View.GONE);
            }

            //follow
            if (user.isHas_following()) {
                // Followed users get no button; the tag and listener are set only when it shows,
                // and each bind overwrites the old position tag.
                holder.followView.setVisibility(View.GONE);
            } else {
                holder.followView.setVisibility(View.VISIBLE);
                holder.followView.setTag(position);
                holder.followView.setOnClickListener(followClickListener);
            }

            holder.containerLayout.setTag(user);
            holder.containerLayout.setOnClickListener(itemClickListener);

            // The last row hides its divider; INVISIBLE keeps the row height unchanged.
            if (position == users.size() - 1) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

}
