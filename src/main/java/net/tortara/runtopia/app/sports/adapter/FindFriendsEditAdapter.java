/*
 * Backs a RecyclerView list of users to pick from, with an optional trailing footer row. setUsers
 * appends a page or replaces the list; addFooter and removeFooter add or drop a placeholder user
 * whose id is -10, and getItemViewType maps that placeholder to view type 5 so onCreateViewHolder
 * inflates the footer layout for it. Tapping a normal row returns the chosen user's avatar,
 * nickname and id to the hosting Activity as its result and finishes it.
 */
package net.tortara.runtopia.app.sports.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.FollowUser;

public class FindFriendsEditAdapter extends RecyclerView.Adapter{
    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_USER_ID = "user_id";
    /**
     * May be null before the first setUsers; getItemCount then reports 0 and getItemViewType falls
     * back to type 1.
     */
    public List<FollowUser> users;
    public void setUsers(List<FollowUser> users,boolean addPage){
        // Appending creates the list on first use; replacing keeps the caller's list reference
        // itself, so later changes to that list show up here.
        if (addPage) {
            if(this.users == null) {
                this.users = new ArrayList<>();
            }
            this.users.addAll(users);
        }else{
            this.users = users;
        }
        this.notifyDataSetChanged();
    }
    public void addFooter(){
        // The old footer is dropped, with a removal notice, before the size check, so the count
        // below covers only real users and repeated calls never stack footers.
        removeFooter(true);
        // e.g. 9 users return here with any old footer already gone, while 10 users get an
        // eleventh row at index 10.
        if(this.users.size()<10){
            return;
        }
        // a user with id -10 marks the footer row
        FollowUser user = new FollowUser();
        user.setUser_id(-10L);
        this.users.add(user);
        this.notifyItemInserted(this.users.size() - 1);
    }
    @Override
    public int getItemCount() {
        return users==null?0:users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FindFriendItem){
            ((FindFriendItem)holder).bind(users.get(position));
        }
    }
    /**
     * Type 5 marks the footer placeholder and type 1 a user row; these codes must match the check
     * in onCreateViewHolder.
     */
    public int getItemViewType(int position) {
        if (this.users != null) {
            FollowUser user = this.users.get(position);
            if (user.getUser_id() == -10L) {
                return 5;
            }
        }
        return 1;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==5){
            return new FooterView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent,false));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_friends_edit_item,parent,false);
        return new FindFriendItem(view);
    }

    /**
     * b decides whether RecyclerView is told about the removal. addFooter passes true so that the
     * removal is reported before the new footer is inserted. Only the first footer found is removed.
     */
    public void removeFooter(boolean b) {
        if (this.users == null) return;
        ListIterator<FollowUser> iter = this.users.listIterator();
        while (iter.hasNext()) {
            int pos = iter.nextIndex();
            FollowUser next = iter.next();
            if(next.getUser_id()==-10L){
                if(b) {
                    this.notifyItemRemoved(pos);
                }
                iter.remove();
                break;
            }
        }
    }

    class FooterView extends RecyclerView.ViewHolder{
        public FooterView(View itemView) {
            super(itemView);
        }
    }
    public class FindFriendItem extends RecyclerView.ViewHolder{
        public FindFriendItem(View itemView) {
            super(itemView);
        }
        public ImageView avatarView;
        public TextView nicknameView;
        /**
         * Uses the first space-separated token of the avatar string as the image URL, e.g. "a b"
         * gives "a"; a null or empty avatar passes a null URL, with the gender, to
         * CommonUtil.loadAvatarImage.
         */
        private void loadAvatar(FollowUser user) {
            String url = null;
            if (null != user && null != user.getAvatar() && !TextUtils.isEmpty(user.getAvatar())) {
                String[] tempStrings = user.getAvatar().split(" ", -1);
                if (tempStrings.length > 0) {
                    url = tempStrings[0];
                }
            }
            CommonUtil.loadAvatarImage(user.getGender(), avatarView, url, itemView.getContext());
        }
        public void bind(FollowUser user) {
            this.avatarView = itemView.findViewById(R.id.mSdvFollowAdapterAvatar);
            this.nicknameView = itemView.findViewById(R.id.mTvFollowAdpterName);
            loadAvatar(user);
            this.nicknameView.setText(user.getNick());
            // Each bind replaces the listener, so a recycled row always reports the user currently
            // bound to it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code is 10; the cast needs the list to be shown in an Activity
                    // context, which is finished so its caller receives the result.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_AVATAR, user.getAvatar());
                    intent.putExtra(EXTRA_NICKNAME, user.getNick());
                    intent.putExtra(EXTRA_USER_ID, user.getUser_id());
                    ((Activity)(FindFriendItem.this).itemView.getContext()).setResult(10, intent);
                    ((Activity)(FindFriendItem.this).itemView.getContext()).finish();
                }
            });
        }
    }
}
