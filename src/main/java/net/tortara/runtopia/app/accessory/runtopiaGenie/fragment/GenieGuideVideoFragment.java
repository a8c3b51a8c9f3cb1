/*
 * Shows the step before the test. Back pops the screen, next routes to fragment 1, and the player
 * button fetches a video link for type 1 and opens it through SystemUtils.openUrl. A progress
 * dialog covers the request and is dismissed on success, on a data error and on a network error.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieVideoBean;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.OnRouteListener;
import net.tortara.runtopia.app.accessory.runtopiaGenie.net.GenieApi;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.util.SystemUtils;

public class GenieGuideVideoFragment extends BaseGenieFragment {

    public static GenieGuideVideoFragment newInstance(OnRouteListener onRouteListener) {
        GenieGuideVideoFragment fragment = new GenieGuideVideoFragment();
        fragment.setOnRouteListener(onRouteListener);
        return fragment;
    }

    @Override
    public int layoutView() {
        return R.layout.fragment_genie_guide_video;
    }

    @Override
    public void initView(View view) {
        // Binding here attaches the three click listeners. Until it runs, taps do not reach
        // onClick.
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.iv_back, R.id.tv_next, R.id.iv_player})
    public void onClick(View view) {
        // This check comes before the switch, so with no route listener, the player button is
        // ignored too.
        if (onRouteListener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                onRouteListener.onPopBack();
                break;
            case R.id.tv_next:
                onRouteListener.onRouteFragment(1);
                break;
            case R.id.iv_player:
                requestVideo();
                break;
        }
    }

    private void requestVideo() {
        // Without a network, only a toast is shown and no request or dialog starts.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showResourceToast(getActivity(), R.string.refresh_layout_nonetwork_msg);
            return;
        }
        showProgressDialog("", true);
        GenieApi.getVideoUrl( 1, new RespCallback<GenieVideoBean>() {
            @Override
            public void onSuccess(String url, GenieVideoBean data, String msg) {
                dismissProgressDialog();
                // A success with an empty link closes the dialog and opens nothing.
                if (TextUtils.isEmpty(data.getUrl())){
                    return;
                }
                SystemUtils.openUrl(getActivity(), data.getUrl());
            }

            @Override
            public void onDataError(String url, Object data, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                dismissProgressDialog();
            }
        });
    }
}
