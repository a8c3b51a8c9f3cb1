package net.tortara.runtopia.app.collection.model;

import org.litepal.crud.DataSupport;

/**
 * A news topic (tab). Topics from the server carry their id in id, which NewsManager copies into
 * topic_id; the fixed tabs (All, Latest, Hot, Local) have topic_id 0 and are told apart by
 * tag_type. Times are in seconds.
 */
public class NewsTopicDetailBean extends DataSupport {

    private long id;
    private long topic_id;
    private String name;
    private long create_time;
    private long modify_time;
    private int status;
    private int tag_type;

    public NewsTopicDetailBean() {
    }

    public NewsTopicDetailBean(long topic_id, String name, long create_time, long modify_time, int status, int tag_type) {
        this.topic_id = topic_id;
        this.name = name;
        this.create_time = create_time;
        this.modify_time = modify_time;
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
