package net.tortara.runtopia.app.collection.model;

import java.util.List;

/**
 * An article's detail (news_articles/view_article): the page to show and its stats.
 */
public class NewsArticleDetailBean {

    private String title;
    private String content_url;
    private List<NewsTagBean> tags;
    private long read_num;
    private long comment_num;

    public String getTitle() {
        return title;
    }

    public String getContent_url() {
        return content_url;
    }

    public List<NewsTagBean> getTags() {
        return tags;
    }

    public long getRead_num() {
        return read_num;
    }

    public long getComment_num() {
        return comment_num;
    }
}
