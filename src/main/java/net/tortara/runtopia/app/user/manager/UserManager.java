package net.tortara.runtopia.app.user.manager;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import net.tortara.runtopia.app.me.net.UserApi;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.user.UserHasPhoneTask;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

/**
 * Groups user-related network calls. checkHasPhone and requestHasPhone both run UserHasPhoneTask:
 * the first reports the integer result to the singleton's single callback field, and the second
 * forwards every outcome to a callback passed per call. submitUserData hands data straight to
 * UserApi.reportUserEvent. uploadAdvertisingId reads the Google advertising id on a ThreadPool
 * worker and reports it through UserApi.reportKolBind. checkHasPhone and uploadAdvertisingId do
 * nothing offline, with no callback fired.
 */
public class UserManager {

    public static UserManager instance;
    /**
     * Shared by every caller of the singleton: the last setCallback wins, and while it is null all
     * results are dropped.
     */
    public OnHasPhoneCallBack callback;
    public interface OnHasPhoneCallBack{
        void onHasPhoneSuccess(int hasPhone);
    }
    /**
     * Creates the shared instance lazily; the inner null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static UserManager getInstance(){

        if(instance == null){
            synchronized (UserManager.class){
                if(instance == null){
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }
    public void setCallback(OnHasPhoneCallBack callback){
        this.callback = callback;
    }
    public void checkHasPhone(final Context context){
        if(NetUtil.isNetworkConnected(context)){
            // Integer.class is the requested result type and the value is cast to Integer. A null
            // result is dropped, and errors are only logged, never passed to the callback.
            new UserHasPhoneTask().doJsonRequest(1,context,Integer.class,new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String msg) {
                    if (o == null) {
                        return;
                    }
                    int hasphone = ((Integer) o).intValue();

                    if(callback != null) {
                        callback.onHasPhoneSuccess(hasphone);
                    }
                }

                @Override
                public <T> void onDataError(T o, String msg) {
                    Logger.info("postUserHasPhone  onDataError",msg);
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.info("postUserHasPhone  onError",error.getLocalizedMessage());
                }
            });
        }
    }
    /**
     * Has no connectivity check, unlike checkHasPhone. A null callBack is allowed, and a null
     * result never reaches callBack's onSuccess.
     */
    public static void requestHasPhone(int postMethod, Context context, Class<?> cls, final ICallBack callBack) {
        final UserHasPhoneTask task = new UserHasPhoneTask();
        ICallBack  iCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T o, String msg) {
                if (callBack != null && o != null) {
                    callBack.onSuccess(o, msg);
                }
            }

            @Override
            public <T> void onDataError(T o, String msg) {
                if (callBack != null) {
                    callBack.onDataError(o, msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        };

        task.doJsonRequest(postMethod, context, cls, iCallBack);

    }

    /**
     * No connectivity check; respCallback is passed through unchanged and receives the outcome.
     */
    public void submitUserData(String data, RespCallback<Resp> respCallback) {
        UserApi.reportUserEvent(data, respCallback);
    }
    /**
     * 获取google play 上传广告Id
     */
    public void uploadAdvertisingId(final Context context) {
        if (NetUtil.isNetworkConnected(context)) {
            // getAdvertisingIdInfo blocks and must not run on the main thread, so the work is
            // queued on ThreadPool.
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        // Nothing is reported when no info comes back or the user has limited ad
                        // tracking.
                        if (info == null || info.isLimitAdTrackingEnabled()) {
                            return;
                        }
                        String adId = info.getId();
                        Logger.info("hero", "  用的ad id为 " + adId);
                        // The report's outcome is ignored in all three callbacks.
                        UserApi.reportKolBind(adId, new RespCallback<Resp>() {

                            @Override
                            public void onSuccess(String requestType, Resp resp, String msg) {

                            }

                            @Override
                            public void onDataError(String requestType, Object object, String msg) {

                            }

                            @Override
                            public void onError(RetrofitError error) {

                            }
                        });
                    } catch (IOException e) {
                        // Any of the three exceptions from reading the id is printed and the
                        // report is skipped.
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
