/*
 * Builds a watermark overlay from the view_water_mark layout and hands out two of its parts as
 * bitmaps: the block holding distance and date, and the reward task image. Both child views are
 * looked up once in the constructor, so the getters depend on the layout keeping those ids.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.tortara.R;
import net.tortara.ui.camera.util.ImageUtil;

public class WaterMarkView extends RelativeLayout {
   private ImageView rewardTaskImage;//奖励任务的图片
    private  RelativeLayout  kmAndDateLayout;//运动公里数和日期的部分
    private Context context;
    public WaterMarkView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }


    private void initViews(){
     // Passing this as root attaches the inflated layout to this view.
     View view=   LayoutInflater.from(context).inflate(R.layout.view_water_mark,this);
        kmAndDateLayout=(RelativeLayout) view.findViewById(R.id.mRlKmAndDate);
        rewardTaskImage= (ImageView) view.findViewById(R.id.mRewardTaskIv);

    }

    public Bitmap getSportsKmAndDateBitmap(){
      return   ImageUtil.getViewBitmap(kmAndDateLayout);
    }

    public Bitmap getImgBitmap(){
      return   ImageUtil.getViewBitmap(rewardTaskImage);
    }
}
