/*
 * Asks for an eight-character wallet password and sends it to DataManager.withdrawCoin. A text
 * watcher strips spaces as they are typed and toggles a hint view. The done button checks length
 * and network, sends the request and closes the dialog at once, leaving the result to the
 * listener, which posts a refresh event on success or shows a toast on failure. Back press and
 * outside touch do not close the dialog; only its buttons do.
 */
package net.tortara.runtopia.app.home.calorieCoin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.data.DataManager;
import net.tortara.runtopia.app.home.calorieCoin.event.RefreshCoinToadayInfoEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe sp支付密码确认
 */
public class WalletConfirmDialog extends Dialog {

    /**
     * Views are looked up in initViews, so they are null until onCreate has run.
     */
    public EditText passwordEdit;
    public View cancelButton,doneButton,hintView;

    public WalletConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    public WalletConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_confirm_dialog);
        configureWindow();
        initViews();
    }

    private void initViews() {
        passwordEdit = findViewById(R.id.wallet_confirm_edit);
        doneButton = findViewById(R.id.wallet_confirm_done);
        cancelButton = findViewById(R.id.wallet_confirm_cancel);
        hintView = findViewById(R.id.wallet_password_hint);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes spaces by splitting and rejoining, so "12 34" becomes "1234" and the
                // cursor moves to the end. setText runs this watcher again, but the new text has
                // no spaces, so it does not loop.
                if (s.toString().contains(" ")){
                    String[] str =  s.toString().split(" ");
                    String text="";
                    for (int i = 0; i < str.length; i++) {
                        text += str[i];
                    }
                    passwordEdit.setText(text);
                    // For input made only of spaces the text becomes empty, and the cursor is left
                    // where setText puts it.
                    if (!TextUtils.isEmpty(text)){
                        passwordEdit.setSelection(text.length());
                    }
                }
                // The hint shows only while the field is empty.
                if (passwordEdit.length() > 0){
                    hintView.setVisibility(View.GONE);
                }else{
                    hintView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked before network, so a wrong length shows the length toast even
                // when offline.
                if (passwordEdit.getText().toString().length() == 8) {
                    if (!NetUtil.isNetworkConnected(getContext())) {
                        ToastUtils.showResourceToast(getContext(), R.string.net_error);
                        return;
                    }
                    // The listener outlives the dialog, which is dismissed right after this call
                    // without waiting; its toasts use the dialog's context after dismissal.
                    DataManager.getInstance().withdrawCoin(passwordEdit.getText().toString(), new DataManager.RequestListener() {
                        @Override
                        public void dataCallBack(Object object) {
                            getContext();
                            // Tells coin info screens to refresh after a withdrawal.
                            EventBus.getDefault().post(new RefreshCoinToadayInfoEvent());
                        }

                        @Override
                        public void failCallBack(int code, String reason) {
                            // Codes 1503 and 1504 show the server reason. Every other code,
                            // including 0, shows the reason if present, else the network error.
                            if (code == 1503) {
                                ToastUtils.showToastText(getContext(), reason);
                            } else if (code == 1504) {
                                ToastUtils.showToastText(getContext(), reason);
                            } else if (!TextUtils.isEmpty(reason)) {
                                ToastUtils.showToastText(getContext(), reason);
                            } else {
                                ToastUtils.showResourceToast(getContext(), R.string.net_error);
                            }
                        }
                    });
                    dismiss();
                } else {
                    ToastUtils.showResourceToast(getContext(), R.string.calorie_wallet_password_requires_8);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void configureWindow() {
        // Back press and outside touches do not close the dialog; only the cancel and done buttons
        // do.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 30 dp; for example, 1080 px at density 3 gives 1080 - 90
        // = 990 px, while the height follows the content.
        params.width = CommonUtil.getScreenWidth(getContext()) - CommonUtil.dpToPxRounded(getContext(), 30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
