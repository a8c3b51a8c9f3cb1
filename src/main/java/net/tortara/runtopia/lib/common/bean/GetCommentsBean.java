/*
 * Holds one comment record: the author's nick and avatar, the topic it belongs to, the comment and
 * user ids, the creation time and the content as a list of comment items. Extending LitePal's
 * DataSupport lets instances be saved and queried as database rows. Implementing Serializable lets
 * them be passed whole between Android components. Every field is public and also has a getter and
 * setter, so callers and libraries can use either form.
 */
package net.tortara.runtopia.lib.common.bean;

import com.rockerhieu.emojicon.emoji.AtHelper;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class GetCommentsBean extends DataSupport implements Serializable {

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public int feed_type;

    public String nick;

    public String avatar;

    public String topic_id;

    public String ref_url;

    public long create_time;

    public int comment_id;

    public int user_id;

    public int topic_type;

    public String topic_pic;

    /**
     * The comment body is a list of AtHelper.CommentItem entries rather than one string, and it
     * stays null until something sets it.
     */
    public List<AtHelper.CommentItem> content;

    public int is_robot;
    /**
     * This defaults to 1 on construction, so a newly built record carries that value until
     * setIsUpload changes it.
     */
    public int isUpload = 1;
    /**
     * LitePal treats a field named id as the row's primary key and fills it when the record is
     * saved.
     */
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_robot() {
        return is_robot;
    }

    public void setIs_robot(int is_robot) {
        this.is_robot = is_robot;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getRef_url() {
        return ref_url;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(int topic_type) {
        this.topic_type = topic_type;
    }

    public String getTopic_pic() {
        return topic_pic;
    }

    public void setTopic_pic(String topic_pic) {
        this.topic_pic = topic_pic;
    }

    public List<AtHelper.CommentItem> getContent() {
        return content;
    }

    public void setContent(List<AtHelper.CommentItem> content) {
        this.content = content;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

}
