/*
 * Computes the great-circle distance between two latitude/longitude points with the haversine
 * formula on a sphere of radius 6378.137 km, and returns it in metres.
 */
package net.tortara.runtopia.app.util

class BleUtils {
    companion object{
        /**
         * 地球半径 单位：km
         */
        private var earthRadius = 6378.137

        /**
         *  弧度
         */
        private fun toRadians(d: Double): Double {
            return d * Math.PI / 180
        }

        /**
         * 根据两个位置的经纬度，来计算两地的距离（单位为米）
         * @param lat1 第一点的纬度
         * @param lng1 第一点的经度
         * @param lat2 第二点的纬度
         * @param lng2 第二点的经度
         * @return 返回距离 单位米
         */
        fun calculateDistance(lat1: Double, lng1: Double,
                              lat2: Double, lng2: Double): Double {
            val radLat1 = toRadians(lat1)
            val radLat2 = toRadians(lat2)
            val difference =radLat1 - radLat2
            val mdifference = toRadians(lng1) - toRadians(lng2)
            // Haversine central angle in radians: 2·asin(√(sin²(Δlat/2) + cos lat1 · cos lat2 ·
            // sin²(Δlng/2))).
            val distance = 2 * Math.asin(
                Math.sqrt(
                    Math.pow(
                        Math.sin(difference / 2),
                        2.0
                    ) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(
                        Math.sin(mdifference / 2), 2.0
                    )
                )
            )
            // Rounds kilometres to four decimals (0.1 m), then converts to metres; for example,
            // 1.23456 km becomes 1.2346 km, which is 1234.6 m.
            return Math.round(distance * earthRadius * 10000.0) / 10000.0 * 1000
        }

    }
}
