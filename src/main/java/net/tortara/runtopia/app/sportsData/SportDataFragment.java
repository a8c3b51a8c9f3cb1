/*
 * Shows four child data pages in a pager under a sliding tab bar, and manages one header image
 * button whose icon, visibility and click action follow the selected page. Pager setup is deferred
 * with view.post, so page requests that arrive earlier are parked in pendingPage and applied once
 * the adapter exists. The button's state comes from two places, page changes in the pager listener
 * and RefreshRightBtnEvent messages, and both end in updateRightBtnState. That method stores a
 * BTN_ code in the view tag, which onRightBtnClick later reads to choose history, medal sharing or
 * level sharing.
 */
package net.tortara.runtopia.app.sportsData;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;

import net.tortara.R;
import net.tortara.runtopia.app.me.net.UserApi;
import net.tortara.runtopia.app.sports.records.SportRecordsChartActivity;
import net.tortara.runtopia.app.sportsData.event.RefreshRightBtnEvent;
import net.tortara.runtopia.app.sportsData.fragment.MedalFragment;
import net.tortara.runtopia.app.sportsData.fragment.PbFragment;
import net.tortara.runtopia.app.sportsData.fragment.TotalDataFragment;
import net.tortara.runtopia.app.sportsData.fragment.UserLevelFragment;
import net.tortara.runtopia.lib.common.adapter.SimpleFragmentAdapter;
import net.tortara.runtopia.lib.common.bean.MedalShareBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareInfo;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.NoScrollAnimViewPager;

import org.greenrobot.eventbus.Subscribe;

public class SportDataFragment extends BaseFragment{

    public static final String TAG = "SportDataFragment";
    /**
     * These page indexes must match the order in which setupAdapter adds the pages: total, PB,
     * medal, level.
     */
    public static final int POS_PB = 1;
    public static final int POS_MEDAL = 2;
    public static final int POS_LEVEL = 3;
    public static final int POS_TOTAL = 0;

    /**
     * These button codes are stored in the right button's tag, and RefreshRightBtnEvent codes use
     * the same values, so code 0 means history and code 1 means medal sharing.
     */
    public static final int BTN_NONE = -1;
    public static final int BTN_HISTORY = 0;
    public static final int BTN_SHARE_MEDAL = 1;
    public static final int BTN_SHARE = 2;

    @Bind(R.id.data_tab_layout)
    public SlidingTabLayout tabLayout;

    @Bind(R.id.data_vp)
    public NoScrollAnimViewPager  viewPager;

    @Bind(R.id.data_right_btn)
    public ImageView rightButton;
    public SimpleFragmentAdapter pagerAdapter;

    public TotalDataFragment totalFragment;

    /**
     * Holds the image URL of the medal to share, taken from the text of a code 1
     * RefreshRightBtnEvent and passed to shareMedal on click.
     */
    public String medalUrl;

