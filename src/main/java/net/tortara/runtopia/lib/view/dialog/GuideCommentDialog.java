/*
 * Asks the user to rate the app and records how they respond. A tap on the market button opens the
 * app market and stores the time. When checkRatingSubmitted is called after that visit, an absence
 * longer than ten seconds counts as a rating, and anything shorter is treated like a refusal.
 * Feedback, dismiss and key presses go through recordDismissStatus, which advances a stored status
 * in SharePreUtil and sets or cancels a reminder alarm. lastMarketTime is the state these paths
 * share, and zero means no market visit is pending.
 */
package net.tortara.runtopia.lib.view.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.spc.listener.SpcNetListener;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.IntentCreateUtils;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.ScaleImageView;
import net.tortara.runtopia.lib.view.dialog.base.BaseAnimatorSet;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;

public class GuideCommentDialog extends BaseDialog {

    @Bind(R.id.iv_title)
    public ScaleImageView ivTitle;

    /**
     * Holds the epoch milliseconds at which the market was opened, or 0 when no visit is pending.
     * checkRatingSubmitted returns early on 0.
     */
    public long lastMarketTime;

    public SpcNetListener netListener;


    public GuideCommentDialog(Context context, SpcNetListener netListener) {
        super(context);
        this.netListener = netListener;
        setupAnimations();
    }

    /**
     * 设置弹窗属性和动画
     */
    private void setupAnimations() {
        setCanceledOnTouchOutside(false);
        widthScale(0.8f);

        // The show and dismiss animations fade alpha from 0 to 1 and from 1 to 0, each over 200
        // ms.
        BaseAnimatorSet showAnim = new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view,"alpha",0f,1f)
                );
            }
        }.duration(200);
        showAnim(showAnim);

        BaseAnimatorSet dismissAnim = new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view,"alpha",1f,0f)
                );
            }
        }.duration(200);
        dismissAnim(dismissAnim);
    }

    /**
     * 记录弹窗消失时的状态
     */
    private void recordDismissStatus(){
        // Clearing lastMarketTime first stops a later checkRatingSubmitted call from counting this
        // closed dialog as a rating.
        lastMarketTime = 0;
        int status = SharePreUtil.getInstance(mContext).getDialogCurStatus();
        // A day is 86,400,000 ms, so with status 1 the reminder fires 3 × 86,400,000 = 259,200,000
        // ms from now.
        long dayMilSecond = 24 * 60 * 60 * 1000;
        // Status 1 sets a reminder, status 2 cancels it, and any other stored status leaves the
        // alarm alone. The status is advanced afterwards in every case.
        switch (status) {
            case 1://第1次取消
                long time = System.currentTimeMillis() + 3 * dayMilSecond;//三天后提醒
                AlermUtil.setAlarm(mContext,time);
                break;
            case 2://第2次取消
                AlermUtil.cancelAlarm(mContext);
                break;
            default :
                break;
        }
        SharePreUtil.getInstance(mContext).setDialogNextStatus();// 弹窗下次要显示的状态更新
        trackEvent("好评弹窗","未好评");
    }

    /**
     * 从市场返回后检查是否已好评
     */
    public void checkRatingSubmitted(){
        if (lastMarketTime == 0)
            return;
        long intervalMillis = System.currentTimeMillis() - lastMarketTime;
        // Example: opened at t and checked at t + 15,000 ms, the elapsed 15,000 is greater than
        // 10,000. The prompt is then marked never to show again, and the request keyed "110" is
        // sent with netListener. Checked at t + 4,000 ms, it falls through to recordDismissStatus
        // instead. Exactly 10,000 ms also counts as not rated.
        if (intervalMillis > 10 * 1000){
            lastMarketTime = 0;
            SharePreUtil.getInstance(mContext).setDialogNeverShow();
            SpcNetManager.getInstance().requestByKey(mContext, "110", netListener);
            trackEvent("好评弹窗","成功好评");
        }else {
            recordDismissStatus();
        }
    }

    @OnClick({ R.id.tv_market, R.id.tv_vomit, R.id.tv_dismiss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_market://去好评
                IntentCreateUtils.openMarket(mContext);
                // The market tap only stores the time and does not call recordDismissStatus.
                // Whether it counts as a rating is decided later by checkRatingSubmitted.
                lastMarketTime = System.currentTimeMillis();
                break;
            case R.id.tv_vomit://意见反馈
                PostFeedbackActivity.startActivity(mContext);
                recordDismissStatus();
                break;
            case R.id.tv_dismiss://拒绝
                recordDismissStatus();
                break;
            default :
                break;
        }
        // Every button, the market one included, dismisses the dialog after its branch has run.
        dismiss();
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_guide_comment, null);
        ButterKnife.bind(this, view);
        ivTitle.setRate(0.803f);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        trackEvent("好评弹窗","展示");
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Any key press, not only back, records a dismissal and closes the dialog before the base
        // handling runs.
        recordDismissStatus();
        dismiss();
        return super.onKeyDown(keyCode, event);
    }

    private void trackEvent(String... label) {
        // Tracking needs the context to be a BaseCompatActivity. With any other context the event
        // is skipped without notice.
        if (!(mContext instanceof BaseCompatActivity)) {
            return;
        }
        ((BaseCompatActivity) mContext).trackAction(label);
    }
}
