/*
 * Drives a password-reset screen in one of two modes, chosen in onCreate from the "from" extra: an
 * email mode that asks the server to send a reset email, or a three-step phone mode (enter number,
 * enter SMS code, set a new password). The phone steps are separate layouts that slide in and out,
 * and the toolbar's left button is rewired at each step to close the screen or go back one step. A
 * Handler runs the resend countdown on the shared MyApplication.maxPendingTags and googleInitDone
 * fields, so that state outlives this activity and other code can read or change it. Requests go
 * through RegisterManager or EmailRegisterManager, whose callbacks dismiss the progress dialog
 * shown before the call. The original* fields let the user move back and forward without
 * requesting a new code when nothing has changed.
 */
package net.tortara.runtopia.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.VolleyError;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.login.country_code.CountryCodeActivity;
import net.tortara.runtopia.app.login.service.EmailRegisterManager;
import net.tortara.runtopia.app.login.service.PhoneLoginManager;
import net.tortara.runtopia.app.login.service.RegisterManager;
import net.tortara.runtopia.app.login.view.BottomPopDialog;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.login.PhoneRegisterTask;
import net.tortara.runtopia.lib.http.task.login.SendVerifyCodeTask;
import net.tortara.runtopia.lib.http.task.user.GetIsPhoneRegistedTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 重置密码页面
 */
@Deprecated
public class ResetPasswordActivity extends BaseLoginActivity implements View.OnClickListener {

	/**
	 * Created in initVerifyCodeViews, so it exists only in phone mode; email mode shows its
	 * keyboard through the base class's showInputMethod instead.
	 */
	public InputMethodManager inputMethodManager;

	// 输入手机号
	public LinearLayout phoneLayout;
	/**
	 * Shows the numeric country code, or a placeholder string when countryCode is -1;
	 * onPhoneContinueClick parses this text back into countryCode.
	 */
	public TextView countryCodeText;
	public TextView regionAddText;
	public TextView phoneClearText;
	public EditText phoneInputEdit;
	public View regionSplitView;
	public TextView regionTipsText;
	public TextView phoneContinueText;
	public TextView phoneErrorText;

	// 获取验证码
	public LinearLayout verifyCodeLayout;
	public TextView phoneNoText;
	public EditText verifyCodeEdit;
	public TextView resendText;
	public TextView cannotReceiveText;
	public TextView verifyConfirmText;

	// 手机区号
	public CountryCodeUtil countryCodeUtil = CountryCodeUtil.getInstance();
	/**
	 * Region code passed to the country picker; it starts from the SIM's ISO code and is replaced
	 * by the picker's result.
	 */
	public String regionName;
	/**
	 * -1 means no region is known (it is the default when the intent lacks COUNTRY_CODE_KEY), and
	 * onPhoneContinueClick refuses to continue in that case.
	 */
	public int countryCode = 0;

	// 设置密码
	public LinearLayout resetPwLayout;
	public TextView showPwText;
	public TextView clearPwText;
	public TextView confirmPwText;

	// 输入邮箱地址
	public LinearLayout emailPwLayout;
	public TextView clearEmailText;
	public EditText emailEdit;
	public TextView emailContinueText;

	public TextView tryOutText;

	// 动画
	public Animation slideOutLeftAnim;
	public Animation slideInLeftAnim;
	public Animation slideOutRightAnim;
	public Animation slideInRightAnim;

	public Animation slideOutLeftPwAnim;
	public Animation slideInLeftPwAnim;
	public Animation slideOutRightPwAnim;
	public Animation slideInRightPwAnim;

	public EditText passwordEdit;

	/**
	 * Passed unchanged as the type argument of every send-code, check-code and register request in
	 * phone mode.
	 */
	public int verifyType = 1;
	/**
	 * Built in initHandler without an explicit Looper, so it runs on the thread that created it,
	 * the UI thread here. It handles two message kinds: VERIFY_COUNTDOWN_MSG, which starts a
	 * countdown, and what == 1, which is one countdown tick.
	 */
	public Handler mHandler;

	/**
	 * Starts a new code request only while MyApplication.maxPendingTags is exactly 60; the ticks
	 * that follow use what == 1.
	 */
	public static final int VERIFY_COUNTDOWN_MSG = 222;

	public String pendingValue;

	/**
	 * Duration in milliseconds used for every slide between steps.
	 */
	public long animDuration = 400L;
	public long animDelay = 0L;

	public BottomPopDialog bottomPopDialog;

	/**
	 * Seconds, counted down alongside the resend timer, before the "can't receive the code" link
	 * becomes active.
	 */
	public int countdownSeconds = 10;

	public boolean passwordVisible = false;

	/**
	 * verifyCode and phoneNumber are captured when leaving the code step and the phone step, and
	 * submitResetPassword sends these captured values rather than what the fields hold now.
	 */
	public String verifyCode;
	public String phoneNumber;
	public String initialInput = "";

	/**
	 * Snapshots of the last code and number actually used; they start as 0 and "" so that the
	 * first Continue press always sends a request.
	 */
	public int originalCountryCode = 0;
	public String originalPhone = "";
	public String originalVerifyCode = "";
	public Toolbar toolbar;


