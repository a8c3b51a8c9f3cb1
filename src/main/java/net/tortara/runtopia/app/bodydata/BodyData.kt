/*
 * Holds one dated numeric reading, which SleepBarChart turns into one bar.
 */
package net.tortara.runtopia.app.bodydata

data class BodyData(
        /**
         * 日期
         */
        val date : String = "",
        var value : Float = 0f
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BodyData

        // Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0.
        if (java.lang.Float.compare(other.value, value) != 0) return false
        return date == other.date
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        // value != 0f is false for both 0.0 and -0.0, so both hash as 0; equals still separates
        // them.
        result = 31 * result + if (value != 0f) java.lang.Float.floatToIntBits(value) else 0
        return result
    }
}
