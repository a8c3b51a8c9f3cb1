package net.tortara.runtopia.app.me.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import net.tortara.R;
import net.tortara.runtopia.app.me.net.MeApi;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.me.UserKolBean;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

public class KolNetManager {
    public static KolNetManager instance;

    /**
     * Creates the shared instance on the first call.
     */
    public static KolNetManager getInstance() {
        if (instance == null) {
            instance = new KolNetManager();
        }
        return instance;
    }

    /**
     * Offline, only a toast is shown, and respCallback is never invoked.
     */
    public void loadKolInfo(Context context, RespCallback<UserKolBean> respCallback) {
        if (NetUtil.isNetworkAvailable(context)) {
            MeApi.fetchUserKolInfo(respCallback);
        } else {
            ToastUtils.showToast(context, R.string.no_net);
        }
    }

    /**
     * A non-empty account (str2) selects paypal and is sent along. A null or empty one selects
     * amazon card with no account field. Offline, only a toast is shown.
     */
    public void submitExchange(Context context, String str, String str2, RespCallback<Resp> cb) {
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.no_net);
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("price_value", str);
            if (!TextUtils.isEmpty(str2)) {
                hashMap.put("account", str2);
                hashMap.put("product", "paypal");
            } else {
                hashMap.put("product", "amazon card");
            }
            MeApi.applyKolReward(hashMap, cb);
        }
    }
}
