/*
 * Implementations return all their gathered DataItem entries from a single getData call.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle;

import java.util.List;

import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager.DataItem;

/**
 * 处理数据接口，功能是使数据收集成为列表，便于数据显示控制器。
 */

public interface DataHandle {

    List<DataItem> getData();
}
