/*
 * Lists users with avatar, nickname, last run distance and a follow button; tapping a row or
 * avatar opens that user's feed. For flags 0 and 2 the button follows right away through
 * FeedManager.saveFollow. For any other flag it first shows a confirm dialog and then calls
 * saveUnfollow. Both paths store the returned flag on the user, redraw the list and send a follow
 * broadcast. appendUsers and setUsers replace or extend the list, while updateUserInfo and
 * updateFollowFlag patch one matching user from outside.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FollowUser;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;

/**关注的列表,点击时进入动态
 */

public class FollowUserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    /**
     * May be null until users are supplied; getCount then reports 0.
     */
    private List<FollowUser> users;
    private Context context;
    /**
     * The confirm dialog currently shown. The cancel button dismisses it and clears this field.
     */
    private AlertDialog dialog;

    /**
     * Keeps the caller's list itself, so appendUsers and setUsers change that same list.
     */
    public FollowUserAdapter(Context context, List<FollowUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        if(users != null && users.size() > 0){
            FollowUser user = users.get(i);

        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View adapterView, ViewGroup viewGroup) {
        // Inflates each row once and caches its child views in a Hold tag for reuse.
        Hold hold = null;
        if(null == adapterView){
            adapterView = LayoutInflater.from(context).inflate(R.layout.adapter_follow_list,null);
            hold = new Hold();
            hold.divider = adapterView.findViewById(R.id.v_divider);
            hold.avatarView = (ImageView) adapterView.findViewById(R.id.mSdvFollowAdapterAvatar);
            hold.nameView = (TextView) adapterView.findViewById(R.id.mTvFollowAdpterName);
            hold.timeView = (TextView) adapterView.findViewById(R.id.mTvFollowAdapterTime);
            hold.followButton = (TextView) adapterView.findViewById(R.id.mTvFollowAdapterFollowAction);
            adapterView.setTag(hold);
        }else{
            hold = (Hold) adapterView.getTag();
        }

        if(null != users && i > -1 && i < users.size()){
            final FollowUser user = users.get(i);
            String avatar = null;
            // Only the first space-separated avatar value is used. An empty field passes null, and
            // loadAvatar also receives the gender.
            if(null != user && user.getAvatar() != null && !TextUtils.isEmpty(user.getAvatar())){
                avatar = user.getAvatar().split(" ",-1)[0];
            }
            CommonUtil.loadAvatar(user.getGender() , hold.avatarView , avatar , context);
            hold.nameView.setText(user.getNick());
            // The stored run length divided by 1000 is shown as kilometres for unit setting 0, and
            // converted to miles otherwise. The "#0.0#" pattern keeps one or two decimals: 5230
            // gives "5.23" and 5000 gives "5.0".
            if(CommonUtil.getUnitSetting(context) == 0) {
                hold.timeView.setText(String.format(context.getString(R.string.blast_follow_list_last_time_run), new DecimalFormat("#0.0#").format(user.getLast_run_length() / 1000f)));
            }else{
                hold.timeView.setText(String.format(context.getString(R.string.blast_follow_list_last_time_run_en), new DecimalFormat("#0.0#").format(Constans.kmToMiles(user.getLast_run_length() / 1000f))));
            }
            // The click handler uses the flag captured at bind time. After a follow change,
            // notifyDataSetChanged rebinds the row with the new value.
            final int flag =  user.getFlag();


            // The logged-in user's own row hides the button; INVISIBLE keeps its layout space so
            // rows stay aligned.
            if(MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == user.getUser_id()){
                hold.followButton.setVisibility(View.INVISIBLE);
            }else {
                hold.followButton.setVisibility(View.VISIBLE);
                hold.followButton.setBackgroundResource(getFollowButtonBackground(user.getFlag()));
                final Hold holderRef = hold;
                hold.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtil.checkLoginForFacebook((Context) context, new CommonUtil.OnUnAnonymous() {
                            @Override
                            public void doWhenUnAnonymous() {
                                // Flags 0 and 2 are the same states that getFollowButtonBackground
                                // draws as the follow button, so they follow directly. Other flags
                                // need confirmation to unfollow.
                                if(flag == 0 || flag == 2){//关注
                                    toggleFollow(user , holderRef.followButton);
                                }else{
                                    showCancelFollowDialog(user);
                                }
                            }
                        });
                    }
                });
            }

            // The avatar and the whole row both open the same user feed and log the same analytics
            // event.
            hold.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
                    MyFeedActivity.start(context, user);
                }
            });
            if(null != adapterView){
                adapterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
                        MyFeedActivity.start(context, user);
                    }
                });
            }
            // The last row hides its divider. A recycled row must set it visible again, hence the
            // else branch.
            if(i == users.size() -1){
                hold.divider.setVisibility(View.GONE);
            }else{
                hold.divider.setVisibility(View.VISIBLE);
            }
        }
        return adapterView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does the same as the row click listener set in getView.
        FollowUser user = users.get(position);
        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
        MyFeedActivity.start(context, user);
    }
    private class Hold{
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView followButton;
        View divider;
    }
    /**
     * Flags 0 and 2 map to the follow drawable and 1 and 3 to the following drawable. Any other
     * value keeps the follow drawable from the initial assignment.
     */
    public int getFollowButtonBackground(int flag){
        int followButtonBg = R.drawable.btn_follow_selector_2_0;
        Logger.debug("FollowUserAdapter","follow 状态背景图："+flag+" follow:2130837701 following:2130837704");
        switch (flag) {
            case 0:
            case 2:
                followButtonBg = R.drawable.btn_follow_selector_2_0;
                break;
            case 1:
                followButtonBg = R.drawable.btn_following_selector_2_0;
                break;
            case 3:
                followButtonBg = R.drawable.btn_following_selector_2_0;
                break;

        }
        return followButtonBg;
    }

    /**
     * saveFollow returns the new flag directly, and it is applied before the broadcast so the list
     * and any listeners see the same state.
     */
    private void toggleFollow(FollowUser user , TextView followButton){
        int f = user.getFlag();
        int flag = FeedManager.saveFollow(user,f,context);
        user.setFlag(flag);
        notifyDataSetChanged();
        CommonUtil.sendFollowBroadcast(context,user.getUser_id(),flag);
    }

    /**
     * The message is filled with the nickname and a her or his string, picked when gender is 2.
     * Confirming calls saveUnfollow with no callback and applies the flag it returns.
     */
    private void showCancelFollowDialog(final FollowUser user){
        String nickName = user.getNick();
        String pro = String.format(context.getString(R.string.blast_post_cancel_follow), nickName, user.getGender()==2 ? context.getString(R.string.her_start) : context.getString(R.string.his_start));
        dialog = DialogUtil.createCancelOkView(context,null,pro,context.getString(R.string.dialog_cancel),
                context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(FollowUserAdapter.this.dialog != null){
                            FollowUserAdapter.this.dialog.dismiss();
                            FollowUserAdapter.this.dialog = null;
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(user != null){
                            int f = user.getFlag();
                            int followFlag = FeedManager.saveUnfollow(context, user,f,null);
                            user.setFlag(followFlag);
                            notifyDataSetChanged();
                            CommonUtil.sendFollowBroadcast(context, user.getUser_id(), followFlag);
                        }
                    }
                });
        dialog.show();
    }

    private void showCancelFollowDialogAsync(final FollowUser user , final TextView view){
        String nickName = user.getNick();
        String pro = String.format(context.getString(R.string.blast_post_cancel_follow), nickName, user.getGender()==2 ? context.getString(R.string.her_start) : context.getString(R.string.his_start));
        dialog = DialogUtil.createCancelOkView(context, null, pro, context.getString(R.string.dialog_cancel),
                context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (FollowUserAdapter.this.dialog != null) {
                            FollowUserAdapter.this.dialog.dismiss();
                            FollowUserAdapter.this.dialog = null;
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (FollowUserAdapter.this.dialog != null) {
                            FollowUserAdapter.this.dialog.dismiss();
                            FollowUserAdapter.this.dialog = null;
                        }
                        if (user != null) {
                            int f = user.getFlag();
                            int followFlag = FeedManager.saveUnfollow(context, user, f, new ICallBack() {
                                @Override
                                public <T> void onSuccess(T t, String msg) {
                                    Double d = (Double) t;
                                    user.setFlag(d.intValue());
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                }

                                @Override
                                public <T> void onDataError(T t, String msg) {

                                }
                            });
                            user.setFlag(followFlag);
                            notifyDataSetChanged();
                            CommonUtil.sendFollowBroadcast(context, user.getUser_id(), followFlag);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Null or empty input does nothing. With no list yet the given list is adopted as is;
     * otherwise its items are appended.
     */
    public void appendUsers(List<FollowUser> appendUsers){
        if(appendUsers != null && appendUsers.size() > 0){
            if(this.users == null){
                this.users = appendUsers;
            }else{
                users.addAll(appendUsers);
            }
            notifyDataSetChanged();
        }
    }
    public void setUsers(List<FollowUser> users){
        if(this.users != null){
            // When called with the adapter's own list, it is copied first. Otherwise clear() would
            // empty the argument too and nothing would be re-added.
            if(users == this.users) users = new ArrayList<FollowUser>(users);
            this.users.clear();
        }else{
            this.users = new ArrayList<FollowUser>();
        }
        if(this.users != null && null != users && users.size() > 0){
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the profile fields onto the first user with a matching id and stops there.
     */
    public void updateUserInfo(UserInfo userInfo){
        if(users != null && users.size() > 0 && null != userInfo){
            for(FollowUser user : users){
                if(user.getUser_id() == userInfo.getUser_id()){
                    user.setAvatar(userInfo.getAvatar());
                    user.setNick(userInfo.getNick());
                    user.setGender(userInfo.getGender());
                    user.setBack_ground(userInfo.getBack_ground());
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    /**
     * A user id of 0 or a flag of -1 is ignored; otherwise only the first matching user is
     * updated.
     */
    public void updateFollowFlag(int userId , int flag){
        if(userId != 0 && -1 != flag){
            if(users != null && users.size() > 0){
                for(FollowUser user : users){
                    if(user.getUser_id() == userId){
                        user.setFlag(flag);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
