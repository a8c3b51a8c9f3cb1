package net.tortara.runtopia.app.media.camera.manager;

import java.util.List;

import net.tortara.runtopia.lib.model.WaterMarkAllBean;
import net.tortara.runtopia.lib.model.WaterMarkBean;

/**
 * Used-list methods act on the logged-in user. WaterMarkManager returns 0 or null, or does
 * nothing, when there is no user info or the user id is 0. getWaterConfig may serve an in-memory
 * copy before reading storage.
 */
public interface WaterMarkInterface {
    /**
     * 下载某一水印
     * @param bean
     * @param callback
     */
    void downloadSomeWaterMark(WaterMarkBean bean, DownListCallback callback);

    /**
     * 删除掉自定义列表中的水印
     * @param iD
     */
    void removeSomeWaterMark4UsedList(long iD);

    /**
     * 更新使用中的水印列表
     * @param bean
     */
    void saveOrUpdateUsedList(WaterMarkBean bean);

    /**
     * 保存或更新水印数据
     * @param bean
     */
    void saveOrUpdateWaterMark2DB(WaterMarkBean bean);

    /**
     * 返回自定义水印数量
     * @return
     */
    int getUsedWaterMarkCount();

    /**
     * 获取正在使用中的水印列表
     * @return
     */
    List<WaterMarkBean> getUsedWaterMarkList();

    /**
     * 获取水印接口获取的全部水印数据
     * @return
     */
    WaterMarkAllBean getWaterConfig();

    /**
     * 获取水印接口获取到的数据
     * @return
     */
    WaterMarkAllBean getWaterConfigInfo2DB();

    /**
     * 保存从接口获取到的所有水印信息
     * @param config
     */
    void saveWaterConfig(WaterMarkAllBean config);

    /**
     * 保存水印接口获取到的信息
     * @param config
     */
    void saveWaterConfigInfo2DB(WaterMarkAllBean config);

}
