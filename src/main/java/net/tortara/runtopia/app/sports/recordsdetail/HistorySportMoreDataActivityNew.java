/*
 * Builds a swipeable page of extra detail for one sport record, taking the record from the
 * HistoryDataHolder singleton rather than from the launching intent. onCreate binds the views and
 * picks the tabs from the record type. It then hands the parallel fragments and titles lists to an
 * inner pager adapter, and the tab strip follows that pager. Riding records get a single
 * heart-rate page with the tab strip hidden, and every other type gets a summary page followed by
 * a heart-rate page. The heart-rate page is either a HeartRateDetailFragment or a marketing web
 * page, chosen from watch ownership, stored heart-rate data and login state.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryHeartRate;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieRealData;
import net.tortara.runtopia.app.sports.records.holder.HistoryDataHolder;
import net.tortara.runtopia.app.sports.recordsdetail.fragment.GenieStepFragment;
import net.tortara.runtopia.app.sports.recordsdetail.fragment.HeartRateDetailFragment;
import net.tortara.runtopia.app.sports.recordsdetail.fragment.MoreDetailFragmentNew;
import net.tortara.runtopia.app.sports.recordsdetail.fragment.MoreStepFragment;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportEquipsModel;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.WebViewFragment;

import org.litepal.crud.DataSupport;

public class HistorySportMoreDataActivityNew extends BaseCompatActivity {

    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    @Bind(R.id.stl_tab)
    public SlidingTabLayout slidingTabLayout;
    @Bind(R.id.vp_container)
    public ViewPager viewPager;

    /**
     * Parallel lists that MoreDataAdapter reads at the same position, so every add to fragments
     * must be paired with an add to titles in the same order, or getPageTitle can index past the
     * end of titles.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();


    /**
     * Starts the screen with no extras, so the caller must already have stored a HistoryList in
     * HistoryDataHolder; otherwise onCreate returns right after binding and the pager is left
     * without an adapter.
     */
    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, HistorySportMoreDataActivityNew.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_sport_record_details);
        ButterKnife.bind(this);
        HistoryList historyList = HistoryDataHolder.getInstance().getHistoryList();
        if (historyList == null) {
            return;
        }
        // A Riding record shows only the heart-rate page, so the tab strip is hidden; other types
        // get summary plus heart rate and a visible strip.
        if (historyList.getType() == SportsDataType.valueOf(SportsDataType.Riding)) {
            initActionBar(getString(R.string.watch_heart_rate),toolbar);
            addHeartRateFragment();
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            initActionBar(getString(R.string.more_data),toolbar);
            addSummaryFragment();
            slidingTabLayout.setVisibility(View.VISIBLE);
        }
        // The adapter is set only after the lists are filled, and setViewPager comes after
        // setAdapter because the tab strip builds its tabs from the pager's adapter.
        viewPager.setAdapter(new MoreDataAdapter(getSupportFragmentManager()));
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void addStepFragment(HistorySportMoreBean moreBean){
        if (moreBean != null && moreBean.historyList!=null && !TextUtils.isEmpty(moreBean.historyList.getStart_time())){
            long userId = MyApplication.getUserId();
            List<GenieRealData> genieRealDatas = DataSupport.where("startTime = ? and userId = ?", moreBean.historyList.getStart_time(), userId + "").find(GenieRealData.class);
            DeviceInfo myGenieDevice = DeviceInfo.getMyRuntopiaGenie(userId);
            DeviceInfo shoeDevice = DeviceInfo.getMyShoeDevice(userId);
            if (genieRealDatas!=null && genieRealDatas.size()>0){
                GenieStepFragment genieStepFragment = GenieStepFragment.newInstance(moreBean.historyList.getStart_time());
                fragments.add(genieStepFragment);
                titles.add(getResources().getString(R.string.run_pose));
            }else if (moreBean.shoesRecords!=null && moreBean.shoesRecords.size()>0){
                MoreStepFragment moreStepFragment = MoreStepFragment.newInstance();
                fragments.add(moreStepFragment);
                titles.add(getResources().getString(R.string.run_pose));
            }else if (myGenieDevice!=null){
                GenieStepFragment genieStepFragment = GenieStepFragment.newInstance(moreBean.historyList.getStart_time());
                fragments.add(genieStepFragment);
                titles.add(getResources().getString(R.string.run_pose));
            }else if (shoeDevice!=null){
                MoreStepFragment moreStepFragment = MoreStepFragment.newInstance();
                fragments.add(moreStepFragment);
                titles.add(getResources().getString(R.string.run_pose));
            }else {
               WebViewFragment webViewFragment = WebViewFragment.newInstance("https://www.fitness.example/m/marketing/watch");
               fragments.add(webViewFragment);
               titles.add(getResources().getString(R.string.run_pose));
            }
        }
    }

    private void addSummaryFragment(){
        HistoryDataHolder.getInstance().getSportMoreBean();
        MoreDetailFragmentNew mdfn = MoreDetailFragmentNew.newInstance();
        fragments.add(mdfn);
        titles.add(getResources().getString(R.string.summary));
        addHeartRateFragment();
    }
    /**
     * Adds exactly one heart-rate page. With no watch in the record or on the account and
     * heart-rate data stored for the record's start time, loadLoggedOut false gives
     * HeartRateDetailFragment with isFromFeed true and loadLoggedOut true gives isFromFeed false;
     * with no watch and no data, the marketing web page is added instead.
     */
    private void addHeartRateFragment(){
        HistoryList historyList = HistoryDataHolder.getInstance().getHistoryList();
        boolean hasHeartRateData = false;
        if (historyList != null && AccessoryHeartRate.hasHeartRateDatas(historyList.getStart_time())) {
            hasHeartRateData = true;
        }
        boolean isLogout = MyApplication.loadLoggedOut();
        // Looks the user's watch up under three product codes in turn, keeping the first non-null
        // result.
        DeviceInfo myWatchDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 182);
        if (myWatchDevice == null) {
            myWatchDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 192);
        }
        if (myWatchDevice == null) {
            myWatchDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 199);
        }
        // A watch listed in the record's equipment and a watch on the account both count, and
        // either one shows the detail page with isFromFeed false, whatever the stored data or
        // login state.
        boolean hasWatch = (hasBrandWatch(historyList) || myWatchDevice != null);
        if (hasWatch) {
            addHeartRateDetailFragment(false);
        } else {
            if (hasHeartRateData && !hasWatch && isLogout) {
                addHeartRateDetailFragment(false);
            } else if (hasHeartRateData && !hasWatch && !isLogout) {
                addHeartRateDetailFragment(true);
            } else {
                WebViewFragment webViewFragment = WebViewFragment.newInstance("https://www.fitness.example/m/marketing/watch");
                fragments.add(webViewFragment);
                titles.add(getResources().getString(R.string.heartrate));
            }
        }
    }

    /**
     * Returns true as soon as any equipment entry's productType passes
     * AccessoryUtils.belongRuntopiaWatch. A null historyList or a null equipment list throws
     * inside the try and, like any other exception here, yields false.
     */
    private boolean hasBrandWatch(HistoryList historyList) {
        try {
            for (SportEquipsModel sportEquip : historyList.getSportEquips()) {
                if (AccessoryUtils.belongRuntopiaWatch(sportEquip.productType)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void addHeartRateDetailFragment(boolean isFromFeed){
        HeartRateDetailFragment heartRateFragment = HeartRateDetailFragment.newInstance(isFromFeed);
        fragments.add(heartRateFragment);
        titles.add(getResources().getString(R.string.heartrate));
    }

    /**
     * Reads the outer activity's lists on every call, so the page count and titles reflect
     * whatever was added before setAdapter.
     */
    class MoreDataAdapter extends FragmentPagerAdapter {
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public MoreDataAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
