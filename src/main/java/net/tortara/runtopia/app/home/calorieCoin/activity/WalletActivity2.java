/*
 * Shows one wallet entry handed over in the launching intent: the coin balance, plus either a
 * request option or the stored account with a copy action. init reads the item from the intent and
 * starts GetAccountTask, then finds the views and fills them from the item. The task's response
 * later overwrites the balance text and the item's balance. When dataCallBack receives a
 * WalletAccountBean, the account is stored on the item and the screen is redrawn in its
 * has-account state. A WalletChangeEvent with the new account is then posted on the EventBus.
 */
package net.tortara.runtopia.app.home.calorieCoin.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.CoinAccountBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletAccountBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.app.home.calorieCoin.data.DataManager;
import net.tortara.runtopia.app.home.calorieCoin.dialog.WalletRequestDialog;
import net.tortara.runtopia.app.home.calorieCoin.event.WalletChangeEvent;
import net.tortara.runtopia.app.home.calorieCoin.task.GetAccountTask;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class WalletActivity2 extends BaseCompatActivity implements DataManager.RequestListener {
    /**
     * Intent extra key for a Serializable WalletItem. Without it, walletItem stays null and
     * updateViews leaves the layout as inflated.
     */
    public static final String walletItemKey = "wallet_item";
    public TextView totalCoinsView;
    public TextView ethereumView;
    public TextView ethereumNumView;
    public TextView ethereumRequestView;
    public WalletItem walletItem;
    public View withdrawView;
    public TextView ethereumWithdrawNumView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calorie_wallet2);
        init();
    }

    private void init() {
        initToolbar();
        // initData starts the network request before initView finds totalCoinsView, so this relies
        // on the response being delivered after init has returned.
        initData();
        initView();
        updateViews();
        emptyHook();
    }

    private void emptyHook() {
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        initActionBar(getResources().getString(R.string.calorie_wallet_name), "", toolbar, null);
    }

    private void initData() {
        walletItem = (WalletItem) getIntent().getSerializableExtra(walletItemKey);
        loadAccount();
    }

    public void loadAccount() {
        showProgreessDialog("",true);
        new GetAccountTask().doJsonRequest(0, MyApplication.getInstance(), CoinAccountBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                dismissProgressDialog();
                CoinAccountBean data = (CoinAccountBean) t;
                // Writing the balance back into walletItem keeps later updateViews calls, such as
                // the one after an account arrives, from restoring the older value carried by the
                // intent.
                totalCoinsView.setText(""+ data.getBalance());
                if (walletItem != null) {
                    walletItem.setBalance(data.getBalance());
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(WalletActivity2.this, R.string.net_error);
            }

            @Override
            public <T> void onDataError(T t, String errorMsg) {
                dismissProgressDialog();
                ToastUtils.showToastText(WalletActivity2.this, errorMsg);
            }
        });
    }

    private void initView() {
        totalCoinsView = findViewById(R.id.total_coins_num);
        ethereumView = findViewById(R.id.wallet_ethereum);
        ethereumNumView = findViewById(R.id.wallet_ethereum_num);
        ethereumRequestView = findViewById(R.id.wallet_ethereum_request);
        withdrawView = findViewById(R.id.wallet_ethereum_with_draw);
        ethereumWithdrawNumView = findViewById(R.id.wallet_ethereum_withdraw_num);
    }

    private void updateViews() {
        // Each call sets a fresh click listener, replacing the previous one. Redrawing after
        // dataCallBack therefore switches the button from opening the request dialog to copying
        // the account.
        if (walletItem == null) {
            return;
        }

        totalCoinsView.setText(""+walletItem.getBalance());

        // A null or empty account counts as no account. The address views are hidden, the request
        // label is shown, and the button opens WalletRequestDialog, which gets this activity as
        // its second argument.
        if (TextUtils.isEmpty(walletItem.getAccount())) {
            withdrawView.setVisibility(View.VISIBLE);
            ethereumView.setVisibility(View.GONE);
            ethereumNumView.setVisibility(View.GONE);
            ethereumRequestView.setVisibility(View.VISIBLE);
            withdrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WalletRequestDialog seconfirmDialog = new WalletRequestDialog(WalletActivity2.this, WalletActivity2.this);
                    seconfirmDialog.show();
                }
            });
            ethereumWithdrawNumView.setText(R.string.wallet_get_number_wallet);

        } else {
            // With an account, the address is shown in ethereumNumView. The button copies
            // walletItem.getAccount(), as read at click time, to the clipboard.
            withdrawView.setVisibility(View.VISIBLE);
            ethereumView.setVisibility(View.VISIBLE);
            ethereumNumView.setVisibility(View.VISIBLE);
            ethereumRequestView.setVisibility(View.GONE);

            withdrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(walletItem.getAccount());
                    ToastUtils.showResourceToast(WalletActivity2.this, R.string.wallet_copy_past_board);
                }
            });
            ethereumWithdrawNumView.setText(R.string.wallet_copy_ethereum);
            ethereumNumView.setText(walletItem.getAccount());
        }
    }

    @Override
    public void dataCallBack(Object data) {
        if (data instanceof WalletAccountBean) {
            // walletItem is updated before updateViews so the redraw takes the has-account branch.
            // The event is posted after the screen already shows the new account.
            walletItem.setAccount(((WalletAccountBean)data).getAccount());
            updateViews();

            // send change event
            EventBus.getDefault().post(new WalletChangeEvent(((WalletAccountBean)data).getAccount()));
        }
    }

    /**
     * Failures are not shown on this screen, and the layout stays as it was.
     */
    @Override
    public void failCallBack(int statusCode, String errorMessage) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
