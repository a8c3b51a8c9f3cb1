/*
 * A list entry that groups watermark beans under one title, with the view type handed to
 * BaseExploreItem. The constructor and setter store the caller's list by reference, so later
 * changes made through that list are visible here.
 */
package net.tortara.runtopia.app.media.camera.items;

import java.util.List;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.lib.model.WaterMarkBean;

public class WaterMarkItem extends BaseExploreItem {

    public List<WaterMarkBean> waterMarkBeans;
    public String title;

    public WaterMarkItem(int type, List<WaterMarkBean> waterMarkBeans, String title) {
        super(type);
        this.waterMarkBeans = waterMarkBeans;
        this.title = title;
    }

    public List<WaterMarkBean> getWaterMarkBeans() {
        return waterMarkBeans;
    }

    public void setWaterMarkBeans(List<WaterMarkBean> waterMarkBeans) {
        this.waterMarkBeans = waterMarkBeans;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