    public static SportDataFragment newInstance() {
        return new SportDataFragment();
    }
    public SportDataFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sports_data, container, false);
        ButterKnife.bind(this, view);
        // Deferring setup to a posted runnable lets it run after the view is attached;
        // scrollToPage relies on queuing its own runnable behind this one.
        view.post(new Runnable() {
            @Override
            public void run() {
                setupViewPager();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and the null checks in setupViewPager, the event
        // handler and the page listener use that to detect that the view is gone.
        ButterKnife.unbind(this);
        if (pagerAdapter !=null) {
            pagerAdapter.resetFragments();
            // Dropping the adapter makes refreshUserLevel do nothing and makes scrollToPage fall
            // back to pendingPage until a new view is set up.
            pagerAdapter=null;
        }
    }

    private void  setupViewPager() {
        // The posted runnable can run after onDestroyView has unbound the views, in which case
        // nothing is built.
        if(tabLayout == null) {
            return;
        }
        setupAdapter(viewPager);
        tabLayout.setViewPager(viewPager);
        // The button starts disabled, and only a RefreshRightBtnEvent enables it; page changes
        // reuse whatever enabled state the last event left.
        rightButton.setEnabled(false);

        // Applies a page requested before the pager existed: with four pages, a pendingPage of 3
        // selects the level page and resets to -1, while 5 stays stored.
        if(pendingPage !=-1 && pendingPage< pagerAdapter.getCount()) {
            viewPager.setCurrentItem(pendingPage);
            pendingPage = -1;
        }

    }

    /**
     * Receives RefreshRightBtnEvent through EventBus and ignores it once the views have been
     * unbound.
     */
    @Subscribe
    public void onRefreshRightBtnEvent(RefreshRightBtnEvent event) {
        if(rightButton == null) {
            return;
        }
        updateRightBtn(event);
    }

    private void setupAdapter(ViewPager viewPager) {
        pagerAdapter = new SimpleFragmentAdapter(getChildFragmentManager());
        totalFragment = TotalDataFragment.newInstance(1);
        pagerAdapter.addFragment( totalFragment, getString(R.string.runtopia_v300_29));
        pagerAdapter.addFragment(PbFragment.newInstance(), getString(R.string.runtopia_v300_30));
        pagerAdapter.addFragment(MedalFragment.newInstance(0), getString(R.string.me_medal_tx));
        pagerAdapter.addFragment(UserLevelFragment.newInstance(), getString(R.string.my_level_txt));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug("hero","   page Selected埋点  "+position);
                if(rightButton == null) {
                    return;
                }
                // Each page sets the tag first so clicks act for the new page, then
                // updateRightBtnState picks the icon and visibility. The PB page keeps the old
                // tag, but the BTN_NONE code hides the button.
                if(position == POS_TOTAL) {
                    rightButton.setTag(BTN_HISTORY);
                    updateRightBtnState(BTN_HISTORY,rightButton.isEnabled());
                }else if( position == POS_MEDAL) {
                    rightButton.setTag(BTN_SHARE_MEDAL);
                    updateRightBtnState(BTN_SHARE_MEDAL,rightButton.isEnabled());
                }else if( position == POS_LEVEL) {
                    rightButton.setTag(BTN_SHARE);
                    updateRightBtnState(BTN_SHARE,rightButton.isEnabled());
                }else {
                    updateRightBtnState(BTN_NONE,rightButton.isEnabled());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public void updateRightBtn (RefreshRightBtnEvent event) {
        if(rightButton == null) {
            return;
        }
        rightButton.setEnabled(event.isEnabled());
        // Code 1 carries the medal image URL in its text, and code 0 sets visibility directly. The
        // call to updateRightBtnState below still hides the button if the code does not belong to
        // the current page.
        if(event.getCode() ==1 ) {
            medalUrl = event.getText();
        }else if(event.getCode() == 0) {
            rightButton.setVisibility(event.isEnabled() ? View.VISIBLE : View.GONE);
        }
        updateRightBtnState(event.getCode(), event.isEnabled());

    }

    public void updateRightBtnState(int code,boolean enable) {
        if(viewPager == null) {
            return;
        }
        // A code only shows the button when it belongs to the current page. For example, a code 1
        // event arriving while page 0 is shown falls to the last branch and hides the button
        // without touching its tag.
        int currentY = viewPager.getCurrentItem();
        //总数据中的历史数据按钮
        if (code == BTN_HISTORY && currentY == POS_TOTAL) {
            rightButton.setTag(code);
            rightButton.setImageResource(R.drawable.selector_history_chart);
            rightButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        } else if (code == BTN_SHARE_MEDAL && currentY == POS_MEDAL) {
            //分享勋章按钮
            rightButton.setTag(code);
            rightButton.setImageResource(R.drawable.sport_header_share);
            rightButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        } else if (code == BTN_SHARE && currentY == POS_LEVEL) {
            //分享等级按钮
            rightButton.setTag(code);
            rightButton.setImageResource(R.drawable.sport_header_share);
            rightButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.data_right_btn)
    public void onRightBtnClick( View v) {
        if(v.getId() ==R.id.data_right_btn ) {
            // The tag holds a BTN_ code set by the page listener or by updateRightBtnState.
            int tag = (Integer) rightButton.getTag();
            if(tag ==BTN_SHARE_MEDAL) {
                shareMedal(medalUrl);
            }else if(tag == BTN_HISTORY) {
                SportRecordsChartActivity.startActivity(getContext());
            }else if(tag == BTN_SHARE) {
                // Level sharing is handled by the level page itself through showShareView.
                refreshUserLevel();
            }

        }
    }

    private void refreshUserLevel() {
        if(pagerAdapter!=null) {
            Fragment fragment = pagerAdapter.getItem(POS_LEVEL);
            if(fragment instanceof UserLevelFragment) {
                ((UserLevelFragment) fragment).showShareView();
            }
        }
    }

    /**
     * Holds the page index waiting to be shown, or -1 for none; scrollToPage sets it and
     * setupViewPager consumes it.
     */
    public int pendingPage = -1;



    public void scrollToPage(final int page) {
         View view = getView();
        //如果viewPager还没有建立，先存储一下
        Logger.debug("hero","  想跳转到对应到界面哟 "+page+"  "+view);
        // With a view, the request is queued behind the setup runnable from onCreateView, so the
        // pager normally exists by then. If it still does not, or the page is beyond the adapter's
        // count, the page is parked in pendingPage. Without a view it is parked directly for
        // setupViewPager to apply.
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if(viewPager!=null && pagerAdapter !=null && page < pagerAdapter.getCount()) {
                        viewPager.setCurrentItem(page);
                    }else {
                        Logger.debug("hero","  想跳转到对应的fragment界面 好像不支持 "+page+"  "+(pagerAdapter == null ? "null" : pagerAdapter.getCount()));
                        pendingPage=page;
                    }
                }
            });
        } else {
            pendingPage = page;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        Logger.info("visible","SportDataFragment  内部判定是否可见  "+isVisible);
        // Only the total page is told about visibility changes; the other pages are not notified
        // here.
        if (null != totalFragment) {
            totalFragment.onFragmentVisibilityChanged(isVisible);
        }
    }

    public void shareMedal(final String url) {
        // An empty URL, for example before any code 1 event has arrived, returns without showing
        // the progress dialog.
        if(TextUtils.isEmpty(url)) {
            Logger.debug("hero" ," medal url 是null 的");
            return;
        }
        showProgressDialog("",false);
        // Every outcome of the share-link request dismisses the progress dialog. Success builds
        // the share from the medal image, the returned share URL and fixed title and content
        // strings.
        UserApi.getShareLink(new RespCallback<MedalShareBean>() {
            @Override
            public void onSuccess(String code, MedalShareBean data, String msg) {
                dismissProgressDialog();
                ShareInfo mShareInfo = new ShareInfo();
                mShareInfo.imageUrl = url;
                mShareInfo.content = getResources().getString(R.string.medal_share_content);
                mShareInfo.title = getResources().getString(R.string.medal_share_title);
                mShareInfo.url = data.getShare_url();
                ShareHelper.showShareDialog((BaseCompatActivity) getActivity(), mShareInfo);


            }

            @Override
            public void onDataError(String code, Object data, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                dismissProgressDialog();
            }
        });
    }
}
