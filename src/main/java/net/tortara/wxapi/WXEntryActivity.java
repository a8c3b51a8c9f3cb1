/*
 * Receives the result the WeChat SDK sends back after a share request, shows a toast for it and
 * closes. onCreate builds the API with the app id from resources and hands it the launch intent,
 * which calls back into onResp on this object.
 */
package net.tortara.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.tortara.R;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    public static String  authSuccessKey = "auth_suc";
    public static String authActionName = "com.sample.gps.wxauth";
    public static String  bindSuccessKey = "bind_suc";
    public static String bindActionName = "com.sample.gps.wxbind";

    private String tag = WXEntryActivity.class.getSimpleName();
    private boolean resultHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
        wxApi.handleIntent(getIntent(), this);
    }

    private void handleIntent(Intent intent) {
    }



    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        Logger.log(tag, "" + baseResp.errCode);

        // Error code 0 means success, and every other code except -2 shows the failure toast. The
        // activity finishes in each case, so it leaves no screen behind.
        if (baseResp.errCode == 0) {
            ToastUtils.showToastRes(this, R.string.share_success);
        } else if (baseResp.errCode != -2) { //-2取消不要提示
            ToastUtils.showToastRes(this, R.string.share_fail);
        }

        finish();

    }


}
