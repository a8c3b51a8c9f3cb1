/*
 * One comment or like on a blast or article, stored as a LitePal row; LikesBean keeps a list of
 * these as its likers. It records the author's id, nick, avatar, gender and background, and the
 * target blast with its picture and article. It also holds the text, the create time and, for
 * replies, the user addressed. Fields are public, and every field except feed_type has a plain
 * getter and setter with no checks.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MyBlastComments extends DataSupport implements Serializable {
    public int user_id;
    public String nick;
    public String avatar;
    /**
     * Ids come in mixed widths: blast_id, article_id and create_time are long, while user ids and
     * comment_id are int. Only the long ones can hold values past Integer.MAX_VALUE.
     */
    public long   blast_id;
    public String blast_pic;
    /**
     * One int tells a comment from a like, and this class defines no constants for its values;
     * callers must agree on them.
     */
    public int comment_or_praise;
    public String content;
    public int user_gender;
    public String back_ground;
    public long create_time;
    /**
     * Public, but with no getter or setter, unlike every other field here.
     */
    public int feed_type;
    public long article_id;
    public int comment_id;
    /**
     * The to_user fields mirror the author's id, nick, gender and background for the user
     * addressed. They stay 0 or null unless set.
     */
    public int to_user_id;
    public String to_user_nick;
    public int to_user_gender;
    public String to_user_back_ground;
    public String ref_url;

    public long getArticle_id() {
        return article_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public long getBlast_id() {
        return blast_id;
    }

    public String getBlast_pic() {
        return blast_pic;
    }

    public int getComment_id() {
        return comment_id;
    }

    public int getComment_or_praise() {
        return comment_or_praise;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getNick() {
        return nick;
    }

    public String getRef_url() {
        return ref_url;
    }

    public String getTo_user_back_ground() {
        return to_user_back_ground;
    }

    public int getTo_user_gender() {
        return to_user_gender;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public String getTo_user_nick() {
        return to_user_nick;
    }

    public int getUser_gender() {
        return user_gender;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setArticle_id(long article_id) {
        this.article_id = article_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public void setBlast_id(long blast_id) {
        this.blast_id = blast_id;
    }

    public void setBlast_pic(String blast_pic) {
        this.blast_pic = blast_pic;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setComment_or_praise(int comment_or_praise) {
        this.comment_or_praise = comment_or_praise;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public void setTo_user_back_ground(String to_user_back_ground) {
        this.to_user_back_ground = to_user_back_ground;
    }

    public void setTo_user_gender(int to_user_gender) {
        this.to_user_gender = to_user_gender;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setTo_user_nick(String to_user_nick) {
        this.to_user_nick = to_user_nick;
    }

    public void setUser_gender(int user_gender) {
        this.user_gender = user_gender;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
