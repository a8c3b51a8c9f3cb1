/*
 * Moment screen: it fetches a MomentConfigBean through FeedApi and turns its items into at most
 * two MomentListView pages in a ViewPager linked to a TabLayout. With a single page the tabs are
 * hidden and the page name is shown in the title view. A failed or empty config replaces the pages
 * with a CommonSeatView whose button runs the same load again. One Facebook CallbackManager is
 * handed to every page and receives the activity results.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.FeedViewPagerAdapter;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.MomentConfigBean;
import net.tortara.runtopia.app.feed.model.MomentConfigItemBean;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.feed.view.MomentListView;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.common.CommonSeatView;

/**
 * 此刻-入口Activity
 */
public class MomentActivity extends BaseCompatActivity {

    public static final String TAG = MomentActivity.class.getName();

    @Bind(R.id.mBackIBtn)
    public ImageButton mBackIBtn;

    @Bind(R.id.mTabLayout)
    public TabLayout mTabLayout;
    @Bind(R.id.mTopTitleTv)
    public TextView mTopTitleTv;
    @Bind(R.id.mTopRLayout)
    public RelativeLayout mTopRLayout;
    @Bind(R.id.mContainerViewPager)
    public ViewPager mContainerViewPager;

    /**
     * Created in onCreate and given to each MomentListView; onActivityResult forwards results to
     * it so callbacks registered through it by the pages receive them.
     */
    public CallbackManager callbackManager;
    public FeedViewPagerAdapter pagerAdapter;
    //负责管理页面
    public List<View> pageViews;

    /**
     * Placeholder page, rebuilt on every showErrorView call.
     */
    public CommonSeatView seatView;

    public View.OnClickListener reloadListener;

    public FeedModelManager modelManager;

    /**
     * Only events of type 701 are handled here, by showing their text as a toast.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        if (event.getType() == 701) {
            ToastUtils.showToastText(this, event.getText());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动跳转
     *
     * @param context
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MomentActivity.class);
        context.startActivity(intent);
    }

    /**
     * ButterKnife.bind must run before setupTabs, which uses the bound tab layout and pager.
     * setupTabs creates pageViews and setupReloadListener creates reloadListener; the callbacks
     * that loadConfig triggers read both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_at_moment);
        ButterKnife.bind(this);
        callbackManager = CallbackManager.Factory.create();
        modelManager = FeedModelManager.getInstance();

        setupTabs();//初始化Tab
        setupReloadListener();//初始化点击事件
        loadConfig();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Besides setupWithViewPager, the two listeners keep the selected tab and the current page in
     * step in both directions.
     */
    private void setupTabs() {
        pageViews = new ArrayList<>();
        mTabLayout.setupWithViewPager(mContainerViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mContainerViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mContainerViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
    }

    /**
     * The same listener is used by every error page, so each retry goes through loadConfig again.
     */
    private void setupReloadListener() {
        reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConfig();
            }
        };
    }

    /**
     * A new adapter is built on every call, so a reload replaces all earlier pages. Titles and
     * page views are matched by index, and one neighbouring page is kept alive off screen.
     */
    private void setupAdapter(String[] titles, List<View> pageViews) {
        pagerAdapter = new FeedViewPagerAdapter(this, pageViews);
        pagerAdapter.setTitles(titles);
        mContainerViewPager.setAdapter(pagerAdapter);
        //缓存一页
        mContainerViewPager.setOffscreenPageLimit(1);
    }

    /**
     * 返回
     */
    @OnClick(R.id.mBackIBtn)
    public void onClose() {
        finish();

    }

    /**
     * The tabs and the single title are shown alternately: true shows the tabs and hides the
     * title, false does the reverse.
     */
    public void setContentVisible(boolean visible) {
        if (mTabLayout != null) {
            mTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mTopTitleTv != null) {
            mTopTitleTv.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A progress dialog covers the request, and each callback dismisses it first. Any failure,
     * with or without a message to toast, ends on the error page.
     */
    private void loadConfig() {
        showProgreessDialog("", true);
        FeedApi.getMomentConfig(new RespCallback<MomentConfigBean>() {
            @Override
            public void onSuccess(String code, MomentConfigBean data, String message) {
                dismissProgressDialog();
                handleConfig(data);
            }

            @Override
            public void onDataError(String errorCode, Object data, String message) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToastText(MomentActivity.this, message);
                }
                showErrorView();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                if (error != null && !(TextUtils.isEmpty(error.getMessage()))) {
                    ToastUtils.showToastText(MomentActivity.this, error.getMessage());
                }
                showErrorView();
            }
        });
    }

    /**
     * A null config or an empty item list leads to the error page, so buildPages always receives
     * at least one item.
     */
    private void handleConfig(MomentConfigBean config) {
        if (config == null || (config != null && config.getAt_the_moment().size() == 0)) {
            showErrorView();
            return;
        }
        if (config == null) {
            return;
        }
        if (config != null && config.getAt_the_moment().size() == 0) {
            return;
        }

        List<MomentConfigItemBean> items = config.getAt_the_moment();
        buildPages(items);//构造页面
    }

    /**
     * Only the first two items become pages. Example: 3 items give 2 pages with tabs; 1 item gives
     * one page, with the tabs hidden and the item's name in the title view. titles and pageViews
     * grow together, so their sizes match and the adapter is set.
     */
    private void buildPages(List<MomentConfigItemBean> items) {
        ArrayList<String> titles = new ArrayList<String>();
        int showItemCount = items.size() > 2 ? 2 : items.size();
        titles.clear();
        if (pageViews != null) {
            pageViews.clear();
        }
        for (int i = 0; i < showItemCount; i++) {
            MomentConfigItemBean item = items.get(i);
            MomentListView momentListView = new MomentListView(this);
            momentListView.setFBCallbackManager(callbackManager);
            momentListView.setShowTypes(item.getShow_types());
            momentListView.outInitData();
            titles.add(item.getName());
            pageViews.add(momentListView);

        }
        String[] array = new String[titles.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = titles.get(i);
        }
        //默认显示标签
        setContentVisible(true);
        if (pageViews != null && (titles.size() == pageViews.size())) {
            setupAdapter(array, pageViews);
        }
        if (titles.size() >= 2) {
            setContentVisible(true);
        } else if (titles.size() == 1) {
            setContentVisible(false);
            mTopTitleTv.setText(titles.get(0));
        }
    }

    /**
     * Online, the page shows a load-failure icon and message; offline, a no-network icon and
     * message. Both use the same button text and reload listener. The pager then holds only this
     * page, with the tabs hidden and the At_the_moment title shown.
     */
    private void showErrorView() {
        String unReals[] = {getString(R.string.At_the_moment)};

        seatView = new CommonSeatView(this);
        if (NetUtil.isNetworkConnected(this)) {
            seatView.setCenterIcon(R.drawable.no_load_fail);
            seatView.setTips(R.string.Loading_failed);
            seatView.setButtonTxt(R.string.no_network_tip_two);
            seatView.setReLoadClickListener(reloadListener);
        } else {
            seatView.setCenterIcon(R.drawable.no_network);
            seatView.setTips(R.string.no_network_tip_one);
            seatView.setButtonTxt(R.string.no_network_tip_two);
            seatView.setReLoadClickListener(reloadListener);
        }
        if (pageViews != null) {
            pageViews.clear();
        }
        pageViews.add(seatView);
        setupAdapter(unReals, pageViews);
        setContentVisible(false);
        mTopTitleTv.setText(R.string.At_the_moment);
    }

}
