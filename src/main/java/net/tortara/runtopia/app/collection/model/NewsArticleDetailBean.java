package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

/**
 * An article opened for reading: its title and the address of its web page.
 */
public class NewsArticleDetailBean implements Serializable {

    public long article_id;
    public String title;
    public String content_url;

    public String getTitle() {
        return title;
    }

    public String getContent_url() {
        return content_url;
    }
}
