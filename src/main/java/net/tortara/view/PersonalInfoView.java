/*
 * A slide-down personal panel: the attrs constructor inflates the layout, binds its child views
 * and fills name, email and avatar from the user held by MyApplication. showContent makes the view
 * visible and slides outsideLayout down from 300dp above, and hideContent slides it back up and
 * then hides the whole view. Taps on insideLayout close the panel, the top area opens the follower
 * list or the user's own feed, and the menu rows go through onClick. The badge methods store the
 * comment and notice counts that the notice row later passes on.
 */
package net.tortara.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.modle.FollowUser;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.ui.WebViewActivity;
import net.tortara.ui.feed.FollowActivity;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.user.UserSettingActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;

public class PersonalInfoView extends LinearLayout implements View.OnClickListener {

    private View rootView;

    private LinearLayout insideLayout;

    private LinearLayout outsideLayout;

    private View settingView;

    private View noticeView;

    private View feedbackView;

    private TextView nameText;

    private TextView emailText;

    private ImageView avatarView;

    private Context context;

    private UserInfo userInfo;

    private boolean animating;

    private TextView newCommentText;

    private View arrowView;

    private ImageView newFollowerImage;

    private int commentCount;

    private int noticeCount;

    public static boolean sEnabled;

    /**
     * This constructor leaves context and every child view null, so refreshInfo, the show and hide
     * animations and the badge methods work only after the two-argument constructor.
     */
    public PersonalInfoView(Context context) {
        super(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = inflate(context, R.layout.view_personal_info, this);
        initViews();
        loadUserInfo();
    }

    private void loadUserInfo() {
        // userInfo is assigned only here, so if it is null now, refreshInfo and setBackGround do
        // nothing for this view's whole life.
        userInfo = MyApplication.getUserInfo();
        if (userInfo != null){
            Logger.debug("personalView", "背景图：" + userInfo.getBack_ground());
            refreshInfo(true);
        }
    }

    /**
     * 设置背景图
     */
    public void setBackGround(String bg) {
        // Only the cached user changes; the new background reaches MyFeedActivity on the next
        // top-area tap, and nothing is redrawn here.
        if (userInfo != null){
            userInfo.setBack_ground(bg);
        }
    }

    public void refreshInfo(boolean updateAvatar) {
        if (userInfo != null) {
            emailText.setText(userInfo.getEmail());
            nameText.setText(userInfo.getNick());
            String headPic = userInfo.getAvatar();
            if (updateAvatar){
                if (!TextUtils.isEmpty(headPic)){
                    // The avatar field may hold several space-separated entries and only the first
                    // is shown, so "a.jpg b.jpg" loads "a.jpg". An empty avatar string leaves the
                    // current image in place.
                    String[] avatars = headPic.split(" ", -1);
                    String showAvatar = null;
                    if (avatars != null && avatars.length > 0){
                        showAvatar = avatars[0];
                    }

                    CommonUtil.loadAvatar(userInfo.getGender(), avatarView, showAvatar, context);
                }
            }
        }
    }

    private void initViews() {
        insideLayout = (LinearLayout) findViewById(R.id.layout_inside);
        outsideLayout = (LinearLayout) findViewById(R.id.layout_outside);
        settingView = findViewById(R.id.text_setting);
        noticeView = findViewById(R.id.text_notice);
        feedbackView = findViewById(R.id.text_feedback);
        nameText = (TextView) findViewById(R.id.text_name);
        emailText = (TextView) findViewById(R.id.text_email);
        avatarView = (ImageView) findViewById(R.id.me_head_iv);
        newCommentText = (TextView) findViewById(R.id.text_new_comment);
        arrowView = findViewById(R.id.image_arrow);
        newFollowerImage = (ImageView) findViewById(R.id.image_new_follower);
        feedbackView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        noticeView.setOnClickListener(this);
        // Swallows clicks so they do not reach the inside layout
        outsideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.layout_top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-follower dot decides the target: while it shows, the tap opens the
                // follower list for the user id read fresh from MyApplication and clears the dot;
                // otherwise the cached user is copied into a FollowUser and the user's own feed
                // opens. With the dot hidden and no cached user, the tap does nothing.
                if (newFollowerImage.getVisibility() == VISIBLE){
                    FollowActivity.start(context, true, MyApplication.getUserInfo().getUser_id());
                    updateFollowerBadge(0);
                    FlurryTypes.logEvent(getResources().getString(R.string.personal_my_feed));
                }else if (userInfo != null){
                    FollowUser followUser = new FollowUser();
                    if (!TextUtils.isEmpty(userInfo.getAvatar())){
                        String[] avatars = userInfo.getAvatar().split(" ", -1);
                        String showAvatar = null;
                        if (avatars != null && avatars.length > 0){
                            showAvatar = avatars[0];
                        }
                    }
                    Logger.debug("背景", "personview bg=" + userInfo.getBack_ground());
                    followUser.setBack_ground(userInfo.getBack_ground());
                    followUser.setFlag(-1);
                    followUser.setGender(userInfo.getGender());
                    followUser.setNick(userInfo.getNick());
                    followUser.setAvatar(userInfo.getAvatar());
                    followUser.setUser_id(userInfo.getUser_id());
                    MyFeedActivity.start(context, followUser);
                }
            }
        });
        // insideLayout is hidden as soon as a hide starts and shown again only when a show has
        // finished, so this close tap is only reachable on a fully open panel.
        insideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideContent();
            }
        });
    }

    public void hideContent() {
        // The flag ignores calls while a hide runs, so repeated taps within the 400 ms give one
        // animation; it is cleared on end or cancel. A cancelled hide leaves the view visible with
        // outsideLayout stopped part way.
        if (!animating) {
            animating = true;
            // The 300dp distance is also the start point in showContent, so the two must change
            // together.
            ObjectAnimator animator = ObjectAnimator.ofFloat(outsideLayout, "translationY", 0, -CommonUtil.dpToPx(getContext(), 300.0F));
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // Hides the whole view, not just outsideLayout, which is why showContent sets
                    // the view visible before animating.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(400);
            animator.start();
            insideLayout.setVisibility(GONE);
        }
    }

    public void showContent() {
        FlurryTypes.logEvent(getResources().getString(R.string.personal_button_click));
        this.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(outsideLayout, "translationY", -CommonUtil.dpToPx(getContext(), 300.0F), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The backdrop returns only after the 400 ms slide ends.
                insideLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(400);
        animator.start();
    }

    @Override
    public void onClick(View view) {
        // Only the setting and feedback rows build an Intent; the notice row hands the stored
        // counts to CommonUtil, and any other id leaves the Intent null, so nothing is started.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.text_setting:
                intent = new Intent(context, UserSettingActivity.class);
                FlurryTypes.logEvent(getResources().getString(R.string.personal_setting));
                break;
            case R.id.text_notice:
                CommonUtil.openCommentsOrLikes(context, commentCount, noticeCount);
                break;
            case R.id.text_feedback:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", "https://jinshuju.net/f/BaKPut");
                intent.putExtra("SHOWTITLE", false);
                intent.putExtra("TITLE", context.getString(R.string.feed_back));
                break;
            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Stores both counts for the notice row and shows their sum: 40 + 58 gives "98", while 60 + 39
     * = 99 already shows "99+". A sum of zero or below hides the badge, and visibility is set only
     * when it changes.
     */
    public void updateCommentBadge(int commentCount, int noticeCount){
        this.commentCount = commentCount;
        this.noticeCount = noticeCount;
        int total = this.commentCount + this.noticeCount;
        if (total > 0){
            newCommentText.setText(total < 99? String.valueOf(total) : "99+");
            if (newCommentText.getVisibility() == GONE){
                newCommentText.setVisibility(VISIBLE);
            }
        }else if (newCommentText.getVisibility() == VISIBLE){
            newCommentText.setVisibility(GONE);
        }
    }

    /**
     * Shows a plain dot, not the count: any positive number shows it and zero or below hides it,
     * which is what the top-area tap does after opening the follower list.
     */
    public void updateFollowerBadge(int newCount){
        if (newCount > 0){
            if (newFollowerImage.getVisibility() == GONE){
                newFollowerImage.setVisibility(VISIBLE);
            }
        }else if (newFollowerImage.getVisibility() == VISIBLE){
            newFollowerImage.setVisibility(GONE);
        }
    }
}
