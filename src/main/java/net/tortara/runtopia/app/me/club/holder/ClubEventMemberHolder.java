/*
 * Shows one member of a club event in a list row: nickname, avatar, total distance run, a status
 * mark and a sign-in check. Tapping the top area opens that member's feed. The constructor binds
 * the views and works out the width budget once. bind fills the views from a ClubEventMemberItem,
 * decides whether the mark and the check are visible, then sizes the name against that budget.
 * onClick hands the member kept by the latest bind to the feed screen, so a tap does something
 * only after bind has stored one.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.items.ClubEventMemberItem;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;

public class ClubEventMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @Bind(R.id.mTrashIv)
    public ImageView trashIv;
    @Bind(R.id.mClubMemberAvatarIv)
    public ImageView avatarIv;
    @Bind(R.id.mClubMemberNameTv)
    public TextView nameTv;
    @Bind(R.id.mClubMemberMarkTv)
    public TextView markTv;
    @Bind(R.id.mClubMemberMarkLLayout)
    public LinearLayout markLayout;
    @Bind(R.id.mClubMemberTotalRunTv)
    public TextView totalRunTv;
    @Bind(R.id.mClubMemberDividerV)
    public View dividerView;
    @Bind(R.id.mClubMemberCheckIv)
    public ImageView checkIv;
    @Bind(R.id.mTopLLayout)
    public LinearLayout topLayout;
    @Bind(R.id.mSwipeLayout)
    public SwipeLayout swipeLayout;
    @Bind(R.id.mClubMemberTopRLayout)
    public RelativeLayout memberTopLayout;

    public long eventId;
    public Context context;

    /**
     * Kept from the latest bind that carried a ClubEventMemberItem and read by openMemberFeed; it
     * may be null when that item had no member.
     */
    public ClubMemberInfo memberInfo;
    public SwipeItemRecyclerMangerImpl swipeManager;

    public int remainWidth = 0;//剩余的总宽度
    public int markWidth = 0;//标记区域宽度



    public ClubEventMemberHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);

        // Pixels left for the name and mark after the fixed parts of the row, taken from the
        // screen width once per holder; for example, a 1080 px screen with common_118 at 354 px
        // leaves 726 px.
        remainWidth = CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_118);
        markWidth  = context.getResources().getDimensionPixelSize(R.dimen.common_55);

        // Only the top layout listens for taps, and onClick checks its ID before opening the feed.
        topLayout.setOnClickListener(this);
    }

    public void bind(BaseExploreItem baseExploreItem, int position, long eventId, SwipeItemRecyclerMangerImpl swipeManager, int modType) {
        this.swipeManager = swipeManager;
        // The swipe manager is bound before the null check, so its per-position state is updated
        // even for a null item.
        if(swipeManager!=null){
            swipeManager.bindView(itemView,position);
        }
        if(baseExploreItem == null){
            return;
        }
        this.eventId = eventId;
        ClubMemberInfo memberInfo = null;
        if(baseExploreItem instanceof ClubEventMemberItem){
            memberInfo = ((ClubEventMemberItem)baseExploreItem).getMember();
            this.memberInfo = memberInfo;
            if(memberInfo!=null){
                nameTv.setText(memberInfo.getNick());
                CommonUtil.loadAvatarImage(3,
                        avatarIv, memberInfo.getAvatar(),context);
                showTotalRun(memberInfo);
            }
            // With a null member, resolveStatusCode gives -1, which setMarkVisibility ignores, so
            // the mark keeps whatever visibility the row last had.
            setMarkVisibility(resolveStatusCode(memberInfo));
            // Swiping is turned off for every bound row, so a swipe cannot reveal the trash view
            // behind it.
            swipeLayout.setSwipeEnabled(false);

            /**限制长度*/
            limitLength(30, nameTv);

            // Mode 0 shows the check only for role 1 or 2 with is_sign 1. Modes 1 to 3 show it for
            // any role with is_sign 1 and hide it for is_sign 0. Any other mode, or any other
            // is_sign value in modes 1 to 3, leaves the check as it was.
            if (memberInfo != null && modType == 0) {
                if (memberInfo.getRole() == 1 || memberInfo.getRole() == 2) {
                    if (memberInfo.getIs_sign() == 1) {
                        checkIv.setVisibility(View.VISIBLE);
                    } else {
                        checkIv.setVisibility(View.GONE);
                    }
                } else {
                    checkIv.setVisibility(View.GONE);
                }
            } else if (memberInfo != null && (modType == 1 || modType == 2 || modType == 3)) {
                if (memberInfo.getIs_sign() == 1) {
                    checkIv.setVisibility(View.VISIBLE);
                } else if (memberInfo.getIs_sign() == 0) {
                    checkIv.setVisibility(View.GONE);
                }
            }

            // Must run after the check visibility is set, because the width available to the name
            // depends on it.
            layoutNameView(nameTv, checkIv);

        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.mTopLLayout){
            openMemberFeed();
        }
    }

    /**
     * Re-setting the current text makes the new length filter apply to it, so a longer nickname is
     * cut to the given number of characters.
     */
    private void limitLength(int length, TextView textView) {
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        textView.setFilters(filters);
        textView.setText(textView.getText());
    }

    /**适配name的布局 */
    private void layoutNameView(TextView nameTv, ImageView checkIv) {
        // Measures the full text in pixels with the view's own paint, which is the width it needs
        // on one line.
        float textPaintWidth = nameTv.getPaint().
                measureText(nameTv.getText().toString());
        //判断其余几种view的宽度
        int availableWidth = remainWidth;
        if (checkIv.getVisibility() == View.VISIBLE) {
            availableWidth -= context.getResources().getDimensionPixelSize(R.dimen.common_45);//对勾
        }
        /**mNameTv的初始宽度*/
        boolean isNeedLimitWidth = false;
        int nameTvWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Example: 726 px available and a visible check of 108 px leaves 618 px. With a 150 px
        // mark, a 500 px name overflows (650 > 618) and gets 468 px, while a 400 px name fits and
        // stays wrap-content.
        if (textPaintWidth + markWidth > availableWidth) {//需要限制宽度
            isNeedLimitWidth = true;
            nameTvWidth = availableWidth - markWidth;
        } else {
            isNeedLimitWidth = false;
            nameTvWidth = availableWidth;
        }
        // Logs at error level on every bind.
        Logger.error("ClubEventMemberHolder",
                ">>>>>>>textPaintWidth:width" + textPaintWidth + 
                        ",markWidth:" + markWidth+ ",mRemainWidth:" + availableWidth+ ",>>>>>>isNeedLimitWidth:" + isNeedLimitWidth);

        if (isNeedLimitWidth) {
            // Both branches build the same rules: right of the avatar, aligned with its top, with
            // common_12 and common_7 side margins. Only the width differs, so a change to one
            // branch needs the same change in the other.
            RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(nameTvWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLp.addRule(RelativeLayout.ALIGN_TOP, R.id.mClubMemberAvatarIv);
            nameLp.addRule(RelativeLayout.RIGHT_OF, R.id.mClubMemberAvatarIv);
            nameLp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_12), 0, context.getResources().getDimensionPixelSize(R.dimen.common_7), 0);
            nameTv.setLayoutParams(nameLp);
        } else {
            RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLp.addRule(RelativeLayout.ALIGN_TOP, R.id.mClubMemberAvatarIv);
            nameLp.addRule(RelativeLayout.RIGHT_OF, R.id.mClubMemberAvatarIv);
            nameLp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_12), 0, context.getResources().getDimensionPixelSize(R.dimen.common_7), 0);
            nameTv.setLayoutParams(nameLp);
        }

    }

    /**根据角色和状态得出标记的状态码，无对应时返回-1*/
    private int resolveStatusCode(ClubMemberInfo memberInfo) {
        // Mapping: role 0 with state 0, 1 or 2 gives 2, 3 or 4; role 1 with state 2 gives 5; role
        // 2 with state 1 gives 0, and with state 2 gives 6. Every other pair falls through to -1.
        int role = -1;
        if (memberInfo != null) {
            role = memberInfo.getRole();
            switch (role) {
                case 0:
                    int state = memberInfo.getState();
                    if (state == 0) {
                        return 2;
                    } else if (state == 1) {
                        return 3;
                    } else if (state == 2) {
                        return 4;
                    }
                    break;
                case 1:
                    if (memberInfo.getState() == 2) {
                        return 5;
                    }
                    break;
                case 2:
                    if (memberInfo.getState() == 1) {
                        return 0;
                    } else if (memberInfo.getState() == 2) {
                        return 6;
                    }
                    break;
            }
        }
        return -1;
    }

    private void showTotalRun(ClubMemberInfo memberInfo) {
        // The distance is formatted by CommonUtil in its selected unit and followed by the
        // upper-cased unit label, then placed into the Total_run string.
        String totalDistance = CommonUtil.formatDistanceByUnit(context,(float)memberInfo.getTotal_distance()) + CommonUtil.getDistanceUnitLabel(context).toUpperCase();
        totalRunTv.setVisibility(View.VISIBLE);
        totalRunTv.setText(context.getString(R.string.Total_run,totalDistance));
    }

    private void setMarkVisibility(int code) {
        // Codes 0, 1, 5 and 6 show the mark, and 2, 3 and 4 hide it. Any other code, including -1,
        // leaves its visibility unchanged.
        switch (code) {
            case 0:
            case 1:
            case 5:
            case 6:
                markLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                markLayout.setVisibility(View.GONE);
                break;
            case 4:
                markLayout.setVisibility(View.GONE);
                break;
        }
    }


    private void openMemberFeed(){
        // Without a network, only a toast is shown. With one, a null member makes the tap do
        // nothing.
        if(NetUtil.isNetworkAvailable(context)){
            if(memberInfo!=null){
                // The feed screen receives a FollowUser built from the member's ID, nick and
                // avatar.
                FollowUser friend = new FollowUser();
                friend.setAvatar(memberInfo.getAvatar());
                friend.setUser_id(memberInfo.getMember_id());
                friend.setNick(memberInfo.getNick());
                MyFeedActivity.startWithFollowUser(context, friend);
            }
        }else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

}
