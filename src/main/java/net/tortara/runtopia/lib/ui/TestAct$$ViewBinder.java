/*
 * ButterKnife binder for TestAct: bind finds three required views by ID in the source and casts
 * each into its target field, and unbind nulls those fields again.
 */
package net.tortara.runtopia.lib.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.CustomFontTextView;

public class TestAct$$ViewBinder<T extends net.tortara.runtopia.lib.ui.TestAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when the ID is absent; castView casts to the
    // field's type, which is a CustomFontTextView for the third field.
    view = finder.findRequiredView(source, R.id.mVideoPlayCountTv, "field 'mVideoPlayCountTv'");
    target.videoPlayCountTv = finder.castView(view, R.id.mVideoPlayCountTv, "field 'mVideoPlayCountTv'");
    view = finder.findRequiredView(source, R.id.mVideoPlayCount2Tv, "field 'mVideoPlayCount2Tv'");
    target.videoPlayCount2Tv = finder.castView(view, R.id.mVideoPlayCount2Tv, "field 'mVideoPlayCount2Tv'");
    view = finder.findRequiredView(source, R.id.mVideoPlayCount3Tv, "field 'mVideoPlayCount3Tv'");
    target.videoPlayCount3Tv = finder.castView(view, R.id.mVideoPlayCount3Tv, "field 'mVideoPlayCount3Tv'");
  }

  @Override public void unbind(T target) {
    target.videoPlayCountTv = null;
    target.videoPlayCount2Tv = null;
    target.videoPlayCount3Tv = null;
  }
}
