/*
 * Holds one reply to a Feedback: its author's user_id, its text and time, and a link back to the
 * Feedback, which LitePal uses for the association with Feedback.replys.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 
 * 意见反馈回复
 *
 */
public class FeedbackReply extends DataSupport implements Serializable {

    /**
     * Does the same as the implicit default; a public no-argument constructor lets LitePal create
     * instances when reading rows.
     */
    public FeedbackReply() {
    }

    public Feedback feedback;
    public long user_id;
    public String content;
    public long create_time;

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFeedback(Feedback feedback) {
        this.feedback = feedback;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
