/*
 * Holds one discussion topic as a LitePal entity. It has a database id, a topic id, a state code,
 * a join count, and description, content and image-link text, each with a getter and setter. id
 * and topic_id are independent, so a lookup by topic should use topic_id rather than the row id.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Topic  extends DataSupport implements Serializable{
    /**
     * Separate from topic_id below; setting one never changes the other.
     */
    public int id;//数据库ID
    public int topic_id;//话题ID
    /**
     * An int code with no values defined in this class.
     */
    public int topic_state;//话题状态
    public int join_user; //多少人参与了话题
    public String topic_des;//话题描述
    public String topic_content;//话题内容
    public String topic_url;//话题图片

    public int getId() {
        return id;
    }

    public int getJoin_user() {
        return join_user;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public String getTopic_des() {
        return topic_des;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public int getTopic_state() {
        return topic_state;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJoin_user(int join_user) {
        this.join_user = join_user;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public void setTopic_des(String topic_des) {
        this.topic_des = topic_des;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_state(int topic_state) {
        this.topic_state = topic_state;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }
}
