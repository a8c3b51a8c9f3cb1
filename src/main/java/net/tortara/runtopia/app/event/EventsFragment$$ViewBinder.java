/*
 * Binds EventsFragment's ViewPager and TabLayout fields to their views by id; findRequiredView
 * makes a missing view fail at bind time, and castView assigns each one with the field's type.
 * unbind clears both fields so the fragment keeps no views after its view is destroyed.
 */
package net.tortara.runtopia.app.event;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import net.tortara.R;

public class EventsFragment$$ViewBinder<T extends EventsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_events_content, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_events_content, "field 'vpContent'");
    view = finder.findRequiredView(source, R.id.tl_events_tab, "field 'tlTab'");
    target.tlTab = finder.castView(view, R.id.tl_events_tab, "field 'tlTab'");
  }

  @Override
  public void unbind(T target) {
    target.vpContent = null;
    target.tlTab = null;
  }
}
