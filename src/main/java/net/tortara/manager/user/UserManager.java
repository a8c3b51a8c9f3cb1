/*
 * Asks the server whether the current user has a phone bound. checkHasPhone goes through the
 * shared singleton and passes only a successful answer to the single callback set by
 * setOnHasPhoneCallBack. Network and data errors are just logged, and nothing is sent at all when
 * the device is offline. requestHasPhone is a static variant that lets the caller pick the loading
 * state and result class and forwards every outcome to the given callback.
 */
package net.tortara.manager.user;

import android.content.Context;

import com.android.volley.VolleyError;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.user.UserHasPhoneTask;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;

public class UserManager {

    /**
     * Created lazily by getInstance from the application context and then reused.
     */
    private static UserManager instance = null;
    private OnHasPhoneCallBack callBack;

    private UserManager(Context context) {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager(MyApplication.getInstance());
        }
        return instance;
    }

    public interface OnHasPhoneCallBack {
        void onHasPhoneSuccess(int hasPhone);
    }

    public void setOnHasPhoneCallBack(OnHasPhoneCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Asks the server whether the user has a phone bound and reports it to the callback.
     */
    public void checkHasPhone(Context context) {

        if (NetUtil.isNetworkConnected(context)) {

            new UserHasPhoneTask().doJsonRequest(1, context,
                    Integer.class, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T response, String warn) {
                            // The response was requested as Integer.class, and its value is handed
                            // to the callback unchanged.
                            int hasPhone = (Integer) response;
                            if (callBack != null) {
                                callBack.onHasPhoneSuccess(hasPhone);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Errors here reach no callback, so a waiting caller gets no signal.
                            Logger.d("postUserHasPhone  onError", error.getLocalizedMessage());
                        }

                        @Override
                        public <T> void onDataError(T response, String warn) {
                            Logger.d("postUserHasPhone  onDataError", warn);
                        }
                    });
        }
    }

    /**
     * Each outcome is forwarded only when callback is non-null; a success whose response is null
     * is dropped, so the caller then hears nothing at all.
     */
    public static void requestHasPhone(int loadingState, Context context, Class clazz, final ICallBack callback) {
        new UserHasPhoneTask().doJsonRequest(loadingState, context,
                clazz, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T response, String warn) {
                        if (callback != null && response != null) {
                            callback.onSuccess(response, warn);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public <T> void onDataError(T response, String warn) {
                        if (callback != null) {
                            callback.onDataError(response, warn);
                        }
                    }
                });
    }
}
