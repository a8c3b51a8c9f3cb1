/*
 * Gates premium features behind a subscription check and runs the in-app subscription flow for the
 * activities that extend it. The final onCreate loads a cached premium flag from shared
 * preferences. It then shows either the subclass UI or a mask screen, and for the pay and
 * welcome-ad activities it starts the billing helper. A successful setup queries subscription
 * inventory, fills the price fields and asks IabManager's server for VIP status. Purchases go
 * through the helper to mPurchaseFinishedListener and then to server verification, all updating
 * the shared mIsPremium, mGotSku and mPremiumBuy. Resume, foreground and reconnect events re-fetch
 * VIP status for the pay and main activities.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.iab.manager.IabManager;
import net.tortara.runtopia.app.iab.model.VerifyIabResultBean;
import net.tortara.runtopia.app.iab.model.VipIabResultBean;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.common.event.VipPayEvent;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.iab.BlastIabHelper;
import net.tortara.runtopia.lib.common.util.iab.IabBlastResult;
import net.tortara.runtopia.lib.common.util.iab.IabBroadcastReceiver;
import net.tortara.runtopia.lib.common.util.iab.InventoryBlast;
import net.tortara.runtopia.lib.common.util.iab.PurchaseBean;
import net.tortara.runtopia.lib.common.util.iab.SkuDetailBean;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.http.encode.CodeUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.step.StepServiceNew;

import org.greenrobot.eventbus.EventBus;

/**
 * The three interfaces supply the billing broadcast hook receivedBroadcast, the mask button
 * handler onClick and the foreground/background callbacks from ForegroundDetector.
 */
