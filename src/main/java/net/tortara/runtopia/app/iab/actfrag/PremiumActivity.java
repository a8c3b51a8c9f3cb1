/*
 * Shows a premium membership page: a vertical list of intro pages with seven indicator dots kept
 * in step with scrolling, plus month and year subscription buttons. It overrides the showChildUI
 * and setMaskType hooks of BasePremiumActivity and hands the base class a callback that redraws
 * the buttons for loading, price and processing states. The static launchers put a scroll type and
 * a show-buttons flag into Intent extras. initRecyclerView reads them, scrolls to the matching
 * intro page 300 ms later, and initView then shows or hides the buttons. A click copies the chosen
 * plan's price and currency into the buy fields before starting the subscription purchase.
 */
package net.tortara.runtopia.app.iab.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.iab.adapter.PremiumRecycleAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.BasePremiumActivity;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

public class PremiumActivity extends BasePremiumActivity {
    /**
     * Request codes passed to onPurchaseSubscriptionClick: 10001 for the monthly plan and 10002
     * for the yearly plan.
     */
    public static final int RC_REQUEST_MONTH_PURCHASE = 10001;
    public static final int RC_REQUEST_YEAR_PURCHASE = 10002;
    public static final String SKU_TEST_PURCHASED = "android.test.purchased";
    public static final int REQUEST_CODE_1002 = 1002;
    public static final String SKU_TEST_CANCELED = "android.test.canceled";
    public static final int REQUEST_CODE_1003 = 1003;
    public static final String SKU_TEST_ITEM_UNAVAILABLE = "android.test.item_unavailable";
    public static final int REQUEST_CODE_1004 = 1004;
    public RecyclerView recyclerView;
    public PremiumRecycleAdapter premiumAdapter;
    /**
     * Created with the activity and used only to delay the first scroll to an intro page.
     */
    public Handler mHandler = new Handler();
    public WrapContentLinearLayoutManager layoutManager;
    public Button monthButton;
    public Button yearButton;
    /**
     * Extra keys written by startActivity, startActivityForResult and getIntent, and read back in
     * initRecyclerView.
     */
    public static final String SCROLL_TYPE_KEY = "ScrollType";
    public static final String IS_SHOW_KEY = "isShow";
    /**
     * Scroll type from the launch Intent; it picks the intro page to scroll to and is passed to
     * the tracking calls. 0, the default, leads to no scroll.
     */
    public int scrollType = 0;
    /**
     * Controls whether the two buttons and the center bottom view are visible. It must be read
     * from the Intent before initView applies it.
     */
    public boolean isShowBottom = true;
    public Toolbar mCommonToolBar;
    public View centerBottomView;
    /**
     * Dots 0 to 6 match adapter positions 0 to 6; setDotSelected gives exactly one of them the
     * selected drawable.
     */
    public ImageView dotImageView0;
    public ImageView dotImageView1;
    public ImageView dotImageView2;
    public ImageView dotImageView3;
    public ImageView dotImageView4;
    public ImageView dotImageView5;
    public ImageView dotImageView6;


    /**
     * 切换月/年按钮的加载、价格和购买中状态
     */
    public BtnUIShowInterface btnUIShowInterface = new BtnUIShowInterface() {
        // Keeps the first line of each button (the trial or discount text) and adds a loading line
        // under it. The null checks let this run before initView has looked the buttons up.
        @Override
        public void showLoading() {
            if(monthButton != null) {
                String defaultText = getString(R.string.SEVEN_DAY_FREE_TRIAL);
                String loadingText = defaultText + "\n" + getString(R.string.feed_comments_loading);
                applyButtonSpans(monthButton, defaultText, loadingText);
            }
            if(yearButton != null) {
                String defaultTextYear = getString(R.string.SAVE_40_PERCENT);
                String loadingTextYear = defaultTextYear + "\n" + getString(R.string.feed_comments_loading);
                applyButtonSpans(yearButton, defaultTextYear, loadingTextYear);
            }
        }

        @Override
        public void showPricesUI() {
            if (monthButton != null) {
                String defaultText = getString(R.string.SEVEN_DAY_FREE_TRIAL);
                // mMonthPrice is turned into a string with +"" and formatted into the monthly
                // price resource, so defaultText remains the prefix that applyButtonSpans styles.
                String textPrice =defaultText +"\n"+  getString(R.string.Premium_Price_monthly,mMonthPrice+"");
                applyButtonSpans(monthButton, defaultText, textPrice);
            }
            if (yearButton != null) {
                String defaultTextYear = getString(R.string.SAVE_40_PERCENT);
                String textPriceYear = defaultTextYear +"\n"+ getString(R.string.Premium_Price_year,mYearPrice+"");
                applyButtonSpans(yearButton, defaultTextYear, textPriceYear);
            }
        }
        @Override
        public void showPurchaseProcess(View v) {
            // setText replaces the whole text with the processing string, so the two-line styled
            // label is gone until showLoading or showPricesUI runs again.
            if(v instanceof Button)
                ((Button)v).setText(R.string.processing);
        }
    };

