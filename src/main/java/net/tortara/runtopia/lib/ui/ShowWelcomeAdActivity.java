/*
 * Shows a full-screen premium subscription offer on top of the purchase logic in
 * BasePremiumActivity, which calls the overridden hooks here. showChildUI builds the layout, a
 * non-focusable tip popup whose height is measured once, and a button-UI callback. When the base
 * reports prices, bindPriceViews fills in the year and month prices and wires each container to
 * start its own subscription purchase. onResume places the popup above the year container, and
 * onPause dismisses it.
 */
package net.tortara.runtopia.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.tortara.R;

public class ShowWelcomeAdActivity extends BasePremiumActivity {
    public static final int RC_REQUEST_MONTH_PURCHASE = 10711;
    public static final int RC_REQUEST_YEAR_PURCHASE = 10722;
    public String developerPayload = "";
    public View yearContainer;

    /**
     * Cleared in onPause; the runnable posted from onResume checks it, so the popup is not shown
     * if the screen was paused before that runnable ran.
     */
    public boolean resumed = true;
    public PopupWindow tipPopup;
    /**
     * Natural height of the tip view, measured once in showChildUI and subtracted from the
     * container's top so the popup sits directly above it.
     */
    public int popupHeight;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShowWelcomeAdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void buyPremiumSuccess() {
        finish();
    }

    @Override
    public void setMaskType() {
        mMaskType = 0;
    }

    @Override
    public void showChildUI(Bundle savedInstanceState) {
        setContentView(R.layout.view_openscreen_ad_layout);

        yearContainer = findViewById(R.id.ll_premium_year_container);

        tipPopup = new PopupWindow(this);

        tipPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView contentView = new TextView(this);
        contentView.setBackgroundResource(R.drawable.pic_welcome_ad_tip_bg);
        contentView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.setText(getString(R.string.welcome_ad_best_tip));
        contentView.setTextColor(getResources().getColor(R.color.c2c4165));
        contentView.setTextSize(14);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);

        tipPopup.setContentView(contentView);

        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        tipPopup.setOutsideTouchable(false);
        tipPopup.setFocusable(false);

        // A measure spec of 0 means UNSPECIFIED with size 0, so the TextView reports the height it
        // wants for its text; the popup has not been shown yet, so this is how its height is
        // learned before placement.
        tipPopup.getContentView().measure(0, 0);
        popupHeight = tipPopup.getContentView().getMeasuredHeight();

        // Only showPricesUI does anything here: prices are bound once the base has them, while the
        // loading and purchase-progress hooks are left empty.
        mBtnUIShowInterface = new BtnUIShowInterface() {
            @Override
            public void showPricesUI() {
                bindPriceViews();
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void showPurchaseProcess(View clickView) {
            }
        };

        setBtnUIShowInterface(mBtnUIShowInterface);

        ImageView closeActionView = (ImageView) findViewById(R.id.iv_premium_close_action);

        closeActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // 引导面板创建, 并且有提示, 需要显示
        if (null != yearContainer && null != tipPopup) {
            // Posted so it runs after layout, when the container's on-screen position is known.
            yearContainer.post(new Runnable() {
                @Override
                public void run() {
                    int[] locations = new int[2];
                    yearContainer.getLocationOnScreen(locations);

                    int halfRequireWidth = getResources().getDimensionPixelSize(R.dimen.common_9);

                    // popupWindow需要出现的位置
                    if (!isFinishing() && resumed) {
                        // With RIGHT|TOP gravity the x offset counts in from the right screen
                        // edge. Example: a container at (40, 600) with popupHeight 80 gives an x
                        // offset of 80 and a y of 520, so the popup's bottom touches the
                        // container's top.
                        tipPopup.showAtLocation(yearContainer, Gravity.RIGHT | Gravity.TOP, locations[0] * 2,
                                locations[1] - popupHeight);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (null == yearContainer || null == tipPopup) {
            return;
        }
        if (null != tipPopup) {
            if (!isFinishing()) {
                tipPopup.dismiss();
            }
        }
    }

    /**
     * Reached through showPricesUI, so it relies on yearContainer having been set in showChildUI;
     * the month price view is looked up inside the 7-day container.
     */
    private void bindPriceViews() {

        final View sevenDayContainer = findViewById(R.id.ll_premium_7day_container);
        TextView yearPrice = (TextView) yearContainer.findViewById(R.id.tv_premium_price_year);

        TextView mothPrice = (TextView) sevenDayContainer.findViewById(R.id.tv_premium_price_month);

        yearPrice.setText(getString(R.string.Premium_Price_year, "" + mYearPrice));
        mothPrice.setText(getString(R.string.Premium_Price_monthly, "" + mMonthPrice));

        yearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackAction("会员满屏页", "年购买");
                // The chosen plan's amount and currency go into the base's mBuy fields before the
                // purchase starts, so the base's flow sees the plan that was tapped; the month
                // click does the same with the month values.
                mBuyAmountPrice = mYearAmountPrice;
                mBuyCurrencyCode = mYearCurrencyCode;

                developerPayload = mDeveloperPayLoad;
                onPurchaseSubscriptionClick(view, "net.runtopia.premium.yearly2", RC_REQUEST_YEAR_PURCHASE, developerPayload);
            }
        });

        sevenDayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackAction("会员满屏页", "月购买");
                mBuyAmountPrice = mMonthAmountPrice;
                mBuyCurrencyCode = mMonthCurrencyCode;

                developerPayload = mDeveloperPayLoad;
                onPurchaseSubscriptionClick(view, "net.runtopia.premium.monthly", RC_REQUEST_MONTH_PURCHASE, developerPayload);
            }
        });

    }
}
