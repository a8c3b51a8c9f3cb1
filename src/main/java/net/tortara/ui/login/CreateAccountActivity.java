/*
 * Presents the account-creation choices as a bottom-sheet style screen whose buttons call the
 * inherited login and registration helpers. It opens and closes with the bottom enter and exit
 * animations. The terms box is checked during onCreate, so the terms gate in the inherited helpers
 * lets the chosen path start directly.
 */
package net.tortara.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.ui.WebViewLoginActivity;

public class CreateAccountActivity extends BaseLoginActivity implements View.OnClickListener {

    private static final String PHONE_NO_KEY = "phoneNo";
    private Toolbar toolbar;
    private Button mBiFacebookLoginAction;
    private Button googleButton;
    private Button emailButton;
    private Button mobileButton;
    private TextView haveAccountView;
    private TextView termsView;


    /**
     * The context is cast to Activity to apply the transition, so callers must pass an Activity;
     * the istry extra is written but not read anywhere in this class.
     */
    public static void startCreateAccount(Context context, boolean istry) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        intent.putExtra("istry", istry);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs before this layout is set, so the views it looks up come from
        // whatever layout is current at that point.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_activity);
        toolbar = findViewById(R.id.mCommonToolbar);
        // The close button finishes the screen with the same bottom animations used to open it, so
        // the screen slides back down.
        initTitleBarWithImage(getString(R.string.create_account), toolbar, R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
            }
        });
        initViews();

        // Pre-checking the terms means loginWithFacebook, loginWithGoogle, openEmailRegister and
        // openSignUp start their flows instead of opening the terms page.
        termCheckBox.setChecked(true);
    }

    private void initViews() {
        mBiFacebookLoginAction = findViewById(R.id.mCreateFacebookBtn);
        googleButton = findViewById(R.id.mCreateGoogleBtn);
        emailButton = findViewById(R.id.mCreateEmailBtn);
        mobileButton = findViewById(R.id.mCreateMobileBtn);
        haveAccountView = findViewById(R.id.mHaveAccountTv);
        termsView = findViewById(R.id.mBfFacebookTermAction);

        mBiFacebookLoginAction.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        mobileButton.setOnClickListener(this);
        haveAccountView.setOnClickListener(this);
        termsView.setOnClickListener(this);
    }

    /**
     * This replaces the base click handling; the buttons here use their own ids, and only the
     * terms link shares an id with the base class.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCreateFacebookBtn:
                loginWithFacebook();
                break;
            case R.id.mCreateGoogleBtn:
                loginWithGoogle();
                break;
            case R.id.mCreateEmailBtn:
                // The email and mobile paths always pass false for the try-it-out flag.
                openEmailRegister(false);
                break;
            case R.id.mCreateMobileBtn:
                openSignUp(false);
                break;
            case R.id.mHaveAccountTv:
                // Opens phone login for an existing account; the base method does not check the
                // terms box.
                openPhoneLogin(false);
                break;
            case R.id.mBfFacebookTermAction:
                WebViewLoginActivity.launch(this);
                break;
        }
    }

    private void openTermsIfNotAccepted() {
        if (!termCheckBox.isChecked()) {
            WebViewLoginActivity.launch(this);
        }
    }

}
