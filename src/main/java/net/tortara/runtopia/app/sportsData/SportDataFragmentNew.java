/*
 * Top-level data screen that shows one of three content fragments in the sport_data_root
 * container, chosen from a dropdown of tabs opened by tapping the title, arrow or outTab view.
 * Position 0 shows SportDataFragment, and positions 1 and 2 show TotalDataFragment created with 2
 * and 3. selectPosition saves the choice in SportSharePreUtils as position plus one and keeps only
 * the current fragment referenced. That is why onVisibilityChanged forwards to the field that
 * belongs to currentPosition.
 */
package net.tortara.runtopia.app.sportsData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.sportsData.fragment.TotalDataFragment;
import net.tortara.runtopia.app.sportsData.tab.DataTypeTab;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.fragment.BaseFragment;

public class SportDataFragmentNew extends BaseFragment implements View.OnClickListener {
    /**
     * Titles in tab order; each index is the position used by selectPosition, updateTitle and the
     * tab bar.
     */
    public int[] titleResIds = {R.string.run, R.string.runtopia_v320_5, R.string.runtopia_v320_6};
    /**
     * Tells whether the dropdown tabs are open; it flips on each header click and resets when a
     * tab is chosen.
     */
    public boolean expanded = false;

    @Bind(R.id.sport_data_title)
    public TextView title;

    @Bind(R.id.sport_data_arrow)
    public ImageView arrow;

    @Bind(R.id.sport_data_right_btn)
    public ImageView rightBtn;

    @Bind(R.id.sport_data_root)
    public FrameLayout root;

    @Bind(R.id.sport_data_tab)
    public CommonTabLayout tabLayout;

    @Bind(R.id.sport_data_tab_line)
    public View tabLine;

    @Bind(R.id.sport_data_title_line)
    public View titleLine;

    @Nullable
    public SportDataFragment sportFragment;
    @Nullable
    public TotalDataFragment totalFragment1;
    @Nullable
    public TotalDataFragment totalFragment2;

    @Bind(R.id.sport_data_out_tab)
    public View outTab;

    /**
     * Holds the last position accepted by selectPosition; collapseTabs and onVisibilityChanged
     * read it.
     */
    public int currentPosition;

    public static SportDataFragmentNew newInstance() {
        return new SportDataFragmentNew();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sports_data_new, container, false);
        ButterKnife.bind(this, view);
        view.post(new Runnable() {
            @Override
            public void run() {
                initTabsLater();
            }
        });
        return view;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        Logger.info("visible", "  SportDataFragmentNew  " + isVisible + "  curPosition " + currentPosition + "  " + sportFragment);
        if (currentPosition == 0) {
            if (sportFragment != null) {
                sportFragment.onFragmentVisibilityChanged(isVisible);
                return;
            }
        }
        if (currentPosition == 1) {
            if (totalFragment1 != null) {
                totalFragment1.onFragmentVisibilityChanged(isVisible);
                return;
            }
        }
        if (currentPosition == 2) {
            if (totalFragment2 != null) {
                totalFragment2.onFragmentVisibilityChanged(isVisible);
            }
        }

    }

    private void initTabsLater() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titleResIds.length; i++) {
            tabEntities.add(new DataTypeTab(titleResIds[i]));
        }

        // the stored value is the position plus one
        int current = SportSharePreUtils.getInstance(getContext()).getSportsTotal() - 1;
        // The stored value must lie from 1 to 3 so current is a valid index; a stored 3, for
        // example, selects position 2 and shows TotalDataFragment(3). The content is shown before
        // the tab bar gets its data and current tab.
        selectPosition(current);
        tabLayout.setTabData(tabEntities);
        tabLayout.setCurrentTab(current);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Logger.debug("hero","  选中的条目  "+position);
                // Resetting the flag alongside collapseTabs makes the next header click open the
                // dropdown.
                expanded = false;
                selectPosition(position);
                collapseTabs();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        title.setOnClickListener(this);
        outTab.setOnClickListener(this);
        arrow.setOnClickListener(this);
    }

    private void selectPosition(int position) {
        Logger.debug("hero","  切换数据页的 position  "+position+"  "+getContext());
        // Without a context nothing changes, not even currentPosition.
        if(getContext() == null) {
            return;
        }
        currentPosition = position;
        SportSharePreUtils.getInstance(getContext()).setSportsTotal(position+1);
        if (position == 0) {
            // An existing instance is reused, but switching away nulls it, so returning to a tab
            // creates a new fragment.
            if (sportFragment == null) {
                sportFragment = SportDataFragment.newInstance();
            }
            showFragment(sportFragment);
            titleLine.setVisibility(View.GONE);
            trackScreen(SportDataFragment.class.getSimpleName());
            totalFragment1 = null;
            totalFragment2 = null;
        } else if (position == 1) {

            if (totalFragment1 == null) {
                totalFragment1 = TotalDataFragment.newInstance(2);
            }
            showFragment(totalFragment1);
            titleLine.setVisibility(View.VISIBLE);
            trackScreen("TotalDataFragment1");
            sportFragment = null;
            totalFragment2 = null;

        } else if (position == 2) {
            if (totalFragment2 == null) {
                totalFragment2 = TotalDataFragment.newInstance(3);
            }
            showFragment(totalFragment2);
            titleLine.setVisibility(View.VISIBLE);
            trackScreen("TotalDataFragment2");
            sportFragment = null;
            totalFragment1 = null;

        }
        updateTitle(position);

    }

    public void showFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        try {
            // commitAllowingStateLoss lets the swap go through after state was saved, though the
            // transaction may then not be restored; any exception is only printed.
            fragmentManager.beginTransaction().replace(R.id.sport_data_root, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpToPage(int pageNo) {
        // Page numbers 0 to 3 are SportDataFragment pager positions, POS_TOTAL to POS_LEVEL, not
        // tabs of this screen. Tab 0 is selected first, and scrollToPage parks the page if that
        // pager is not ready.
        if (pageNo == 0 || pageNo == 1 || pageNo == 2 || pageNo == 3) {
            selectPosition(0);
            sportFragment.scrollToPage(pageNo);
        }
    }

    private void collapseTabs() {
        tabLayout.setVisibility(View.GONE);
        outTab.setVisibility(View.GONE);
        tabLine.setVisibility(View.GONE);
        // The title line follows selectPosition's rule: hidden on position 0 and shown on the
        // others.
        if(currentPosition ==0 ) {
            titleLine.setVisibility(View.GONE);
        }else {
            titleLine.setVisibility(View.VISIBLE);
        }
        arrow.setImageResource(R.drawable.ic_sport_data_arrow_down);
    }

    private void updateTitle(int pos) {
        title.setText(titleResIds[pos]);
    }

    private void expandTabs() {
        tabLine.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        outTab.setVisibility(View.VISIBLE);
        arrow.setImageResource(R.drawable.ic_sport_data_arrow_up);
        // While the dropdown is open, the tab line takes the place of the title line.
        titleLine.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sport_data_title:
            case R.id.sport_data_arrow:
            case R.id.sport_data_out_tab:
                // Collapsing or expanding happens before the flag flips, so afterwards expanded
                // matches the state just applied.
                if (expanded) {
                    collapseTabs();
                } else {
                    expandTabs();
                }
                expanded = !expanded;
                break;
        }

    }
}
