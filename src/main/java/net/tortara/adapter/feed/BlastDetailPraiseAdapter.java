/*
 * Feeds a ListView of the users who liked a post, with one row per entry of the comments list and
 * no header row. Rows reuse the follow-list layout with its follow button hidden and keep their
 * child views in a Hold tag. Tapping a row or its avatar opens that user's feed page. addComments,
 * setComments and updateUser change the held list in place and then refresh the list.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.BlastComments;
import net.tortara.modle.FollowUser;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

/**
 * 列表adapter
 */
public class BlastDetailPraiseAdapter extends BaseAdapter {


    /**
     * Kept by reference, so addComments changes the caller's list too.
     */
    private List<BlastComments> comments; //赞列表
    private Context context;
    private boolean enabled = false;

    public BlastDetailPraiseAdapter(Context context, List<BlastComments> comments) {
        this.context = context;
        this.comments = comments;
        Logger.debug("comment", "创建adapter");
    }

    @Override
    public Object getItem(int i) {
        if (comments != null) {
            return comments.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        View contentView;
        Hold hold2;

        // Reuses only rows whose tag is a Hold, restoring the default avatar and blanking the
        // texts. The follow button is hidden on both paths because the shared layout shows it.
        if (v != null && (v == null || v.getTag() instanceof Hold)) {
            contentView = v;
            hold2 = (Hold) contentView.getTag();
            hold2.avatar.setImageResource(R.drawable.avatar_default);
            hold2.name.setText("");
            hold2.time.setText("");
            contentView.findViewById(R.id.mTvFollowAdapterFollowAction).setVisibility(View.GONE);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.adapter_follow_list, null);
            hold2 = new Hold();
            hold2.divider = contentView.findViewById(R.id.v_divider);
            hold2.avatar = (ImageView) contentView.findViewById(R.id.mSdvFollowAdapterAvatar);
            hold2.name = (TextView) contentView.findViewById(R.id.mTvFollowAdpterName);
            hold2.time = (TextView) contentView.findViewById(R.id.mTvFollowAdapterTime);
            contentView.findViewById(R.id.mTvFollowAdapterFollowAction).setVisibility(View.GONE);
            contentView.setTag(hold2);
        }
        // Positions map straight to list indices here, since there is no header row.
        final BlastComments comments1 = comments.get(i);

        CommonUtil.loadAvatar(comments1.getUser_gender(),hold2.avatar, comments1.getAvatar(), context);
        hold2.name.setText(comments1.getNick());

        Logger.debug("comment", "数据：" + comments1 + " 文字=" + hold2.name.getText() + " position=" + (i - 1));


        // A create time of 0 or less leaves the time blank. Otherwise, entries under a day old
        // show elapsed time with the "ago" suffix, and older ones show month and day.
        if (comments1.getCreate_time() > 0) {
            if (!CommonUtil.isOlderThanOneDay(comments1.getCreate_time())) {
                hold2.time.setText(CommonUtil.formatElapsedTimeWithDefault(context, comments1.getCreate_time(), MyApplication.getInstance().getString(R.string.ago)));
            } else {
                hold2.time.setText(CommonUtil.formatMonthDayFromSeconds(comments1.getCreate_time()));
            }
        } else {
            hold2.time.setText("");
        }
        // The avatar and the whole row open the same profile. Listeners are set on each bind so
        // they capture this row's entry rather than the one a recycled view last held.
        hold2.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowUser user = new FollowUser();
                user.setAvatar(comments1.getAvatar());
                user.setUser_id(comments1.getUser_id());
                user.setNick(comments1.getNick());
                user.setBack_ground(comments1.getBack_ground());
                user.setGender(comments1.getUser_gender());
                MyFeedActivity.start(context, user);
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowUser user = new FollowUser();
                user.setAvatar(comments1.getAvatar());
                user.setUser_id(comments1.getUser_id());
                user.setNick(comments1.getNick());
                user.setBack_ground(comments1.getBack_ground());
                user.setGender(comments1.getUser_gender());
                MyFeedActivity.start(context, user);
            }
        });
        // The divider is hidden only on the last row; with 5 entries, only position 4 has none.
        // Both branches set it, so a recycled row never keeps the wrong state.
        if (i == comments.size() - 1) {
            hold2.divider.setVisibility(View.GONE);
        } else {
            hold2.divider.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return (comments != null && comments.size() > 0) ? comments.size() : 0;
    }


    /**
     * 更新评论列表
     */
    public void addComments(List<BlastComments> comments) {
        // Appends to the end. When no list exists yet, the passed list itself is adopted.
        if (this.comments != null) {
            this.comments.addAll(comments);

        } else {
            this.comments = comments;
        }
        notifyDataSetChanged();
    }

    /**
     * 评论列表
     */
    public void setComments(List<BlastComments> comments) {
        // An existing list is cleared and refilled in place, and a null or empty argument just
        // empties it. Only when no list exists is the argument adopted.
        if (this.comments != null) {
            this.comments.clear();
            if (comments != null && comments.size() > 0) {
                this.comments.addAll(comments);
            }
        } else {
            this.comments = comments;
        }

        Logger.debug("详情", "评论列表长度：" + this.comments);
        notifyDataSetChanged();
    }


    public void updateUser(UserInfo userInfo) {
        if (userInfo != null) {


            // Renames every entry written by or addressed to this user id, then refreshes; a null
            // argument does nothing.
            if (comments != null && comments.size() > 0) {
                for (BlastComments blastComments : comments) {
                    if (blastComments.getUser_id() == userInfo.getUser_id()) {
                        blastComments.setNick(userInfo.getNick());
                    }
                    if (blastComments.getTo_user_id() == userInfo.getUser_id()) {
                        blastComments.setTo_user_nick(userInfo.getNick());
                    }

                }
            }
            notifyDataSetChanged();
        }

    }

    public List<BlastComments> getComments() {
        return comments;
    }


    /**
     * Caches the row's child views in its tag so recycled rows skip findViewById.
     */
    private class Hold {
        ImageView avatar;
        TextView name;
        TextView time;
        View divider;
    }


}
