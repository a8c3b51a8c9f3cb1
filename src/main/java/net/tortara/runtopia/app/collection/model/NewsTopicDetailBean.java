package net.tortara.runtopia.app.collection.model;

import org.litepal.crud.DataSupport;

/**
 * One news topic (tab) as the server lists it (news topic list) and as kept locally: the fixed
 * tabs All (tag_type 0), Hot (1), Latest (2) and Local (3) carry topic_id 0; a server topic keeps
 * its server id as topic_id.
 */
public class NewsTopicDetailBean extends DataSupport {

    public long id;
    public long topic_id;
    public String name;
    public long create_time;
    public long update_time;
    public int tag_id;
    public int tag_type;

    public NewsTopicDetailBean() {
    }

    public NewsTopicDetailBean(long topic_id, String name, long create_time, long update_time, int tag_id, int tag_type) {
        this.topic_id = topic_id;
        this.name = name;
        this.create_time = create_time;
        this.update_time = update_time;
        this.tag_id = tag_id;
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

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }
}