	/**
	 * The FROM_KEY extra must equal PHONE_NO_KEY or EMAIL_KEY (case ignored) for onCreate to set
	 * up a mode.
	 */
	public static final String PHONE_NO_KEY = "phoneNo";
	public static final String COUNTRY_CODE_KEY = "country_code";
	public static final String EMAIL_KEY = "email";
	public static final String FROM_KEY = "from";



	public RegisterManager registerManager;
	public EmailRegisterManager emailRegisterManager;

	public int pendingCount = 0;


	/**
	 * The order matters here: initVerifyCodeViews creates inputMethodManager and mHandler, which
	 * later steps use, and initPhoneStep needs the views that initPhoneViews looked up. The page
	 * index view is first given text, then hidden by initPhoneViews, and it stays hidden after
	 * initPasswordViews sets its text again.
	 */
	private void initPhoneReset() {
		registerManager = new RegisterManager();
		initActionBar(getString(R.string.reset_pw), toolbar, R.drawable.btn_close_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		verifyCodeLayout = (LinearLayout) findViewById(R.id.mResetVerifyCodeLLayout);
		resetPwLayout = (LinearLayout) findViewById(R.id.mResetPwLLayout);
		initVerifyCodeViews();
		initPhoneViews();
		initPasswordViews();
		initPhoneStep();
		//初始化弹框
		initBottomDialog();
	}

	/**
	 * This dialog is offered when the SMS code does not arrive. The social options press the base
	 * class's login buttons, and the email option returns result code 102 to the caller and
	 * finishes, so the caller can switch to email reset. The phone option does nothing.
	 */
	private void initBottomDialog() {
		bottomPopDialog = new BottomPopDialog();
		bottomPopDialog.setDialogListener(new BottomPopDialog.DialogListener() {
			@Override
			public void onCancelListener() {
				bottomPopDialog.dismiss();
			}

			@Override
			public void onFacebookListener() {
				facebookLoginButton.performClick();

			}

			@Override
			public void onGoogleListener() {
				googleLoginButton.performClick();

			}

			@Override
			public void onEmailListener() {
				Intent intent = new Intent();
				//把返回数据存入Intent
				setResult(102, intent);
				ResetPasswordActivity.this.finish();
			}

			@Override
			public void onInstagramListener() {
				// Unlike the other two buttons, this one is null-checked before it is clicked.
				if (instagramLoginButton != null) {
					instagramLoginButton.performClick();
				}

			}

			@Override
			public void onPhoneListener() {
			}

		});
	}

	/**
	 * Each direction and step pair gets its own Animation object, loaded from the same resource,
	 * so the phone↔code slides and the code↔password slides never share an instance. This runs
	 * only in phone mode, after initPhoneReset.
	 */
	private void initAnimations() {
		// 下一页时要用的动画
		slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
		slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);

		// 密码页用的动画
		slideOutLeftPwAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
		slideInLeftPwAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);

