package net.tortara.runtopia.app.collection.model;

/**
 * The answer to posting a comment: the id the server gave it.
 */
public class PostCommentId {

    private long id;

    public long getId() {
        return id;
    }
}
