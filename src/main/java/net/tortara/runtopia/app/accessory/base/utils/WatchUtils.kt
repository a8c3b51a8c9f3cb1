/*
 * Decides whether scanned text is a watch link by checking it against a fixed list of URL
 * prefixes.
 */
package net.tortara.runtopia.app.accessory.base.utils

import kotlin.jvm.JvmStatic

/**
 * 手表工具类
 */
class WatchUtils {
    companion object {
        @JvmField
        val startWithPathern: MutableList<String> = ArrayList<String>()

        /**
         * Fills the prefix list once, when the companion object is first initialized; the list
         * stays mutable and is exposed to Java as a field.
         */
        init {
            startWithPathern.add("https://www.partner.example/b/d")
            startWithPathern.add("https://api.watch-service.example/d")
        }

        @JvmStatic
        fun isWatchUrl(url: String?): Boolean {
            // Null or empty input returns false; otherwise this is a case-sensitive startsWith
            // check against each prefix that returns at the first match.
            if(url != null && !url.isEmpty()){
                for(each in startWithPathern){
                    if(url.startsWith(each))
                        return true
                }
            }
            return false
        }
    }
}
