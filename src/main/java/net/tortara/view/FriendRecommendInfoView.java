/*
 * Shows one recommended user as an avatar, a nickname and a follow button whose text and enabled
 * state follow the user's flag. setViewData stores the user and fills the views. It then binds
 * click handlers, which read the stored user when tapped. A follow tap goes through
 * CommonUtil.runWhenUnAnonymous. Inside that callback, FeedManager.saveFollow returns a new flag,
 * which is written back to the user, drives the button state, and is passed to
 * CommonUtil.updateFollowState.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FollowUser;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;

public class FriendRecommendInfoView extends LinearLayout{
    private ImageView avatarView;
    private TextView nameView;
    private TextView followButton;
    private Context context;
    private FollowUser followUser;

    public FriendRecommendInfoView(Context context) {
        super(context);
        init(context);
    }

    public FriendRecommendInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FriendRecommendInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.layout_friend_recommend_friend_info, this);
        avatarView = (ImageView)findViewById(R.id.mIvFriendAvatar);
        nameView = (TextView)findViewById(R.id.mTvFriendName);
        followButton = (TextView)findViewById(R.id.mTvFriendFollowAction);
        // Starts enabled; setViewData or showFollowingState later disables it for users shown as
        // already followed.
        followButton.setEnabled(true);
    }

    public void setViewData(FollowUser user){
        if(user != null) {

            followUser = user;
            String avatar = null;
            if(followUser.getAvatar() != null){
               // The avatar field may hold several space-separated addresses; only the first is
               // used, and avatar stays null when the field is null.
               String avatars[] = followUser.getAvatar().split(" ", -1);
                if(avatars != null && avatars.length > 0) {
                    avatar = followUser.getAvatar().split(" ", -1)[0];
                }
            }
            CommonUtil.loadAvatar(followUser.getGender(),avatarView,avatar, context);
            if (followUser.getNick() != null) {
                nameView.setText(followUser.getNick());
            } else {
                nameView.setText("");
            }

            // Flags 0 and 2 show an enabled follow button; any other flag value shows the disabled
            // following state.
            if(followUser.getFlag() == 0 || followUser.getFlag() == 2){
                followButton.setEnabled(true);
                followButton.setText(R.string.friend_follow_text);
            }
            else {
                showFollowingState();
            }

            // Listeners are bound again on every call with a non-null user; a null user leaves any
            // earlier handlers in place.
            bindListeners();
        }
        else{
            // With no user the cell shows an empty name, the default avatar and a disabled button.
            nameView.setText("");
            showFollowingState();
            avatarView.setImageResource(R.drawable.avatar_default);
        }
    }

    private void bindListeners(){
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFeedActivity.start(context, followUser);
            }
        });

        // Tapping the name follows the user while the button is enabled, while tapping the avatar
        // opens their feed.
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled check keeps the name tap from acting once the following state has
                // disabled the button.
                if (followButton.isEnabled()) {
                    onFollowClick();
                }
            }
        });

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });
    }

    /**
     * Disabling the button makes name taps do nothing, and the pager view also reads the stored
     * flag to decide whether all cells are followed.
     */
    private void showFollowingState(){
        followButton.setTextColor(context.getResources().getColor(R.color.recommend_following_text_color));
        followButton.setText(R.string.blast_following_title);
        followButton.setEnabled(false);
    }

    private void onFollowClick(){
        // The analytics event is logged on every tap, before the follow logic runs.
        FlurryTypes.logEvent(context.getString(R.string.flurry_list_recommend));
        Logger.log("recommend", "onClick follow");
        CommonUtil.runWhenUnAnonymous(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                // The flag returned by saveFollow is stored back, and the cell then shows the
                // state that matches it.
                int currentState = FeedManager.saveFollow(followUser,followUser.getFlag(),context);
                followUser.setFlag(currentState);

                // Uses the same flag rule as setViewData, so a bound cell and an updated cell show
                // the same state for the same flag.
                if (currentState == 0 || currentState == 2) {
                    followButton.setEnabled(true);
                    followButton.setText(R.string.friend_follow_text);
                } else {
                    showFollowingState();
                }
                // The new flag is reported along with the user's id.
                CommonUtil.updateFollowState(context, followUser.getUser_id(), currentState);
            }
        });
    }

    public FollowUser getFollowUser() {
        return followUser;
    }
}
