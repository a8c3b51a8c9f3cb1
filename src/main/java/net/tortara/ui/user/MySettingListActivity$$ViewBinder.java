/*
 * Generated ButterKnife binder for the settings screen. bind looks up the required checkbox in the
 * given source, casts it and stores it in the target's fakeGpsBtn field. unbind sets that field
 * back to null.
 */
package net.tortara.ui.user;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import net.tortara.R;

public class MySettingListActivity$$ViewBinder<T extends MySettingListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    bindFields(finder, target, source);
  }

  @Override
  public void unbind(T target) {
    unbindFields(target);
  }

  public void bindFields(ButterKnife.Finder finder, T target, Object source) {
    target.fakeGpsBtn = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.mFakeGpsBtn, "field 'mFakeGpsBtn'"), R.id.mFakeGpsBtn, "field 'mFakeGpsBtn'");
  }

  public void unbindFields(T target) {
    target.fakeGpsBtn = null;
  }
}
