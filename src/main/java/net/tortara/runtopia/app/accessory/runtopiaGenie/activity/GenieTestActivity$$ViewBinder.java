/*
 * Binds the widgets of a GenieTestActivity to its public fields with ButterKnife, and clears them
 * again on unbind. bind looks up each view by resource id in the given source and casts it to the
 * type of its field. There are two checkboxes and six pairs of label TextView and SeekBar. unbind
 * nulls the same fourteen fields, so it pairs with exactly one earlier bind.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

/**
 * Only touches fields declared on GenieTestActivity, so T may be that class or any subclass of it.
 */
public class GenieTestActivity$$ViewBinder<T extends GenieTestActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each find is followed right away by its cast, so
        // the order of pairs doesn't matter.
        View view;
        // The quoted description goes into the exception ButterKnife raises when the id is absent
        // from the layout, so it should keep naming the field.
        view = finder.findRequiredView(source, R.id.cd_test_enable, "field 'cbTestEnable'");
        // castView converts to the field's declared type, CheckBox here, so a mismatched widget in
        // the layout fails during bind instead of later.
        target.cbTestEnable = finder.castView(view, R.id.cd_test_enable, "field 'cbTestEnable'");

        // From here on, each label TextView is bound just before the SeekBar whose value it shows.
        view = finder.findRequiredView(source, R.id.tv_jd, "field 'tvJD'");
        target.tvJD = finder.castView(view, R.id.tv_jd, "field 'tvJD'");

        view = finder.findRequiredView(source, R.id.sb_jd, "field 'sbJD'");
        target.sbJD = finder.castView(view, R.id.sb_jd, "field 'sbJD'");

        view = finder.findRequiredView(source, R.id.tv_stride, "field 'tvStride'");
        target.tvStride = finder.castView(view, R.id.tv_stride, "field 'tvStride'");

        view = finder.findRequiredView(source, R.id.sb_stride, "field 'sbStride'");
        target.sbStride = finder.castView(view, R.id.sb_stride, "field 'sbStride'");


        view = finder.findRequiredView(source, R.id.tv_steps, "field 'tvSteps'");
        target.tvSteps = finder.castView(view, R.id.tv_steps, "field 'tvSteps'");

        view = finder.findRequiredView(source, R.id.sb_steps, "field 'sbSteps'");
        target.sbSteps = finder.castView(view, R.id.sb_steps, "field 'sbSteps'");


        view = finder.findRequiredView(source, R.id.tv_frontSole, "field 'tvFrontSole'");
        target.tvFrontSole = finder.castView(view, R.id.tv_frontSole, "field 'tvFrontSole'");

        view = finder.findRequiredView(source, R.id.sb_frontSole, "field 'sbFrontSole'");
        target.sbFrontSole = finder.castView(view, R.id.sb_frontSole, "field 'sbFrontSole'");


        view = finder.findRequiredView(source, R.id.tv_heelPercent, "field 'tvHeelPercent'");
        target.tvHeelPercent = finder.castView(view, R.id.tv_heelPercent, "field 'tvHeelPercent'");

        view = finder.findRequiredView(source, R.id.sb_heelPercent, "field 'sbHeelPercent'");
        target.sbHeelPercent = finder.castView(view, R.id.sb_heelPercent, "field 'sbHeelPercent'");


        view = finder.findRequiredView(source, R.id.tv_impactForce, "field 'tvImpactForce'");
        target.tvImpactForce = finder.castView(view, R.id.tv_impactForce, "field 'tvImpactForce'");

        view = finder.findRequiredView(source, R.id.sb_impactForce, "field 'sbImpactForce'");
        target.sbImpactForce = finder.castView(view, R.id.sb_impactForce, "field 'sbImpactForce'");


        // The second checkbox is bound last; it has no matching label or seek bar.
        view = finder.findRequiredView(source, R.id.cb_touchDownTime, "field 'cbTouchDownTime'");
        target.cbTouchDownTime = finder.castView(view, R.id.cb_touchDownTime, "field 'cbTouchDownTime'");

    }

    /**
     * Every field set in bind is set back to null here. A field added to bind must also be cleared
     * here, or the activity keeps a reference to a detached view.
     */
    @Override
    public void unbind(T target) {
        target.cbTestEnable = null;

        target.tvJD = null;
        target.sbJD = null;
        target.tvStride = null;
        target.sbStride = null;
        target.tvSteps = null;
        target.sbSteps = null;
        target.tvFrontSole = null;
        target.sbFrontSole = null;
        target.tvHeelPercent = null;
        target.sbHeelPercent = null;
        target.tvImpactForce = null;
        target.sbImpactForce = null;

        target.cbTouchDownTime = null;
    }
}
