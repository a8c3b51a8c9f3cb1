package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

/**
 * The server's id for a comment just posted.
 */
public class PostCommentId implements Serializable {

    public long id;

    public long getId() {
        return id;
    }
}
