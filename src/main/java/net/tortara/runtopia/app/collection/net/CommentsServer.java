package net.tortara.runtopia.app.collection.net;

import java.util.List;

import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.collection.model.NewsCommentListBean;
import net.tortara.runtopia.app.collection.model.PostCommentId;
import net.tortara.runtopia.lib.common.bean.GetCommentsBean;
import net.tortara.runtopia.lib.common.bean.PostCommentBean;
import net.tortara.runtopia.lib.model.common.CommonCommentsNum;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service interface. Each path is relative to the Retrofit base URL. Every call wraps its
 * payload in Resp.
 */
public interface CommentsServer {

    /**
     * 获取资讯评论列表
     * @param last_comment_id 要获取下一页的话，传上一页获取到的最后一条的评论id。
     * @param page_size 每页返回的数据条数
     * @param id 新闻或动态 id
     * @param type 区别新闻或动态
     */
    @POST("common_comments/comments_list")
    Call<Resp<NewsCommentListBean>> postCommonCommentList(@Query("last_comment_id") long last_comment_id, @Query("page_size") int page_size, @Query("id") long id, @Query("type") int type);

    /**
     * 回复资讯的评论
     * @param comment 评论的内容
     * @param commend_id 评论的 id
     * @param type 区别新闻 或动态的评论
     */
    @POST("common_comments/comment")
    Call<Resp<PostCommentId>> postCommonCommentToServerRe(@Query("comment") String comment,@Query("comment_id")long commend_id,@Query("type") int type);

    /**
     * 发布资讯的评论
     * @param comment 评论的内容
     * @param newstype 资讯 或动态 id
     * @param type 区别新闻或动态
     */
    @POST("common_comments/comment")
    Call<Resp<PostCommentId>> postCommonCommentToServer(@Query("comment") String comment,@Query("id") long newstype,@Query("type") int type);

    /**
     * 删除资讯的评论,
     * @param comment_id    评论的 id
     */
    @DELETE("common_comments/del_comment/{comment_id}")
    Call<Resp<NewsCommentDetailBean>> deleteCommentToServer(@Path("comment_id") long comment_id);

    /**
     * 获取 评论 的数量
     * @param id 资讯 或动态的id
     * @param type 区别新闻或动态
     */
    @GET("common_comments/comments_num")
    Call<Resp<CommonCommentsNum>> getCommentsNum(@Query("id") long id,@Query("type") int type);

    /**
     * 评论提交
     */
    @POST("comments")
    Call<Resp<PostCommentBean>> uploadComment(@Body RequestBody body);

    /**
     * 云评论
     */
    @GET("comments")
    Call<Resp<List<GetCommentsBean>>> getCommentFromCloud(@Query("page_size") int page_size,@Query("page_num") int page_num,@Query("last_id") int last_id,@Query("topic_id") String topic_id,@Query("topic_type") int topic_type);

}
