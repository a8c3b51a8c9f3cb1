/*
 * Shows a feed item's praise row: the praise count, a row of liker avatars and an arrow, or a
 * no-praise message when the count is zero. The constructor fixes the row height and top margin,
 * and precomputes the width available for avatars and the width counted per avatar. bindItem reads
 * the count and measures the count text. It asks calcAvatarCount how many avatars fit, then fills
 * the avatar row with at most that many, also capped by the number of liker entries. A tap on the
 * row, throttled to one per 1.5 seconds, opens the praise list screen.
 */
package net.tortara.runtopia.app.feed.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedPraiseListActivity;
import net.tortara.runtopia.app.feed.items.BaseItem;
import net.tortara.runtopia.app.feed.items.PraiseCommonItem;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.BlastComments;

public class PraiseCommonViewHolder extends BaseCommonViewHolder  {


    public RelativeLayout praiseLayout;
    public LinearLayout avatarLayout;
    public TextView praiseNumView,noTipsView;
    public ImageView arrowView;
    public Context context;

    /**
     * Minimum gap in milliseconds between two accepted taps on the row.
     */
    public static final int CLICK_INTERVAL_MS = 1500;
    /**
     * Time of the last accepted tap. Every listener this holder sets reads and writes it, so the
     * throttle carries across rebinds.
     */
    public long lastClickTime = 0L;

    /**
     * Screen width minus the common_60 dimension, computed once. calcAvatarCount subtracts further
     * fixed and text widths from it.
     */
    public int availableWidth=0;
    /**
     * Width counted for each avatar when deciding how many fit on one line.
     */
    public int avatarWidth=0;
    /**
     * Set from the item on each bind, then lowered to the liker list size when that list is
     * shorter.
     */
    public int praiseCount=0;

