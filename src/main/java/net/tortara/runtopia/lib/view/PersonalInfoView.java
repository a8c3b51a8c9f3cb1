/*
 * A drop-down profile panel. The two-argument constructor inflates the layout, wires the click
 * handlers and fills in the name, email and avatar of the application's current user. slideIn and
 * slideOut move the outer layout vertically, and the isHiding flag stops a second slide-out from
 * starting while one runs. Callers push badge state in through setCommentCounts and
 * setNewFollowerVisible, and that state steers the clicks. The stored counts go to the notice
 * screen, and a visible follower badge makes the header open the follower list instead of the
 * user's own feed.
 */
package net.tortara.runtopia.lib.view;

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
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.user.activity.UserSettingActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.WebViewActivity;

public class PersonalInfoView extends LinearLayout implements View.OnClickListener{
    public ImageView newFollowerImage;
    public View arrowView;
    public LinearLayout insideLayout;
    public View settingView;
    public View noticeView;
    public LinearLayout outsideLayout;
    public TextView nameText;
    public TextView emailText;
    public ImageView headImage;
    public View feedbackView;
    public View rootView;
    public TextView newCommentText;

    /**
     * Set by the last setCommentCounts call and passed on when the notice entry is tapped.
     */
    public int commentCount;
    public int noticeCount;

    /**
     * True from the start of slideOut until its animation ends or is cancelled.
     */
    public boolean isHiding;
    public Context context;

    public static boolean sEnabled;
    /**
     * Read once at construction. setBackgroundUrl edits it and the header click copies from it.
     */
    public UserInfo userInfo;

