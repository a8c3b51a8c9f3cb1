/*
 * Shows the detail card for one medal, filled in from a MyMedalBean when the widget is built with
 * the two-argument constructor. A medal that has not been earned shows its gray icon, with the
 * share button and date hidden. An earned medal loads its full icon and a blurred copy as the
 * background, and shows the earning date. Its share button appears once the icon loads and a user
 * is signed in. Sharing saves a screenshot of the square center area to a file and opens the share
 * screen with that path and the bean.
 */
package net.tortara.runtopia.lib.view.medal;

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

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MedalItemWidget extends RelativeLayout implements View.OnClickListener, View.OnTouchListener{
    public RelativeLayout parentLayout;
    public TextView shareTv;
    public ImageView medalImage, bgImage, maskImage;
    public TextView nameTv, descTv, timeTv;
    public ImageView closeIv;
    public RelativeLayout descLayout;
    public TextView targetDisTv, eventTimeTv;
    public RelativeLayout centerLayout;
    /**
     * Read once from MyApplication during initViews; a null value means no share path is built and
     * the share button is never made visible.
     */
    public UserInfo userInfo;

    //medal
    public MyMedalBean medalBean;
    public static String MEDAL_DATA_KEY = "medal_data";

    public String iconUrl = "";
    public String shareImagePath;

    public static final int STATE_GETTED = 1;
    public static final int STATE_NOT_GETTED = 0;//未获取
    public int clickCount = 0;

    /**
     * medalBean is assigned before init() because initViews reads it to fill the views; the other
     * constructors leave it null, so only the empty layout appears.
     */
    public MedalItemWidget(Context context, MyMedalBean medal) {
        super(context);
        medalBean = medal;
        init();
    }

    public MedalItemWidget(Context context) {
        super(context);
        init();
    }

    public MedalItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedalItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout, so the findViewById calls below can resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_my_medal_detail, this);
        initViews();
    }

    private void initViews() {
        userInfo = MyApplication.getUserInfo();

        parentLayout = (RelativeLayout) findViewById(R.id.mMedalParentLayout);
        shareTv = (TextView) findViewById(R.id.mMyMedalDetailShareTv);
        medalImage = (ImageView) findViewById(R.id.mMyMedalDetailIv);

        nameTv = (TextView) findViewById(R.id.mMyMedalDetailNameTv);
        descTv = (TextView) findViewById(R.id.mMyMedalDetailDescTv);
        timeTv = (TextView) findViewById(R.id.mMyMedalDetailTimeTv);
        closeIv = (ImageView) findViewById(R.id.mMyMedalDetailCloseIv);

        descLayout = (RelativeLayout) findViewById(R.id.mEventMedalDescRLayout);
        targetDisTv = (TextView) findViewById(R.id.mEventMedalDescTargetDisTv);
        eventTimeTv = (TextView) findViewById(R.id.mEventMedalDescTimeTv);
        bgImage = (ImageView) findViewById(R.id.mMedalInfoBgIv);
        maskImage = (ImageView) findViewById(R.id.mMedalInfoMaskIv);

        centerLayout = (RelativeLayout) findViewById(R.id.mMyMedalCenterRLayout);
        // The center area is made a square as wide as the screen, placed common_78 pixels below
        // the top; this is the region share() captures.
        int width = CommonUtil.getScreenWidth(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.common_78), 0, 0);
        centerLayout.setLayoutParams(lp);

        closeIv.setOnClickListener(this);

        if (medalBean != null) {
            if (medalBean != null) {
                // Only the values 0 and 1 are handled; any other getGeted() value skips both icon
                // branches and leaves the placeholder image and the share and time views
                // unchanged.
                if (medalBean.getGeted() == STATE_NOT_GETTED) {
                    if (!TextUtils.isEmpty(medalBean.getGray_icon())) {
                        GlideLoaderUtil.loadSizedImage(medalBean.getGray_icon(), medalImage, getContext(), 0, 0, R.drawable.ic_ward_none_big);
                    }
                    shareTv.setVisibility(View.GONE);
                    timeTv.setVisibility(View.GONE);
                } else if (medalBean.getGeted() == STATE_GETTED) {
                    iconUrl = medalBean.getIcon();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // The callback is used instead of a direct load so the share button can be
                        // revealed only after the earned icon has arrived.
                        GlideLoaderUtil.loadTaggedTarget(iconUrl, medalImage, getContext(), R.drawable.ic_ward_none_big, new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (userInfo != null) {
                                    shareTv.setVisibility(View.VISIBLE);
                                }
                                if (resource != null) {
                                    if (medalImage instanceof ImageView) {
                                        medalImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                    // The drawable is applied only if the tag on medalImage equals
                                    // iconUrl when the load finishes, so a result whose tag
                                    // differs from this widget's URL is not shown.
                                    String oldUrl = (String) medalImage.getTag();
                                    String newUrl = iconUrl;
                                    if (TextUtils.equals(oldUrl, newUrl)) {
                                        medalImage.setImageDrawable(resource);
                                    }
                                }
                            }
                        });
                        // The same icon URL is loaded again, blurred with a value of 10, into
                        // bgImage behind the medal.
                        GlideLoaderUtil.getInstance().loadBlurImageWithFlag(getContext(), 10, iconUrl, bgImage, true);
                    }
                    // getCreate_time() is multiplied by 1000L so the product is computed as a
                    // long, turning a seconds value into the milliseconds the formatter takes
                    // without int overflow.
                    timeTv.setText(CommonUtil.formatWithPattern(medalBean.getCreate_time() * 1000L,
                            getResources().getString(R.string.MMM_D_YYYY_time_format)));
                }
                if (!TextUtils.isEmpty(medalBean.getName())) {
                    nameTv.setText(medalBean.getName());

                    if (medalBean.getGeted() == STATE_NOT_GETTED) {
                        nameTv.setTextColor(getResources().getColor(R.color.c0c0f0f));
                    } else if (medalBean.getGeted() == STATE_GETTED) {
                        nameTv.setTextColor(getResources().getColor(R.color.c0c0f0f));
                    }
                }
                // With no target value, the plain description is used; otherwise the text is built
                // from whichever event label the target contains, plus the elapsed completion
                // time.
                if (TextUtils.isEmpty(medalBean.getTarget_val())) {
                    if (!TextUtils.isEmpty(medalBean.getDes())) {
                        descTv.setText(medalBean.getDes());
                    }
                } else {
                    String time = "";
                    // A completion time of 0 leaves time empty, so the label is followed only by
                    // trailing spaces.
                    if (medalBean.getComplete_time() != 0) {
                        time = CommonUtil.formatElapsedHms(medalBean.getComplete_time());
                    }
                    if (!TextUtils.isEmpty(medalBean.getTarget_val())) {
                        String dis = medalBean.getTarget_val();
                        // The four checks are independent, so if the target contains more than one
                        // event string, the last match overwrites descTv; if none match, descTv
                        // keeps its layout text.
                        if (dis.contains(getContext().getString(R.string.event_5000))) {
                            descTv.setText(getContext().getString(R.string.event_5000_show) + "  " + time);
                        }
                        if (dis.contains(getContext().getString(R.string.event_10000))) {
                            descTv.setText(getContext().getString(R.string.event_10000_show) + " " + time);
                        }
                        if (dis.contains(getContext().getString(R.string.event_Half_Marathon))) {
                            descTv.setText(getContext().getString(R.string.event_Half_Marathon_show) + " " + time);
                        }
                        if (dis.contains(getContext().getString(R.string.event_Full_Marathon))) {
                            descTv.setText(getContext().getString(R.string.event_Full_Marathon_show) + " " + time);
                        }
                    }
                }
                if (userInfo != null) {
                    // shareImagePath stays null when no user is signed in, which is consistent
                    // with the share button staying hidden in that case.
                    shareImagePath = ScreenShotUtil.getSharePath(getContext(), medalBean.getName(),userInfo.getUser_id());
                }
            }

            shareTv.setOnClickListener(this);
        } else {
            // With no bean, the share view gets no click listener and is made unclickable.
            shareTv.setClickable(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both cases cast the context to BaseCompatActivity, so the close button requires the
        // widget to be hosted directly in such an activity.
        switch (v.getId()) {
            case R.id.mMyMedalDetailCloseIv:
                ((BaseCompatActivity) getContext()).finish();
                ((BaseCompatActivity) getContext()).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
                break;
            case R.id.mMyMedalDetailShareTv:
                share();
                break;
        }
    }

    public void share() {
        // clickCount starts at 0 and is never reset, so the first two calls go through and every
        // later call returns at once.
        if (clickCount > 1) {
            return;
        }
        clickCount++;
        // The close and share buttons are hidden before the capture so they do not appear in the
        // saved image, then shown again right after.
        closeIv.setVisibility(View.INVISIBLE);
        shareTv.setVisibility(View.INVISIBLE);
        Bitmap bitmap = ScreenShotUtil.captureView(centerLayout);
        ScreenShotUtil.saveBitmap(bitmap, shareImagePath);
        closeIv.setVisibility(VISIBLE);
        shareTv.setVisibility(VISIBLE);
        if (medalBean != null) {
            String name = medalBean.getName();
            // Line breaks in the name are turned into spaces, and the changed name is written back
            // into the bean before it is passed to the share screen.
            name = name.replace("\n", " ");
            Logger.debug("MedalItemWidget", "medal_name:" + name);
            medalBean.setName(name);
        }
        ShareCommonActivity.startWithMedal(getContext(),shareImagePath,medalBean);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
