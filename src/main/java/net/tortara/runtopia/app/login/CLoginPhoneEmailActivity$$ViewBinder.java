/*
 * Connects the activity's eleven view fields to the views of its layout, and later releases them.
 * bind looks up each id in the given source through the Finder, casts the found view to the
 * field's type and stores it. unbind sets the same eleven fields back to null. emailLayout and
 * phoneLayout are not touched here; the activity looks those up itself.
 */
package net.tortara.runtopia.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.login.view.InputEditView;

public class CLoginPhoneEmailActivity$$ViewBinder<T extends CLoginPhoneEmailActivity>
        implements ButterKnife.ViewBinder<T>
{
    /**
     * paramObject is the source searched for the ids, passed with paramT by ButterKnife.bind.
     * findRequiredView throws instead of returning null when an id is missing, so once bind
     * returns, every one of these fields is non-null. The quoted text only appears in the
     * exception message.
     */
    public void bind(ButterKnife.Finder paramFinder, T paramT, Object paramObject)
    {
        // Each line repeats one pattern: find by id, then castView to the declared type. castView
        // also throws, with the same text, if the layout's view is of another class.
        paramT.backImage = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_act_back, "field 'loginActBack'"), R.id.login_act_back, "field 'loginActBack'"));
        paramT.emailAccountInput = ((InputEditView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_email_account, "field 'loginEmailAccount'"), R.id.login_email_account, "field 'loginEmailAccount'"));
        paramT.emailPwdInput = ((InputEditView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_email_pwd, "field 'loginEmailPwd'"), R.id.login_email_pwd, "field 'loginEmailPwd'"));
        paramT.emailSwitchText = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_email_switch, "field 'loginEmailSwitch'"), R.id.login_email_switch, "field 'loginEmailSwitch'"));
        paramT.emailConfirmButton = ((Button)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_email_confirm, "field 'loginEmailConfirm'"), R.id.login_email_confirm, "field 'loginEmailConfirm'"));
        paramT.emailForgetText = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_email_forget, "field 'loginEmailForget'"), R.id.login_email_forget, "field 'loginEmailForget'"));
        paramT.phoneAccountInput = ((InputEditView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_phone_account, "field 'loginPhoneAccount'"), R.id.login_phone_account, "field 'loginPhoneAccount'"));
        paramT.phonePwdInput = ((InputEditView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_phone_pwd, "field 'loginPhonePwd'"), R.id.login_phone_pwd, "field 'loginPhonePwd'"));
        paramT.phoneSwitchText = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_phone_switch, "field 'loginPhoneSwitch'"), R.id.login_phone_switch, "field 'loginPhoneSwitch'"));
        paramT.phoneConfirmButton = ((Button)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_phone_confirm, "field 'loginPhoneConfirm'"), R.id.login_phone_confirm, "field 'loginPhoneConfirm'"));
        paramT.phoneForgetText = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.login_phone_forget, "field 'loginPhoneForget'"), R.id.login_phone_forget, "field 'loginPhoneForget'"));
    }

    /**
     * Clears the references so the views can be collected. Using any of these fields after unbind
     * gives a NullPointerException.
     */
    public void unbind(T paramT)
    {
        paramT.backImage = null;
        paramT.emailAccountInput = null;
        paramT.emailPwdInput = null;
        paramT.emailSwitchText = null;
        paramT.emailConfirmButton = null;
        paramT.emailForgetText = null;
        paramT.phoneAccountInput = null;
        paramT.phonePwdInput = null;
        paramT.phoneSwitchText = null;
        paramT.phoneConfirmButton = null;
        paramT.phoneForgetText = null;
    }
}
