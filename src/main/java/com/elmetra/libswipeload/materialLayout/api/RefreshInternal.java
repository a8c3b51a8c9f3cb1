package com.elmetra.libswipeload.materialLayout.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.elmetra.libswipeload.materialLayout.constant.SpinnerStyle;
import com.elmetra.libswipeload.materialLayout.listener.OnStateChangedListener;

/**
 * 刷新组件的公共接口，刷新组件的本质就是一个视图
 */

public interface RefreshInternal extends OnStateChangedListener {

    /**
     * 获取更新视图
     */
    @NonNull
    View getView();

    /**
     * 获取更新状态
     */
    SpinnerStyle getSpinnerStyle();

    /**
     * 设置主要的颜色
     */
    void setPrimaryColors(@ColorInt int... colors);

    /**
     * 当 RefreshLayout 完成了初始化时调用
     */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * 水平拖动时
     */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * 是否支持水平拖动
     */
    boolean isSupportHorizontalDrag();

    /**
     * 即将执行动画
     */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /**
     * 执行动画完成
     */
    int onFinish(RefreshLayout layout, boolean success);

}
