/*
 * Creates one watch manager per product type code on first request and caches it, so every later
 * request for that code gets the same instance.
 */
package net.tortara.runtopia.app.accessory.smartWatch.manager

import android.util.SparseArray

/**
 * 按产品类型缓存对应的手表管理类
 */
object WatchManagerProvider {

    private val cache = SparseArray<SmartWatchManager>()

    @Synchronized
    fun get(productType: Int): SmartWatchManager {
        // 182 gives the base manager and 192 the X3 one; any other code gets the F3 one.
        return cache.get(productType) ?: (if (productType == 182) {
            SmartWatchManager()
        } else if(productType == 192){
            SmartWatchX3Manager()
        } else {
            SmartWatchF3Manager()
        }).also { cache.put(productType, it) }
    }
}
