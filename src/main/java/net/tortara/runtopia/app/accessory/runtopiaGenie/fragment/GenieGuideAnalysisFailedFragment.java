/*
 * Screen shown when a guide analysis fails, with back, skip and retest actions. Back and retest
 * both return to the previous page through the route listener, and skip closes the hosting
 * activity.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.OnRouteListener;

public class GenieGuideAnalysisFailedFragment extends BaseGenieFragment{

    /**
     * The route listener has to be set here or through setOnRouteListener; without one, back and
     * retest do nothing.
     */
    public static GenieGuideAnalysisFailedFragment newInstance(OnRouteListener routeListener){
        GenieGuideAnalysisFailedFragment fragment = new GenieGuideAnalysisFailedFragment();
        fragment.setOnRouteListener(routeListener);
        return fragment;
    }

    @Override
    public int layoutView() {
        return R.layout.fragment_genie_guide_analysis_failed;
    }

    @Override
    public void initView(View mainView) {
        // Hooks up the @OnClick handler below through the generated view binder.
        ButterKnife.bind(this,mainView);
    }

    @OnClick({R.id.iv_back,R.id.tv_skip,R.id.tv_retest})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                if(onRouteListener == null){
                    return;
                }
                onRouteListener.onPopBack();
                break;
            case R.id.tv_skip:
                getActivity().finish();
                break;
            case R.id.tv_retest:
                if(onRouteListener == null){
                    return;
                }
                onRouteListener.onPopBack();
                break;
        }
    }
}
