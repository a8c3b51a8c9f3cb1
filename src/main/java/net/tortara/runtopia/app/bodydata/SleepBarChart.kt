/*
 * Draws a sleep record as a bar chart with no axes, legend, description or touch. Each reading
 * becomes a one-unit-wide bar at its minutes after the first reading, with a height of its status
 * plus diffNum. Readings are grouped by height into one data set per status, so each status gets
 * its own colour from SleepData.getColor.
 */
package net.tortara.runtopia.app.bodydata

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.utils.Utils
import java.text.ParseException
import java.text.SimpleDateFormat

class SleepBarChart(context: Context, attrs: AttributeSet) : BarChart(context, attrs) {

    private val formatter_f2 by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }
    /**
     * Offset added to every status, so statuses 0, 1 and 2 become heights 10, 11 and 12.
     */
    val diffNum = 10

    init {
        //设置Y轴
        axisLeft.isEnabled = false
        axisLeft.setStartAtZero(true)
        axisRight.isEnabled = false
        setDrawBarShadow(false)
        //设置描述
        description.isEnabled = false
        //禁止触摸
        setTouchEnabled(false)
        //设置图例
        legend.isEnabled = false//关闭
        //设置X轴
        xAxis.isEnabled = false
        minOffset = 0f

        //无数据时显示空文本
        setNoDataText("")


        // Leaves 5dp of padding on the left and right sides.
        setExtraOffsets(Utils.convertDpToPixel(5f), 0f, Utils.convertDpToPixel(5f), 0f)
    }

    /**
     * 获取long类型时间与startTime的差值
     * @param new_date_f "2011-01-01 00:00:00"
     * @return 毫秒差值，解析失败时为0
     */
    fun getTodayMinLong(new_date_f: String,startTime:Long): Long {
        var onTime: Long
        try {
            // On a parse failure the result is 0, which puts that reading at x = 0.
            val date = formatter_f2.parse(new_date_f)
            onTime = date.time - (startTime)
        } catch (e: ParseException) {
            // 日期解析失败，返回初始位置
            e.printStackTrace()
            onTime = 0
        }
        return onTime
    }
    /**
     * 以距第一条数据的分钟数为横坐标，按睡眠状态分组生成柱状图数据
     */
    fun setData(data: List<BodyData>) {

        // Passing 0 gives the first reading's absolute epoch milliseconds; an empty list throws
        // here on data[0].
        var startTime = getTodayMinLong(data[0].date,0)
        // Example: first reading at "2018-01-02 22:00:00" and another at 22:30:00 with value 1
        // gives x = 1800000 / 1000 / 60 = 30 and y = 11.
        val datas = data.map {BarEntry((getTodayMinLong(it.date, startTime) / 1000 / 60).toFloat(), it.value + diffNum) }
        val partitionDatas = datas.groupBy { it.y }
        val dataSets = partitionDatas.map { group ->
            val sleepData = BarDataSet(group.value.map {
                // Checks the group key, not y: key 10 is status 0, whose bars are raised to 12.
                // Grouping is already done, so they keep the status-0 colour.
                if (group.key.toInt() == diffNum) {
                    //最底层不能为0，有显示异常，将其设为 diffNum + 2
                    it.y = (diffNum + 2).toFloat()
                }
                it
            }, "")
            // Key minus diffNum gives back the status, for example 11 - 10 = 1.
            sleepData.setColor(SleepData.getColor(group.key.toInt() - diffNum))
            sleepData
        }

        val barData = BarData(dataSets)
        // Width 1 matches the one-minute x step, so bars for consecutive minutes touch.
        barData.barWidth = 1f
        barData.setDrawValues(false)

        setData(barData)
    }
}
