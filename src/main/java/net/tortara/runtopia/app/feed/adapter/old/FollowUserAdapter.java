/*
 * Adapts a ListView to a list of FollowUser rows, serving either a follow list or a fans list
 * depending on fansMode. getView inflates or reuses rows through a Hold tag and fills in the
 * avatar, nick, last run distance and a follow button. A button tap first passes
 * CommonUtil.showLoginInfoDialog. It then follows at once or asks to unfollow in a confirmation
 * dialog. Both paths ask FeedManager for the new state code, turn it into the boolean flag through
 * isFollowingState, redraw, and broadcast the code. replaceUsers, appendUsers, updateFollowFlag
 * and updateUserInfo all change the shared users list in place and then redraw.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 关注列表适配器
 */
public class FollowUserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    /**
     * Held by reference: replaceUsers and appendUsers change this list in place, so a list passed
     * to the constructor is changed as well.
     */
    public List<FollowUser> users;
    public Context context;
    /**
     * The confirmation dialog currently built; its cancel button dismisses it and clears this
     * field, and each new dialog overwrites it.
     */
    public AlertDialog dialog;

    /**
     * Chooses the analytics tags, and only fans mode tracks a follow.
     */
    public boolean fansMode;

    public FollowUserAdapter(Context context, List<FollowUser> users, boolean fansMode) {
        this.context = context;
        this.users = users;
        this.fansMode = fansMode;
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        if (users != null && users.size() > 0) {
            return users.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Hold hold;
        // Recycled rows carry their Hold in the tag, so findViewById runs only when a row is first
        // inflated.
        if (view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_follow_list, null);
            hold=new Hold();
            hold.divider=view.findViewById(R.id.v_divider);
            hold.avatar = (ImageView) view.findViewById(R.id.mSdvFollowAdapterAvatar);
            hold.name = (TextView) view.findViewById(R.id.mTvFollowAdpterName);
            hold.time = (TextView) view.findViewById(R.id.mTvFollowAdapterTime);
            hold.followAction = (TextView) view.findViewById(R.id.mTvFollowAdapterFollowAction);

            view.setTag(hold);
        } else {
            hold = (Hold) view.getTag();
        }
        // Rows outside the list come back unchanged, with no data bound.
        if (users!= null && i > -1 && i < users.size()) {
            final FollowUser followUser = users.get(i);
            String avatarPath = null;
            if (followUser != null && followUser.getAvatar() != null && !TextUtils.isEmpty(followUser.getAvatar())) {
                // Only the first space-separated token is used; for example "a.jpg b.jpg" gives
                // "a.jpg".
                String[] avatars = followUser.getAvatar().split(" ", -1);
                avatarPath = avatars[0];
            }
            CommonUtil.loadAvatarImage(followUser.getGender(), hold.avatar, avatarPath, context);
            hold.name.setText(followUser.getNick());
            // Unit preference 0 shows the distance divided by 1000; any other value converts it
            // with Constans.kmToMiles. The pattern #0.0# prints one or two decimals, for example 3
            // gives "3.0" and 3.5 gives "3.5".
            if (CommonUtil.getUnitPreference(context) == 0) {
                hold.time.setText(String.format(context.getString(R.string.blast_follow_list_last_time_run),
                        new DecimalFormat("#0.0#").format(followUser.getLast_run_length() / 1000)));
            } else {
                hold.time.setText(String.format(context.getString(R.string.blast_follow_list_last_time_run_en),
                        new DecimalFormat("#0.0#").format(Constans.kmToMiles(followUser.getLast_run_length() / 1000f))));
            }
            // Derived from a boolean, so it is 0 or 1. It is captured for the click, where 0
            // follows and 1 opens the unfollow dialog.
            final int flag = followUser.getFlag() ? 1 : 0;
            // The signed-in user's own row hides the button; INVISIBLE keeps its space so rows
            // stay aligned.
            if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == followUser.getUser_id()) {
                hold.followAction.setVisibility(View.INVISIBLE);
            }else {
                hold.followAction.setVisibility(View.VISIBLE);
                hold.followAction.setBackgroundResource(getFollowIcon(followUser.getFlag() ? 1 : 0));
                hold.followAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                            @Override
                            public void doWhenUnAnonymous() {
                                if (flag == 0 || flag == 2 ) {
                                    handleFollowClick(followUser, hold.followAction);
                                } else {
                                    showCancelDialog(followUser);
                                }
                            }
                        });
                    }
                });
            }
            // The avatar and the whole row both open the user's feed, and both listeners are reset
            // on every bind for recycled rows.
            hold.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyFeedActivity.startWithFollowUser(context, followUser);
                }
            });
            if(view!=null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFeedActivity.startWithFollowUser(context, followUser);
                    }
                });
            }


            // The divider is hidden only under the last row and shown again otherwise, because a
            // recycled row may have been the last one.
            if (i==this.users.size()-1){
                hold.divider.setVisibility(View.GONE);
            } else {
                hold.divider.setVisibility(View.VISIBLE);
            }

        }

        return view;
    }

    /**
     * 点击条目
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Maps the clicked position straight to the user and opens that user's feed.
        FollowUser followUser = users.get(i);
        MyFeedActivity.startWithFollowUser(context, followUser);
    }
    /**
     * 替换所有的用户
     * @param users
     */
    public void replaceUsers(List<FollowUser> users) {
        // Empties the current list in place, or creates one, then copies the new users in; a null
        // or empty argument leaves the list empty.
        if (this.users != null) {
            this.users.clear();
        } else {
            this.users = new ArrayList<>();
        }

        if (this.users != null) {
            if (users != null && users.size() > 0) {
                this.users.addAll(users);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新指定user_id的关注标记，并刷新列表
     * @param user_id     用户ID
     * @param followState 关注状态，-1 表示后台未返回state标记
     */
    public void updateFollowFlag(long user_id, int followState) {
        // A user_id of 0 or a state of -1 changes nothing. Otherwise only the first matching user
        // is updated, followed by one redraw.
        if (0L == user_id || -1 == followState) {
            return;
        }
        if (users != null && users.size() > 0) {
            for (FollowUser user : users) {
                if (user.getUser_id() == user_id) {
                    user.setFlag(isFollowingState(followState));
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 判断关注状态是否为已关注
     * @param followState 关注状态
     * @return 1 或 3 时为 true
     */
    private boolean isFollowingState(int followState) {
        // States 1 and 3 mean following; 0, 2 and any other code mean not following.
        boolean isFollow = false;
        switch (followState) {
            case 0:
            case 2:
                isFollow = false;
                break;
            case 1:
            case 3:
                isFollow = true;
                break;
        }

        return isFollow;
    }

    /**
     * 根据加关注状态flag得到相应的icon
     *
     * @param flag
     * @return 关注icon资源ID
     */
    public int getFollowIcon(int flag) {
        // Codes 0 and 2 show the follow background and 1 and 3 the following one; any other code
        // keeps the follow default.
        int folIcon = R.drawable.btn_follow_selector_2_0;
        Logger.debug("FollowUserAdapter", "follow 状态背景图：" + flag + " follow:" + R.drawable.btn_follow_selector_2_0 + " following:" + R.drawable.btn_following_selector_2_0);
        switch (flag) {
            case 0://毫无关系
            case 2://被关注
                folIcon = R.drawable.btn_follow_selector_2_0;
                break;
            case 1:
                folIcon = R.drawable.btn_following_selector_2_0;
                break;
            case 3:
                folIcon = R.drawable.btn_following_selector_2_0;
                break;
        }
        return folIcon;
    }

    /**
     * Caches a row's child views in its tag so getView can reuse them.
     */
    class Hold {
        public ImageView avatar;
        public TextView name, followAction;
        public TextView time;
        public View divider;

        private Hold() {}
    }

    /**
     * 更新用户资料卡，并刷新列表
     * @param info
     */
    public void updateUserInfo(UserInfo info) {
        // Copies avatar, nick, gender and background from the new profile onto the first user with
        // the same id, then redraws.
        if (users != null && users.size() > 0 && info != null) {
            for (FollowUser user : users) {
                if (user.getUser_id() == info.getUser_id()) {
                    user.setAvatar(info.getAvatar());
                    user.setNick(info.getNick());
                    user.setGender(info.getGender());
                    user.setBack_ground(info.getBack_ground());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    /**
     * 关注用户
     * @param followUser
     * @param followAction
     */
    private void handleFollowClick(FollowUser followUser, final TextView followAction) {
        // FeedManager receives the current state as 0 or 1 and returns the new state code. The
        // flag is set from that code before the redraw, and the raw code is broadcast so other
        // screens can sync.
        int state = FeedManager.followUserLocally(followUser, followUser.getFlag() ? 1 : 0, context);
        followUser.setFlag(isFollowingState(state));
        notifyDataSetChanged();
        if (fansMode) {
            trackEvent(context, "粉丝列表", "关注");
        }
        CommonUtil.sendFollowBroadcast(context, followUser.getUser_id(), state);
    }

    /**
     * 追加关注列表
     * @param users
     */
    public void appendUsers(List<FollowUser> users) {
        // A null or empty batch does nothing; with no list yet, the caller's list is adopted as is
        // rather than copied.
        if (users != null && users.size() > 0) {
            if (this.users == null) {
                this.users = users;
            } else {
                this.users.addAll(users);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 显示取消关注对话框
     * @param followUser
     */
    private void showCancelDialog(final FollowUser followUser) {
        String content;
        // Gender 2 picks the her string; any other value picks the his string.
        content = String.format(context.getString(R.string.blast_post_cancel_follow), followUser.getNick(), followUser.getGender() == 2 ? context.getString(R.string.her_start) : context.getString(R.string.his_start));
        dialog = DialogUtil.createTwoButtonAlert(context, null, content, context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (followUser != null) {
                    // Unfollows with no callback and applies the returned state at once. The list
                    // then redraws, the state is broadcast, and the tags depend on fansMode.
                    int state = FeedManager.unfollowUserLocally(context, followUser,followUser.getFlag() ? 1:0,null);
                    followUser.setFlag(isFollowingState(state));
                    notifyDataSetChanged();
                    CommonUtil.sendFollowBroadcast(context, followUser.getUser_id(), state);
                    if (fansMode) {
                        trackEvent(context, "粉丝列表", "取关");
                    } else {
                        trackEvent(context, "关注人列表", "取关");
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * 取消关注用户
     */
    private void showCancelDialogForView(final FollowUser followUser, TextView followAction) {
        String content;
        content = String.format(context.getString(R.string.blast_post_cancel_follow), followUser.getNick(), followUser.getGender() == 2 ? context.getString(R.string.her_start) : context.getString(R.string.his_start));

        dialog = DialogUtil.createTwoButtonAlert(context, null,
                content, context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure),
                new DialogInterface.OnClickListener() { //取消
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }, new DialogInterface.OnClickListener() { //确定
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (followUser != null) {
                            int state = FeedManager.unfollowUserLocally(context, followUser, followUser.getFlag()?1:0, new ICallBack() {
                                @Override
                                public <T> void onSuccess(T data, String msg) {
                                    // data must be a Double here; for example 1.0 becomes state 1,
                                    // which means following.
                                    double doubleData = (double) data;
                                    int flag = (int) doubleData;
                                    followUser.setFlag(isFollowingState(flag));
                                    notifyDataSetChanged();
                                }

                                @Override
                                public <T> void onDataError(T data, String msg) {

                                }

                                @Override
                                public void onError(VolleyError error) {

                                }
                            });
                            // The state returned at once is applied right away; a later onSuccess
                            // may overwrite it with the server's value.
                            followUser.setFlag(isFollowingState(state));
                            notifyDataSetChanged();
                            CommonUtil.sendFollowBroadcast(context, followUser.getUser_id(), state);
                        }
                    }
                }
        );
        dialog.show();
    }

    /**
     * 埋点
     *
     * @param context context
     * @param tags    埋点tag
     */
    public void trackEvent(Context context, String... tags) {
        // BaseCompatActivity contexts record the tags themselves; others send them through the
        // flavor's analytics service.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(tags);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(tags);
        }

    }
}
