/*
 * Lets the user request a withdrawal of the minimum threshold to an account typed twice. The
 * MRewardInfo from the intent supplies the balance and threshold, in hundredths. These set the
 * balance text and the tips, and enable the submit button only when the balance reaches the
 * threshold. Submitting checks that both account fields match, then asks RewardManager for a
 * verification code. On success, RewardWithdrawVerifyCodeActivity is opened for a result. When
 * that screen returns RESULT_VERIFIED, this page finishes. A data error from the code request sets
 * a flag that blocks any later navigation to the code screen.
 */
package net.tortara.ui.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.manager.reward.RewardManager;
import net.tortara.modle.reward.MRewardInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.user.PostFeedbackActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ToastUtils;

/**
 * 提现界面
 */

public class RewardWithdrawActivity extends BaseCompatActivity implements View.OnClickListener, RewardManager.OnWithdrawVerifyCodeCallBack {
    //提现界面所需的奖励数据
    public static final String REWARD_INFO = "reward_info";
    //Toolbar(标题栏)
    private Toolbar toolbar;
    //我的余额
    private TextView balanceView;
    //反馈入口
    private FrameLayout feedbackLayout;
    //余额大于提现门槛的提示
    private TextView amountTipsView;
    //余额小于提现门槛的提示
    private TextView balanceTipsView;
    //查看规则的说明
    private TextView descView;
    //输入账号的编辑框
    private EditText accountEdit;
    //确认输入账号的编辑框
    private EditText confirmAccountEdit;
    //提交按钮
    private TextView submitView;
    //反馈文字
    private TextView feedbackView;
    //奖励数据
    private MRewardInfo rewardInfo;
    //最小提现门槛
    private int withdrawAmount;
    //提交的账号输入内容
    private String account;
    //提交的提现渠道
    private int channel;

