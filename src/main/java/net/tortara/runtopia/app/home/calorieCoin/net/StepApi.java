/*
 * Reports a step count to the server through a Retrofit service held in a static field, and
 * answers through the caller's callback.
 */
package net.tortara.runtopia.app.home.calorieCoin.net;

import net.tortara.runtopia.app.home.calorieCoin.data.StepUpdateManager;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

public class StepApi extends BaseApi{

    public final static StepServer stepServer = getApiService(StepServer.class);

    public static void updateStep(long stepNum, RespCallback<StepUpdateManager.StepBean> callback){
            // The path passed here matches the route declared on updateUserStep.
            doCall(stepServer.updateUserStep(stepNum),
                    callback,"wallet/outdoor_step",false);
    }
}
