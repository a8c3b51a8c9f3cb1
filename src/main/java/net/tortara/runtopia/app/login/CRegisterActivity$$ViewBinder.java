/*
 * Connects CRegisterActivity's layout to its fields and click handler through ButterKnife. bind
 * resolves each required view by id, casts it into the matching field on the target, and sends
 * clicks from five views to the target's single onViewClicked, which branches on the view id.
 * unbind clears the same seven fields so the activity no longer holds those views.
 */
package net.tortara.runtopia.app.login;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.app.login.view.InputEditView;

public class CRegisterActivity$$ViewBinder<T extends CRegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the quoted description when the id is not in
        // the layout, so every view listed here must exist in the activity's content view before
        // bind runs.
        target.passwordInput = (InputEditView) finder.castView((View) finder.findRequiredView(source, R.id.input_register_pwd, "field 'inputRegisterPwd'"), R.id.input_register_pwd, "field 'inputRegisterPwd'");
        View view = (View) finder.findRequiredView(source, R.id.input_register_goon, "field 'inputRegisterGoon' and method 'onViewClicked'");
        target.nextButton = (Button) finder.castView(view, R.id.input_register_goon, "field 'inputRegisterGoon'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The stub is only bound here; the activity inflates it itself when registering by email.
        target.emailStepStub = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.layout_step2_email, "field 'viewStub'"), R.id.layout_step2_email, "field 'viewStub'");
        target.phoneNumberText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phone_code_phone_number, "field 'phoneCodePhoneNumber'"), R.id.phone_code_phone_number, "field 'phoneCodePhoneNumber'");
        target.phoneCodeInput = (InputEditView) finder.castView((View) finder.findRequiredView(source, R.id.phone_code_ver, "field 'phoneCodeVer'"), R.id.phone_code_ver, "field 'phoneCodeVer'");
        View view1 = (View) finder.findRequiredView(source, R.id.phone_code_btn, "field 'phoneCodeBtn' and method 'onViewClicked'");
        target.phoneCodeButton = (Button) finder.castView(view1, R.id.phone_code_btn, "field 'phoneCodeBtn'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.phone_code_cant_rec, "field 'phoneCodeCantRec' and method 'onViewClicked'");
        target.phoneCantReceiveText = (TextView) finder.castView(view2, R.id.phone_code_cant_rec, "field 'phoneCodeCantRec'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.input_register_back, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.input_ll_area_code, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the seven fields are cleared; the back and area-code views were never stored, and
        // their click listeners stay attached to the views.
        target.passwordInput = null;
        target.nextButton = null;
        target.emailStepStub = null;
        target.phoneNumberText = null;
        target.phoneCodeInput = null;
        target.phoneCodeButton = null;
        target.phoneCantReceiveText = null;
    }
}
