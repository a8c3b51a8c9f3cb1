/*
 * Drives the header of a coin wallet screen: the constructor registers on EventBus, looks up the
 * views, shows cached step and today-coin values, then loads the header background from cache and
 * requests the balance. Later, bindWallet, applyTaskHeader and the two EventBus handlers push
 * server data into the same text views, and raiseTotal animates the total with a sound when a task
 * reward arrives. Popups are chained through shared flags: tryShowGuide first settles sign-in,
 * possibly showing a sign-in dialog whose dismissal calls tryShowGuide again, and then may show a
 * tip window whose dismissal also re-enters tryShowGuide. release unregisters from EventBus and
 * stops the sound and the total animation.
 */
package net.tortara.runtopia.app.spc.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.FacebookSdk;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.cache.SpcPreUtils;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.home.bean.SignInBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.CoinAccountBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.LocalStepBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletTodayInfoBean;
import net.tortara.runtopia.app.home.calorieCoin.callback.CalorieCoinCallback;
import net.tortara.runtopia.app.home.calorieCoin.event.RefreshCoinToadayInfoEvent;
import net.tortara.runtopia.app.home.calorieCoin.task.GetTodayInfoTask;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.app.login.OpenScreen.JsonUtil;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.spc.event.FinishTaskEvent;
import net.tortara.runtopia.app.spc.model.TaskHeaderBean;
import net.tortara.runtopia.app.spc.net.SpcApi;
import net.tortara.runtopia.app.spc.view.RaiseNumberTextView;
import net.tortara.runtopia.app.spc.view.SpcHeaderPagerLayout;
import net.tortara.runtopia.app.spc.view.SpcTipWindow;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.step.StepItemBeanEvent;
import net.tortara.runtopia.lib.step.StepUtils;
import net.tortara.runtopia.lib.step.bean.StepTodayDetail;
import net.tortara.runtopia.lib.step.manager.StepManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.FileUtil;
import net.tortara.runtopia.lib.widget.dialog.SignInDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the invite icon, today's coin text and the limit layout, and as
 * the goods item listener of the header pager.
 */
