/*
 * Plain data holder pairing light, deep and awake sleep values with matching totals.
 */
package net.tortara.runtopia.app.bodydata

data class SleepPercent(
    val light: Int,
    val deep: Int,
    val awake: Int,
    val lightTotal: Int,
    val deepTotal: Int,
    val awakeTotal: Int
)
