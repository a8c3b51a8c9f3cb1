/*
 * Binds five views from the activity's layout into its fields and clears them again. bind looks
 * each id up with findRequiredView, which reports a missing view using the quoted description
 * text. It casts four of them to CheckBox. unbind nulls the same five fields, so the activity
 * holds no view references afterwards.
 */
package net.tortara.runtopia.app.user.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import net.tortara.R;

public class MySettingListActivity$$ViewBinder<T extends MySettingListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mFakeGpsBtn, "field 'mFakeGpsBtn'");
    target.fakeGpsCheckBox = finder.<CheckBox>castView(view, R.id.mFakeGpsBtn, "field 'mFakeGpsBtn'");
    view = finder.findRequiredView(source, R.id.mFakeGpsFast, "field 'mFakeGpsFast'");
    target.fakeGpsFastCheckBox = finder.<CheckBox>castView(view, R.id.mFakeGpsFast, "field 'mFakeGpsFast'");
    view = finder.findRequiredView(source, R.id.mFakeHRBtn, "field 'mFakeHR'");
    target.fakeHrCheckBox = finder.<CheckBox>castView(view, R.id.mFakeHRBtn, "field 'mFakeHR'");
    view = finder.findRequiredView(source, R.id.mReleaseBtn, "field 'mReleaseBtn'");
    target.releaseEnvCheckBox = finder.<CheckBox>castView(view, R.id.mReleaseBtn, "field 'mReleaseBtn'");
    // The red dot is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.v_red_point, "field 'vRedpoint'");
    target.redPointView = view;
  }

  @Override
  public void unbind(T target) {
    target.fakeGpsCheckBox = null;
    target.fakeGpsFastCheckBox = null;
    target.fakeHrCheckBox = null;
    target.releaseEnvCheckBox = null;
    target.redPointView = null;
  }
}
