package net.tortara.runtopia.app.collection.model;

import java.io.Serializable;

/**
 * A tag shown under an article (tags of NewsArticleDetailBean).
 */
public class NewsTagBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
