/*
 * Looks up the six views of the guide screen by resource id and stores each in the matching field
 * of the target activity, then clears the same fields on unbind. bind needs the layout holding
 * these ids to be in place first, since every lookup is a required one; unbind drops the
 * references so the activity no longer holds its views.
 */
package net.tortara.runtopia.app.home.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each pair first finds the view by id, with the quoted field name used for the error
        // message, and then casts it to the field's declared type.
        view = finder.findRequiredView(source, R.id.vp_guide, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.vp_guide, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tv_skip, "field 'tvSkip'");
        target.tvSkip = (TextView) finder.castView(view, R.id.tv_skip, "field 'tvSkip'");
        view = finder.findRequiredView(source, R.id.v_point1, "field 'vPoint1'");
        target.vPoint1 = (RoundTextView) finder.castView(view, R.id.v_point1, "field 'vPoint1'");
        view = finder.findRequiredView(source, R.id.v_point2, "field 'vPoint2'");
        target.vPoint2 = (RoundTextView) finder.castView(view, R.id.v_point2, "field 'vPoint2'");
        view = finder.findRequiredView(source, R.id.v_point3, "field 'vPoint3'");
        target.vPoint3 = (RoundTextView) finder.castView(view, R.id.v_point3, "field 'vPoint3'");
        view = finder.findRequiredView(source, R.id.layout_points, "field 'layoutPoints'");
        target.layoutPoints = (LinearLayout) finder.castView(view, R.id.layout_points, "field 'layoutPoints'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the six fields that bind sets, so a field added to bind needs a matching
        // line here.
        target.viewPager = null;
        target.tvSkip = null;
        target.vPoint1 = null;
        target.vPoint2 = null;
        target.vPoint3 = null;
        target.layoutPoints = null;
    }
}
