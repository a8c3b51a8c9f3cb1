/*
 * Level card: shows the grade image, title and description from the bean's MyLevelBean and shares
 * itself through the base class. The constructor binds the layout's views, runs initShow while the
 * bean is still null (so it returns early), then wires the share button; the content appears only
 * once the adapter calls setData, which runs initShow again.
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

import net.tortara.R;
import net.tortara.runtopia.app.me.history.model.bean.HonorContainerBean;
import net.tortara.runtopia.app.me.history.widget.honorMarkContainer.HonorMarkShareView;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.MyLevelBean;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 该类负责显示历史荣誉里面的运动高手
 */
public class HonorMarkLevelView extends HonorMarkShareView {

    public TextView honorName;

    public ImageView honorImage;

    public View shareButton;

    public TextView titleView;

    public TextView dateView;

    public TextView descView;

    public ImageView background;

    public View container;

    public View waterMark;

    public HonorMarkLevelView(@NonNull Context context) {
        super(context);
        init();
    }

    public HonorMarkLevelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bindViews();
        initShow();
        bindShareClick();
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
        // Posted to run after construction, this sets the container's height to the screen width;
        // getContainView returns this container, so it is the area captured for sharing.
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
        // Also taken during construction, before setData has supplied a bean.
        if(mBean==null || mBean.getLevelBean()==null){
            return;
        }
        MyLevelBean bean = mBean.getLevelBean();

        int grade = bean.getGrade();
        honorImage.setImageResource(CommonUtil.getLevelImageRes(grade, 2));
        titleView.setText(bean.getGradeTitle());
        descView.setText(bean.getGradeDesc());
        dateView.setText("Date");
        // INVISIBLE rather than GONE keeps the date row's space in the layout while showing
        // nothing.
        dateView.setVisibility(INVISIBLE);
    }

    private void bindShareClick(){
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture and launch go through the base class, which picks the level share screen
                // from getType.
                shareHonorMark();
            }
        });
    }

    @Override
    public int getType() {
        // Makes shareHonorMark open the level share screen and getMedalName return an empty
        // string.
        return LEVEL_TYPE;
    }

    @Override
    public int getContentLayout() {
        return R.layout.honor_mark_level;
    }

    @Override
    public View getWaterMark() {
        return waterMark;
    }

    @Override
    public View getContainView() {
        return container;
    }

    @Override
    public Bitmap getShareBitmap() {
        // Enables and builds the container's drawing cache, then returns that cached bitmap; the
        // cache stays enabled afterwards.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        return container.getDrawingCache();
    }
}
