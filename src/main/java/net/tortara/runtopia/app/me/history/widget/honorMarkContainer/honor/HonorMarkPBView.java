/*
 * Personal-best card: once the bean's pb_info is marked as earned, it loads the large icon, a
 * blurred copy of it as background, the formatted record value, the start date and the
 * description. The share button starts invisible and is revealed only after the icon loads while a
 * user is logged in, so sharing is offered only for an earned record. Construction binds views,
 * runs initShow while the bean is null, and wires the click; setData fills the card later.
 */
package net.tortara.runtopia.app.me.history.widget.honorMarkContainer.honor;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.me.PBDetailRecordsActivity;
import net.tortara.runtopia.app.me.history.model.bean.HonorContainerBean;
import net.tortara.runtopia.app.me.history.widget.honorMarkContainer.HonorMarkShareView;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

public class HonorMarkPBView extends HonorMarkShareView {

    public static final int DEFAULT_STATE = 0;
    public static final int ACTIVE_STATE = 1;

    public TextView honorName;

    public ImageView honorImage;

    public View shareButton;

    public TextView titleView;

    public TextView dateView;

    public TextView descView;

    public ImageView background;

    public View container;

    public View waterMark;

    public HonorMarkPBView(@NonNull Context context) {
        super(context);
        init();
    }

    public HonorMarkPBView(@NonNull Context context, @Nullable AttributeSet attrs) {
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
        background = findViewById(R.id.honor_background);
        waterMark = findViewById(R.id.honor_water_mark);
        // Stays hidden for records that are not earned, since only the icon load callback below
        // makes it visible.
        shareButton.setVisibility(INVISIBLE);
        // Posted so it runs after construction; the container's height becomes the screen width,
        // and that container is what sharing captures.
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
        if(mBean==null){
            return;
        }

        // Any other geted value, or a missing pb_info, leaves every view with its layout defaults.
        if(mBean.getPb_info()!=null && mBean.getPb_info().getGeted() == 1){
            try {
                GlideLoaderUtil.loadTaggedTarget(mBean.getPb_info().icon_large,
                        honorImage, getContext(), R.drawable.ic_ward_none_big,new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // The share path needs a logged-in user, so the button stays
                                // hidden without one.
                                if(MyApplication.getUserInfo() != null) {
                                    shareButton.setVisibility(VISIBLE);
                                }
                                // Crop-scales the loaded drawable into the image view; a null
                                // resource leaves whatever was shown before.
                                if(resource!=null){
                                    honorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    honorImage.setImageDrawable(resource);
                                }
                            }
                        });
                //设置背景
                GlideLoaderUtil.getInstance().loadBlurImageWithFlag(getContext(), 10, mBean.getPb_info().icon_large, background, true);
                // Turns the raw record into display text according to record_type, using the
                // detail records screen's formatter.
                String value = PBDetailRecordsActivity.formatValue(getContext(), mBean.getPb_info().record_type, mBean.getPb_info().record);
                titleView.setText(value);
                // Parses start_time as an ISO date and formats it as month, day and year.
                Date date = DateUtils.parseIso(mBean.getPb_info().start_time);
                String s = DateUtils.formatSafe(date, DateUtils.monthDayYearFormat);
                dateView.setText(s);
                descView.setText(mBean.getPb_info().desc);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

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
        // Selects the personal-best share screen and the pb_info name for the share file.
        return PB_TYPE;
    }

    @Override
    public int getContentLayout() {
        return R.layout.honor_mark_system;
    }

    @Override
    public Bitmap getShareBitmap() {
        // This card returns no bitmap; the base class shares a capture of getContainView instead.
        return null;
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
