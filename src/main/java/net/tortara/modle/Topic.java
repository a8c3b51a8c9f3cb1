/*
 * Holds one topic record as private fields with getters and setters, stored through LitePal's
 * DataSupport and Serializable so it can be serialized whole. It carries two integer ids, id and
 * topic_id, alongside its text, image string, state and usage count.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Topic extends DataSupport implements Serializable  {
    /**
     * Separate from topic_id; the two are set and read independently.
     */
    private int id;

    /**
     * 参赛类型
     */
    private int topic_id;

    /**
     * 类型名称
     */
    private String topic_content;
    /**
     * 类型说明
     */
    private String topic_des;
    /**
     * 类型图片
     */
    private String topic_url;

    /**
     * 类型  1：可用状态  0：删除
     */
    private int topic_state;

    /**
     * 使用数
     */
    private int join_user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * Returns the stored int as it is; nothing here limits it to the 1 and 0 states noted on the
     * field.
     */
    public int getTopic_state() {
        return topic_state;
    }

    public void setTopic_state(int topic_state) {
        this.topic_state = topic_state;
    }

    public int getJoin_user() {
        return join_user;
    }

    public void setJoin_user(int join_user) {
        this.join_user = join_user;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public String getTopic_des() {
        return topic_des;
    }

    public void setTopic_des(String topic_des) {
        this.topic_des = topic_des;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }
}
