/*
 * Receives results that come back from the WeChat SDK. onCreate builds the API object from the app
 * id string resource and passes the launching intent to it, and the SDK then calls onReq or onResp
 * on this activity. Only responses do anything, and each one ends the activity.
 */
package net.tortara.runtopia.lib.common.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.ShareEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String AUTH_ACTION = "com.elmetra.gps.wxauth";
    public static String AUTH_SUCCESS_ACTION = "auth_suc";
    public static String BIND_ACTION = "com.elmetra.gps.wxbind";
    public static String BIND_SUCCESS_ACTION = "bind_suc";
    public boolean handled = false;
    public String tag = WXEntryActivity.class.getSimpleName();
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new SDK object is created for each instance of this activity, keyed by the app id
        // resource.
        this.wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
        this.wxApi.handleIntent(getIntent(), this);
    }

    private void handleNewIntent(Intent i) {
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.info(this.tag, "" + baseResp.errCode);
        // 0 posts ShareEvent(1) on the default EventBus and shows a success toast. -2, the SDK's
        // user-cancel code, ends silently. Any other code shows a failure toast.
        switch (baseResp.errCode) {
            //分享成功
            case 0:
                EventBus.getDefault().post(new ShareEvent(1));
                ToastUtils.showResourceToast(this, R.string.share_success);
                break;

            case -2:
                break;
            default:
                ToastUtils.showResourceToast(this, R.string.share_fail);
                break;
        }
        // Reached after every response, whatever its code.
        finish();
    }
}
