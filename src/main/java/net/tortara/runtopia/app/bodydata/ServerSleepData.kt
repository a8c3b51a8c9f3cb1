package net.tortara.runtopia.app.bodydata

import com.google.gson.annotations.SerializedName
import org.litepal.crud.DataSupport

data class ServerSleepData(
        /**
         * 用户ID
         */
        val userId : String = "",

        /**
         * 产品ID
         */
        @Transient
        val productId : String = "",

        /**
         * 睡眠状态，服务端字段名为level
         */
        @SerializedName("level")
        val status : Int = 0,

        /**
         * 持续时间
         */
        val duration : Int = 0,

        /**
         * 开始时间
         */
        val start_time : Int = 0

):DataSupport() {
    /**
     * start_time 和 userId 都相同即视为相等
     */
    override fun equals(other: Any?): Boolean {
        // Only start_time and userId decide equality; status, duration and productId are ignored.
        // userId is stored with the row so the read of the user's rows can filter on it;
        // productId is @Transient, so it is neither stored nor sent.
        return if(other is ServerSleepData) {
            other.start_time == start_time && other.userId == userId
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return 31 * userId.hashCode() + start_time
    }
}
