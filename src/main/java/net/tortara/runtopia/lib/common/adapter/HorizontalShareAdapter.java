/*
 * Lists share targets inside a dialog as a horizontal RecyclerView row under a
 * StaggeredGridLayoutManager. Each row shows a ShareObject's text and icon; tapping either
 * dismisses the dialog and passes the object's drawable resource id to
 * ShareUtils.dispatchShareClick as the key of the chosen target. The feed item and the current
 * user from MyApplication decide whether the blast entry is disabled, and the last row gets an
 * extra right margin.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUtils;
import net.tortara.runtopia.lib.model.ShareObject;
import net.tortara.runtopia.lib.ui.MyApplication;

public class HorizontalShareAdapter extends RecyclerView.Adapter<HorizontalShareAdapter.ViewHolder> {

    public ArrayList<ShareObject> shareObjects;
    public Context context;
    public DialogUtil.ShareAction shareAction;
    public FeedItemBean feedItem;
    public Dialog dialog;

    public HorizontalShareAdapter(Context context, ArrayList<ShareObject> shareObjects, DialogUtil.ShareAction listAction, FeedItemBean feedItem,Dialog dialog) {

        this.context = context;
        this.shareObjects = shareObjects;
        this.shareAction = listAction;
        this.feedItem = feedItem;
        this.dialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dialog_share_new_adapter, parent, false);
        // The cast needs the RecyclerView to use a StaggeredGridLayoutManager; a view without
        // params gets new ones with the common_108 height.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        int marginLeft = (int) parent.getResources().getDimension(R.dimen.common_15);
        int marginLeft_ = (int) parent.getResources().getDimension(R.dimen.common_5);
        int marginTopBottom = (int) parent.getResources().getDimension(R.dimen.share_item_margin_top_bottom);

        if (layoutParams == null) {
            int dimensionPixelSize = (int) parent.getResources().getDimension(R.dimen.common_108);
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT,
                    dimensionPixelSize);

        }
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTopBottom;
        layoutParams.bottomMargin = marginTopBottom;
        v.setLayoutParams(layoutParams);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShareObject shareObject = shareObjects.get(position);

        // 如果是当前用户自己的feed且不能分享到blast,则禁用分享到blast这一项
        if (shareObject.desc.equalsIgnoreCase(context.getString(R.string.share_blast_text)) && null != feedItem && null != MyApplication.getUserInfo()
                    && feedItem.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id() && feedItem.issharetoblast == false) {
            // All five conditions must hold: the description equals the blast label ignoring case,
            // there is a feed item, a user is logged in, the feed's owner id equals that user's
            // id, and issharetoblast is false. Disabled views ignore taps, so neither listener
            // below fires for this entry.
            holder.titleView.setEnabled(false);
            holder.iconView.setEnabled(false);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.D9D9DF));
        } else {
            // The enabled state and color are reset for every other entry because RecyclerView
            // reuses row views, and a row once disabled for blast may come back holding another
            // target.
            holder.titleView.setTextColor(context.getResources().getColor(R.color.c444444));
            holder.titleView.setEnabled(true);
            holder.iconView.setEnabled(true);
        }

        holder.titleView.setText(shareObject.desc);
        holder.iconView.setImageResource(shareObject.drawable);
        // Title and icon run the same action: dismiss the dialog first, then dispatch the share.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                performShare(shareObject.drawable);
            }
        });
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                performShare(shareObject.drawable);
            }
        });
        //最后一项设置rightMargin
        // This cast relies on the StaggeredGridLayoutManager params that onCreateViewHolder set.
        ViewGroup.MarginLayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.rootView.getLayoutParams();
        // Other rows are set back to 0 because a recycled view may have been the last row before;
        // with five targets only position 4 gets share_item_margin_left.
        layoutParams.rightMargin = position == shareObjects.size()-1
                ? (int) holder.rootView.getResources().getDimension(R.dimen.share_item_margin_left) : 0;
        holder.rootView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        if (shareObjects != null) {
            return shareObjects.size();
        } else {
            return 0;
        }
    }
    private void performShare(int drawable){
        shareItem(drawable);
    }

    /**
     * The drawable resource id doubles as the target key; with no shareAction a tap only closes
     * the dialog.
     */
    private void shareItem(int item) {
        if (shareAction != null)
            ShareUtils.dispatchShareClick(shareAction, item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public View rootView;

        /**
         * rootView keeps the whole row so onBindViewHolder can change its right margin.
         */
        public ViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.mTvShareMomentAction);
            iconView = (ImageView) view.findViewById(R.id.mIvShareIcon);
        }
    }

    private Dialog getDialog() {
        return dialog;
    }
}
