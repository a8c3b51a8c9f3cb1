/*
 * Shows a create-account screen with four sign-up buttons and two text links, each wired to the
 * activity's click handler, under a toolbar whose close button finishes the activity. Opening
 * through startCreateAccount and closing through the toolbar both use the same bottom-dialog enter
 * and exit animations.
 */
package net.tortara.runtopia.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.tortara.R;

@Deprecated
public class CreateAccountActivity extends BaseLoginActivity implements View.OnClickListener {
    public static final String PHONE_NO_KEY = "phoneNo";
    public Button mCreateFacebookBtn;
    public Button mCreateGoogleBtn;
    public Button mCreateEmailBtn;
    public Button mCreateMobileBtn;
    public TextView mHaveAccountTv;
    public TextView mBfFacebookTermAction;
    public Toolbar toolbar;

    /**
     * Must run after setContentView, since every lookup is by id in the inflated
     * create_account_activity layout.
     */
    private void initView() {
        mCreateFacebookBtn = (Button) findViewById(R.id.mCreateFacebookBtn);
        mCreateGoogleBtn = (Button) findViewById(R.id.mCreateGoogleBtn);
        mCreateEmailBtn = (Button) findViewById(R.id.mCreateEmailBtn);
        mCreateMobileBtn = (Button) findViewById(R.id.mCreateMobileBtn);
        mHaveAccountTv = (TextView) findViewById(R.id.mHaveAccountTv);
        mBfFacebookTermAction = (TextView) findViewById(R.id.mBfFacebookTermAction);
        mCreateFacebookBtn.setOnClickListener(this);
        mCreateGoogleBtn.setOnClickListener(this);
        mCreateEmailBtn.setOnClickListener(this);
        mCreateMobileBtn.setOnClickListener(this);
        mHaveAccountTv.setOnClickListener(this);
        mBfFacebookTermAction.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * The layout is set before the toolbar lookup and initActionBar, and initView comes last for
     * the same reason.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar(getString(R.string.create_account),
                toolbar, R.drawable.btn_close_selector, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // overridePendingTransition is called right after finish, so the closing
                        // transition uses the bottom-dialog animations.
                        CreateAccountActivity.this.finish();
                        CreateAccountActivity.this.overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
                    }
                });
        initView();
    }

    /**
     * context must be an Activity, or the cast for the transition throws ClassCastException.
     * The "istry" extra carries isTry.
     */
    public static void startCreateAccount(Context context, boolean isTry) {
        // The transition is applied on the calling activity after startActivity, replacing the
        // default animation for this launch.
        Intent intent = new Intent(context, CreateAccountActivity.class);
        intent.putExtra("istry", isTry);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }
}
