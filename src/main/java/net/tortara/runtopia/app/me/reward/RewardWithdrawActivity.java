/*
 * Lets the user request a payout of the fixed withdraw amount to an account typed twice. initView
 * reads the MRewardInfo extra and shows the balance. It also shows whichever tip matches whether
 * the balance covers the withdraw amount, and enables submit only when it does. Submitting checks
 * the two account fields, then asks RewardManager for a verification code. A successful reply
 * opens RewardWithdrawVerifyCodeActivity for a result, and a done result closes this screen too.
 */
package net.tortara.runtopia.app.me.reward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.RewardManager;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class RewardWithdrawActivity extends BaseCompatActivity
        implements View.OnClickListener, RewardManager.OnWithdrawVerifyCodeCallBack {

    /**
     * Request code for the verify screen. Its success result code is one more, 6, which
     * RewardWithdrawVerifyCodeActivity sets before finishing.
     */
    public final static int REQUEST_WITHDRAW = 5;
    public final static int RESULT_WITHDRAW_DONE = REQUEST_WITHDRAW + 1;

    public Toolbar toolbar;
    public TextView submitTv;
    public TextView feedbackTv;

    public TextView balanceTv;
    public TextView balanceTipsTv;
    public TextView amountTipsTv;

    public TextView applyDescTv;

    /**
     * Set to true on the first verify-code error and never reset on this screen, so any later
     * success reply no longer opens the verify screen.
     */
    public boolean verifyCodeFailed = false;

    public EditText accountEdit;
    public EditText confirmAccountEdit;

    /**
     * In hundredths, as read from getWithdraw_amount, and passed unchanged to the verify screen.
     */
    public int withdrawAmount;

    public MRewardInfo rewardInfo;

    public FrameLayout feedbackLayout;

    /**
     * Same key string as RewardLogActivity.EXTRA_REWARD_INFO, which that screen uses to put the
     * extra.
     */
    public final static String EXTRA_REWARD_INFO = "reward_info";

    /**
     * Both are set by submitWithdraw and forwarded to the verify screen when the code request
     * succeeds.
     */
    public String extAccount;
    public int channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_withdraw);
        initView();
    }

    public void initView() {
        rewardInfo = (MRewardInfo) getIntent().getSerializableExtra(EXTRA_REWARD_INFO);

        toolbar = findViewById(R.id.toolbar);
        initBlackActionBar(getString(R.string.withdraw_title), toolbar);
        changeTitle2WhiteColor(getString(R.string.withdraw_title));
        setToolBarBGColor(R.color.c2b2b34);

        submitTv = findViewById(R.id.mWithDrawSubmitTv);
        feedbackTv = findViewById(R.id.mWithdrawFeedbackTv);

        balanceTv = findViewById(R.id.mWithDrawBalanceTv);
        balanceTipsTv = findViewById(R.id.mWithdrawBalanceTipsTv);
        amountTipsTv = findViewById(R.id.mWithDrawAmountTipsTv);
        applyDescTv = findViewById(R.id.mRewardApplyDescTv);

        accountEdit = findViewById(R.id.mWithDrawEnterAccountEdit);
        confirmAccountEdit = findViewById(R.id.mWithDrawConfirmAccountEdit);

        feedbackLayout = findViewById(R.id.mWithdrawFeedbackFLayout);

        submitTv.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        styleFeedbackLink(feedbackTv);

        if (rewardInfo != null) {
            int balance = rewardInfo.getBalance();
            withdrawAmount = rewardInfo.getWithdraw_amount();

            // Integer division drops the fraction, so 550 hundredths shows as 5 in both tips.
            int withdrawAmountY = withdrawAmount / 100;
            balanceTipsTv.setText(String.format(getString(R.string.withdraw_balance_tips_format),String.valueOf(withdrawAmountY)));
            amountTipsTv.setText(String.format(getString(R.string.withdraw_amount_tips_format),String.valueOf(withdrawAmountY)));

            String balanceAmount = CommonUtil.formatDecimalSafe((float) balance / 100);
            // A zero balance shows a fixed default string after the dollar sign instead of the
            // formatted amount.
            if (balance == 0){
                balanceTv.setText("$"+ getString(R.string.reward_withdraw_default_money));
            }else{
                balanceTv.setText("$"+balanceAmount);
            }
            // Equal counts as enough: with a balance of 500 and a withdraw amount of 500, the
            // balance tip is hidden, the amount tip is shown and submit is enabled.
            if (balance >= withdrawAmount){
                balanceTipsTv.setVisibility(View.GONE);
                amountTipsTv.setVisibility(View.VISIBLE);
                submitTv.setEnabled(true);
            }else{
                balanceTipsTv.setVisibility(View.VISIBLE);
                amountTipsTv.setVisibility(View.GONE);
                submitTv.setEnabled(false);
            }

            applyDescTv.setText(String.format(getString(R.string.withdraw_tips_format), rewardInfo.getWithdraw_desc()));
        }

        confirmAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the confirm text is non-empty and has the same length as the
                // first field. It compares lengths, not contents; submitWithdraw does the equality
                // check. Lengths that differ change nothing here.
                int confirmLength = s.length();
                if (confirmLength >0){
                    if (confirmLength == accountEdit.getText().length()){
                        if (rewardInfo.getBalance() >= withdrawAmount){
                            submitTv.setBackgroundResource(R.drawable.sign_continue_orange_border_bg);
                            submitTv.setTextColor(getResources().getColor(R.color.white));
                            submitTv.setEnabled(true);
                        }else{
                            submitTv.setEnabled(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the verify screen's success result closes this screen. Returning from it any other
        // way, such as a back press, gives a different result code, so this screen stays open.
        if (requestCode == REQUEST_WITHDRAW && resultCode == RESULT_WITHDRAW_DONE) {
            finishWithoutAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mWithDrawSubmitTv:
                submitWithdraw();
                break;
            case R.id.mWithdrawFeedbackFLayout:
                // The feedback row opens PostFeedbackActivity; it doesn't use any of the withdraw
                // fields.
                CommonUtil.startActivityOfClass(RewardWithdrawActivity.this, PostFeedbackActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWVerifyCodeSuccess(String phone) {
        // Opens the verify screen with the phone and the values saved by submitWithdraw. An empty
        // phone or an earlier code error stops it.
        if (!TextUtils.isEmpty(phone) && !verifyCodeFailed){
            Intent iWithDrawVerify = new Intent(this,RewardWithdrawVerifyCodeActivity.class);
            iWithDrawVerify.putExtra("phone",phone);
            iWithDrawVerify.putExtra("withdraw_value",withdrawAmount);
            iWithDrawVerify.putExtra("ext_account",extAccount);
            iWithDrawVerify.putExtra("channel",channel);
            startActivityForResult(iWithDrawVerify, REQUEST_WITHDRAW);
        }
    }

    @Override
    public void onWVerifyCodeDateError(String errMsg) {
        // Sets the flag checked by onWVerifyCodeSuccess; nothing is shown to the user here.
        verifyCodeFailed = true;
    }

    /**
     * Underlines the last five characters of the feedback string and colors them white. The string
     * must have at least five characters, or setSpan gets a negative start.
     */
    private void styleFeedbackLink(TextView tv) {
        String text = getString(R.string.withdraw_feedback);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), text.length()-5, text.length(), 0); //下划线
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), text.length()-5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * An empty confirm field and a mismatch with the first field each stop with a toast before any
     * request is made. If both fields are empty, the first check catches it.
     */
    public void submitWithdraw(){
        extAccount = accountEdit.getText().toString();

        String confirmAccount = confirmAccountEdit.getText().toString();

        if (TextUtils.isEmpty(confirmAccount)){
            ToastUtils.showToastText(this,getString(R.string.withdraw_edit_confirm_tips));
            return;
        }

        if (!confirmAccount.equals(extAccount)){
            ToastUtils.showToastText(this,getString(R.string.withdraw_account_different_tips));
            return;
        }
        channel = 1;
        // The request is made before the callback is registered. The reply reaches
        // onWVerifyCodeSuccess or onWVerifyCodeDateError.
        RewardManager.getInstance().requestWithdrawVerifyCode(this, withdrawAmount, extAccount, channel);
        RewardManager.getInstance().setWithdrawVerifyCodeCallBack(this);
    }
}
