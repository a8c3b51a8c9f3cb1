/*
 * Medal card: draws the bean's MyMedalBean in one of two looks, a grey icon for an unearned medal
 * or the coloured icon with a blurred background and earn date for an earned one, plus a title and
 * a description built from the medal's target. The share button is made visible only from the
 * coloured icon's load callback while a user is logged in. Construction binds views, runs initShow
 * with no bean yet, and wires the click; setData then fills the card.
 */
package net.tortara.runtopia.app.me.history.widget.honorMarkContainer.honor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.tortara.R;
import net.tortara.runtopia.app.me.history.model.bean.HonorContainerBean;
import net.tortara.runtopia.app.me.history.widget.honorMarkContainer.HonorMarkShareView;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.ui.MyApplication;

public class HonorMarkSportView extends HonorMarkShareView {

    public TextView honorName;

    public ImageView honorImage;

    public View shareButton;

    public TextView titleView;

    public TextView dateView;

    public TextView descView;

    public ImageView background;

    public View container;

    /**
     * Values of the medal's geted field; initShow compares against them to pick the grey or
     * coloured look.
     */
    public static final int DEFAULT_STATE = 0;
    public static final int ACTIVE_STATE = 1;

    public View waterMark;

    public HonorMarkSportView(@NonNull Context context) {
        super(context);
        init();
    }

    public HonorMarkSportView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        bindViews();
        initShow();
        bindClick();
    }

    private void bindViews(){
        honorName = findViewById(R.id.honor_name);
        honorImage = findViewById(R.id.honor_image);
        titleView = findViewById(R.id.honor_title);
        dateView = findViewById(R.id.honor_date);
        descView = findViewById(R.id.honor_best_desc);
        shareButton = findViewById(R.id.honor_share);
        container = findViewById(R.id.honor_container);
        waterMark = findViewById(R.id.honor_water_mark);
        background = findViewById(R.id.honor_background);
        // Posted to run after construction; gives the container, the region sharing captures, a
        // height equal to the screen width.
        shareButton.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = MyApplication.getInstance().getScreenWidth();
                container.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void initShow() {
        if(mBean==null || mBean.getMedal()==null){
            return;
        }
        MyMedalBean bean = mBean.getMedal();
        // Only geted values 0 and 1 are handled; any other value leaves the image and date
        // untouched.
        if(bean.getGeted()==DEFAULT_STATE){
            String image = bean.getGray_icon();
            if (!TextUtils.isEmpty(image)) {
                // An empty grey icon URL skips loading, leaving the image as laid out.
                GlideLoaderUtil.loadSizedImage(image, honorImage, getContext(),
                        0, 0, R.drawable.ic_ward_none_big);
            }
        }else if(bean.getGeted() == ACTIVE_STATE){

            String image = bean.getIcon();
            if(!TextUtils.isEmpty(image)) {
                GlideLoaderUtil.loadTaggedTarget(image,
                        honorImage, getContext(), R.drawable.ic_ward_none_big,new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Sharing needs a logged-in user, so the button appears only then,
                                // and only for an earned medal whose icon has loaded.
                                if(MyApplication.getUserInfo() != null) {
                                    shareButton.setVisibility(VISIBLE);
                                }
                                if(resource!=null){
                                    honorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    honorImage.setImageDrawable(resource);
                                }
                            }
                        });

                //设置背景
                GlideLoaderUtil.getInstance().loadBlurImageWithFlag(getContext(), 10, image, background, true);
            }
            // Set even when the icon URL is empty; create_time is scaled by 1000 before
            // formatting, so 1,000,000 becomes 1,000,000,000.
            dateView.setText(CommonUtil.formatWithPattern(bean.getCreate_time() * 1000, getResources().getString(R.string.MMM_D_YYYY_time_format)));
        }
        // An empty name leaves the title text from the layout.
        if (!TextUtils.isEmpty(bean.getName())) {
            titleView.setText(bean.getName());
        }
        // Always overwritten, so an empty result clears the description.
        descView.setText(buildDescription(bean));
    }

    /**
     * Builds the description: with no target value it returns the medal's des text or an empty
     * string; with one, it returns the matching event label followed by the elapsed completion
     * time.
     */
    private String buildDescription(MyMedalBean bean) {

        String result = "";
        if (TextUtils.isEmpty(bean.getTarget_val())) {
            if (!TextUtils.isEmpty(bean.getDes())) {
                result = bean.getDes();
            }
        } else {
            String timeStr = "";
            // A zero complete_time gives an empty time, so the result ends with just the label and
            // its trailing space.
            if (bean.getComplete_time() != 0) {
                timeStr = CommonUtil.formatElapsedHms(bean.getComplete_time());
            }
            if (!TextUtils.isEmpty(bean.getTarget_val())) {
                String targetval = bean.getTarget_val();
                // The four checks run in order and a later match overwrites an earlier one, so a
                // target containing both the 5000 and the 10000 event texts yields the 10000
                // label; if none matches, the result stays empty.
                if (targetval.contains(getContext().getString(R.string.event_5000))) {
                    // This label is joined with two spaces, the others with one.
                    result = getContext().getString(R.string.event_5000_show) + "  " + timeStr;
                }
                if (targetval.contains(getContext().getString(R.string.event_10000))) {
                    result = getContext().getString(R.string.event_10000_show) + " " + timeStr;
                }
                if (targetval.contains(getContext().getString(R.string.event_Half_Marathon))) {
                    result = getContext().getString(R.string.event_Half_Marathon_show) + " " + timeStr;
                }
                if (targetval.contains(getContext().getString(R.string.event_Full_Marathon))) {
                    result = getContext().getString(R.string.event_Full_Marathon_show) + " " + timeStr;
                }
            }
        }
        return result;
    }

    private void bindClick(){
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHonorMark();
            }
        });
    }

    @Override
    public int getType() {
        return MEDAL_TYPE;
    }

    @Override
    public int getContentLayout() {
        return R.layout.honor_mark_sport;
    }

    @Override
    public Bitmap getShareBitmap() {
        // Turns on and builds the container's drawing cache, returning the cached bitmap; the
        // cache remains enabled afterwards.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        return container.getDrawingCache();
    }

    @Override
    public View getWaterMark() {
        return waterMark;
    }

    @Override
    public View getContainView() {
        return container;
    }
}
