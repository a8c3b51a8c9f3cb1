/*
 * Shows a guide that asks the user to turn on notifications and offers three choices, each of
 * which ends by dismissing the dialog. The constructor passes 0.8 to widthScale and stops an
 * outside touch from closing it. onCreateView inflates the layout and binds the clicks, and
 * setUiBeforShow reports the display through trackDot. onClick acts on the chosen button.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.cache.MeSharePreUtils;
import net.tortara.runtopia.app.feed.MessageListActivity;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;

public class NotificationGuideDialog extends BaseDialog {
    public NotificationGuideDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        widthScale(0.8f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_notification_guide, null);
        ButterKnife.bind(this,inflate);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        trackDot(mContext, "注册权限优化v2.25", "开通知引导弹窗展示");
    }

    @OnClick({R.id.tv_open,R.id.tv_disagree,R.id.tv_delay_ask})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_open:
                // Opening the settings stores no flag and opens no other screen; only the refuse
                // branch below saves the guide flag.
                PermissionUtils.openNotificationSetting(mContext);
                trackDot(mContext, "注册权限优化v2.25", "开通知引导弹窗点击开启");
                break;
            case R.id.tv_disagree:
                MeSharePreUtils.getInstance(mContext).setNotificationGuide(true);
                MessageListActivity.openActivity(mContext);
                trackDot(mContext, "注册权限优化v2.25", "开通知引导弹窗点击不同意");
                break;

            case R.id.tv_delay_ask:
                // Ask-later opens the same screen as refusing but leaves the stored flag
                // unchanged.
                MessageListActivity.openActivity(mContext);
                trackDot(mContext, "注册权限优化v2.25", "开通知引导弹窗点击下次提醒");
                break;
        }

        // This runs after every branch, including an id outside the three, so any click that
        // reaches onClick closes the dialog.
        this.dismiss();
    }
}
