/*
 * Displays one medal in a square panel and lets its owner share it as a screenshot. start passes
 * the medal, the viewed user's id and a fetch flag in the intent. With the flag set, the medal is
 * fetched again through the shared MeInfoManager and bound when the callback fires; otherwise the
 * passed medal is bound at once. bindMedal picks the locked or unlocked look, fills name and
 * description, and prepares the screenshot file name that shareMedal writes to and hands to the
 * feed composer. The callback registered on the singleton is cleared in onDestroy.
 */
package net.tortara.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.tortara.R;
import net.tortara.manager.me.MeInfoManager;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.feed.PostNewFeedActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ScreenShotUtil;

public class MyMedalDetailActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Key under which start stores the Serializable medal; it is public so other code can use the
     * same key.
     */
    public static final String EXTRA_MEDAL_DATA = "medal_data";
    private TextView nameText;
    private TextView descText;
    private TextView timeText;
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_IS_NEED = "isNeed";
    private ImageView shareImage;
    private ImageView medalImage;
    private RelativeLayout rootLayout;
    private ImageView closeImage;
    private int userId;
    private UserInfo currentUser;
    private RelativeLayout eventDescLayout;
    private TextView targetDisText;
    private TextView eventTimeText;
    private RelativeLayout centerLayout;
    /**
     * Screen width in pixels, used as both width and height of the centered panel that gets
     * captured.
     */
    int medalSize;
    /**
     * Set only by bindMedal when a medal is present; shareMedal passes it to the screenshot writer
     * and the feed composer.
     */
    private String screenshotFileName;
    private MyMedalBean medal;

    /**
     * Values of MyMedalBean.getGeted; any other value leaves both the image and the time text
     * untouched.
     */
    private static final int STATUS_LOCKED = 0;
    private static final int STATUS_UNLOCKED = 1;
    /**
     * Unlocked icon url, kept in a field so the image callback can compare it with the view's tag.
     */
    private String iconUrl = "";
    /**
     * Read from the intent; it also tells onDestroy whether a singleton callback has to be
     * cleared.
     */
    private boolean needFetch = false;
    /**
     * Counts accepted share taps; shareMedal stops accepting them after two.
     */
    private int shareClickCount = 0;

    /**
     * context is cast to Activity for the transition, so a non-Activity context throws
     * ClassCastException. When isNeed is true the medal must be non-null, because its id is used
     * for the fetch.
     */
    public static void start(Context context, MyMedalBean medal, int userId, boolean isNeed) {
        Intent starter = new Intent(context, MyMedalDetailActivity.class);
        starter.putExtra(EXTRA_MEDAL_DATA, medal);
        starter.putExtra(EXTRA_USER_ID, userId);
        starter.putExtra(EXTRA_IS_NEED, isNeed);
        context.startActivity(starter);
        ((Activity)context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_detail);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // MeInfoManager is a singleton, so the anonymous callback, which holds this activity,
        // stays referenced after destruction unless it is cleared here.
        if (needFetch) {
            MeInfoManager.getInstance().setOnSingleMedalCallBack(null);
        }
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        currentUser = MyApplication.getUserInfo();
        rootLayout = (RelativeLayout) findViewById(R.id.mMedalParentLayout);
        shareImage = (ImageView) findViewById(R.id.mMyMedalDetailShareIv);
        medalImage = (ImageView) findViewById(R.id.mMyMedalDetailIv);
        nameText = (TextView) findViewById(R.id.mMyMedalDetailNameTv);
        descText = (TextView) findViewById(R.id.mMyMedalDetailDescTv);
        timeText = (TextView) findViewById(R.id.mMyMedalDetailTimeTv);
        closeImage = (ImageView) findViewById(R.id.mMyMedalDetailCloseIv);
        eventDescLayout = (RelativeLayout) findViewById(R.id.mEventMedalDescRLayout);
        targetDisText = (TextView) findViewById(R.id.mEventMedalDescTargetDisTv);
        eventTimeText = (TextView) findViewById(R.id.mEventMedalDescTimeTv);
        centerLayout = (RelativeLayout) findViewById(R.id.mMyMedalCenterRLayout);
        // Square panel sized to the screen width and centered; for example, a 1080 px wide screen
        // gives a 1080x1080 panel.
        medalSize = CommonUtil.getScreenWidth(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(medalSize, medalSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.setLayoutParams(params);
        closeImage.setOnClickListener(this);
        Intent intent = getIntent();
        // With no intent, nothing is bound and the share button is made unclickable.
        if (intent != null) {
            needFetch = intent.getBooleanExtra(EXTRA_IS_NEED, false);
            medal = (MyMedalBean) intent.getSerializableExtra(EXTRA_MEDAL_DATA);
            userId = intent.getIntExtra(EXTRA_USER_ID, -1);
            if (needFetch) {
                // The result is bound later in the callback; until then the views keep their
                // layout defaults.
                MeInfoManager.getInstance().requestSingleMedal(this, userId, medal.getId());
                MeInfoManager.getInstance().setOnSingleMedalCallBack(new MeInfoManager.OnSingleMedalCallBack() {
                    @Override
                    public void onSingleMedalSuccess(MyMedalBean myMedalBeanList) {
                        // The fetched medal replaces the one from the intent before binding.
                        medal = myMedalBeanList;
                        bindMedal();
                    }
                });
            } else {
                bindMedal();
            }
        } else {
            shareImage.setClickable(false);
        }
    }

    /**
     * 绑定奖章数据
     */
    private void bindMedal() {
        if (medal != null) {
            // Locked medals show the gray icon with the default drawable as placeholder and remove
            // the share button from the layout, while the time text is hidden but keeps its space.
            if (medal.getGeted() == STATUS_LOCKED) {
                //未解锁
                if (!TextUtils.isEmpty(medal.getGray_icon())) {
                    GlideLoaderUtil.loadImage(medal.getGray_icon(), medalImage, MyMedalDetailActivity.this, 0, 0, R.drawable.ic_ward_none_big);
                }
                shareImage.setVisibility(View.GONE);
                //解锁后才有时间
                timeText.setVisibility(View.INVISIBLE);
            } else if (medal.getGeted() == STATUS_UNLOCKED) {
                //解锁
                iconUrl = medal.getIcon();
                if (!TextUtils.isEmpty(iconUrl)) {
                    // Loaded into a custom target, so the drawable is applied by hand below rather
                    // than by the loader.
                    GlideLoaderUtil.loadImageWithTarget(iconUrl, medalImage, MyMedalDetailActivity.this, R.drawable.ic_ward_none_big, new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            setResourceDrawable((GlideDrawable) resource, glideAnimation);
                        }
                        public void setResourceDrawable(GlideDrawable resource,
                                                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                            //只有自己会有分享按钮
                            if (currentUser != null) {
                                if (userId == currentUser.getUser_id()) {
                                    shareImage.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // With no logged-in user, share appears only when the viewed id is
                                // 0; a missing id of -1 leaves it hidden.
                                if (userId == 0) {
                                    shareImage.setVisibility(View.VISIBLE);
                                }
                            }
                            // A null resource leaves the current image as it is.
                            if (resource != null) {
                                if (medalImage instanceof ImageView) {
                                    medalImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                                // 只有tag仍是当前图标地址时才设置图片
                                if (TextUtils.equals((String) medalImage.getTag(), iconUrl)) {
                                    medalImage.setImageDrawable(resource);
                                }
                            }
                        }
                    });
                }
                //解锁显示时间
                timeText.setText(CommonUtil.formatMonthDayYearTimeText(medal.getCreate_time() * 1000L));
            }
            if (!TextUtils.isEmpty(medal.getName())) {
                nameText.setText(medal.getName());
                // Both states set white, so only statuses other than 0 and 1 keep the layout's
                // text color.
                if (medal.getGeted() == STATUS_LOCKED) {
                    nameText.setTextColor(getResources().getColor(R.color.white));
                } else if (medal.getGeted() == STATUS_UNLOCKED) {
                    nameText.setTextColor(getResources().getColor(R.color.white));
                }
            }
            // Medals without a target value show their description; those with one get a distance
            // label plus the completion time.
            if (TextUtils.isEmpty(medal.getTarget_val())) {
                if (!TextUtils.isEmpty(medal.getDes())) {
                    descText.setText(medal.getDes());
                }
            } else {
                String completeTimeHMS = "";
                // A zero completion time leaves the suffix empty, so only the label is shown.
                if (medal.getComplete_time() != 0) {
                    completeTimeHMS = CommonUtil.formatHoursMinutesSeconds(medal.getComplete_time());
                }
                if (!TextUtils.isEmpty(medal.getTarget_val())) {
                    String targetVal = medal.getTarget_val();
                    // The four checks are not exclusive: when the target contains more than one of
                    // these strings, the last match in this order sets the text.
                    if (targetVal.contains(getString(R.string.event_5000))) {
                        descText.setText(getString(R.string.event_5000_show) + "  " + completeTimeHMS);
                    }
                    if (targetVal.contains(getString(R.string.event_10000))) {
                        descText.setText(getString(R.string.event_10000_show) + " " + completeTimeHMS);
                    }
                    if (targetVal.contains(getString(R.string.event_Half_Marathon))) {
                        descText.setText(getString(R.string.event_Half_Marathon_show) + " " + completeTimeHMS);
                    }
                    if (targetVal.contains(getString(R.string.event_Full_Marathon))) {
                        descText.setText(getString(R.string.event_Full_Marathon_show) + " " + completeTimeHMS);
                    }

                }
            }
            // With no logged-in user, the screenshot name uses the viewed userId.
            if (currentUser != null) {
                // 为截屏设置名字
                screenshotFileName = ScreenShotUtil.buildFileName(this, medal.getName(), currentUser.getUser_id());
            } else {
                screenshotFileName = ScreenShotUtil.buildFileName(this, medal.getName(), userId);
            }
        }
        // Attached whether or not a medal was bound; the button's visibility decides whether it
        // can be tapped at all.
        shareImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMyMedalDetailShareIv:
                shareMedal();
                break;
            case R.id.mMyMedalDetailCloseIv:
                // The transition is overridden after finish so the exit uses the same animation
                // pair as start.
                finish();
                //添加退出动画
                overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
                break;
        }
    }

    protected void shareMedal() {
        // Allows two shares per screen: counts 0 and 1 pass, and from the third tap on nothing
        // happens.
        if (shareClickCount <= 1) {
            shareClickCount++;
            // 设置背景
            centerLayout.setBackgroundColor(getResources().getColor(R.color.c34343d));
            // Both buttons are hidden so they are left out of the captured image, then shown again
            // below.
            closeImage.setVisibility(View.INVISIBLE);
            shareImage.setVisibility(View.INVISIBLE);
            // 根据centerLayout截屏,保存图片
            ScreenShotUtil.saveBitmap(ScreenShotUtil.captureView(centerLayout), screenshotFileName, 100);
            Logger.d("MyMedalDetailActivity》》》》mScreenFileName：", screenshotFileName);
            closeImage.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.VISIBLE);
            centerLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (medal != null) {
                // Line breaks in the name become spaces, and the bean itself is updated so the
                // feed composer receives the one-line name.
                String medal_name = medal.getName().replace("\n", " ");
                Logger.d("MyMedalDetailActivity", "medal_name:" + medal_name);
                medal.setName(medal_name);
            }
            // Hands the saved screenshot path and the medal on to the feed composer.
            PostNewFeedActivity.launchWithMedal(this, screenshotFileName, medal, 3);
        }
    }
}
