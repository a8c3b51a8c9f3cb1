/*
 * Persisted banner ad with id, title, description, picture and link. It implements BannerEntity,
 * whose getUrl here gives the picture rather than the link.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import net.tortara.runtopia.app.feed.banner.BannerEntity;

import org.litepal.crud.DataSupport;

public class MyAdsBean extends DataSupport implements Serializable, BannerEntity {
    public int id;
    public String title;
    public String desc;
    public String pic;
    public String ref_url;

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getRef_url() {
        return ref_url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return pic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
