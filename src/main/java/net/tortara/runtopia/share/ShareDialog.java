/*
 * Shows a bottom dialog with a single horizontal row of share tiles, one per ShareAction, and runs
 * the tapped action before dismissing. onCreateView inflates the layout, binds shareList, sizes
 * the panel and calls setupList, which installs the layout manager and the adapter. setActions
 * later swaps the actions array and refreshes that same adapter. The adapter reads the dialog's
 * actions field on each count and bind, so it shows whatever array is current. A static method and
 * a private one build ShareObject label-and-icon lists from sign-in state, share flags, installed
 * packages and a category code.
 */
package net.tortara.runtopia.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.model.ShareObject;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.dialog.base.BottomBaseDialog;
import net.tortara.runtopia.share.action.FacebookAction;
import net.tortara.runtopia.share.action.InstagramAction;
import net.tortara.runtopia.share.action.MessengerAction;
import net.tortara.runtopia.share.action.ShareAction;
import net.tortara.runtopia.share.action.SystemAction;
import net.tortara.runtopia.share.action.TwitterAction;
import net.tortara.runtopia.share.action.WechatAction;
import net.tortara.runtopia.share.action.WhatsAppAction;

/**
 * The dialog owns the actions array, and its inner adapter reads it directly.
 */
public class ShareDialog extends BottomBaseDialog {
    @Bind(R.id.mLvShareList)
    public RecyclerView shareList;
    /**
     * Created on the first refreshAdapter call and null until then.
     */
    public HorizontalSportShareAdapter adapter;
    /**
     * May be null, which the adapter treats as an empty list.
     */
    public ShareAction[] actions;

    /**
     * Only stores the actions; the list views are created later in onCreateView.
     */
    public ShareDialog(Context context, ShareAction[] shareActions) {
        super(context);
        actions = shareActions;
    }

