/*
 * Records one comment or like on a blast. It holds the user's and the to_user's nick, avatar,
 * gender and background alongside the blast id, the text and the picture. comment_or_praise
 * chooses between the two kinds, and for likes the praise flag tells a like from taking it back.
 * Two local fields steer handling: value decides whether the record is shown and isUpload whether
 * it still has to be sent. Both start at 1, so a freshly created record is shown and pending
 * upload until changed.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BlastComments extends DataSupport implements Serializable {

    /**
     * Local int id, kept separate from comment_id and from the long blast_id.
     */
    private int id;
    private String avatar;
    private String nick;
    /**
     * Held as long while user_id is int, so copying between the two needs a cast that can drop the
     * high bits.
     */
    private long to_user_id;
    private long create_time;
    private String content;
    private String blast_pic;
    /**
     * Any int is accepted by the setter; only 0 and 1 have a stated meaning.
     */
    private int comment_or_praise; //0表示评论，1表示点赞
    private int comment_num;//博客的评论数量
    private int user_id;
    private int comment_id; //评论id
    private long blast_id;
    private String to_user_nick;
    private int value = 1;// 是否显示, 1表示显示, 2表示不显示. 默认显示
    private int isUpload = 1;   //是否需要upload上传, 0:不需要, 1:需要

    /**
     * Gender and background come in pairs for both sides: these two for the user, the to_user_
     * pair below for the addressed user.
     */
    private int user_gender;
    private String back_ground;
    private int to_user_gender;
    private String to_user_back_ground;
    /**
     * For a like (comment_or_praise 1): true likes the blast, false takes the like back.
     */
    private boolean praise;

    public int getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(int user_gender) {
        this.user_gender = user_gender;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public int getTo_user_gender() {
        return to_user_gender;
    }

    public void setTo_user_gender(int to_user_gender) {
        this.to_user_gender = to_user_gender;
    }

    public String getTo_user_back_ground() {
        return to_user_back_ground;
    }

    public void setTo_user_back_ground(String to_user_back_ground) {
        this.to_user_back_ground = to_user_back_ground;
    }

    public int getValue() {
        return value;
    }

    /**
     * Stores any int; only 1 (show) and 2 (hide) carry the meaning given on the field.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public int getIsUpload() {
        return isUpload;
    }

    /**
     * Setting 0 marks the record as needing no upload; the default 1 leaves it pending.
     */
    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getComment_or_praise() {
        return comment_or_praise;
    }

    public void setComment_or_praise(int comment_or_praise) {
        this.comment_or_praise = comment_or_praise;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public long getBlast_id() {
        return blast_id;
    }

    public void setBlast_id(long blast_id) {
        this.blast_id = blast_id;
    }

    public String getTo_user_nick() {
        return to_user_nick;
    }

    public void setTo_user_nick(String to_user_nick) {
        this.to_user_nick = to_user_nick;
    }

    public String getBlast_pic() {
        return blast_pic;
    }

    public void setBlast_pic(String blast_pic) {
        this.blast_pic = blast_pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(long to_user_id) {
        this.to_user_id = to_user_id;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Stored for every record, but the flag only has a stated meaning when comment_or_praise is 1;
     * for comments it keeps false unless set.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
