/*
 * Wires VoiceRateIntervalActivity's layout views into its public fields and routes clicks to its
 * onClick. bind must run after the content view is set. Each lookup is required, so a missing id
 * or a wrong view type fails the bind rather than leaving a null field. unbind clears every field
 * bound here so the activity does not keep views after teardown, but it leaves the click listeners
 * on the views.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;

public class VoiceRateIntervalActivity$$ViewBinder<T extends VoiceRateIntervalActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mCommonToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'"), R.id.common_toolbar, "field 'mCommonToolbar'");
        // The rate row is both stored and made clickable, and the description string names both
        // uses for the error message if the view is missing.
        View view = (View) finder.findRequiredView(source, R.id.voice_rate_interval, "field 'itemViewRate' and method 'onClick'");
        target.itemViewRate = (WatchItemView) finder.castView(view, R.id.voice_rate_interval, "field 'itemViewRate'");
        // DebouncingOnClickListener drops a click that arrives right after another, so quick
        // double taps do not open the next screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvRang1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_rang1, "field 'tvRang1'"), R.id.tv_rang1, "field 'tvRang1'");
        target.tvRang2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_rang2, "field 'tvRang2'"), R.id.tv_rang2, "field 'tvRang2'");
        target.tvRang3 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_rang3, "field 'tvRang3'"), R.id.tv_rang3, "field 'tvRang3'");
        target.tvRang4 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_rang4, "field 'tvRang4'"), R.id.tv_rang4, "field 'tvRang4'");
        target.tvRang5 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_rang5, "field 'tvRang5'"), R.id.tv_rang5, "field 'tvRang5'");
        // tvDes also forwards to onClick, which tells it apart from the rate row by view id; both
        // listeners share the same target method.
        View view2 = (View) finder.findRequiredView(source, R.id.tv_des, "field 'tvDes' and method 'onClick'");
        target.tvDes = (TextView) finder.castView(view2, R.id.tv_des, "field 'tvDes'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The five title views pair with tvRang1 to tvRang5 above, and the activity fills titles
        // and ranges together for the current mode.
        target.tvRang1Title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_range1_title, "field 'tvRang1Title'"), R.id.tv_range1_title, "field 'tvRang1Title'");
        target.tvRang2Title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_range2_title, "field 'tvRang2Title'"), R.id.tv_range2_title, "field 'tvRang2Title'");
        target.tvRang3Title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_range3_title, "field 'tvRang3Title'"), R.id.tv_range3_title, "field 'tvRang3Title'");
        target.tvRang4Title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_range4_title, "field 'tvRang4Title'"), R.id.tv_range4_title, "field 'tvRang4Title'");
        target.tvRang5Title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_range5_title, "field 'tvRang5Title'"), R.id.tv_range5_title, "field 'tvRang5Title'");
    }

    /**
     * Only fields are cleared; the views themselves and their listeners are left as they are.
     */
    @Override
    public void unbind(T target) {
        target.mCommonToolbar = null;
        target.itemViewRate = null;
        target.tvRang1 = null;
        target.tvRang2 = null;
        target.tvRang3 = null;
        target.tvRang4 = null;
        target.tvRang5 = null;
        target.tvDes = null;
        target.tvRang1Title = null;
        target.tvRang2Title = null;
        target.tvRang3Title = null;
        target.tvRang4Title = null;
        target.tvRang5Title = null;
    }
}