public class SpcUiManager implements View.OnClickListener,
        SpcHeaderPagerLayout.OnGoodsItemClickListener {

    public Context context;
    public ImageView bgImage;
    public RaiseNumberTextView totalText;
    public RaiseNumberTextView todaySpcText;
    public TextView stepTodayText;
    public View emptyView;
    public TextView addSpcText;
    public ImageView getSpcImage;
    public TextView stepsDesText;
    public TextView expiredText;
    public LinearLayout limitLayout;
    public BaseCompatActivity activity;
    public CalorieCoinCallback callback;
    /**
     * Keeps the invite-entry display event to one tracking call per instance.
     */
    public boolean inviteTracked;

    /**
     * Last wallet passed to bindWallet; null until then, and showInviteEntry stops right after
     * showing the buttons while it is null.
     */
    public WalletHomeBean walletHome;

    /**
     * Seeded from the locally stored step JSON in initViews and overwritten by onStepItemEvent;
     * this class only writes them.
     */
    public int totalStep = 0, effectiveStep =  0;

    /**
     * AsyncPlayer plays sounds on its own thread; it is created in the constructor and stopped in
     * release.
     */
    public AsyncPlayer soundPlayer;

    // 弹窗展示进度：[0] 签到弹窗，[1] 引导提示窗
    public boolean[] popupShown = new boolean[2];

    /**
     * True once the sign-in request has succeeded or its dialog was dismissed; request failures
     * set it back to false, so the next tryShowGuide asks again.
     */
    public boolean signInChecked;

    public boolean tipsEnabled;//是否允许展示提示窗
    /**
     * Read once in the constructor; while false, tryShowGuide returns at once, so neither the
     * sign-in request nor a tip window is triggered from it.
     */
    public boolean guideEnabled;

    /**
     * Replaced by showTipWindow only when the current one is not showing.
     */
    public SpcTipWindow tipWindow;

    //签到弹窗
    public SignInDialog signInDialog;

    /**
     * rootView and context must be set before initViews, which reads both; loadHeaderBg(null)
     * shows a cached or default background before any server data arrives.
     */
    public SpcUiManager(@NonNull View rootView, BaseCompatActivity activity, CalorieCoinCallback callback) {
        // Event handlers can fire from here on; release must unregister or the bus keeps this
        // instance reachable.
        EventBus.getDefault().register(this);
        context = rootView.getContext();
        this.rootView = rootView;
        this.activity = activity;
        this.callback = callback;
        tipsEnabled = true;
        guideEnabled = SpcPreUtils.getInstance(context).isFaqAnimation();
        initViews();
        bindClickListeners();
        initSoundPlayer();

        loadHeaderBg(null);
        loadBalance();
    }

    private void initSoundPlayer() {
        soundPlayer = new AsyncPlayer("music");
    }

    private void bindClickListeners() {
        this.todaySpcText.setOnClickListener(this);
        this.getSpcImage.setOnClickListener(this);
        this.limitLayout.setOnClickListener(this);
    }

    public View rootView;
    /**
     * Besides binding views, fills the step text and today's coin from local state, so the header
     * has values before any request answers.
     */
    private void initViews() {
        this.bgImage = (ImageView) rootView.findViewById(R.id.iv_bg_img);
        this.totalText = (RaiseNumberTextView) rootView.findViewById(R.id.tv_spc_total);
        this.getSpcImage = (ImageView) rootView.findViewById(R.id.iv_get_spc);
        this.todaySpcText = (RaiseNumberTextView) rootView.findViewById(R.id.tv_spc_today);
        this.stepTodayText = (TextView) rootView.findViewById(R.id.tv_step_today);
        this.emptyView = rootView.findViewById(R.id.view_task_empty);
        this.addSpcText = (TextView) rootView.findViewById(R.id.tv_add_spc);
        this.stepsDesText = (TextView) rootView.findViewById(R.id.tv_steps_des);
        this.limitLayout = rootView.findViewById(R.id.layout_spc_limit);
        this.expiredText = rootView.findViewById(R.id.tv_expired);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Runtopia00.ttf");
        addSpcText.setTypeface(typeface);

        StepTodayDetail currentStep = StepManager.getInstance().getTodayStep();
        stepTodayText.setText(String.valueOf(currentStep.stepCount));

        // The invite icon and its coin text stay hidden until bindWallet calls showInviteEntry.
        setButtonsVisible(false);

        // Each getLocalStep call re-reads and parses the stored JSON.
        if (getLocalStep()!=null){
            totalStep = getLocalStep().getTotalStep();
            effectiveStep = getLocalStep().getTotalEffectiveStep();
        }

        float todayCoin = SharePreUtil.getInstance(context).getSpcToday();
        // Zero means no stored value, and the text keeps its layout default.
        if (todayCoin==0){
            return;
        }

        BigDecimal bigDecimalCoin = new BigDecimal(todayCoin);
        // Rounds half up to two places, then the pattern adds grouping: 1234.567 becomes 1234.57
        // and is shown as "1,234.57".
        bigDecimalCoin = bigDecimalCoin.setScale(2, BigDecimal.ROUND_HALF_UP);
        SharePreUtil.getInstance(context).setSpcToday(todayCoin);
        DecimalFormat formater = new DecimalFormat("#,##0.00");
        todaySpcText.setText(formater.format(bigDecimalCoin.doubleValue()));

    }

    //展示邀请好友入口
    private void showInviteEntry() {
        setButtonsVisible(true);

        if (walletHome == null) {
            return;
        }
        if (!inviteTracked) {
            activity.trackAction("223SPC首页","邀请好友入口按钮展示",String.valueOf(MyApplication.getUserId()));
            inviteTracked = true;
        }
        getSpcImage.setImageResource(R.drawable.ic_spc_invite_logo);
        addSpcText.setText(String.format("+%sSPC",CommonUtil.formatNumber(walletHome.getInvite_users_coin_num())));
    }

    public void setEmptyVisible(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, so it is shared by every instance; entry index-1 is true while tip window index is
     * shown, which limits showTipWindow to indexes 1 to 3.
     */
    public static boolean[] guideShown = new boolean[3];

    //请求签到信息，需要时弹出签到弹窗
    private void requestSignIn(){
        HomeApi.getSignInDetails(new RespCallback<SignInBean>() {
            @Override
            public void onSuccess(String requestType, SignInBean signInBean, String desc) {
                // Stops before creating a dialog with the context of a destroyed activity.
                if (isActivityDestroyed(SpcUiManager.this)) return;
                if (signInBean != null && signInBean.isIs_pop()){
                    signInDialog = new SignInDialog(context,signInBean);
                    signInDialog.show();
                    // Once the dialog is dismissed, sign-in counts as settled for this instance, so
                    // the dismiss listener's tryShowGuide does not request it again.
                    signInDialog.setOnReceiveListener(isChecked -> {
                        signInChecked = isChecked;
                    });
                    signInDialog.setOnDismissListener(dialog -> {
                        signInChecked = true;
                        popupShown[0] = true;
                        tryShowGuide();
                    });
                } else {
                    signInChecked = true;
                    popupShown[0] = true;
                    tryShowGuide();
                }
            }

            @Override
            public void onDataError(String requestType, Object o, String desc) {
                // Failures leave popupShown unchanged, so checkPopups will still see the sign-in
                // step as pending.
                signInChecked = false;
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                signInChecked = false;
            }
        });
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (soundPlayer != null){
            soundPlayer.stop();
        }
        if (totalText != null) {
            totalText.cancelAnimation();
        }
    }


    /**
     * Calls tryShowGuide for the first pending popup: [false,false] triggers at index 0,
     * [true,false] skips index 0 and triggers at index 1, and [true,true] reaches the last index
     * and stops without a call.
     */
    public void checkPopups() {
        for (int i = 0; i < popupShown.length; i++) {
            if (popupShown[i]) {
                if (i == popupShown.length - 1 && popupShown[i]) {
                    break;
                }
                if (i == 1 && !popupShown[i]) {
                    ControlConfigBean.DeviceGadgets deviceGadgets = MyApplication.getControlConfig().getDeviceGadgets();
                    if (!AccessorySharePreUtils.getInstance(context).getAccessoryNotify2()
                            && AccessoryStateManager.instance().isRuntopiaWatchConn() &&
                            deviceGadgets != null && deviceGadgets.isWatch_s1_popup()) {
                        tryShowGuide();
                    }
                    break;
                }
                continue;
            }
            tryShowGuide();
            break;
        }
    }

    /**
     * Opens the fixed quick guide URL with an empty title; today's coin text and the limit layout
     * both lead here.
     */
    public void openInviteRoute() {
        RouteManager.getInstance().openUrl(context, ShareUrlConstance.QUICK_GUIDE_URL, "");
    }

    /**
     * The checks run in order: guide disabled, sign-in dialog already showing, then unsettled
     * sign-in, which starts the request and returns because its callback re-enters here. The tip
     * step needs three things together: the accessory notify flag is unset, a watch is connected,
     * and the config's watch popup flag is on.
     */
    public void tryShowGuide() {
        if (!guideEnabled) return;
        if (signInDialog != null && signInDialog.isShowing()) {
            return;
        }
        if (!signInChecked){
            requestSignIn();
            return;
        }
        // Marks the sign-in step done even when this was reached from checkPopups rather than the
        // sign-in callback.
        popupShown[0] = true;

        ControlConfigBean.DeviceGadgets deviceGadgets = MyApplication.getControlConfig().getDeviceGadgets();
        if (!AccessorySharePreUtils.getInstance(context).getAccessoryNotify2()
                && AccessoryStateManager.instance().isRuntopiaWatchConn() &&
                deviceGadgets != null && deviceGadgets.isWatch_s1_popup()) {

            // showTipWindow sets this flag only when it actually shows the window, so while tips
            // are disabled the tip stays pending.
            if (!SpcPreUtils.getInstance(context).isFlag("SPC_GUIDE_WINDOW3")) {
                showTipWindow(3);
                return;
            }
            // Reached once the tip was already shown; if the watch conditions fail, popupShown[1]
            // is left as it was.
            popupShown[1] = true;
        }
    }

    @Deprecated
    public void updateWalletInfo(WalletHomeBean walletHomeBean) {
        if (walletHomeBean != null) {
            limitLayout.setVisibility(walletHomeBean.isExceed_limit() ? View.VISIBLE : View.GONE);
        }
        if (walletHomeBean != null){

            BigDecimal bigDecimalCoin = new BigDecimal(walletHomeBean.getToday_earned());
            bigDecimalCoin = bigDecimalCoin.setScale(2, BigDecimal.ROUND_HALF_UP);
            SharePreUtil.getInstance(context).setSpcToday(walletHomeBean.getToday_earned());
            DecimalFormat formater = new DecimalFormat("#,##0.00");
            todaySpcText.setText(formater.format(bigDecimalCoin.doubleValue()));
            totalText.setText("" + walletHomeBean.getBalance());
        }
    }

    /**
     * Static accessor used by the background-saving task to reach this instance's context.
     */
    public static Context getContext(SpcUiManager manager) {
        return manager.context;
    }

    /**
     * Runs on the thread pool: it writes the bitmap to a file and, only when a path comes back,
     * stores the url and path pair that loadHeaderBg reads next time.
     */
    private AsyncRunnable buildBgTask(final Bitmap bm, final String url) {
        return new AsyncRunnable() {
            @Override
            public void asyncRun() {
                String bgPath = FileUtil.saveHeaderBackground(bm, url);
                if (TextUtils.isEmpty(bgPath)) {
                    return;
                }
                SharePreUtil.getInstance(getContext(SpcUiManager.this)).setSpcHeaderBg(url, bgPath);
            }
        };
    }

    /**
     * "urlChanged" is true when there is no wallet or its background url is empty; "pathChange" is
     * true when the cached path is empty or its file is missing. Cached file with no server url
     * shows the file when walletHome is null, else the default drawable. Cached file with the same
     * server url shows the file. No file and no url shows the default. The remaining cases
     * download the server url.
     */
    private void loadHeaderBg(final WalletHomeBean walletHome) {
        String[] bg = SharePreUtil.getInstance(context).getSpcHeaderBg();
        // Index 0 is read as the cached url and index 1 as the cached file path.
        String url = bg[0];
        String path = SharePreUtil.getInstance(context).getSpcHeaderBg()[1];
        boolean urlChanged = walletHome != null && !TextUtils.isEmpty(walletHome.getSpc_mall_bg_image())
                ? false : true;
        boolean pathChange = !TextUtils.isEmpty(path) && new File(path).exists() ? false : true;
        if (!pathChange && urlChanged) {
            if (walletHome == null) {
                GlideLoaderUtil.loadObjectImage(path, bgImage);
            } else {
                GlideLoaderUtil.loadObjectImage(R.drawable.bg_spc_header2, bgImage);
            }
            return;
        }
        if (!pathChange && !urlChanged){
            if (url.equals(walletHome.getSpc_mall_bg_image())) {
                GlideLoaderUtil.loadObjectImage(path, bgImage);
                return;
            }
        } else if (pathChange && urlChanged){
            GlideLoaderUtil.loadObjectImage(R.drawable.bg_spc_header2, bgImage);
            return;
        }

        // Only reached when urlChanged is false, so walletHome and its url are non-null here; the
        // default drawable covers both loading and failure.
        Glide.with(context).load(walletHome.getSpc_mall_bg_image())
                .asBitmap().placeholder(R.drawable.bg_spc_header2).error(R.drawable.bg_spc_header2).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bgImage.setImageBitmap(resource);
                        // The bitmap is shown first, and the file write is queued off the main
                        // thread where Glide delivers the result.
                        ThreadPool.getInstance().enqueue(buildBgTask(resource, walletHome.getSpc_mall_bg_image()));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The invite icon needs a callback and logs the click before delegating; today's coin text
        // and the limit layout share the guide route.
        switch (v.getId()) {
            case R.id.iv_get_spc:
                if (callback ==null){
                    return;
                }
                activity.trackAction("223SPC首页", "邀请好友入口按钮点击");
                callback.clickGetSpc();
                break;
            case R.id.tv_spc_today:
            case R.id.layout_spc_limit:
                openInviteRoute();
                break;
        }
    }

    @Override
    public void onGoodsItemClick(WalletHomeBean.ProductItem item) {
        if (activity == null || item == null || TextUtils.isEmpty(item.getRef_url())) {
            return;
        }
        if (item.getProduct_activity_id() > 0) {
            activity.trackAction("SPC首页_商品_点击","0元兑换",String.valueOf(item.getProduct_id()));
        } else {
            activity.trackAction("SPC首页_商品_点击","普通商品",String.valueOf(item.getProduct_id()));
        }
        RouteManager.getInstance().openUrl(activity, item.getRef_url(), item.getProduct_name());
    }

    /**
     * index must be 1 to 3 because of guideShown[index - 1]; while a tip is showing, further calls
     * do nothing.
     */
    public void showTipWindow(int index) {
        if (tipWindow != null && tipWindow.isShowing ()) {
            return ;
        }
        tipWindow = new SpcTipWindow(context, index);
        // 提示窗向左偏移自身宽度减去 10dp
        int width = (int) -(tipWindow.getContentView().getMeasuredWidth() - context.getResources().getDimension(R.dimen.dp_10));
        // When tips are disabled, the window is built but not shown and no flag is set.
        if (!tipsEnabled) return;
        tipWindow.showAsDropDown(stepTodayText, width,0);
        // The persisted flag has one fixed key whatever the index.
        SpcPreUtils.getInstance(context).setFlag("SPC_GUIDE_WINDOW3", true);
        guideShown[index - 1] = true;
        popupShown[1] = true;
        if (tipWindow == null) return;
        // On dismissal the guide entry is cleared and tryShowGuide runs; since the flag is now
        // set, it marks popupShown[1] instead of showing the tip again.
        tipWindow.setOnDismissListener(() -> {
            guideShown[index - 1] = false;
            tryShowGuide();
        });
    }

    /**
     * The listener is removed first so this dismissal neither re-enters tryShowGuide nor clears
     * the guideShown entry.
     */
    public void dismissTipWindow() {
        if (tipWindow != null) {
            tipWindow.setOnDismissListener(null);
            tipWindow.dismiss();
        }
    }


    /**
     * Only affects later showTipWindow calls; a tip already on screen stays.
     */
    public void setTipsEnabled(boolean show) {
        tipsEnabled = show;
    }

    /**
     * The field is stored first because showInviteEntry reads it.
     */
    public void bindWallet(WalletHomeBean walletHome) {
        this.walletHome = walletHome;
        loadHeaderBg(walletHome);
        showInviteEntry();
    }

    /**
     * A null header changes nothing. The expired text is filled from the expired amount and expire
     * time even when it is hidden.
     */
    public void applyTaskHeader(TaskHeaderBean taskHeader) {
        if (taskHeader == null) {
            return;
        }
        limitLayout.setVisibility(taskHeader.isLimit() ? View.VISIBLE : View.GONE);

        BigDecimal bigDecimalCoin = new BigDecimal(taskHeader.getSpc_daily());
        bigDecimalCoin = bigDecimalCoin.setScale(2, BigDecimal.ROUND_HALF_UP);
        SharePreUtil.getInstance(context).setSpcToday(taskHeader.getSpc_daily());
        DecimalFormat formater = new DecimalFormat("#,##0.00");
        todaySpcText.setText(formater.format(bigDecimalCoin.doubleValue()));
        totalText.setText("" + taskHeader.getSpc());
        expiredText.setVisibility(taskHeader.isExpired() ? View.VISIBLE : View.GONE);
        expiredText.setText(String.format(context.getResources().getString(R.string.runtopia_v330_1),
                ""+taskHeader.getSpc_expired(), taskHeader.getExpire_time() ));

        Log.e("info2", "visiable："+(expiredText.getVisibility()==View.VISIBLE?"true":"false")+
                "，text："+expiredText.getText());

    }

    /**
     * 显示或隐藏邀请好友入口图标和加币文字
     */
    private void setButtonsVisible(boolean show) {
        getSpcImage.setVisibility(show ? View.VISIBLE : View.GONE);
        addSpcText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Success casts the entity to WalletTodayInfoBean and updates only today's coin text; errors
     * are ignored and leave the old value.
     */
    public void loadTodayInfo() {
        new GetTodayInfoTask().doJsonRequest(0, MyApplication.getInstance(),
                WalletTodayInfoBean.class, new ICallBack() {

                    @Override
                    public <T> void onSuccess(T entity, String msg) {
                        if (isActivityDestroyed(SpcUiManager.this)) return;
                        applyTodayInfo(SpcUiManager.this, (WalletTodayInfoBean) entity);
                    }

                    @Override
                    public <T> void onDataError(T entity, String msg) {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    /**
     * Only the total text changes, and only on success; errors keep whatever is shown.
     */
    public void loadBalance() {
        SpcApi.getSpcInfo(new RespCallback<CoinAccountBean>() {

            @Override
            public void onSuccess(String requestType, CoinAccountBean coinAccountBean, String desc) {
                if (isActivityDestroyed(SpcUiManager.this)) return;
                totalText.setText("" + coinAccountBean.getBalance());
            }

            @Override
            public void onDataError(String requestType, Object o, String desc) {

            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Runs on the main thread and refreshes both today's coins and the balance from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCoinEvent(RefreshCoinToadayInfoEvent event) {
        loadTodayInfo();
        loadBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishTaskEvent(FinishTaskEvent event) {
        // Rewards of zero or less are ignored; a positive one animates the total locally and
        // refetches today's coins, but not the balance.
        if (event.reward > 0) {
            raiseTotal(event.reward);
            loadTodayInfo();
        }
    }

    /**
     * Animates from the displayed total: text "12.5" with difference 3 gives animateFloat(12.5,
     * 3). Text that Float.parseFloat rejects lands in the catch with no animation or sound. Empty
     * text animates from 0, but only for a positive difference.
     */
    public void raiseTotal(float difference){
        String totalSPC = totalText.getText().toString().trim();
        if (!TextUtils.isEmpty(totalSPC)){
            try {
                float total = Float.parseFloat(totalSPC);
                totalText.animateFloat(total,difference);
                if (soundPlayer!=null){
                    Uri rawResourcesUri = Uri.parse("android.resource://" + FacebookSdk.getApplicationContext().getPackageName() + "/2131689494");
                    // Plays a raw resource of the app package once, without looping, on the music
                    // stream.
                    soundPlayer.play(MyApplication.getInstance(),rawResourcesUri, false, AudioManager.STREAM_MUSIC);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (difference>0){

                totalText.animateFloat(0,difference);

                if (soundPlayer!=null){
                    Uri rawResourcesUri = Uri.parse("android.resource://" + FacebookSdk.getApplicationContext().getPackageName() + "/2131689494");
                    soundPlayer.play(MyApplication.getInstance(),rawResourcesUri, false, AudioManager.STREAM_MUSIC);
                }
            }
        }
    }

    private void showTodayEarned(WalletTodayInfoBean info) {
        // The value is narrowed to float before rounding, then shown like the other coin texts,
        // for example 3.456 as "3.46".
        BigDecimal bigDecimalCoin = new BigDecimal((float)info.getToday_earned());
        bigDecimalCoin = bigDecimalCoin.setScale(2, BigDecimal.ROUND_HALF_UP);
        DecimalFormat formater = new DecimalFormat("#,##0.00");
        todaySpcText.setText(formater.format(bigDecimalCoin.doubleValue()));
    }


    /**
     * Static wrapper that the request callbacks use before touching views.
     */
    public static boolean isActivityDestroyed(SpcUiManager manager) {
        return manager.checkActivityDestroyed();
    }

    private boolean checkActivityDestroyed() {
        // Activity.isDestroyed exists only from API 17; on older devices this returns false and
        // callbacks go ahead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }


    /**
     * Static entry used by the today-info callback to reach the private formatter.
     */
    public static void applyTodayInfo(SpcUiManager manager, WalletTodayInfoBean info) {
        manager.showTodayEarned(info);
    }


    /**
     * Returns null when no JSON is stored under the key from StepUtils; otherwise it returns the
     * parsed bean.
     */
    private LocalStepBean getLocalStep() {
        LocalStepBean localStepBean = null;
        String stepBeanJson = SharePreUtil.getInstance(MyApplication.getInstance()).getStr(StepUtils.getLocalStepKey());
        if (!TextUtils.isEmpty(stepBeanJson)) {
            localStepBean = JsonUtil.fromJson2(stepBeanJson, LocalStepBean.class);
        }
        return localStepBean;
    }

    /**
     * Overwrites both counters and shows the raw step number as today's steps.
     */
    public void onStepItemEvent(StepItemBeanEvent event) {
        totalStep = event.getStepNum();
        effectiveStep = event.getStepEffectiveCount();
        stepTodayText.setText(event.getStepNum() + "");
    }

}
