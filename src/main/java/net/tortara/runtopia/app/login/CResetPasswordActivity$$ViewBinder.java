/*
 * Connects the password-reset screen's views to the activity's public fields by resource id, and
 * releases them again. bind looks up each of ten views and casts it to its field's type. unbind
 * sets the same ten fields to null, so a field added to one method must also be added to the
 * other.
 */
package net.tortara.runtopia.app.login;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class CResetPasswordActivity$$ViewBinder<T extends CResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one, so if the layout lacks any of these ids, the failure happens
   * here instead of leaving a null field. The quoted text only labels that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view with id input_register_back is stored in backImage, while the quoted label keeps
    // the name inputRegisterBack.
    view = finder.findRequiredView(source, R.id.input_register_back, "field 'inputRegisterBack'");
    target.backImage = finder.castView(view, R.id.input_register_back, "field 'inputRegisterBack'");
    view = finder.findRequiredView(source, R.id.reset_pwd_account, "field 'resetPwdAccount'");
    target.resetPwdAccount = finder.castView(view, R.id.reset_pwd_account, "field 'resetPwdAccount'");
    view = finder.findRequiredView(source, R.id.reset_pwd_goon, "field 'resetPwdGoon'");
    target.resetPwdGoon = finder.castView(view, R.id.reset_pwd_goon, "field 'resetPwdGoon'");
    view = finder.findRequiredView(source, R.id.reset_pwd_2_phone_number, "field 'resetPwd2PhoneNumber'");
    target.resetPwd2PhoneNumber = finder.castView(view, R.id.reset_pwd_2_phone_number, "field 'resetPwd2PhoneNumber'");
    view = finder.findRequiredView(source, R.id.reset_pwd_2_notify, "field 'resetPwd2Notify'");
    target.resetPwd2Notify = finder.castView(view, R.id.reset_pwd_2_notify, "field 'resetPwd2Notify'");
    view = finder.findRequiredView(source, R.id.reset_pwd_2_ver, "field 'resetPwd2Ver'");
    target.resetPwd2Ver = finder.castView(view, R.id.reset_pwd_2_ver, "field 'resetPwd2Ver'");
    view = finder.findRequiredView(source, R.id.reset_pwd_2_btn, "field 'resetPwd2Btn'");
    target.resetPwd2Btn = finder.castView(view, R.id.reset_pwd_2_btn, "field 'resetPwd2Btn'");
    view = finder.findRequiredView(source, R.id.reset_pwd_2_cant_rec, "field 'resetPwd2CantRec'");
    target.resetPwd2CantRec = finder.castView(view, R.id.reset_pwd_2_cant_rec, "field 'resetPwd2CantRec'");
    view = finder.findRequiredView(source, R.id.reset_pwd_3_pwd, "field 'resetPwd3Pwd'");
    target.resetPwd3Pwd = finder.castView(view, R.id.reset_pwd_3_pwd, "field 'resetPwd3Pwd'");
    view = finder.findRequiredView(source, R.id.reset_pwd_3_confirm, "field 'resetPwd3Confirm'");
    target.resetPwd3Confirm = finder.castView(view, R.id.reset_pwd_3_confirm, "field 'resetPwd3Confirm'");
  }

  /**
   * Sets to null exactly the fields that bind assigned, so the target no longer holds the inflated
   * views.
   */
  @Override public void unbind(T target) {
    target.backImage = null;
    target.resetPwdAccount = null;
    target.resetPwdGoon = null;
    target.resetPwd2PhoneNumber = null;
    target.resetPwd2Notify = null;
    target.resetPwd2Ver = null;
    target.resetPwd2Btn = null;
    target.resetPwd2CantRec = null;
    target.resetPwd3Pwd = null;
    target.resetPwd3Confirm = null;
  }
}
