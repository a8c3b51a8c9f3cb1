/*
 * Pre-run screen built on GoalSelectFragment. The view is inflated at once, but its widgets are
 * bound 50 ms later by a posted task, which also checks whether a bound heart-rate device needs
 * Bluetooth. The pager holds an outdoor page and, when treadmill is supported, an indoor page; the
 * selected position is saved through SportSettingsManager.setUnit and restored on the next build.
 * The start button picks outdoor or indoor from the current page. Each resume reloads the sport
 * ad, which drives the event entry's label, visibility and click target.
 */
package net.tortara.ui;

import net.tortara.runtopia.lib.ui.BlurBuilder;
import net.tortara.runtopia.lib.ui.InterMainActivity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.event.SportAds;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.http.task.GetUserSportAdsTask;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.media.camera.view.NoScrollViewPager;
import net.tortara.runtopia.app.sports.device.DeviceTipsActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.PagerSlidingTabStrip;

public class SportPrepareFragment extends GoalSelectFragment implements View.OnClickListener {
    private NoScrollViewPager viewPager;
    private View fragmentView;
    ImageButton heartButton;
    private TextView eventTextView;
    private ImageButton settingsButton;
    private LinearLayout goalPanel;
    private Dialog settingsDialog;
    private Button startButton;
    private SportAds sportAds;
    /**
     * Own reference to the host activity, set in onCreateView and null-checked before use,
     * separate from the parent's mainActivity.
     */
    private InterMainActivity mainActivity2;
    private PagerSlidingTabStrip tabStrip;
    private static final int REQUEST_BLUETOOTH_SETTINGS =200;
    /**
     * Carries the delayed view setup; onDestroyView removes its pending work.
     */
    Handler handler = new Handler();
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sport_prepare, container, false);
        fragmentView = view;
        mainActivity2 = (InterMainActivity) getActivity();

        // Every field assigned in initViews stays null for these 50 ms, which is why the ad
        // callback and refreshGoalText guard against null views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews(view);
                onLayoutReady();
                checkBluetooth();
            }
        },50);

        return view;
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, so the delayed setup cannot run
        // against a view that has been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }



    /**
     * Prompts only when a device is already bound; with no activity or device manager it does
     * nothing.
     */
    public void checkBluetooth(){
        if(mainActivity2 != null && mainActivity2.deviceManager != null){
            if(mainActivity2.deviceManager.hasBoundDevice()){
                promptEnableBluetooth();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void promptEnableBluetooth(){
        // BluetoothManager exists from API 18 (JELLY_BEAN_MR2), so older devices get no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager =  (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                // The prompt appears both when the device has no adapter and when Bluetooth is
                // off; its listener dismisses it and opens the system Bluetooth settings,
                // expecting a result under REQUEST_BLUETOOTH_SETTINGS.
                DialogUtil.showConfirmDialog(mainActivity2,"",getString(R.string.open_bluetooth), getString(R.string.ok), getString(R.string.action_settings), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS), REQUEST_BLUETOOTH_SETTINGS);

                    }
                });


            }

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sport ads reload on every resume. eventTextView is assigned only by the delayed
        // initViews, so a response can arrive while it is still null; the entry is then left as
        // it is until the next resume.
        loadSportAds();
    }

    private void onLayoutReady(){
    }

    public void loadSportAds() {
        // With no network nothing is requested and the entry keeps its previous state; error
        // callbacks are ignored in the same way.
        if (NetUtil.isNetworkAvailable(getContext())){
            final GetUserSportAdsTask task = new GetUserSportAdsTask();
            task.doJsonRequest(0, getContext(), SportAds.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    // Stored in the field so the click handler reads the newest ad at click time,
                    // not the one present when the handler was attached.
                    sportAds = (SportAds) data;
                    if (sportAds != null){
                        String url = sportAds.getRef_url();
                        if (url != null && url.length() > 0){
                            if (url.startsWith("http")){
                                if (eventTextView != null){
                                    eventTextView.setText(R.string.onlinerace);
                                    eventTextView.setVisibility(View.VISIBLE);
                                }
                            }else if (url.startsWith("blast")){
                                if (eventTextView != null){
                                    eventTextView.setVisibility(View.VISIBLE);
                                    eventTextView.setText(R.string.dailytask);
                                }
                            }
                            if (eventTextView != null){
                                eventTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FlurryTypes.logEvent("Start run_活动入口");
                                        // When no intent can be built for the URL, the click does
                                        // nothing.
                                        Intent intent = CommonUtil.getIntentForUrl(getContext(), sportAds.getRef_url(), null);
                                        if (intent != null){
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }else if (eventTextView != null){
                            // A null or empty URL hides the entry while keeping its space in the
                            // layout.
                            eventTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T data, String msg) {

                }
            });
        }
    }
    /**
     * Binding order matters: the goal text views must exist before refreshGoalText, and the pager
     * must have its adapter before the tab strip is attached and the saved page is restored.
     */
    private void initViews(View view) {
        heartButton = (ImageButton)view.findViewById(R.id.btn_prepare_heart);
        heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent("Start run_心率");
                DeviceTipsActivity.start(getContext());
            }
        });

        if (mainActivity2 != null){
            // Sets the heart icon from the current connection state.
            updateHeartButton(mainActivity2.isHeartDeviceConnected());
        }
        eventTextView = (TextView)view.findViewById(R.id.usereventtv);

        startButton = (Button) view.findViewById(R.id.startsportbtn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the outdoor page; any other page starts an indoor run.
                if(viewPager!=null){
                    if(viewPager.getCurrentItem()==0){
                        startSport(true);
                    }else
                    {
                        startSport(false);
                    }
                }
            }
        });
        goalPanel = (LinearLayout) view.findViewById(R.id.goalpannel);
        goalPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoalDialog();

            }
        });
        goalValueView = (TextView) view.findViewById(R.id.goal_result_value);
        goalTypeView = (TextView) view.findViewById(R.id.goal_result_type);
        refreshGoalText();
        settingsButton = (ImageButton) view.findViewById(R.id.btn_prepare_settings);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the first tap and reused afterwards.
                if(settingsDialog==null) {
                    settingsDialog = DialogUtil.createSettingsDialog(getActivity());
                }
                settingsDialog.show();

            }
        });
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);

        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        setupTabStrip(tabStrip);
        // Restores the position saved by onPageSelected; ViewPager clamps it to the last page, so
        // a saved 1 shows page 0 when there is no treadmill page.
        viewPager.setCurrentItem(SportSettingsManager.getInstance().getUnit());
    }

    /**
     * Does nothing until the delayed initViews has set the goal views.
     */
    public void refreshGoalText() {
        if(goalTypeView!=null) {
            goalTypeView.setText(SportSettingsManager.getInstance().getGoalName());
            goalValueView.setText(SportSettingsManager.getInstance().getGoalText());

        }
    }
    public void refreshPrepareState(){
    }

    private void blurBackground(final View view) {
        getActivity();
        if (view.getWidth() > 0) {
            BlurBuilder.blurView(view);

        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            BlurBuilder.blurView(view);

                        }
                    });

        }
    }

    private void setupTabStrip(PagerSlidingTabStrip strip) {
        strip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {

            }
        });
        strip.setTabPaddingLeftRight(0);
        strip.setShouldExpand(true);
        strip.setDividerColor(0);
        // Converted to pixels and truncated: 2.5 dp at density 3.0 gives 7.5, so 7 px.
        strip.setIndicatorHeightTrue((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, this.getResources().getDisplayMetrics()));
        // 17 sp at a scaled density of 3.0 gives 51 px.
        strip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, this.getResources().getDisplayMetrics()));
        strip.setIndicatorColor(getResources().getColor(R.color.white));
        strip.setSelectedTextColor(getResources().getColor(R.color.cfa8a25));
        strip.setTextColor(getResources().getColor(R.color.white));
        strip.setTabBackground(0);
    }
        /**
         * when bluetooth connection state has changed,
         * change the display of the heartRate button
         */
    public void updateHeartButton(final boolean connected) {
        // Posting to the button lets this be called from any thread; the icon and listener change
        // on the UI thread. When connected, taps are disabled. When disconnected, the listener set
        // here replaces the initViews one, which also logged an event.
        if (heartButton != null){
            Logger.debug("dsfs7","改变 心率设备状态 --- "+connected);
            heartButton.post(new Runnable() {
                @Override
                public void run() {

                    if (connected) {
                        heartButton.setImageResource(R.drawable.selector_heartrate_setting_red);
                        heartButton.setOnClickListener(null);
                    } else {
                        heartButton.setImageResource(R.drawable.selector_heartrate_setting);
                        heartButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeviceTipsActivity.start(getContext());
                            }
                        });

                    }
                }
            });
        }

    }


    /**
     * Sets up the outdoor and treadmill pages.
     * @param viewPager
     */
    private void setupViewPager(NoScrollViewPager viewPager) {
        // The outdoor page is always added first at position 0; the treadmill page is added only
        // when supported, so the count is 1 or 2.
        Adapter adapter = new Adapter(this.getFragmentManager());
        adapter.addFragment(new SportPrepareOuterFragment(), this.getResources().getString(R.string.outdoor));
        if(CommonUtil.isTreadmillSupported(getContext())) {
            adapter.addFragment(new SportPrepareInDoorFragment(), this.getResources().getString(R.string.treadmill));
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    FlurryTypes.logEvent("Start run_选择室外跑步");
                } else if(position==1){
                    FlurryTypes.logEvent("Start run_选择室内跑步");
                }

                // The selected position is saved directly as the unit, which initViews reads back
                // to restore the page.
                SportSettingsManager.getInstance().setUnit(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Keeps pages and titles in two lists appended together, so index i of each refers to the same
     * tab.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment f, String title) {
            fragments.add(f);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the added pages throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
