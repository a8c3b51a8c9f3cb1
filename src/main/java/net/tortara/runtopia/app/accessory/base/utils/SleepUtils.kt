/*
 * Turns per-minute sleep statuses from a watch into run-length records with start times and
 * durations in seconds. It stores and loads these records through LitePal, and expands stored
 * records back into one point per minute for charts. It also computes percentages and formatted
 * start, end and duration text from them. The chart converters and the time helpers read records
 * in list order and do no sorting.
 */
package net.tortara.runtopia.app.accessory.base.utils

import android.content.Context
import net.tortara.R
import net.tortara.runtopia.app.bodydata.BodyData
import net.tortara.runtopia.app.bodydata.ServerSleepData
import net.tortara.runtopia.app.bodydata.SleepData
import net.tortara.runtopia.app.bodydata.SleepPercent
import net.tortara.runtopia.lib.bluetooth.model.AlldaySleepSegment
import net.tortara.runtopia.lib.bluetooth.model.OdmTime
import net.tortara.runtopia.lib.ui.MyApplication
import org.litepal.crud.DataSupport

/**
 * 计算睡眠百分比
 */
fun calSleepPercent(data : List<ServerSleepData>) : SleepPercent {
    // 深睡
    val deepSleepDataList = data.filter {
        it.status == 1
    }
    var deepSleepDuration = 0
    deepSleepDataList.forEach {
        deepSleepDuration += it.duration
    }
    // 浅睡
    val shallowSleepDataList = data.filter {
        it.status == 2
    }
    var shallowSleepDuration = 0
    shallowSleepDataList.forEach {
        shallowSleepDuration += it.duration
    }
    // 清醒
    val awakeSleepDataList = data.filter {
        it.status == 0
    }
    var awakeDuration = 0
    awakeSleepDataList.forEach {
        awakeDuration += it.duration
    }
    // Records with any status other than 0, 1 or 2 are left out of the total and of every share.
    val totalDuration = deepSleepDuration + shallowSleepDuration + awakeDuration
    if(totalDuration == 0)
        // With no counted time, the result puts the whole 100 percent on awake and every duration
        // at zero.
        return SleepPercent(0,0,100,0,0,0)
    // 求百分比 向下取整
    val deepSleepPercent = (deepSleepDuration * 100) / totalDuration
    val shallowSleepPercent = (shallowSleepDuration * 100) / totalDuration
    // 清醒睡眠部分增加舍弃计数灌出的数
    val awakePercent = 100 - deepSleepPercent - shallowSleepPercent
    return SleepPercent(deepSleepPercent, shallowSleepPercent, awakePercent, deepSleepDuration, shallowSleepDuration, awakeDuration)
}

/**
 * 将数据转换成server睡眠类型数据
 */
fun convertSleepData2ServerType(productId : String, ori : List<AlldaySleepSegment>) : List<ServerSleepData> {
    val convertedSleepData = ArrayList<ServerSleepData>()
    // If no user info is present, the safe call yields null and toString turns it into the text
    // "null", which is then stored as the user id.
    val userId = MyApplication.getUserInfo()?.user_id.toString()
    ori.forEach {
        // These run variables are reset for each segment, so a run never continues across
        // segments.
        var lastStatus = -1
        var durationM = 0
        var startTimeStamp = 0
        // Each status entry counts as one minute, and consecutive equal entries merge into one
        // record lasting minutes times 60 seconds.
        it.statusList.forEach { status ->
            if(startTimeStamp == 0){
                lastStatus = status
                // 同一个segment，开始时间就是本段的startTime
                // 数据库中存储的都是秒，除以1000的结果才是正确的，如果不除以1000，startTime会比现实时间大千倍
                startTimeStamp = (it.startTime.toMillis() / 1000).toInt()
            }
            if(status != lastStatus){
                // Closes the run that just ended; for example, statuses [1, 1, 2] from start T
                // give (1, 120 s, T) here and later (2, 60 s, T + 120).
                val data = ServerSleepData(userId, productId, lastStatus, durationM*60, startTimeStamp)
                convertedSleepData.add(data)
                lastStatus = status
                // 更新开始时间
                startTimeStamp += durationM*60
                durationM = 0
            }
            durationM++
        }
        // Emits the last run, which the loop leaves open; an empty statusList emits nothing.
        if(durationM != 0){
            val data = ServerSleepData(userId, productId, lastStatus, durationM*60, startTimeStamp)
            convertedSleepData.add(data)
        }
    }
    return convertedSleepData
}

