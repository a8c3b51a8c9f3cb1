/*
 * Shows a two-tab screen of events and races, each tab run by its own EventRaceControllerRefresh
 * whose view is placed in a ViewPager linked to a TabLayout. mType picks either the general URLs
 * or the current user's own URLs, together with matching empty-list texts. onCreate must run
 * before onCreateView, because it creates the handler and the controller array that initController
 * fills. Row clicks reach EventHandler, which opens a web page or MyEventActivity. Opening a web
 * page sets needRefresh, so the current tab reloads once on the next onResume. onDestroyView
 * destroys both controllers and drops the handler.
 */
package net.tortara.runtopia.app.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.util.StringUtils;
import net.tortara.runtopia.lib.common.adapter.SimpleViewPagerAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.events.RuntopiaEvent;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class EventsFragment extends BaseFragment {
    public static final String TAG = "EventsFragment";
    private static final String ARG_TYPE = "type";
    public static final int TAB_EVENTS = 0;
    public static final int TAB_RACE = 1;
    /**
     * Set by newInstance and again in onAttach, so it is also available after the framework
     * recreates the fragment; it is used to start web page intents.
     */
    public BaseCompatActivity mMainActivity;
    public Handler mHandler;
    /**
     * Sized to 2 in onCreate and indexed by TAB_EVENTS and TAB_RACE; set to null in onDestroyView.
     */
    public RefreshListController[] mTabController;
    public int mCurrentTab;
    @Bind(R.id.vp_events_content) public ViewPager vpContent;
    @Bind(R.id.tl_events_tab) public TabLayout tlTab;
    /**
     * Set only when a web page intent is actually started, and consumed by the next onResume.
     */
    public boolean needRefresh;
    public LayoutInflater mInflater;
    /**
     * TYPE_NORMAL selects the general lists; any other value selects the user's own lists.
     */
    public int mType;
    /**
     * 正常类型
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * ta的我的赛事
     */
    public static final int TYPE_USERS = 1;


    public EventsFragment() {
    }

    public static EventsFragment newInstance(BaseCompatActivity activity, int type) {
        EventsFragment fragment = new EventsFragment();
        fragment.mMainActivity = activity;
        fragment.mType = type;
        Bundle args = new Bundle();
        // Also stored in the arguments, because a fragment recreated through the empty constructor
        // gets its type back only from there in onCreate.
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseCompatActivity) {
            mMainActivity = (BaseCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        mInflater = inflater;
        // Binding must come before initContentView, because initViewPager uses tlTab and
        // vpContent.
        ButterKnife.bind(this, view);
        initContentView();
        return view;
    }

    private void initContentView() {
        // The order of these titles fixes the tab order: index 0 is events and index 1 is races,
        // matching TAB_EVENTS and TAB_RACE.
        String[] names = new String[] {getString(R.string.my_medal_event), getString(R.string.events_race)};
        initController(names);
        initViewPager(names);
    }

    private void initController(String[] names) {
        String eventUrl;
        String raceUrl;
        String eventNotice;
        String raceNotice;
        if (mType == TYPE_NORMAL) {
            eventUrl = ServerUrl.URL_EVENTS;
            raceUrl = ServerUrl.URL_RACES;
            // The empty-list text embeds the lower-cased tab title.
            eventNotice = getResources().getString(R.string.noevent, names[0].toLowerCase());
            raceNotice = getResources().getString(R.string.noevent, names[1].toLowerCase());
        } else {
            eventUrl = ServerUrl.URL_MY_EVENTS;
            raceUrl = ServerUrl.URL_MY_RACES;
            eventNotice = getResources().getString(R.string.nomyevent, names[0].toLowerCase());
            raceNotice = getResources().getString(R.string.nomyevent, names[1].toLowerCase());
        }
        mCurrentTab = TAB_EVENTS;
        // Both controllers use this fragment as the dialog owner and share mHandler, which exists
        // only because onCreate has already run.
        mTabController[TAB_EVENTS] = new EventRaceControllerRefresh(getActivity(), eventUrl, this, mHandler);
        mTabController[TAB_RACE] = new EventRaceControllerRefresh(getActivity(), raceUrl, this, mHandler);
        mTabController[TAB_EVENTS].setNoContentText(eventNotice);
        mTabController[TAB_RACE].setNoContentText(raceNotice);
    }

    private void initViewPager(String[] names) {
        SimpleViewPagerAdapter.ViewItem eventView = new SimpleViewPagerAdapter.ViewItem();
        eventView.title = names[0];
        // Each page view starts with its list hidden until its controller reports loaded state.
        eventView.view = mTabController[TAB_EVENTS].createView(mInflater);
        SimpleViewPagerAdapter.ViewItem raceView = new SimpleViewPagerAdapter.ViewItem();
        raceView.title = names[1];
        raceView.view = mTabController[TAB_RACE].createView(mInflater);
        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(eventView, raceView);

        tlTab.setupWithViewPager(vpContent);
        tlTab.setTabMode(TabLayout.MODE_FIXED);
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager, records the tab that onResume will reload, and tells that tab's
                // controller to display; the empty switch cases do nothing.
                vpContent.setCurrentItem(tab.getPosition());
                mCurrentTab = tab.getPosition();
                mTabController[mCurrentTab].display();
                switch (tab.getPosition()) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        // Page swipes select the matching tab, so onTabSelected runs for swipes as well as taps.
        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
        vpContent.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new EventHandler(this);
        // One slot per tab.
        mTabController = new RefreshListController[2];
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to the value newInstance set directly when the argument is absent.
            mType = args.getInt(ARG_TYPE, mType);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Holds the fragment weakly so that queued messages do not keep it alive; messages that arrive
     * after it is gone are logged and dropped.
     */
    private static class EventHandler extends Handler {
        public WeakReference<EventsFragment> mEventsFragment;

        public EventHandler(EventsFragment fragment) {
            mEventsFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EventsFragment fragment = mEventsFragment.get();
            if (fragment == null) {
                Log.w(TAG, "EventHandler.handleMessage: activity is null");
                return;
            }
            switch (msg.what) {
                // Code 20002 expects a RuntopiaEvent in obj and opens its ref_url page.
                case 20002:
                    RuntopiaEvent event = (RuntopiaEvent) msg.obj;
                    fragment.displayWebPage(event.ref_url, event.name, event.pic);
                    fragment.trackAction("活动", "点击活动", event.name);
                    break;
                // Code 20008 opens MyEventActivity, using race_top if it is present and
                // activity_group otherwise; if both are null nothing happens.
                case 20008:
                    if (msg.obj instanceof RuntopiaEvent) {
                        event = (RuntopiaEvent) msg.obj;
                        if (event.race_top != null) {
                            MyEventActivity.startActivity(fragment.getContext(),
                                    event.race_top);
                        } else if (event.activity_group != null) {
                            MyEventActivity.startActivity(fragment.getContext(),
                                    event.activity_group);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void displayWebPage(String url, String title, String invitePic) {
        // Adds the share flag to the page URL before the intent is built.
        String aURL = StringUtils.appendUrlParam(url, "&shareToFriend=true");
        Log.w(TAG, "aURL = " + aURL + "title = " + title);
        Intent intent = CommonUtil.buildIntentFromUrl(mMainActivity, aURL, title, invitePic);
        // needRefresh is set only when an intent could be built and started.
        if (intent != null) {
            needRefresh = true;
            mMainActivity.startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mHandler = null;
        // Each controller is destroyed together with the view that hosts its list.
        for (RefreshListController controller : mTabController) {
            controller.destroy();
        }
        mTabController = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // The null checks cover resumes after onDestroyView has cleared the array.
            if (mTabController != null && mTabController[mCurrentTab] != null) {
                mTabController[mCurrentTab].reload();
            }
        }
    }
}
