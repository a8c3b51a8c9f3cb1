/*
 * Holds one timestamped sleep-status sample. Its companion maps status codes 0 to 2 to a colour
 * and a localized name from the application resources. Equality and hash use only the time string,
 * so two samples at the same time count as equal whatever their status.
 */
package net.tortara.runtopia.app.bodydata

import net.tortara.R
import net.tortara.runtopia.lib.ui.MyApplication

data class SleepData(
        /**
         * 状态
         * 0：清醒
         * 1：轻睡
         * 2：深睡
         */
        val status : Int = 0,

        /**
         * 时间
         * 格式为："2018-01-02 10:00:23"
         */
        val time : String = ""
) {
    override fun equals(other: Any?): Boolean {
        return if(other is SleepData) {
            time == other.time
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return time.hashCode()
    }
    companion object {
        /**
         * Any status outside 0..2, such as -1 or 3, gets the sleep_bag_color resource.
         */
        fun getColor(status: Int) : Int {
            val application = MyApplication.getInstance()
            return application.resources.getColor(when(status) {
                0 -> R.color.sleep_wake_color
                1 -> R.color.sleep_light_color
                2 -> R.color.sleep_deep_color
                else -> R.color.sleep_bag_color
            })
        }

        /**
         * An unknown status returns an empty string, and only the three known branches fetch the
         * application instance.
         */
        fun getName(status: Int) : String {
            return when(status) {
                0 -> {
                    val application = MyApplication.getInstance()
                    application.getString(R.string.sleep_status_awake)
                }
                1 -> {
                    val application = MyApplication.getInstance()
                    application.getString(R.string.sleep_status_light_sleep)
                }
                2 -> {
                    val application = MyApplication.getInstance()
                    application.getString(R.string.sleep_status_deep_sleep)
                }
                else -> ""
            }
        }
    }
}
