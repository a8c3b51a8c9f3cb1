/*
 * Binds the activity's layout views into its public fields and clears them again, as a ButterKnife
 * view binder. bind looks up each of 19 views by resource id in the given source and casts it to
 * the field's type. unbind sets the same 19 fields back to null. The activity's onCreate calls
 * ButterKnife.bind(this) after setContentView, so the layout must already be inflated when bind
 * runs.
 */
package net.tortara.runtopia.app.spc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;

/**
 * The type bound T is limited to SpcAct0ExchangeActivity or a subclass, so every field written
 * below must stay a non-private field of that activity, or this class stops compiling.
 */
public class SpcAct0ExchangeActivity$$ViewBinder<T extends SpcAct0ExchangeActivity>  implements ButterKnife.ViewBinder<T> {

    /**
     * Each assignment follows the same two steps: findRequiredView fetches the view with that id
     * from source, then castView converts it to the field's declared type. The quoted description
     * is text for the error message ButterKnife raises when a view is missing or has the wrong
     * type, so a layout without one of these ids fails here rather than later with a null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The id and the target type must match the layout; a view with this id that is not an
        // ImageView makes castView fail.
        target.goodsImage =
                (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.exchange_goods_img, "field 'exchangeGoodsImg'"),
                        R.id.exchange_goods_img, "field 'exchangeGoodsImg'");
        target.goodsTitle =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_goods_title, "field 'exchangeGoodsTitle'"),
                        R.id.exchange_goods_title, "field 'exchangeGoodsTitle'");
        target.originalPriceView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_goods_O_price, "field 'exchangeGoodsOPrice'"),
                        R.id.exchange_goods_O_price, "field 'exchangeGoodsOPrice'");
        target.zeroPriceView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_0_price, "field 'activity0Price'"),
                        R.id.exchange_0_price, "field 'activity0Price'");
        target.activeInviteLayout =
                (LinearLayout) finder.castView((View) finder.findRequiredView (source, R.id.ll_active_invite, "field 'llActiveInvite'"),
                        R.id.ll_active_invite, "field 'llActiveInvite'");
        target.goodsNotiView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_goods_noti, "field 'exchangeGoodsNoti'"),
                        R.id.exchange_goods_noti, "field 'exchangeGoodsNoti'");
        // The whole goods area is bound as a ConstraintLayout because the activity uses it as a
        // click target that opens the product page.
        target.goodsLayout =
                (ConstraintLayout) finder.castView((View) finder.findRequiredView (source, R.id.exchange_goods, "field 'exchangeGoods'"),
                        R.id.exchange_goods, "field 'exchangeGoods'");
        target.exchangeNumView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_num, "field 'exchangeNum'"),
                        R.id.exchange_num, "field 'exchangeNum'");
        target.inviteButton =
                (Button) finder.castView((View) finder.findRequiredView (source, R.id.exchange_invite_btn, "field 'exchangeInviteBtn'"),
                        R.id.exchange_invite_btn, "field 'exchangeInviteBtn'");
        target.currentNumView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_current_num, "field 'exchangeCurrentNum'"),
                        R.id.exchange_current_num, "field 'exchangeCurrentNum'");
        target.notiView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_noti, "field 'exchangeNoti'"),
                        R.id.exchange_noti, "field 'exchangeNoti'");
        // The friends list is bound as a RecyclerView; the activity gives it a six-column grid and
        // its adapter after binding.
        target.helperList =
                (RecyclerView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_helper_list, "field 'exchangeHelperList'"),
                        R.id.exchange_helper_list, "field 'exchangeHelperList'");
        target.bottomNeedsNumView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_bottom_needs_num, "field 'exchangeBottomNeedsNum'"),
                        R.id.exchange_bottom_needs_num, "field 'exchangeBottomNeedsNum'");
        target.bottomNeedsView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_bottom_needs, "field 'exchangeBottomNeeds'"),
                        R.id.exchange_bottom_needs, "field 'exchangeBottomNeeds'");
        target.bottomLeftView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.tv_bottom_left, "field 'tvBottomLeft'"),
                        R.id.tv_bottom_left, "field 'tvBottomLeft'");
        target.bottomRightLayout =
                (LinearLayout) finder.castView((View) finder.findRequiredView (source, R.id.ll_bottom_right, "field 'llBottomRight'"),
                        R.id.ll_bottom_right, "field 'llBottomRight'");

        // The toolbar uses a shared common id rather than one specific to this screen, so the
        // layout must include a view with that id.
        target.toolbar =
                (Toolbar) finder.castView((View) finder.findRequiredView (source, R.id.common_toolbar, "field 'mCommonToolbar'"),
                        R.id.common_toolbar, "field 'mCommonToolbar'");

        target.emsView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.exchange_goods_ems, "field 'exchangeEms'"),
                        R.id.exchange_goods_ems, "field 'exchangeEms'");

        target.curSpcPriceView =
                (TextView) finder.castView((View) finder.findRequiredView (source, R.id.tv_cur_spc_price, "field 'tvInviteCurPriceSpc'"),
                        R.id.tv_cur_spc_price, "field 'tvInviteCurPriceSpc'");

    }

    /**
     * Clearing the fields drops the activity's references to the views. Any field added to bind
     * should also be cleared here so both lists stay the same length.
     */
    @Override
    public void unbind(T target) {
        // After this runs, any activity code that touches these views would hit a null field, so
        // it must only be called once the views are no longer used.
        target.goodsImage  = null;
        target.goodsTitle  = null;
        target.originalPriceView = null;
        target.zeroPriceView = null;
        target.activeInviteLayout = null;
        target.goodsNotiView = null;
        target.goodsLayout = null;
        target.exchangeNumView = null;
        target.inviteButton = null;
        target.currentNumView = null;
        target.notiView = null;
        target.helperList = null;
        target.bottomNeedsNumView = null;
        target.bottomNeedsView = null;
        target.bottomLeftView = null;
        target.bottomRightLayout = null;
        target.toolbar = null;
        target.emsView = null;
        target.curSpcPriceView = null;
    }
}
