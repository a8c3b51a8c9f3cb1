/*
 * Connects the activity's view fields to the views of its inflated layout, and later releases
 * them. bind looks up each view by its resource id through the Finder. unbind sets the same fields
 * back to null, so bind must come first and unbind undoes exactly what it set.
 */
package net.tortara.runtopia.app.sports.analyze;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class PaceAnalizlActivity$$ViewBinder<T extends PaceAnalizlActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is a required one, so ButterKnife fails binding when an id is absent. The quoted
     * field names only feed that failure message.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView converts the found View to the field's declared widget type. The ids are passed
        // again so a type mismatch can be reported against the right view.
        target.stabGuide = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.stabguide, "field 'stabguide'"), R.id.stabguide, "field 'stabguide'");
        target.stabStick = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.stabstick, "field 'stabstick'"), R.id.stabstick, "field 'stabstick'");
        target.stubLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_stub, "field 'rlStub'"), R.id.rl_stub, "field 'rlStub'");
        target.fastScoreLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_fast_score, "field 'rlFast'"), R.id.rl_fast_score, "field 'rlFast'");
        target.fastGuide = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.fastguide, "field 'fastguide'"), R.id.fastguide, "field 'fastguide'");
        target.fastStick = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.faststick, "field 'faststick'"), R.id.faststick, "field 'faststick'");
        target.barLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.barly, "field 'barly'"), R.id.barly, "field 'barly'");
        // The split lines are plain View fields, so the cast step is skipped and the found view is
        // assigned directly.
        target.stabSplit1 = (View) finder.findRequiredView(source, R.id.stabsplit1, "field 'stabsplit1'");
        target.stabSplit2 = (View) finder.findRequiredView(source, R.id.stabsplit2, "field 'stabsplit2'");
        target.fastSplit1 = (View) finder.findRequiredView(source, R.id.fastsplit1, "field 'fastsplit1'");
        target.fastSplit2 = (View) finder.findRequiredView(source, R.id.fastsplit2, "field 'fastsplit2'");
        target.fastSplit3 = (View) finder.findRequiredView(source, R.id.fastsplit3, "field 'fastsplit3'");
        target.fastSplit4 = (View) finder.findRequiredView(source, R.id.fastsplit4, "field 'fastsplit4'");
        target.distanceText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv3, "field 'tv3'"), R.id.tv3, "field 'tv3'");
    }

    /**
     * Nulls all fourteen fields that bind assigned, so the activity holds no view references after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.stabGuide = null;
        target.stabStick = null;
        target.stubLayout = null;
        target.fastScoreLayout = null;
        target.fastGuide = null;
        target.fastStick = null;
        target.barLayout = null;
        target.stabSplit1 = null;
        target.stabSplit2 = null;
        target.fastSplit1 = null;
        target.fastSplit2 = null;
        target.fastSplit3 = null;
        target.fastSplit4 = null;
        target.distanceText = null;
    }
}
