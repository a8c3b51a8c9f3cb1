/*
 * Takes the verification code for a withdrawal and submits it. The phone, amount, account and
 * channel arrive as extras from RewardWithdrawActivity. A 60-second timer locks the resend action,
 * and resending restarts the timer and asks RewardManager for a new code. On a successful apply
 * the screen posts a user event, sets RESULT_WITHDRAW_DONE and finishes, which closes the withdraw
 * screen as well.
 */
package net.tortara.runtopia.app.me.reward;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.RewardManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.reward.MRewardWithdraw;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class RewardWithdrawVerifyCodeActivity extends BaseCompatActivity
        implements View.OnClickListener, RewardManager.OnWithdrawVerifyCodeCallBack,
        RewardManager.OnWithdrawApplyCallBack {

    /**
     * 60000 ms in total with 1000 ms ticks, so the resend label counts down about one second per
     * tick.
     */
    public static final long COUNTDOWN_TOTAL = 60 * 1000L;
    public static final long COUNTDOWN_INTERVAL = 1000;
    public Toolbar toolbar;
    public String phone;
    public TextView confirmTv;
    public TextView resendTv;
    public TextView phoneTv;

    public CountDownTimer countDownTimer;

    public int withdrawValue;
    public String extAccount;
    public int channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_verify_code);

        // Extras are read before initView, which displays phone. A missing amount defaults to 0
        // and a missing channel to 1.
        phone = "+" + getIntent().getStringExtra("phone");
        withdrawValue = getIntent().getIntExtra("withdraw_value",0);
        channel = getIntent().getIntExtra("channel", 1);
        extAccount = getIntent().getStringExtra("ext_account");

        initView();
        // Runs after initView because the timer writes to resendTv.
        startCountDown();
    }

    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        initBlackActionBar(getString(R.string.verify_your_mobile_number), toolbar);
        setTitleParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        confirmTv = findViewById(R.id.mVMobileConfirmTv);
        phoneTv = findViewById(R.id.mVMobilePhoneTv);
        resendTv = findViewById(R.id.mReSendTv);

        phoneTv.setText(phone);
        resendTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    public void startCountDown() {
        countDownTimer = new CountDownTimer(COUNTDOWN_TOTAL,COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendTv.setEnabled(false);
                // Whole seconds, rounded down: with 59400 ms left the label shows 59s.
                resendTv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Resend becomes available again once the countdown finishes or the server refuses a resend.
                resendTv.setEnabled(true);
                resendTv.setText(R.string.verify_resend);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mVMobileConfirmTv:
                confirmWithdraw();
                break;
            case R.id.mReSendTv:
                resendVerifyCode();
                break;
            default:
                break;
        }
    }

    private void resendVerifyCode() {
        // Cancelling and then starting again restarts the countdown from the full 60 seconds
        // before the new code request goes out.
        countDownTimer.cancel();
        countDownTimer.start();
        resendTv.setEnabled(false);
        RewardManager.getInstance().requestWithdrawVerifyCode(this, withdrawValue, extAccount, channel);
        RewardManager.getInstance().setWithdrawVerifyCodeCallBack(this);
    }

    public void confirmWithdraw() {
        // The code field is read at tap time and passed on as it is; this screen does no length or
        // format check.
        EditText verifyCodeEdit = findViewById(R.id.mVerifyCodeEdit);
        String verifyCode = verifyCodeEdit.getText().toString();
        Logger.error("withdrawClick>>>>>",extAccount);
        // The apply request goes out before its callback is registered, and this screen waits for
        // onWApplySuccess.
        RewardManager.getInstance().applyWithdraw(this,withdrawValue,extAccount,channel,verifyCode);
        RewardManager.getInstance().setWithdrawApplyCallBack(this);
    }

    @Override
    public void onWApplySuccess(MRewardWithdraw mRewardWithdraw) {
        // After the toast and the UserEvent of type 15, this screen closes with the result that
        // closes the withdraw screen too.
        ToastUtils.showToastText(getApplicationContext(),getString(R.string.withdraw_success_tips));
        EventBus.getDefault().post(new UserEvent(15));
        setResult(RewardWithdrawActivity.RESULT_WITHDRAW_DONE);
        finish();
    }

    @Override
    public void onWVerifyCodeSuccess(String phone) {

    }

    @Override
    public void onWVerifyCodeDateError(String errMsg) {
        // The code request failed, so the countdown stops and resend is enabled at once with its
        // normal label.
        countDownTimer.cancel();
        resendTv.setEnabled(true);
        resendTv.setText(R.string.verify_resend);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from writing to resendTv after the screen is
        // destroyed.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
}
