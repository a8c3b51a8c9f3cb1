/*
 * Screen for an invitation reward program whose state (review, progress or rejected) comes from
 * the "type" intent extra. Only the progress state loads the user's data through KolNetManager,
 * turns its reward rules into exchange items and passes them to KolUiManager, which calls back on
 * exchange and rule clicks. An exchange runs through one dialog whose state number, productSlots,
 * steps from 4 or 3 to a confirm state 2, then to submission, then to a success state 1. Views
 * must be bound and the extra read before the title and UI manager are set up, because both depend
 * on them.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.KolNetManager;
import net.tortara.runtopia.app.me.manager.KolUiManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.me.KolExchangeBean;
import net.tortara.runtopia.lib.model.me.KolRewardRule;
import net.tortara.runtopia.lib.model.me.UserKolBean;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.KolExchangeDialog;

public class KolActivity extends BaseCompatActivity implements KolUiManager.KolUiManagerListener, OnRefreshListener {
    public static final int TYPE_REVIEW = 1;
    public static final int TYPE_PROGRESS = 2;
    public static final int TYPE_REJECTED = 3;
    public KolUiManager uiManager;
    public KolNetManager netManager;
    @Bind(R.id.toolbar)
    public Toolbar commonToolbar;
    @Bind(R.id.vs_kol_state)
    public ViewStub vsKolState;

    @Bind(R.id.vs_kol_content)
    public ViewStub vsKolContent;
    @Bind(R.id.root)
    public View rootView;


    public UserKolBean kolBean;
    public KolExchangeDialog statusDialog;
    public KolExchangeDialog exchangeDialog;
    /**
     * Used when the intent has no "type" extra.
     */
    public int type = TYPE_REVIEW;
    /**
     * State number handed to the exchange dialog: 4 or 3 from the product count, 2 for the confirm
     * step, 1 after success.
     */
    public int productSlots = 4;

    /**
     * Nine backgrounds, cycled by rule index in refreshView.
     */
    public int[] kolBackgrounds = {
            R.drawable.ic_kol_bg_1, R.drawable.ic_kol_bg_2,
            R.drawable.ic_kol_bg_3, R.drawable.ic_kol_bg_4,
            R.drawable.ic_kol_bg_5, R.drawable.ic_kol_bg_6,
            R.drawable.ic_kol_bg_7, R.drawable.ic_kol_bg_8,
            R.drawable.ic_kol_bg_9,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kol);
        // Must run before KolUiManager is created, which receives rootView.
        ButterKnife.bind(this);
        initIntent();
        initTitle();
        uiManager = new KolUiManager(rootView, type);
        netManager = KolNetManager.getInstance();
        uiManager.setListener(this);
        if (type == TYPE_PROGRESS) {
            initData();
            // The stored flag is cleared right after the dialog is shown, so the status dialog
            // with state 5 appears only once.
            if (SharePreUtil.getInstance(this).getKolStatus()) {
                statusDialog = DialogUtil.createKolExchangeDialog(this, new KolExchangeDialog.KolExchangeDialogListener() {
                    @Override
                    public void onConfirm(String type) {
                        statusDialog.dismiss();
                    }
                });
                statusDialog.setState(5, "");
                statusDialog.show();
                SharePreUtil.getInstance(this).setKolStatus(false);
            }
        }
    }

    private void initData() {
        // Each callback dismisses the progress dialog. On a null response or an error, kolBean
        // keeps any earlier value and the view is not refreshed.
        showProgreessDialog("", true);
        netManager.loadKolInfo(this, new RespCallback<UserKolBean>() {
            @Override
            public void onSuccess(String requestType, UserKolBean resp, String desc) {
                dismissProgressDialog();
                if (resp != null) {
                    kolBean = resp;
                    refreshView();
                }
            }

            @Override
            public void onDataError(String requestType, Object data, String desc) {
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", TYPE_REVIEW);
        }
    }

    private void initTitle() {
        if (type == TYPE_PROGRESS) {
            initWhiteActionBar(getString(R.string.invitation_application), R.drawable.selector_spc_history, commonToolbar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before the data has loaded do nothing.
                    if (kolBean != null) {

                        openRedeemHistory();
                    }
                }
            });
        } else {
            initActionBar(getString(R.string.to_be_influencer), commonToolbar);
        }
    }

    @Override
    public void onExchangeClick(final KolExchangeBean bean) {
        // Clicks are ignored while the UI manager reports busy.
        if (uiManager != null && uiManager.isBusy()) {
            return;
        }
        if (bean == null || bean.products == null) {
            return;
        }
        // Two products give state 4 and one product gives state 3. Any other length leaves
        // productSlots at its current value, which may be left from an earlier dialog.
        if (bean.products.length == 2) {
            productSlots = 4;
        } else if (bean.products.length == 1) {
            productSlots = 3;
        }
        exchangeDialog = DialogUtil.createKolExchangeDialog(this, new KolExchangeDialog.KolExchangeDialogListener() {
            @Override
            public void onConfirm(String type) {
                // The first confirm moves to state 2 and redisplays the dialog with the chosen
                // type. A confirm in state 2 submits.
                if (productSlots != 2) {
                    productSlots = 2;
                    exchangeDialog.setState(productSlots, type);
                } else {
                    exchange(bean, type);
                }

            }
        });
        exchangeDialog.setState(productSlots, "");
        exchangeDialog.show();
    }

    @Override
    public void onKolRuleClick() {
        trackAction("KOL", "奖励细则-点击");
        openRewardRule();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the full load, including the progress dialog.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == TYPE_PROGRESS) {
            trackScreen("KOL", "进度页面-展示");
        } else if (type == TYPE_REJECTED) {
            trackScreen("KOL", "被拒绝页面-展示");
        } else if (type == TYPE_REVIEW) {
            trackScreen("KOL", "审核中页面-展示");
        }
    }

    private void refreshView() {
        if (kolBean != null) {
            uiManager.updateRewardInfo(kolBean.getShare_url(), kolBean.getInvite_num(), 20000);
            if (kolBean.getReward_rule() != null && kolBean.getReward_rule().size() > 0) {
                ArrayList<KolRewardRule> rules = kolBean.getReward_rule();
                ArrayList<KolExchangeBean> items = new ArrayList<>();
                // One item per rule, each showing the same current invite count. Background index
                // i % 9 means the tenth rule (i = 9) reuses the first background.
                for (int i = 0; i < rules.size(); i++) {
                    KolRewardRule rule = rules.get(i);
                    KolExchangeBean kolExchangeBean = new KolExchangeBean();
                    kolExchangeBean.maxNum = rule.invites_needed;
                    kolExchangeBean.drawable = kolBackgrounds[i % 9];
                    kolExchangeBean.currentNum = kolBean.getInvite_num();
                    kolExchangeBean.price = rule.price_value;
                    kolExchangeBean.products = rule.product;
                    items.add(kolExchangeBean);
                }
                uiManager.showExchangeList(items, kolBean.getInvite_num());
            }
        }
    }

    private void openRewardRule() {
        if (kolBean != null)
            startActivity(CommonUtil.buildIntentFromUrl(this, kolBean.getReward_rule_url(), "", ""));
    }

    private void openRedeemHistory() {
        if (kolBean != null)
            startActivity(CommonUtil.buildIntentFromUrl(this, kolBean.getRedeem_history_url(), "", ""));
    }

    /**
     * The exchange dialog is dismissed and cleared before the request, so a success builds a new
     * dialog. The price is sent as a string, e.g. 30 becomes "30".
     */
    public void exchange(final KolExchangeBean bean, final String type) {
        showProgreessDialog("", true);
        exchangeDialog.dismiss();
        exchangeDialog = null;

        netManager.submitExchange(KolActivity.this, bean.price + "", type, new RespCallback<Resp>() {
            @Override
            public void onSuccess(String requestType, Resp resp, String desc) {
                dismissProgressDialog();
                // Only the local count changes, with no reload; for example, 12 invites minus a
                // rule needing 10 leaves 2. The UI count updates only when the user confirms the
                // success dialog.
                kolBean.setInvite_num(kolBean.getInvite_num() - bean.maxNum);
                if(exchangeDialog == null) {
                    exchangeDialog = DialogUtil.createKolExchangeDialog(KolActivity.this, new KolExchangeDialog.KolExchangeDialogListener() {
                        @Override
                        public void onConfirm(String type) {
                            exchangeDialog.dismiss();
                            uiManager.updateCurrentNum(kolBean.getInvite_num());
                        }
                    });
                }
                productSlots = 1;
                exchangeDialog.setState(productSlots, "");
                exchangeDialog.show();
            }

            @Override
            public void onDataError(String requestType, Object data, String desc) {
                dismissProgressDialog();
                // Failures leave the count unchanged and show a generic toast.
                ToastUtils.showResourceToast(KolActivity.this, R.string.Something_goes_wrong);
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(KolActivity.this, R.string.Something_goes_wrong);
            }
        });
    }

    /**
     * Starts the screen directly, while createIntent returns the same intent for the caller to
     * start.
     */
    public static void openActivity(Context context, int type) {
        Intent intent = new Intent(context, KolActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, KolActivity.class);
        intent.putExtra("type", type);
        return intent;
    }
}
