/*
 * Binds the wallet header: the total coin balance, then one of two layouts depending on whether
 * the item has a wallet account. Without an account, the account and withdraw views are hidden and
 * the request button is shown. With one, the account text and a withdraw amount are filled in and
 * the request button is hidden. The Context passed in is kept to build the withdraw confirmation
 * dialog.
 */
package net.tortara.runtopia.app.home.calorieCoin.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.app.home.calorieCoin.dialog.WalletConfirmDialog;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * Function：界面头部
 */

public class WalletHeadHolder extends BaseHolder {
    public TextView totalCoinsText;
    public TextView ethereumLabel;
    public TextView ethereumNum;
    public TextView requestButton;
    public TextView withdrawNumText;
    public View withdrawView;
    public Context context;

    /**
     * This context is stored apart from itemView's, and the confirmation dialog is created with
     * it.
     */
    public WalletHeadHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        initViews();
    }

    public void initViews() {
        totalCoinsText = (TextView) itemView.findViewById(R.id.total_coins_num);
        ethereumLabel = (TextView) itemView.findViewById(R.id.wallet_ethereum);
        ethereumNum = (TextView) itemView.findViewById(R.id.wallet_ethereum_num);
        requestButton = (TextView) itemView.findViewById(R.id.wallet_ethereum_request);
        withdrawView = itemView.findViewById(R.id.wallet_ethereum_with_draw);
        withdrawNumText = (TextView) itemView.findViewById(R.id.wallet_ethereum_withdraw_num);
    }

    @Override
    public void bindData(Object o) {
        // Items of any other type leave the views as they were.
        if (o instanceof WalletItem) {
            final WalletItem item = (WalletItem) o;
            // 卡路里币数量
            totalCoinsText.setText("" + item.getBalance());
            //钱包地址
            if (TextUtils.isEmpty(item.getAccount())) {
                withdrawView.setVisibility(View.GONE);
                ethereumLabel.setVisibility(View.GONE);
                ethereumNum.setVisibility(View.GONE);
                requestButton.setVisibility(View.VISIBLE);
                requestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                withdrawView.setVisibility(View.GONE);
                ethereumLabel.setVisibility(View.VISIBLE);
                ethereumNum.setVisibility(View.VISIBLE);
                requestButton.setVisibility(View.GONE);

                withdrawView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Withdrawal is refused with a toast when the balance is below the
                        // available balance; otherwise the confirmation dialog opens.
                        if (item.getBalance() < item.getAvailable_balance()) {
                            ToastUtils.showResourceToast(itemView.getContext(), R.string.calorie_wallet_low_balance);
                            return;
                        }

                        new WalletConfirmDialog(context).show();
                    }
                });
                // 钱包地址
                ethereumNum.setText(item.getAccount());
                // Whole amounts drop the decimal part: an available balance of 50.0 reads as the
                // label plus "50 SPC", and 12.5 as "12.5 SPC".
                if (item.getAvailable_balance() == (int) item.getAvailable_balance()) {
                    withdrawNumText.setText(itemView.getResources().getString(R.string.calorie_coins_with_draw) + (int) item.getAvailable_balance() + " SPC");
                } else {
                    withdrawNumText.setText(itemView.getResources().getString(R.string.calorie_coins_with_draw) + item.getAvailable_balance() + " SPC");
                }
            }
        }
    }

}
