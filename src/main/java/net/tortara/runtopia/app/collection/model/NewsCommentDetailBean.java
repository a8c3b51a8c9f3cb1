package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A comment on a news article (or club content): who wrote it, whom it answers, when (seconds)
 * and its text. Comments not yet sent are kept through LitePal (comment_id 0) until the server
 * gives them an id.
 */
public class NewsCommentDetailBean extends DataSupport implements Serializable {

    public long id;
    public long comment_id;
    public long article_id;
    public long toComment_id;
    public long user_id;
    public String user_name;
    public String portrait;
    public long to_user_id;
    public String to_user_name;
    public long create_time;
    public String content;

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
