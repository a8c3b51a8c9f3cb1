package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * One news topic (tab), stored through LitePal keyed by (topic_id, tag_type). id is the server's
 * topic id as received (and the row id once stored); tag_type 0 marks a server topic, 1 Hot,
 * 2 Latest and 3 Local the fixed tabs. Times are in seconds.
 */
public class NewsTopicDetailBean extends DataSupport implements Serializable {

    public long id;
    public long topic_id;
    public String name;
    public long create_time;
    public long update_time;
    public int status;
    public int tag_type;

    public NewsTopicDetailBean() {
    }

    public NewsTopicDetailBean(long topic_id, String name, long create_time, long update_time, int status, int tag_type) {
        this.topic_id = topic_id;
        this.name = name;
        this.create_time = create_time;
        this.update_time = update_time;
        this.status = status;
        this.tag_type = tag_type;
    }

    public long getId() {
        return id;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getName() {
        return name;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }
}