    /**
     * Request code for the verification screen. Only this request paired with RESULT_VERIFIED
     * closes the page.
     */
    public static final int REQUEST_VERIFY = 0x05;
    /**
     * Set by RewardWithdrawVerifyCodeActivity after a successful apply.
     */
    public static final int RESULT_VERIFIED = 0x06;
    //提现验证码请求失败状态
    private boolean verifyFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_withdraw);
        // All views and listeners are set up here. There is no later refresh of the reward data.
        applyLocale();
    }

    /*进入后拉取控件内容*/
    public void applyLocale() {
        // When this extra is missing, the balance, tips and description keep their layout
        // defaults, and withdrawAmount stays 0.
        rewardInfo = (MRewardInfo) getIntent().getSerializableExtra(REWARD_INFO);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.withdraw_title), toolbar);
        submitView = (TextView) findViewById(R.id.mWithDrawSubmitTv);
        feedbackView = (TextView) findViewById(R.id.mWithdrawFeedbackTv);
        balanceView = (TextView) findViewById(R.id.mWithDrawBalanceTv);
        balanceTipsView = (TextView) findViewById(R.id.mWithdrawBalanceTipsTv);
        amountTipsView = (TextView) findViewById(R.id.mWithDrawAmountTipsTv);
        descView = (TextView) findViewById(R.id.mRewardApplyDescTv);
        accountEdit = (EditText) findViewById(R.id.mWithDrawEnterAccountEdit);
        confirmAccountEdit = (EditText) findViewById(R.id.mWithDrawConfirmAccountEdit);
        feedbackLayout=(FrameLayout)findViewById(R.id.mWithdrawFeedbackFLayout);
        submitView.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        // Must run after feedbackView is found, because it styles that view's text.
        setFeedbackText(feedbackView);
        if (rewardInfo != null) {
            int balance = rewardInfo.getBalance();
            withdrawAmount = rewardInfo.getWithdraw_amount();
            // Integer division drops the remainder, so a threshold of 1050 displays as 10.
            int withdrawAmountYuan = withdrawAmount / 100;
            //提现额度说明
            balanceTipsView.setText(String.format(getString(R.string.withdraw_balance_tips_format), String.valueOf(withdrawAmountYuan)));
            amountTipsView.setText(String.format(getString(R.string.withdraw_amount_tips_format), String.valueOf(withdrawAmountYuan)));
            // A balance of 1234 becomes 12.34f before formatting.
            String balanceStr = CommonUtil.formatFloatRoundDown((float) balance / 100);
            // A zero balance shows the default-money string after the dollar sign instead of the
            // formatted number.
            if (balance == 0) {
                balanceView.setText("$" + getString(R.string.reward_withdraw_default_money));
            } else {
                balanceView.setText("$" + balanceStr);
            }
            // Equality counts as enough. With a balance of 1000 and a threshold of 1000, the
            // submit button is enabled and the threshold tip is shown.
            if (balance >= withdrawAmount) {
                balanceTipsView.setVisibility(View.GONE);
                amountTipsView.setVisibility(View.VISIBLE);
                submitView.setEnabled(true);
            } else {
                balanceTipsView.setVisibility(View.VISIBLE);
                amountTipsView.setVisibility(View.GONE);
                submitView.setEnabled(false);
            }
            descView.setText(String.format(getString(R.string.withdraw_tips_format), rewardInfo.getWithdraw_desc()));
        }

        // Only the confirmation field is watched, and only its length is compared with the first
        // field. Matching content is checked later, in submitWithdraw.
        confirmAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int confirmLength = s.length();
                // When the lengths differ or the field is empty, nothing changes, so the button
                // keeps its current state.
                if (confirmLength > 0 && confirmLength == accountEdit.getText().length()) {
                    // Reads the balance from rewardInfo on every matching edit.
                    if (rewardInfo.getBalance() >= withdrawAmount) {
                        submitView.setBackgroundResource(R.drawable.btn_common_none_selector);
                        submitView.setTextColor(getResources().getColor(R.color.white));
                        submitView.setEnabled(true);
                    } else {
                        submitView.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 设置反馈字体加下划线
     *
     * @param textView
     */
    private void setFeedbackText(TextView textView) {
        String text = getString(R.string.withdraw_feedback);
        SpannableString spannableString = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Styles the last five characters of the feedback string, underlined and then white. The
        // string needs at least five characters, or setSpan throws on a negative start.
        spannableString.setSpan(underlineSpan, text.length() - 5, text.length(), 0);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFFFFFFF);
        spannableString.setSpan(foregroundColorSpan, text.length() - 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    //提交申请
    public void submitWithdraw() {
        // Stored in a field because onWVerifyCodeSuccess forwards it to the verification screen.
        account = accountEdit.getText().toString();
        String confirmAccount = confirmAccountEdit.getText().toString();
        // An empty confirmation is reported first, so two empty fields give the confirm-tips toast
        // rather than the mismatch toast.
        if (TextUtils.isEmpty(confirmAccount)) {
            ToastUtils.showToast(RewardWithdrawActivity.this, getString(R.string.withdraw_edit_confirm_tips));
        } else if (!confirmAccount.equals(account)) {
            ToastUtils.showToast(RewardWithdrawActivity.this, getString(R.string.withdraw_account_different_tips));
        } else {
            FlurryTypes.logEvent("R_Withdraw Apply_Next");
            // The channel is always 1 here. It is kept in a field and passed on to the
            // verification screen.
            channel = 1;
            //发起提现验证码的请求
            RewardManager.getInstance().requestWithdrawVerifyCode(this, withdrawAmount, account, channel);
            // The result arrives in onWVerifyCodeSuccess or onWVerifyCodeDateError on this
            // activity.
            RewardManager.getInstance().setOnWithdrawVerifyCodeCallBack(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mWithDrawSubmitTv:
                submitWithdraw();
                break;
            case R.id.mWithdrawFeedbackFLayout:
                // Feedback opens the separate feedback screen and leaves this page open.
                CommonUtil.launchActivity(RewardWithdrawActivity.this, PostFeedbackActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_VERIFY && resultCode == RESULT_VERIFIED) {
            // Closes this page only after the verification screen reports a completed withdrawal.
            // Other results leave the page open.
            finishPage();

        }
    }

    @Override
    public void onWVerifyCodeSuccess(String phonenumber) {
        // An empty phone number is ignored. After any data error, verifyFailed stays true for the
        // life of this screen, so later successes do not navigate.
        if (TextUtils.isEmpty(phonenumber) || verifyFailed) {
            return;
        }
        //进入确认验证码页面
        Intent intent = new Intent(this, RewardWithdrawVerifyCodeActivity.class);
        // These keys must match the ones read in RewardWithdrawVerifyCodeActivity.onCreate: phone,
        // withdraw_value, ext_account and channel.
        intent.putExtra("phone", phonenumber);
        intent.putExtra("withdraw_value",withdrawAmount);
        intent.putExtra("ext_account",account);
        intent.putExtra("channel",channel);
        startActivityForResult(intent, REQUEST_VERIFY);
    }

    @Override
    public void onWVerifyCodeDateError(String errorMsg) {
        // Only records the failure. No message is shown to the user here.
        verifyFailed = true;
    }
}
