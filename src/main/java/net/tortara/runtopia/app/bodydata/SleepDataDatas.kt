/*
 * Groups one day's sleep samples under its date string. Equality compares the date and then the
 * list element by element through SleepData.equals, so samples match on their time strings alone.
 */
package net.tortara.runtopia.app.bodydata

data class SleepDataDatas(
        /**
         * 记录当前的日期
         */
        val curday : String = "",

        /**
         * 详细的睡眠时间记录
         */
        val data : List<SleepData> = listOf()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SleepDataDatas) return false
        if (curday != other.curday) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = curday.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }
}
