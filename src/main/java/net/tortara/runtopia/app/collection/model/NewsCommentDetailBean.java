package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A comment on an article or a club event. Comments from the server carry their id in id,
 * which NewsManager copies into comment_id; a comment written here is stored with comment_id 0
 * until the server has it. toComment_id is the comment replied to, to_user_id/to_user_name its
 * author (0 for a comment on the article itself). create_time is in seconds.
 */
public class NewsCommentDetailBean extends DataSupport implements Serializable {

    private long id;
    private long comment_id;
    private long article_id;
    private long toComment_id;
    private long user_id;
    private String user_name;
    private String portrait;
    private long to_user_id;
    private String to_user_name;
    private long create_time;
    private String content;

    public NewsCommentDetailBean() {
    }

    public NewsCommentDetailBean(long user_id, String user_name, String portrait, long to_user_id, String to_user_name, long create_time, String content) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.portrait = portrait;
        this.to_user_id = to_user_id;
        this.to_user_name = to_user_name;
        this.create_time = create_time;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public long getArticle_id() {
        return article_id;
    }

    public void setArticle_id(long article_id) {
        this.article_id = article_id;
    }

    public long getToComment_id() {
        return toComment_id;
    }

    public void setToComment_id(long toComment_id) {
        this.toComment_id = toComment_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public long getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(long to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }
}
