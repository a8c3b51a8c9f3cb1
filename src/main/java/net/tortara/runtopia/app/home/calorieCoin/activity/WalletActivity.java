/*
 * Shows the calorie-coin wallet home as a two-column grid and offers a rewarded video ad. onCreate
 * builds the views, starts a DataManager fetch whose list result reaches WalletAdapter through
 * dataCallBack, and prepares the ad. A rewarded view is reported by ClickVideoAdTask. On success
 * it posts a RefreshCoinToadayInfoEvent, which this activity's onRefreshCoinTodayInfoEvent handler
 * answers with a fresh fetch. The activity is added to the shared DataManager once and removed in
 * onDestroy, and the ad object follows the activity through resume, pause and destroy.
 */
package net.tortara.runtopia.app.home.calorieCoin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.adapter.WalletAdapter;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.app.home.calorieCoin.data.DataManager;
import net.tortara.runtopia.app.home.calorieCoin.event.RefreshCoinToadayInfoEvent;
import net.tortara.runtopia.app.home.calorieCoin.helper.CommonMethod;
import net.tortara.runtopia.app.home.calorieCoin.task.ClickVideoAdTask;
import net.tortara.runtopia.app.home.taskCard.event.TaskCardEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends BaseCompatActivity implements DataManager.RequestListener ,  RewardedVideoAdListener {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public WalletAdapter adapter;
    public DataManager dataManager;
    /**
     * Passed to loadAd each time a new rewarded video is requested; adAppId below is given to
     * MobileAds.initialize.
     */
    public final static String rewardAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; //激励视频广告的ID
    public final static String adAppId= "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX"; //广告的ID
    public RewardedVideoAd rewardedVideoAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calorie_wallet);
        init();
    }

    private void init() {
        // initView must run before initData, because dataCallBack writes into adapter, which
        // initView creates.
        initView();
        setupActionBar();
        initData();
        initAds();//广告的初始化
    }

    private void initData() {
        showProgreessDialog("", false);

        // The null check keeps the activity from being added to the singleton DataManager twice
        // when initData runs again from onTaskCardEvent.
        if (dataManager == null) {
            dataManager = DataManager.getInstance();
            dataManager.addListener(this);
        }
        // The result arrives later through dataCallBack or failCallBack, and both close the
        // progress dialog opened above.
        dataManager.fetchWalletHome(getApplicationContext());
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.calorie_wallet_recycler_view);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // The grid has two columns, so a span of 1 is half width and 2 is full width. Only
        // data_type 2 gets half width; types 1, 3, 4 and 5, any other type, and positions past the
        // list end take the full row. Example: types [3, 2, 2, 1] give a full row, then a row of
        // two halves, then another full row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getWalletItems() != null && adapter.getWalletItems().size() > position) {
                    int dataType = adapter.getWalletItems().get(position).getData_type();
                    switch (dataType) {
                        case 1:
                            break;
                        case 2:
                            return 1;
                        case 3:
                        case 4:
                        case 5:
                            return 2;
                    }
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(manager);

        adapter = new WalletAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupActionBar() {
        initActionBar(getResources().getString(R.string.calorie_wallet_name),
                getResources().getString(R.string.calorie_wallet_orders), toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = CommonUtil.buildIntentFromUrl(WalletActivity.this, ShareUrlConstance.ORDER_LIST_URL, "order", "");
                        startActivity(intent);
                    }
                });
    }

    /**
     * 初始化激励视频广告
     */
    private void initAds() {
        MobileAds.initialize(this, adAppId);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardAd();
    }

    private void loadRewardAd() {
        rewardedVideoAd.loadAd(rewardAdUnitId, new AdRequest.Builder().build());
    }

    /**
     * Plays the ad only if one has finished loading. Otherwise it opens a plain-text share chooser
     * whose message is built from a string resource and the user's runtopia id.
     */
    public void showRewardAdOrShare() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            // 广告未加载完成时，改为分享绑定码
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.calorie_share_code_text2, MyApplication.getUserInfo().getRuntopia_id()));
            startActivity(Intent.createChooser(intent,""));
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Starts loading the next ad once the current one closes, so a later showRewardAdOrShare
        // can play again instead of falling back to sharing.
        loadRewardAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // 获得奖励后记录并上报，成功后刷新今日卡路里币信息
        CommonMethod.incrementVideoAdCount();
        // The local count is raised before the report, whether or not the request succeeds. Only a
        // successful report posts the refresh event, and errors are ignored.
        new ClickVideoAdTask().doJsonRequest(1, MyApplication.getInstance(), null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                EventBus.getDefault().post(new RefreshCoinToadayInfoEvent());
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T t, String errorMsg) {

            }
        });
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void dataCallBack(Object data) {
        // The dialog is closed for any result. Only a List is passed to the adapter, through an
        // unchecked cast that assumes WalletItem elements.
        dismissProgressDialog();
        if (data instanceof WalletHomeBean) {
        } else if (data instanceof List) {
            List<WalletItem> walletItems = (List<WalletItem>) data;
            showWalletItems(walletItems);
        }
    }

    public void showWalletItems(List<WalletItem> walletItems) {
        adapter.setData(walletItems);
    }

    @Override
    public void failCallBack(int statusCode, String errorMessage) {
        // A failed fetch only closes the progress dialog, and the grid keeps whatever it showed
        // before.
        dismissProgressDialog();
    }

    /**
     * Event type 1 refetches the wallet home; type 2 and any other type leave the screen as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskCardEvent(TaskCardEvent event) {
        switch (event.eventType) {
            case 2:
                break;
            case 1:
                initData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCoinTodayInfoEvent(RefreshCoinToadayInfoEvent event) {
        refreshData();
    }

    /**
     * Same steps as initData, reached from the coin refresh event that onRewarded posts after a
     * successful report.
     */
    public void refreshData() {
        showProgreessDialog("", false);

        if (dataManager == null) {
            dataManager = DataManager.getInstance();
            dataManager.addListener(this);
        }
        dataManager.fetchWalletHome(getApplicationContext());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad instance is forwarded each lifecycle step; onCreate always sets rewardedVideoAd
        // before onResume runs.
        rewardedVideoAd.resume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        rewardedVideoAd.pause(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardedVideoAd.destroy(this);
        // DataManager is a shared instance obtained through getInstance, so the listener added in
        // initData is removed here.
        dataManager.removeListener(this);

    }
}
