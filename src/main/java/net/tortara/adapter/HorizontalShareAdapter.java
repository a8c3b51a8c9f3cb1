/*
 * Shows share targets as a horizontal RecyclerView row; each cell's title and icon both dismiss
 * the hosting dialog and then send the tap to a ShareAction callback. The callback is picked by
 * the item's drawable resource id, so a ShareObject's drawable decides both its picture and its
 * action. When the given feed belongs to the signed-in user, the cell whose label matches the
 * blast share text is greyed and disabled unless the feed's issharetoblast flag is set. During
 * binding the last cell gets a right margin equal to the left margin, so the row ends with the
 * same gap it starts with.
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
import net.tortara.modle.FeedDetail;
import net.tortara.modle.ShareObject;
import net.tortara.ui.MyApplication;
import net.tortara.util.DialogUtil;

public class HorizontalShareAdapter extends RecyclerView.Adapter{
    private ArrayList<ShareObject> shareObjects;
    private DialogUtil.ShareAction shareAction;
    private Context context;
    private Dialog dialog;
    private FeedDetail feedDetail;

    public HorizontalShareAdapter(Context context,ArrayList<ShareObject> shareObjects, DialogUtil.ShareAction shareAction, FeedDetail feedDetail, Dialog dialog) {
        this.context = context;
        this.shareObjects = shareObjects;
        this.shareAction = shareAction;
        this.feedDetail = feedDetail;
        this.dialog = dialog;
    }

    /**
     * Horizontal spacing comes from each cell's left margin; the trailing right margin is set per
     * position in bindShareViewHolder.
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
        // The blast rule applies only when the label equals the blast share string (ignoring
        // case), a feed is given, a user is signed in and both user ids are equal.
        if(shareObject.desc.equalsIgnoreCase(context.getString(R.string.share_blast_text))
                && feedDetail != null && MyApplication.getUserInfo() != null
                 && MyApplication.getUserInfo().getUser_id() == feedDetail.getUser().getUser_id()){
            // A disabled View takes touches without performing a click, so disabling title and
            // icon keeps this cell's taps from reaching the listeners set below.
            if(!feedDetail.issharetoblast){
                viewHolder.title.setEnabled(false);
                viewHolder.icon.setEnabled(false);
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.cbebebe));
            }else {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.c757575));
                viewHolder.title.setEnabled(true);
                viewHolder.icon.setEnabled(true);
            }
        }else{
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.c757575));
            viewHolder.title.setEnabled(true);
            viewHolder.icon.setEnabled(true);
        }

        viewHolder.title.setText(shareObject.desc);
        viewHolder.icon.setImageResource(shareObject.drawable);

        // Title and icon get identical handlers so a tap on either part triggers the share, with
        // the dialog dismissed before the action runs.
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


        // Set on every bind, not only at creation, because a recycled holder can move between the
        // last position and the others. Example: with 6 items, position 5 gets the left-margin
        // dimension as its right margin and positions 0 to 4 get 0.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) viewHolder.rootView.getLayoutParams();
        lp.rightMargin = i == shareObjects.size()-1
                ? (int) viewHolder.rootView.getResources().getDimension(R.dimen.share_item_margin_left) : 0;
        viewHolder.rootView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (shareObjects != null) ? shareObjects.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Kept so that binding can change the cell's layout params.
            this.rootView = itemView;
            title = (TextView)itemView.findViewById(R.id.mTvShareMomentAction);
            icon = (ImageView)itemView.findViewById(R.id.mIvShareIcon);
        }
    }

    // handle ShareAction: blast、twitter、facebook、instagram、微信、朋友圈
    private void handleShareClick(int drawable){
        // A null shareAction, or a drawable id not listed below, makes the tap do nothing beyond
        // the dialog dismissal.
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
