/*
 * Binds the toolbar, the pager and the two indicator views of BfsGuideActivity from source. unbind
 * sets all four fields back to null.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

public class BfsGuideActivity$$ViewBinder<T extends BfsGuideActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The toolbar is looked up by a numeric id, unlike the R.id constants used for the other
        // three fields.
        view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
        target.mCommonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
        view = finder.findRequiredView(source, R.id.vp_guide, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.vp_guide, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.v_point1, "field 'vPoint1'");
        target.vPoint1 = finder.castView(view, R.id.v_point1, "field 'vPoint1'");
        view = finder.findRequiredView(source, R.id.v_point2, "field 'vPoint2'");
        target.vPoint2 = finder.castView(view, R.id.v_point2, "field 'vPoint2'");
    }

    @Override
    public void unbind(T target) {
        target.mCommonToolbar = null;
        target.viewPager = null;
        target.vPoint1 = null;
        target.vPoint2 = null;
    }
}
