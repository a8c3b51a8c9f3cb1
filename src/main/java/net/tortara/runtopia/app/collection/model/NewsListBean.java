package net.tortara.runtopia.app.collection.model;

import java.util.List;

/**
 * A page of the news list (news_articles/articles_list).
 */
public class NewsListBean {

    private List<NewsDetailBean> articles_list;

    public List<NewsDetailBean> getArticles_list() {
        return articles_list;
    }
}
