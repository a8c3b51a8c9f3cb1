/*
 * Wraps a VideoItemBean with its row view type for the list adapter: TYPE_ITEM rows carry a bean,
 * while TYPE_FOOT rows pass null.
 */
package net.tortara.runtopia.app.media.video.adapter;

import androidx.annotation.Nullable;

import net.tortara.runtopia.app.feed.items.BaseItem;
import net.tortara.runtopia.app.media.video.model.VideoItemBean;

public class VideoItem extends BaseItem {

    public static final int TYPE_FOOT = 105;
    public static final int TYPE_ITEM = 106;

    public VideoItemBean bean;

    public VideoItem(@Nullable VideoItemBean bean, int type) {
        super(type);
        this.bean = bean;
    }


    public VideoItemBean getBean() {
        return bean;
    }

    public void setBean(VideoItemBean bean) {
        this.bean = bean;
    }
}
