/*
 * Builds a club ranking screen with three tabs (week, month and total), each a ClubRandFragment
 * for the same club. onCreate sets the layout, and then init reads the club id from the launching
 * intent, looks up the tab strip, pager and display metrics, and builds the tabs. setupTabs
 * creates one fragment per rank type and gives each the club id. It pairs the fragments by
 * position with localized titles in a pager adapter, links the tab strip to the pager and styles
 * the strip.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.graphics.Color;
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
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.PagerSlidingTabStrip;

public class ClubRandActivity extends BaseCompatActivity {

    /**
     * Rank type codes handed to each fragment: week is 2, month is 1 and total is 0; the fragment
     * passes them to WeeklyRandHelper as they are.
     */
    public static int weekType = 2;
    /**
     * Intent extra key for the club id; initData falls back to 0 when the extra is absent.
     */
    public static String clubIdKey = "clubId";
    public static int monthType = 1;
    public static int totalType = 0;

    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public DisplayMetrics displayMetrics;

    public int clubId;

    /**
     * Order matters: clubId must be read before setupTabs copies it into the fragments, and
     * initView must find the pager, tab strip and display metrics before setupTabs and
     * styleTabStrip use them.
     */
    private void init(){
        initData();
        initView();
        setupTabs();
    }

    private void initData(){
        clubId = getIntent().getIntExtra(clubIdKey, 0);
    }

    private void initView(){
        displayMetrics = getResources().getDisplayMetrics();

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.club_rand_tab_strip);
        viewPager = (ViewPager) findViewById(R.id.club_rand_view_pager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        initActionBar(getString(R.string.club_rank), toolbar);
    }

    /**
     * The adapter pairs fragments and titles by index, so the two lists must be built in the same
     * order; position 0 is the week tab.
     */
    public void setupTabs() {
        ClubRandFragment weekFragment = new ClubRandFragment();
        weekFragment.setRankType(weekType);
        weekFragment.setClubId(clubId);

        ClubRandFragment monthFragment = new ClubRandFragment();
        monthFragment.setRankType(monthType);
        monthFragment.setClubId(clubId);

        ClubRandFragment totalFragment = new ClubRandFragment();
        totalFragment.setRankType(totalType);
        totalFragment.setClubId(clubId);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(weekFragment);
        fragmentList.add(monthFragment);
        fragmentList.add(totalFragment);


        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.week));
        titleList.add(getString(R.string.month));
        titleList.add(getString(R.string.total));

        // The page count comes from titleList, so a title without a matching fragment would make
        // getItem fail with an index error.
        ClubRandFragmentAdapter adapter = new ClubRandFragmentAdapter(getSupportFragmentManager(), titleList, fragmentList);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorWidthStyle(1);
        tabStrip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {

            }
        });
        styleTabStrip(tabStrip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since initView looks views up in it.
        setContentView(R.layout.act_club_rand_layout);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sizes are converted to pixels with the screen metrics and truncated by the int cast. On a
     * 3.0-density screen the 2dp underline and indicator become 6px, and with a 3.0 scaled density
     * the 15sp text becomes 45px.
     */
    private void styleTabStrip(PagerSlidingTabStrip view) {
        view.setTabPaddingLeftRight(0);
        view.setShouldExpand(true);
        view.setDividerColor(Color.TRANSPARENT);
        view.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, this.displayMetrics));
        view.setIndicatorHeightTrue((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, this.displayMetrics));
        view.setTypeface(Typeface.create(getString(R.string.font_family_medium), Typeface.NORMAL), 0);
        view.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15.0f, this.displayMetrics));
        view.setTextColorResource(R.color.A1A1B5);
        view.setSelectedTextColorResource(R.color.c0c0f0f);
        view.setIndicatorColor(getResources().getColor(R.color.c32353c));
        view.setTabBackground(0);
    }


    /**
     * Serves a fixed list of prebuilt fragments. FragmentPagerAdapter keeps the fragments it has
     * added in the fragment manager, so getItem supplies a position only when no fragment for it
     * is attached yet.
     */
    public static class ClubRandFragmentAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments;
        public List<String> titles;

        public ClubRandFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
