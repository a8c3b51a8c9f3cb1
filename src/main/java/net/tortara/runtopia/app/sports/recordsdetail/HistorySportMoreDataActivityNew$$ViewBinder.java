/*
 * Copies three views from the source hierarchy into the host activity's public toolbar,
 * slidingTabLayout and viewPager fields, each through findRequiredView followed by castView; the
 * quoted strings only name the field in failure messages. unbind clears the same three fields, so
 * the activity holds no view references once it is torn down.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import net.tortara.R;

public class HistorySportMoreDataActivityNew$$ViewBinder<T extends net.tortara.runtopia.app.sports.recordsdetail.HistorySportMoreDataActivityNew> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mToolbar'");
    target.toolbar = finder.castView(view, 2131297767, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.stl_tab, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.stl_tab, "field 'slidingTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_container, "field 'vpContainer'");
    target.viewPager = finder.castView(view, R.id.vp_container, "field 'vpContainer'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.slidingTabLayout = null;
    target.viewPager = null;
  }
}
