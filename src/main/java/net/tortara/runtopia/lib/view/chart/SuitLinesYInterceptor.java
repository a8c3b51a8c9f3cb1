/*
 * Supplies y-axis label values, bottom first, and computes special display values for a y value.
 */
package net.tortara.runtopia.lib.view.chart;

public interface SuitLinesYInterceptor {

    /**
     * 由底部向上排序
     *
     * @return 显示y轴标签的数值
     */
    int[] getDisplayYValues();

    int[] calcSpecialDisplayValueOfY(float yValue, float topY_40, float yMaxValue_500, int baseUnitOfY_100);
}
