/*
 * Shows one NewsListView page per topic in a ViewPager with scrollable custom tabs, built in
 * onCreateView from the topic list held by MyApplication; with no topics it shows the no-network
 * view instead. The tag button hides the header and posts UserEvent type 22 with the current
 * index, so the activity opens its tag panel. Type 24 from a chosen topic moves the pager to that
 * index, and type 23 restores the header. Tab callbacks share cur_index, before_index and
 * isFromTopicPage to decide when the selected page reloads. onDestroyView invalidates the
 * adapter's pages and releases every list view.
 */
package net.tortara.runtopia.app.collection.actfrag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.adapter.NewsViewPagerAdapter;
import net.tortara.runtopia.app.collection.model.NewsTopicDetailBean;
import net.tortara.runtopia.app.collection.model.NewsTopicListBean;
import net.tortara.runtopia.app.collection.view.NewsListView;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectionFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = CollectionFragment.class.getName();

    public NewsViewPagerAdapter mPagerAdapter;
    public ViewPager mViewPager;
    public TabLayout mTabLayout;
    public NewsTopicListBean mNewsTopicListBean;
    public TextView mCollectionTitleTv;
    public RelativeLayout mContainerLayout;
    public ImageButton mTagButton;
    public ImageButton mCloseButton;
    public List<NewsTopicDetailBean> mNewsTopicList;
    /**
     * 默认情况下，当前选中的是第一页
     * */
    public int cur_index=0;
    /**
     * Written in onTabUnselected, which TabLayout calls before onTabSelected, so it holds the
     * previously selected tab when the refresh decision is made.
     */
    public int before_index=0;

    /**
     * Set when a topic is opened; the next tab selection refreshes its page and clears it.
     */
    public boolean isFromTopicPage=false;

    /**
     * Holds only the last page built in initTabs; all pages are kept in mNewsListViewList, in
     * topic order.
     */
    public NewsListView newsListView;
    public List<NewsListView> mNewsListViewList;


    public RelativeLayout mNewsOutNoNet;
    public Handler mHandler = new Handler();
    public int mPendingIndex = 0;
    /**
     * 显示无网络视图
     * */
    private void showNoNetView() {
        // Reached only when there are no topics. A click on the placeholder shows a toast only
        // when NetUtil reports a connection.
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mNewsOutNoNet.setVisibility(View.VISIBLE);
        mNewsOutNoNet.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (NetUtil.isNetworkConnected(getActivity())) {
                    ToastUtils.showToastText(getContext(), "showNoNetData");
                }
            }
        });
    }

    //初始化头布局
    private void initView(View mView){
        Log.d(TAG,"初始化view");
        mCollectionTitleTv = (TextView) mView.findViewById(R.id.mCollectionTitleTv);
        mTagButton=(ImageButton) mView.findViewById(R.id.mCollectionTagIBtn);
        mCloseButton=(ImageButton)mView.findViewById(R.id.mCollectionCloseBtn);
        mTagButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        // Topics must be read before initTabs. If the application holds no list, mNewsTopicList
        // stays null and initTabs falls back to the no-network view.
        mNewsTopicListBean = MyApplication.getNewsTopicList();
        if (mNewsTopicListBean!=null){
            mNewsTopicList = mNewsTopicListBean.getTopic_list();
        }
        mNewsOutNoNet=(RelativeLayout)mView.findViewById(R.id.mNewsOutNoNet);
        initTabs(mView);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        Logger.debug(TAG,"OnUserEvent>>>"+event.getType());
        // With a topic detail, this restores the header and sets isFromTopicPage before moving the
        // pager to the sub-type index, so the next tab selection reloads its page even when moving
        // left. Without a detail the event is ignored. Type 23 only restores the header.
        if (event.getType() ==24) {//tag打开主题界面
            NewsTopicDetailBean mNewsTopicDetailBean = event.getTopicDetail();
            int index=event.getSubType();
            if (mNewsTopicDetailBean!=null){
                mCollectionTitleTv.setVisibility(View.VISIBLE);
                mTagButton.setVisibility(View.VISIBLE);
                Logger.debug(TAG,"OnUserEvent>>>inside");
                isFromTopicPage=true;
                /**
                 * 打开主题更新viewpager*/
                mViewPager.setCurrentItem(index);
            }

        }
        if (event.getType() ==23) {//tag关闭界面
            mCollectionTitleTv.setVisibility(View.VISIBLE);
            mTagButton.setVisibility(View.VISIBLE);
        }
    }

    private void showTagPanel(){
        // Returns if the fragment is detached. cur_index tells the activity which topic index to
        // pass to its list and scroll to.
        if (!isAdded()) {
            return;
        }
        mCollectionTitleTv.setVisibility(View.INVISIBLE);
        mTagButton.setVisibility(View.INVISIBLE);
        //把当前的选中的tag处理
        EventBus.getDefault().post(new UserEvent(22,cur_index));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG + "onActivityResult>>>",
                "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + String.valueOf(data) + " result ok=" + Activity.RESULT_OK);
    }

    @Override
    public void onClick(View mView) {
        // Only the tag and close buttons register this fragment as their listener, in initView.
        int id=mView.getId();
        switch (id){
            case R.id.mCollectionTagIBtn:
                showTagPanel();
                break;
            case R.id.mCollectionCloseBtn:
                closeActivity();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes from the layout file are
        // not applied; the header, tabs and all pages are rebuilt on every call.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collection, null);
        initView(rootView);
        return rootView;
    }


    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Invalidates pages and releases every NewsListView before dropping the lists; a recreated
        // view gets fresh ones from onCreateView.
        if (mPagerAdapter != null) {
            mPagerAdapter.invalidatePages();
            mPagerAdapter = null;
        }
        if(mNewsListViewList!=null){
            for (NewsListView mListView : mNewsListViewList) {
                mListView.release();
            }
            mNewsListViewList.clear();
            mNewsListViewList=null;
        }
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        super.onResume();
        // Refreshes the visible page's adapter on return; mPagerAdapter is null when there were no
        // topics.
        if (null != mPagerAdapter) {
            mPagerAdapter.getPage(cur_index).notifyAdapterChanged();
        }
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
        super.onStop();
    }



    /**
     * 当前界面关闭
     * */
    private void closeActivity() {
        // Finishes only when attached to a BaseCompatActivity host; otherwise the close click does
        // nothing.
        if (!isAdded() || !(getActivity() instanceof BaseCompatActivity)) {
            return;
        }
        ((BaseCompatActivity)getActivity()).finish();
    }

    private void initTabs(View rootView){
        mViewPager = (ViewPager)rootView.findViewById(R.id.mCollectionContainerViewPager);
        mTabLayout = (TabLayout)rootView.findViewById(R.id.mCollectionTabLayout);
        mNewsListViewList = new ArrayList<>();
        // Builds one NewsListView per topic, set up with its topic id and tag type. The adapter
        // gets pages and topics in the same order, so position i maps to topic i.
        if (null!= mNewsTopicList && mNewsTopicList.size() > 0) {
            for (NewsTopicDetailBean detailBean : mNewsTopicList) {
                newsListView = new NewsListView(getContext());
                Logger.debug("nb123SB","topicId:"+detailBean.getTopic_id()+",tag_type:"+detailBean.getTag_type());
                newsListView.setup(detailBean.getTopic_id(), detailBean.getTag_type());
                mNewsListViewList.add(newsListView);
            }
            mPagerAdapter = new NewsViewPagerAdapter(getActivity(), mNewsListViewList, mNewsTopicList);
            mViewPager.setAdapter(mPagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            //使用自定义的Tab
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    // Replaces each tab's default view with one the adapter builds for that
                    // position.
                    tab.setCustomView(mPagerAdapter.createTabViewFor(i, mTabLayout));
                }
            }
            // Swipes select the matching tab through this listener, which in turn reaches
            // onTabSelected below.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab mTab) {
                    mViewPager.setCurrentItem(mTab.getPosition());
                    Logger.debug(TAG,"onTabSelected>>>>"+mTab.getPosition());
                    // Whether the page reloads depends on isFromTopicPage and before_index. For
                    // example, before_index 0 and cur_index 2 reloads page 2. In every case,
                    // notifyAdapterChanged then runs on the selected page.
                    cur_index=mTab.getPosition();
                    Logger.debug(TAG,"onTabSelected>>>>cur_index:"+cur_index+",before_index:"+before_index);
                    if (isFromTopicPage) {//主题页面过来的
                        isFromTopicPage = false;
                        mPagerAdapter.getPage(cur_index).refreshData();
                    } else {
                        // Otherwise only moving to a higher index refreshes: 1→3 refreshes, 3→1
                        // does not.
                        if (before_index < cur_index) {//上一页小于当前页
                            isFromTopicPage = false;
                            mPagerAdapter.getPage(cur_index).refreshData();
                        }
                    }
                    trackAction("Collections", "Tag切换");
                    if(mTab.getPosition()==0){
                        Logger.debug(TAG,"onTabSelected>>>>inside "+mTab.getPosition());
                    }else if(mTab.getPosition()==1){
                        Logger.debug(TAG,"onTabSelected>>>>inside2 "+mTab.getPosition());
                    }
                    if(mPagerAdapter!=null){
                        mPagerAdapter.getPage(cur_index).notifyAdapterChanged();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    Logger.debug(TAG,"onTabUnselected>>>>"+tab.getPosition());
                    before_index=tab.getPosition();
                    if(tab.getPosition()==0){
                        // Only the first tab's custom view is explicitly marked unselected here.
                        tab.getCustomView().setSelected(false);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    Logger.debug(TAG,"onTabReselected>>>>"+tab.getPosition());
                }
            });
        } else {
            showNoNetView();
        }
    }

    @Subscribe
    public void onFragmentEvent(Fragment frag) {
        // Acts only when the posted fragment is this one, scrolling the current page back to its
        // top.
        if (frag == this) {
            scrollToCurrentPageDelayed(1000);
        }
    }

    private void scrollToCurrentPageDelayed(long delayMillis){
        if (!isAdded() || mPagerAdapter == null) {
            return;
        }
        // The smooth scroll starts at once. After delayMillis (1000 from onFragmentEvent), an
        // instant scrollToPosition(0) makes the list end at the top even if the smooth scroll
        // stopped short. The runnable reads cur_index when it runs, so a tab change in between
        // targets the new page.
        mPagerAdapter.getPage(cur_index).recyclerView.smoothScrollToPosition(0);
        mPagerAdapter.getPage(cur_index).recyclerView.postDelayed(new Runnable() {
            @Override public void run() {
                // the adapter is released in onDestroyView
                if (mPagerAdapter != null) {
                    mPagerAdapter.getPage(cur_index).recyclerView.scrollToPosition(0);
                }
            }
        }, delayMillis);
    }

    /**
     * 选择第一页
     * */
    public void selectFirstPage(){
        // Moving to page 0 selects the first tab through the pager listener, so the refresh rule
        // in onTabSelected applies when the index changes.
        mViewPager.setCurrentItem(0);
    }
}
