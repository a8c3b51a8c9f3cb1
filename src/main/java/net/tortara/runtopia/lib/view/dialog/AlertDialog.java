/*
 * Shows a one-button message dialog. The constructors only store the title, message, button text
 * and an optional icon resource. onCreateView inflates the alert layout, binds its views through
 * ButterKnife and applies those stored values, so changing the public fields has an effect only
 * before the view is created. The confirm tap dismisses the dialog, while outside touches and the
 * back key do not.
 */
package net.tortara.runtopia.lib.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;

public class AlertDialog extends BaseDialog {

    @Bind(R.id.iv_icon)
    public ImageView ivIcon;
    @Bind(R.id.tv_title)
    public TextView tvTitle;
    @Bind(R.id.tv_msg)
    public TextView tvMsg;
    @Bind(R.id.tv_confirm)
    public TextView tvBtn;

    public String title;
    public String msg;
    public String confirmText;
    public int iconRes;


    public AlertDialog(Context context, String title, String msg, String confirmText) {
        // An iconRes of 0 means no icon, and onCreateView then leaves the icon view as the layout
        // declares it.
        this(context, title, msg, confirmText, 0);
    }

    public AlertDialog(Context context, String title, String msg, String confirmText, int iconRes) {
        super(context);
        widthScale(0.8f);
        setCanceledOnTouchOutside(false);
        this.msg = msg;
        this.title = title;
        this.confirmText = confirmText;
        this.iconRes = iconRes;
    }

    @OnClick({R.id.tv_confirm})
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public View onCreateView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert,null);
        ButterKnife.bind(this,view);

        tvMsg.setText(msg);
        // A null or empty title hides the title view entirely instead of showing a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (iconRes != 0) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(iconRes);
        }

        // A null confirmText keeps the layout's own button label, but an empty string would clear
        // it.
        if (confirmText != null) {
            tvBtn.setText(confirmText);
        }

        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true consumes the back key, so the dialog cannot be closed that way. Every
        // other key goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
