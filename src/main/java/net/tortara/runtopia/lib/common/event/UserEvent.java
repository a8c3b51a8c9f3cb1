/*
 * Bundles an int type with optional data: text, a title, a NewsTopicDetailBean, an extra object, a
 * subType, a timestamp and a flag. Each constructor sets type plus one small set of those fields,
 * and every field it skips keeps the Java default of 0, null or false, so readers must know which
 * constructor built the event.
 */
package net.tortara.runtopia.lib.common.event;

import net.tortara.runtopia.app.collection.model.NewsTopicDetailBean;

public class UserEvent {

    public int type;

    public String text;

    public NewsTopicDetailBean topicDetail;

    public Object payload;

    public Object extra;

    public int subType;
    public long timestamp;

    public String title;

    public boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public UserEvent() {
    }

    public String getTitle() {
        return title;
    }

    public Object getExtra() {
        return extra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserEvent(int type, NewsTopicDetailBean topicDetail,int subType) {
        this.type = type;
        this.topicDetail = topicDetail;
        this.subType = subType;
    }
    public NewsTopicDetailBean getTopicDetail() {
        return topicDetail;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserEvent(int type,String text) {
        this.type = type;
        this.text = text;
    }
    public int getSubType() {
        return subType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UserEvent(int type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    /**
     * Overload choice follows static types: new UserEvent(3, "a") goes to the (int, String)
     * constructor and fills text, not extra; only a non-String reference argument lands here.
     */
    public UserEvent(int type, Object extra) {
        this.type = type;
        this.extra = extra;
    }

    public UserEvent(int type, Object extra, boolean flag) {
        this.type = type;
        this.extra = extra;
        this.flag = flag;
    }

    public UserEvent(int type, String text, String title) {
        this.type = type;
        this.text = text;
        this.title = title;
    }

    /**
     * An int second argument such as new UserEvent(3, 5) picks this constructor and sets subType;
     * a long such as 5L picks the timestamp constructor instead.
     */
    public UserEvent(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }
    public UserEvent(int type) {
        this.type = type;
    }
}
