/*
 * Uploads a step count through StepApi and reports the result to an optional listener. A success
 * also posts RefreshCoinToadayInfoEvent on the default EventBus so coin info can refresh; failures
 * only notify the listener.
 */
package net.tortara.runtopia.app.home.calorieCoin.data;

import net.tortara.runtopia.app.home.calorieCoin.event.RefreshCoinToadayInfoEvent;
import net.tortara.runtopia.app.home.calorieCoin.net.StepApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 服务器实时上传步数，没有waitting 状态，直接走失败或者成功回调
 */
public class StepUpdateManager {
    /**
     * Read when the response arrives, not when the upload starts, so calling setListener during a
     * request sends that result to the new listener; null is allowed.
     */
    public  UpdateListener listener;

    public StepUpdateManager(UpdateListener listener){
        this.listener = listener;
    }
    public void setListener(UpdateListener listener){
        this.listener = listener;
    }
    public void uploadSteps(final  int steps){
        StepApi.updateStep(steps, new RespCallback<StepBean>() {
            @Override
            public void onSuccess(String msg, StepBean data, String endpoint) {
                if (listener != null ){
                    // Passes back the step count that was sent, widened to long, not a value from
                    // the response.
                    listener.upSuccess(steps);
                }
                // Posted even when no listener is set.
                EventBus.getDefault().post(new RefreshCoinToadayInfoEvent());
            }

            @Override
            public void onDataError(String msg, Object data, String endpoint) {
                if (listener != null ){
                    listener.upFail();
                }
            }
            @Override
            public void onError(RetrofitError error) {
                if (listener != null ){
                    listener.upFail();
                }
            }
        });
    }

    public static class StepBean {
    }

    public interface UpdateListener{
        void upSuccess(long data);
        void upFail();
    }
}
