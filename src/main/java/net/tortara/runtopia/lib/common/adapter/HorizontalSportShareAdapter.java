/*
 * Lists share targets inside a dialog as a horizontal RecyclerView row, with every entry enabled
 * and no extra margin on the last row. Tapping a row's title or icon dismisses the dialog, if one
 * was given, and hands the ShareObject's drawable resource id to ShareUtils.dispatchShareClick,
 * which uses it as the key of the chosen target.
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
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUtils;
import net.tortara.runtopia.lib.model.ShareObject;

public class HorizontalSportShareAdapter extends RecyclerView.Adapter<HorizontalSportShareAdapter.ViewHolder> {

    public ArrayList<ShareObject> shareObjects;
    public Context context;
    public DialogUtil.ShareAction shareAction;
    public Dialog dialog;

    public HorizontalSportShareAdapter(Context context, ArrayList<ShareObject> shareObjects, DialogUtil.ShareAction listAction, Dialog dialog) {

        this.context = context;
        this.shareObjects = shareObjects;
        this.shareAction = listAction;
        this.dialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dialog_share_new_adapter, parent, false);
        // The cast needs a StaggeredGridLayoutManager on the RecyclerView; a view without params
        // gets new ones sized WRAP_CONTENT by share_item_height.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        // getDimension returns float pixels and the int cast truncates, so 7.5 becomes 7.
        int marginLeft = (int) parent.getResources().getDimension(R.dimen.share_item_margin_left);
        int marginTopBottom = (int) parent.getResources().getDimension(R.dimen.share_item_margin_top_bottom);

        if (layoutParams == null) {
            int dimensionPixelSize = (int) parent.getResources().getDimension(R.dimen.share_item_height);
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT,
                    dimensionPixelSize);

        }
        // No right margin is set, so neighbouring rows are spaced by the left margin only.
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTopBottom;
        layoutParams.bottomMargin = marginTopBottom;
        v.setLayoutParams(layoutParams);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShareObject shareObject = shareObjects.get(position);

        // Both views are enabled on every bind, so a recycled row is never left disabled.
        holder.titleView.setEnabled(true);
        holder.iconView.setEnabled(true);

        holder.titleView.setText(shareObject.desc);
        holder.iconView.setImageResource(shareObject.drawable);
        // Both listeners request the dialog's dismissal before the share action runs.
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
     * With a null shareAction a tap only dismisses the dialog; the drawable id is the only data
     * passed on.
     */
    private void shareItem(int item) {
        if (shareAction != null)
            ShareUtils.dispatchShareClick(shareAction, item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.mTvShareMomentAction);
            iconView = (ImageView) view.findViewById(R.id.mIvShareIcon);
        }
    }

    /**
     * Returns the dialog given to the constructor; when it is null, taps only dispatch the share.
     */
    private Dialog getDialog() {
        return dialog;
    }

}
