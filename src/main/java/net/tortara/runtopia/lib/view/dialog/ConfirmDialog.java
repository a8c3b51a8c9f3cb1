/*
 * Shows a cancel/confirm dialog with a message and an optional icon. The message is stored at
 * construction and written in setUiBeforShow. onCreateView hides the icon when iconMode is 0, so
 * the two-argument constructor always hides it. Confirm dismisses the dialog and then forwards the
 * click to the listener from setConfirmListener, if one is set. Cancel only dismisses.
 */
package net.tortara.runtopia.lib.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;

public class ConfirmDialog extends BaseDialog {

    @Bind(R.id.tv_msg)
    public TextView tvMsg;
    @Bind(R.id.iv_icon)
    public ImageView ivImage;

    public String msg;
    /**
     * Only zero versus non-zero matters here: any non-zero value leaves the icon view as the
     * layout declares it.
     */
    public int iconMode;

    public View.OnClickListener listener;

    public ConfirmDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
        widthScale(0.8f);
        setCanceledOnTouchOutside(false);
    }

    public ConfirmDialog(Context context, String msg, int iconMode) {
        super(context);
        this.msg = msg;
        this.iconMode = iconMode;
        widthScale(0.8f);
        setCanceledOnTouchOutside(false);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @OnClick({ R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // Dismissal happens before the callback. The listener therefore runs while the dialog
            // is already closing, and it receives the confirm view rather than the dialog.
            case R.id.tv_confirm:
                dismiss();
                if (listener == null)
                    return;
                listener.onClick(view);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm,null);
        ButterKnife.bind(this,view);
        if (iconMode == 0){
            ivImage.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // A null or empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(msg))
            tvMsg.setText(msg);
    }

}
