/*
 * Shows a gift-code page and a coupon page as swipeable pages under a fixed tab strip. onCreate
 * inflates the layout and binds the views. initTabs then builds the two pages and the adapter and
 * links tabs and pager in both directions. initData runs afterwards and may fill the gift-code
 * page's input from a gift_code value carried in a view-intent URI. Each tab change records
 * selectedTab and reports a screen name for tracking.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.FeedViewPagerAdapter;
import net.tortara.runtopia.app.me.code.CouponView;
import net.tortara.runtopia.app.me.code.GiftCodeView;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExchangeCodeActivity extends BaseCompatActivity {
    public static final String TAG = "MyExchangeCodeActivity";
    @Bind(R.id.mBackIBtn)
    public ImageButton mBackIBtn;
    @Bind(R.id.mExchangeTabLayout)
    public TabLayout mExchangeTabLayout;
    @Bind(R.id.mExchangeTopRLayout)
    public RelativeLayout mExchangeTopRLayout;
    @Bind(R.id.mRightIBtn)
    public ImageButton mRightIBtn;
    @Bind(R.id.mContainerViewPager)
    public ViewPager mContainerViewPager;

    public FeedViewPagerAdapter pagerAdapter;
    public List<View> pageViews;
    public View couponView;
    public GiftCodeView giftCodeView;
    /**
     * Position of the tab last chosen: 0 is the gift-code page and 1 is the coupon page, matching
     * the order in which the pages are added.
     */
    public int selectedTab = 0;

    private void initTabs() {
        pageViews = new ArrayList<>();

        couponView = new CouponView(this);
        giftCodeView = new GiftCodeView(this);

        // The gift-code page is added first so it sits at position 0. That lines it up with the
        // first title and with the tracking branch for position 0.
        pageViews.add(giftCodeView);
        pageViews.add(couponView);

        pagerAdapter = new FeedViewPagerAdapter(this,pageViews);

        pagerAdapter.setTitles(new String[]{
                getString(R.string.Gift_Code),
                getString(R.string.My_Coupon)});

        mContainerViewPager.setAdapter(pagerAdapter);

        mExchangeTabLayout.setupWithViewPager(mContainerViewPager);
        // MODE_FIXED shows both tabs at once instead of letting the strip scroll.
        mExchangeTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mExchangeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab. The page-change listener added at the end
                // does the reverse, so a swipe also selects the matching tab.
                mContainerViewPager.setCurrentItem(tab.getPosition());

                Logger.error(TAG,"onTabSelected>>>>"+tab.getPosition());
                selectedTab = tab.getPosition();
                // Only positions 0 and 1 exist, so each selection reports exactly one screen name.
                if (tab.getPosition()==0){
                    Logger.error(TAG,"onTabSelected>>>>inside "+tab.getPosition());
                    trackScreen("GiftCodeView");
                }else if(tab.getPosition()==1){
                    Logger.error(TAG,"onTabSelected>>>>inside2 "+tab.getPosition());
                    trackScreen("CouponView");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mContainerViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mExchangeTabLayout));
    }

    public String giftCode;
    /**
     * Reads only VIEW intents whose URI has a params query parameter holding a JSON object. For
     * example, params={"gift_code":"ABC123"} puts ABC123 into the gift-code input, while an empty
     * gift_code leaves the input alone. This must run after initTabs, because giftCodeView is
     * created there.
     */
    private void initData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if(uri != null && uri.getQueryParameter("params") != null){
                String params = uri.getQueryParameter("params");
                try{
                    JSONObject jsonObject = new JSONObject(params);

                    giftCode = jsonObject.getString("gift_code");

                    if (!TextUtils.isEmpty(giftCode))
                        giftCodeView.setEditText(giftCode);

                }catch (JSONException e){
                    // Malformed params or a missing gift_code key (getString throws) ends up here,
                    // and the page opens with an empty input.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The intent built here has no action, so initData leaves the gift-code input empty.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, MyExchangeCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exchage_code);
        // Binding must happen before initTabs, which uses the bound tab layout and pager.
        ButterKnife.bind(this);

        initTabs();
        initData();
    }

    @OnClick(R.id.mBackIBtn)
    public void onClose(){
        finish();
    }

    @Override
    public void onDestroy() {
        // After the base teardown, drops the activity's references to the pages, the adapter and
        // the pager.
        super.onDestroy();

        if (pageViews!=null)
            pageViews = null;

        if(couponView!=null)
            couponView = null;

        if (giftCodeView!=null)
            giftCodeView = null;

        if (pagerAdapter != null)
            pagerAdapter = null;

        if (mContainerViewPager!=null)
            mContainerViewPager = null;

    }
}
