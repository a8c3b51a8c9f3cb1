/*
 * Declares what a place-search backend offers: set-up, text, nearby and current-location searches,
 * paging with fetchMore, place detail, and tear-down. Every search returns void, so results must
 * reach callers through the listener given to setListener, which returns the provider so calls can
 * be chained.
 */
package net.tortara.runtopia.app.placepicker;

import net.tortara.runtopia.app.placepicker.model.Place;
import net.tortara.runtopia.app.placepicker.observer.IPlacesListener;

public interface IPlaceProvider {

    /**
     * 初始化
     */
    void initialize();

    /**
     * 通过地址查找地方
     */
    void textSearch(String text);

    /**
     * 根据当前地点搜索地点
     */
    void currentNearby();

    /**
     * 通过地址的坐标查找地址
     */
    void nearbySearch(double lat, double lng);

    /**
     * 查找更多通过坐标或文本信息并游走指针
     */
    void fetchMore();

    /**
     * 地点详情
     */
    void placeDetail(Place place);

    /**
     * 地点搜索监听
     */
    IPlaceProvider setListener(IPlacesListener listener);

    /**
     * 销毁的SDK
     */
    void destroyed();

}
