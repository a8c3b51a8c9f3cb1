/*
 * Shows one medal's detail card: the icon, name, description and earned time, plus a close button
 * and a share button. The constructor that takes a MyMedalBean fills the views from it; the other
 * constructors inflate the same layout but leave the medal null, so share clicks are never wired.
 * The close button finishes the hosting activity. Sharing hides both buttons, captures the centre
 * square as a bitmap saved to screenshotPath, restores the buttons, and then opens the post screen
 * with the saved path and the medal.
 */
package net.tortara.view.medal;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tortara.R;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.feed.PostNewFeedActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ScreenShotUtil;

public class MedalItemWidget extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Public and non-final, so any code can reassign this key.
     */
    public static String MEDAL_DATA_KEY = "medal_data";

    /**
     * These match getGeted(); any other value skips both the locked and the unlocked branch in
     * bindViews.
     */
    private static final int STATUS_LOCKED = 0;
    private static final int STATUS_UNLOCKED = 1;
    private TextView nameText;
    private TextView descText;
    private TextView timeText;
    private ImageView closeButton;
    private ImageView shareButton;
    private String iconUrl = "";
    private RelativeLayout centerLayout;
    private RelativeLayout parentLayout;
    private ImageView shareImage;
    private String screenshotPath;
    private UserInfo userInfo;
    /**
     * Counts share taps for the life of the widget, so only the first two taps ever produce a
     * screenshot and a post.
     */
    private int shareClickCount = 0;
    private ImageView medalIcon;
    private MyMedalBean medal;
    private RelativeLayout descLayout;
    private TextView targetText;
    private TextView eventTimeText;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * medal must be assigned before inflateLayout, because bindViews reads it to fill the views
     * and decide whether share is wired.
     */
    public MedalItemWidget(Context context, MyMedalBean medal) {
        super(context);
        this.medal = medal;
        inflateLayout();
    }

    public MedalItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public MedalItemWidget(Context context) {
        super(context);
        inflateLayout();
    }

    public MedalItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }


    private void inflateLayout() {

        LayoutInflater.from(getContext()).inflate(R.layout.activity_my_medal_detail, this);
        bindViews();

    }

    /**
     * Looks up every child view, sizes the centre area, and fills the views from medal when one
     * was given; userInfo is read once here and never refreshed.
     */
    private void bindViews() {
        userInfo = MyApplication.getUserInfo();
        parentLayout  = (RelativeLayout) findViewById(R.id.mMedalParentLayout);
        shareImage = (ImageView) findViewById(R.id.mMyMedalDetailShareIv);
        medalIcon = (ImageView) findViewById(R.id.mMyMedalDetailIv);
        nameText = (TextView) findViewById(R.id.mMyMedalDetailNameTv);
        descText = (TextView) findViewById(R.id.mMyMedalDetailDescTv);
        timeText = (TextView) findViewById(R.id.mMyMedalDetailTimeTv);
        closeButton = (ImageView) findViewById(R.id.mMyMedalDetailCloseIv);

        descLayout = (RelativeLayout) findViewById(R.id.mEventMedalDescRLayout);
        targetText = (TextView) findViewById(R.id.mEventMedalDescTargetDisTv);
        eventTimeText = (TextView) findViewById(R.id.mEventMedalDescTimeTv);

        centerLayout = (RelativeLayout) findViewById(R.id.mMyMedalCenterRLayout);

        // Makes the centre layout a centred square with the screen width as its side, so on a
        // 1080-pixel-wide screen it is 1080 by 1080.
        int screenWidth = CommonUtil.getScreenWidth(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.setLayoutParams(params);

        closeButton.setOnClickListener(this);

        // The inner null check repeats this one and always passes.
        if(medal != null){
            if(medal != null){
                // Locked medals show the grey icon and hide the share button and the time.
                // Unlocked ones load the normal icon and show the earned time.
                if(medal.getGeted()== STATUS_LOCKED) {
                    if(!TextUtils.isEmpty(medal.getGray_icon())) {
                        ImageLoaderUtil.displayImageWithOptions(medal.getGray_icon(), medalIcon, ImageLoaderUtil.greyOptions);
                    }
                    shareImage.setVisibility(GONE);
                    timeText.setVisibility(GONE);
                } else if (medal.getGeted() == STATUS_UNLOCKED){
                    iconUrl = medal.getIcon();
                    if(!TextUtils.isEmpty(iconUrl)) {
                        // The share button is made visible only after the icon finishes loading,
                        // so sharing cannot begin while the icon is still missing.
                        ImageLoaderUtil.displayImageWithOptionsAndListener(iconUrl, medalIcon, ImageLoaderUtil.greyOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                shareImage.setVisibility(VISIBLE);
                            }
                        });
                    }
                    // create_time is multiplied to milliseconds before formatting; 1500000000
                    // becomes 1500000000000L, and the long literal keeps the product from
                    // overflowing int.
                    timeText.setText(CommonUtil.formatMonthDayYearTimeText(medal.getCreate_time()*1000L));
                }
                if(!TextUtils.isEmpty(medal.getName())){
                    nameText.setText(medal.getName());
                    // Both branches set the same white color, so the name color does not depend on
                    // the status.
                    if(medal.getGeted() == STATUS_LOCKED){
                        nameText.setTextColor(getResources().getColor(R.color.white));
                    } else if(medal.getGeted() == STATUS_UNLOCKED){
                        nameText.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                // A medal with a target value gets an event description built from a string
                // resource. Only a medal without one falls back to its own description text.
                if(!TextUtils.isEmpty(medal.getTarget_val())){
                    String completeTime = "";
                    // A completion time of 0 leaves completeTime empty, so the text ends in
                    // trailing spaces.
                    if(0 != medal.getComplete_time()){
                        completeTime = CommonUtil.formatHoursMinutesSeconds(medal.getComplete_time());
                    }

                    if(!TextUtils.isEmpty(medal.getTarget_val())){
                        String target_val = medal.getTarget_val();
                        // The checks are not exclusive: each match overwrites descText, so if
                        // target_val contains several of these strings the last match wins, in the
                        // order 5000, 10000, half, then full marathon. The 5000 case puts two
                        // spaces before the time and the others put one.
                        if(target_val.contains(getContext().getString(R.string.event_5000) )){
                            descText.setText(getContext().getString(R.string.event_5000_show)+ "  " + completeTime);
                        }
                        if(target_val.contains(getContext().getString(R.string.event_10000))){
                            descText.setText(getContext().getString(R.string.event_10000_show) + " " + completeTime);
                        }
                        if(target_val.contains(getContext().getString(R.string.event_Half_Marathon))){
                            descText.setText(getContext().getString(R.string.event_Half_Marathon_show) + " " + completeTime);
                        }
                        if(target_val.contains(getContext().getString(R.string.event_Full_Marathon))){
                            descText.setText(getContext().getString(R.string.event_Full_Marathon_show) + " " + completeTime);
                        }

                    }
                } else {
                    if(!TextUtils.isEmpty(medal.getDes())){
                        descText.setText(medal.getDes());
                    }
                }

                // Without a logged-in user, screenshotPath stays null and is passed that way to
                // saveBitmap and to the post screen.
                if (userInfo != null) {
                    screenshotPath = ScreenShotUtil.getScreenshotPath(getContext(), medal.getName(), userInfo.getUser_id());
                }
            }

            // The listener is set even for locked medals, but their share button is GONE and
            // cannot be tapped.
            shareImage.setOnClickListener(this);

        } else {
            shareImage.setClickable(false);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMyMedalDetailShareIv:

                shareMedal();
                break;
            // The close button assumes the widget's context is a BaseCompatActivity; any other
            // context throws a ClassCastException on the cast.
            case R.id.mMyMedalDetailCloseIv:

                ((BaseCompatActivity) getContext()).finish();
                ((BaseCompatActivity) getContext()).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
                break;
            default:
                break;
        }
    }

    protected void shareMedal() {
        // The count goes 0 to 1 on the first tap and 1 to 2 on the second, and both proceed; every
        // tap after that returns here.
        if (shareClickCount > 1) {
            return;
        }

        shareClickCount ++;

        // capture the centre area without the close and share buttons
        centerLayout.setBackgroundColor(getResources().getColor(R.color.c34343d));
        closeButton.setVisibility(INVISIBLE);
        shareImage.setVisibility(INVISIBLE);
        Bitmap bitmap = ScreenShotUtil.captureView(centerLayout);
        ScreenShotUtil.saveBitmap(bitmap, screenshotPath);
        closeButton.setVisibility(VISIBLE);
        shareImage.setVisibility(VISIBLE);
        centerLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Line breaks in the name become spaces before posting; the change is written back into
        // the shared medal bean, so the item keeps the single-line name afterwards.
        if (null != medal) {
            String medal_name = medal.getName();
            String newName = medal_name.replace("\n", " ");
            Logger.d("MedalItemWidget", "medal_name:" + newName);
            medal.setName(newName);
        }
        PostNewFeedActivity.launchWithMedal(getContext(), screenshotPath, medal, 3);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