		// 上一页时要用的动画
		slideOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
		slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);

		// 密码页用的动画
		slideOutRightPwAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
		slideInRightPwAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);

	}

	/**
	 * Email mode needs only the toolbar's close button and EmailRegisterManager; neither the
	 * handler nor the input manager is created.
	 */
	private void initEmailStep() {
		initActionBar(getString(R.string.reset_pw), toolbar, R.drawable.btn_close_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emailRegisterManager = new EmailRegisterManager();
		initEmailViews();
	}
	
	/**
	 * Hides the step index and the switch-to-mobile link, fills the field from the EMAIL_KEY
	 * extra, and enables Continue and the clear button whenever the text is non-empty.
	 */
	private void initEmailViews() {
		findViewById(R.id.mPageIndex).setVisibility(View.INVISIBLE);
		findViewById(R.id.mSighupSwitchMobile).setVisibility(View.GONE);
		// Visible if the text length is greater than 0
		clearEmailText = (TextView) findViewById(R.id.mEmailClearTv);
		emailEdit = (EditText) findViewById(R.id.mEmailInputEdit);
		emailContinueText = (TextView) findViewById(R.id.mEmailContinueActionTv);
		// 初始化数据
		if (emailEdit.getText().length() > 0) {
			emailContinueText.setEnabled(true);
		} else {
			emailContinueText.setEnabled(false);
		}

		if (getIntent() != null) {
			initialInput = getIntent().getStringExtra(EMAIL_KEY);
			emailEdit.setText(initialInput);
			if (initialInput.length() > 0) {
				emailContinueText.setEnabled(true);
			}
			emailEdit.requestFocus();
			if (!TextUtils.isEmpty(initialInput)) {
				clearEmailText.setVisibility(View.VISIBLE);
			}

		}
		
		clearEmailText.setOnClickListener(this);
		emailContinueText.setOnClickListener(this);
		emailEdit.requestFocus();

		showInputMethod(emailEdit);
		emailEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				updateEmailButtons();
			}
		});
	}

	/**
	 * Both states follow the text: if it is empty, the clear button is hidden and Continue is
	 * disabled.
	 */
	private void updateEmailButtons() {
		clearEmailText.setVisibility(emailEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		emailContinueText.setEnabled(emailEdit.length() > 0);
	}

	/**
	 * Continue is made unclickable while the request is pending, and every outcome makes it
	 * clickable again, including a local check that rejects the address. An error code is shown
	 * only if its string form contains "101" and a message came with it; other data errors close
	 * the dialog silently. On success an alert appears, and its OK button closes the screen.
	 */
	private void sendResetEmail() {
		emailContinueText.setClickable(false);
		boolean isValidEmail = CommonUtil.isValidEmail((CharSequence) emailEdit.getText().toString());
		if (!isValidEmail) {
			ToastUtils.showToastText(ResetPasswordActivity.this, getString(R.string.email_click_tips));
			emailContinueText.setClickable(true);
			return;
		}

		showProgreessDialog("reset", false);
		//请求重置邮箱
		emailRegisterManager.resetPwByEmail(this, emailEdit.getText().toString());

		emailRegisterManager.setEmailForgetPwCallback(new EmailRegisterManager.EmailForgetPwCallback() {
			@Override
			public <T> void emailFpwDataError(T code, String msg) {
				dismissProgressDialog();
				emailContinueText.setClickable(true);
				if(code.toString().contains("101")){
					if(msg != null)
						ToastUtils.showToastText(ResetPasswordActivity.this, msg);
				}
			}

			@Override
			public void emailFpwFail(String msg) {
				dismissProgressDialog();
				emailContinueText.setClickable(true);
				if (msg != null) {
					ToastUtils.showToastText(ResetPasswordActivity.this, msg);
				}
			}

			@Override
			public void emailFpwSuccess(Double code, String token) {
				dismissProgressDialog();
				emailContinueText.setClickable(true);

				DialogUtil.createTwoButtonAlert(ResetPasswordActivity.this,null,ResetPasswordActivity.this.getString(R.string.email_reset_pw_send_tips),null,ResetPasswordActivity.this.getString(R.string.dialog_ok),null,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		});
	}

	/**
	 * The label text also serves as state. The help dialog opens only once the countdown has
	 * swapped in the "to next page" string, which happens after countdownSeconds runs out, or when
	 * the resend button is reset.
	 */
	private void showVerifyCodeHelp() {
		if (cannotReceiveText.getText().toString().equals(getString(R.string.activity_verify_code_to_next_page_info))) {
			hideKeyboard(verifyCodeEdit);
			bottomPopDialog.show(getFragmentManager(), "BottomMenuFragmentForgetPW");
		}
	}

	/**
	 * Clears the old code and sets the shared counter to 60 so that the handler's start branch
	 * fires and sends a new request. If there is no network, nothing happens except the clearing.
	 */
	private void resendVerifyCode() {
		verifyCodeEdit.setText("");
		if (NetUtil.checkNetwork(ResetPasswordActivity.this)) {
			showProgreessDialog(null, true);
			MyApplication.maxPendingTags = 60;
			countdownSeconds = 10;
			mHandler.sendEmptyMessage(VERIFY_COUNTDOWN_MSG);
		}
	}

	/**
	 * 重置重发按钮状态
	 */
	private void resetResendButton() {
		// 重置状态
		resendText.setEnabled(true);
		resendText.setText(R.string.verify_resend);
		resendText.setTextColor(getResources().getColor(R.color.cfa8a25));

		cannotReceiveText.setEnabled(true);
		cannotReceiveText.setText(R.string.activity_verify_code_to_next_page_info);
	}

	/**
	 * The code layout slides out to the right while the phone layout slides in, and the left
	 * toolbar button goes back to closing the screen.
	 */
	private void showPhoneStep() {
		// 返回输入手机号
		AnimationUtil.startAnimationHideOnEnd(verifyCodeLayout, slideOutRightAnim, animDuration, animDelay);
		AnimationUtil.startAnimationShow(phoneLayout, slideInLeftAnim, animDuration, animDelay);
		refreshTitle(getString(R.string.reset_pw));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_close_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Goes from the password step back to the code step; the back button there then leads to the
	 * phone step.
	 */
	private void backToVerifyStep() {
		// 返回输入验证码
		AnimationUtil.startAnimationHideOnEnd(resetPwLayout, slideOutRightPwAnim, animDuration, animDelay);
		AnimationUtil.startAnimationShow(verifyCodeLayout, slideInLeftPwAnim, animDuration, animDelay);
		refreshTitle(getString(R.string.reset_pw));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoneStep();
			}
		});
	}

	/**
	 * Records the code the user typed as originalVerifyCode, so that confirming the same code
	 * again later skips the server check.
	 */
	private void showPasswordStep() {
		// 下一步设置密码
		AnimationUtil.startAnimationHideOnEnd(verifyCodeLayout, slideOutLeftPwAnim, animDuration, animDelay);
		AnimationUtil.startAnimationShow(resetPwLayout, slideInRightPwAnim, animDuration, animDelay);
		refreshTitle(getString(R.string.reset_pw));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToVerifyStep();
			}
		});

		verifyCode = verifyCodeEdit.getText().toString();
		originalVerifyCode = verifyCodeEdit.getText().toString();

		setupPasswordInput();
	}

	/**
	 * Snapshots the number and country code; onPhoneContinueClick compares against them to decide
	 * whether a new code must be requested.
	 */
	private void showVerifyStep() {
		// 下一步输入验证码
		AnimationUtil.startAnimationHideOnEnd(phoneLayout, slideOutLeftAnim, animDuration, animDelay);
		AnimationUtil.startAnimationShow(verifyCodeLayout, slideInRightAnim, animDuration, animDelay);
		refreshTitle(getString(R.string.reset_pw));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoneStep();
			}
		});

		phoneNumber = phoneInputEdit.getText().toString();
		originalCountryCode = countryCode;
		originalPhone = phoneInputEdit.getText().toString();

		setupVerifyCodeInput();
	}

	/**
	 * Confirm starts disabled and is turned on by refreshPasswordButtons once the length check
	 * passes. This runs each time the password step is entered.
	 */
	private void setupPasswordInput() {
		confirmPwText.setEnabled(false);
		showPwText.setOnClickListener(this);
		clearPwText.setOnClickListener(this);
		confirmPwText.setOnClickListener(this);
		passwordEdit.requestFocus();
		inputMethodManager.showSoftInput(getCurrentFocus(), 0);
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				refreshPasswordButtons();
			}
		});
	}

	/**
	 * Only Confirm is enabled by typing; resend and "can't receive" stay disabled until the
	 * handler turns them on. The number is shown as, for example, "+44     7700900123", and the
	 * resend label starts as the counter plus "s", such as "60s".
	 */
	private void setupVerifyCodeInput() {
		resendText.setOnClickListener(this);
		cannotReceiveText.setOnClickListener(this);
		resendText.setEnabled(false);
		cannotReceiveText.setEnabled(false);
		verifyConfirmText.setOnClickListener(this);
		verifyConfirmText.setEnabled(false);
		StringBuffer buffer = new StringBuffer().append("+").append(countryCode).append("     ")
				.append(phoneInputEdit.getText().toString());
		phoneNoText.setText(buffer.toString());
		resendText.setText(MyApplication.maxPendingTags + "s");
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				verifyConfirmText.setEnabled(!TextUtils.isEmpty(s.toString()));
			}
		});
	}

	/**
	 * The length check uses the trimmed text, so "  abc12  " (5 characters after trimming) keeps
	 * Confirm disabled and "abcdef" enables it; submitResetPassword sends the text without
	 * trimming.
	 */
	private void refreshPasswordButtons() {
		clearPwText.setVisibility(passwordEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		// 密码长度 6~16 位
		String password = passwordEdit.getText().toString().trim();
		confirmPwText.setEnabled(password.length() >= 6 && password.length() <= 16);
	}

	private void clearPasswordInput() {
		passwordEdit.setText("");
	}

	/**
	 * Hides the keyboard first, then submits with the current verifyType.
	 */
	private void onPasswordConfirm() {
		hideKeyboard(passwordEdit);
		submitResetPassword(verifyType);
	}

	/**
	 * Moving the selection to the end keeps the cursor after the last character once the
	 * transformation changes. Showing the password also sets a visible-password input type; hiding
	 * it only restores the dot transformation.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordVisible = false;
			showPwText.setBackgroundResource(R.drawable.ic_eye_close);
			passwordEdit.setSelection(passwordEdit.getText().length());
		} else {
			passwordEdit.setTransformationMethod(null);
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordVisible = true;
			showPwText.setBackgroundResource(R.drawable.ic_eye_open);
			passwordEdit.setSelection(passwordEdit.getText().length());
		}
	}

	/**
	 * Sends the number and code captured at the earlier steps together with the new password. On
	 * success the user is logged in through the base class's loginSuccess.
	 */
	private void submitResetPassword(int i) {
		registerManager.registerByPhone(this, phoneNumber, countryCode, verifyCode, passwordEdit.getText().toString(), i);
		registerManager.setPw2VerifyCodeCallback(new RegisterManager.Pw2VerifyCodeCallback() {
			@Override
			public void setPw2VCodeFail(String msg) {
				dismissProgressDialog();
				ToastUtils.showToastText(ResetPasswordActivity.this, msg);
			}

			@Override
			public void setPw2VCodeSuccess(UserInfo info) {
				dismissProgressDialog();
				ToastUtils.showToastText(ResetPasswordActivity.this, getString(R.string.reset_success_tips));
				loginSuccess(info);
			}
		});
	}

	/**
	 * Acts only while the input manager reports the code field as active. Re-entering the code
	 * that was already accepted goes straight to the password step without a new check.
	 */
	private void confirmVerifyCode() {
		if (inputMethodManager.isActive(verifyCodeEdit)) {
			hideKeyboard(verifyCodeEdit);
			if(verifyCodeEdit.getText().toString().equals(originalVerifyCode)){
				showPasswordStep();
			}else{
				checkVerifyCode(verifyType);
			}
		}
	}

	/**
	 * A failed send sets the shared counter to 0 and posts one tick, so the handler resets the
	 * resend button at once instead of counting down.
	 */
	private void sendVerifyCode(int i) {
		registerManager.sendVerifyCode(this, countryCode, phoneInputEdit.getText().toString(), i, null);
		registerManager.setVerifyCodeCallback(new RegisterManager.VerifyCodeCallback() {
			@Override
			public void verifyCodeFail(String msg) {
				dismissProgressDialog();
				ToastUtils.showToastText(ResetPasswordActivity.this, msg);
				if (String.valueOf(countryCode) == null && phoneInputEdit.getText().toString() == null) {
					return;
				}
				MyApplication.maxPendingTags = 0;
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void verifyCodeSuccess() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Uses phoneNumber as captured in showVerifyStep. Only a successful check moves on to the
	 * password step.
	 */
	private void checkVerifyCode(int i) {
		registerManager.checkVerifyCode(this, countryCode, phoneNumber, verifyCodeEdit.getText().toString(), i);
		registerManager.setCheckVerifyCodeCallback(new RegisterManager.CheckVerifyCodeCallback() {
			@Override
			public void checkVCodeFail(String msg) {
				dismissProgressDialog();
				ToastUtils.showToastText(ResetPasswordActivity.this, msg);
			}

			@Override
			public void checkVCodeSuccess() {
				dismissProgressDialog();
				showPasswordStep();
			}
		});
	}

	/**
	 * The chosen region comes back through onActivityResult, with request code 1, result code 2
	 * and an "abbr" extra.
	 */
	private void openCountryCodePicker() {
		CountryCodeActivity.start(ResetPasswordActivity.this, regionName);
	}

	private void clearPhoneInput() {
		phoneInputEdit.setText("");
	}

	private void clearText(EditText text) {
		text.setText("");
	}

	/**
	 * Uses the field's window token; this relies on inputMethodManager, which exists only in phone
	 * mode.
	 */
	private void hideKeyboard(View view) {
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Hides the step index, the switch-to-email link, the region tips and the error text, and
	 * keeps the clear button invisible until text is entered. Taps on the region code or the add
	 * link open the picker.
	 */
	private void initPhoneViews() {
		findViewById(R.id.mPageIndex).setVisibility(View.GONE);
		findViewById(R.id.mSighupSwitchEmail).setVisibility(View.GONE);

		regionTipsText = (TextView) findViewById(R.id.mCreateRegionTipsTv);
		regionSplitView = findViewById(R.id.mCreateRegionSplitV);
		regionTipsText.setVisibility(View.GONE);
		regionSplitView.setVisibility(View.GONE);
		countryCodeText = (TextView) findViewById(R.id.mInputPhoneRegionCCodeTv);
		regionAddText = (TextView) findViewById(R.id.mInputPhoneRegionAddTv);
		phoneClearText = (TextView) findViewById(R.id.mInputPhoneClearTv);
		phoneClearText.setVisibility(View.INVISIBLE);
		phoneContinueText = (TextView) findViewById(R.id.mInputPhoneContinueTv);
		phoneErrorText = (TextView) findViewById(R.id.mInputPhoneErrorTv);
		phoneErrorText.setVisibility(View.GONE);
		phoneInputEdit = (EditText) findViewById(R.id.mInputPhoneEdit);
		countryCodeText.setOnClickListener(this);
		regionAddText.setOnClickListener(this);
	}

	/**
	 * The SIM-based country code is only a default: whenever the activity has an intent, it is
	 * replaced by COUNTRY_CODE_KEY, or by -1 if that extra is absent. Pressing the Done action or
	 * leaving the country code view triggers checkCountryCode.
	 */
	private void initPhoneStep() {
		// 初始化手机号等数据
		countryCode = CountryCodeUtil.getDefaultCountryCode(this);
		regionName = CountryCodeUtil.getSimCountryIso2(this);
		if (getIntent() != null) {
			countryCode = getIntent().getIntExtra(COUNTRY_CODE_KEY, -1);
			initialInput = getIntent().getStringExtra(PHONE_NO_KEY);
			phoneInputEdit.setText(initialInput);
			phoneInputEdit.requestFocus();
			if (!TextUtils.isEmpty(initialInput)) {
				phoneClearText.setVisibility(View.VISIBLE);
			}
		}
		if (-1 == countryCode) {
			countryCodeText.setText(getString(R.string.default_region_code_edit));
		} else {
			countryCodeText.setText("" + countryCode);
		}
		if (phoneInputEdit.getText().length() > 0) {
			phoneContinueText.setEnabled(true);
		} else {
			phoneContinueText.setEnabled(false);
		}
		phoneClearText.setOnClickListener(this);
		phoneContinueText.setOnClickListener(this);
		phoneInputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				updatePhoneButtons();
			}
		});
		countryCodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkCountryCode(true);
					return true;
				}
				return false;
			}
		});
		countryCodeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkCountryCode(false);
				}
			}
		});
		phoneInputEdit.requestFocus();
		showInputMethod(phoneInputEdit);
	}

	/**
	 * Lengths from 1 to 13 enable Continue and hide the error. Length 0 disables it and hides the
	 * error. Length 14 or more disables it but leaves the error's visibility as it was, so a
	 * server message stays on screen.
	 */
	private void updatePhoneButtons() {
		int length = phoneInputEdit.getText().length();
		phoneClearText.setVisibility(length > 0 ? View.VISIBLE : View.INVISIBLE);
		if (length >= 1 && length <= 13) {
			phoneContinueText.setEnabled(true);
			phoneErrorText.setVisibility(View.GONE);
		} else {
			if (length <= 13) {
				phoneErrorText.setVisibility(View.GONE);
			}
			phoneContinueText.setEnabled(false);
		}
	}

	/**
	 * Looks up the password step's views; listeners are attached later, in setupPasswordInput.
	 */
	private void initPasswordViews() {
		passwordEdit = (EditText) findViewById(R.id.mPwInputEdit);
		showPwText = (TextView) findViewById(R.id.mPwShowTv);
		clearPwText = (TextView) findViewById(R.id.mPwClearTv);
		confirmPwText = (TextView) findViewById(R.id.mPwConfirmActionTv);
		TextView pi = (TextView) findViewById(R.id.mPageIndex);
		pi.setText(R.string.sign_up_create_account_index3_3);
	}

	/**
	 * Must run before anything that uses mHandler or inputMethodManager, because both are created
	 * here.
	 */
	private void initVerifyCodeViews() {
		phoneNoText = (TextView) findViewById(R.id.mVCodePhoneNoTv);
		verifyCodeEdit = (EditText) findViewById(R.id.mVCodeInputEdit);
		resendText = (TextView) findViewById(R.id.mVCodeCountTimeTv);
		cannotReceiveText = (TextView) findViewById(R.id.mVCodeCannotRecMsgTv);
		verifyConfirmText = (TextView) findViewById(R.id.mVCodeConfirmActionTv);
		TextView pi = (TextView) findViewById(R.id.mPageIndex);
		pi.setText(R.string.sign_up_create_account_index2_3);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


		initHandler();
	}

	/**
	 * After a one-second delay, sends a code request with type 0. On success it focuses the code
	 * field and shows the keyboard; data errors show a message if there is one.
	 */
	private void sendVerifyCodeRequest() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (String.valueOf(countryCode) != null && phoneInputEdit.getText().toString() != null) {
					//请求验证码
					new SendVerifyCodeTask(String.valueOf(countryCode), phoneInputEdit.getText().toString(), 0,null).doJsonRequest(ResetPasswordActivity.this, null, new ICallBack() {
						@Override
						public <T> void onSuccess(T response, String msg) {
							//验证码发送成功
							dismissProgressDialog();
							verifyCodeEdit.requestFocus();
							inputMethodManager.showSoftInput(getCurrentFocus(), 0);

						}

						@Override
						public <T> void onDataError(T code, String msg) {//返回失败回调
							dismissProgressDialog();
							Logger.error("devuser", "onDataError:" + msg);
							if (!TextUtils.isEmpty(msg)) {
								ToastUtils.showToastText(ResetPasswordActivity.this, msg);
							}

						}

						@Override
						public void onError(VolleyError e) {//请求失败回调
							dismissProgressDialog();
						}
					});
				} else {
					MyApplication.maxPendingTags = 0;
					mHandler.sendEmptyMessage(1);
				}
			}
		}, 1000);
	}

	/**
	 * Tick trace starting from 60: the start message requests a code and schedules tick 1. Ticks
	 * 1–10 lower countdownSeconds from 10 to 0 and keep the help link disabled. Tick 11 (counter
	 * 50→49, label "49s") enables the link. Tick 60 brings the counter to 0, and tick 61 resets
	 * the resend button. Removing pending what == 1 messages before scheduling keeps only one
	 * chain of ticks running.
	 */
	private void initHandler() {
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// A VERIFY_COUNTDOWN_MSG that arrives while the counter is not 60 falls through
				// and is handled like a tick.
				if (message.what == VERIFY_COUNTDOWN_MSG && MyApplication.maxPendingTags == 60) {
					Logger.debug("verifyCheckClick","请求verify");
					// 请求验证码
					sendVerifyCode(verifyType);
					// The shared flag is cleared at the start so that an old value does not stop
					// the new countdown on its first tick.
					MyApplication.googleInitDone = false;
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, 1000);
					return false;
				}
				Logger.debug("verifyCheckClick","倒计时："+MyApplication.maxPendingTags+" MyApplication.googleInitDone="+ MyApplication.googleInitDone);
				// When other code sets this shared flag, the countdown stops and resets to 60 and
				// 10 without touching the labels.
				if (MyApplication.googleInitDone) {
					mHandler.removeMessages(1);
					MyApplication.maxPendingTags = 60;
					countdownSeconds = 10;
					MyApplication.googleInitDone = false;
					return false;
				}

				if (MyApplication.maxPendingTags > 0) {
					// 倒计时
					resendText.setEnabled(false);
					MyApplication.maxPendingTags--;
					resendText.setTextColor(getResources().getColor(R.color.c6f6f83));
					resendText.setText(MyApplication.maxPendingTags + "s");
					mHandler.sendEmptyMessageDelayed(1, 1000);
					if (countdownSeconds > 0) {
						countdownSeconds--;
						cannotReceiveText.setEnabled(false);
						cannotReceiveText.setText(R.string.activity_verify_code_sign_message_coming);
					} else {
						countdownSeconds = 0;
						cannotReceiveText.setEnabled(true);
						cannotReceiveText.setText(R.string.activity_verify_code_to_next_page_info);
					}

				} else {
					resetResendButton();
				}
				return false;
			}
		});
	}

	/**
	 * Setting the counter to exactly 60 is what makes the handler's start branch send the code
	 * request; then the view moves to the code step.
	 */
	private void startVerifyCountdown() {
		dismissProgressDialog();
		MyApplication.maxPendingTags = 60;
		countdownSeconds = 10;
		resendText.setTextColor(getResources().getColor(R.color.c6f6f83));
		cannotReceiveText.setText(R.string.activity_verify_code_sign_message_coming);
		mHandler.sendEmptyMessage(VERIFY_COUNTDOWN_MSG);
		showVerifyStep();
	}

	/**
	 * Any non-zero number in a successful response is treated as an error, and the server's
	 * message is shown. Both paths update the view through runOnUiThread.
	 */
	private void checkPhoneRegistered() {
		new GetIsPhoneRegistedTask(countryCode, phoneInputEdit.getText().toString()).doJsonRequest(1, this, null, new ICallBack() {
			@Override
			public <T> void onDataError(T code, final String msg) {
				dismissProgressDialog();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						phoneErrorText.setText(msg);
						phoneErrorText.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onError(VolleyError e) {
				dismissProgressDialog();
			}

			@Override
			public <T> void onSuccess(T response, final String msg) {
				dismissProgressDialog();
				if (((Double) response).intValue() != 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							phoneErrorText.setText(msg);
							phoneErrorText.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});
	}

	/**
	 * The first press always takes the request branch, because originalPhone is "" and Continue
	 * needs non-empty text. Going back and pressing Continue again with the same number and code
	 * only returns to the code step, while the shared countdown keeps running. A country code text
	 * that is not a number leaves countryCode unchanged.
	 */
	public void onPhoneContinueClick() {
		if (countryCode == -1) {
			ToastUtils.showToastFromRes(this, R.string.region_choose_tips);
			return;
		}
		if (phoneInputEdit.getText().toString().equals(originalPhone) && countryCode == originalCountryCode) {
			Logger.error("ResetPassword", phoneInputEdit.getText().toString() + ",>>>>" + originalPhone);
			showVerifyStep();
			dismissProgressDialog();
			if (MyApplication.maxPendingTags <= 0) {
				resetResendButton();
			}
		} else {
			Logger.error("ResetPassword  other", phoneInputEdit.getText().toString() + ",>>>>" + originalPhone);
			if (NetUtil.checkNetwork(this)) {
				showProgreessDialog(null, true);
				if (!TextUtils.isEmpty(countryCodeText.getText())) {
					String codeText = countryCodeText.getText().toString();
					try {
						countryCode = Integer.parseInt(codeText);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				startVerifyCountdown();
			}
		}
	}

	/**
	 * In anonymous mode, it keeps local data only when the first stored history record is marked
	 * anonymous; otherwise it clears local data and the cached user. Either way it reloads
	 * constants, closes this screen and clears earlier activities.
	 */
	private void tryOut(boolean anonymous) {
		if (anonymous) {
			NetUtil.setAuthToken("Bearer YOUR_ANONYMOUS_TOKEN");
			List<HistoryList> list = DataSupport.findAll(HistoryList.class);
			if (list != null && list.size() > 0) {
				if (list.get(0).getIsAnonymous() == 1) {
					Logger.debug("ResetPasswordActivity", "本地已经有匿名运动数据了");
				} else {
					Logger.debug("ResetPasswordActivity", "运动记录创造者非匿名");
					UserUtil.clearAllLocalData((Runnable) null);
					MyApplication.setUserInfo((UserInfo) null);
				}
			} else {
				Logger.debug("ResetPasswordActivity", "没有历史纪录》》》》");
				UserUtil.clearAllLocalData((Runnable) null);
				MyApplication.setUserInfo((UserInfo) null);
			}
			Constans.reload(this);
		}
		finish();
		BaseCompatActivity.cleanBeforeActivity();
	}

	/**
	 * Maps the typed code to a region through libphonenumber, for example 44 to "GB", and then
	 * looks up that region's name. With hideInput set, it hides the keyboard using
	 * HIDE_NOT_ALWAYS.
	 */
	public void checkCountryCode(boolean hideInput) {
		String codeText = countryCodeText.getText().toString();
		if (codeText != null && codeText.length() > 0) {
			String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.valueOf(codeText));
			String regionLabel = null;
			if (!TextUtils.isEmpty(regionCode)) {
				regionLabel = CountryCodeUtil.getRegionName(regionCode);
			}
			TextUtils.isEmpty(regionLabel);
			if (hideInput) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Does nothing if the code is empty or there is no network. Otherwise, after one second, it
	 * registers with the number, code and password. On success it stamps the login time, number
	 * and country code onto the returned UserInfo, saves it and logs in.
	 */
	private void registerByPhone(final String phoneNum, final String phoneCountryCode, final String code, final String password) {
		if (!TextUtils.isEmpty(code) && NetUtil.checkNetwork(this)) {
			showProgreessDialog(null, true);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new PhoneRegisterTask(phoneNum, phoneCountryCode, code, password, verifyType)
							.doJsonRequest(ResetPasswordActivity.this, UserInfo.class, new ICallBack() {
						@Override
						public <T> void onDataError(T errorCode, String msg) {
							dismissProgressDialog();
							if (!TextUtils.isEmpty(msg)) {
								ToastUtils.showToastText(ResetPasswordActivity.this, msg);
							}
						}

						@Override
						public void onError(VolleyError e) {
							dismissProgressDialog();
						}

						@Override
						public <T> void onSuccess(T response, String msg) {
							UserInfo info = (UserInfo) response;
							info.setLastLoginTime(System.currentTimeMillis());
							info.setPhoneNum(phoneNum);
							info.setCountryCode(phoneCountryCode);
							new PhoneLoginManager(ResetPasswordActivity.this, null).saveUserInfo((UserInfo) info.getUser(), info);
							loginSuccess(info);
						}
					});
				}
			}, 1000L);
		}
	}

	/**
	 * libphonenumber turns the region into its calling code, for example "GB" to 44. An unknown
	 * region gives 0, which is then shown as the code.
	 */
	public void onRegionSelected(String regionName) {
		this.regionName = regionName;
		int code = countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionName);
		countryCodeText.setText("" + code);
	}

	/**
	 * Both start methods use request code 101, and the from value the caller passes picks the mode
	 * in onCreate.
	 */
	public static void startWithPhone(Activity activity, String phoneNo, int countryCode, String from) {
		Intent intent = new Intent(activity, ResetPasswordActivity.class);
		intent.putExtra(PHONE_NO_KEY, phoneNo);
		intent.putExtra(COUNTRY_CODE_KEY, countryCode);
		intent.putExtra(FROM_KEY, from);
		activity.startActivityForResult(intent, 101);
	}

	public static void startWithEmail(Activity activity, String email, String from) {
		Intent intent = new Intent(activity, ResetPasswordActivity.class);
		intent.putExtra(EMAIL_KEY, email);
		intent.putExtra(FROM_KEY, from);
		activity.startActivityForResult(intent, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the country picker's reply (request 1, result 2) is handled; its "abbr" extra is
		// the region code.
		if (resultCode == 2 && requestCode == 1) {
			onRegionSelected(data.getStringExtra("abbr"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views already exist when the base
		// class's onCreate runs.
		setContentView(R.layout.activity_reset_password);
		super.onCreate(savedInstanceState);
		toolbar = (Toolbar) findViewById(R.id.mToolbarMain);
		toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c2b2b34, null));
		phoneLayout = (LinearLayout) findViewById(R.id.mResetPhoneLLayout);
		emailPwLayout = (LinearLayout) findViewById(R.id.mResetEmailPwLLayout);
		// If from is missing or matches neither key, neither mode is initialized and both layouts
		// keep their XML visibility.
		if (getIntent() != null) {
			String from = getIntent().getStringExtra(FROM_KEY);
			if (!TextUtils.isEmpty(from)) {
				if (from.equalsIgnoreCase(PHONE_NO_KEY)) {
					emailPwLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);
					initPhoneReset();
					initAnimations();
				} else if (from.equalsIgnoreCase(EMAIL_KEY)) {
					initEmailStep();
					emailPwLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);
				}
			}
		}
		// The try-out action is wired up but hidden.
		tryOutText = (TextView) findViewById(R.id.mTryOutAction);
		tryOutText.setOnClickListener(this);
		tryOutText.setVisibility(View.GONE);
		((TextView) findViewById(R.id.mSignWithTipsTv)).setText(getResources().getString(R.string.loginwith));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Stops pending countdown ticks so they do not touch views after destruction. The
			// counter itself lives in MyApplication and keeps its value.
			mHandler.removeMessages(1);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then this switch routes the screen's own
		// buttons.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.mEmailClearTv:
				clearText(emailEdit);
				break;
			case R.id.mEmailContinueActionTv:
				sendResetEmail();
				break;
			case R.id.mInputPhoneClearTv:
				clearPhoneInput();
				break;
			case R.id.mInputPhoneContinueTv:
				onPhoneContinueClick();
				break;
			case R.id.mInputPhoneRegionAddTv:
			case R.id.mInputPhoneRegionCCodeTv:
				openCountryCodePicker();
				break;
			case R.id.mPwClearTv:
				clearPasswordInput();
				break;
			case R.id.mPwConfirmActionTv:
				onPasswordConfirm();
				break;
			case R.id.mPwShowTv:
				togglePasswordVisibility();
				break;
			case R.id.mTryOutAction:
				tryOut(true);
				break;
			case R.id.mVCodeCannotRecMsgTv:
				showVerifyCodeHelp();
				break;
			case R.id.mVCodeConfirmActionTv:
				confirmVerifyCode();
				break;
			case R.id.mVCodeCountTimeTv:
				resendVerifyCode();
				break;
			default:
				break;
		}
	}
}
