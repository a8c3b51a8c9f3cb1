/*
 * Lists invited friends' avatars, with the row count set apart from the list so a fixed number of
 * slots can show with fewer friends filled in. setFriends stores both and refreshes. Binding loads
 * an avatar for a filled slot and restores the layout's default image otherwise. A tap on any row,
 * filled or not, calls one listener that takes no arguments.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.InviteFriends;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class InviteFriendsAdapter extends RecyclerView.Adapter<InviteFriendsAdapter.ViewHolder> {
    public List<InviteFriends> friends;
    /**
     * Row count as passed to setFriends; it is 0 until then, so nothing shows before the first
     * call.
     */
    public int itemCount;
    public OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * totalCount may exceed friends.size(). Those extra rows are laid out with the empty avatar.
     */
    public void setFriends(List<InviteFriends> friends, int totalCount) {
        this.friends = friends;
        this.itemCount = totalCount;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_invite_friend_new, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Rows at or beyond the list size skip bind and get back the avatar the layout started with.
        if(friends != null && i < friends.size()){
            viewHolder.bind(friends.get(i));
        } else {
            viewHolder.logo.setImageDrawable(viewHolder.emptyLogo);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView logo;
        public View rootView;
        private final Drawable emptyLogo;

        public ViewHolder(View itemView) {
            super(itemView);

            logo = itemView.findViewById(R.id.friend_logo);
            // Captured before any bind, so it stays the layout's own image even after a recycled
            // holder has loaded an avatar.
            emptyLogo = logo.getDrawable();
            rootView = itemView;

            rootView.setOnClickListener(this);
        }

        public void bind(InviteFriends friend) {
            // A null friend keeps whatever drawable the view already holds, which may be a
            // recycled avatar.
            if(friend == null){
                return;
            }

            CommonUtil.loadAvatarWithManager(0, logo, friend.invitee_icon, logo.getContext(), true);
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing while no listener is set.
            if(rootView == v){
                if(itemClickListener != null){
                    itemClickListener.onItemClick();
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
