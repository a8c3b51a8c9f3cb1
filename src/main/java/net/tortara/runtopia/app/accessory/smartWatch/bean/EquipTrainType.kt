/*
 * Maps the watch's numeric equipment-training codes 8, 9, 10 and 12 to enum constants and Chinese
 * display names, and sends every other code to UNKNOWN.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean

/**
 * 智能手表 - 器械训练类型
 */
enum class EquipTrainType(val value: Int) {
    UNKNOWN(-1),
    YOGA(8),
    RIDE(9),
    SPINNING(10),
    FREE_STYLE(12);

    companion object {
        /**
         * convert(11) returns UNKNOWN, and so does convert(-1), which is UNKNOWN's own value.
         */
        fun convert(value: Int): EquipTrainType {
            return when (value) {
                8 -> YOGA
                9 -> RIDE
                10 -> SPINNING
                12 -> FREE_STYLE
                else -> UNKNOWN
            }
        }
    }

    /**
     * Switches on value, so UNKNOWN's -1 falls to the else branch and gets "未知".
     */
    fun getName(): String {
        return when (value) {
            8 -> "瑜伽"
            9 -> "骑行"
            10 -> "动感单车"
            12 -> "自由训练"
            else -> "未知"
        }
    }
}
