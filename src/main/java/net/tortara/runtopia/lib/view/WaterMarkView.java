/*
 * Inflates the view_water_mark layout into itself and captures two of its parts as bitmaps: the
 * reward task image and the kilometre-and-date area. Each capture is whatever
 * ImageUtil.getViewBitmap returns for that child view.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.util.ImageUtil;

/**
 * 水印视图，提供奖励任务图片和公里数日期区域的截图
 */
public class WaterMarkView extends RelativeLayout {
    public Context context;
    public ImageView rewardTaskImage;
    public RelativeLayout kmAndDateLayout;

    public WaterMarkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search the inflated children; both fields are set before either getter can be called.
        View view = LayoutInflater.from(context).inflate(R.layout.view_water_mark, this);
        kmAndDateLayout = (RelativeLayout) view.findViewById(R.id.mRlKmAndDate);
        rewardTaskImage = (ImageView) view.findViewById(R.id.mRewardTaskIv);
    }

    /**
     * 截取奖励任务图片
     *
     * @return bitmap
     */
    public Bitmap getImgBitmap() {
        return ImageUtil.getViewBitmap(rewardTaskImage);
    }

    /**
     * 截取公里数和日期的图片
     *
     * @return bitmap
     */
    public Bitmap getSportsKmAndDateBitmap() {
        return ImageUtil.getViewBitmap(kmAndDateLayout);
    }
}
