/*
 * Declares the Retrofit endpoints behind SpcApi. GET calls cover the SPC account, config, store
 * home, product list, ads, recommended task and activity detail; PUT calls under wallet/task
 * finish tasks and claim awards; one POST reports events. Most calls return a Resp wrapper around
 * a model bean, while the finish and event calls return a raw ResponseBody. completeAdVideo uses a
 * fixed path ending in 111, whereas putFinishSpcTask and putFinishInsFollow fill the same {id}
 * template, one with an int and one with a string.
 */
package net.tortara.runtopia.app.spc.net;

import java.util.List;

import net.tortara.runtopia.app.home.calorieCoin.bean.ActivityDetailBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.CoinAccountBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.CoinConfigBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductActivity;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.spc.model.AdsTaskBean;
import net.tortara.runtopia.app.spc.model.FinishTaskBean;
import net.tortara.runtopia.app.spc.model.GoodsBean;
import net.tortara.runtopia.app.spc.model.RecommendTaskBean;
import net.tortara.runtopia.app.spc.model.TaskHeaderBean;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * SPC 相关接口
 */
public interface SpcServer {

    /***
     * 获取自己的SPC币账号信息： 地址和余额信息
     * @return
     */
    @GET("wallet/ethereum_account")
    Call<Resp<CoinAccountBean>> getSpcInfo();

    /**
     * 获取交易配置信息
     * @return
     */
    @GET("wallet/config")
    Call<Resp<CoinConfigBean>> getSpcConfig();

    /**
     * 请求 spc 商店首页展示图，列表数据
     * @return
     */
    @GET("v1/wallet/home")
    Call<Resp<WalletHomeBean>> getSpcHomeBean();

    /**
     * 请求商品列表，未分页
     * @return
     */
    @GET("mall/product_list")
    Call<Resp<GoodsBean>> getGoodsList();

    /**
     * /请求 Spc 商品广告页
     * @return
     */
    @GET("ads")
    Call<Resp<List<ProductActivity>>> getSpcMallAds(@Query("type") int type);

    /**
     * 完成广告任务，并传递任务 code 值
     * @return
     */
    @PUT("wallet/task/finish/111")
    Call<Resp<AdsTaskBean>> completeAdVideo();

    /**
     * 领取 SPC，并传递任务 code 值
     * @return
     */
    @PUT("wallet/task/finish/{id}")
    Call<ResponseBody> putFinishSpcTask(@Path("id") int code);

    /**
     * 点击领取 SPC 准备完成任务
     * @return
     */
    @PUT("wallet/task/{id}/receive_award")
    Call<Resp<FinishTaskBean>> putReceiveSpcCoin(@Path("id") int code);

    /**
     * 点击评论
     * @return
     */
    @PUT("wallet/task/finish/{id}")
    Call<ResponseBody> putFinishInsFollow(@Path("id") String type);

    /**
     * 请求自己的 SPC 账号以及任务信息
     * @return
     */
    @GET("v1/spc/account")
    Call<Resp<TaskHeaderBean>> getSpcPersonal(@Query("timezone") String timezone);

    /**
     * 请求推荐任务，气泡数据
     * @return
     */
    @GET("wallet/recommended_task")
    Call<Resp<RecommendTaskBean>> getSpcRecommendTask();

    /**
     * 获取还活动详情页
     * @param id 活动的 id
     * @return
     */
    @GET("mall/product_activity/{id}")
    Call<Resp<ActivityDetailBean>> getActivityDetail(@Path("id") int id);


    /**
     * Posts whatever RequestBody the caller builds to users/event; SpcApi.reportClickBubble uses
     * it with a JSON body carrying the event name and ad_id.
     */
    @POST("users/event")
    Call<ResponseBody> clickRecommend(@Body RequestBody requestBody);

}