    /**
     * Only the attribute constructor inflates the layout and finds the child views, and every
     * other method relies on those views.
     */
    public PersonalInfoView(Context context) {
        super(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //加载布局
        rootView = View.inflate(context, R.layout.view_personal_info, this);
        initViews();
        loadUserInfo();
    }

    private void loadUserInfo() {
        userInfo = MyApplication.getUserInfo();
        if(userInfo != null) {
            Logger.debug("personalView","背景图："+userInfo.getBack_ground());
            updateUserInfo(true);
        }
    }

    private void initViews() {
        insideLayout = (LinearLayout) rootView.findViewById(R.id.layout_inside);
        outsideLayout = (LinearLayout) rootView.findViewById(R.id.layout_outside);
        settingView = rootView.findViewById(R.id.text_setting);
        noticeView = rootView.findViewById(R.id.text_notice);
        feedbackView = rootView.findViewById(R.id.text_feedback);
        nameText = (TextView) rootView.findViewById(R.id.text_name);
        emailText = (TextView) rootView.findViewById(R.id.text_email);
        headImage = (ImageView) rootView.findViewById(R.id.me_head_iv);
        newCommentText = (TextView) rootView.findViewById(R.id.text_new_comment);
        arrowView = rootView.findViewById(R.id.image_arrow);
        newFollowerImage = (ImageView) rootView.findViewById(R.id.image_new_follower);

        feedbackView.setOnClickListener(this);

        settingView.setOnClickListener(this);
        noticeView.setOnClickListener(this);




        //最外层空白区域吞掉点击事件
        outsideLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        rootView.findViewById(R.id.layout_top).setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The follower badge takes priority. While it is shown, a tap opens the follower
                // list and clears the badge; otherwise the tap opens the user's own feed.
                if (newFollowerImage.getVisibility() == View.VISIBLE)
                {
                    // The user id comes from the application's current user, not from the userInfo
                    // field.
                    FollowActivity.start(context, true, MyApplication.getUserInfo().getUser_id());
                    setNewFollowerVisible(0);
                }else {
                    //点击头像，跳到feed
                    if (userInfo != null)
                    {
                        String string = "";
                        if (!TextUtils.isEmpty(userInfo.getAvatar()))
                        {
                            String[] split = userInfo.getAvatar().split(" ", -1);
                            if (split != null && split.length > 0)
                            {
                                string = split[0];
                            }
                        }

                        // The feed screen takes a FollowUser, so the profile fields are copied
                        // over one by one with flag set to false.
                        FollowUser followUser = new FollowUser();
                        Logger.debug("背景", "personview bg=" + userInfo.getBack_ground());
                        followUser.setBack_ground(userInfo.getBack_ground());
                        followUser.setFlag(false);
                        followUser.setGender(userInfo.getGender());
                        followUser.setNick(userInfo.getNick());
                        followUser.setAvatar(userInfo.getAvatar());
                        followUser.setUser_id(userInfo.getUser_id());
                        MyFeedActivity.startWithFollowUser(context, followUser);
                    }

                }
            }
        });

        // The inner layout is only visible after slideIn has finished, so this closing tap cannot
        // fire mid-slide-in.
        insideLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                //点击滑出页面，则关闭滑出页面
                slideOut();
            }
        });
    }

    /**
     * The panel becomes visible first, then the outer layout moves from 300 dp above its resting
     * place down to zero offset over 400 ms.
     */
    public void slideIn() {
        this.setVisibility(View.VISIBLE);
        // 动态生成补间动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(outsideLayout,"translationY", -CommonUtil.dpToPxRounded(this.getContext(), 300f),0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            // The inner layout, which closes the panel on tap, comes back only once the slide has
            // finished.
            @Override public void onAnimationEnd(Animator animation) {
                insideLayout.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(400);
        animator.start();
    }

    public void slideOut() {
        // A second call while a slide-out is running is ignored rather than starting another
        // animation.
        if (isHiding) {
            return;
        } else {
            isHiding = true;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(outsideLayout, "translationY",  0f, -CommonUtil.dpToPxRounded(this.getContext(), 300f));
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                isHiding = false;
                setVisibility(View.GONE);
            }

            // A cancel only clears the flag, so the panel stays visible wherever the movement
            // stopped.
            @Override public void onAnimationCancel(Animator animation) {
                isHiding = false;
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(400);
        animator.start();
        // Hidden at once rather than at the end of the animation, so the inner area disappears as
        // the slide begins.
        insideLayout.setVisibility(View.GONE);
    }

    @Override public void onClick(View v) {
        // Only the setting and feedback cases build an intent. The notice case opens its screen
        // directly and leaves i null, as does any other id.
        Intent i = null;
        switch (v.getId()) {
            case R.id.text_notice:
                CommonUtil.openCommentsOrLikes(context, commentCount, noticeCount);
                break;
            case R.id.text_setting:
                i = new Intent(context, UserSettingActivity.class);
                break;
            case R.id.text_feedback:
                i = new Intent(context, WebViewActivity.class);
                i.putExtra("URL","https://feedback.example/f/form");
                // The feedback page opens in the web view without its title bar, with the
                // localized feedback string passed as the title.
                i.putExtra("SHOWTITLE",false);
                i.putExtra("TITLE",context.getString(R.string.feed_back));
                break;
        }
        if (i != null) {
            context.startActivity(i);
        }
    }

    /**
     * Name and email are always refreshed. The avatar is loaded only when needLoadImage is true
     * and the user has a non-empty avatar string.
     */
    public void updateUserInfo(boolean needLoadImage) {
        if (userInfo != null) {
            emailText.setText(userInfo.getEmail());
            nameText.setText(userInfo.getNick());
            String avatar = userInfo.getAvatar();
            if (needLoadImage) {
                String avatarUrl = null;
                if(!TextUtils.isEmpty(avatar)) {
                    // Only the first space-separated part is used as the image URL. With limit -1,
                    // split always returns at least one element; for example, "a.jpg b" gives
                    // "a.jpg".
                    String[] split = avatar.split(" ", -1);
                    if (split != null && split.length > 0) {
                        avatarUrl = split[0];
                    }
                    CommonUtil.loadAvatarImage(userInfo.getGender(), headImage, avatarUrl, context);
                }

            }
        }
    }

    public void setCommentCounts(int commentCount, int noticeCount) {
        this.commentCount = commentCount;
        this.noticeCount = noticeCount;
        // Comments and notices share one badge. A total of 98 shows "98", but 99 and above show
        // "99+" because the test is strictly below 99; for example, 60 + 40 = 100 gives "99+". A
        // total of zero or less hides the badge.
        int newCount = this.commentCount + this.noticeCount;
        if (newCount > 0) {
            String newCommentStr = null;
            newCommentStr = newCount < 99 ? String.valueOf(newCount) : "99+";
            newCommentText.setText(newCommentStr);
            if (newCommentText.getVisibility() == View.GONE) {
                newCommentText.setVisibility(View.VISIBLE);
            }
        } else {
            if (newCommentText.getVisibility() == View.VISIBLE) {
                newCommentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any positive value shows the badge, and zero or less hides it. The header click calls this
     * with 0 after opening the follower list.
     */
    public void setNewFollowerVisible(int visiable) {
        if (visiable > 0) {
            if (newFollowerImage.getVisibility() == View.GONE) {
                newFollowerImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (newFollowerImage.getVisibility() == View.VISIBLE) {
                newFollowerImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the cached user's background, which the next header tap copies into the feed
     * screen. Nothing on screen is redrawn.
     */
    public void setBackgroundUrl(String url)
    {
        if (userInfo != null)
        {
            userInfo.setBack_ground(url);
        }
    }
}
