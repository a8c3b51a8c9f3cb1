/*
 * Keeps the coin configuration: fetchCoinConfig asks SpcApi for it and saveConfig stores it as
 * JSON in shared preferences under CONFIG_KEY. getConfig returns it from an in-memory field, then
 * from preferences, then from built-in defaults. The single instance is created lazily by
 * getInstance and shared by all callers.
 */
package net.tortara.runtopia.app.home.calorieCoin.data;

import android.text.TextUtils;

import net.tortara.runtopia.app.home.calorieCoin.bean.CoinConfigBean;
import net.tortara.runtopia.app.login.OpenScreen.JsonUtil;
import net.tortara.runtopia.app.spc.net.SpcApi;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

public class CoinConfigManager {
    public static final String CONFIG_KEY="wallet_coin_config";
    /**
     * Created on the first getInstance call and set nowhere else here.
     */
    public static CoinConfigManager instance;
    public SharePreUtil prefs = SharePreUtil.getInstance(MyApplication.getInstance());
    /**
     * Filled by getConfig only once the stored JSON parses; once set, it is returned without
     * reading preferences again.
     */
    public CoinConfigBean config;


    public static CoinConfigManager getInstance() {
        if (instance == null) {
            instance = new CoinConfigManager();
        }
        return instance;
    }

    public void fetchCoinConfig(){
        SpcApi.getSpcConfig(new RespCallback<CoinConfigBean>() {
            // Only success stores anything; data and network errors keep whatever JSON was stored
            // before.
            @Override
            public void onSuccess(String msg, CoinConfigBean data, String endpoint) {
                saveConfig(data);
            }

            @Override
            public void onDataError(String msg, Object data, String endpoint) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

    /**
     * Writes to preferences only and leaves the config field as it is, so once getConfig has
     * cached a bean it keeps returning that bean.
     */
    public  void saveConfig(CoinConfigBean configBean) {
       String json = JsonUtil.toJson2(configBean);
       prefs.setStr(json, CONFIG_KEY);
    }

    public CoinConfigBean getConfig (){
        if (config != null){
            return config;
        }
        String json = prefs.getStr(CONFIG_KEY);
        // With nothing stored, a fresh default bean is returned on each call and is not cached, so
        // a later save is picked up on the next call. It sets the video limit, shoe and VIP
        // increases and GPS accuracy; other fields keep the bean's own defaults.
        if (TextUtils.isEmpty(json)){
            CoinConfigBean bean = new CoinConfigBean();
            bean.setMax_video_num(2);
            bean.setShoe_increase(2);
            bean.setVip_increase(2);
            bean.setGps_accuracy(200f);
            return  bean;
        }
        // A null parse result leaves config null, so the next call parses the stored JSON again.
        config = JsonUtil.fromJson2(json, CoinConfigBean.class);
        // 解析失败时返回默认配置，但不缓存
        CoinConfigBean result = config;
        if (result == null){
            result =  new CoinConfigBean();
            result.setMax_video_num(2);
            result.setShoe_increase(2);
            result.setVip_increase(2);
            result.setGps_accuracy(200f);
            result.setVideo_coin_num(2);
            result.setExchange_num(1);
            result.setExchange_step(1000);
            result.setTraining_coin_num(2);
        }
        return  result;
    }
}
