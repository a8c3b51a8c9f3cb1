package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments ("comments").
 */
public class NewsCommentListBean implements Serializable {

    public List<NewsCommentDetailBean> comments;

    public List<NewsCommentDetailBean> getComments() {
        return comments;
    }

    public void setComments(List<NewsCommentDetailBean> comments) {
        this.comments = comments;
    }
}
