/*
 * Response payload wrapping the list of server sleep records that comes back.
 */
package net.tortara.runtopia.app.bodydata

class SleepResponse(
    val data_list: List<ServerSleepData>
)
