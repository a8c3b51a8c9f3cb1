/*
 * Shows the watch-binding progress screen, with a Lottie animation and a watch picture while
 * binding runs, and reacts to the two outcome callbacks. onBindSucceed sets bindSucceed first and
 * onBindFailed checks it, so a failure reported after a success shows no toast and starts no
 * navigation. Each outcome shows a toast and, one second later, asks the hosting WatchBindActivity
 * to move on: back to searching after a failure, or to the watch main screen after a success. The
 * close button finishes the activity.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchBindActivity;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class WatchBindingFragment extends BaseWatchFragment implements View.OnClickListener{

    /**
     * Kept as a field so onDestroy can cancel the animation that initView starts.
     */
    public LottieAnimationView lottieView;

    public boolean bindSucceed = false;

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_binding;
    }

    @Override
    public void initView(View view) {
        if(view != null) {
            lottieView = view.findViewById(R.id.watch_binding_lottie);
            // Playback starts half a second after setup, and the runnable reads the field only
            // when it runs.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lottieView.playAnimation();
                }
            },500);
            view.findViewById(R.id.watch_binding_close).setOnClickListener(this);
            ImageView watchImage = view.findViewById(R.id.watch_binding_img);
            // some product types show their own watch picture
            if(getProductType() == 192){
                watchImage.setImageResource(R.drawable.img_connection_x3);
            } else if(getProductType() == 199){
                watchImage.setImageResource(R.drawable.ic_watch_f3_600);
            }
        }
    }

    @Override
    public void onBindFailed() {
        // Once onBindSucceed has run, a later failure shows nothing and posts no navigation.
        if(!bindSucceed) {
            ToastUtils.showIconToast(getContext(), getString(R.string.watch_bind_fail), R.drawable.ic_toast_fail);
            if (getView() != null) {
                // The one-second delay keeps the toast visible before the screen changes. The
                // activity is checked again because the fragment may be detached by then, and the
                // host must be a WatchBindActivity for the cast to work.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ((WatchBindActivity) getActivity()).goSearchWatch();
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onBindSucceed() {
        // This is set before any early return below, so a later onBindFailed is always ignored.
        bindSucceed = true;
        // product type 182 is reported as bind type 1, every other watch as bind type 6
        if(getProductType() == 182) {
            EventBus.getDefault().post(new BindDeviceEvent(1));
        } else {
            EventBus.getDefault().post(new BindDeviceEvent(6));
        }
        if(getActivity()!= null) {
            ToastUtils.showIconToast(getContext(), getString(R.string.watch_bind_success), R.drawable.ic_toast_success);
            if(getView() != null) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ((WatchBindActivity) getActivity()).goWatchMain();
                        }
                    }
                }, 1000);
                // Tracking is sent under the same activity and view checks as the navigation
                // above.
                trackAction("watchS1基础统计", "成功绑定S1", String.valueOf(MyApplication.getUserId()));
            }
        }
        AccessoryStateManager.instance().addBindDevice("");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.watch_binding_close){
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only when an animation was still running.
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
    }
}
