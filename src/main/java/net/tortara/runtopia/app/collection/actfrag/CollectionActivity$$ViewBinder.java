/*
 * Binds CollectionActivity's view fields from its layout, wires the close button's click to
 * onCloseTag, and clears the same fields on unbind. bind looks up each id in source with
 * findRequiredView. castView then assigns the view to the field's declared type. unbind sets all
 * seven fields back to null, so the activity stops holding those views.
 */
package net.tortara.runtopia.app.collection.actfrag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

@SuppressWarnings("unchecked") public class CollectionActivity$$ViewBinder<T extends CollectionActivity>
  implements ButterKnife.ViewBinder<T> {
  /**
   * Each of the seven ids goes through the same two steps. The description string names the field,
   * and for the close button also the method, that the lookup serves.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mContainerFLayout, "field 'mContainerFLayout'");
    target.mContainerFLayout = finder.castView(view, R.id.mContainerFLayout, "field 'mContainerFLayout'");
    view = finder.findRequiredView(source, R.id.mTagBlurIv, "field 'mTagBlurIv'");
    target.mTagBlurIv = finder.castView(view, R.id.mTagBlurIv, "field 'mTagBlurIv'");
    view = finder.findRequiredView(source, R.id.mTagBgIv, "field 'mTagBgIv'");
    target.mTagBgIv = finder.castView(view, R.id.mTagBgIv, "field 'mTagBgIv'");
    view = finder.findRequiredView(source, R.id.mTagCloseIBtn, "field 'mTagCloseIBtn' and method 'onCloseTag'");
    target.mTagCloseIBtn = finder.castView(view, R.id.mTagCloseIBtn, "field 'mTagCloseIBtn'");
    // The listener is set on the found view, and DebouncingOnClickListener hands each accepted
    // click to doClick, which calls the activity's onCloseTag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCloseTag();
      }
    });
    view = finder.findRequiredView(source, R.id.mTagTitleRLayout, "field 'mTagTitleRLayout'");
    target.mTagTitleRLayout = finder.castView(view, R.id.mTagTitleRLayout, "field 'mTagTitleRLayout'");
    view = finder.findRequiredView(source, R.id.mTagRecyclerView, "field 'mTagRecyclerView'");
    target.mTagRecyclerView = finder.castView(view, R.id.mTagRecyclerView, "field 'mTagRecyclerView'");
    view = finder.findRequiredView(source, R.id.mTagRLayout, "field 'mTagRLayout'");
    target.mTagRLayout = finder.castView(view, R.id.mTagRLayout, "field 'mTagRLayout'");
  }

  @Override public void unbind(T target) {
    target.mContainerFLayout = null;
    target.mTagBlurIv = null;
    target.mTagBgIv = null;
    target.mTagCloseIBtn = null;
    target.mTagTitleRLayout = null;
    target.mTagRecyclerView = null;
    target.mTagRLayout = null;
  }
}
