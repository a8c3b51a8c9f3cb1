/*
 * Shows up to seven share targets with the same row layout and height as the poster variant, but
 * sends taps to ShareUtils.trackShareResult along with a DialogUtil.ShareAction and the shareType.
 * A tap does nothing until a ShareAction is supplied, through the constructor or setShareAction.
 * shareType is read when the tap happens, so setShareType must run before that.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.ShareObject;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class CommonShareAdapter extends RecyclerView.Adapter<CommonShareAdapter.ViewHolder>{

    public ArrayList<ShareObject> shareObjects;
    public Context context;
    public int itemHeight = 0;
    public DialogUtil.ShareAction shareAction;
    /**
     * Stays 0 until setShareType is called; it is passed unchanged with every tracked tap.
     */
    public int shareType;

    public CommonShareAdapter(Context context,ArrayList<ShareObject> data,DialogUtil.ShareAction action){
        this.context = context;
        this.shareObjects = data;
        this.shareAction = action;
        itemHeight =  this.context.getResources().getDimensionPixelSize(R.dimen.common_105);
    }

    /**
     * Reports a tap only when a ShareAction is present; the int argument is passed on as
     * trackShareResult's position.
     */
    private void shareItem(int position) {
        if (shareAction != null) {
            ShareUtils.trackShareResult(context, shareAction, position, shareType);
        }
    }

    @Override
    public int getItemCount() {
        // At most seven share targets are shown
        if(shareObjects != null){
            if(shareObjects.size()>7){
                return 7;
            }else{
                return shareObjects.size();
            }
        }
        return 0;
    }
    public void setShareAction(DialogUtil.ShareAction action) {
        shareAction = action;
    }

    public void setShareType(int type) {
        shareType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_common_adapter, parent, false);
        // Forces every row to the height read from common_105 in the constructor.
        view.getLayoutParams().height = itemHeight;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShareObject shareObject = shareObjects.get(position);
        holder.actionText.setTextColor(context.getResources().getColor(R.color.c444444));
        holder.actionText.setText(shareObject.desc);
        holder.iconView.setImageResource(shareObject.drawable);
        // Label and icon run the same action and both pass the target's drawable id, so that id is
        // what identifies the target further on.
        holder.actionText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                shareItem(shareObject.drawable);
            }
        });
        holder.iconView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                shareItem(shareObject.drawable);
            }
        });

    }

    /**
     * Uses the activity's own trackAction when the context is a BaseCompatActivity; any other
     * context goes straight to the flavor analytics service.
     */
    public void trackEvent(Context context,String... label) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(label);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(label);
        }
    }

    /**
     * Holds the row root, label and icon, each looked up once per inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView actionText;
        public ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            actionText  = (TextView)itemView.findViewById(R.id.mTvShareMomentAction);
            iconView = (ImageView)itemView.findViewById(R.id.mIvShareIcon);
        }
    }
}
