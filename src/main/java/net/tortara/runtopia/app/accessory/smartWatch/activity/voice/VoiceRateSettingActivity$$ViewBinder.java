/*
 * Binds VoiceRateSettingActivity's two mode cards, their title and description texts and the
 * recommend icon to its fields. It also routes clicks from four views to the activity's single
 * onClick. The next button and the back icon get listeners but no fields, so unbind has nothing of
 * theirs to clear. Every lookup is required, so a missing id or a view of the wrong type fails the
 * bind.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.roundview.RoundRelativeLayout;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

public class VoiceRateSettingActivity$$ViewBinder<T extends VoiceRateSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each card is both kept as a field, so setCheckMode can recolor it, and made clickable,
        // so tapping it selects that mode.
        View view = (View) finder.findRequiredView(source, R.id.layout_normal, "field 'layoutNormal' and method 'onClick'");
        target.layoutNormal = (RoundRelativeLayout) finder.castView(view, R.id.layout_normal, "field 'layoutNormal'");
        // Debounced so a rapid second tap is dropped instead of firing onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The normal card's text views are RoundTextView while the athlete card's are plain
        // TextView; castView checks each against its field type.
        target.tvTitleNormal = (RoundTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mode_normal, "field 'tvTitleNormal'"), R.id.tv_mode_normal, "field 'tvTitleNormal'");
        target.ivRecommend = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_recommend, "field 'ivRecommend'"), R.id.iv_recommend, "field 'ivRecommend'");
        target.tvDesNormal = (RoundTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_des_normal, "field 'tvDesNormal'"), R.id.tv_des_normal, "field 'tvDesNormal'");
        View view2 = (View) finder.findRequiredView(source, R.id.layout_athlete, "field 'layoutAthlete' and method 'onClick'");
        target.layoutAthlete = (RoundRelativeLayout) finder.castView(view2, R.id.layout_athlete, "field 'layoutAthlete'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitleAthlete = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mode_athlete, "field 'tvTitleAthlete'"), R.id.tv_mode_athlete, "field 'tvTitleAthlete'");
        target.tvDesAthlete = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_des_athlete, "field 'tvDesAthlete'"), R.id.tv_des_athlete, "field 'tvDesAthlete'");
        ((View) finder.findRequiredView(source, R.id.tv_next, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears the seven bound fields; the listeners set in bind stay on their views.
        target.layoutNormal = null;
        target.tvTitleNormal = null;
        target.ivRecommend = null;
        target.tvDesNormal = null;
        target.layoutAthlete = null;
        target.tvTitleAthlete = null;
        target.tvDesAthlete = null;
    }
}
