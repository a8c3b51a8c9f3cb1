/*
 * Shows the premium subscription screen: a seven-page feature pager with a matching row of dots, a
 * three-plan price grid, and subscribe and terms buttons. showChildUI inflates and binds the
 * layout, sizes the toolbar, builds the dots, attaches the pager listeners and registers
 * btnUiShowInterface. It then picks the first page from the intent. The grid gets its adapter only
 * when that callback calls refreshPayList. Subscribing reads the adapter's selected plan, copies
 * that plan's price and currency into the inherited buy fields, and starts the purchase with the
 * plan's product id and request code.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.BasePremiumActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.StatusBarUtil;
import net.tortara.runtopia.lib.view.AutoFitTextView2;
import net.tortara.runtopia.lib.view.roundview.RoundFrameLayout;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;
import net.tortara.runtopia.lib.view.roundview.RoundViewDelegate;

public class TrainplanPayActivity extends BasePremiumActivity implements AdapterView.OnItemClickListener {

    /**
     * Request codes handed to the purchase call, one per plan: monthly for grid position 0, yearly
     * for 1, half-year for 2.
     */
    public static final int RC_REQUEST_MONTH_PURCHASE = 10001;
    public static final int RC_REQUEST_YEAR_PURCHASE = 10002;
    public static final int RC_REQUEST_HALF_YEAR_PURCHASE = 10003;

    /**
     * Intent extra keys; SCROLL_TYPE_KEY selects the first pager page in initIntent, and
     * IS_SHOW_KEY carries the boolean given by the callers.
     */
    public static final String SCROLL_TYPE_KEY = "ScrollType";
    public static final String IS_SHOW_KEY = "isShow";
    @Bind(R.id.vp_trainplan)
    public ViewPager vpTrainplan;
    @Bind(R.id.layout_dots)
    public LinearLayout layoutDots;
    @Bind(R.id.gv_pay)
    public GridView gvPay;

    @Bind(R.id.mToolBar)
    public Toolbar mCommonToolBar;


    /**
     * Null until refreshPayList first runs; onSubscribeClick returns early while it is null.
     */
    public PayRecycleViewAdapter payAdapter;
    public int selectedDotColor = Color.parseColor("#efd17d");
    public int unselectedDotColor = Color.WHITE;
    /**
     * Index of the dot currently drawn in selectedDotColor; selectDotAt reads it to repaint the
     * old dot before moving the highlight.
     */
    public int currentDotIndex = 0;

    /**
     * Opens the screen at the page mapped from ScrollType, with isShow set to true.
     */
    public static void openActivity(Context context, int ScrollType) {
        Intent intent = new Intent(context, TrainplanPayActivity.class);
        intent.putExtra(SCROLL_TYPE_KEY, ScrollType);
        intent.putExtra(IS_SHOW_KEY, true);
        context.startActivity(intent);
    }

    /**
     * Precondition: context must be a BaseCompatActivity, because it is cast to one to start for a
     * result; any other Context throws ClassCastException.
     */
    public static void openActivityForResult(Context context, int ScrollType, int requestCode, boolean isShowNody) {
        Intent intent = new Intent();
        intent.putExtra(SCROLL_TYPE_KEY, ScrollType);
        intent.putExtra(IS_SHOW_KEY, isShowNody);
        intent.setClass(context, TrainplanPayActivity.class);
        ((BaseCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Adds no extras, so initIntent reads a scroll type of 0 and stays on the first page.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, TrainplanPayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as openActivityForResult without starting it, leaving the launch to
     * the caller.
     */
    public static Intent createIntent(Context context, int ScrollType, boolean isShowNody) {
        Intent intent = new Intent();
        intent.putExtra(SCROLL_TYPE_KEY, ScrollType);
        intent.putExtra(IS_SHOW_KEY, isShowNody);
        intent.setClass(context, TrainplanPayActivity.class);
        return intent;
    }

    /**
     * Adds seven dots, one per pager page, so dot indices line up with
     * PayViewPagerAdapter.getCount. Each dot is a dp_6 square with a corner radius of half its
     * side, which draws a circle.
     */
    private void initDots() {
        int size = (int) getResources().getDimension(R.dimen.dp_6);
        int margin = (int) getResources().getDimension(R.dimen.dp_2_5);
        for (int i = 0; i < 7; ++i) {
            RoundTextView textView = new RoundTextView(TrainplanPayActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            textView.setLayoutParams(layoutParams);
            RoundViewDelegate delegate = textView.getDelegate();
            delegate.setCornerRadius(size / 2f);
            // currentDotIndex is 0 at this point, so the first dot starts selected.
            delegate.setBackgroundColor(i == currentDotIndex ? selectedDotColor : unselectedDotColor);
            layoutDots.addView(textView);
        }
    }

    /**
     * Creates the adapter on the first call and installs it in the grid. Later calls only flip the
     * loading flag and redraw, which keeps the user's selected plan.
     */
    private void refreshPayList(boolean isLoading) {
        if (payAdapter == null) {
            payAdapter = new PayRecycleViewAdapter(isLoading);
            gvPay.setAdapter(payAdapter);
        } else {
            payAdapter.isLoading = isLoading;
            payAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @OnClick({R.id.tv_subscribe, R.id.tv_terms})
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_subscribe) {
            onSubscribeClick(v);
        } else if (viewId == R.id.tv_terms) {
            // Opens the licence page through the in-app URL route, titled with the license
            // agreement string.
            String url = LanguageUtil.getLicenceUrl(getResources().getConfiguration(), "");
            String mName = getString(R.string.license_agreement);
            RouteManager.getInstance().openUrl(this, url, mName);
        }
    }

    @Override
    public void setMaskType() {
        mMaskType = 0;
    }

    @Override
    public void showChildUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trainplan_pay);
        ButterKnife.bind(this);

        // When setStatusBarLightMode returns nonzero, the toolbar height becomes the status bar
        // height plus 44dp and its top padding equals the status bar height, pushing its content
        // below the status bar area.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCommonToolBar.getLayoutParams();
        if (StatusBarUtil.setStatusBarLightMode(this) != 0) {
            int statusHeight = StatusBarUtil.getStatusBarHeight(this);
            layoutParams.height = statusHeight + ((int) getResources().getDimension(R.dimen.dp_44));
            mCommonToolBar.setPadding(mCommonToolBar.getLeft(), statusHeight, mCommonToolBar.getRight(), mCommonToolBar.getBottom());
        }

        initTitle();
        // Dots are built before initIntent sets the first page, so selectDotAt finds a child at
        // every index the pager can report.
        initDots();

        gvPay.setOnItemClickListener(this);
        vpTrainplan.setAdapter(new PayViewPagerAdapter());
        vpTrainplan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectDotAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // btnUiShowInterface is a field initialized at construction, so it is already non-null
        // here.
        setBtnUIShowInterface(btnUiShowInterface);

        // initIntent runs after the dot listener is attached, so any page selection it causes
        // reaches that listener. It runs before initEvent, so the tracking listener only sees page
        // changes made afterwards.
        initIntent();

        initEvent();
    }

    private void initEvent() {
        vpTrainplan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Picks the analytics label for the shown page. Position 0 and any position
                // outside 1 to 6 keep the default label, and the event is sent with the current
                // user id.
                String page = "默认";
                switch (position) {
                    case 1:
                        page = "节拍器";
                        break;
                    case 2:
                        page = "心率";
                        break;
                    case 3:
                        page = "配速";
                        break;
                    case 4:
                        page = "训练计划";
                        break;
                    case 5:
                        page = "会员海报";
                        break;
                    case 6:
                        page = "PB";
                        break;
                }

                trackAction("223版本VIP页面", "页面展示", page, String.valueOf(MyApplication.getUserId()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initIntent() {
        if (getIntent() == null) {
            return;
        }
        Intent intent = getIntent();
        // An absent extra reads as 0, which maps to the first page.
        int type = intent.getIntExtra(SCROLL_TYPE_KEY, 0);
        int index  = 0;
        // map the scroll type to the page to show first
        switch (type){
            // Several types can share a page: 1, 2 and 6 all open page 2. For example, type 5
            // gives index 4 and type 8 gives index 6, the last page. Unlisted types leave index at
            // 0.
            case 1:
            case 2:
            case 6:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 1;
                break;
            case 5:
                index = 4;
                break;
            case 7:
                index = 5;
                break;
            case 8:
                index = 6;
                break;
        }
        vpTrainplan.setCurrentItem(index);
    }


    /**
     * Installs a transparent title bar on the bound toolbar, with a back button that closes the
     * screen.
     */
    private void initTitle() {
        initWhiteReturnTransparentActionBar("", R.color.transparent, R.color.c2F3233, mCommonToolBar);
        setLeftBtn(R.drawable.ic_back_normal_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid rows exist only after refreshPayList has set payAdapter, so it is non-null whenever
        // a row click arrives.
        payAdapter.setSelected(position);
    }

    /**
     * Backs the three-plan price grid: position 0 is monthly, 1 yearly and 2 half-year. Position 1
     * is always styled as the featured plan, while the stroke follows selectedIndex, which starts
     * at 1.
     */
    class PayRecycleViewAdapter extends BaseAdapter {
        public int selectedIndex = 1;

        public int highLightColor = Color.parseColor("#ff3a5c");
        public int grayColor = Color.parseColor("#bbbbbb");
        public int blackColor = Color.parseColor("#343434");

        public int textLarge = (int) getResources().getDimension(R.dimen.sp_32);
        public int textSmall = (int) getResources().getDimension(R.dimen.sp_23);

        public boolean isLoading = false;

        public PayRecycleViewAdapter(boolean isLoading) {
            this.isLoading = isLoading;
        }

        public void setSelected(int selected) {
            // Ignores a repeat of the current selection to avoid a needless redraw. Otherwise it
            // redraws every row, so both the old and new strokes update.
            if (selectedIndex == selected) {
                return;
            }
            selectedIndex = selected;
            notifyDataSetChanged();
        }

        public int getSelected() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            // Fixed at three; getView's switch and onSubscribeClick both assume positions 0 to 2.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the view tag, so every field below is set on each call
            // rather than only on first inflation.
            PayViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TrainplanPayActivity.this).inflate(R.layout.item_trainplan_pay, parent, false);
                holder = new PayViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PayViewHolder) convertView.getTag();
            }

            RoundViewDelegate delegate = holder.frameLayout.getDelegate();
            // The selected row gets stroke width 3 in the highlight color; the others get width 1
            // in gray.
            delegate.setStrokeWidth(position == selectedIndex ? 3f : 1f);
            delegate.setStrokeColor(position == selectedIndex ? highLightColor : grayColor);

            holder.tvOff.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);

            holder.tvMoney.setTextColor(position == 1 ? highLightColor : blackColor);
            holder.tvDes.setTextColor(position == 1 ? highLightColor : blackColor);

            // Prices shown here are fixed text, separate from the inherited amounts that
            // onSubscribeClick copies into the buy fields.
            int title, content;
            String money;
            switch (position) {
                case 0:
                    title = R.string.item_premium_month1;
                    content = R.string.item_premium_month2;
                    money = "$3.99";
                    break;
                case 1:
                    title = R.string.item_premium_year1;
                    content = R.string.item_premium_year2;
                    money = "$23.88";
                    break;
                default:
                    title = R.string.item_premium_halfyear1;
                    content = R.string.item_premium_halfyear2;
                    money = "$17.94";
                    break;
            }

            // While loading, the money view shows the loading string at dp_14. Otherwise it shows
            // the price at textLarge for the yearly row and textSmall for the others. Size unit 0
            // is pixels, matching the pixel values returned by getDimension.
            holder.tvMoney.setCalaute(!isLoading);
            if (isLoading) {
                holder.tvMoney.setTextSize(0, getResources().getDimension(R.dimen.dp_14));
            } else {
                holder.tvMoney.setTextSize(0, position == 1 ? textLarge : textSmall);
            }

            holder.tvMoney.setText(isLoading ? getString(R.string.feed_comments_loading) : money);
            holder.tvDuring.setText(title);
            holder.tvDes.setText(content);


            // Per-month line: yearly shows $1.99, half-year shows $2.99, and monthly shows only
            // the label.
            if (position == 1) {
                holder.tvPerMonth.setText("$1.99 " + getString(R.string.item_premium_per_month));
            } else if (position == 2) {
                holder.tvPerMonth.setText("$2.99 " + getString(R.string.item_premium_per_month));
            } else {
                holder.tvPerMonth.setText(getString(R.string.item_premium_per_month));
            }
            return convertView;
        }

    }

    /**
     * Holds one grid row's views. It is stored as the row's tag and filled through ButterKnife,
     * and the grid adapter uses it only as a field holder.
     */
    class PayViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.layout_stroke)
        public RoundFrameLayout frameLayout;
        @Bind(R.id.tv_money)
        public AutoFitTextView2 tvMoney;
        @Bind(R.id.tv_during)
        public TextView tvDuring;
        @Bind(R.id.tv_off)
        public TextView tvOff;
        @Bind(R.id.tv_des)
        public TextView tvDes;
        @Bind(R.id.tv_per_month)
        public TextView tvPerMonth;

        public PayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Supplies the seven feature pages. Each page is a freshly inflated view that is returned as
     * its own key, which is why isViewFromObject compares by identity and destroyItem removes that
     * same view.
     */
    class PayViewPagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        public PayViewPagerAdapter() {
            inflater = LayoutInflater.from(TrainplanPayActivity.this);
        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.item_premium1, container, false);
            ImageView imageView = view.findViewById(R.id.iv_logo);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvContent = view.findViewById(R.id.tv_content);

            int logoId = 0;
            int name = 0;
            int content = 0;

            if (position > 7) {
                logoId = R.drawable.ic_premium1_logo;
                name = R.string.Runtopia_Premium;
                content = R.string.Runtopia_Premium_desc;

            } else {
                // The logo is looked up by name from position + 1, so position 0 uses
                // ic_premium1_logo and position 6 uses ic_premium7_logo; the name and text come
                // from the switch below.
                String logoName = String.format("ic_premium%s_logo", String.valueOf(position + 1));
                logoId = getResources().getIdentifier(logoName, "drawable", getPackageName());
                switch (position) {
                    case 0:
                        name = R.string.Runtopia_Premium;
                        content = R.string.Runtopia_Premium_desc;
                        break;
                    case 1:
                        name = R.string.Cadence_Metronome;
                        content = R.string.Cadence_Metronome_desc;
                        break;
                    case 2:
                        name = R.string.Heart_Rate_Zone;
                        content = R.string.Heart_Rate_Zone_desc;
                        break;
                    case 3:
                        name = R.string.pace_analy;
                        content = R.string.Pace_Analysis_desc;
                        break;
                    case 4:
                        name = R.string.Training_Plans_Customized;
                        content = R.string.Training_Plans_Customized_desc;
                        break;
                    case 5:
                        name = R.string.Exclusive_Data_Poster;
                        content = R.string.Exquisite_workout_data_poster_to_enhance;
                        break;
                    case 6:
                        name = R.string.PB_history;
                        content = R.string.Upgrade_to_premium_now_and_get_to_know;
                        break;
                }
            }

            imageView.setImageResource(logoId);
            tvName.setText(name);
            tvContent.setText(content);
            // PagerAdapter leaves adding the page to instantiateItem, so the view is attached to
            // the container here.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Repaints the previously selected dot white and the dot at index in the selected color, then
     * records index. index must lie within the dot row, 0 to 6, since getChildAt returns null past
     * the end and getDelegate would then throw.
     */
    private void selectDotAt(int index) {
        RoundTextView textView = (RoundTextView) layoutDots.getChildAt(currentDotIndex);
        RoundViewDelegate delegate = textView.getDelegate();
        delegate.setBackgroundColor(unselectedDotColor);

        textView = (RoundTextView) layoutDots.getChildAt(index);
        delegate = textView.getDelegate();
        delegate.setBackgroundColor(selectedDotColor);

        currentDotIndex = index;
    }

    private void onSubscribeClick(View view) {
        // Does nothing until loading or prices have been shown, since payAdapter is created then.
        if (payAdapter == null) {
            return;
        }
        // Each case logs the chosen plan, copies that plan's inherited price and currency into the
        // buy fields, then starts the subscription purchase with its product id and request code.
        // For example, selection 2 sends the half-year product with RC_REQUEST_HALF_YEAR_PURCHASE
        // (10003).
        switch (payAdapter.getSelected()) {
            case 0:
                trackAction("223版本VIP页面", "VIP购买按钮点击", "价格-1个月", String.valueOf(MyApplication.getUserId()));
                mBuyAmountPrice = mMonthAmountPrice;
                mBuyCurrencyCode = mMonthCurrencyCode;
                //net.runtopia.premium.monthly 商品id
                onPurchaseSubscriptionClick(view, "net.runtopia.premium.monthly", RC_REQUEST_MONTH_PURCHASE, mDeveloperPayLoad);
                break;
            case 1:
                trackAction("223版本VIP页面", "VIP购买按钮点击", "价格-一年", String.valueOf(MyApplication.getUserId()));
                //1年
                mBuyAmountPrice = mYearAmountPrice;
                mBuyCurrencyCode = mYearCurrencyCode;
                onPurchaseSubscriptionClick(view, "net.runtopia.premium.yearly2", RC_REQUEST_YEAR_PURCHASE, mDeveloperPayLoad);
                break;
            case 2:
                trackAction("223版本VIP页面", "VIP购买按钮点击", "价格-6个月", String.valueOf(MyApplication.getUserId()));
                //6个月
                mBuyAmountPrice = mYearHalfAmountPrice;
                mBuyCurrencyCode = mYearHalfCurrencyCode;
                onPurchaseSubscriptionClick(view, "net.runtopia.premium.halfyearly", RC_REQUEST_HALF_YEAR_PURCHASE, mDeveloperPayLoad);

                break;
        }
    }


    /**
     * Callback registered in showChildUI: showLoading redraws the grid with loading text, and
     * showPricesUI redraws it with prices. Whichever of the two runs first creates the adapter.
     */
    public BtnUIShowInterface btnUiShowInterface = new BtnUIShowInterface() {
        @Override
        public void showLoading() {
            refreshPayList(true);
        }

        @Override
        public void showPricesUI() {
            refreshPayList(false);
        }

        @Override
        public void showPurchaseProcess(View view) {

        }
    };
}
