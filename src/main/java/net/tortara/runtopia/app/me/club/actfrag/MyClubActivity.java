/*
 * Hosts two swipeable tabs, a club list and a club event list, under a tab strip with a back
 * button. A boolean intent extra picks between find-club and my-club mode. onCreate reads it
 * before initViews, which passes it to both fragments and uses it to pick the tab titles. The
 * pager adapter holds the two fragments in a fixed order, and the tab strip and pager are linked
 * so that selecting either one moves the other.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.ClubListRecycleAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class MyClubActivity extends BaseCompatActivity {
    public ArrayList<Fragment> fragments;

    public MyClubFragment myClubFragment;
    public MyClubEventFragment eventFragment;
    public Adapter pagerAdapter;
    public ClubListRecycleAdapter clubListAdapter;
    public ClubManager.OnMyJoinClubListListener myJoinClubListListener;
    public ClubManager clubManager;

    @Bind(R.id.mContainerViewPager)
    public ViewPager viewPager;
    @Bind(R.id.mRightIBtn)
    public ImageButton rightButton;
    @Bind(R.id.mExchangeTabLayout)
    public TabLayout tabLayout;
    @Bind(R.id.mBackIBtn)
    public ImageButton backButton;
    /**
     * Key shared by start, which writes the flag, and onCreate, which reads it and falls back to
     * false when it is missing.
     */
    public static String EXTRA_IS_FIND_CLUB = "IS_FIND_CLUB";
    public boolean isFindClub = false;

    @OnClick({R.id.mBackIBtn})
    public void onClose() {
        finish();
    }

    @Bind(R.id.mExchangeTopRLayout)
    public RelativeLayout topLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club_contain_fragment);
        // Binding must follow setContentView so the views exist, and must come before initViews,
        // which uses viewPager and tabLayout.
        ButterKnife.bind(this);
        isFindClub = getIntent().getBooleanExtra(EXTRA_IS_FIND_CLUB, false);
        initViews();
    }

    private void initViews() {
        fragments = new ArrayList<>();
        myClubFragment = MyClubFragment.newInstance(isFindClub);
        eventFragment = MyClubEventFragment.newInstance(isFindClub);
        pagerAdapter = new Adapter(getSupportFragmentManager());
        // The order of adding fixes the positions: tab 0 is the club list and tab 1 the events.
        // With isFindClub true the titles are Club and Club_Events, otherwise My_Club and
        // My_Club_Events.
        pagerAdapter.addFragment(myClubFragment, getString(isFindClub ? R.string.Club : R.string.My_Club));
        pagerAdapter.addFragment(eventFragment, getString(isFindClub ? R.string.Club_Events : R.string.My_Club_Events));
        viewPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the tabs are built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Selecting a tab moves the pager here, and the page listener added below moves the tab
        // indicator when the user swipes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i of
     * one matches index i of the other, and getCount follows the fragment list.
     */
    static class Adapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Drops the references to the fragments, adapter and pager once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragments != null) {
            fragments = null;
        }
        if (myClubFragment != null) {
            myClubFragment = null;
        }
        if (eventFragment != null) {
            eventFragment = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (viewPager != null) {
            viewPager = null;
        }
    }

    public static void start(Context context, boolean findClub) {
        Intent intent = new Intent(context, MyClubActivity.class);
        intent.putExtra(EXTRA_IS_FIND_CLUB, findClub);
        context.startActivity(intent);
    }
}
