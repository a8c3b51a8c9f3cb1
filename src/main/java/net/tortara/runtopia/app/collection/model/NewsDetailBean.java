package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A news article as the lists show it, kept through LitePal per topic (tag_id): title, summary,
 * head picture, how many pictures, and how it is laid out (pic_word_type 1 pictures, 0 text;
 * type_setting the text layout).
 */
public class NewsDetailBean extends DataSupport implements Serializable {

    public long id;
    public long article_id;
    public long tag_id;
    public String title;
    public String summary;
    public String head_pic_url;
    public int pic_num;
    public int pic_word_type;
    public int type_setting;
    public long create_time;

    public long getId() {
        return id;
    }

    public long getArticle_id() {
        return article_id;
    }

    public void setArticle_id(long article_id) {
        this.article_id = article_id;
    }

    public long getTag_id() {
        return tag_id;
    }

    public void setTag_id(long tag_id) {
        this.tag_id = tag_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getHead_pic_url() {
        return head_pic_url;
    }

    public int getPic_num() {
        return pic_num;
    }

    public int getPic_word_type() {
        return pic_word_type;
    }

    public int getType_setting() {
        return type_setting;
    }

    public long getCreate_time() {
        return create_time;
    }
}
