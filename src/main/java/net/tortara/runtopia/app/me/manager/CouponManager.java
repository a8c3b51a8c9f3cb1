/*
 * Sends coupon and gift-code requests and routes their outcomes to a caller-supplied callback,
 * through one lazily created shared instance. Each coupon method first checks connectivity, then
 * builds a task and hands it an anonymous ICallBack that forwards results to
 * CouponRequestCallback, skipping a null callback. The used-coupon list reports through its own
 * set of callback methods, and verification uses the generic error methods. Gift codes bypass
 * CouponRequestCallback and go straight to a NetStatusObjCallBack.
 */
package net.tortara.runtopia.app.me.manager;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.coupon.GetUsedCouponTask;
import net.tortara.runtopia.lib.http.task.coupon.PostUseCouponTask;
import net.tortara.runtopia.lib.http.task.coupon.PostUseGiftCodeTask;
import net.tortara.runtopia.lib.http.task.coupon.PostVerifyCouponTask;
import net.tortara.runtopia.lib.model.coupon.CouponItem;
import net.tortara.runtopia.lib.model.coupon.CouponState;
import net.tortara.runtopia.lib.model.coupon.GiftCodeState;

public class CouponManager {
    public static final String TAG = "CouponManager";
    public static CouponManager instance;

    /**
     * Lazily creates the one shared instance on the first call and returns that same instance on
     * every later call.
     */
    public static synchronized CouponManager getInstance() {
        if (instance == null) {
            synchronized (CouponManager.class) {
                if (instance == null) {
                    instance = new CouponManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches used coupons as a CouponItem array, with request method code 0. The flag z plays no
     * part in the request and is handed back unchanged with the list. Offline, onNoNet is called
     * rather than a toast shown, unlike useCoupon and verifyCoupon.
     */
    public void getUsedCoupons(final Context context, final boolean z, final CouponRequestCallback couponRequestCallback) {
        if (NetUtil.isNetworkAvailable(context)) {
            new GetUsedCouponTask().doJsonArrRequest(0, context, CouponItem.class, new ICallBack() {
                public <T> void onSuccess(T t, String msg) {
                    // The generic result is cast unchecked to List and passed on as
                    // List<CouponItem>.
                    List list = (List) t;
                    CouponRequestCallback callback = couponRequestCallback;
                    if (callback != null) {
                        callback.onGetCouponListSuccess(z, list);
                    }
                }

                public <T> void onDataError(T t, String msg) {
                    CouponRequestCallback callback = couponRequestCallback;
                    if (callback != null) {
                        callback.onGetCouponDataErr(msg);
                    }
                }

                public void onError(VolleyError volleyError) {
                    CouponRequestCallback callback = couponRequestCallback;
                    if (callback != null) {
                        // A VolleyError's getMessage may be null, so onGetCouponNetErr can receive
                        // null.
                        callback.onGetCouponNetErr(volleyError.getMessage());
                    }
                }
            });
        } else if (couponRequestCallback != null) {
            couponRequestCallback.onNoNet();
        }
    }

    /**
     * Posts (method 1) a use request for coupon code, and only a success reaches the callback,
     * through onGetCouponState. Offline, a toast is shown, and only when a callback was given.
     */
    public void useCoupon(final Context context, final String code, final CouponRequestCallback couponRequestCallback) {
        if (NetUtil.isNetworkAvailable(context)) {
            new PostUseCouponTask(code).doJsonRequest(1, context, CouponState.class, new ICallBack() {
                public <T> void onSuccess(T t, String msg) {
                    CouponState couponState = (CouponState) t;
                    CouponRequestCallback callback = couponRequestCallback;
                    if (callback != null) {
                        callback.onGetCouponState(couponState);
                    }
                }

                public <T> void onDataError(T t, String msg) {
                    CouponRequestCallback callback = couponRequestCallback;
                }

                public void onError(VolleyError volleyError) {
                    CouponRequestCallback callback = couponRequestCallback;
                }
            });
        } else if (couponRequestCallback != null) {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Posts a verification for code and returns the resulting CouponState together with that same
     * code, so the caller knows which code the state belongs to. Failures use the generic
     * onDataError and onError rather than the coupon-list methods. Offline, as in useCoupon, the
     * no-network toast appears only when a callback was given.
     */
    public void verifyCoupon(final Context context, final String code, final CouponRequestCallback couponRequestCallback) {
        if (NetUtil.isNetworkAvailable(context)) {
            new PostVerifyCouponTask(code).doJsonRequest(1, context, CouponState.class, new ICallBack() {
                // The message parameter is named msg here so that code still refers to the coupon
                // code.
                public <T> void onSuccess(T t, String msg) {
                    CouponState couponState = (CouponState) t;
                    CouponRequestCallback callback = couponRequestCallback;
                    if (callback != null) {
                        callback.onVerifyCouponState(couponState, code);
                    }
                }

                // Here msg is this method's error message parameter, not the coupon code.
                public <T> void onDataError(T t, String msg) {
                    CouponRequestCallback callback = couponRequestCallback;
                    if (callback != null) {
                        callback.onDataError(msg);
                    }
                }

                public void onError(VolleyError volleyError) {
                    CouponRequestCallback callback = couponRequestCallback;
                    if (callback != null) {
                        callback.onError(volleyError);
                    }
                }
            });
        } else if (couponRequestCallback != null) {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Sends the gift-code request with method code 1 and no connectivity check. The typed
     * NetStatusObjCallBack goes straight to the task, so every outcome is handled there rather
     * than through CouponRequestCallback.
     */
    public void useGiftCode(Context context, String code, NetStatusObjCallBack<GiftCodeState> netStatusObjCallBack) {
        new PostUseGiftCodeTask(code).doJsonRequest(1, context, GiftCodeState.class, netStatusObjCallBack);
    }

    /**
     * getUsedCoupons uses onGetCouponListSuccess, onGetCouponDataErr, onGetCouponNetErr and
     * onNoNet. useCoupon uses onGetCouponState. verifyCoupon uses onVerifyCouponState, onDataError
     * and onError.
     */
    public interface CouponRequestCallback {
        void onDataError(String str);

        void onError(VolleyError volleyError);

        void onGetCouponDataErr(String str);

        void onGetCouponListSuccess(boolean z, List<CouponItem> list);

        void onGetCouponNetErr(String str);

        void onGetCouponState(CouponState couponState);

        void onNoNet();

        void onVerifyCouponState(CouponState couponState, String str);
    }
}
