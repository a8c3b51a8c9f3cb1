/*
 * Runs the genie guide as a sequence of fragments in one container. The video fragment is added
 * first as the base, and each fragment then calls back through OnRouteListener to move forward
 * with a route id or to step back. Forward moves slide in and are put on the back stack. The two
 * analysis result screens are the exception: they replace without an entry and drop a testing
 * fragment still listed, so back does not return into a finished test.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.OnRouteListener;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.BaseGenieFragment;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GenieGuideAnalysisFailedFragment;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GenieGuideAnalysisResultFragment;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GenieGuideTestStartFragment;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GenieGuideTestingFragment;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GenieGuideVideoFragment;

public class GenieGuideActivity extends BaseGenieActivity implements OnRouteListener {

    /**
     * Route ids accepted by routeFragment; any other value makes it do nothing.
     */
    public static final int ROUTE_GUIDE_TEST_START = 1;
    public static final int ROUTE_GUIDE_TESTING = 2;
    public static final int ROUTE_GUIDE_RESULT_SUCCESS = 3;
    public static final int ROUTE_GUIDE_RESULT_FAILED = 4;
    /**
     * Passed to the success result fragment at routing time. This class never assigns it, so it
     * must be set before ROUTE_GUIDE_RESULT_SUCCESS is routed, or the fragment receives null.
     */
    public RuntopiaGenieRealTimeData genieRealTimeData;

    /**************************************************
     * 界面跳转
     *************************************************/
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, GenieGuideActivity.class);

        context.startActivity(intent);
    }

    /**************************************************
     * 生命周期
     *************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genie_guide);
        intFragments();

    }

    /**************************************************
     * fragment入口初始化
     *************************************************/
    private void intFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added without addToBackStack, so this fragment is the bottom screen, and onPopBack
        // finishes the activity when only it is left.
        ft.add(R.id.layout_container, GenieGuideVideoFragment.newInstance(this));
        ft.commit();
    }


    /**************************************************
     * fragment内后退
     *************************************************/
    @Override
    public void onPopBack() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        // An empty back stack means the first screen is showing, so stepping back leaves the
        // guide; otherwise the last forward move is undone.
        if (backStackEntryCount == 0) {
            super.finish();
        } else {
            fm.popBackStack();
        }
    }

    /**************************************************
     * 跳转至下一个fragment
     *************************************************/
    @Override
    public void onRouteFragment(int routeId) {
        routeFragment(routeId);
    }

    public void routeFragment(int routeId) {
        BaseGenieFragment to = null;
        switch (routeId) {
            case ROUTE_GUIDE_TEST_START:
                to = GenieGuideTestStartFragment.newInstance(this);
                break;
            case ROUTE_GUIDE_TESTING:
                to = GenieGuideTestingFragment.newInstance(this);
                break;
            case ROUTE_GUIDE_RESULT_SUCCESS:
                to = GenieGuideAnalysisResultFragment.newInstance(genieRealTimeData,this);
                break;
            case ROUTE_GUIDE_RESULT_FAILED:
                to = GenieGuideAnalysisFailedFragment.newInstance(this);
                break;
        }
        // Unknown route ids leave the screen unchanged.
        if (to == null) {
            return;
        }
        //动画
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The order is enter, exit, pop enter, pop exit: forward moves slide left and back pops
        // slide right.
        ft.setCustomAnimations(R.anim.slide_in_right
                , R.anim.slide_out_left
                , R.anim.slide_in_left
                , R.anim.slide_out_right);
        ft.replace(R.id.layout_container, to);
        if (to instanceof GenieGuideAnalysisResultFragment || to instanceof GenieGuideAnalysisFailedFragment) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Only the last fragment the manager lists is checked, and it is removed only if it is
            // the testing screen.
            if (fragments.size() > 0) {
                Fragment fragment = fragments.get(fragments.size() - 1);
                if (fragment instanceof GenieGuideTestingFragment) {
                    ft.remove(fragments.get(fragments.size() - 1));
                }
            }
        } else {
            // Start and testing screens get a back-stack entry, so onPopBack can undo them one at
            // a time.
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();


    }

}
