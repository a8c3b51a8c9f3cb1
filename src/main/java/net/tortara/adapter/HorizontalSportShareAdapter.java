/*
 * Shows share targets as a horizontal RecyclerView row of title-and-icon cells for a dialog. Every
 * cell is enabled with no ownership check. A tap on either the title or the icon dismisses the
 * dialog first and then calls the ShareAction method chosen by the item's drawable resource id. No
 * per-position margin is adjusted at bind time.
 */
package net.tortara.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.modle.ShareObject;
import net.tortara.util.DialogUtil;

public class HorizontalSportShareAdapter extends RecyclerView.Adapter{
    private ArrayList<ShareObject> shareObjects;
    private DialogUtil.ShareAction shareAction;
    private Context context;
    private Dialog dialog;

    public HorizontalSportShareAdapter(Context context, ArrayList<ShareObject> shareObjects, DialogUtil.ShareAction shareAction, Dialog dialog) {
        this.context = context;
        this.shareObjects = shareObjects;
        this.shareAction = shareAction;
        this.dialog = dialog;
    }

    /**
     * Each cell gets left, top and bottom margins; no right margin is set here, so no trailing gap
     * is added after the last cell.
     */
    public ViewHolder createShareViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_share_new_adapter,viewGroup,false);
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        int margin_left = (int) viewGroup.getResources().getDimension(R.dimen.share_item_margin_left);
        int margin_right = (int) viewGroup.getResources().getDimension(R.dimen.share_item_margin_right);
        int tob_bottom = (int) viewGroup.getResources().getDimension(R.dimen.share_item_margin_top_bottom);

        // Fallback params use the fixed share item height and wrap the width.
        if(lp == null){
            int height = (int) viewGroup.getResources().getDimension(R.dimen.share_item_height);
            lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
        lp.leftMargin = margin_left;
        lp.topMargin = tob_bottom;
        lp.bottomMargin = tob_bottom;
        v.setLayoutParams(lp);
        return new ViewHolder(v);
    }

    public void bindShareViewHolder(final ViewHolder viewHolder, int i) {
        final ShareObject shareObject = shareObjects.get(i);
        // Re-enabled on every bind so the cell accepts taps whatever state a recycled holder
        // carried.
        viewHolder.title.setEnabled(true);
        viewHolder.icon.setEnabled(true);
        viewHolder.title.setText(shareObject.desc);
        viewHolder.icon.setImageResource(shareObject.drawable);

        // Title and icon share the same behaviour: dismiss the dialog if present, then dispatch by
        // drawable id.
        viewHolder.title.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                handleShareClick(shareObject.drawable);
            }
        });

        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                handleShareClick(shareObject.drawable);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (shareObjects != null) ? shareObjects.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public ViewHolder(View itemView) {
            // Looks up the title and icon once per holder so binding does not repeat findViewById.
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.mTvShareMomentAction);
            icon = (ImageView)itemView.findViewById(R.id.mIvShareIcon);
        }
    }

    // handle ShareAction: blast、twitter、facebook、instagram、微信、朋友圈
    private void handleShareClick(int drawable){
        // A null shareAction, or a drawable id not in this switch, leaves the tap with no action
        // beyond dismissing the dialog.
        if(shareAction != null){
            switch (drawable){
                case R.drawable.btn_share_blast_selector:
                    shareAction.onBlaseClickAction();
                    break;
                case R.drawable.btn_share_twitter_selector:
                    shareAction.onTwitterClickAction();
                    break;
                case R.drawable.btn_share_facebook_selector:
                    shareAction.onFacebookClickAction();
                    break;
                case R.drawable.btn_share_ins_selector:
                    shareAction.onInsClickAction();
                    break;
                case R.drawable.btn_share_wechat_selector:
                    shareAction.onWechatClickAction();
                    break;
                case R.drawable.btn_share_moment_selector:
                    shareAction.onMomentClickAction();
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Delegates to the typed create method, which can also be called directly.
        return createShareViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindShareViewHolder((ViewHolder) viewHolder, i);
    }
}
