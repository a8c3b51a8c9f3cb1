/*
 * Builds a tabbed pager of news lists from the topic list held by MyApplication, one NewsListView
 * per topic, and shows a no-network panel instead when that list is missing or empty. Tab
 * selection moves the pager and decides whether the page just shown refreshes, using currentIndex,
 * previousIndex and the fromTagChoice flag. The tag button hides the title and posts a type 22
 * UserEvent carrying the current index. A type 24 event moves the pager to the index it carries
 * and forces a refresh, and a type 23 event restores the title. Posting this fragment on the
 * EventBus scrolls the current page to the top.
 */
package net.tortara.news.actfrag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.fragment.BaseFragment;
import net.tortara.http.NetUtil;
import net.tortara.news.adapter.NewsViewPagerAdapter;
import net.tortara.news.model.NewsTopicDetailBean;
import net.tortara.news.model.NewsTopicListBean;
import net.tortara.news.view.NewsListView;
import net.tortara.ui.MyApplication;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the news collections, one tab and page per topic.
 */
public class CollectionFragment extends BaseFragment implements View.OnClickListener {
    private static final String logTag = CollectionFragment.class.getName();

    private TextView titleView;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewsListView currentListView;

    private ImageButton tagButton;
    /**
     * currentIndex is set in onTabSelected and previousIndex in onTabUnselected. Moving from tab 1
     * to tab 3 gives 1 < 3 and refreshes page 3, while moving from 3 back to 1 does not refresh.
     */
    private int currentIndex = 0;
    private int previousIndex = 0;
    private NewsViewPagerAdapter pagerAdapter;
    private List<NewsListView> newsListViews;

    private NewsTopicListBean topicListBean;
    private List<NewsTopicDetailBean> topicDetails;

    private RelativeLayout emptyLayout;
    private RelativeLayout noNetLayout;

