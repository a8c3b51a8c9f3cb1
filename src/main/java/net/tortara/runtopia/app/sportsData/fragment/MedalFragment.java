/*
 * Shows the signed-in user's medals in two tabs, star-run medals and event medals, switched by a
 * segment tab layout. onCreateView inflates and binds the layout, then posts setUp, which creates
 * the manager, reads the arguments and runs initView. initView asks the manager for the medals,
 * and when the host is a BaseCompatActivity it builds the two child fragments into the tab layout
 * and selects the starting tab. onUserMedalsSuccess hands the fixed medals to the star-run child
 * and the event medals to the event child, and may post a RefreshRightBtnEvent. onDestroyView
 * detaches the callback and drops the manager.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.sportsData.event.RefreshRightBtnEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyMedalFullBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class MedalFragment extends BaseFragment implements MeInfoManager.OnUserMedalsCallBack {


    @Bind(R.id.segment_tab_layout)
    public SegmentTabLayout tabLayout;

    /**
     * Arguments key for the starting tab index, written by newInstance and read in readArguments;
     * a missing key means tab 0.
     */
    public static final String initPositionKey = "init_position";
    public int initPosition = 0;
    /**
     * Filled in readArguments from the application's current user id, not from the arguments.
     */
    public long userId;
    public View rootView;

    /**
     * Kept so onUserMedalsSuccess can pass lists to the tabs; both stay null until initView builds
     * them, and stay null for good when the host is not a BaseCompatActivity.
     */
    public StarRunMedalFragment starRunMedalFragment;
    public EventMedalFragment eventMedalFragment;
    /**
     * Created in setUp and cleared in onDestroyView; loadMedals calls it without a null check, so
     * it must exist before initView runs.
     */
    public MeInfoManager meInfoManager;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_medal, container, false);

        // Binding comes before the posted setUp because setUp gives up when tabLayout is still
        // null.
        ButterKnife.bind(this, rootView);
        // set up once the view has been laid out
        rootView.post(() -> setUp());

        return rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments, initPosition keeps its default of 0.
        if (args != null) {
            initPosition = args.getInt(initPositionKey, 0);
        }
        userId = MyApplication.getUserId();
    }

    private void initView() {

        // The request is issued before the child fragments exist, which is why onUserMedalsSuccess
        // checks each child for null.
        loadMedals(MyApplication.getUserId());
        // Only in a BaseCompatActivity are tabs built; otherwise a medal response can at most post
        // the right-button event.
        if (getContext() instanceof BaseCompatActivity) {
            String title1 = getString(R.string.my_medal_star);
            String title2 = getString(R.string.my_medal_event);
            String[] titles = {title1, title2};
            ArrayList<Fragment> fragments = new ArrayList<>();
            starRunMedalFragment = StarRunMedalFragment.newInstance();

            eventMedalFragment = EventMedalFragment.newInstance();
            fragments.add(starRunMedalFragment);
            fragments.add(eventMedalFragment);
            if (getActivity() != null) {
                // The two fragments are placed by the tab layout into the activity's fl_content
                // container, in the same order as the titles.
                tabLayout.setTabData(titles, getActivity(), R.id.fl_content, fragments);
                int currentTab = tabLayout.getCurrentTab();
                // For position 0, tab 0 is selected when the layout reports another tab. The call is
                // posted so it runs after the current pass that applied setTabData.
                if (initPosition == 0) {
                    if (currentTab != 0) {
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.setCurrentTab(0);
                            }
                        });

                    }
                } else {
                    // Positions at or beyond the number of tabs are ignored; with two tabs, 1
                    // selects the event tab and 5 leaves whatever tab the layout shows.
                    if (initPosition < fragments.size()) {
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.setCurrentTab(initPosition);
                            }
                        });
                    }
                }
            }
        }
    }

    private void loadMedals(long userId) {
        // An id of -1 means there is no user, so neither a request nor a toast happens; the tabs
        // are still built.
        if (userId == -1) return;
        // When offline, only a toast is shown and no request is made, so the tabs stay empty until
        // the fragment is set up again.
        if (NetUtil.isNetworkConnected(getContext())) {
            meInfoManager.loadUserMedals(getContext(), userId, MyMedalFullBean.class);
            // The callback is registered right after the request is issued, on the same manager.
            meInfoManager.setUserMedalsCallBack(this);
        } else {
            ToastUtils.showResourceToast(getContext(), R.string.no_net);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (meInfoManager != null) {
            // Clearing the callback stops the manager from holding a reference back to this
            // fragment once its view is gone.
            meInfoManager.setUserMedalsCallBack(null);
            meInfoManager = null;
        }
    }

    @Override
    public void onUserMedalsSuccess(MyMedalFullBean myMedals) {
        Logger.info("onUserMedalsSuccess", "onUserMedalsSuccess>>>>>>>>");
        List<MyMedalBean> fix = myMedals.getFixd_medal();
        List<MyMedalBean> event = myMedals.getEvent_medal();
        if (starRunMedalFragment != null) {
            starRunMedalFragment.showMedals(fix);
        }
        // The event is posted only when the first fixed medal has geted equal to 1, carrying its
        // middle icon; if the first has 0, nothing is posted even when later medals are earned.
        if (fix != null && !fix.isEmpty() && fix.get(0).getGeted() == 1) {
            EventBus.getDefault().post(new RefreshRightBtnEvent(1, fix.get(0).getMiddle_icon()));
        }
        // Event medals are forwarded only when present, so a null or empty list leaves the event
        // tab as it was.
        if (event != null && !event.isEmpty()) {
            if (eventMedalFragment != null) {
                eventMedalFragment.setMedals(event);
            }
        }

    }

    /**
     * Stores the starting tab index in the arguments so it survives fragment re-creation.
     */
    public static MedalFragment newInstance(int initPosition) {
        MedalFragment fragment = new MedalFragment();
        Bundle args = new Bundle();
        args.putInt(initPositionKey, initPosition);
        fragment.setArguments(args);
        return fragment;
    }

    private void setUp() {
        // When binding left no tab layout, nothing is set up, so meInfoManager stays null.
        if (tabLayout == null) return;
        meInfoManager = new MeInfoManager();
        // Arguments are read before initView because initPosition decides which tab gets selected.
        readArguments();
        initView();
    }




}
