/*
 * Binds the views of the user-info setting screen to the activity's public fields and routes
 * clicks on four of them (done, skip, unit tip, back) to the activity's single onClick method.
 * bind looks up each required view by id, casts it to the field's type and assigns it, attaching a
 * debounced click listener where the view has one. unbind clears the same fields afterwards so the
 * activity no longer holds the views.
 */
package net.tortara.runtopia.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.app.login.view.InputEditViewTwo;

/**
 * Both methods act on the same target activity; bind must run after the layout is inflated, since
 * each lookup searches the given source for ids from that layout.
 */
public class UserLoginInfoSettingActivity2$$ViewBinder<T extends net.tortara.runtopia.app.login.UserLoginInfoSettingActivity2> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * The third argument of each findRequiredView and castView call names the field or method
     * involved, and it appears in the error ButterKnife raises when the view is absent or of the
     * wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.login_user_setting_done, "field 'mDoneView' and method 'onClick'");
        target.mDoneView = (Button) finder.castView(view, R.id.login_user_setting_done, "field 'mDoneView'");
        // The debouncing listener ignores a click that arrives before it has re-enabled itself
        // after the previous one, so a quick double tap on done reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.input_two_one, "field 'mInputViewAge'");
        target.mInputViewAge = (InputEditViewTwo) finder.castView(view, R.id.input_two_one, "field 'mInputViewAge'");
        view = finder.findRequiredView(source, R.id.input_two_three, "field 'mInputViewWeight'");
        target.mInputViewWeight = (InputEditViewTwo) finder.castView(view, R.id.input_two_three, "field 'mInputViewWeight'");
        view = finder.findRequiredView(source, R.id.input_two_four, "field 'mInputViewHeight'");
        target.mInputViewHeight = (InputEditViewTwo) finder.castView(view, R.id.input_two_four, "field 'mInputViewHeight'");
        view = finder.findRequiredView(source, R.id.input_two_skip, "field 'vSkip' and method 'onClick'");
        target.vSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mBritishActionCBox, "field 'mEnglishCheckBox'");
        target.mEnglishCheckBox = (CheckBox) finder.castView(view, R.id.mBritishActionCBox, "field 'mEnglishCheckBox'");
        view = finder.findRequiredView(source, R.id.mBritishTip, "field 'mBritishTip' and method 'onClick'");
        target.mBritishTip = (TextView) finder.castView(view, R.id.mBritishTip, "field 'mBritishTip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.login_user_setting_gender_rv, "field 'mSetGenderRv'");
        target.mSetGenderRv = (RecyclerView) finder.castView(view, R.id.login_user_setting_gender_rv, "field 'mSetGenderRv'");
        view = finder.findRequiredView(source, R.id.mTermRLayout, "field 'layoutUnitCheck'");
        target.layoutUnitCheck = (LinearLayout) finder.castView(view, R.id.mTermRLayout, "field 'layoutUnitCheck'");
        // The back view gets only a click listener and no field, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.input_two_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the nine fields are cleared; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.mDoneView = null;
        target.mInputViewAge = null;
        target.mInputViewWeight = null;
        target.mInputViewHeight = null;
        target.vSkip = null;
        target.mEnglishCheckBox = null;
        target.mBritishTip = null;
        target.mSetGenderRv = null;
        target.layoutUnitCheck = null;
    }
}
