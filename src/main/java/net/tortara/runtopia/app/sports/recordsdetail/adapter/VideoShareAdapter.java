/*
 * Lists share targets, with each row showing a ShareItem's title and icon in a shared layout whose
 * height is forced to itemHeight dp. Tapping a row runs the item's action and then marks the
 * adapter through a weak reference. This lets the host later ask isActionPerformed whether any
 * share was triggered. setData only swaps the list without notifying, so data must be set before
 * the list is first drawn, or the caller must refresh it.
 */
package net.tortara.runtopia.app.sports.recordsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.dataItem.ShareItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class VideoShareAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Measured in dp and converted to pixels for every row in onCreateViewHolder.
     */
    public int itemHeight= 105;
    public List<ShareItem> shareItems;
    /**
     * Once a tap sets this to true it stays true; nothing in this adapter resets it.
     */
    public boolean actionPerformed=false;

    public VideoShareAdapter(Context context) {
        this.context = context;
    }

    public boolean isActionPerformed() {
        return actionPerformed;
    }

    @Override
    public int getItemCount() {
        if (shareItems == null) {
            return 0;
        } else {
            return shareItems.size();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ViewItemHolder and
        // getItemViewType is not overridden.
        ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
        viewItemHolder.bindItem(shareItems.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_common_adapter, parent, false);
        // Passing parent with attachToRoot false gives the row layout params. Those params are
        // edited in place, and the height change applies because the same object stays on the
        // view.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = CommonUtil.dpToPxRounded(context, itemHeight);
        return new ViewItemHolder(this, itemView);
    }


    public void setData(List<ShareItem> shareItemList) {
        // Keeps the caller's list reference, so later edits to that list show up the next time
        // rows are bound.
        shareItems = shareItemList;
    }

    public void setActionPerformed(boolean actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public static class ViewItemHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView actionText;
        public ImageView actionIcon;
        /**
         * Weak, so a holder does not keep the adapter alive; get() returns null once the adapter
         * has been garbage collected.
         */
        public WeakReference<VideoShareAdapter> adapterRef;

        public ViewItemHolder(VideoShareAdapter adapter, View itemView) {
            super(itemView);
            rootView = itemView;
            actionText = ((TextView) itemView.findViewById(R.id.mTvShareMomentAction));
            actionIcon = ((ImageView) itemView.findViewById(R.id.mIvShareIcon));
            adapterRef=new WeakReference<VideoShareAdapter>(adapter);
        }

        public void bindItem(final ShareItem shareItem) {
            // Set on every bind because recycled rows reuse the same TextView.
            actionText.setTextColor(rootView.getResources().getColor(R.color.c444444));
            actionText.setText(shareItem.getTitle());
            actionIcon.setImageResource(shareItem.getIconRes());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs first, so if it throws, actionPerformed stays unchanged.
                    shareItem.getAction().action();
                    adapterRef.get().setActionPerformed(true);
                }
            });

        }
    }

}