    /**
     * Set by a type 24 event and cleared only in onTabSelected, so it stays set until the next tab
     * selection and then forces one refresh whatever the direction.
     */
    private boolean fromTagChoice = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // With a null parent the root element's layout_ attributes are not applied against the
        // container.
        View collectionView = layoutInflater.inflate(R.layout.fragment_collection, null);
        initView(collectionView);
        return collectionView;
    }

    private void initView(View view) {
        Log.d(logTag, "初始化view");

        titleView = view.findViewById(R.id.mCollectionTitleTv);
        tagButton = view.findViewById(R.id.mCollectionTagIBtn);
        tagButton.setOnClickListener(this);

        // When the application holds no topic list, topicDetails stays null and setupTabs falls
        // back to the no-network panel.
        topicListBean = MyApplication.getNewsTopicList();
        if (topicListBean != null) {
            topicDetails = topicListBean.getTopic_list();
        }
        // Must be found before setupTabs, because showNoNetView uses it.
        noNetLayout = view.findViewById(R.id.mNewsOutNoNet);
        setupTabs(view);
    }

    /**
     * init the viewPager and the tabs
     */
    private void setupTabs(View parentView) {
        viewPager = parentView.findViewById(R.id.mCollectionContainerViewPager);
        tabLayout = parentView.findViewById(R.id.mCollectionTabLayout);
        newsListViews = new ArrayList<>();
        // Page i and tab i both come from topicDetails element i, so the tab order follows the
        // topic list order.
        if (topicDetails != null && topicDetails.size() > 0) {
            for (NewsTopicDetailBean topicDetail : topicDetails) {
                // The field is overwritten on each pass, so afterwards it holds the view for the
                // last topic.
                currentListView = new NewsListView(getContext());
                currentListView.setTagInfo(topicDetail.getTopic_id());
                newsListViews.add(currentListView);
            }

            pagerAdapter = new NewsViewPagerAdapter(getActivity(), newsListViews, topicDetails);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Replaces each default tab label with a view built by the adapter for that position.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(pagerAdapter.createTabViewWithLayout(i, tabLayout));
                }

            }

            // Keeps the tab strip in step when the user swipes the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The listener moves the pager itself, so tapping a tab changes the page.
                    viewPager.setCurrentItem(tab.getPosition());
                    Logger.d(logTag, "onTabSelected>>>>" + tab.getPosition());
                    currentIndex = tab.getPosition();
                    Logger.d(logTag, "onTabSelected>>>>cur_index:" + currentIndex + ",before_index:" + previousIndex);

                    // refresh the page when coming from the tag choice or when moving to a later tab
                    if (fromTagChoice) {
                        fromTagChoice = false;
                        pagerAdapter.getPageView(currentIndex).refresh();
                    } else {
                        if (previousIndex < currentIndex) {
                            fromTagChoice = false;
                            pagerAdapter.getPageView(currentIndex).refresh();
                        }


                    }

                    // Logged on every selection, including those caused by swipes and by
                    // setCurrentItem calls.
                    FlurryTypes.logEvent(getString(R.string.Collections_Tag_change));
                    if (tab.getPosition() == 0) {
                        Logger.d(logTag, "onTabSelected>>>>inside " + tab.getPosition());
                    } else if (tab.getPosition() == 1) {
                        Logger.d(logTag, "onTabSelected>>>>inside2 " + tab.getPosition());
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    Logger.d(logTag, "onTabUnselected>>>>" + tab.getPosition());
                    previousIndex = tab.getPosition();
                    // Only tab 0's custom view is explicitly unselected. It is non-null here
                    // because the setup loop gave every non-null tab a custom view.
                    if (tab.getPosition() == 0) {
                        tab.getCustomView().setSelected(false);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    Logger.d(logTag, "onTabReselected>>>>" + tab.getPosition());
                }
            });

        } else {
            // No adapter is created in this branch, so pagerAdapter stays null. The null check in
            // scrollCurrentToTop relies on this.
            showNoNetView();
        }
    }

    /**
     * Hides the tabs and pager. A tap on the panel only shows a toast when a connection is
     * present, and the tabs are not rebuilt.
     */
    private void showNoNetView() {
        // populate view with no net work
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkConnected(getActivity())) {
                    ToastUtils.showToast(getContext(), "showNoNetData");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result; nothing is handled here.
        Logger.print(logTag + "onActivityResult>>>", "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data + " result ok=" + getActivity().RESULT_OK);
    }


    @Override
    public void onDestroy() {
        Logger.log(logTag, "onDestroy");
        super.onDestroy();
    }


    private Handler handler = new Handler();
    private int counter = 0;

    /**
     * Event Bus callback: scrolls the current page back to the top when this fragment is posted.
     *
     * @param currentFragment the posted fragment
     */
    @Subscribe
    public void onFragmentEvent(Fragment currentFragment) {
        if (currentFragment == this) {
            scrollCurrentToTop(1000);
        }
    }

    /**
     * Resets the list position to 0 at once, then scrolls after the delay. The runnable reads
     * currentIndex when it runs, so if the tab changes within the 1000 ms the newly current page
     * is the one scrolled.
     */
    private void scrollCurrentToTop(long delay) {
        // Guards against a detached fragment and against a null adapter when no topics were
        // loaded.
        if (this.isAdded() && pagerAdapter != null) {
            pagerAdapter.getPageView(currentIndex).listView.resetPosition(0);
            pagerAdapter.getPageView(currentIndex).listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.getPageView(currentIndex).listView.scrollTo(0);
                }
            }, delay);
        }
    }

    @Override
    public void onResume() {
        Logger.log(logTag, "onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger.log(logTag, "onStop");
        super.onStop();
    }

    public void showFirstPage() {
        // viewPager is only assigned in onCreateView, so this needs the view to exist.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCollectionTagIBtn:
                openTagChooser();
                break;
            default:
                break;
        }
    }

    private void openTagChooser() {
        if (this.isAdded()) {
            FlurryTypes.logEvent(getString(R.string.Collections_open_allTag));
            // The title stays hidden until a type 23 event, or a type 24 event with a non-null
            // topic, makes it visible again.
            titleView.setVisibility(View.INVISIBLE);
            // Type 22 carries the index of the page that was open when the chooser was requested.
            EventBus.getDefault().post(new UserEvent(22, currentIndex));
        }
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        Logger.d(logTag, "OnUserEvent>>>" + event.getType());
        if (event.getType() == 24) {
            FlurryTypes.logEvent(getString(R.string.Collections_open_allTag_choice));
            NewsTopicDetailBean detailBean = (NewsTopicDetailBean) event.getO();
            // The number carried by the event is used as the page index to return to.
            int oldIndex = event.getNum();
            if (detailBean != null) {
                titleView.setVisibility(View.VISIBLE);
                Logger.d(logTag, "OnUserEvent>>>inside");
                // Set before setCurrentItem, so that the resulting onTabSelected refreshes the
                // page even when it lies before the previous one.
                fromTagChoice = true;
                // If this index is already current, no tab change happens and fromTagChoice stays
                // set until a later selection.
                viewPager.setCurrentItem(oldIndex);

            }
        }
        if (event.getType() == 23) {
            titleView.setVisibility(View.VISIBLE);
        }

    }
}
