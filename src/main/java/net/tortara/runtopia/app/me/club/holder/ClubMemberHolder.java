/*
 * Shows one club member in a RecyclerView row and handles that row's actions. The constructor
 * binds the views and precomputes pixel widths. bind turns the member's role and state into a
 * layout type with getLayoutType, lets updateMarkLayout set visibility and button listeners, and
 * then sizes the name, reserves space for the confirm/delete buttons, or enables swipe-to-trash.
 * Clicks go through onClick, which debounces them and then opens the member's feed or sends a
 * confirm or delete request through ClubManager; a successful request posts a UserEvent on
 * EventBus. memberInfo, clubId, isDeleting and the two click timestamps are shared by bind, the
 * click handlers and the request callbacks.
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

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.items.ClubMemberItem;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubCreateParseBean;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.anim.Techniques;
import net.tortara.runtopia.lib.common.util.anim.YoYo;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 成员holder
 */

public class ClubMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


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
    @Bind(R.id.mClubMemberConfirmTv)
    public TextView confirmTv;
    @Bind(R.id.mClubMemberDeleteTv)
    public TextView deleteTv;
    @Bind(R.id.mClubMemberConfirmDeleteLLayout)
    public LinearLayout confirmDeleteLayout;
    @Bind(R.id.mClubMemberTotalRunTv)
    public TextView totalRunTv;
    @Bind(R.id.mClubMemberJoinEventTv)
    public TextView joinEventTv;
    @Bind(R.id.mClubMemberDividerV)
    public View dividerView;
    @Bind(R.id.mTopLLayout)
    public LinearLayout topLinearLayout;
    @Bind(R.id.mSwipeLayout)
    public SwipeLayout swipeLayout;
    @Bind(R.id.mClubMemberTopRLayout)
    public RelativeLayout topRelativeLayout;
    /**
     * The item view's context. It is used for resources, and it is cast to BaseCompatActivity when
     * a progress dialog is shown or dismissed.
     */
    public Context context;
    /**
     * Replaced on every bind and may be null. After a successful delete it is used to close all
     * swiped rows.
     */
    public SwipeItemRecyclerMangerImpl itemManager;
    /**
     * Kept so the listener added by an earlier bind can be removed before a new one is added;
     * otherwise a reused holder would collect listeners and play the animation once for each.
     */
    private SimpleSwipeListener trashSwipeListener;
    public long clubId;
    /**
     * Horizontal pixels available for the name plus the mark. It is set once in the constructor
     * and adjustNameWidth reduces a local copy of it.
     */
    public int remainWidth = 0;
    /**
     * Pixel width reserved for the mark, from common_44. adjustNameWidth subtracts it when the
     * name would not fit beside the mark.
     */
    public int markWidth = 0;
    /**
     * Shared by the delete text and the trash icon, so a click on either one debounces the other.
     */
    public long lastDeleteClickTime = 0l;
    /**
     * A click is accepted only when more than 1500 ms have passed since the last accepted click of
     * the same kind. Rejected clicks leave the timestamp unchanged: after an accepted click at 0,
     * one at 1000 is ignored and one at 1600 is accepted.
     */
    public static final int CLICK_INTERVAL_MS = 1500;
    /**
     * 是否正在进行删除
     */
    public boolean isDeleting = false;

    public ClubMemberHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Must come before the lines below, which use the bound fields.
        ButterKnife.bind(this, itemView);
        // Matches the common_130 width of the placeholder view that bind adds in layouts 2 and 3,
        // so the name's right edge stops where these buttons begin.
        confirmDeleteLayout.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.common_130));
        // Screen width minus common_85. This is the room left for the name and the mark after the
        // avatar and the margins.
        remainWidth = CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_85);
        markWidth = context.getResources().getDimensionPixelSize(R.dimen.common_44);
        topLinearLayout.setOnClickListener(this);
    }

    /**
     * Set by bind and read by the click handlers and the requests. It stays null when the item
     * carries no member, and getLayoutType then returns -1.
     */
    public ClubMemberInfo memberInfo;

    /**
     * bindView runs before the null-item check, so the swipe manager registers the row for this
     * position even when there is nothing to show. Items that are not ClubMemberItem leave the
     * row's views unchanged. managerState is used only for layout type 4.
     */
    public void bind(BaseExploreItem item, int position, long clubId, SwipeItemRecyclerMangerImpl itemRecyclerMangerImpl, int managerState) {
        itemManager = itemRecyclerMangerImpl;
        if (itemManager != null) {
            itemRecyclerMangerImpl.bindView(itemView, position);
        }
        if (item == null) {
            return;
        }
        this.clubId = clubId;

        if (item instanceof ClubMemberItem) {
            memberInfo = ((ClubMemberItem) item).getMember();
            if (null != memberInfo) {
                // The filter is installed before setText because TextView applies its input
                // filters to text set in code, so nicknames are cut to 30 characters. The text
                // measured later in adjustNameWidth is this shortened text.
                setMaxLength(30, nameTv);
                nameTv.setText(memberInfo.getNick());
                CommonUtil.loadAvatarImage(3, avatarIv, memberInfo.getAvatar(), context);
                setTotalRun(memberInfo);
                joinEventTv.setText(context.getString(R.string.Number_of_participating_events, String.valueOf(memberInfo.getJoin_activity_num())));
            }
            // Gives -1 when no role/state pair matches. Neither updateMarkLayout nor the switch
            // below acts on -1, so such a row keeps whatever a previous bind set.
            int layoutState = getLayoutType(memberInfo);
            // This must run before adjustNameWidth, because that method checks
            // markLayout's visibility, which is set here.
            updateMarkLayout(layoutState);
            // Holders are recycled, so a placeholder added by an earlier bind in layout 2 or 3 is
            // removed first. Without this, repeated binds would stack several views with the same
            // id in the row.
            if (null != topRelativeLayout) {
                View oldRView = topRelativeLayout.findViewById(R.id.mClubMemberRightV);
                if (null != oldRView) {
                    topRelativeLayout.removeView(oldRView);
                }
            }
            // Layouts 0, 5 and 6 show the mark with a fixed-position name. Layouts 2 and 3 reserve
            // room for the confirm/delete buttons. Layout 4 may allow swipe-to-trash.
            // getLayoutType never returns 1, so that label has no effect here.
            switch (layoutState) {
                case 0:
                case 1:
                case 5:
                case 6:
                    swipeLayout.setSwipeEnabled(false);
                    markLayout.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.common_48));
                    adjustNameWidth(nameTv, markLayout);
                    break;
                case 2:
                case 3:
                    swipeLayout.setSwipeEnabled(false);
                    // An empty view with id mClubMemberRightV, common_130 wide and right-aligned,
                    // takes up the space of the confirm/delete block, and the name is laid out to
                    // its left so a long nick cannot run under the buttons. nameTv's current
                    // params are changed in place; adjustNameWidth later replaces them as a whole,
                    // which drops this LEFT_OF rule.
                    View emptyRView = new View(context);
                    emptyRView.setId(R.id.mClubMemberRightV);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.common_130), context.getResources().getDimensionPixelSize(R.dimen.common_40));
                    layoutParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.common_7), 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    emptyRView.setLayoutParams(layoutParams);
                    if (null != topRelativeLayout) {
                        topRelativeLayout.addView(emptyRView);
                    }
                    RelativeLayout.LayoutParams nameTvParams = (RelativeLayout.LayoutParams) nameTv.getLayoutParams();
                    nameTvParams.addRule(RelativeLayout.LEFT_OF, R.id.mClubMemberRightV);
                    nameTv.setLayoutParams(nameTvParams);
                    break;
                case 4:
                    //设置可左滑
                    if (managerState == 0) {
                        swipeLayout.setSwipeEnabled(false);
                    } else if (managerState == 1 || managerState == 2) {
                        swipeLayout.setSwipeEnabled(true);
                        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                        if (null != trashSwipeListener) {
                            swipeLayout.removeSwipeListener(trashSwipeListener);
                        }
                        trashSwipeListener = new SimpleSwipeListener() {
                            @Override
                            public void onOpen(SwipeLayout layout) {
                                // When the row is swiped open, the trash icon plays the Tada
                                // animation for 400 ms after a 70 ms delay.
                                YoYo.with(Techniques.Tada)
                                        .duration(400)
                                        .delay(70)
                                        .playOn(layout.findViewById(R.id.mTrashIv));
                            }
                        };
                        swipeLayout.addSwipeListener(trashSwipeListener);
                        // The trash icon's click goes to the mTrashIv branch of onClick, which
                        // shares the delete debounce and the isDeleting guard with the delete
                        // text.
                        trashIv.setOnClickListener(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setTotalRun(ClubMemberInfo item) {
        // The unit label is upper-cased and appended to the formatted number with no space between
        // them. The result fills the Total_run string.
        String distance = CommonUtil.formatDistanceByUnit(context, (float) item.getTotal_distance()) + CommonUtil.getDistanceUnitLabel(context).toUpperCase();
        totalRunTv.setVisibility(View.VISIBLE);
        totalRunTv.setText(context.getString(R.string.Total_run, distance));
    }

    /**
     * Called only from layouts 0, 5 and 6, after updateMarkLayout has made markLayout visible, so
     * from bind the margin below is always subtracted. Example with remainWidth 1000, margin 20
     * and markWidth 130: available is 980. A 900 px name gives 1030 > 980, so the name is fixed at
     * 850 px and ellipsis or wrapping stays inside that width. A 500 px name gives 630, which
     * fits, so it stays WRAP_CONTENT.
     */
    private void adjustNameWidth(TextView nameTv, LinearLayout markLayout) {
        //获取昵称文字宽度
        float textPaintWidth = nameTv.getPaint().measureText(nameTv.getText().toString());
        // When the mark is visible, its 7-unit margin is taken out of the available width before
        // the name is measured against it.
        int availableWidth = remainWidth;
        if (markLayout.getVisibility() == View.VISIBLE) {
            availableWidth -= context.getResources().getDimensionPixelSize(R.dimen.common_7);
        }
        boolean isNeedLimitWidth = textPaintWidth + markWidth > availableWidth;
        int neededWidth = isNeedLimitWidth ? availableWidth - markWidth : availableWidth;
        Logger.debug("ClubMemberHolder", ">>>>>>>textPaintWidth:width" + textPaintWidth + ",markWidth:" + markWidth + ",mRemainWidth:" + remainWidth + ",>>>>>>isNeedLimitWidth:" + isNeedLimitWidth);
        // New params are built rather than the old ones reused, so no rule left over from an
        // earlier bind, such as the LEFT_OF added in layouts 2 and 3, survives.
        RelativeLayout.LayoutParams layoutParams;
        if (isNeedLimitWidth) {
            layoutParams = new RelativeLayout.LayoutParams(neededWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Places the name to the right of the avatar and aligned with its top, with a common_12
        // left margin and a common_7 right margin.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mClubMemberAvatarIv);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.mClubMemberAvatarIv);
        layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_12), 0, context.getResources().getDimensionPixelSize(R.dimen.common_7), 0);
        nameTv.setLayoutParams(layoutParams);
    }

    private void setMaxLength(int maxLength, TextView tv) {
        // Replaces every existing filter on the view with this one length filter.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength /*限制长度*/);
        tv.setFilters(filters);
    }

    //根据角色和状态得到布局类型
    private int getLayoutType(ClubMemberInfo item) {
        if (item != null) {
            int role = item.getRole();
            switch (role) {
                case 0:
                    int roleState = item.getState();
                    switch (roleState) {
                        case 0:
                            return 2;
                        case 1:
                            return 3;
                        case 2:
                            return 4;
                        default:
                            break;
                    }
                    break;
                case 1:
                    roleState = item.getState();
                    switch (roleState) {
                        case 2:
                            return 5;
                        default:
                            break;
                    }
                    break;
                case 2:
                    roleState = item.getState();
                    switch (roleState) {
                        case 1:
                            return 0;
                        case 2:
                            return 6;
                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }
        }
        return -1;
    }

    private void updateMarkLayout(int layoutType) {
        // Layouts 2 and 3 hide the mark and the event count and wire the confirm and delete texts
        // to onClick. The other handled layouts set those listeners to null, so a recycled row
        // cannot fire a confirm or delete it no longer shows. -1 changes nothing.
        switch (layoutType) {
            case 0:
            case 1:
            case 5:
            case 6:
                markLayout.setVisibility(View.VISIBLE);
                confirmDeleteLayout.setVisibility(View.GONE);
                joinEventTv.setVisibility(View.VISIBLE);
                confirmTv.setOnClickListener(null);
                deleteTv.setOnClickListener(null);
                break;
            case 2:
            case 3:
                markLayout.setVisibility(View.GONE);
                confirmDeleteLayout.setVisibility(View.VISIBLE);
                joinEventTv.setVisibility(View.GONE);
                confirmTv.setOnClickListener(this);
                deleteTv.setOnClickListener(this);
                break;
            case 4:
                markLayout.setVisibility(View.GONE);
                confirmDeleteLayout.setVisibility(View.GONE);
                joinEventTv.setVisibility(View.VISIBLE);
                confirmTv.setOnClickListener(null);
                deleteTv.setOnClickListener(null);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The same listener is set on the top row, the trash icon and the
        // confirm and delete texts.
        switch (v.getId()) {
            case R.id.mClubMemberConfirmTv:
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastConfirmClickTime > CLICK_INTERVAL_MS) {
                    lastConfirmClickTime = clickTime;
                    confirmMember();
                }
                break;
            case R.id.mClubMemberDeleteTv:
            case R.id.mTrashIv:
                clickTime = System.currentTimeMillis();
                if (clickTime - lastDeleteClickTime > CLICK_INTERVAL_MS) {
                    lastDeleteClickTime = clickTime;
                    // The timestamp is updated before this check, so a click rejected here also
                    // restarts the 1500 ms window.
                    if (isDeleting) {
                        return;
                    }
                    deleteMember(memberInfo);
                }
                break;
            case R.id.mTopLLayout:
                openUserFeed();
                break;

            default:
                break;
        }
    }

    /**
     * A separate timestamp for confirm, so confirm and delete clicks are debounced on their own.
     */
    public long lastConfirmClickTime = 0l;

    /**
     * When offline, only a toast is shown. Otherwise trash and delete are made unclickable until
     * the request ends. All four callbacks go through onConfirmFinished, so the dialog and the
     * buttons are restored on success, data error, network error and no-net. Only success posts
     * the UserEvent.
     */
    private void confirmMember() {
        if (NetUtil.isConnected(context)) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showProgreessDialog("", false);
            }
            trashIv.setClickable(false);
            deleteTv.setClickable(false);
            ClubManager.getInstance().handleClubJoin(context, clubId, memberInfo.getMember_id(), new NetStatusRespCallback<ClubCreateParseBean>() {
                @Override
                public void onSuccessArray(String requestType, ClubCreateParseBean info, String message, boolean isCache) {
                    onConfirmFinished();
                    EventBus.getDefault().post(new UserEvent(43));
                }

                @Override
                public void onDataError(String requestType, Object info, String message) {
                    onConfirmFinished();
                }

                @Override
                public void onError(RetrofitError error) {
                    onConfirmFinished();
                }

                @Override
                public void onNoNet() {
                    onConfirmFinished();
                }
            });
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Undoes what confirmMember set before sending the request: dismisses the dialog and makes
     * trash and delete clickable again.
     */
    private void onConfirmFinished() {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).dismissProgressDialog();
        }
        trashIv.setClickable(true);
        deleteTv.setClickable(true);
    }

    /**
     * Needs both a connection and a member. Without a member the tap does nothing; offline it only
     * shows a toast. The feed screen gets a FollowUser built from the member's avatar, id and
     * nick.
     */
    private void openUserFeed() {
        if (NetUtil.isConnected(context)) {
            if (memberInfo != null) {
                FollowUser followUser = new FollowUser();
                followUser.setAvatar(memberInfo.getAvatar());
                followUser.setUser_id(memberInfo.getMember_id());
                followUser.setNick(memberInfo.getNick());
                MyFeedActivity.start(context, followUser);
            }
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * isDeleting is set first so that a repeat click is rejected even before the connection check;
     * the offline branch resets it. The request takes its id from the memberInfo field, while the
     * event carries the info argument, which onClick fills from that same field. Confirm stays
     * unclickable until the request ends.
     */
    private void deleteMember(ClubMemberInfo info) {
        isDeleting = true;
        if (NetUtil.isConnected(context)) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showProgreessDialog("", false);
            }
            confirmTv.setClickable(false);
            ClubManager.getInstance().handleClubApply(context, clubId, memberInfo.getMember_id(), new NetStatusRespCallback<ClubCreateParseBean>() {
                @Override
                public void onSuccessArray(String requestType, ClubCreateParseBean bean, String message, boolean isCache) {
                    onDeleteFinished();
                    if (null != itemManager) {
                        // Closes every swiped-open row after a successful delete.
                        itemManager.closeAllItems();
                    }
                    EventBus.getDefault().post(new UserEvent(44, info));
                }

                @Override
                public void onDataError(String requestType, Object data, String message) {
                    onDeleteFinished();
                }

                @Override
                public void onError(RetrofitError error) {
                    onDeleteFinished();
                }

                @Override
                public void onNoNet() {
                    onDeleteFinished();
                }


            });
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
            isDeleting = false;
        }
    }

    /**
     * Runs for every outcome of the delete request. It dismisses the dialog, re-enables confirm
     * and clears isDeleting so the row accepts delete clicks again.
     */
    private void onDeleteFinished() {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).dismissProgressDialog();
        }
        confirmTv.setClickable(true);
        isDeleting = false;
    }
}
