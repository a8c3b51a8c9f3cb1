package net.tortara.runtopia.app.collection.net;

import net.tortara.runtopia.app.collection.model.NewsArticleDetailBean;
import net.tortara.runtopia.app.collection.model.NewsListBean;
import net.tortara.runtopia.app.collection.model.NewsTopicListBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

public class NewsApi extends BaseApi {

    /**
     * Built once when the class loads and shared by every static call below.
     */
    public static final NewsServer newsServer = getApiService(NewsServer.class);

    /**
     * 获取资讯列表
     * @param page_num 第几页
     * @param page_size 每页获取的结果数
     * @param tag_id 标签ID
     */
    public static void loadNewsList(int page_num, int page_size, long tag_id, int type, final RespCallback<NewsListBean> callback) {
        // The type argument reaches the server as tag_type. See NewsServer.getNewsList.
        doCall(newsServer.getNewsList(page_num, page_size, tag_id, type), callback, ServerUrl.URL_NEWS_LIST,false);
    }

    /**
     * 获取资讯内容
     * @param id 文章id
     */
    public static void loadNewsDetails(long id, final RespCallback<NewsArticleDetailBean> callback) {
        doCall(newsServer.getNewsDetails(id), callback, ServerUrl.URL_NEWS_DETAILS,false);
    }

    /**
     * 获取 新闻标签列表
     */
    public static void getTopicList(final RespCallback<NewsTopicListBean> callback) {
        // Takes no parameters. The whole tag list comes back in one response.
        doCall(newsServer.getNewsTopicList(), callback, ServerUrl.URL_NEWS_TOPIC_LIST,false);
    }

}
