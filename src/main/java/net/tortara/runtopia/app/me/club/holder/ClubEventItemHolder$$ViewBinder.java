/*
 * Wires the thirteen views of a club event list item into a ClubEventItemHolder. bind finds each
 * required view by id, casts it to its field's type and stores it, then attaches debounced click
 * listeners: the club logo, the club name and the club row all call onClubInfoClick, while the
 * event row calls onClubEventClick. unbind sets every one of those fields back to null, dropping
 * the holder's references to these views.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.ClubDateView;

public class ClubEventItemHolder$$ViewBinder<T extends ClubEventItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView call fails with the quoted field description if the id is absent
        // from the inflated layout, and castView fails likewise if the view is not of the field's
        // type, so layout and holder must stay in step.
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemIV, "field 'mClubEventItemIV'");
        target.mClubEventItemIV = (ImageView) finder.castView(view, R.id.mClubEventItemIV, "field 'mClubEventItemIV'");
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemDateV, "field 'mClubEventItemDateV'");
        // The cast requires the layout to declare ClubDateView, or a subclass of it, for this id.
        target.mClubEventItemDateV = (ClubDateView) finder.castView(view, R.id.mClubEventItemDateV, "field 'mClubEventItemDateV'");
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemNameTV, "field 'mClubEventItemNameTV'");
        target.mClubEventItemNameTV = (TextView) finder.castView(view, R.id.mClubEventItemNameTV, "field 'mClubEventItemNameTV'");
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemTime2AddrTV, "field 'mClubEventItemTime2AddrTV'");
        target.mClubEventItemTime2AddrTV = (TextView) finder.castView(view, R.id.mClubEventItemTime2AddrTV, "field 'mClubEventItemTime2AddrTV'");
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemDividerV, "field 'mClubEventItemDividerV'");
        // Stored without castView because the field is a plain View, so any view type with this id
        // is accepted.
        target.mClubEventItemDividerV = view;
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemUseRLayout, "field 'mClubEventItemUseRLayout'");
        target.mClubEventItemUseRLayout = (RelativeLayout) finder.castView(view, R.id.mClubEventItemUseRLayout, "field 'mClubEventItemUseRLayout'");
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemCancelNameTv, "field 'mClubEventItemCancelNameTv'");
        target.mClubEventItemCancelNameTv = (TextView) finder.castView(view, R.id.mClubEventItemCancelNameTv, "field 'mClubEventItemCancelNameTv'");
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemCancelMarkTv, "field 'mClubEventItemCancelMarkTv'");
        target.mClubEventItemCancelMarkTv = (TextView) finder.castView(view, R.id.mClubEventItemCancelMarkTv, "field 'mClubEventItemCancelMarkTv'");
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemCancelLLayout, "field 'mClubEventItemCancelLLayout'");
        target.mClubEventItemCancelLLayout = (LinearLayout) finder.castView(view, R.id.mClubEventItemCancelLLayout, "field 'mClubEventItemCancelLLayout'");
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemLogoIv, "field 'mClubEventItemLogoIv' and method 'onClubInfoClick'");
        target.mClubEventItemLogoIv = (ImageView) finder.castView(view, R.id.mClubEventItemLogoIv, "field 'mClubEventItemLogoIv'");
        // Three separate debounced listeners route to the same onClubInfoClick, so tapping the
        // logo, the name or the surrounding club row all open the club screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClubInfoClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemClubNameTv, "field 'mClubEventItemClubNameTv' and method 'onClubInfoClick'");
        target.mClubEventItemClubNameTv = (TextView) finder.castView(view, R.id.mClubEventItemClubNameTv, "field 'mClubEventItemClubNameTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClubInfoClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemClubLLayout, "field 'mClubEventItemClubLLayout' and method 'onClubInfoClick'");
        target.mClubEventItemClubLLayout = (LinearLayout) finder.castView(view, R.id.mClubEventItemClubLLayout, "field 'mClubEventItemClubLLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClubInfoClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mClubEventItemLLayout, "field 'mClubEventItemLLayout' and method 'onClubEventClick'");
        target.mClubEventItemLLayout = (LinearLayout) finder.castView(view, R.id.mClubEventItemLLayout, "field 'mClubEventItemLLayout'");
        // The event row opens the event details through onClubEventClick; the club views have
        // their own listeners above, which send their clicks to onClubInfoClick instead.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClubEventClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears all thirteen fields bound above; a holder used after unbind would hit null views.
        target.mClubEventItemIV = null;
        target.mClubEventItemDateV = null;
        target.mClubEventItemNameTV = null;
        target.mClubEventItemTime2AddrTV = null;
        target.mClubEventItemDividerV = null;
        target.mClubEventItemUseRLayout = null;
        target.mClubEventItemCancelNameTv = null;
        target.mClubEventItemCancelMarkTv = null;
        target.mClubEventItemCancelLLayout = null;
        target.mClubEventItemLogoIv = null;
        target.mClubEventItemClubNameTv = null;
        target.mClubEventItemClubLLayout = null;
        target.mClubEventItemLLayout = null;
    }
}
