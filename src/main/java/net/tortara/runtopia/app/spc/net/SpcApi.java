/*
 * Wraps each SPC wallet, mall and task endpoint of SpcServer in a static method that takes a
 * RespCallback. Each method asks the shared spcServer proxy for a Retrofit Call and hands it, with
 * the callback, a request tag and false, to the inherited doCall, so callers never touch Retrofit
 * directly. Most tags are ServerUrl constants, but getSpcPersonal passes a literal path.
 * reportClickBubble relies on SpcNetManager already holding a recommended task, because it reads
 * that task's ad_id to build its event body.
 */
package net.tortara.runtopia.app.spc.net;

import java.util.List;

import net.tortara.runtopia.app.home.calorieCoin.bean.ActivityDetailBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.CoinAccountBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.CoinConfigBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductActivity;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.app.spc.model.AdsTaskBean;
import net.tortara.runtopia.app.spc.model.FinishTaskBean;
import net.tortara.runtopia.app.spc.model.GoodsBean;
import net.tortara.runtopia.app.spc.model.RecommendTaskBean;
import net.tortara.runtopia.app.spc.model.TaskHeaderBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

/**
 * Api 访问
 */

public class SpcApi extends BaseApi {

    /**
     * Created once when the class loads, through BaseApi.getApiService, and shared by every method
     * here; being public, it also lets other code call SpcServer directly.
     */
    public static final SpcServer spcServer = BaseApi.getApiService(SpcServer.class);

    /**
     * 请求自己的 SPC 信息
     */
    public static void getSpcInfo(RespCallback<CoinAccountBean> cb) {
        Call<Resp<CoinAccountBean>> resp = spcServer.getSpcInfo();
        doCall(resp, cb, ServerUrl.SPC_INFO, false);
    }

    /**
     * 获取配置的参数配置，包括交易接口，汇率接口等
     * @param cb
     */
    public static void getSpcConfig(RespCallback<CoinConfigBean> cb) {
        Call<Resp<CoinConfigBean>> resp = spcServer.getSpcConfig();
        doCall(resp, cb, ServerUrl.SPC_CONFIG, false);
    }

    /**
     * 卡路里商店首页请求
     * @param cb
     */
    public static void getSpcHomeBean(RespCallback<WalletHomeBean> cb) {
        Call<Resp<WalletHomeBean>> resp = spcServer.getSpcHomeBean();
        doCall(resp, cb, ServerUrl.SPC_HOME, false);
    }

    /**
     * 请求商品列表数据
     * @param cb
     */
    public static void getGoodsList(RespCallback<GoodsBean> cb) {
        Call<Resp<GoodsBean>> resp = spcServer.getGoodsList();
        doCall(resp, cb, ServerUrl.GOODS_LIST, false);
    }

    /**
     * 请求 spc mall 广告图
     * @param cb
     */
    public static void getSpcMallAds(RespCallback<List<ProductActivity>> cb) {
        // Sends 12 as the type query parameter of the ads request; the callback receives a list of
        // ProductActivity items rather than a single bean.
        Call<Resp<List<ProductActivity>>> resp = spcServer.getSpcMallAds(12);
        doCall(resp, cb, ServerUrl.SPC_MALL_ADS, false);
    }

    /**
     * 请求推荐任务，气泡数据
     * @param cb
     */
    public static void getSpcRecommendTask(RespCallback<RecommendTaskBean> cb) {
        Call<Resp<RecommendTaskBean>> resp = spcServer.getSpcRecommendTask();
        doCall(resp, cb, ServerUrl.SPC_RECOMMEND_TASK, false);
    }

    /**
     * 完成广告任务，并得到 SPC
     * @param cb
     */
    public static void completeAdVideo(RespCallback<AdsTaskBean> cb) {
        Call<Resp<AdsTaskBean>> resp = spcServer.completeAdVideo();
        doCall(resp, cb, ServerUrl.COMPLETE_AD_VIDEO, false);
    }

    /**
     * 领取 SPC，并传递任务 code 值
     * @param code
     * @param cb
     */
    public static void putFinishSpcTask(int code, RespCallback<ResponseBody> cb) {
        // Gets a raw ResponseBody instead of a Resp wrapper, so the callback sees the unparsed
        // body; code fills the {id} segment of wallet/task/finish.
        Call<ResponseBody> resp = spcServer.putFinishSpcTask(code);
        doCall(resp, cb, ServerUrl.FINISH_SPC_TASK, false);
    }

    /**
     * 点击领取 SPC 准备完成任务
     * @param code
     * @param cb
     */
    public static void putReceiveSpcCoin(int code, RespCallback<FinishTaskBean> cb) {
        // Unlike putFinishSpcTask, this goes to wallet/task/{id}/receive_award and gets back a
        // FinishTaskBean with the new balance and the unclaimed balance.
        Call<Resp<FinishTaskBean>> resp = spcServer.putReceiveSpcCoin(code);
        doCall(resp, cb, ServerUrl.RECEIVE_SPC_COIN, false);
    }

    /**
     * 点击评论，activity id
     * @param id
     * @param cb
     */
    public static void putFinishInsFollow(String id, RespCallback<ResponseBody> cb) {
        // Shares the wallet/task/finish/{id} path with putFinishSpcTask but fills the segment with
        // a string id.
        Call<ResponseBody> resp = spcServer.putFinishInsFollow(id);
        doCall(resp, cb, ServerUrl.FINISH_INS_FOLLOW, false);
    }

    /**
     * 请求任务数据
     * @param timezone
     * @param cb
     */
    public static void getSpcPersonal(String timezone, RespCallback<TaskHeaderBean> cb) {

        Call<Resp<TaskHeaderBean>> resp = spcServer.getSpcPersonal(timezone);
        // The tag here is the literal path of the GET rather than a ServerUrl constant; timezone
        // is sent as a query parameter.
        doCall(resp, cb, "v1/spc/account", false);
    }

    /**
     * 获取活动详情页
     * @param id 活动的 id
     */
    public static void getActivityDetail(int id, RespCallback<ActivityDetailBean> cb) {

        Call<Resp<ActivityDetailBean>> call = spcServer.getActivityDetail(id);
        doCall(call, cb, ServerUrl.ACTIVITY_DETAIL, false);
    }

    /**
     * 推荐任务点击上报
     * @param cb
     */
    public static void reportClickBubble(RespCallback<ResponseBody> cb){
        // Returns without touching the callback when no recommended task is cached, so the caller
        // gets no response at all in that case.
        if (SpcNetManager.getInstance().getRecommendTaskBean()==null){
            return;
        }
        try {
            // Puts the event name and the cached task's ad_id into the inherited jsonObject before
            // BaseApi.buildJsonParams() is called for the POST body.
            jsonObject.put("event","ClickBubble");
            jsonObject.put("event_id",SpcNetManager.getInstance().getRecommendTaskBean().ad_id);
            Call<ResponseBody> call = spcServer.clickRecommend(BaseApi.buildJsonParams());
            doCall(call,cb, ServerUrl.SPC_RECOMMEND_CLICK, false);
        } catch (JSONException e) {
            // A JSONException is only logged, so the request is not sent and the callback is never
            // invoked.
            e.printStackTrace();
        }
    }

}
