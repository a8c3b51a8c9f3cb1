/*
 * Binds the eight view fields of SignWithPhoneActivityUpdate from its inflated layout and releases
 * them again. bind looks up each view id with ButterKnife's findRequiredView, which throws if the
 * id is missing, and then uses castView, which throws if the view is not of the field's widget
 * type. The quoted field strings are used only in those error messages. Because bind searches the
 * view hierarchy, the activity must set its content view before binding, as onCreate does. unbind
 * clears every field that bind set, so the fields must not be used after teardown.
 */
package net.tortara.runtopia.app.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class SignWithPhoneActivityUpdate$$ViewBinder<T extends net.tortara.runtopia.app.login.SignWithPhoneActivityUpdate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view goes through the same two steps, lookup then typed cast, so a layout change that
    // drops an id or swaps a widget type fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.mInputPhoneRegionCCodeTv, "field 'mInputPhoneRegionCCodeTv'");
    target.regionCodeText = (TextView) finder.castView(view, R.id.mInputPhoneRegionCCodeTv, "field 'mInputPhoneRegionCCodeTv'");
    view = finder.findRequiredView(source, R.id.mInputPhoneEdit, "field 'mEtInput'");
    target.phoneInputEdit = (EditText) finder.castView(view, R.id.mInputPhoneEdit, "field 'mEtInput'");
    view = finder.findRequiredView(source, R.id.mInputPhoneClearTv, "field 'mTvClearNumberAction'");
    target.clearNumberText = (TextView) finder.castView(view, R.id.mInputPhoneClearTv, "field 'mTvClearNumberAction'");
    view = finder.findRequiredView(source, R.id.mPhonePwShowTv, "field 'mPwShowTv'");
    target.pwShowText = (TextView) finder.castView(view, R.id.mPhonePwShowTv, "field 'mPwShowTv'");
    view = finder.findRequiredView(source, R.id.mPhonePwInputEdit, "field 'mPwInputEdit'");
    target.passwordEdit = (EditText) finder.castView(view, R.id.mPhonePwInputEdit, "field 'mPwInputEdit'");
    view = finder.findRequiredView(source, R.id.mPhonePwClearTv, "field 'mPwClearTv'");
    target.pwClearText = (TextView) finder.castView(view, R.id.mPhonePwClearTv, "field 'mPwClearTv'");
    view = finder.findRequiredView(source, R.id.mPhoneContinueActionTv, "field 'mPhoneContinueActionTv'");
    target.continueText = (TextView) finder.castView(view, R.id.mPhoneContinueActionTv, "field 'mPhoneContinueActionTv'");
    view = finder.findRequiredView(source, R.id.tv_phone_login, "field 'mTv_phone_login'");
    target.loginText = (TextView) finder.castView(view, R.id.tv_phone_login, "field 'mTv_phone_login'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references stops the target from holding views after teardown; any use after
    // this point sees null until bind runs again.
    target.regionCodeText = null;
    target.phoneInputEdit = null;
    target.clearNumberText = null;
    target.pwShowText = null;
    target.passwordEdit = null;
    target.pwClearText = null;
    target.continueText = null;
    target.loginText = null;
  }
}
