/*
 * Drives one bind attempt: it turns the productId argument into a colon-separated address, drops
 * any current connection, and asks GenieManager to search for that address. Results come back
 * through the inherited callbacks. A failed search or connection, or a server bind failure, shows
 * a failure toast and closes the activity after 2 s. An already-bound device raises a dialog.
 * Success records the binding, posts events and opens the Genie home screen after 1.5 s. A Lottie
 * animation plays in the meantime, and the search is stopped when the fragment is destroyed.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class GenieBindingFragment extends BaseGenieFragment implements View.OnClickListener {

    public LottieAnimationView lottieView;

    @Override
    public int layoutView() {
        return R.layout.fragment_genie_binding;
    }

    // Reverses the byte order of the product id and joins the bytes with ':'
    private String parseMacAddress(String productId) {
        if (TextUtils.isEmpty(productId))
            return "";
        StringBuilder stringBuilder = new StringBuilder();
        char[] macChars = productId.toCharArray();
        // Walks the characters in pairs from the end back to the start; for example "A1B2C3" gives
        // C3, then B2, then A1, producing "C3:B2:A1".
        for (int i = macChars.length - 2; i >= 0; i -= 2) {
            char first = productId.charAt(i);
            char second = productId.charAt(i + 1);
            stringBuilder.append(first);
            stringBuilder.append(second);
            if (i % 2 == 0) {
                // No separator follows the pair at index 0, which is the last one written.
                if (i != 0) {
                    stringBuilder.append(":");
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void initView(View mainView) {
        if (mainView != null) {
            lottieView = mainView.findViewById(R.id.genie_binding_lottie);
            // Playback is delayed by 500 ms through the view's message queue instead of starting
            // inside initView.
            mainView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lottieView.playAnimation();
                }
            }, 500);
            mainView.findViewById(R.id.genie_binding_close).setOnClickListener(this);

            // Without arguments nothing is searched for, and the screen only shows the animation.
            Bundle bundle = getArguments();
            if (bundle != null) {
                String productId = bundle.getString("productId");
                Logger.error("hero", "  当前要连接的设备 " + productId);
                String macAddress = parseMacAddress(productId);
                Logger.error("hero", "  解析后的mac地址值 " + macAddress);
                // An existing connection is dropped first, so the search starts from a
                // disconnected manager.
                if (GenieManager.getInstance().isConnect()) {
                    GenieManager.getInstance().disConnect();
                }
                GenieManager.getInstance().doSearch(macAddress);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.genie_binding_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Search and connection failures show the same failure message as a server bind failure.
     */
    @Override
    public void onSearchFailed() {
        showBindFail(R.string.runtopia_rg_154);
    }

    @Override
    public void onConnFailed() {
        showBindFail(R.string.runtopia_rg_154);
    }

    /**
     * 绑定失败
     */
    @Override
    public void onBindFailed(int errorCode) {
        if (errorCode == BIND_FAILED_SERVER) {
            showBindFail(R.string.runtopia_rg_154);
        } else {
            if (getContext() != null) {
                DialogUtil.showWatchDialog(getContext(), getString(R.string.runtopia_rg_35),
                        getString(R.string.runtopia_rg_36),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new GenieEvent(GenieEvent.TYPE_GENIE_BINDED_BY_OTHER));
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, null);
            }
        }
    }

    @Override
    public void onBindSuccess() {
        ToastUtils.showIconToast(getActivity(), getString(R.string.Bind_success), R.drawable.ic_toast_success);
        // Records a bound accessory in AccessoryStateManager, then notifies bus listeners with a
        // BindDeviceEvent.
        AccessoryStateManager.instance().addBindDevice("");
        EventBus.getDefault().post(new BindDeviceEvent(4));
        if (lottieView != null) {
            // Navigation waits 1500 ms and is scheduled only when lottieView is non-null; the
            // runnable checks the context and activity again because the fragment may be detached
            // by then.
            lottieView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null) {
                        GenieHomeActivity.openActivity(getContext());
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 1500);
        }
    }

    private void showBindFail(@StringRes int msgRes) {
        ToastUtils.showIconToast(getActivity(), getString(msgRes), R.drawable.ic_toast_fail);
        // Closing waits 2000 ms after the toast; as on success, nothing is scheduled when
        // lottieView is null.
        if (lottieView != null) {
            lottieView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 2000);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lottieView != null) {
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
                lottieView = null;
            }
        }
        // Stops the search started in initView when the fragment goes away.
        GenieManager.getInstance().stopSearch();
    }
}