/**
 * 获取今天零点的时间戳
 */
fun getCurDayZeroTime() : Int {
    val odmTime = OdmTime.currentTime()
    odmTime.hour = 0
    odmTime.minute = 0
    odmTime.second = 0
    // Midnight of the current day in seconds, cut to Int to match the stored start times.
    val time = odmTime.toMillis() / 1000
    return time.toInt()
}

/**
 * 从数据库获取睡眠数据
 */
fun getSleepDataFromDb() : List<ServerSleepData> {
    val userId = MyApplication.getUserInfo()?.user_id.toString()
    // Returns only rows whose userId equals the current user's id string.
    val sleepData  = DataSupport.where("userId = ? ",userId).find(ServerSleepData::class.java)
    return sleepData
}

/**
 * 从数据库删除所有睡眠数据
 */
fun clearSleepDataFromDb() {
    // Deletes the rows of every user, not only those of the current one.
    DataSupport.deleteAll(ServerSleepData::class.java)
}


/**
 * 将sql睡眠数据存入数据库
 */
fun saveSleepData2Db(data : List<ServerSleepData>) {
    DataSupport.saveAll(data)
}

/**
 * 转换从本地读到的数据类型为current days表格展示的类型
 */
fun convertServerSleepData2DisplayType(ori : List<ServerSleepData>) : List<BodyData>{
    val displayData = ArrayList<BodyData>()
    ori.forEach {
        var curTimeStamp = it.start_time
        val statusY = it.status.toFloat()
        // Integer division drops leftover seconds, so a record shorter than 60 seconds produces no
        // points.
        var duration = it.duration / 60
        while(duration > 0){
            // One point per minute, stamped to the second, with the status as the y value; a 150 s
            // record at time S gives points at S and S + 60.
            val time = OdmTime.fromMillis(curTimeStamp * 1000L).toTimeFormat(OdmTime.Y2S)
            val bodyData = BodyData(time, statusY)
            displayData.add(bodyData)
            duration --
            curTimeStamp += 60
        }
    }
    return displayData
}

/**
 * 转换从本底读到的数据类型为饼状图表格展示的类型
 */
fun convertServerSleepData2SleepPieChartType(ori : List<ServerSleepData>) : List<SleepData>{
    val displayData = ArrayList<SleepData>()
    ori.forEach {
        var curTimeStamp = it.start_time
        val statusY = it.status
        // Same per-minute expansion as the line chart, but the times are formatted only to the
        // minute and the status stays an Int.
        var duration = it.duration / 60
        while(duration > 0){
            val time = OdmTime.fromMillis(curTimeStamp * 1000L).toTimeFormat(OdmTime.Y2M)
            val sleepPieChartTypeData = SleepData(statusY, time)
            displayData.add(sleepPieChartTypeData)
            duration --
            curTimeStamp += 60
        }
    }
    return displayData
}

/**
 * 开始时间
 */
fun getSleepStartTimeStr(data : List<ServerSleepData>) : String {
    // first() throws on an empty list, and the first record is taken as the start, so callers must
    // pass the list in time order.
    val firstData = data.first()
    val startTime = OdmTime.fromMillis(firstData.start_time * 1000L).toTimeFormat("HH:mm")
    return startTime
}

/**
 * 结束时间
 */
fun getSleepEndTimeStr(data : List<ServerSleepData>) : String {
    val endData = data.last()
    // The end is the last record's start plus its duration, both in seconds; a start of 1000 and a
    // duration of 600 format the time 1600.
    val endTime = OdmTime.fromMillis((endData.start_time + endData.duration) * 1000L).toTimeFormat("HH:mm")
    return endTime
}

/**
 * 时长
 */
fun getSleepDurationTimeStr(context: Context, minute : Int) : String {
    // For example, 135 minutes gives 2 hours and 15 remaining minutes, shown with the localized
    // hour and minute words.
    val hour = minute / 60
    val remainMinute = minute % 60
    return "${hour.toString()} ${context.getString(R.string.hour)} ${remainMinute.toString()} ${context.getString(R.string.minute)}"
}
