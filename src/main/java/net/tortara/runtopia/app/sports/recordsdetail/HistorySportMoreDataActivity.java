/*
 * Shows two tabs of extra workout data, a summary and a pace chart, in a ViewPager with a styled
 * tab strip. onCreate sets the layout, reads the bean and the history record from the shared
 * HistoryDataHolder, finds the views and then builds the pager, an order setupPager depends on. On
 * every resume a dot on the chart tab is updated for shoe data.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.records.holder.HistoryDataHolder;
import net.tortara.runtopia.app.sports.recordsdetail.fragment.SportMoreDataDetailFragment;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.PagerSlidingTabStrip;

@Deprecated
public class HistorySportMoreDataActivity extends BaseCompatActivity {

    /**
     * Extra keys written by start; the shown code reads its data from HistoryDataHolder instead.
     */
    public static String EXTRA_SPORT_MORE_BEAN = "SPORT_MORE_TAG";
    public static String EXTRA_SPORT_MORE_LIST = "SPORT_MORE_LIST_TAG";

    public HistorySportMoreBean sportMoreBean;
    public HistoryList historyList;

    public List<Fragment> fragments;
    public SportMoreDataDetailFragment detailFragment;
    public SportPaceFragment paceFragment;


    public HistoryMorePageAdapter pagerAdapter;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public DisplayMetrics displayMetrics;

    public static void start(HistoryMapDetailActivityNew from, HistorySportMoreBean sportMoreBean, HistoryList historyList) {
        Intent startIntent = new Intent(from, HistorySportMoreDataActivity.class);

        startIntent.putExtra(EXTRA_SPORT_MORE_BEAN, sportMoreBean);
        startIntent.putExtra(EXTRA_SPORT_MORE_LIST, historyList);
        from.startActivity(startIntent);
    }

    /**
     * Builds the two fragments in the same order as the tab titles, since the adapter pairs them
     * by index. Needs initData for the bean and record, and initView for the pager, strip and
     * display metrics.
     */
    private void setupPager() {

        detailFragment = new SportMoreDataDetailFragment();
        detailFragment.setHistoryBean(sportMoreBean);

        paceFragment = new SportPaceFragment();

        fragments = new ArrayList<>();
        fragments.add(detailFragment);
        fragments.add(paceFragment);

        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.summary));
        tabs.add(getString(R.string.charts));
        pagerAdapter = new HistoryMorePageAdapter(getSupportFragmentManager(), tabs, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setHistoryList(historyList);
        styleTabStrip(tabStrip);
    }

    /**
     * Serves fragments from a fixed list; the count comes from the titles, so the title and
     * fragment lists must have the same length.
     */
    public static class HistoryMorePageAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments;
        public List<String> titles;

        public HistoryMorePageAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void initData() {
        sportMoreBean = HistoryDataHolder.getInstance().getSportMoreBean();
        historyList = HistoryDataHolder.getInstance().getHistoryList();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_main);
        initActionBar(getString(R.string.more_data), toolbar);
        displayMetrics = getResources().getDisplayMetrics();
        viewPager = (ViewPager) findViewById(R.id.mSportMoreDataPager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.mSportMoreDataTabStrip);
        tabStrip.setIndicatorWidthStyle(1);
        // The scroll callback is empty, so scrolling triggers nothing extra here.
        tabStrip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sport_moredata);
        initData();
        initView();
        setupPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the dot follows the saved flag each time this screen
        // returns.
        showShoeHint();
    }

    /**
     * Starts without extras; the screen reads its data from HistoryDataHolder.
     */
    public static void startFromMapDetail(HistoryMapDetailActivity from) {
        Intent startIntent = new Intent(from, HistorySportMoreDataActivity.class);
        from.startActivity(startIntent);
    }

    public void showShoeHint() {
        // Tab 1 is the chart tab. The dot shows until the saved flag is true, and records without
        // shoe data leave the dot as it is.
        if (historyList != null && historyList.isShoeData()) {
            if (!SharePreUtil.getInstance(this).getBoolean("hava_see_shoe_data")) {
                tabStrip.showDot(1, true);
            } else {
                tabStrip.showDot(1, false);
            }
        }

    }

    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.f2f2f4));

        // Sizes are converted to pixels through the display metrics: 2 dp at density 3 is 6 px,
        // and 15 sp at scaled density 3 is 45 px.
        tabStrip.setUnderlineHeight(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        tabStrip.setIndicatorHeightTrue(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));

        Typeface tf = Typeface.create(getString(R.string.font_family_medium), Typeface.NORMAL);
        tabStrip.setTypeface(tf, 0);
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));

        tabStrip.setTextColorResource(R.color.A1A1B5);
        tabStrip.setSelectedTextColorResource(R.color.c0c0f0f);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.c32353c));
        tabStrip.setTabBackground(0);

    }
}
