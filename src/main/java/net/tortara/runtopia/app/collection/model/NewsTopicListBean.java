package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;
import java.util.List;

/**
 * The news topics (tabs) as the server lists them ("topic_list"); the app keeps the current list
 * in MyApplication.
 */
public class NewsTopicListBean implements Serializable {

    public List<NewsTopicDetailBean> topic_list;

    public NewsTopicListBean() {
    }

    public NewsTopicListBean(List<NewsTopicDetailBean> topic_list) {
        this.topic_list = topic_list;
    }

    public List<NewsTopicDetailBean> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(List<NewsTopicDetailBean> topic_list) {
        this.topic_list = topic_list;
    }
}
