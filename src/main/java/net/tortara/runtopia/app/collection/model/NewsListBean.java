package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of articles of a topic ("articles_list").
 */
public class NewsListBean implements Serializable {

    public List<NewsDetailBean> articles_list;

    public List<NewsDetailBean> getArticles_list() {
        return articles_list;
    }
}
