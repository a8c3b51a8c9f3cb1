/*
 * Shows up to seven share targets, each a fixed-height row with an icon and a label taken from a
 * ShareObject. A tap on either the icon or the label passes the target's drawable resource id to a
 * PosterItemClickListener. Nothing is sent while no listener is set or clicks are disabled.
 * trackEvent sends analytics labels through the hosting activity when it is a BaseCompatActivity,
 * and otherwise through the flavor analytics service.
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
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.ShareObject;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class CommonPosterShareAdapter extends RecyclerView.Adapter<CommonPosterShareAdapter.ViewHolder>{

    public ArrayList<ShareObject> shareObjects;
    public Context context;
    /**
     * Row height in pixels, read once from the common_105 dimension and forced onto every inflated
     * row.
     */
    public int itemHeight = 0;
    public PosterItemClickListener itemClickListener;
    /**
     * Checked on every tap; while false, taps are swallowed.
     */
    public boolean clickEnabled = true;

    public CommonPosterShareAdapter(Context context,ArrayList<ShareObject> data){
        this.context = context;
        this.shareObjects = data;
        itemHeight =  this.context.getResources().getDimensionPixelSize(R.dimen.common_105);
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

    public void setItemClickListener(PosterItemClickListener listener){
        itemClickListener = listener;
    }

    public void setClickEnabled(boolean enabled){
        clickEnabled = enabled;
    }


    @Override
    public CommonPosterShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_common_adapter, parent, false);
        // Overrides the layout file's height so every row matches itemHeight; inflating with the
        // parent is what gives the view layout params to change.
        view.getLayoutParams().height = itemHeight;
        return new CommonPosterShareAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonPosterShareAdapter.ViewHolder holder, int position) {
        final ShareObject shareObject = shareObjects.get(position);
        holder.actionText.setTextColor(context.getResources().getColor(R.color.c444444));
        holder.actionText.setText(shareObject.desc);
        holder.iconView.setImageResource(shareObject.drawable);
        // Both views get the same handler, so a tap on either reports the same target; the
        // handlers are replaced on each rebind.
        holder.actionText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dispatchShareClick(shareObject.drawable);
            }
        });
        holder.iconView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dispatchShareClick(shareObject.drawable);
            }
        });

    }

    /**
     * Only the drawable id is sent, so two targets with the same icon look the same to the
     * listener.
     */
    private void dispatchShareClick(int drawableRes){
        if(itemClickListener != null && clickEnabled ){
            itemClickListener.shareClick(drawableRes);
        }
    }

    public void trackEvent(Context context,String... label) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(label);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(label);
        }
    }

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
