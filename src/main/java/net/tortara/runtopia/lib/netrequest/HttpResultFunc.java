/*
 * Rx mapping step that unwraps an HttpResult into its data payload. Any status other than exactly
 * OK, including null or empty, is thrown as ApiException carrying that status. Otherwise, a
 * non-zero balance in extend triggers a clickable toast before the data is returned.
 */
package net.tortara.runtopia.lib.netrequest;

import android.text.TextUtils;
import android.view.View;

import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Func1;

/**
 * <p>Description: 用来统一处理Http的resultCode,并将HttpResult的Data部分剥离出来返回给subscriber </p>
 *
 */

public class HttpResultFunc<T> implements Func1<HttpResult<T>,T> {

    @Override
    public T call(HttpResult<T> httpResult) {
        if (TextUtils.isEmpty(httpResult.getStatus())||!httpResult.getStatus().equals("OK")){
            throw new ApiException(httpResult.getStatus());
        }
        // Balances near zero are skipped; tapping the toast posts a UserEvent on the default
        // EventBus.
        if (httpResult.getExtend()!=null&&!CommonUtil.isNearZeroDouble(httpResult.getExtend().getBalance())){
            final double balance = httpResult.getExtend().getBalance();
            String toastContent = MyApplication.getAppResources().getString(net.tortara.R.string.notify_get_spc, CommonUtil.formatTwoDecimalsFloor(balance));
            ToastUtils.showToastWithClick(MyApplication.getInstance(), toastContent, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new UserEvent(113, -10000));
                }
            });
        }
        return httpResult.getData();
    }


}
