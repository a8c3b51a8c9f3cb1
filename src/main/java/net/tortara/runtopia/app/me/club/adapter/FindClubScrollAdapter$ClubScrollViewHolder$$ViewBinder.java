/*
 * Wires the four views of one club card into a ClubScrollViewHolder and releases them. bind looks
 * up the logo, name and address views and the card's RelativeLayout by id, casts each one, and
 * stores them in the holder's fields; unbind nulls all four. The holder's constructor resizes the
 * layout and attaches its click handler right after binding, so bind has to succeed first.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class FindClubScrollAdapter$ClubScrollViewHolder$$ViewBinder<T extends FindClubScrollAdapter.ClubScrollViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mClubFindScrollLogoIv, "field 'mClubFindScrollLogoIv'");
    target.logoImage = (ImageView) finder.castView(view, R.id.mClubFindScrollLogoIv, "field 'mClubFindScrollLogoIv'");
    view = finder.findRequiredView(source, R.id.mClubFindScrollNameTv, "field 'mClubFindScrollNameTv'");
    target.nameText = (TextView) finder.castView(view, R.id.mClubFindScrollNameTv, "field 'mClubFindScrollNameTv'");
    view = finder.findRequiredView(source, R.id.mClubFindScrollAddrTv, "field 'mClubFindScrollAddrTv'");
    target.addrText = (TextView) finder.castView(view, R.id.mClubFindScrollAddrTv, "field 'mClubFindScrollAddrTv'");
    view = finder.findRequiredView(source, R.id.mClubFindScrollRLayout, "field 'mClubFindScrollRLayout'");
    target.itemLayout = (RelativeLayout) finder.castView(view, R.id.mClubFindScrollRLayout, "field 'mClubFindScrollRLayout'");
  }

  @Override
  public void unbind(T target) {
    target.logoImage = null;
    target.nameText = null;
    target.addrText = null;
    target.itemLayout = null;
  }
}
