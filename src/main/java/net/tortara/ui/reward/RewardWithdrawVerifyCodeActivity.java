/*
 * Collects the verification code and submits the withdrawal. It receives the phone, amount,
 * account and channel from the withdraw screen, shows the phone with a leading plus sign, and
 * starts a 60-second resend countdown right away. Resend restarts the countdown and requests a new
 * code. Confirm sends the typed code with the stored amount, account and channel. On success it
 * shows a toast, posts UserEvent(15), returns RESULT_VERIFIED to the caller and finishes. The
 * timer is cancelled in onDestroy, so it does not keep ticking after the screen is gone.
 */
package net.tortara.ui.reward;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.manager.reward.RewardManager;
import net.tortara.modle.reward.MRewardWithdraw;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码界面
 */

public class RewardWithdrawVerifyCodeActivity extends BaseCompatActivity implements View.OnClickListener, RewardManager.OnWithdrawApplyCallBack, RewardManager.OnWithdrawVerifyCodeCallBack {

    //toolbar
    private Toolbar toolbar;
    //确认
    private TextView confirmView;
    //重发验证码
    private TextView resendView;
    //电话号码
    private TextView phoneView;
    //电话号码
    private String phoneText;
    //倒计时
    private CountDownTimer countDownTimer;
    //倒计时时间
    private static final long COUNTDOWN_MS = 60 * 1000;
    //倒计时步长
    private static final long TICK_INTERVAL_MS = 1000;
    //验证码提交用的数据
    //提现额度(单位：分)
    private int withdrawValue;
    //第三方账号
    private String extAccount;
    //提现渠道
    private int channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_verify_code);
        // The phone number is displayed as received, with a plus sign added in front. For example,
        // "123" shows as "+123".
        phoneText = "+" + getIntent().getStringExtra("phone");
        withdrawValue = getIntent().getIntExtra("withdraw_value",0);
        // Defaults to 1 when the extra is missing, the same channel the withdraw screen always
        // sends.
        channel = getIntent().getIntExtra("channel",1);
        extAccount = getIntent().getStringExtra("ext_account");
        applyLocale();
        // Starting the timer in onCreate ensures countDownTimer exists before resendCode or
        // onWVerifyCodeDateError use it.
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further onTick calls writing to the resend view of a
        // destroyed screen.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //填充控件
    public void applyLocale() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.verify_your_mobile_number), toolbar);
        setTitleLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        confirmView = (TextView) findViewById(R.id.mVMobileConfirmTv);
        phoneView = (TextView) findViewById(R.id.mVMobilePhoneTv);
        resendView = (TextView) findViewById(R.id.mReSendTv);
        phoneView.setText(phoneText);
        resendView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReSendTv:
                resendCode();
                break;
            case R.id.mVMobileConfirmTv:
                confirmVerifyCode();
                break;
        }

    }

    private void resendCode() {
        // Cancel then start restarts the full 60 seconds from the beginning, rather than
        // continuing the old count.
        countDownTimer.cancel();
        countDownTimer.start();
        resendView.setEnabled(false);
        // Uses the same amount, account and channel as the original request, so a new code matches
        // the same withdrawal.
        RewardManager.getInstance().requestWithdrawVerifyCode(this, withdrawValue, extAccount, channel);
        // A refused resend arrives in onWVerifyCodeDateError, which stops the countdown and
        // re-enables the button.
        RewardManager.getInstance().setOnWithdrawVerifyCodeCallBack(this);
    }

    //初始化计时器
    public void startCountDown() {
        // Counts down 60 seconds in 1-second ticks. The label shows whole seconds left, so 59999
        // ms shows as 59s. The resend button is re-enabled in onFinish, or when a resend is refused.
        countDownTimer = new CountDownTimer(COUNTDOWN_MS, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setEnabled(false);
                resendView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resendView.setEnabled(true);
                resendView.setText(R.string.verify_resend);
            }
        };
        countDownTimer.start();
    }

    //对比、发起请求
    public void confirmVerifyCode() {
        // Reads the code as typed at the moment of the tap.
        EditText codeEdit = (EditText) findViewById(R.id.mVerifyCodeEdit);
        String code = codeEdit.getText().toString();
        Logger.d("withdrawClick>>>>>",extAccount);
        // The result is delivered to onWApplySuccess through the callback registered on the next
        // line.
        RewardManager.getInstance().applyWithdraw(this, withdrawValue, extAccount, channel,code);
        RewardManager.getInstance().setOnWithdrawApplyCallBack(this);
    }

    /**
     * 验证码成功回调
     *
     * @param phoneNumber
     */
    @Override
    public void onWVerifyCodeSuccess(String phoneNumber) {

    }

    /**
     * 验证码 错误回调
     *
     * @param errorMsg
     */
    @Override
    public void onWVerifyCodeDateError(String errorMsg) {
        // Stops the countdown early so the user can ask for a new code right away instead of
        // waiting out the 60 seconds.
        countDownTimer.cancel();
        resendView.setEnabled(true);
        resendView.setText(R.string.verify_resend);
    }

    @Override
    public void onWApplySuccess(MRewardWithdraw mRewardWithdraw) {
        // The application context is used so the toast is not tied to this activity, which
        // finishes a few lines later.
        ToastUtils.showToast(getApplicationContext(), getString(R.string.withdraw_success_tips));
        EventBus.getDefault().post(new UserEvent(15));
        // RewardWithdrawActivity checks for this code in onActivityResult and closes itself, so
        // both screens close after a successful withdrawal.
        setResult(RewardWithdrawActivity.RESULT_VERIFIED);
        finish();

    }
}
