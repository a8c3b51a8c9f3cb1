/*
 * Holds one feedback item for LitePal storage: text, state and type codes, a creation time, a
 * route id, a picture and its list of replies. Equality and hashing use only id, so collections
 * treat two objects with the same id as one item.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 *
 * 意见反馈
 *
 */
public class Feedback extends DataSupport implements Serializable {

    public int id;
    public String content;
    public int state;
    public int type;
    public long create_time;
    public long route_id;
    public String pic;
    /**
     * FeedbackReply holds a Feedback field, so LitePal links each reply to its feedback as
     * one-to-many.
     */
    public List<FeedbackReply> replys = new ArrayList<>();
    public int isUpload = 0;

    @Override
    public boolean equals(Object obj) {
        // Compares only id when obj is a Feedback, ignoring content and replies, and hands any
        // other type to DataSupport's equals. Two new objects still at id 0 are therefore equal.
        if(obj instanceof Feedback){
            Feedback bean = (Feedback)obj;
            return bean.getId() == getId();
        }else{
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Returns id itself, which matches equals: equal ids give equal hashes, for example id 7
        // hashes to 7.
        return getId();
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public String getPic() {
        return pic;
    }

    public List<FeedbackReply> getReplys() {
        return replys;
    }

    public long getRoute_id() {
        return route_id;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setReplys(List<FeedbackReply> replys) {
        this.replys = replys;
    }

    public void setRoute_id(long route_id) {
        this.route_id = route_id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }
}
