/*
 * Holds one article entry for a tag as a LitePal row: a title, a head picture string and a numeric
 * id, read and written through plain getters and setters.
 */
package net.tortara.runtopia.lib.model.tag;

import org.litepal.crud.DataSupport;

/**
 * 带有文章的feed
 */

public class ArticleFeedTag extends DataSupport {

    public String head_pic_url;
    public long id;
    public String title;

    public String getHead_pic_url() {
        return head_pic_url;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setHead_pic_url(String head_pic_url) {
        this.head_pic_url = head_pic_url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
