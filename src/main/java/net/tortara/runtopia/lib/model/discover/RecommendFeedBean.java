/*
 * Describes one feed entry in a recommendation list. It carries several picture URLs in different
 * sizes and formats, a display-type code, a link, a position, an id, the creation time as text, an
 * address, content and a list of topics. Every field is public with a matching getter and setter,
 * and nothing is computed or validated. Topics are held as nested FeedTopic objects, each a text
 * and a long id, and are returned and replaced as a whole list by reference.
 */
package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 存储推荐列表某一个条目的feed模型类
 */

public class RecommendFeedBean implements Serializable{

    public String pic_jpeg;

    public String pic_jpeg_small;

    public String pics;

    public String pic_small;

    /**
     * An integer code with no named values in this class; callers decide how each value is
     * displayed.
     */
    public int show_type;

    public String pic_link;

    public String position;

    /**
     * An int, while ActiveFriendItem keeps last_feed_id as a long, so ids above Integer.MAX_VALUE
     * (2147483647) cannot be stored here.
     */
    public int feed_id;

    /**
     * A String rather than a numeric timestamp, so sorting or comparing times needs parsing first.
     */
    public String create_time;

    public String address;

    public String content;

    public List<FeedTopic> topic;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public String getPic_jpeg() {
        return pic_jpeg;
    }

    public String getPic_jpeg_small() {
        return pic_jpeg_small;
    }

    public String getPic_link() {
        return pic_link;
    }

    public String getPic_small() {
        return pic_small;
    }

    public String getPics() {
        return pics;
    }

    public String getPosition() {
        return position;
    }

    public int getShow_type() {
        return show_type;
    }

    public List<FeedTopic> getTopic() {
        return topic;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public void setPic_jpeg(String pic_jpeg) {
        this.pic_jpeg = pic_jpeg;
    }

    public void setPic_jpeg_small(String pic_jpeg_small) {
        this.pic_jpeg_small = pic_jpeg_small;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setTopic(List<FeedTopic> topic) {
        this.topic = topic;
    }

    /**
     * FeedTopic is a private, non-static inner class. Only RecommendFeedBean can name it, and each
     * instance is tied to an enclosing RecommendFeedBean, which is serialized along with it. Code
     * elsewhere reaches topics only as elements of getTopic().
     */
    private class FeedTopic implements Serializable{

        //话题内容
        public String topic_content;

        //话题id
        public long topic_id;

        public FeedTopic() {}

        public String getTopic_content() {
            return topic_content;
        }

        public long getTopic_id() {
            return topic_id;
        }

        public void setTopic_content(String topic_content) {
            this.topic_content = topic_content;
        }

        public void setTopic_id(long topic_id) {
            this.topic_id = topic_id;
        }
    }
}
