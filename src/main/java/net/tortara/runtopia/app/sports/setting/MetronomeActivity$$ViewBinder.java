/*
 * Wires the metronome screen's views into a MetronomeActivity. bind looks up each of nine views by
 * resource id in the given source and stores it, cast to the field's type, in the matching public
 * field. unbind clears those same fields. bind has to run after the layout is set, because every
 * view field the screen uses comes from here.
 */
package net.tortara.runtopia.app.sports.setting;

import butterknife.ButterKnife;

import net.tortara.R;

public class MetronomeActivity$$ViewBinder<T extends MetronomeActivity> implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails when the id is missing from the inflated layout, and the quoted text
    // names the field in that error. castView then converts the view to the declared field type,
    // so a type mismatch fails at bind time rather than later.
    target.stepWheel = finder.castView(finder.findRequiredView(source, R.id.step_wheelview, "field 'step_wheelview'"), R.id.step_wheelview, "field 'step_wheelview'");
    target.leftButton = finder.castView(finder.findRequiredView(source, R.id.actionbar_img_btn_left, "field 'actionbarImgBtnLeft'"), R.id.actionbar_img_btn_left, "field 'actionbarImgBtnLeft'");
    target.actionbarTitle = finder.castView(finder.findRequiredView(source, R.id.actionbar_txt_view_title, "field 'actionbarTxtViewTitle'"), R.id.actionbar_txt_view_title, "field 'actionbarTxtViewTitle'");
    target.doneView = finder.castView(finder.findRequiredView(source, R.id.actionbar_done, "field 'actionbarDone'"), R.id.actionbar_done, "field 'actionbarDone'");
    target.cadenceView = finder.castView(finder.findRequiredView(source, R.id.tv_cadence, "field 'tvCadence'"), R.id.tv_cadence, "field 'tvCadence'");
    target.stepsPerBeatView = finder.castView(finder.findRequiredView(source, R.id.tv_stepsperbeat, "field 'tvStepsperbeat'"), R.id.tv_stepsperbeat, "field 'tvStepsperbeat'");
    target.beat4Button = finder.castView(finder.findRequiredView(source, R.id.beat4, "field 'beat4'"), R.id.beat4, "field 'beat4'");
    target.beat2Button = finder.castView(finder.findRequiredView(source, R.id.beat2, "field 'beat2'"), R.id.beat2, "field 'beat2'");
    target.beat1Button = finder.castView(finder.findRequiredView(source, R.id.beat1, "field 'beat1'"), R.id.beat1, "field 'beat1'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, any use of these fields meets null.
    target.stepWheel = null;
    target.leftButton = null;
    target.actionbarTitle = null;
    target.doneView = null;
    target.cadenceView = null;
    target.stepsPerBeatView = null;
    target.beat4Button = null;
    target.beat2Button = null;
    target.beat1Button = null;
  }
}