    @Override
    public View onCreateView() {
        // The view is inflated with mLlControlHeight as parent but not attached, so it gets that
        // parent's kind of LayoutParams, which the LinearLayout cast below expects.
        View dialogCommon = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_share_common, mLlControlHeight, false);
        // Binding has to come before setupList, which dereferences shareList.
        ButterKnife.bind(this, dialogCommon);
        //设置dialog Common 的layout
        LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) dialogCommon.getLayoutParams();

        // The width is the screen width minus 10dp, and the 5dp left margin leaves 5dp on each
        // side; e.g. a 1080px screen where 10dp rounds to 30px gives a 1050px panel and a 15px
        // margin.
        shareParams.width = CommonUtil.getScreenWidth(mContext) - CommonUtil.dpToPxRounded(mContext, 10f);
        shareParams.leftMargin = CommonUtil.dpToPxRounded(mContext, 5f);
        shareParams.bottomMargin = CommonUtil.dpToPxRounded(mContext, 5f);

        setupList();
        return dialogCommon;
    }

    private void setupList() {
        // Tells RecyclerView that item changes do not change the list's own size, so it can skip
        // relaying out the container.
        shareList.setHasFixedSize(true);
        // One span laid out horizontally gives a single scrolling row of tiles.
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.HORIZONTAL);
        shareList.setLayoutManager(sgm);


        refreshAdapter();
    }

    private void refreshAdapter() {

        // The first call creates and attaches the adapter. Later calls only notify it, because the
        // adapter reads actions from the dialog and keeps no copy.
        if (adapter == null) {
            adapter = new HorizontalSportShareAdapter();
            shareList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Nothing to prepare here; the list is fully set up in onCreateView.
     */
    @Override
    public void setUiBeforShow() {

    }

    /**
     * Call this after onCreateView, so that shareList exists if the adapter still has to be
     * attached.
     */
    public void setActions(ShareAction[] actions) {
        this.actions = actions;
        refreshAdapter();
    }

    /**
     * An inner class, so it can read the dialog's actions and mContext and dismiss the dialog from
     * a tap.
     */
    class HorizontalSportShareAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dialog_share_new_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null array yields zero items rather than an exception.
            return actions == null ? 0 : actions.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            // The label and icon are chosen by the action's concrete type; a type matched by none
            // of the branches keeps an empty label and resId 0.
            String label="";
            int resId = 0;
            final ShareAction action = actions[position];
            if (action instanceof FacebookAction) {
                label = mContext.getString(R.string.share_facebook_text);
                resId = R.drawable.btn_share_facebook_selector;
            } else if (action instanceof MessengerAction) {
                label = mContext.getString(R.string.share_messenger_text);
                resId = R.drawable.btn_share_messenger_selector;
            } else if (action instanceof TwitterAction) {
                label = mContext.getString(R.string.share_twitter_text);
                resId = R.drawable.btn_share_twitter_selector;
            } else if (action instanceof WhatsAppAction) {
                label = mContext.getString(R.string.whatsapp_name);
                resId = R.drawable.btn_share_whatsapp_selector;
            } else if (action instanceof InstagramAction) {
                label = mContext.getString(R.string.share_ins_text);
                resId = R.drawable.btn_share_ins_selector;
            } else if (action instanceof WechatAction) {
                // scene 0 is a chat, anything else is moments
                if (((WechatAction) action).getScene() == 0) {
                    label = mContext.getString(R.string.share_wechat_text);
                    resId = R.drawable.btn_share_wechat_selector;
                } else {
                    label = mContext.getString(R.string.share_moment_text);
                    resId = R.drawable.btn_share_moment_selector;
                }
            } else if (action instanceof SystemAction) {
                // The system action is shown as the "more" tile.
                label = mContext.getString(R.string.more);
                resId = R.drawable.btn_share_sys_selector;
            }

            // This cast holds because onCreateViewHolder only ever creates this dialog's
            // ViewHolder.
            final ViewHolder mViewHolder = (ViewHolder) holder;
            mViewHolder.label.setText(label);
            mViewHolder.icon.setImageResource(resId);
            // The listener captures the action for this position, so a recycled holder gets a new
            // listener on every bind.
            mViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is started first and the dialog is dismissed afterwards.
                    action.show();
                    ShareDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Looks up the tile's container, label and icon once, so binding does not search the view tree
     * each time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView label;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.item_container);
            label = (TextView) itemView.findViewById(R.id.mTvShareMomentAction);
            icon = (ImageView) itemView.findViewById(R.id.mIvShareIcon);
        }
    }

    /**
     * Builds the entries in a fixed order: Blast, Facebook, Messenger when flag 5 is set, Twitter,
     * Instagram, then WeChat chat and Moments, and last the system "more" entry. Example: a
     * signed-out user with neither package installed and flag 5 unset gets Facebook, Twitter,
     * more.
     */
    public static ArrayList<ShareObject> buildShareItemsFor(android.content.Context mContext, long userId, long logbookId, int category){
        ArrayList<ShareObject> mShareItems = new ArrayList<ShareObject>();
        boolean isOwner;
        // A signed-in user counts as owner when their id matches either userId or logbookId; a
        // signed-out user is never an owner.
        if (MyApplication.getUserInfo() == null)
            isOwner = false;
        else if (MyApplication.getUserInfo().getUser_id() == userId || MyApplication.getUserInfo().getUser_id() == logbookId)
            isOwner = true;
        else isOwner = false;
        // the Blast item is only offered to a signed-in user who is not the owner
        if (MyApplication.getUserInfo() != null && !isOwner) {
            ShareObject blastItem = new ShareObject();
                blastItem.desc = mContext.getString(R.string.share_blast_text);
                blastItem.drawable = R.drawable.btn_share_blast_selector;
                mShareItems.add(blastItem);
        }
        ShareObject facebookItem = new ShareObject();
        facebookItem.desc = mContext.getString(R.string.share_facebook_text);
        facebookItem.drawable = R.drawable.btn_share_facebook_selector;
        mShareItems.add(facebookItem);
        if (ShareService.getInstance().isShareFlagSet(5)) {
            ShareObject messengerItem = new ShareObject();
            messengerItem.desc = mContext.getString(R.string.share_messenger_text);
            messengerItem.drawable = R.drawable.btn_share_messenger_selector;
            mShareItems.add(messengerItem);
        }
        ShareObject twitterItem = new ShareObject();
        twitterItem.desc = mContext.getString(R.string.share_twitter_text);
        twitterItem.drawable = R.drawable.btn_share_twitter_selector;
        mShareItems.add(twitterItem);

        // The Instagram tile needs the app installed and a category other than SHARE_TYPE_NO_INS.
        if (CommonUtil.isPackageInstalledApp(mContext, "com.instagram.android")
                && category != DialogUtil.SHARE_TYPE_NO_INS) {
            ShareObject insItem = new ShareObject();
            insItem.desc = mContext.getString(R.string.share_ins_text);
            insItem.drawable = R.drawable.btn_share_ins_selector;
            mShareItems.add(insItem);
        }

        // The WeChat chat and Moments entries are added together or not at all, and
        // SHARE_TYPE_SPORT suppresses both.
        if (CommonUtil.isPackageInstalledApp(mContext, "com.tencent.mm") && category != DialogUtil.SHARE_TYPE_SPORT) {
            ShareObject wechatItem = new ShareObject();
            wechatItem.desc = mContext.getString(R.string.share_wechat_text);
            wechatItem.drawable = R.drawable.btn_share_wechat_selector;
            mShareItems.add(wechatItem);

            ShareObject momentItem = new ShareObject();
            momentItem.desc = mContext.getString(R.string.share_moment_text);
            momentItem.drawable = R.drawable.btn_share_moment_selector;
            mShareItems.add(momentItem);
        }

        ShareObject sysItem = new ShareObject();
        sysItem.desc = mContext.getString(R.string.more);
        sysItem.drawable = R.drawable.btn_share_sys_selector;
        mShareItems.add(sysItem);
        return mShareItems;
    }

    /**
     * Same order as buildShareItemsFor, with three differences. Blast also requires category
     * SHARE_TYPE_BLAST. Twitter and WhatsApp depend on flags 2 and 6. Strings come from the
     * dialog's own mContext.
     */
    private ArrayList<ShareObject> buildShareItems(long userId, long logbookId, int category){
        ArrayList<ShareObject> mShareItems = new ArrayList<ShareObject>();
        boolean isOwner;
        if (MyApplication.getUserInfo() == null)
            isOwner = false;
        else if (MyApplication.getUserInfo().getUser_id() == userId || MyApplication.getUserInfo().getUser_id() == logbookId)
            isOwner = true;
        else isOwner = false;
        // the Blast item is only offered to a signed-in user who is not the owner
        if (MyApplication.getUserInfo() != null && !isOwner) {
            if (category == DialogUtil.SHARE_TYPE_BLAST) {
                ShareObject blastItem = new ShareObject();
                blastItem.desc = mContext.getString(R.string.share_blast_text);
                blastItem.drawable = R.drawable.btn_share_blast_selector;
                mShareItems.add(blastItem);
            }
        }
        ShareObject facebookItem = new ShareObject();
        facebookItem.desc = mContext.getString(R.string.share_facebook_text);
        facebookItem.drawable = R.drawable.btn_share_facebook_selector;
        mShareItems.add(facebookItem);
        if (ShareService.getInstance().isShareFlagSet(5)) {
            ShareObject messengerItem = new ShareObject();
            messengerItem.desc = mContext.getString(R.string.share_messenger_text);
            messengerItem.drawable = R.drawable.btn_share_messenger_selector;
            mShareItems.add(messengerItem);
        }

        if (ShareService.getInstance().isShareFlagSet(2)){
            ShareObject twitterItem = new ShareObject();
            twitterItem.desc = mContext.getString(R.string.share_twitter_text);
            twitterItem.drawable = R.drawable.btn_share_twitter_selector;
            mShareItems.add(twitterItem);
        }

        // This entry reuses the name twitterItem but carries the WhatsApp label and icon.
        if (ShareService.getInstance().isShareFlagSet(6)){
            ShareObject twitterItem = new ShareObject();
            twitterItem.desc = mContext.getString(R.string.whatsapp_name);
            twitterItem.drawable = R.drawable.btn_share_whatsapp_selector;
            mShareItems.add(twitterItem);
        }

        if (CommonUtil.isPackageInstalledApp(mContext, "com.instagram.android")
                && category != DialogUtil.SHARE_TYPE_NO_INS) {
            ShareObject insItem = new ShareObject();
            insItem.desc = mContext.getString(R.string.share_ins_text);
            insItem.drawable = R.drawable.btn_share_ins_selector;
            mShareItems.add(insItem);
        }

        if (CommonUtil.isPackageInstalledApp(mContext, "com.tencent.mm") && category != DialogUtil.SHARE_TYPE_SPORT) {
            ShareObject wechatItem = new ShareObject();
            wechatItem.desc = mContext.getString(R.string.share_wechat_text);
            wechatItem.drawable = R.drawable.btn_share_wechat_selector;
            mShareItems.add(wechatItem);

            ShareObject momentItem = new ShareObject();
            momentItem.desc = mContext.getString(R.string.share_moment_text);
            momentItem.drawable = R.drawable.btn_share_moment_selector;
            mShareItems.add(momentItem);
        }

        // The "more" entry is added unconditionally and last, so the list always has at least
        // Facebook and this entry.
        ShareObject sysItem = new ShareObject();
        sysItem.desc = mContext.getString(R.string.more);
        sysItem.drawable = R.drawable.btn_share_sys_selector;
        mShareItems.add(sysItem);
        return mShareItems;
    }
}
