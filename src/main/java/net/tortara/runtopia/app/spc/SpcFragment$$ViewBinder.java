/*
 * Finds SpcFragment's tab layout, pager, FAQ icon, FAQ background and record icon in the layout
 * and assigns them to the fragment's fields. It attaches click listeners that route both icons to
 * the fragment's onClick. findRequiredView fails with the given description when an id is absent,
 * so each of these views must exist. unbind nulls the same fields.
 */
package net.tortara.runtopia.app.spc;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;

import net.tortara.R;

public class SpcFragment$$ViewBinder<T extends SpcFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.tabLayout = finder.<SlidingTabLayout> castView((View) finder.findRequiredView(source, R.id.spc_tab_layout, "field 'slidingTabLayout'"), R.id.spc_tab_layout, "field 'slidingTabLayout'");
        target.viewPager = finder.<ViewPager> castView((View) finder.findRequiredView(source, R.id.vp_spc, "field 'vpSpc'"), R.id.vp_spc, "field 'vpSpc'");
        // One local is reused so each clickable view can be cast into its field and given a
        // listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_spc_faq, "field 'ivToolLeft' and method 'onClick'");
        target.faqIcon = finder.<ImageView> castView(view, R.id.iv_spc_faq, "field 'ivToolLeft'");
        // The debouncing listener ignores clicks that arrive in quick succession.
        view
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });

        target.faqBackground = (View) finder.findRequiredView(source, R.id.v_faq_bg, "field 'vFaqBg'");
        view = (View) finder.findRequiredView(source, R.id.iv_spc_record, "field 'ivToolRight' and method 'onClick'");
        target.recordIcon = finder.<ImageView> castView(view, R.id.iv_spc_record, "field 'ivToolRight'");
        view
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });

    }

    @Override
    public void unbind(T target) {

        target.tabLayout = null;
        target.viewPager = null;
        target.faqIcon = null;
        target.faqBackground = null;
        target.recordIcon = null;

    }
}
