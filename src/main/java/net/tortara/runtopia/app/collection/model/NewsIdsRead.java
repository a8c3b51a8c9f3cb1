package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Ids of the news articles the user has opened, stored through LitePal so lists can mark them as
 * read.
 */
public class NewsIdsRead extends DataSupport implements Serializable {

    public long article_id;

    public NewsIdsRead() {
    }

    public NewsIdsRead(long article_id) {
        this.article_id = article_id;
    }

    public long getArticle_id() {
        return article_id;
    }

    /**
     * Records the article as read, once.
     */
    public static void addNewReadedId2DB(long articleId) {
        if (!isNewsReaded(articleId)) {
            new NewsIdsRead(articleId).save();
        }
    }

    public static boolean isNewsReaded(long articleId) {
        return DataSupport.where("article_id = ?", String.valueOf(articleId)).count(NewsIdsRead.class) > 0;
    }

    public static void clearReadIdList() {
        DataSupport.deleteAll(NewsIdsRead.class);
    }
}
