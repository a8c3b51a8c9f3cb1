/*
 * Binds HeartRateFragment's view fields from an inflated layout: bind looks up each ID in the
 * source, casts it to the field's type and assigns it, and unbind sets the same eleven fields back
 * to null. ButterKnife.bind and ButterKnife.unbind on the fragment drive these two methods.
 */
package net.tortara.runtopia.app.sports.running;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.heartrateview.HRCurveView;
import net.tortara.runtopia.lib.view.heartrateview.HRTimeStoneView;

public class HeartRateFragment$$ViewBinder<T extends HeartRateFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the ID is absent and castView fails when the view has the
        // wrong type; the quoted string names the field in that error.
        view = finder.findRequiredView(source, R.id.actionbar_img_btn_left, "field 'actionbarImgBtnLeft'");
        target.leftButton = finder.castView(view, R.id.actionbar_img_btn_left, "field 'actionbarImgBtnLeft'");
        view = finder.findRequiredView(source, R.id.actionbar_txt_view_title, "field 'actionbarTxtViewTitle'");
        target.titleView = finder.castView(view, R.id.actionbar_txt_view_title, "field 'actionbarTxtViewTitle'");
        view = finder.findRequiredView(source, R.id.center, "field 'center'");
        // centerView is a plain View, so no cast is needed.
        target.centerView = view;
        view = finder.findRequiredView(source, R.id.tv_heartrate, "field 'tvHeartrate'");
        target.heartRateView = finder.castView(view, R.id.tv_heartrate, "field 'tvHeartrate'");
        view = finder.findRequiredView(source, R.id.zonename, "field 'zonename'");
        target.zoneNameView = finder.castView(view, R.id.zonename, "field 'zonename'");
        view = finder.findRequiredView(source, R.id.tv_zonedesctitle, "field 'tvZonedesctitle'");
        target.zoneTitleView = finder.castView(view, R.id.tv_zonedesctitle, "field 'tvZonedesctitle'");
        view = finder.findRequiredView(source, R.id.tv_zonedescdetail, "field 'tvZonedescdetail'");
        target.zoneDetailView = finder.castView(view, R.id.tv_zonedescdetail, "field 'tvZonedescdetail'");
        view = finder.findRequiredView(source, R.id.hrcurve, "field 'hrcurve'");
        target.curveView = finder.castView(view, R.id.hrcurve, "field 'hrcurve'");
        view = finder.findRequiredView(source, R.id.hrtime, "field 'hrtime'");
        target.timeStoneView = finder.castView(view, R.id.hrtime, "field 'hrtime'");
        view = finder.findRequiredView(source, R.id.tv_zone, "field 'tvZone'");
        target.zoneView = finder.castView(view, R.id.tv_zone, "field 'tvZone'");
        view = finder.findRequiredView(source, R.id.subpre, "field 'subpre'");
        // The stub is bound uninflated; the fragment inflates it later only for logged-out users.
        target.subpreStub = finder.castView(view, R.id.subpre, "field 'subpre'");
    }

    @Override
    public void unbind(T target) {
        // Once these are null, the fragment's own null checks stop later updates to the views.
        target.leftButton = null;
        target.titleView = null;
        target.centerView = null;
        target.heartRateView = null;
        target.zoneNameView = null;
        target.zoneTitleView = null;
        target.zoneDetailView = null;
        target.curveView = null;
        target.timeStoneView = null;
        target.zoneView = null;
        target.subpreStub = null;
    }
}
