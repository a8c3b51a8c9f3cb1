/*
 * Static entry points for comment features. Each method builds a Retrofit call from the shared
 * CommentsServer proxy and hands it to the inherited doCall, together with the caller's callback,
 * a ServerUrl key and false. Comments on news or posts are listed, posted, replied to, deleted and
 * counted through query parameters. uploadComment instead sends a JSON body, and loadCloudComments
 * pages through the GET comments endpoint.
 */
package net.tortara.runtopia.app.collection.net;

import com.rockerhieu.emojicon.emoji.AtHelper;

import java.util.List;

import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.collection.model.NewsCommentListBean;
import net.tortara.runtopia.app.collection.model.PostCommentId;
import net.tortara.runtopia.app.login.OpenScreen.JsonUtil;
import net.tortara.runtopia.lib.common.bean.GetCommentsBean;
import net.tortara.runtopia.lib.common.bean.PostCommentBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.common.CommonCommentsNum;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CommentsApi extends BaseApi {

    /**
     * Created once when the class loads and shared by every method below, so each request goes
     * through the same Retrofit proxy.
     */
    public static final CommentsServer commentsServer = getApiService(CommentsServer.class);

    /**
     * 获取资讯评论列表
     * @param last_comment_id 要获取下一页的话，传上一页获取到的最后一条的评论id。
     * @param page_size 每页返回的数据条数
     * @param id 新闻或动态 id
     * @param type 区别新闻或动态
     */
    public static void getCommentList(long last_comment_id, int page_size, long id, int type, final RespCallback<NewsCommentListBean> callback) {
        doCall(commentsServer.postCommonCommentList(last_comment_id,page_size,id,type), callback, ServerUrl.URL_COMMENT_LIST,false);
    }

    /**
     * 回复资讯的评论
     * @param commend_id 评论的 id
     * @param type 区别新闻 或动态的评论
     * @param text 评论的内容
     */
    public static void replyComment(long commend_id,int type,String text,final RespCallback<PostCommentId> callback){
        // Uses the same endpoint as postComment. A reply differs only in sending the target as
        // comment_id instead of id.
        doCall(commentsServer.postCommonCommentToServerRe(text,commend_id,type), callback, ServerUrl.URL_POST_COMMENT,false);
    }

    /**
     * 发布资讯的评论
     * @param newId 资讯id
     * @param type 区别新闻或动态
     * @param text 评论的内容
     */
    public static void postComment(long newId,int type,String text,final RespCallback<PostCommentId> callback){
        doCall(commentsServer.postCommonCommentToServer(text,newId,type), callback, ServerUrl.URL_POST_COMMENT,false);
    }

    /**
     * 删除资讯的评论,
     * @param comment_id    评论的 id
     */
    public static void deleteComment(long comment_id,final RespCallback<NewsCommentDetailBean> callback){
        // The comment id becomes part of the path, for example 42 gives
        // common_comments/del_comment/42, and is not sent as a query parameter.
        doCall(commentsServer.deleteCommentToServer(comment_id), callback, ServerUrl.URL_DELETE_COMMENT,false);
    }

    /**
     * 获取 评论 的数量
     * @param id 资讯 或动态的id
     * @param type 区别新闻或动态
     */
    public static void getCommentsNum(long id,int type, final RespCallback<CommonCommentsNum> callback) {
        doCall(commentsServer.getCommentsNum(id,type), callback, ServerUrl.URL_COMMENTS_NUM,false);
    }

    public static void uploadComment(String topicId, int topicType, int parentId, List<AtHelper.CommentItem> comment, RespCallback<PostCommentBean> callback){
        // Produces a body such as {"topic_id":"12","topic_type":1,"content":[...],"parent_id":0}.
        // The content array comes from JsonUtil.commentsToJsonArray applied to the comment items.
        JSONObject content = new JSONObject();
        try {
            content.put("topic_id", topicId);
            content.put("topic_type", topicType);
            content.put("content", JsonUtil.commentsToJsonArray(comment));
            content.put("parent_id", parentId);
            // The JSON text is sent as the raw request body with the application/json media type
            // rather than as query parameters.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), content.toString());
            doCall(commentsServer.uploadComment(body),callback,ServerUrl.URL_UPLOAD_COMMENT,false);
        } catch (Exception e) {
            // If building the body or issuing the call throws, the exception is only printed, and
            // the callback is not called from here.
            e.printStackTrace();
        }
    }

    /**
     * 云评论
     */
    public static void loadCloudComments(final String topic_id,final int page_size,final int page_num,final int last_id,final int topic_type,final RespCallback<List<GetCommentsBean>> callback){
        // The arguments are reordered to match the interface signature (page_size, page_num,
        // last_id, topic_id, topic_type), which differs from this method's own parameter order.
        // Keep both in step if either changes.
        doCall(commentsServer.getCommentFromCloud(page_size, page_num, last_id, topic_id, topic_type),callback,ServerUrl.URL_CLOUD_COMMENTS,false);
    }

}
