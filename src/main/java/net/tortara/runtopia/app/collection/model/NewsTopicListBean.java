package net.tortara.runtopia.app.collection.model;

import java.util.List;

/**
 * The topic list (news_articles/topic_list), also built from the stored topics.
 */
public class NewsTopicListBean {

    private List<NewsTopicDetailBean> topic_list;

    public NewsTopicListBean() {
    }

    public NewsTopicListBean(List<NewsTopicDetailBean> topic_list) {
        this.topic_list = topic_list;
    }

    public List<NewsTopicDetailBean> getTopic_list() {
        return topic_list;
    }
}
