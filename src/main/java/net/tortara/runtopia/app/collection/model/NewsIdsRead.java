package net.tortara.runtopia.app.collection.model;

import java.util.List;

import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * The id of an article the user has opened, stored so the list shows it as read. The stored ids
 * are loaded once into MyApplication.newsIdsRead and kept there.
 */
public class NewsIdsRead extends DataSupport {

    private long article_id;

    public NewsIdsRead() {
    }

    public NewsIdsRead(long article_id) {
        this.article_id = article_id;
    }

    public long getArticle_id() {
        return article_id;
    }

    private static synchronized List<NewsIdsRead> readIds() {
        if (MyApplication.newsIdsRead == null) {
            MyApplication.newsIdsRead = DataSupport.findAll(NewsIdsRead.class);
        }
        return MyApplication.newsIdsRead;
    }

    public static synchronized boolean isNewsReaded(long articleId) {
        for (NewsIdsRead read : readIds()) {
            if (read.getArticle_id() == articleId) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void addNewReadedId2DB(long articleId) {
        if (isNewsReaded(articleId)) {
            return;
        }
        NewsIdsRead read = new NewsIdsRead(articleId);
        read.save();
        readIds().add(read);
    }

    public static synchronized void clearReadIdList() {
        DataSupport.deleteAll(NewsIdsRead.class);
        MyApplication.newsIdsRead = null;
    }
}
