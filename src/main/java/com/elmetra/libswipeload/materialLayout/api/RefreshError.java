/*
 * Contract for an error-state view: its View and layout parameters, plus measure followed by
 * reading the measured width and height.
 */
package com.elmetra.libswipeload.materialLayout.api;

import android.view.View;
import android.view.ViewGroup;

public interface RefreshError {

    View getView();

    /**
     * 获取 Error 视图的布局参数
     *
     * @return 视图的布局参数
     */
    ViewGroup.LayoutParams getLayoutParams();

    void measure(int widthMeasureSpec, int heightMeasureSpec);

    int getMeasuredWidth();

    int getMeasuredHeight();


}
