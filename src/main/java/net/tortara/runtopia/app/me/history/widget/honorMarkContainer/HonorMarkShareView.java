/*
 * Base for honor cards that the pager shows and the user can share. Construction inflates the
 * subclass's getContentLayout into this frame, and setData stores the bean and then calls the
 * subclass's initShow to fill the views. shareHonorMark captures the subclass's getContainView,
 * saves it as an image file and opens the share screen matching getType.
 */
package net.tortara.runtopia.app.me.history.widget.honorMarkContainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.tortara.runtopia.app.me.history.model.bean.HonorContainerBean;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

public abstract  class HonorMarkShareView extends FrameLayout {

    /**
     * Null until setData; subclasses read it in initShow, and the share code reads it for names
     * and share payloads.
     */
    public HonorContainerBean mBean;

    public static int MEDAL_TYPE = 1;
    public static int PB_TYPE = 2;
    public static int LEVEL_TYPE = 3;

    public HonorMarkShareView(@NonNull Context context) {
        super(context);
        // Runs before the subclass constructor body, so getContentLayout must not depend on
        // subclass fields; the subclasses here return a fixed layout id.
        setView();
    }

    public HonorMarkShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setView();
    }

    public void setData(HonorContainerBean bean){
        mBean = bean;
        initShow();
    }

    /**
     * 分享荣誉徽章
     */
    public void shareHonorMark() {
        UserInfo user = MyApplication.getUserInfo();
        // The share file path needs the user id, so nothing happens when no user is logged in.
        if(user == null){
            return;
        }
        String path = ScreenShotUtil.createSharePath(getContext(),getMedalName(), user.getUser_id());
        View waterMark = getWaterMark();
        // The watermark is made visible only for the capture and hidden right after, so it appears
        // in the shared image but not on screen.
        if (waterMark != null){
            waterMark.setVisibility(View.VISIBLE);
        }
        Bitmap mBitmap = ScreenShotUtil.captureView(getContainView());
        if (waterMark != null){
            waterMark.setVisibility(View.GONE);
        }
        // Redraws the capture onto an opaque white ARGB_8888 bitmap so transparent areas come out
        // white in the saved file.
        Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newBitmap);
        mCanvas.drawColor(Color.WHITE);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
        ScreenShotUtil.saveBitmap(newBitmap, path, 100);
        if(getType() == MEDAL_TYPE){
            MyMedalBean medalBean = new MyMedalBean();
            // Without a bean the medal share still starts with an empty MyMedalBean, whereas the
            // PB and level branches start nothing.
            if(mBean!=null){
                medalBean = mBean.getMedal();
            }
            ShareCommonActivity.startWithMedal(getContext(), path, medalBean);
        }else if(getType() == PB_TYPE){
            if(mBean!=null){
                ShareCommonActivity.startWithPersonalBest(getContext(), path, mBean.getPb_info(), 5);
            }

        }else if(getType() == LEVEL_TYPE){
            if(mBean!=null){
                ShareCommonActivity.start(getContext(), path, 6);
            }
        }
    }

    public void setView() {
        LayoutInflater.from(getContext()).inflate(getContentLayout(),this,true);
    }


    public String getMedalName(){
        if(getType() == MEDAL_TYPE){
            if(mBean != null){
                return mBean.getMedal().getName();
            }
        }else if(getType() == PB_TYPE){
            if(mBean != null){
                return mBean.getPb_info().getName();
            }
        }
        // Level cards and a missing bean give an empty name for the share path.
        return "";
    }

    /**
     *  子类需要实现的方法
     */
    public abstract Bitmap getShareBitmap();
    public abstract void initShow();
    public abstract int getType();
    public abstract int getContentLayout();
    public abstract View getWaterMark();
    public abstract View getContainView();

}
