/*
 * Shows one recommended user as an avatar, a nickname and a follow button, and sends a follow
 * request from the button. setViewData stores the user, loads the first space-separated avatar
 * entry and sets the button to a follow or following state from the user's flag, then binds the
 * click listeners; a null user gives a blank, disabled slot. The listeners read the stored
 * followUser when tapped, and requestFollow writes the returned follow state back into that same
 * object, so getFollowUser reflects the result afterwards. The context kept at construction serves
 * resources, image loading and dialogs.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.FollowUser;

public class FriendRecommendInfoView extends LinearLayout {
    public Context context;
    public ImageView avatarView;
    public TextView nameView;
    public TextView followButton;
    public FollowUser followUser;

    public FriendRecommendInfoView( Context context ) {
        super( context );
        initViews( context );
    }

    public FriendRecommendInfoView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initViews( context );
    }

    public FriendRecommendInfoView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        initViews( context );
    }

    /**
     * Each constructor calls this; the inflated layout must contain the three ids looked up here,
     * and the button starts out enabled.
     */
    private void initViews( Context context ) {
        this.context = context;
        LayoutInflater.from(this.context).inflate( R.layout.layout_friend_recommend_friend_info, this);
        avatarView = (ImageView) findViewById(R.id.mIvFriendAvatar);
        nameView = (TextView) findViewById(R.id.mTvFriendName);
        followButton = (TextView) findViewById(R.id.mTvFriendFollowAction);
        followButton.setEnabled(true);
    }

    public FollowUser getFollowUser() {
        return followUser;
    }

    public void setViewData( final FollowUser followUser ) {
        if ( followUser != null ) {
            this.followUser = followUser;
            String avatar = null;
            if(followUser.getAvatar() != null){
                // Only the first space-separated entry of the avatar string is used, so for "a b"
                // the image loaded is "a"; the -1 limit keeps trailing empty entries, which does
                // not change index 0.
                String avatars[] = followUser.getAvatar().split(" ", -1);
                if(avatars != null && avatars.length > 0){
                    avatar = followUser.getAvatar().split(" ", -1)[0];
                }
            }
            CommonUtil.loadAvatarImage(followUser.getGender(),avatarView, avatar, context);
            if ( followUser.getNick() != null ) {
                nameView.setText( followUser.getNick() );
            } else {
                nameView.setText( "" );
            }

            // A false flag means the user is not followed yet, so the button is re-enabled with
            // the follow text; a view reused for another user needs this reset after it showed the
            // following state.
            if ( !followUser.getFlag() ) {//未关注
                followButton.setEnabled( true );
                followButton.setText( R.string.friend_follow_text );
            } else {
                showFollowingState();
            }
            // Listeners are bound only when a user is present.
            bindClickListeners();
        } else {
            // With no user the slot shows a blank name, the default avatar and a disabled button
            // in the following state.
            nameView.setText( "" );
            showFollowingState();
            avatarView.setImageResource( R.drawable.avatar_default );
        }
    }

    /**
     * Disabling the button stops its own clicks and, through the enabled check in the nickname
     * listener, nickname clicks too.
     */
    private void showFollowingState() {
        followButton.setTextColor( context.getResources().getColor( R.color.recommend_following_text_color ) );
        followButton.setText( R.string.blast_following_title );
        followButton.setEnabled( false );
    }

    /**
     * The listeners read the followUser field at click time. The avatar opens the feed, while both
     * the nickname and the button send a follow request while the button is enabled.
     */
    private void bindClickListeners() {
        //头像
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v ) {
                MyFeedActivity.start(context, followUser);
            }
        } );
        //昵称
        nameView.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( followButton.isEnabled() ) {
                    requestFollow();
                }
            }
        } );
        //关注
        followButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                requestFollow();
            }
        } );
    }

    /**
     * Sends the current flag as 1 (followed) or 0 to FeedManager.followUserLocally, then turns the
     * returned status back into the flag and redraws the button to match. All of this runs only
     * inside the callback given to CommonUtil.showLoginInfoDialog, and the same status is
     * broadcast with the user's id.
     */
    private void requestFollow() {
        Logger.debug("recommend", "onClick follow");
        CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                int status = FeedManager.followUserLocally( followUser, followUser.getFlag() ? 1 : 0, context );
                followUser.setFlag( isFollowedStatus( status ) );
                // The button shows the state that matches the returned status.
                if ( followUser.getFlag() ) {
                    showFollowingState();
                } else {
                    followButton.setEnabled( true );
                    followButton.setText( R.string.friend_follow_text );
                }
                CommonUtil.sendFollowBroadcast(context, followUser.getUser_id(), status);
            }
        });
    }

    /**
     * Only statuses 1 and 3 count as followed; 0, 2 and any other value give false.
     */
    private boolean isFollowedStatus( int status ) {
        return status != 0 && status != 2 && ( status == 1 || status == 3 );
    }
}
