package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * One article of the news list (articles_list of NewsListBean). id is the server's article id;
 * NewsManager.saveNewsList copies it into article_id and stores the article under tag_id.
 * Passed to CollectionDetailActivity as an intent extra, hence Serializable.
 */
public class NewsDetailBean extends DataSupport implements Serializable {

    private long id;
    private long article_id;
    private long tag_id;
    private String title;
    private String summary;
    private String head_pic_url;
    private int pic_num;
    /** 1 for a picture article, 0 for a text article. */
    private int pic_word_type;
    /** Layout of the list item (top image with/without brief, left image, words only). */
    private int type_setting;

    public long getId() {
        return id;
    }

    public long getArticle_id() {
        return article_id;
    }

    public void setArticle_id(long article_id) {
        this.article_id = article_id;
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
}
