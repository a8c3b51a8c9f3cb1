package net.tortara.runtopia.app.collection.model;

import java.util.List;

/**
 * A page of comments (common_comments/comments_list).
 */
public class NewsCommentListBean {

    private List<NewsCommentDetailBean> comments;

    public List<NewsCommentDetailBean> getComments() {
        return comments;
    }

    public void setComments(List<NewsCommentDetailBean> comments) {
        this.comments = comments;
    }
}
