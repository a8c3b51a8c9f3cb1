/*
 * Pie chart that shows only colored slices: the init block turns off the hole, legend, labels,
 * description, center text and touch. setData groups sleep records by status, makes one slice per
 * status sized by its record count, sorts the slices by label and colors each one from its status.
 */
package net.tortara.runtopia.app.bodydata

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

class SleepPieChart(context: Context, attrs: AttributeSet) : PieChart(context, attrs) {
    init {
        isDrawHoleEnabled = false // 中间不显示圆圈
        legend.isEnabled = false  // 图例 不显示
        setDrawEntryLabels(false) // 不显示名字
        setNoDataText("") //没有数据的提示
        description.isEnabled = false
        setDrawCenterText(false)
        setTouchEnabled(false)
    }

    fun setData(data: List<SleepData>) {
        val newData = data.groupBy { it.status }
                .map { PieEntry(it.value.size.toFloat(), it.key.toString()) }
                .sortedBy { it.label }
        val pieDataSet = PieDataSet(newData,"")
        // Clear whatever colors the data set starts with, so that color i lines up with slice i.
        pieDataSet.colors.clear()
        val entries = pieDataSet.values
        for (i in entries.indices) {
            // Each label is the status turned into a string, so the status must print as an
            // integer or toInt throws.
            pieDataSet.colors.add(SleepData.getColor(entries[i].label.toInt()))
        }
        pieDataSet.setDrawValues(false)
        val pieData = PieData(pieDataSet)
        this.data = pieData
    }

}
