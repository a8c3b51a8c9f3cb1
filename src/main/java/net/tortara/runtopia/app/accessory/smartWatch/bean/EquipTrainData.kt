/*
 * Holds one equipment training session reported by the smart watch: its type, start and end time,
 * totals for steps, calories and duration, average heart rate and grouped heart-rate samples.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean

import net.tortara.runtopia.lib.bluetooth.model.OdmTime

/**
 * 智能手表 - 器械类训练数据
 */
class EquipTrainData {
    var id = 0

    var productId = ""
    var user_shoe_id: String = ""
    var hardVersion =0              // 硬件版本号
    /**
     * Stays UNKNOWN until a caller sets a recognised type.
     */
    var trainType = EquipTrainType.UNKNOWN       // 训练类型
    var startTime: OdmTime = OdmTime.currentTime()
    var endTime: OdmTime = OdmTime.currentTime()

    var totalStep = 0            // 总的计步数
    var totalCalories = 0f        // 总的消耗热量
    var totalTime = 0             // 总运动时间

    var avgHeart = 0             // 平均心率

    var heartRateGroupInfos: List<HeartRateGroupInfo> = ArrayList()
}
