/*
 * Serializable bean for one recommended feed entry: an int id, position text, several picture
 * strings in full and small sizes, body text, an address, a creation time string and a list of
 * topics. Accessors pass values straight through, so getTopic returns the same list object that
 * was given to setTopic. Fields that are never set stay null, or 0 for feed_id.
 */
package net.tortara.modle.discover;

import java.io.Serializable;
import java.util.List;

/**
 * recommened bean 
 */

public class RecommendFeedBean implements Serializable{
    private int feed_id;
    /**
     * position is held as free text rather than a number, so any ordering of entries depends on
     * how callers read this string.
     */
    private String position;
    /**
     * pics and its small and jpeg variants are four independent strings; setting one does not fill
     * or clear the others.
     */
    private String pics;
    private String pic_small;
    private String pic_jpeg;
    private String pic_jpeg_small;
    private String pic_link;
    private String content;
    private String address;
    private List<FeedTopic> topic;
    /**
     * create_time stays a raw string and is never parsed here, so its format is whatever the
     * source supplied.
     */
    private String create_time;

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getPic_small() {
        return pic_small;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }

    public String getPic_jpeg() {
        return pic_jpeg;
    }

    public void setPic_jpeg(String pic_jpeg) {
        this.pic_jpeg = pic_jpeg;
    }

    public String getPic_jpeg_small() {
        return pic_jpeg_small;
    }

    public void setPic_jpeg_small(String pic_jpeg_small) {
        this.pic_jpeg_small = pic_jpeg_small;
    }

    public String getPic_link() {
        return pic_link;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<FeedTopic> getTopic() {
        return topic;
    }

    public void setTopic(List<FeedTopic> topic) {
        this.topic = topic;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * FeedTopic is a non-static inner class, so each instance keeps a reference to its enclosing
     * RecommendFeedBean, and serializing a topic also serializes that bean. Because the class is
     * private, code outside RecommendFeedBean cannot name the element type of the topic list.
     */
    private class FeedTopic implements Serializable{
        private long topic_id;
        private String topic_content;

        public long getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(long topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_content() {
            return topic_content;
        }

        public void setTopic_content(String topic_content) {
            this.topic_content = topic_content;
        }
    }
}
