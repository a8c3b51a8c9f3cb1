/*
 * Shows the body fat scale search screen: it plays an animation, starts a search through
 * bfsManager one second after setup, and reacts to state callbacks. Binding turns the title into
 * the pairing text, and a failed search or connection sends the host BfsBindActivity to its
 * failure page. A successful connection posts a BindDeviceEvent, shows a toast, records the action
 * and opens the measure screen one second later. The close button finishes the activity, and
 * destroying the fragment stops the search.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.fragment;

import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsBindActivity;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses bfsManager from BaseBfsFragment and casts its host to BfsBindActivity in the failure and
 * success paths, so it must be hosted by that activity.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BfsSearchFragment extends BaseBfsFragment implements View.OnClickListener {
    public LottieAnimationView lottieView;
    public TextView mTitleView;

    @Override
    public int layoutView() {
        return R.layout.fragment_bfs_search;
    }

    @Override
    public void initView(View contentView) {
        if (contentView != null) {
            contentView.findViewById(R.id.bfs_search_close).setOnClickListener(this);
            lottieView = (LottieAnimationView) contentView.findViewById(R.id.bfs_search_lottie);
            mTitleView = (TextView) contentView.findViewById(R.id.bfs_search_name);
            // The animation starts 100 ms after setup, and the null check covers lottieView having
            // been cleared by onDestroy before the post runs.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lottieView != null) {
                        lottieView.playAnimation();
                    }
                }
            }, 100);

            // The search starts one second after setup. If the fragment was removed in that time,
            // no search is started.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    bfsManager.doSearch();
                }
            }, 1000);
        }
    }

    @Override
    public void onBinding() {
        super.onBinding();
        if (mTitleView != null) {
            mTitleView.setText(R.string.bfs_pairing);
        }
    }

    @Override
    public void onSearchFailed() {
        super.onSearchFailed();
        if (getActivity() != null) {
            ((BfsBindActivity) getActivity()).goPairFailed();
        }
    }


    @Override
    public void onConnFailed() {
        super.onConnFailed();
        if (getActivity() != null) {
            ((BfsBindActivity) getActivity()).goPairFailed();
        }
    }

    @Override
    public void onConnSucceed() {
        super.onConnSucceed();
        EventBus.getDefault().post(new BindDeviceEvent(2));
        if (getActivity() != null && mTitleView != null) {
            ToastUtils.showToast(getContext(), getString(R.string.Bind_success), Toast.LENGTH_SHORT);
            trackAction("体脂秤", "绑定成功", String.valueOf(MyApplication.getUserId()));
            // The measure screen opens one second after the toast, and getActivity is checked
            // again because the fragment may have been detached during the delay.
            mTitleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((BfsBindActivity)getActivity()).goMeasureActivity();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bfs_search_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
        // Stops any scan this screen began, so a search is not left running after the screen
        // closes.
        bfsManager.stopSearch();
    }
}
