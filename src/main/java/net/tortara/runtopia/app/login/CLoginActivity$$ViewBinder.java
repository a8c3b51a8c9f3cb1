/*
 * Binds CLoginActivity's views. Six ids are looked up as required views, and five of them are
 * stored in the activity's public fields. Every click goes through a DebouncingOnClickListener to
 * onViewCLick, which branches on the view id. unbind nulls those five fields; ll_login_account
 * gets only a click listener and no field.
 */
package net.tortara.runtopia.app.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class CLoginActivity$$ViewBinder<T extends CLoginActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error. A removed or renamed layout id
        // therefore fails at bind time rather than later.
        view = (View) finder.findRequiredView(source, R.id.login_facebook, "field 'loginFacebook' and method 'onViewCLick'");
        target.facebookLoginLayout = (LinearLayout) finder.castView(view, R.id.login_facebook, "field 'loginFacebook'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewCLick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.login_google, "field 'loginGoogle' and method 'onViewCLick'");
        target.googleLoginLayout = (LinearLayout) finder.castView(view, R.id.login_google, "field 'loginGoogle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewCLick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.login_register_email, "field 'loginRegisterEmail' and method 'onViewCLick'");
        target.registerEmailView = (TextView) finder.castView(view, R.id.login_register_email, "field 'loginRegisterEmail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewCLick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.login_register_phone, "field 'loginRegisterPhone' and method 'onViewCLick'");
        target.registerPhoneView = (TextView) finder.castView(view, R.id.login_register_phone, "field 'loginRegisterPhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewCLick(clicked);
            }
        });
        // setOnClickListener replaces any listener set earlier on this view, so clicks on the
        // terms text reach onViewCLick rather than BaseLoginActivity.onClick.
        view = (View) finder.findRequiredView(source, R.id.mBfFacebookTermAction, "field 'loginPermit' and method 'onViewCLick'");
        target.permitTextView = (TextView) finder.castView(view, R.id.mBfFacebookTermAction, "field 'loginPermit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewCLick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_login_account, "method 'onViewCLick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewCLick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay on their views.
        target.facebookLoginLayout = null;
        target.googleLoginLayout = null;
        target.registerEmailView = null;
        target.registerPhoneView = null;
        target.permitTextView = null;
    }
}
