/*
 * A card view showing one recommended user: avatar, nickname, a tag-dependent info line and a
 * follow button. setRecommendData fills the views and builds a FollowUser copy of the model, and
 * each tap on the button runs through a login check. Following happens at once, while unfollowing
 * first needs confirmation in a two-button dialog. After either change the follow flag is saved to
 * the local database asynchronously, the button drawable is swapped and a follow-change broadcast
 * is sent. followCallBack, handed to the unfollow request, can later overwrite the flag with the
 * numeric value it receives.
 */
package net.tortara.runtopia.app.feed.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.litepal.crud.callback.SaveCallback;

public class FeedRecommendItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept for inflation, string lookups, dialogs and the analytics routing in trackEvent.
     */
    private Context context;

    private Button followButton;

    private TextView nickText;

    private ImageView avatarImage;

    private TextView infoText;

    /**
     * Null until setRecommendData gets a non-null user; onClick ignores taps while it is null.
     */
    private RecommendUser recommendUser;

    /**
     * Rebuilt on every setRecommendData call, even with a null user, and passed to the follow and
     * unfollow requests.
     */
    private FollowUser followUser;

    /**
     * The open unfollow confirmation; both of its buttons dismiss it and reset the field to null.
     */
    private Dialog dialog;

    private boolean followed = false;

    /**
     * 1 selects the friends-tab analytics labels; any other value, including the default 0,
     * selects the feed labels.
     */
    private int pageFlag;

    public FeedRecommendItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FeedRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FeedRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_feed_recommend_item, this);
        // Returning after inflation lets the layout preview render while the child view fields
        // stay null.
        if (isInEditMode()) {
            return;
        }
        setBackgroundResource(R.drawable.shape_recommend_item);
        // Horizontal padding is common_8 on each side, with no top padding and common_11_5 at the
        // bottom.
        setPadding(getResources().getDimensionPixelSize(R.dimen.common_8), 0, getResources().getDimensionPixelSize(R.dimen.common_8), getResources().getDimensionPixelSize(R.dimen.common_11_5));
        avatarImage = rootView.findViewById(R.id.mRecommendAvatarIv);
        nickText = rootView.findViewById(R.id.mRecommendNickTv);
        infoText = rootView.findViewById(R.id.mRecommendInfoTv);
        followButton = rootView.findViewById(R.id.mRecommendFollowBtn);
        followButton.setOnClickListener(this);
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    /**
     * With a null user only followUser is reset; the views and recommendUser keep whatever was
     * bound before.
     */
    public void setRecommendData(RecommendUser user) {
        followUser = new FollowUser();
        if(user != null) {
            followUser.setUser_id(user.getUser_id());
            followUser.setNick(user.getNick());
            followUser.setAvatar(user.getAvatar());
            followUser.setGender(user.getGender());
            followUser.setBack_ground(user.getBack_ground());
            recommendUser = user;
            nickText.setText(user.getNick());
            loadAvatar(user.getAvatar(), avatarImage, user);
            // Checked in order Neighbor, Star, Runner, so a tag containing both "Neighbor" and
            // "Star" shows the neighbor text; a tag matching none leaves the info line unchanged.
            String dbTag = user.getDbTag();
            if (!TextUtils.isEmpty(dbTag)) {
                if (dbTag.contains("Neighbor")) {
                    showTagText(user, context.getString(R.string.discover_recomend_neighbor_tag));
                } else if (dbTag.contains("Star")) {
                    showFanCount(user);
                } else if (dbTag.contains("Runner")) {
                    showRunDistance(user);
                }
            }
            // A flag of 1 shows the followed drawable; 0, 2 or any other value shows the unfollow
            // one.
            followButton.setBackgroundResource(followBackgroundRes(user.getFollowFlag() == 1));
        }
    }

    private void showTagText(RecommendUser user, String tagText) {
        infoText.setText(tagText);
    }

    private void showFanCount(RecommendUser user) {
        // A count of zero leaves the info line as it was rather than showing zero fans.
        if (user.getFollower_num() != 0) {
            infoText.setText(context.getString(R.string.Recommend_fans
                    , String.valueOf(user.getFollower_num())));
        }
    }

    private void showRunDistance(RecommendUser user) {
        if (user.getTotal_distance() != 0) {
            // The formatted distance is followed by the lower-case unit string converted to upper
            // case.
            String value = CommonUtil.formatDistanceByUnit(context, user.getTotal_distance())
                    + CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
            infoText.setText(context.getString(R.string.Recent_run, value));
        }
    }

    /**
     * Keeps only the text before the first space, so "a.jpg b.jpg" loads "a.jpg"; a null or empty
     * url becomes null, and the user's gender is passed to the loader along with it.
     */
    private void loadAvatar(String url, ImageView mSdvAva, RecommendUser user) {
        Logger.debug("avatar", "url==" + url);
        if (url != null && !TextUtils.isEmpty(url)) {
            String[] avatars = url.split(" ", -1);
            if (avatars != null && avatars.length > 0) {
                url = avatars[0];
            } else {
                url = null;
            }
        } else {
            url = null;
        }
        Logger.debug("dddd", "mSdvAva=" + mSdvAva + " url=" + url);

        if (user != null) {
            CommonUtil.loadAvatarImage(user.getGender(), mSdvAva, url, context);
        }

    }

    /**
     * The body runs only from showLoginInfoDialog's callback, i.e. once the user is known not to
     * be anonymous.
     */
    private void followWhenLoggedIn(final Button followBtn, final ICallBack callBack) {
        CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                // Flags 0 and 2 follow immediately; any other flag, such as 1, goes to the
                // unfollow confirmation.
                if (recommendUser.getFollowFlag() == 0 || 2 == recommendUser.getFollowFlag()) {
                    followed = true;
                    // The local flag is set to 1 straight after this call, without waiting for or
                    // reading a result.
                    FeedModelManager.followUser(followUser,
                            true, context);
                    recommendUser.setFollowFlag(followed ? 1 : 0);
                    saveRecommendUser(recommendUser);
                    followBtn.setBackgroundResource(followBackgroundRes(followed));

                    if(pageFlag == 1){
                        trackEvent(context, "好友Tab主页面","点击","关注推荐好友");
                    }else{
                        trackEvent(context, "feed动态","推荐好友follow");
                    }
                    FollowUser followUserAfterChange = FollowUser.transformFollowBean(recommendUser, followed);
                    FeedUtils.sendFollowChangeBroadcast(context, followUserAfterChange, followed);

                } else {
                    followed = false;
                    String start = context.getString(R.string.his_start);
                    // Gender 2 picks the "her" wording for the dialog text; every other value
                    // keeps "his".
                    if (recommendUser.getGender() == 2) {
                        start = context.getString(R.string.her_start);
                    }
                    // The format string receives the nickname first and the pronoun string second.
                    String content = String.format(context.getString(R.string.blast_post_cancel_follow), recommendUser.getNick(), start);
                    dialog = DialogUtil.createTwoButtonAlert(context,
                            null,
                            content,
                            context.getString(R.string.dialog_cancel),
                            context.getString(R.string.blast_post_cancel_follow_sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    // The boolean returned here becomes the new followed state:
                                    // true keeps flag 1 and the followed drawable, false stores 0
                                    // and the unfollow drawable.
                                    boolean result = FeedModelManager.unfollowUser(context, followUser, false, callBack);
                                    recommendUser.setFollowFlag(result ? 1 : 0);
                                    saveRecommendUser(recommendUser);
                                    followBtn.setBackgroundResource(followBackgroundRes(result));
                                    FollowUser followUserAfterChange = FollowUser.transformFollowBean(recommendUser, result);
                                    FeedUtils.sendFollowChangeBroadcast(context, followUserAfterChange, result);
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    private int followBackgroundRes(boolean followed) {
        if (followed) {
            return R.drawable.recommend_followed;
        }
        return R.drawable.recommend_unfollow;

    }

    /**
     * Casts the success data to Double and truncates it, so 1.0 gives flag 1 and the followed
     * drawable, while 0.0 or 2.0 gives the unfollow one; error callbacks leave the local state
     * untouched.
     */
    private final ICallBack followCallBack = new ICallBack() {
        @Override
        public <T> void onSuccess(T data, String message) {
            Double dataDouble = (Double) data;
            if (recommendUser != null) {
                recommendUser.setFollowFlag(dataDouble.intValue());
                followButton.setBackgroundResource(followBackgroundRes(recommendUser.getFollowFlag() == 1));
                Logger.info("tag", "改变>>>>Flag状态>>>>" + recommendUser.getFollowFlag());
            }
        }

        @Override
        public <T> void onDataError(T data, String message) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    private void saveRecommendUser(RecommendUser user) {
        RecommendUser updates = user;
        // LitePal updates the row whose user_id matches, or inserts one if none matches; the
        // callback only logs and ignores the success flag.
        updates.saveOrUpdateAsync("user_id = ?", String.valueOf(user.getUser_id()))
                .listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        Logger.info("getRecommend", "saveRecommendUserToDB>>>>Done");
                    }
                });
    }

    public void trackEvent(Context context, String... eventAction) {
        // Inside a BaseCompatActivity the event goes through the activity's tracker; any other
        // context sends it to the analytics service from FlavorsProxy.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(eventAction);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(eventAction);
        }
    }

    @Override
    public void onClick(View v) {
        // The follow button is the only view that registers this listener in initView.
        int id = v.getId();
        switch (id) {
            case R.id.mRecommendFollowBtn:
                if (recommendUser != null) {
                    followWhenLoggedIn(followButton, followCallBack);
                }
                break;
        }
    }
}
