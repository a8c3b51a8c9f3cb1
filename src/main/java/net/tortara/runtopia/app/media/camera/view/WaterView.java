/*
 * Renders watermark entries onto a square transparent bitmap that becomes this FrameLayout's
 * background, and adds a SingleTouchView child for each entry whose data code is 9 or 11.
 * setWaterMark picks the mode: TYPE_SINGLE wipes the bitmap and shows only the new watermark,
 * while TYPE_NO_CLEAR draws each new watermark over what is already there. onMeasure forces the
 * view square and stores that side in size; the bitmap is created lazily at that size, so a
 * measure pass must happen before the first draw. removeWaterMark drops one watermark's children
 * and redraws the rest from waterMarks.
 */
package net.tortara.runtopia.app.media.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.model.WaterMarkDataBean;
import net.tortara.runtopia.lib.model.WaterMarkEditAttr;
import net.tortara.runtopia.lib.model.sport.HistoryList;

/**
 * Describe:文字视频水印展示view
 */

public class WaterView extends FrameLayout {

    public static final int TYPE_SINGLE = 1;  // 视频编辑模式是显示单个水印的形式
    public static final int TYPE_NO_CLEAR = 2; // 录制模式是水印view向上叠加

    public ArrayList<SingleTouchView> touchViews = new ArrayList<>(); // 水印view显示的图片水印view的集合
    public ArrayList<WaterMarkBean> waterMarks = new ArrayList<>(); //  水印view显示的水印集合
    public int viewType = TYPE_SINGLE; // view类型