public abstract class BasePremiumActivity extends BaseCompatActivity implements IabBroadcastReceiver.IabBroadcastListener, View.OnClickListener
,ForegroundDetector.Listener{

    // (arbitrary) request code for the purchase flow
    public static final int RC_REQUEST_MONTH_PURCHASE = 10071;
    public static final int RC_REQUEST_YEAR_PURCHASE = 10072;
    public static final String TAG = "BasePremiumActivity";
    // SKUs for premium purchase (subscription)
    public static final String SKU_PREMIUM_MONTH = "net.runtopia.premium.monthly";
    public static final String SKU_PREMIUM_YEARLY = "net.runtopia.premium.yearly2";
    public static final String SKU_PREMIUM_YEARLY_HALF = "net.runtopia.premium.halfyearly";

    // The helper object
    public BlastIabHelper mHelper;
    /**
     * Request code used when the mask button opens the pay activity; a RESULT_OK with a logged-in
     * user makes onActivityResult show the child UI with the saved bundle.
     */
    public static final int RC_REQUEST_PRE = 1781;
    /**
     * Titles hold the store title up to its first "(", so "Premium Monthly (App)" becomes "Premium
     * Monthly "; they keep "" until an inventory query returns details.
     */
    public String mMonthTitle = "";
    public String mYearTitle = "",mYearHalfTitle = "";
    /**
     * Formatted price strings for display, while the long amounts further down are the raw values
     * sent to the server with a verification.
     */
    public String mMonthPrice = "";
    public String mYearPrice = "",mYearHalfPrice = "";
    public String mMonthCurrencyCode = "";
    public String mYearCurrencyCode = "",mYearHalfCurrencyCode = "";

    /**
     * SHA-256 of the user id followed by "^#", computed in initIab; it stays "" when there is no
     * user or the id is 0, and every purchase's payload is compared against it.
     */
    public String mDeveloperPayLoad = "";

    /**
     * Chosen by the subclass in setMaskType; showMaskUI gives NONE, HR_ONE, HR_TWO, PACE and
     * HR_ONE_BTN their own handling, and the value is also forwarded to the pay activity.
     */
    public static final int MASK_TYPE_NONE = 0;
    public static final int MASK_TYPE_HR_ONE = 1;
    public static final int MASK_TYPE_HR_TWO = 2;
    public static final int MASK_TYPE_PACE = 3;
    public static final int MASK_TYPE_METRONOME = 4;
    public static final int MASK_TYPE_TRAIN_PLAN = 5;
    public static final int MASK_TYPE_HR_ONE_BTN = 6;
    public static final int MASK_TYPE_POSTER = 7;
    public static final int MASK_TYPE_PB = 8;
    /**
     * With the NONE default, a non-premium user still sees the child UI rather than a mask.
     */
    public int mMaskType = MASK_TYPE_NONE;

    /**
     * These views are only bound when showMaskUI inflates the mask layout; otherwise they stay
     * null.
     */
    public Toolbar mCommonToolBar;
    public ImageView mMaskBgIV;
    public ImageView mMaskTopIV;
    public TextView mMaskDescTV;

    public Button mPremiumBtn;

    /**
     * Raw amounts copied from the SKU details; mBuyAmountPrice and mBuyCurrencyCode take the
     * values of whichever plan the inventory listener picks as mPremiumBuy, and requestVerifyIab
     * sends them as they stand.
     */
    public long mMonthAmountPrice;
    public long mYearAmountPrice;
    public long mYearHalfAmountPrice;
    public long mBuyAmountPrice;
    public String mBuyCurrencyCode;

    public IabManager mIabManager;
    /**
     * Saved-state bundle kept from onCreate so onActivityResult can call showChildUI later with
     * the same bundle.
     */
    public Bundle mBundleState;
    /**
     * Lets the subclass drive its buy buttons: showLoading when the mask type is NONE and the user
     * is not premium, showPricesUI once prices load or a purchase fails or is dropped, and
     * showPurchaseProcess when a purchase starts.
     */
    public interface BtnUIShowInterface {
        void showLoading();
        void showPricesUI();
        void showPurchaseProcess(View view);
    }
    public BtnUIShowInterface mBtnUIShowInterface;

    /**
     * Starts from loadInfo and is then overwritten by the inventory query, a finished purchase,
     * and the verify and VIP callbacks.
     */
    public boolean mIsPremium = false;
    /**
     * The auto-renewing SKU the user holds, or ""; onPurchaseSubscriptionClick uses it to mark the
     * subscription being replaced.
     */
    public String mGotSku = "";

    /**
     * SKU of the latest purchase attempt; showSharePremiumUI reads it to pick the tracking label.
     */
    public String curSku;

    /**
     * 网络状态
     */
    public ConnectivityManager connectivityManager;
    /**
     * Active network info, refreshed on each non-initial connectivity broadcast.
     */
    public NetworkInfo info;
    /**
     * Created when the share button is tapped; most share handlers dismiss it before sharing.
     */
    public Dialog mShareDialog;
    /**
     * The owned or just-bought purchase that mVipCallback sends back for re-verification when the
     * server reports is_vip 1.
     */
    public PurchaseBean mPremiumBuy;

    /**
     * Called when consumption is complete
     */
    public BlastIabHelper.OnConsumeBlastFinishedListener mConsumeFinishedListener = new BlastIabHelper.OnConsumeBlastFinishedListener() {
        public void onConsumeBlastFinished(PurchaseBean purchase, IabBlastResult result) {
            Logger.info(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            result.isSuccess();
            updateUi();
            setWaitScreen(false);
            Logger.info(TAG, "End consumption flow.");
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    public List<String> mSubItemList;
    /**
     * Handles each inventory query: it fills prices from SKU details, derives premium state and
     * the owned SKU from purchases, then asks the server to confirm VIP status.
     */
    public BlastIabHelper.QueryInventoryBlastFinishedListener mGotInventoryListener = new BlastIabHelper.QueryInventoryBlastFinishedListener() {
        public void onQueryInventoryBlastFinished(IabBlastResult result, InventoryBlast inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On failure only the wait screen is hidden; prices and premium state keep their
                // earlier values.
                setWaitScreen(false);
                return;
            }
            // A null inventory skips everything below, including dismissing the wait screen.
            if (inventory != null) {
                SkuDetailBean mMonth = inventory.getSkuDetails(SKU_PREMIUM_MONTH);
                SkuDetailBean mYear = inventory.getSkuDetails(SKU_PREMIUM_YEARLY);
                SkuDetailBean mYearHalf = inventory.getSkuDetails(SKU_PREMIUM_YEARLY_HALF);
                // If any of the three detail objects is missing, no price field changes and
                // showPricesUI is not called, but the ownership checks below still run.
                if (mMonth != null && mYear != null&&mYearHalf!= null) {
                    if(!TextUtils.isEmpty(mMonth.getTitle())) {
                        // split takes the text before the first "(", e.g. "Yearly (App)" gives
                        // "Yearly "; an empty title leaves the previous value.
                        mMonthTitle = mMonth.getTitle().split("\\(")[0];
                    }
                    mMonthPrice = mMonth.getPrice();
                    mMonthCurrencyCode = mMonth.getPriceCurrencyCode();
                    mMonthAmountPrice = mMonth.getPriceAmount();

                    if(!TextUtils.isEmpty(mYear.getTitle())) {
                        mYearTitle = mYear.getTitle().split("\\(")[0];
                    }
                    mYearPrice = mYear.getPrice();
                    mYearCurrencyCode = mYear.getPriceCurrencyCode();
                    mYearAmountPrice = mYear.getPriceAmount();

                    if(!TextUtils.isEmpty(mYearHalf.getTitle())) {
                        mYearHalfTitle = mYearHalf.getTitle().split("\\(")[0];
                    }
                    mYearHalfPrice = mYearHalf.getPrice();
                    mYearHalfCurrencyCode = mYearHalf.getPriceCurrencyCode();
                    mYearHalfAmountPrice = mYearHalf.getPriceAmount();
                    //show btn ui
                    if(mBtnUIShowInterface != null) {
                        mBtnUIShowInterface.showPricesUI();
                    }
                }
                Logger.info(TAG, "Query inventory was successful.");
                PurchaseBean mMonthPurchase = inventory.getPurchase(SKU_PREMIUM_MONTH);
                PurchaseBean mYearPurchase = inventory.getPurchase(SKU_PREMIUM_YEARLY);
                PurchaseBean mYearHalfPurchase = inventory.getPurchase(SKU_PREMIUM_YEARLY_HALF);
                // Only the monthly and yearly purchases with a matching payload count here; a
                // half-year purchase does not set mIsPremium in this step.
                mIsPremium = (mMonthPurchase != null && verifyDeveloperPayload(mMonthPurchase))
                        || (mYearPurchase != null && verifyDeveloperPayload(mYearPurchase));
                Logger.info(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
                // Priority is monthly, then yearly, then half-year, so a user with both a renewing
                // monthly and a renewing yearly purchase gets the monthly SKU; with none renewing
                // it becomes "".
                if(mMonthPurchase != null && mMonthPurchase.isAutoRenewing()) {
                    mGotSku = SKU_PREMIUM_MONTH;
                }else if(mYearPurchase != null && mYearPurchase.isAutoRenewing()) {
                    mGotSku = SKU_PREMIUM_YEARLY;
                }else if(mYearHalfPurchase != null && mYearHalfPurchase.isAutoRenewing()) {
                    mGotSku = SKU_PREMIUM_YEARLY_HALF;
                }else {
                    mGotSku = "";
                }
                // Picks the first non-null purchase in monthly, yearly, half-year order; if that
                // one's payload does not match, the later ones are not tried and mPremiumBuy keeps
                // its earlier value. For example, a mismatched monthly purchase plus a valid
                // yearly one leaves mPremiumBuy unchanged.
                if(mMonthPurchase != null) {
                    if (verifyDeveloperPayload(mMonthPurchase)) {
                        mPremiumBuy = mMonthPurchase;
                        mBuyCurrencyCode = mMonthCurrencyCode;
                        mBuyAmountPrice = mMonthAmountPrice;
                    }
                }else if(mYearPurchase != null){
                    if (verifyDeveloperPayload(mYearPurchase)) {
                        mPremiumBuy = mYearPurchase;
                        mBuyCurrencyCode = mYearCurrencyCode;
                        mBuyAmountPrice = mYearAmountPrice;
                    }
                }else if(mYearHalfPurchase != null){
                    if (verifyDeveloperPayload(mYearHalfPurchase)) {
                        mPremiumBuy = mYearHalfPurchase;
                        mBuyCurrencyCode = mYearHalfCurrencyCode;
                        mBuyAmountPrice = mYearHalfAmountPrice;
                    }
                }
                //每次获取后去订阅网站确认
                requestVipConfirm();
                setWaitScreen(false);

            }

        }
    };

    // Callback for when a purchase is finished
    public BlastIabHelper.OnIabPurchaseBlastFinishedListener mPurchaseFinishedListener = new BlastIabHelper.OnIabPurchaseBlastFinishedListener() {
        // Receives the purchase-flow result that onActivityResult routes through the helper.
        public void onIabPurchaseBlastFinished(IabBlastResult result, PurchaseBean purchase) {
            Logger.info(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                if(mBtnUIShowInterface != null) {
                    mBtnUIShowInterface.showPricesUI();
                }
                return;
            }
            if (result.isFailure()) {
                // A -1005 response also shows the Use_cancel toast; every failure restores the
                // price buttons.
                if(result.getResponse() == -1005){
                    ToastUtils.showToastText(BasePremiumActivity.this,getString(R.string.Use_cancel));
                }
                if(mBtnUIShowInterface != null) {
                    mBtnUIShowInterface.showPricesUI();
                }
                return;
            }
            // A payload mismatch returns without any UI change, so the subclass stays in its
            // purchase-process state.
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            Logger.info(TAG, "Purchase successful.");

            // Only the three known SKUs update state; a fresh purchase is verified with
            // mVerifyNeedCloseCallback, which can switch to the share screen.
            if (purchase.getSku().equals(SKU_PREMIUM_MONTH)||
                    purchase.getSku().equals(SKU_PREMIUM_YEARLY_HALF)||
                    purchase.getSku().equals(SKU_PREMIUM_YEARLY)) {
                mIsPremium = true;
                mGotSku = purchase.getSku();
                mPremiumBuy = purchase;
                requestVerifyIab(purchase,mVerifyNeedCloseCallback);
            }
        }
    };

    /**
     * Needs mHelper from initIab, since isSetupDone is called on it directly. Starts a
     * subscription purchase for curSKU, tells the subclass to show progress first, and passes the
     * payload given by the caller.
     */
    public void onPurchaseSubscriptionClick(View arg0, String curSKU, int requestCode, String mDeveloperPayload){
        Logger.info(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        curSku = curSKU;
        if(mBtnUIShowInterface != null) {
            mBtnUIShowInterface.showPurchaseProcess(arg0);
        }
        // The progress UI was already shown, so on this path the alert appears while the subclass
        // remains in its purchase-process state.
        if (!mHelper.isSetupDone()) {
            complain(getString(R.string.Error_Subscription_failed));
            return;
        }
        List<String> oldSkus = null;
        // Holding a renewing monthly plan and buying yearly gives oldSkus = [monthly], so the new
        // purchase replaces it; with no renewing SKU, or the same one, oldSkus stays null.
        if (!TextUtils.isEmpty(mGotSku) && !mGotSku.equals(curSKU)) {
            // The user currently has a valid subscription, any purchase action is going to
            // replace that subscription
            oldSkus = new ArrayList<String>();
            oldSkus.add(mGotSku);
        }
        try {
            // Throws when another helper operation is running; that exception is only printed, and
            // no listener is called.
            mHelper.launchPurchaseFlow(this, curSKU,
                    requestCode, oldSkus,mPurchaseFinishedListener, mDeveloperPayload);
        } catch (BlastIabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // This receiver exists only after a successful billing setup, hence the null check.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        // Setting mHelper to null after dispose makes pending helper callbacks return early at
        // their null checks.
        cleanListeners();
        Logger.info(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        try {
            // Any exception while dismissing the inherited progress dialog is printed and ignored.
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregisters from the shared foreground detector so it stops calling back into this
        // destroyed activity.
        ForegroundDetector.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Drops the activity's references to its six billing callbacks; requests already started keep
     * the instances they were handed.
     */
    private void cleanListeners() {
        if (mGotInventoryListener != null) {
            mGotInventoryListener = null;
        }

        if (mPurchaseFinishedListener != null) {
            mPurchaseFinishedListener = null;
        }

        if (mConsumeFinishedListener != null) {
            mConsumeFinishedListener = null;
        }
        if (mVerifyCallback != null) {
            mVerifyCallback = null;
        }
        if (mVerifyNeedCloseCallback != null) {
            mVerifyNeedCloseCallback = null;
        }
        if (mVipCallback != null) {

            mVipCallback = null;
        }

    }

    /** Verifies the developer payload of a purchase. */
    public boolean verifyDeveloperPayload(PurchaseBean p) {
        // A null purchase never verifies; otherwise the payload must equal mDeveloperPayLoad
        // exactly.
        if(p!=null) {
            return p.getDeveloperPayload().equals(mDeveloperPayLoad);
        }
        return false;
    }

    /**
     * Hook for subclasses, called after a consumption finishes; empty here.
     */
    public void updateUi() {

    }

    /** Enables or disables the "please wait" screen. */
    public void setWaitScreen(boolean set) {
        // Uses the inherited progress dialog for the wait screen.
        if(set){
            showProgreessDialog("",true);
        }else{
            dismissProgressDialog();
        }
    }

    /**
     * Connectivity receiver registered in initNetChangeBroadcastReceiver and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver mReceiver;

    /**
     * Called first in onCreate, after super, so the subclass must set mMaskType here before the
     * screen is chosen.
     */
    public abstract void setMaskType();

    /**
     * Builds the real screen; it runs right away for premium users or mask type NONE, or after
     * returning from the pay activity with RESULT_OK.
     */
    public abstract void showChildUI(Bundle savedInstanceState);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaskType();
        mBundleState = savedInstanceState;
        mIabManager = IabManager.getInstance();
        // Must run before judgeShowWhichView so the cached flag decides the first screen.
        loadInfo();
        judgeShowWhichView(savedInstanceState);
        // Billing is only set up for the pay and welcome-ad activities; elsewhere mHelper stays
        // null, so onActivityResult takes its null branch.
        if(this instanceof TrainplanPayActivity || this instanceof TrainplanPayActivity ||
                this instanceof ShowWelcomeAdActivity) {
            initIab();
        }
        // mStatusListener is only set here if the subclass registered it during setMaskType or
        // showChildUI.
        if(mStatusListener != null) {
            mStatusListener.createStatus();
        }
        ForegroundDetector.getInstance().addListener(this);
        initNetChangeBroadcastReceiver();
        Intent intent = new Intent(this, StepServiceNew.class);
        try {
            // Any exception from starting the step service is printed and ignored.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //网络状态监听
    private void initNetChangeBroadcastReceiver() {

        // Captures the current network state once before the receiver starts updating it.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        info = connectivityManager.getActiveNetworkInfo();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The sticky broadcast delivered at registration is only logged, so creating the
                // activity does not trigger a VIP request from here.
                if (isInitialStickyBroadcast()) {
                    Logger.debug("BasePremiumActivity>>>initNetChangeBroadcastReceiver","BasePremium  inter>>>>>"+intent.getAction());
                } else {
                    Logger.debug("BasePremiumActivity>>>>initNetChangeBroadcastReceiver","BasePremium  outer>>>>>"+intent.getAction());
                    if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        info = connectivityManager.getActiveNetworkInfo();
                        // Acts only when the active network is available and connected;
                        // disconnects are ignored.
                        if(info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
                            // Only the pay and main activities re-fetch VIP status on reconnect,
                            // and only when a user is loaded.
                            if(BasePremiumActivity.this instanceof TrainplanPayActivity ||
                                    BasePremiumActivity.this instanceof InterMainActivity) {
                                UserInfo mUserInfo = MyApplication.getUserInfo();
                                if(mUserInfo != null) {
                                    Logger.debug("BasePremiumActivity","getVipStatusByDay4NetworkChanged");
                                    mIabManager.getVipStatusByDayNetworkChanged(BasePremiumActivity.this, mUserInfo.getUser_id(), mVipCallback);
                                }
                            }
                            if(mStatusListener != null) {
                                mStatusListener.networkSuccessStatus();
                            }
                        }
                    }
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);

    }

    @Override
    public void recreate() {
        // The listener is told through changeLanguageStatus before the activity is rebuilt.
        if(mStatusListener != null) {
            mStatusListener.changeLanguageStatus();
        }
        super.recreate();
    }

    /**
     * Maps the server's is_vip value: 0 sets premium and saves it; 1 clears and saves it, then
     * re-verifies any known purchase with mVerifyCallback without changing screens. Null data or
     * other values change nothing, and the error callbacks do nothing.
     */
    public IabManager.OnIabVipCallback mVipCallback = new IabManager.OnIabVipCallback() {
        @Override
        public void onVipResponse(VipIabResultBean data) {
            Logger.debug(TAG,data!=null?" isVip:>>>>"+data.getIs_vip():" null");
            if(data != null && data.getIs_vip() == 0) {
                mIsPremium = true;
                saveInfo(mIsPremium);
            }else if(data != null && data.getIs_vip() == 1) {
                mIsPremium = false;
                saveInfo(mIsPremium);
                if(mPremiumBuy != null) {
                    requestVerifyIab(mPremiumBuy,mVerifyCallback);
                }
            }
        }

        @Override
        public void onVipError(String msg) {

        }

        @Override
        public void onVipDataError(String msg) {

        }

        @Override
        public void onNoNet() {

        }
    };


    private void judgeShowWhichView(Bundle savedInstanceState){
        // At this point mIsPremium is only the cached value from loadInfo.
        if(mIsPremium) {
            showChildUI(savedInstanceState);
        }else {
            showMaskUI(savedInstanceState);
        }
    }

    private void showMaskUI(final Bundle savedInstanceState) {
        // showLoading only reaches the subclass if it registered the interface during setMaskType
        // or showChildUI.
        if(mMaskType == MASK_TYPE_NONE) {
            showChildUI(savedInstanceState);
            if(mBtnUIShowInterface != null) {
                mBtnUIShowInterface.showLoading();
            }
        }else {
            // Replaces any content with the mask layout, whose button opens the pay activity
            // through onClick.
            setContentView(R.layout.act_premium_base);
            mMaskBgIV = (ImageView) findViewById(R.id.mMaskBgIV);
            mMaskTopIV = (ImageView) findViewById(R.id.mMaskTopIV);
            mMaskDescTV = (TextView) findViewById(R.id.mMaskDescTV);
            mCommonToolBar = (Toolbar) findViewById(R.id.mCommonToolBar);
            mPremiumBtn = (Button) findViewById(R.id.mPremiumBtn);
            mPremiumBtn.setOnClickListener(this);
            switch (mMaskType) {
                case MASK_TYPE_HR_ONE :
                    initActionBar(getString(R.string.Live_HR_Data), mCommonToolBar);
                    mMaskBgIV.setImageResource(R.drawable.hr1_mask_bg);
                    mMaskTopIV.setImageResource(R.drawable.vip_bg_icon);
                    mMaskDescTV.setText(R.string.hRate_mask_premium_desc);
                    break;
                case MASK_TYPE_HR_TWO :
                    initActionBar(getString(R.string.Live_HR_Data), mCommonToolBar);
                    mMaskBgIV.setImageResource(R.drawable.hr2_mask_bg);
                    mMaskTopIV.setImageResource(R.drawable.vip_bg_icon);
                    mMaskDescTV.setText(R.string.hRate_mask_premium_desc);
                    break;

                case MASK_TYPE_PACE :
                    initActionBar(getString(R.string.pace_analy), mCommonToolBar);
                    mMaskBgIV.setImageResource(R.drawable.pace_mask_bg);
                    mMaskTopIV.setImageResource(R.drawable.vip_bg_icon);
                    mMaskDescTV.setText(R.string.pace_mask_premium_desc);
                    break;
                case MASK_TYPE_HR_ONE_BTN:
                    initActionBar(getString(R.string.Live_HR_Data), mCommonToolBar);
                    mMaskBgIV.setImageResource(R.drawable.hr1_mask_bg);
                    mMaskTopIV.setImageResource(R.drawable.vip_bg_icon);
                    mMaskDescTV.setText(R.string.hRate_mask_premium_desc);
                    break;
                // TRAIN_PLAN, METRONOME, POSTER and PB get the mask layout with no toolbar title,
                // images or description set.
                default :
                    break;

            }
        }
    }

    @Override
    public void receivedBroadcast() {
        Logger.info(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(true, null, mSubItemList, mGotInventoryListener,mDeveloperPayLoad);
        } catch (BlastIabHelper.IabAsyncInProgressException e) {
        }
    }

    //iab初始化 查询ItemInfo,并from订阅网站查询是否是VIP
    private void initIab (){
        UserInfo userInfo = MyApplication.getUserInfo();
        // With no user or a user id of 0, the payload stays "".
        if (userInfo != null && 0 != userInfo.getUser_id()) {
            StringBuffer test2 = new StringBuffer();
            // For user id 42 this builds "42^#", which is then hashed with SHA-256.
            test2.append(userInfo.getUser_id()).append("^").append("#");
            mDeveloperPayLoad = CodeUtil.sha256(test2.toString());
            Logger.debug(TAG, "testLoad:"+test2.toString()+",mDeveloperPayLoad:"+mDeveloperPayLoad);
        }

        mSubItemList = new ArrayList<String>();
        mSubItemList.add(SKU_PREMIUM_MONTH);
        mSubItemList.add(SKU_PREMIUM_YEARLY);
        mSubItemList.add(SKU_PREMIUM_YEARLY_HALF);
        Logger.info(TAG, "Creating IAB helper.");
        mHelper = new BlastIabHelper(this);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(!Constans.IS_RELEASE);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Logger.info(TAG, "Starting setup.");
        mHelper.startSetup(new BlastIabHelper.OnIabSetupBlastFinishedListener() {
            public void onIabSetupBlastFinished(IabBlastResult result) {
                Logger.info(TAG, "Setup finished.");

                // Failed setup ends here; a response of 3 shows the not-supported alert, and only
                // in the pay activity. Other failures are silent.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    if(result.getResponse() == 3){
                        if(BasePremiumActivity.this instanceof TrainplanPayActivity){
                            complain(getString(R.string.Error_not_support_iab));
                        }

                    }
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                // The receiver must be registered after the helper is set up,
                // but before the first inventory query.
                mBroadcastReceiver = new IabBroadcastReceiver(BasePremiumActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Logger.info(TAG, "Setup successful. Querying inventory.");
                try {
                    // The first query passes null as the payload argument, whereas
                    // receivedBroadcast passes mDeveloperPayLoad.
                    mHelper.queryInventoryAsync(true, null, mSubItemList, mGotInventoryListener,null);
                } catch (BlastIabHelper.IabAsyncInProgressException e) {
                }
            }
        });
    }

    public void alert(String message) {
        DialogUtil.showSimpleAlert(this, getString(R.string.Error_message), message);
        Logger.info(TAG, "Showing alert dialog: " + message);
    }

    /**
     * Logs the message, then shows it in the shared error dialog.
     */
    public void complain(String message) {
        Logger.debug(TAG, "**** Premium Error: " + message);
        alert(message);
    }

    /**
     * Non-null only after a successful billing setup; onDestroy unregisters it when set.
     */
    public IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Reads a string stored under the SHA-256 of "isOk". Only a value equal to the SHA-256 of "0"
     * means premium; empty, the hash of "1" or anything else means not premium.
     */
    public void loadInfo() {
        SharePreUtil mSP = SharePreUtil.getInstance(this);
        String mKey = CodeUtil.sha256("isOk");
        String mOkStr = mSP.getStr(mKey);
        String mOneStr = CodeUtil.sha256("1");
        String mZeroStr = CodeUtil.sha256("0");
        Logger.debug(TAG,"Load info key:"+mKey+">>>>>okStr:"+mOkStr+">>>oneStr:"+mOneStr+",,,,zeroStr:"+mZeroStr);
        if(TextUtils.isEmpty(mOkStr)) {
            mIsPremium = false;
        }else if(mOkStr.equals(mOneStr)) {
            mIsPremium = false;
        }else if(mOkStr.equals(mZeroStr)) {
            mIsPremium = true;
        }else {
            mIsPremium = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Without a helper, as in activities that skip initIab, only the RC_REQUEST_PRE check
        // applies.
        if (mHelper == null){
            if(requestCode == RC_REQUEST_PRE
                    && resultCode == RESULT_OK
                    && MyApplication.getInstance().isLoggedIn()) {
                showChildUI(mBundleState);
            }else{
                super.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            if(requestCode == RC_REQUEST_PRE
                    && resultCode == RESULT_OK
                    && MyApplication.getInstance().isLoggedIn()) {
                showChildUI(mBundleState);
            }else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        }
        else {
            // The helper consumed it and has already invoked mPurchaseFinishedListener.
            Logger.info(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    //验证购买的信息 请求自己服务器，收费VIP==
    private void requestVerifyIab(@Nullable PurchaseBean purchase, IabManager.OnIabVerifyCallback mCallback) {
        // A null purchase sends nothing, so no callback runs.
        if(purchase == null){
            return;
        }
        // Sends the amount and currency currently held in mBuyAmountPrice and mBuyCurrencyCode
        // together with the purchase; the callback decides what follows.
        mIabManager.postVerifyIab(this,mBuyAmountPrice,mBuyCurrencyCode,purchase,mCallback);
    }


    //获取vip状态，请求自己服务器，收费VIP==
    private void requestVipConfirm() {
        // Without a loaded user, no server check is made.
        UserInfo mUserInfo = MyApplication.getUserInfo();
        if(mUserInfo != null) {
            mIabManager.fetchVipStatus(this,mUserInfo.getUser_id(),mVipCallback);
        }

    }
    /**
     * Used for background re-verification from mVipCallback: result 0 means premium, any other
     * response clears it, and both are saved without changing screens.
     */
    public IabManager.OnIabVerifyCallback mVerifyCallback = new IabManager.OnIabVerifyCallback() {
        @Override
        public void onVerifyResponse(VerifyIabResultBean data) {
            if(data != null && data.getResult() == 0) {
                mIsPremium = true;
                //add success
                saveInfo(mIsPremium);
            }else {
                mIsPremium = false;
                saveInfo(mIsPremium);
            }
        }

        @Override
        public void onVerifyError(String msg) {
            ToastUtils.showToastText(BasePremiumActivity.this,getString(R.string.Something_goes_wrong));
        }

        @Override
        public void onVerifyDataError(String msg) {

        }

        @Override
        public void onNoNet() {
            ToastUtils.showToastText(BasePremiumActivity.this,getString(R.string.net_error));
        }
    };

    /**
     * Used after a fresh purchase. On success it saves premium; in the pay activity it also swaps
     * to the share screen and posts VipPayEvent, then always calls buyPremiumSuccess. Every
     * failure path shows a toast.
     */
    public IabManager.OnIabVerifyCallback mVerifyNeedCloseCallback = new IabManager.OnIabVerifyCallback() {
        @Override
        public void onVerifyResponse(VerifyIabResultBean data) {
            if(data != null && data.getResult() == 0) {
                mIsPremium = true;
                //add success
                saveInfo(mIsPremium);

                if (BasePremiumActivity.this instanceof TrainplanPayActivity) {
                    showSharePremiumUI();
                    EventBus.getDefault().post(new VipPayEvent());
                }
                buyPremiumSuccess();
            }else {
                mIsPremium = false;
                saveInfo(mIsPremium);
                ToastUtils.showToastText(BasePremiumActivity.this,getString(R.string.Something_goes_wrong));
            }
        }

        @Override
        public void onVerifyError(String msg) {
            ToastUtils.showToastText(BasePremiumActivity.this,getString(R.string.Something_goes_wrong));
        }

        @Override
        public void onVerifyDataError(String msg) {
            ToastUtils.showToastText(BasePremiumActivity.this,getString(R.string.Something_goes_wrong));
        }

        @Override
        public void onNoNet() {
            ToastUtils.showToastText(BasePremiumActivity.this,getString(R.string.net_error));
        }
    };

    /**
     * Hook called after a verified new purchase; empty here.
     */
    public void buyPremiumSuccess(){}


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the mask's premium button is handled; other clicks are ignored.
        if(vId == R.id.mPremiumBtn) {
            jumpToBuyPremium();
        }
    }

    private void jumpToBuyPremium() {
        // Passes the mask type along, and the result comes back to onActivityResult under
        // RC_REQUEST_PRE.
        TrainplanPayActivity.openActivityForResult(BasePremiumActivity.this, mMaskType, RC_REQUEST_PRE,true);
    }

    public void setBtnUIShowInterface(BtnUIShowInterface btnUIShowInterface) {
        mBtnUIShowInterface = btnUIShowInterface;
    }

    public StatusListener mStatusListener;
    public void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this instanceof TrainplanPayActivity||
                this instanceof InterMainActivity) {
            UserInfo mUserInfo = MyApplication.getUserInfo();
            if(mUserInfo != null) {
                Logger.debug(TAG,"getVipStatusByDay>>>FIRST request");
                // Daily VIP check on each resume for the pay and main activities when a user is
                // loaded.
                mIabManager.getVipStatusByDay(this, mUserInfo.getUser_id(), mVipCallback);
            }
        }
    }

    @Override
    public void onBecameForeground() {
        if(this instanceof TrainplanPayActivity||
                this instanceof InterMainActivity) {
            UserInfo mUserInfo = MyApplication.getUserInfo();
            if(mUserInfo != null) {
                Logger.debug(TAG,"getVipStatusByDay4IsForeground");
                mIabManager.getVipStatusByDayIsForeground(this, mUserInfo.getUser_id(), mVipCallback);
            }
        }
        if(mStatusListener != null) {
            mStatusListener.becameForegroundStatus();
        }
    }

    @Override
    public void onBecameBackground() {

    }

    /**
     * Each handler records a tracking event and shares the VIP page URL to one target. Most
     * dismiss the dialog first; the WhatsApp and message handlers do nothing, not even dismiss.
     */
    private class PremiumShareAction implements DialogUtil.ShareAction {
        private String shareUrl = ShareUrlConstance.VIP_URL;
        @Override
        public void onSysClickAction() {
            mShareDialog.dismiss();
            trackAction("会员欢迎","分享","更多");
            ShareService.getInstance().shareTextViaChooser(BasePremiumActivity.this, shareUrl);
        }

        @Override
        public void onMomentClickAction() {
            mShareDialog.dismiss();
            trackAction("会员欢迎","分享","微信圈");
            // Glide loads the drawable as a bitmap asynchronously, and the share starts only once
            // it is ready, after the dialog is gone.
            Glide.with(BasePremiumActivity.this).load(R.drawable.pic_premium_share_shoot).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // 1: moments timeline
                    ShareService.getInstance().shareWebPageToWechat(BasePremiumActivity.this, getString(R.string.share_premium_title),"", shareUrl, bitmap, 1);
                }
            });
        }

        @Override
        public void onWechatClickAction() {
            mShareDialog.dismiss();
            trackAction("会员欢迎","分享","微信好友");
            Glide.with(BasePremiumActivity.this).load(R.drawable.pic_premium_share_shoot).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override

                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // 0: chat session
                    ShareService.getInstance().shareWebPageToWechat(BasePremiumActivity.this, getString(R.string.share_premium_title), "",shareUrl, bitmap, 0);
                }
            });
        }

        @Override
        public void onInsClickAction() {
            mShareDialog.dismiss();
            trackAction("会员欢迎","分享","ins");
            String uriStr = "android.resource://" + getPackageName() +"/"+ R.drawable.pic_premium_share_shoot;
            ShareService.getInstance().shareImageToInstagram(BasePremiumActivity.this, Uri.parse(uriStr));
        }

        @Override
        public void onFacebookClickAction() {
            mShareDialog.dismiss();
            trackAction("会员欢迎","分享","fb");
            ShareService.getInstance().shareUriToFacebook(BasePremiumActivity.this, Uri.parse(shareUrl), null);
        }

        @Override
        public void onTwitterClickAction() {
            mShareDialog.dismiss();
            trackAction("会员欢迎","分享","twi");
            ShareService.getInstance().shareTextToTwitter(BasePremiumActivity.this, shareUrl, "");
        }

        @Override
        public void onMessengerClickAction() {
            mShareDialog.dismiss();
            trackAction("会员欢迎","分享","Messenger");
            ShareService.getInstance().shareUriToMessenger(BasePremiumActivity.this, Uri.parse(shareUrl));
        }

        @Override
        public void onWhatsAppClickAction() {

        }

        @Override
        public void onMessageClickAction() {

        }

        @Override
        public void onBlaseClickAction() {
            mShareDialog.dismiss();
        }
    }

    /**
     * In the pay activity opened by jumpToBuyPremium, closing this screen sets RESULT_OK and
     * finishes. The opener's onActivityResult then shows its child UI under RC_REQUEST_PRE. An
     * unknown curSku records no purchase event.
     */
    public void showSharePremiumUI() {
        if(SKU_PREMIUM_MONTH.equals(curSku)) {
            trackAction("VIP购买成功", "价格-1个月", String.valueOf(MyApplication.getUserId()));
        }else if(SKU_PREMIUM_YEARLY.equals(curSku)){
            trackAction("VIP购买成功", "价格-一年", String.valueOf(MyApplication.getUserId()));
        }else if(SKU_PREMIUM_YEARLY_HALF.equals(curSku)){
            trackAction("VIP购买成功", "价格-6个月", String.valueOf(MyApplication.getUserId()));
        }
        // Replaces the whole content view, so the previous pay UI and its views are gone from here
        // on.
        setContentView(R.layout.view_welcome_premium_share);
        findViewById(R.id.iv_premium_close_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.tv_premium_share_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog = DialogUtil.createTypedShareDialog(BasePremiumActivity.this, new PremiumShareAction(),
                        0);
                mShareDialog.show();
            }
        });
    }
}
