/*
 * Assigns the tips text, event tips text, horizontal club list and outer layout of a find-club row
 * to ClubFindItemHolder's fields by resource ID. unbind nulls all four, so the holder drops its
 * view references.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class ClubFindItemHolder$$ViewBinder<T extends ClubFindItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each required lookup carries the field description for its failure message, and castView
        // casts the view to the target field's type.
        target.tipsTv = finder.castView((View) finder.findRequiredView(source, R.id.mClubFindTipsTv, "field 'mClubFindTipsTv'"), R.id.mClubFindTipsTv, "field 'mClubFindTipsTv'");
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mClubFindRecyclerView, "field 'mClubFindRecyclerView'"), R.id.mClubFindRecyclerView, "field 'mClubFindRecyclerView'");
        target.eventTipsTv = finder.castView((View) finder.findRequiredView(source, R.id.mClubFindEventTipsTv, "field 'mClubFindEventTipsTv'"), R.id.mClubFindEventTipsTv, "field 'mClubFindEventTipsTv'");
        target.outerLayout = finder.castView((View) finder.findRequiredView(source, R.id.mClubFindOuterRLayout, "field 'mClubFindOuterRLayout'"), R.id.mClubFindOuterRLayout, "field 'mClubFindOuterRLayout'");
    }

    @Override
    public void unbind(T target) {
        target.tipsTv = null;
        target.recyclerView = null;
        target.eventTipsTv = null;
        target.outerLayout = null;
    }
}
