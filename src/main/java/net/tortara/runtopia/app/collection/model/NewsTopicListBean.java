package net.tortara.runtopia.app.collection.model;

import java.util.List;

/**
 * The news topics the server answers with, or the ones kept locally.
 */
public class NewsTopicListBean {

    public List<NewsTopicDetailBean> topic_list;

    public NewsTopicListBean(List<NewsTopicDetailBean> topic_list) {
        this.topic_list = topic_list;
    }

    public List<NewsTopicDetailBean> getTopic_list() {
        return topic_list;
    }
}
