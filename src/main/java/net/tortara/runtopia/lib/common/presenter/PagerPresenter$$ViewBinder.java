/*
 * Copies four views out of an inflated layout into the public fields of a PagerPresenter, and
 * later clears them so the presenter no longer holds those views. bind looks up each id through
 * the Finder, then casts the view to the field's type. unbind nulls the same four fields.
 */
package net.tortara.runtopia.lib.common.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import net.tortara.R;

public class PagerPresenter$$ViewBinder<T extends PagerPresenter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted field name goes into that
        // failure message. castView uses the same name when the view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.vp_events_content, "field 'vpContent'");
        target.vpContent = (ViewPager) finder.castView(view, R.id.vp_events_content, "field 'vpContent'");
        view = (View) finder.findRequiredView(source, R.id.tl_events_tab, "field 'tlTab'");
        target.tlTab = (TabLayout) finder.castView(view, R.id.tl_events_tab, "field 'tlTab'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'tvTitle'");
    }

    @Override
    public void unbind(T target) {
        target.vpContent = null;
        target.tlTab = null;
        target.toolbar = null;
        target.tvTitle = null;
    }
}