    /**
     * Set only by onMeasure and zero before it; Bitmap.createBitmap throws for a zero side, so
     * drawing needs a measured view.
     */
    public int size = 0; // view的内部宽高（宽高一样的）
    /**
     * Created once at the size measured then, and reused by every later draw in both modes.
     */
    public Bitmap bitmap = null; // 画布
    public Canvas canvas = null; // 画布上用的canvas
    public HistoryList history; // 用于生成水印文字的运动记录
    public WaterMarkEditAttr editAttr; // 编辑视频预览页的时候需要用到的动态修改水印内容属性
    public Typeface defaultTypeface;
    public Typeface fallbackTypeface;
    public Context context;

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated layout children count as normal children, so clearViews and removeAllViews
     * remove them too.
     */
    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.waterviewlayout,this,true);
    }

    /**
     * 设置view类型
     * @param viewType
     */
    public void setViewType(int viewType){
        this.viewType = viewType;
    }

    public HistoryList getmHistory() {
        return history;
    }

    /**
     * 设置用于生成水印文字的运动记录
     * @param history_list
     */
    public void setmHistory(HistoryList history_list) {
        this.history = history_list;
    }

    /**
     * 将水印view监听返回的属性设置给图片水印
     * @param edit
     */
    public void setWaterMarkEdit(WaterMarkEditAttr edit){
        this.editAttr = edit;
    }

    /**
     * 触发设置水印代码
     * @param watermark
     */
    public void setWaterMark(WaterMarkBean watermark){
        if(viewType == TYPE_NO_CLEAR ){ // 录制页面
            setWaterMarkNoClear(watermark);
        }else{                //  单个水印绘制，一般是编辑页面
            setWaterMarkSingle(watermark);
        }
    }

    /**
     * 清除所有水印
     */
    public void clearAll(){
        // Unlike release, this keeps the bitmap and only clears its pixels, so it can be reused
        // for the next draw.
        clearViews();
        setBackgroundResource(0);
        if(null != bitmap){
            bitmap.eraseColor(0);
        }
        waterMarks.clear();
        touchViews.clear();
    }

    /**
     * 释放所有占用的资源
     */
    public void release(){
        // The bitmap is recycled here, not just erased.
        clearViews();
        setBackgroundResource(0);
        if(null != bitmap){
            bitmap.recycle();
        }
        if(defaultTypeface!=null){
            defaultTypeface = null;
        }
        if(fallbackTypeface!=null){
            fallbackTypeface = null;
        }
    }

    private void clearViews() {
        // The children are walked while they are still attached, because removeAllViews would
        // detach them and leave nothing to iterate.
        touchViews.clear();
        // 销毁子view的绘制缓存后移除所有子view
        int childCount = this.getChildCount();
        if (childCount > 0) {
            View childView = null;
            for (int i = 0; i < childCount; i++) {
                childView = this.getChildAt(i);
                destroyChildCache(childView);
            }

            removeAllViews();
        }
    }

    private void destroyChildCache(View view) {
        if (view != null) {

            view.destroyDrawingCache();
        }
    }

    private void setWaterMarkNoClear(WaterMarkBean watermark){
        // A null or empty watermark is ignored and nothing is added; the current background stays
        // as it is.
        if(watermark == null || watermark.getDatas()==null || watermark.getDatas().size() <=0)return;
        // Kept in waterMarks so that removeWaterMark can redraw the remaining entries later.
        waterMarks.add(watermark);
        drawNoClear(watermark);
        // A new drawable around the same bitmap is set on each call, so the background shows the
        // pixels just drawn.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    private void setWaterMarkSingle(WaterMarkBean watermark){
        // Children, background and list are reset before the input is checked, so a null or empty
        // watermark still leaves the view blank.
        clearViews();
        setBackgroundResource(0);
        waterMarks.clear();
        if(watermark == null || watermark.getDatas()==null || watermark.getDatas().size() <=0)return;
        waterMarks.add(watermark);
        drawSingle(watermark);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * 只把水印文字画到现有画布上，不添加图片水印view
     * @param watermark
     */
    private void drawWaterMark(WaterMarkBean watermark) {
        // Used only by removeWaterMark to redraw: it draws text but adds no touch views, so the
        // children that survived removal are kept.
        setBackgroundResource(0);
        if(watermark == null || watermark.getDatas().size() <=0)return;
        for (WaterMarkDataBean dataBean : watermark.getDatas()) {
            String text = dataBean.getStingByHistory(history, getContext(),dataBean.isUpper());
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            Paint paint = new Paint();
            String font_size=dataBean.getFont_size();
            if(!TextUtils.isEmpty(font_size)){
                // This local size shadows the field only inside the block; the position math below
                // uses the view side. A value like "36.8" is parsed and truncated to 36, and a
                // non-numeric string makes Float.parseFloat throw.
                float size= Float.parseFloat(String.valueOf(font_size));
                paint.setTextSize((int)size);
            }else{
                // Text size used when the entry gives no font size.
                paint.setTextSize(45);
            }
            paint.setColor(Color.WHITE);
            paint.setTypeface(dataBean.getTypeFace(getContext()));
            paint.setTextAlign(Paint.Align.LEFT);
            Rect bounds = new Rect();
            // The measured text box is what lets right and bottom anchoring place the text's far
            // edge at the margin.
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.getFontMetricsInt();

            float left = dataBean.getLeft();
            // Left and right are percentages of the view side: with size 1000, left 10 gives x
            // 100; with left 0, right 5 and text width 200, x is 1000 − 50 − 200 = 750.
            float x = left <= 0 ? (size - dataBean.getRight() * size/100) - bounds.width() : (left * size) / 100;
            float top_y = dataBean.getTop();
            float y = top_y <= 0 ? (size - dataBean.getBottom() * size/100) - bounds.height() : (top_y * size) / 100;
            // The baseline goes at y plus the text height, so the text's top lands close to y.
            canvas.drawText(text, x, y+bounds.height(), paint);
        }
    }

    private void drawSingle(WaterMarkBean watermark) {
        if(bitmap == null){
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        // Single mode clears the old pixels before drawing, so only this watermark's text remains.
        bitmap.eraseColor(0);
        for (WaterMarkDataBean dataBean : watermark.getDatas()) {
            // 图片水印需要额外添加可操作的view
            addTouchView(dataBean,watermark);
            String text = dataBean.getStingByHistory(history, getContext(),dataBean.isUpper());
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            Paint paint = new Paint();
            String font_size=dataBean.getFont_size();
            if(!TextUtils.isEmpty(font_size)){
                float size= Float.parseFloat(String.valueOf(font_size));
                paint.setTextSize((int)size);
            }else{
                paint.setTextSize(45);
            }
            paint.setColor(Color.WHITE);
            paint.setTypeface(dataBean.getTypeFace(getContext()));
            paint.setTextAlign(Paint.Align.LEFT);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.getFontMetricsInt();

            float left = dataBean.getLeft();
            float x = left <= 0 ? (size - dataBean.getRight() * size/100) - bounds.width() : (left * size) / 100;
            float top_y = dataBean.getTop();
            float y = top_y <= 0 ? (size - dataBean.getBottom() * size/100) - bounds.height() : (top_y * size) / 100;
            canvas.drawText(text, x, y+bounds.height(), paint);
        }
    }

    private void drawNoClear(WaterMarkBean watermark) {
        if(bitmap == null){
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        // No erase here, so each new watermark is drawn over the earlier ones.
        for (WaterMarkDataBean dataBean : watermark.getDatas()) {
            // 图片水印需要额外添加可操作的view
            addTouchView(dataBean,watermark);
            String text = dataBean.getStingByHistory(history, getContext(),dataBean.isUpper());
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            Paint paint = new Paint();
            String font_size=dataBean.getFont_size();
            if(!TextUtils.isEmpty(font_size)){
                float size= Float.parseFloat(String.valueOf(font_size));
                paint.setTextSize((int)size);
            }else{
                paint.setTextSize(45);
            }
            paint.setColor(Color.WHITE);
            paint.setTypeface(dataBean.getTypeFace(getContext()));

            paint.setTextAlign(Paint.Align.LEFT);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.getFontMetricsInt();

            float left = dataBean.getLeft();
            float x = left <= 0 ? (size - dataBean.getRight() * size/100) - bounds.width() : (left * size) / 100;
            float top_y = dataBean.getTop();
            float y = top_y <= 0 ? (size - dataBean.getBottom() * size/100) - bounds.height() : (top_y * size) / 100;
            canvas.drawText(text, x, y+bounds.height(), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // Takes the smaller side, so a 1080×1920 measure becomes 1080×1080.
        int size = measureWidth > measureHeight ? measureHeight : measureWidth;
        this.size = size;
        setMeasuredDimension(size, size);
    }


    public void removeWaterMark(WaterMarkBean watermark){
        // The watermark must be non-null; an empty one is ignored.
        if(watermark.getDatas() == null || watermark.getDatas().size() <=0)return;
        if(waterMarks.contains(watermark)){
            List<WaterMarkDataBean> mDatabeans = watermark.getDatas();
            if(mDatabeans!=null && mDatabeans.size() >0){
                WaterMarkDataBean mBean = null;
                SingleTouchView mTouchView;
                if(touchViews.size() >0){
                    for(int i = 0; i < mDatabeans.size(); i++){
                        mBean = mDatabeans.get(i);
                        if(mBean.getData() == 9|| mBean.getData() == 11){  // 判断当前的资源是属于图片, 还是动图
                            for (int j=0;j<touchViews.size();j++){ // touchViews里面的view绑定了对应的bean
                                mTouchView = touchViews.get(j);
                                // Compared by reference, so only the exact bean passed to
                                // bindWaterMark matches.
                                if(mTouchView.getWaterMark() !=null && mTouchView.getWaterMark() == mBean){
                                    this.removeView(mTouchView);  // 清除view
                                    // Stepping j back makes up for the shift after removal, so the
                                    // next view is not skipped.
                                    touchViews.remove(j--);
                                }
                            }
                        }
                    }

                }
            }
            waterMarks.remove(watermark);// 清除bean
            // The bitmap is wiped and every remaining watermark is redrawn from scratch.
            if(waterMarks != null && waterMarks.size()>0){
                setBackgroundResource(0);
                if(bitmap == null){
                    bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
                bitmap.eraseColor(0);
                for(WaterMarkBean each:waterMarks) {
                    drawWaterMark(each);
                }
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                if (Build.VERSION.SDK_INT >= 16) {
                    setBackground(drawable);
                } else {
                    setBackgroundDrawable(drawable);
                }
            }else{
                setBackgroundResource(0);
                // With nothing left, the background is cleared and any bitmap is erased.
                if(null != bitmap)bitmap.eraseColor(0);
            }
        }
    }

    public void disableEditing() {
        // Calls setEditable(false) on every current touch view.
        if(touchViews == null || touchViews.size() <=0) return;
        for (int i =0;i<touchViews.size();i++){
            SingleTouchView mSingleTouchView = touchViews.get(i);
            mSingleTouchView.setEditable(false);
        }
    }

    private void addTouchView(WaterMarkDataBean data, WaterMarkBean watermark) {
        // Codes 9 and 11 are the image and animated-image kinds, matching the check in
        // removeWaterMark.
        if (data.getData() == 9|| data.getData() == 11){ // 图片或动图水印

            SingleTouchView mSingleTouchView = (SingleTouchView) LayoutInflater.from(getContext())
                    .inflate(R.layout.water_image_mark_view, null);
            mSingleTouchView.initView();
            // editAttr must be set before the watermark is added for it to reach the new child.
            if(editAttr!=null){
                mSingleTouchView.setWaterMarkEdit(editAttr);
            }
            mSingleTouchView.bindWaterMark(data, watermark);
            this.addView(mSingleTouchView);
            touchViews.add(mSingleTouchView);
        }
    }

    public WaterMarkEditAttr getWaterMarkAttr() {
        return null;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