    @Override
    public void setMaskType() {
        mMaskType = 0;
    }

    @Override
    public void showChildUI(Bundle savedInstanceState) {
        // The order matters: the layout must be set before findViewById, and the callback is
        // registered only after initView has found the buttons it updates.
        setContentView(R.layout.act_premium);
        mCommonToolBar = (Toolbar) findViewById(R.id.mCommonToolBar);
        initActionBar(getString(R.string.app_name),mCommonToolBar);
        initView();
        setBtnUIShowInterface(btnUIShowInterface);
    }

    private void initRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.mPremiumRecyclerView);
        // Vertical layout; this manager is also queried in onScrolled for the visible positions.
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        premiumAdapter = new PremiumRecycleAdapter(this);
        recyclerView.setAdapter(premiumAdapter);
        dotImageView0 = (ImageView) findViewById(R.id.mPremiumDotIV0);
        dotImageView1 = (ImageView) findViewById(R.id.mPremiumDotIV1);
        dotImageView2 = (ImageView) findViewById(R.id.mPremiumDotIV2);
        dotImageView3 = (ImageView) findViewById(R.id.mPremiumDotIV3);
        dotImageView4 = (ImageView) findViewById(R.id.mPremiumDotIV4);
        dotImageView5 = (ImageView) findViewById(R.id.mPremiumDotIV5);
        dotImageView6 = (ImageView) findViewById(R.id.mPremiumDotIV6);

        // Keeps the indicator dots in step with the list on every scroll step, including the
        // programmatic smooth scroll started from the launch Intent.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("PremiumActivity","onScrollStateChanged:dy>>>>"+dy);
                // Picks the dot from the first item's bottom edge relative to the list top. For an
                // item 800 px tall whose top is at -500, the edge is at 300, which is under half
                // the height (400), so the next position is selected.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                Logger.debug("PremiumActivity","onScrollStateChanged:>>>>>firstVisiblePosition:"+firstVisiblePosition+",>>>.lastVisiblePos:"+lastVisiblePosition+",iTEMCOUNT:"+premiumAdapter.getItemCount());
                // The view of the first visible item; its window position and height decide which
                // dot is selected.
                View current =  layoutManager.findViewByPosition(firstVisiblePosition);
                int[] f_v_xy = new int[2];
                current.getLocationInWindow(f_v_xy);
                int[] rv_xy = new int[2];
                recyclerView.getLocationInWindow(rv_xy);
                // Subtracting the list's own window y makes the value relative to the list top,
                // independent of where the list sits on screen. Adding the height turns the item's
                // top into its bottom edge.
                int abs=  f_v_xy[1] - rv_xy[1] + current.getHeight();
                Logger.debug("PremiumActivity","onScrollStateChanged:>>>>>abs:"+abs+",>>>>>location[1]:"+f_v_xy[1]+",>>>>>current.getHeight():"+current.getHeight());
                // Comparing against half the height makes the selected dot switch once the first
                // item has scrolled more than half of itself off, measured from the list top.
                if(abs>=current.getHeight()/2) {
                    Logger.debug("PremiumActivity","show firstVisiblePosition:"+firstVisiblePosition);
                    setDotSelected(firstVisiblePosition);
                }else{
                    Logger.debug("PremiumActivity","show lastPos222:"+lastVisiblePosition+">>>firstVisiblePosition:."+firstVisiblePosition);
                    // When the first item is mostly off screen, the next one is selected. If the
                    // first position is 6, this gives 7, which setDotSelected ignores, so the dots
                    // keep their previous state.
                    int showPosition = firstVisiblePosition+1;
                    setDotSelected(showPosition);
                }
            }
        });
        // The extras are read here, inside initRecyclerView, so isShowBottom is already set when
        // initView checks it right after this method returns.
        Intent intent = getIntent();
        if (intent!=null){
            scrollType = intent.getIntExtra(SCROLL_TYPE_KEY, 0);
            isShowBottom = intent.getBooleanExtra(IS_SHOW_KEY,true);
            // The scroll runs 300 ms later on the handler instead of straight away during
            // creation.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 按启动类型滚动到对应的介绍页
                    switch (scrollType){
                        // Mapping from scroll type to target position: 1, 2 and 6 go to 2; 3 to 3;
                        // 4 to 1; 5 to 4; 7 to 5; 8 to 6. Type 0 and any other value leave the
                        // list at the top.
                        case 1:
                        case 2:
                        case 6:
                            scrollToPage(2);
                            break;
                        case 3:
                            scrollToPage( 3);
                            break;
                        case 4:
                            scrollToPage( 1);
                            break;
                        case 5:
                            scrollToPage( 4);
                            break;
                        case 7:
                            scrollToPage( 5);
                            break;
                        case 8:
                            scrollToPage( 6);
                            break;
                        default:
                            break;
                    }
                }
            },300);
        }
    }

    private void scrollToPage(int position){
        // A smooth scroll sends onScrolled callbacks along the way, so the dots move with the list
        // instead of jumping once.
        recyclerView.smoothScrollToPosition(position);
    }

    private void setDotSelected(int position) {
        // Each case sets all seven dots, so only one is ever selected after a matching call.
        // Positions outside 0 to 6 reach default and change nothing.
        switch (position) {
            case 0:
                dotImageView0.setImageResource(R.drawable.premium_choice_dot);
                dotImageView1.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView2.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView3.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView4.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView5.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView6.setImageResource(R.drawable.premium_no_choice_dot);
                break;
            case 1:
                dotImageView0.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView1.setImageResource(R.drawable.premium_choice_dot);
                dotImageView2.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView3.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView4.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView5.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView6.setImageResource(R.drawable.premium_no_choice_dot);
                break;
            case 2:
                dotImageView0.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView1.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView2.setImageResource(R.drawable.premium_choice_dot);
                dotImageView3.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView4.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView5.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView6.setImageResource(R.drawable.premium_no_choice_dot);
                break;
            case 3:
                dotImageView0.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView1.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView2.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView3.setImageResource(R.drawable.premium_choice_dot);
                dotImageView4.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView5.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView6.setImageResource(R.drawable.premium_no_choice_dot);
                break;
            case 4:
                dotImageView0.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView1.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView2.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView3.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView4.setImageResource(R.drawable.premium_choice_dot);
                dotImageView5.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView6.setImageResource(R.drawable.premium_no_choice_dot);
                break;
            case 5:
                dotImageView0.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView1.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView2.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView3.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView4.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView5.setImageResource(R.drawable.premium_choice_dot);
                dotImageView6.setImageResource(R.drawable.premium_no_choice_dot);
                break;
            case 6:
                dotImageView0.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView1.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView2.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView3.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView4.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView5.setImageResource(R.drawable.premium_no_choice_dot);
                dotImageView6.setImageResource(R.drawable.premium_choice_dot);
                break;
            default:
                break;
        }
    }

    private void initView() {
        initRecyclerView();
        monthButton = (Button) findViewById(R.id.mMonthBtn);
        yearButton = (Button) findViewById(R.id.mYearBtn);
        centerBottomView =  findViewById(R.id.mCenterBottomView);
        // Hidden buttons still get their click listeners below; GONE only removes them from layout
        // and input.
        if (isShowBottom){
            monthButton.setVisibility(View.VISIBLE);
            yearButton.setVisibility(View.VISIBLE);
            centerBottomView.setVisibility(View.VISIBLE);
        }else {
            monthButton.setVisibility(View.GONE);
            yearButton.setVisibility(View.GONE);
            centerBottomView.setVisibility(View.GONE);
        }

        // The activity itself is the listener; onClick tells the two buttons apart by view id.
        monthButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
    }


    /**
     * Expects textPrice to start with defaultText. Characters 0 to len get 15 sp text in the dark
     * color, and len to the end (the newline and second line) get 12 sp text in the lighter color.
     * For example, a 10-character defaultText in a 25-character textPrice gives spans 0–10 and
     * 10–25. setLineSpacing adds 2.5 px of extra spacing with a multiplier of 1.0.
     */
    private void applyButtonSpans(Button button, String defaultText, String textPrice) {
        Spannable stringSpan = new SpannableString(textPrice);
        int len = defaultText.length();
        stringSpan.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(this,15)), 0,len,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c2c4165)), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int allLen = textPrice.length();
        stringSpan.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(this,12)), len,allLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c7f7d68)), len, allLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(stringSpan);
        button.setLineSpacing(2.5f, 1.0f);

    }


    /**
     * 启动带购买功能的会员页
     * @param context
     * @param type 滚动到的介绍页类型
     */
    public static void startActivity(Context context,int type) {
        // This path always shows the purchase buttons, because the flag is fixed to true.
        Intent intent= new Intent();
        intent.putExtra(SCROLL_TYPE_KEY, type);
        intent.putExtra(IS_SHOW_KEY, true);
        intent.setClass(context, PremiumActivity.class);
        // Called before the activity starts; its body is empty, so the launch behaves the same as
        // a plain startActivity.
        onBeforeLaunch(context, type);
        context.startActivity(intent);
    }
    /**
     * 启动会员页并等待返回结果
     * @param context 必须是BaseCompatActivity
     * @param type 滚动到的介绍页类型
     * @param requestCode
     * @param isShow 是否显示购买按钮
     */
    public static void startActivityForResult(Context context,int type,int requestCode,boolean isShow) {
        // The context is cast to BaseCompatActivity before the call, so any other Context type
        // throws ClassCastException here.
        Intent intent= new Intent();
        intent.putExtra(SCROLL_TYPE_KEY, type);
        intent.putExtra(IS_SHOW_KEY, isShow);
        intent.setClass(context, PremiumActivity.class);
        onBeforeLaunch(context, type);
        ((BaseCompatActivity)context).startActivityForResult(intent, requestCode);
    }
    /**
     * 构建会员页的Intent
     * @param context
     * @param type 滚动到的介绍页类型
     * @param isShow 是否显示购买按钮
     */
    public static Intent  getIntent(Context context,int type,boolean isShow) {
        // Builds the same extras as the launchers but neither calls onBeforeLaunch nor starts
        // anything; the caller decides how to launch.
        Intent intent= new Intent();
        intent.putExtra(SCROLL_TYPE_KEY, type);
        intent.putExtra(IS_SHOW_KEY, isShow);
        intent.setClass(context, PremiumActivity.class);
        return intent;
    }

    // 启动会员页前调用，当前不做任何处理
    public static void onBeforeLaunch(Context context, int type) {
    }

    @Override
    public void onClick(View view) {
        // Both branches track first, then copy that plan's amount and currency into
        // mBuyAmountPrice and mBuyCurrencyCode, so the buy fields hold the plan being bought when
        // onPurchaseSubscriptionClick runs.
        switch (view.getId()) {
            case R.id.mMonthBtn:
                trackMonthPurchase(scrollType);
                mBuyAmountPrice = mMonthAmountPrice;
                mBuyCurrencyCode = mMonthCurrencyCode;
                // Monthly subscription SKU, paired with RC_REQUEST_MONTH_PURCHASE and the
                // developer payload from the base class.
                onPurchaseSubscriptionClick(view,"net.runtopia.premium.monthly",RC_REQUEST_MONTH_PURCHASE, mDeveloperPayLoad);
                break;
            case R.id.mYearBtn:
                trackYearPurchase(scrollType);
                mBuyAmountPrice = mYearAmountPrice;
                mBuyCurrencyCode = mYearCurrencyCode;
                // Yearly subscription SKU, paired with RC_REQUEST_YEAR_PURCHASE.
                onPurchaseSubscriptionClick(view,"net.runtopia.premium.yearly2",RC_REQUEST_YEAR_PURCHASE, mDeveloperPayLoad);

                break;
            default:
                break;
        }
    }

    /**
     * Sends the membership-management category with the yearly-purchase action through
     * trackAction, the same labels for every scroll type.
     */
    public void trackYearPurchase(int showCode) {
        trackAction("会员管理", "年购买");
    }

    /**
     * Sends the same category with the monthly-purchase action; like the yearly version, it does
     * not put the scroll type in the event.
     */
    public void trackMonthPurchase(int showCode) {
        trackAction("会员管理", "月购买");
    }

}
