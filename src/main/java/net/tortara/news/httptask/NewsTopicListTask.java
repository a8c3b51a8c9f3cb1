/*
 * Requests the topic list from ServerUrl.NEWS_TOPIC_LIST without setting any parameters.
 */
package net.tortara.news.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class NewsTopicListTask extends BaseHttpTask {

    @Override
    public String getUrl() {
        return ServerUrl.NEWS_TOPIC_LIST;
    }
}
