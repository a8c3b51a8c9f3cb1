/*
 * Asks for an eight-character wallet password and passes it, with the listener given at
 * construction, to DataManager.requestWalletAccount. The dialog closes at once and leaves the
 * account result to that listener. Spaces are stripped from the input as it is typed, and a hint
 * shows while the field is empty. Unlike the confirm dialog, it checks network before length and
 * can be cancelled with back or an outside touch.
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
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;

/**
 * @describe spc密码输入弹窗
 */
public class WalletRequestDialog extends Dialog {

    public EditText passwordEdit;
    public View getButton, hintView;
    /**
     * The context-and-theme constructor leaves this null, so a dialog built that way must have it
     * set before the get button is pressed, because requestWalletAccount calls it directly.
     */
    public DataManager.RequestListener listener;

    public WalletRequestDialog(@NonNull Context context, DataManager.RequestListener listener) {
        super(context, R.style.dialog);
        this.listener = listener;
    }

    public WalletRequestDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_request_dialog);
        configureWindow();
        initViews();
    }

    private void initViews() {
        passwordEdit = findViewById(R.id.wallet_request_edit);
        getButton = findViewById(R.id.wallet_request_get);
        hintView = findViewById(R.id.wallet_password_hint);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space stripping as the confirm dialog: "ab cd" becomes "abcd" with the
                // cursor at the end, and the rerun caused by setText finds no space and stops.
                if (s.toString().contains(" ")){
                    String[] str =  s.toString().split(" ");
                    String text="";
                    for (int i = 0; i < str.length; i++) {
                        text += str[i];
                    }
                    passwordEdit.setText(text);
                    if (!TextUtils.isEmpty(text)){
                        passwordEdit.setSelection(text.length());
                    }
                }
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
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked first, so offline users see the network toast even with a
                // wrong-length password.
                if (!NetUtil.isNetworkConnected(getContext())) {
                    ToastUtils.showResourceToast(getContext(), R.string.net_error);
                    return;
                }
                if (passwordEdit.getText().toString().length() == 8) {
                    // 网络请求
                    DataManager.getInstance().requestWalletAccount(passwordEdit.getText().toString(), listener);
                    // Closes without waiting; the listener later gets either the account bean or
                    // failCallBack(0, "").
                    dismiss();
                } else {
                    ToastUtils.showResourceToast(getContext(), R.string.calorie_wallet_password_requires_8);
                }
            }
        });
    }

    public void configureWindow() {
        // Back press and outside touch close the dialog without making any request.
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Same sizing as the confirm dialog: the screen width less 30 dp, with the height wrapping
        // the content.
        params.width = CommonUtil.getScreenWidth(getContext()) - CommonUtil.dpToPxRounded(getContext(), 30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
