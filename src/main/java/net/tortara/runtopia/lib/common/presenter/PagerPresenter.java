/*
 * Shows several child presenters as the pages of a ViewPager, with a TabLayout strip and an
 * optional toolbar title. createView inflates the layout, binds the views, then builds one page
 * per child presenter by asking each child for its own view. Choosing a tab moves the pager and
 * makes the matching child current, pausing the old child and resuming the new one. defaultIndex
 * and tabMargin are read only during that setup, so they must be set before createView. destroy
 * releases the bound views after the parent's teardown.
 */
package net.tortara.runtopia.lib.common.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.SimpleViewPagerAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;

/*
 * 包含 Presenter的ViewPager
 *
 * */
public abstract class PagerPresenter extends MultiPresenter {
    /**
     * Built in initContentView from the child pages; it stays null when there are no child
     * presenters.
     */
    public SimpleViewPagerAdapter mContentAdapter;
    @Bind(R.id.vp_events_content)
    public ViewPager vpContent;
    @Bind(R.id.tl_events_tab)
    public TabLayout tlTab;
    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    public TextView tvTitle;
    //通过这个控制TabLayout子项间的Margin
    public int tabMargin;
    //默认展示的位置
    public int defaultIndex = 0;

    public PagerPresenter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        // Inflated without attaching to container; the caller of createView receives the view and
        // decides where it goes.
        mView = inflater.inflate(R.layout.fragment_events, container, false);
        // Binding has to come before initContentView, which uses the toolbar, tab and pager
        // fields.
        ButterKnife.bind(this, mView);
        initContentView();
        return mView;
    }

    @Override
    public void destroy() {
        super.destroy();
        ButterKnife.unbind(this);
    }


    private void initContentView() {
        // With no child presenters this returns early, leaving the toolbar, tabs and pager
        // unconfigured.
        if (mPresenters == null || mPresenters.size() <= 0)
            return;
        if (TextUtils.isEmpty(getTitle())) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            tvTitle.setText(getTitle());
        }
        // createTabViews calls createView on every child up front, so all page views exist before
        // any tab is chosen.
        mContentAdapter = new SimpleViewPagerAdapter(createTabViews());
        tlTab.setupWithViewPager(vpContent);
        // 设置为固定模式
        tlTab.setTabMode(TabLayout.MODE_FIXED);
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position serves both as the pager page and, through presenterKeyAt, as
                // the index of the child presenter to make current.
                vpContent.setCurrentItem(tab.getPosition());
                int index = tab.getPosition();
                setCurrent(presenterKeyAt(index));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Swiping the pager moves the tab selection, which in turn reaches the tab listener above
        // and switches the current child.
        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
        vpContent.setAdapter(mContentAdapter);
        if (tabMargin > 0) {
            // Margin changes run on the presenter's handler after a 100 ms delay rather than
            // immediately. tabMargin is converted to pixels by CommonUtil.dpToPxRounded first.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reduceMarginsInTabs(tlTab, CommonUtil.dpToPxRounded(mContext, tabMargin));
                }
            }, 100);
        }
        // The default child is made current first, then the pager jumps to the same index without
        // animation, so the first page shown and the current child agree.
        setCurrent(presenterKeyAt(defaultIndex));
        vpContent.setCurrentItem(defaultIndex, false);
    }

    private SimpleViewPagerAdapter.ViewItem[] createTabViews() {
        // One ViewItem per child, in mPresenters order, so array index i matches tab position i.
        SimpleViewPagerAdapter.ViewItem[] views = new SimpleViewPagerAdapter.ViewItem[mPresenters.size()];
        for (int i = 0; i < mPresenters.size(); i++) {
            SimpleViewPagerAdapter.ViewItem view = new SimpleViewPagerAdapter.ViewItem();
            IPresenter presenter = presenterAt(i);
            view.view = presenter.createView(mInflater, (ViewGroup) mView, mSavedInstanceState);
            view.title = presenter.getTitle();
            views[i] = view;
        }
        return views;
    }

    /**
     * Refuses to run once destroyed and throws for an unknown key. Choosing the child that is
     * already current does nothing.
     */
    @Override
    public void setCurrent(int key, boolean needDestroy) {
        if (this.isDestroyed())
            throw new IllegalStateException(cTag + "this presenter is Destroyed!");

        BasePresenter presenter = get(key);
        if (presenter == null)
            throw new IllegalArgumentException(cTag + "the presenter is not exist");

        if (presenter == mCurrent) return;
        ViewGroup container = (ViewGroup) mView;

        if (mCurrent != null) {
            // With needDestroy, the outgoing child is removed from mPresenters and destroyed;
            // otherwise it is only paused.
            if (needDestroy) {
                int index = mPresenters.indexOfValue(mCurrent);
                if (index >= 0) {
                    mPresenters.removeAt(index);
                    mCurrent.destroy();
                }
            } else {
                mCurrent.pause();
            }
        }

        mCurrent = presenter;
        // A child whose view is not created yet gets one inside mView before it is resumed.
        if (mCurrent.getView() == null) {
            mCurrent.createView(mInflater, container, mSavedInstanceState);
        }
        mCurrent.resume();
    }


    /**
     * Sets the left and right margins of every tab view inside the TabLayout's first child to
     * marginOffset pixels. If that child is not a ViewGroup nothing changes, and tabs without
     * margin parameters are still asked to lay out again.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {

        //设置每个 tab 的左右外边距
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
                tabView.requestLayout();
            }
        }
    }

    // 设置默认打开显示的位置
    public void setDefualtIndex(int index) {
        // A negative index is ignored and the previous default stays.
        if (index < 0) return;
        this.defaultIndex = index;
    }
}
