/*
 * Retrofit declaration of the news endpoints, each returning its payload wrapped in Resp. The
 * article list and article view are POST requests that carry their arguments as query parameters.
 * The topic list is a GET request with no parameters. In getNewsList the type argument is sent as
 * tag_type.
 */
package net.tortara.runtopia.app.collection.net;

import net.tortara.runtopia.app.collection.model.NewsArticleDetailBean;
import net.tortara.runtopia.app.collection.model.NewsListBean;
import net.tortara.runtopia.app.collection.model.NewsTopicListBean;
import net.tortara.runtopia.lib.net.Resp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NewsServer {

    /**
     * 获取资讯列表
     * @param page_num 第几页
     * @param page_size 每页获取的结果数
     * @param tag_id 标签ID
     */
    @POST("news_articles/articles_list")
    Call<Resp<NewsListBean>> getNewsList(@Query("page_num") int page_num, @Query("page_size") int page_size, @Query("tag_id") long tag_id, @Query("tag_type") int type);

    /**
     * 获取资讯内容
     * @param id 文章id
     */
    @POST("news_articles/view_article")
    Call<Resp<NewsArticleDetailBean>> getNewsDetails(@Query("id") long id);

    /**
     * 获取 新闻标签列表
     */
    @GET("news_articles/topic_list")
    Call<Resp<NewsTopicListBean>> getNewsTopicList();

}
