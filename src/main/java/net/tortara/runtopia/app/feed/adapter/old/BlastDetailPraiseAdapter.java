/*
 * A ListView adapter for the people listed under a blast post. Each row shows avatar, nickname and
 * relative time, and tapping the row or the avatar opens that user's feed. The held list of
 * BlastComments is shared with callers. replaceComments and appendComments change it in place when
 * it exists and then refresh. updateUserInfo rewrites nicknames in matching entries, and
 * getComments returns the same list object.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;

public class BlastDetailPraiseAdapter extends BaseAdapter {

    private List<BlastComments> comments;
    private Context context;
    private boolean expanded = false;

    public BlastDetailPraiseAdapter(Context context, List<BlastComments> comments) {
        this.context = context;
        this.comments = comments;
        Logger.debug("comment", "创建adapter");
    }

    private Context getContext() {
        return context;
    }

    /**
     * When a list is already held, it is cleared and refilled, so callers holding that list see
     * the change. Otherwise the argument itself is adopted, which may be null.
     */
    public void replaceComments(List<BlastComments> comments) {
        if (this.comments != null) {
            this.comments.clear();
            if (comments != null && comments.size() > 0) {
                this.comments.addAll(comments);
            }
        } else {
            this.comments = comments;
        }
        Logger.debug("详情", "评论列表长度：" + this.comments);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is not called in that state.
        if (comments != null && comments.size() > 0) {
            return comments.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (comments != null) {
            // Throws for a position outside the list, as List.get does.
            return comments.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Hold hold;
        // A recycled view whose tag is not a Hold is inflated afresh rather than reused.
        if (convertView == null || !(convertView.getTag() instanceof Hold)) {
            // Inflating with a null parent drops the root's XML layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_follow_list, null);
            hold = new Hold();
            hold.divider = convertView.findViewById(R.id.v_divider);
            hold.avatar = convertView.findViewById(R.id.mSdvFollowAdapterAvatar);
            hold.name = convertView.findViewById(R.id.mTvFollowAdpterName);
            hold.time = convertView.findViewById(R.id.mTvFollowAdapterTime);
            convertView.findViewById(R.id.mTvFollowAdapterFollowAction).setVisibility(View.GONE);
            convertView.setTag(hold);
        } else {
            hold = (Hold) convertView.getTag();
            // Reset before filling, so a reused row never briefly shows the previous user's avatar
            // or text.
            hold.avatar.setImageResource(R.drawable.avatar_default);
            hold.name.setText("");
            hold.time.setText("");
            // The follow button in the shared follow-list layout is hidden on every pass, whether
            // the row is new or recycled.
            convertView.findViewById(R.id.mTvFollowAdapterFollowAction).setVisibility(View.GONE);
        }
        final BlastComments comment = comments.get(position);
        CommonUtil.loadAvatarImage(comment.getUser_gender(), hold.avatar, comment.getAvatar(), context);
        hold.name.setText(comment.getNick());
        Logger.debug("comment", "数据：" + comment + " 文字=" + hold.name.getText() + " position=" + (position - 1));
        // A create time of zero or below clears the time text instead of formatting it.
        if (comment.getCreate_time() > 0) {
            hold.time.setText(CommonUtil.formatRelativeTimeAgoOrJustNow(context, comment.getCreate_time()));
        } else {
            hold.time.setText("");
        }
        // Both the avatar and the whole row build the same FollowUser from the captured comment
        // and open its feed. Listeners are re-set on every call, so a reused view always points at
        // the current row.
        hold.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowUser followUser = new FollowUser();
                followUser.setAvatar(comment.getAvatar());
                followUser.setUser_id(comment.getUser_id());
                followUser.setNick(comment.getNick());
                followUser.setBack_ground(comment.getBack_ground());
                followUser.setGender(comment.getUser_gender());
                MyFeedActivity.startWithFollowUser(getContext(), followUser);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowUser followUser = new FollowUser();
                followUser.setAvatar(comment.getAvatar());
                followUser.setUser_id(comment.getUser_id());
                followUser.setNick(comment.getNick());
                followUser.setBack_ground(comment.getBack_ground());
                followUser.setGender(comment.getUser_gender());
                MyFeedActivity.startWithFollowUser(getContext(), followUser);
            }
        });
        // The divider is hidden only on the last row. For 5 comments, row 4 has none and rows 0 to
        // 3 show one.
        if (position == comments.size() - 1) {
            hold.divider.setVisibility(View.GONE);
        } else {
            hold.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class Hold {
        public View divider;
        public ImageView avatar;
        public TextView name;
        public TextView time;
    }

    /**
     * Adds to the held list when it exists, otherwise adopts the argument, then refreshes.
     */
    public void appendComments(List<BlastComments> comments) {
        if (this.comments != null) {
            this.comments.addAll(comments);
        } else {
            this.comments = comments;
        }
        this.notifyDataSetChanged();
    }

    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            if (comments != null && comments.size() > 0) {
                for (BlastComments comment : comments) {
                    // Matches by user id against both the author and the reply target. A comment
                    // whose author and target are both this user gets both nicknames updated.
                    if (comment.getUser_id() == userInfo.getUser_id()) {
                        comment.setNick(userInfo.getNick());
                    }
                    if (comment.getTo_user_id() == userInfo.getUser_id()) {
                        comment.setTo_user_nick(userInfo.getNick());
                    }
                }
            }
            // Refreshes whenever userInfo is non-null, even if nothing matched.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so edits made by the caller show up in the adapter after the next
     * refresh.
     */
    public List<BlastComments> getComments() {
        return comments;
    }
}
