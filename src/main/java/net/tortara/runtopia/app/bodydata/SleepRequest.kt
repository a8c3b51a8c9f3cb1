/*
 * Request payload carrying a device id and a list of server sleep records.
 */
package net.tortara.runtopia.app.bodydata

class SleepRequest(val device_id: String,
                   val data_list: List<ServerSleepData>)