    public PraiseCommonViewHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.color.white);
        context=itemView.getContext();
        praiseLayout=(RelativeLayout) itemView.findViewById(R.id.mPraiseRLayout);
        avatarLayout=(LinearLayout) itemView.findViewById(R.id.mPraiseAvatarLLayout);
        praiseNumView=(TextView) itemView.findViewById(R.id.mPraiseNumTipsTv);
        arrowView=(ImageView)itemView.findViewById(R.id.mPraiseArrow);
        noTipsView=(TextView)itemView.findViewById(R.id.mPraiseNoTipsTv);

        // The existing params are cast to RecyclerView.LayoutParams. New full-width, wrap-content
        // params are made only when none exist, and the height and top margin are applied in both
        // cases.
        ViewGroup.LayoutParams params =  (RecyclerView.LayoutParams) praiseLayout.getLayoutParams();

        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.height = context.getResources().getDimensionPixelSize(R.dimen.common_60);
        ((RecyclerView.LayoutParams) params).setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.common_8), 0, 0);

        praiseLayout.setLayoutParams(params);
        praiseCount=0;
        availableWidth= CommonUtil.getScreenWidth(context)-context.getResources().getDimensionPixelSize(R.dimen.common_60);
        avatarWidth=context.getResources().getDimensionPixelSize(R.dimen.common_37);
    }

    @Override
    public void onBind(int adapterPosition, BaseItem item) {
        bindItem(adapterPosition,item);
    }

    public void bindItem(int adapterPosition, BaseItem item) {
        if(item instanceof PraiseCommonItem){
            PraiseCommonItem praiseCommonItem=(PraiseCommonItem)item;
            final List<BlastComments> praiseAvatarList = praiseCommonItem.getComments();
            final FeedItemBean feedItem=praiseCommonItem.getFeedItem();
            praiseCount=feedItem.getPraise_num();
            // A negative count matches neither branch and leaves every visibility as it was.
            if(praiseCount>0){
                praiseNumView.setText(String.valueOf(praiseCount));
                arrowView.setVisibility(View.VISIBLE);
                avatarLayout.setVisibility(View.VISIBLE);
                praiseNumView.setVisibility(View.VISIBLE);
                noTipsView.setVisibility(View.GONE);
            }else if(praiseCount==0){
                noTipsView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.GONE);
                praiseNumView.setVisibility(View.GONE);
            }
            // The count text's width reduces the space left for avatars.
            float textPaintWidth =praiseNumView.getPaint().measureText(praiseNumView.getText().toString());
            Logger.error("PraiseCommonViewHolder33333", ">>>>>>>textPaintWidth:width" + textPaintWidth);
            int count=calcAvatarCount(textPaintWidth);
            // Avatars are rebuilt only when there are liker entries, a positive count and room for
            // at least one. Otherwise any old avatar views are removed.
            if(praiseAvatarList!=null&&praiseAvatarList.size()>0&&praiseCount>0&&count>0){
                if(avatarLayout!=null){
                    if(avatarLayout.getChildCount()>0){
                        avatarLayout.removeAllViews();
                    }
                    int needSize=praiseAvatarList.size();
                    // Example: praise_num 12, 5 liker entries and room for 4. praiseCount drops to
                    // 5 and needSize becomes 4, so the first 4 entries are shown.
                    if(praiseCount>needSize){//当前头像数量
                        praiseCount=needSize;
                    }
                    //一行能显示的头像数量
                    needSize=praiseCount>count?count:praiseCount;
                    Logger.error("PraiseCommonViewHolder 44444", "needSize:" + needSize + ",mPraiseCount:" + praiseCount + ",count:" + count);
                    ImageView avatarView;
                    for(int i=0;i<needSize;i++){
                        // Each avatar is a new common_30 square ImageView with a common_7 right
                        // margin, loaded with the entry's gender and avatar URL.
                        avatarView = new ImageView(context);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.common_30),context.getResources().getDimensionPixelSize(R.dimen.common_30));
                        params1.setMargins(0,0,context.getResources().getDimensionPixelSize(R.dimen.common_7),0);
                        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        avatarView.setLayoutParams(params1);
                        CommonUtil.loadAvatarImage(praiseAvatarList.get(i).getUser_gender(),avatarView,praiseAvatarList.get(i).getAvatar(),context);
                        avatarLayout.addView(avatarView);
                    }
                }
            }else {
                if(avatarLayout!=null&&avatarLayout.getChildCount()>0){
                    avatarLayout.removeAllViews();
                }
            }
            // Uses praiseCount after capping, which stays positive whenever it was positive on
            // entry.
            if(praiseCount>0){
                praiseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long now=System.currentTimeMillis();
                        if(now-lastClickTime>CLICK_INTERVAL_MS){
                            lastClickTime=now;
                            // Opens the list only when liker entries were supplied.
                            if(praiseAvatarList!=null&&praiseAvatarList.size()>0){
                                FeedPraiseListActivity.start(context,feedItem);
                            }
                        }
                    }
                });
            }else{
                praiseLayout.setOnClickListener(null);
            }
        }

    }

    private int calcAvatarCount( float textPaintWidth){
        int count=0;
        float remainWidth= 0;
        // With a zero or negative count the result stays 0, so no avatars are drawn.
        if(praiseCount==0){
            remainWidth=availableWidth-textPaintWidth;
            Logger.error("PraiseCommonViewHolder","00000>>>>>>>remainWidth:"+remainWidth+",>>>mImageAvatarWidth:"+avatarWidth+",>>>count:"+count);
        }else if(praiseCount>0){
            //扣除固定占用宽度后，计算一行可放下的头像数
            remainWidth=availableWidth-itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_24_5)-textPaintWidth;
            // Example: 900 px available, 60 px fixed width and 40 px of text leave 800, so at 100
            // px per avatar 8 fit. A negative remainder gives 0 or less, which bindItem treats as
            // no room.
            count= (int) Math.floor(remainWidth/ avatarWidth);
            Logger.error("PraiseCommonViewHolder","111111>>>>>>>remainWidth:"+remainWidth+",>>>mImageAvatarWidth:"+avatarWidth+",>>>count:"+count);
        }
        return count;
    }

    /**
     * Replaces the context used to build avatar views, load images and start the praise list.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
