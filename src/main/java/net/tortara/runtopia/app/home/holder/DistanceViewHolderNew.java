/*
 * Hosts a five-tab segment control whose pages are DataItemFragment instances shown in the root
 * frame. The constructor stores the host activity or fragment, registers itself as the tab
 * listener and builds the pages. Selecting a tab posts a TabChangeEvent on the default EventBus;
 * choosing the first tab posts a RefreshDataListEvent before it. getCurrentFragment and
 * getFirstFragment expose the pages so the owner can reach them.
 */
package net.tortara.runtopia.app.home.holder;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.Bind;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.sportsData.event.RefreshDataListEvent;
import net.tortara.runtopia.app.sportsData.event.TabChangeEvent;
import net.tortara.runtopia.app.sportsData.fragment.DataItemFragment;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.tablayout.CustomSegmentTabLayout;

import org.greenrobot.eventbus.EventBus;

public class DistanceViewHolderNew extends SimpleDataViewHolder implements OnTabSelectListener {
    @Bind(R.id.home_distance_data_tab)
    public CustomSegmentTabLayout tabLayout;
    @Bind(R.id.home_distance_data_root)
    public FrameLayout rootLayout;

    /**
     * Resolved when the holder is created; the order of these five titles must match the order of
     * pages added in setupTabs.
     */
    public String[] titles = new String[]{
            MyApplication.getAppResources().getString(R.string.runtopia_v310_6),
            MyApplication.getAppResources().getString(R.string.runtopia_v310_7),
            MyApplication.getAppResources().getString(R.string.runtopia_v310_8),
            MyApplication.getAppResources().getString(R.string.runtopia_v310_9),
            MyApplication.getAppResources().getString(R.string.runtopia_v310_10)
    };

    /**
     * Used as the page host only when fragment is null.
     */
    public FragmentActivity activity;
    public Fragment fragment;
    public int dataType;
    public ArrayList<Fragment> fragments;
    public OnGraphVisibleListener graphVisibleListener;

    public DistanceViewHolderNew(View itemView, FragmentActivity activity, Fragment fragment, Handler innerHandler, int dataType, OnGraphVisibleListener graphVisibleListener) {
        super(itemView, innerHandler);
        this.graphVisibleListener = graphVisibleListener;
        this.activity = activity;
        this.fragment = fragment;
        this.dataType = dataType;
        // The listener is registered before the tabs are built.
        tabLayout.setOnTabSelectListener(this);
        setupTabs();
    }

    private void setupTabs() {
        fragments = new ArrayList<Fragment>();
        // one page per tab, in the order of the titles
        fragments.add(DataItemFragment.newInstance(4, dataType));
        fragments.add(DataItemFragment.newInstance(0, dataType));
        fragments.add(DataItemFragment.newInstance(1, dataType));
        fragments.add(DataItemFragment.newInstance(2, dataType));
        fragments.add(DataItemFragment.newInstance(3, dataType));
        // With no parent fragment the pages go through the activity; otherwise through the manager
        // the parent fragment belongs to.
        if (fragment == null) {
            tabLayout.setTabData(titles, activity, R.id.home_distance_data_root, fragments);
        } else {
            tabLayout.setTabDataWithManager(titles, fragment.getFragmentManager(), R.id.home_distance_data_root, fragments);
        }

        final int currentTab = tabLayout.getCurrentTab();
        // When the layout reports a tab other than 0, that tab is set again in a posted runnable,
        // so the selection is applied after the view has been laid out.
        if (currentTab != 0) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setCurrentTab(currentTab);
                }
            });
        }
    }

    @Override
    public void onBind(int position, Object item) {

    }

    @Override
    public void onTabSelect(int position) {
        // Only the first tab triggers a data-list refresh, and that event is posted before the tab
        // change event.
        if (position == 0) {
            EventBus.getDefault().post(new RefreshDataListEvent());
        }
        EventBus.getDefault().post(new TabChangeEvent(position));
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Looks up the page for the current tab index in the list built by setupTabs, returning null
     * when that list is absent.
     */
    public DataItemFragment getCurrentFragment() {
        int tab = tabLayout.getCurrentTab();
        if (fragments != null && fragments.size() >= tab) {
            return (DataItemFragment) fragments.get(tab);
        } else {
            return null;
        }
    }

    /**
     * Returns the tab 0 page, the one created with 4, or null when no pages exist.
     */
    public DataItemFragment getFirstFragment() {
        if (fragments != null && fragments.size() > 0) {
            return (DataItemFragment) fragments.get(0);
        }
        return null;
    }

    public interface OnGraphVisibleListener {
        void onVisible(boolean visible);
    }
}
