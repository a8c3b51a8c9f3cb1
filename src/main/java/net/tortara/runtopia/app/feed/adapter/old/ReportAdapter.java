/*
 * Lists report reasons as single-choice rows, optionally followed by one last row that blocks or
 * unblocks the feed's author. getCount decides from reasons, feedItem and blockState whether that
 * extra row exists, and getView binds either kind of row. createClickListener turns a tap into a
 * report, a confirmed block or an immediate unblock, each of which finishes the activity.
 * setBlockType changes blockState and redraws, so the extra row can switch between block and
 * unblock.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.DialogUtil;

/**
 * 举报列表适配器
 */
public class ReportAdapter extends BaseAdapter {
    public Activity activity;
    public String[] reasons;
    public FeedItemBean feedItem;
    public int blockState = -1;  //是否拉黑 -1 - 不显示 0 - 加入黑名单 1 - 解除拉黑
    /**
     * When true, the extra row is still counted but its contents are hidden.
     */
    public boolean hideBlockItem = false;

    /**
     * 根据模式显示
     * @param activity
     * @param reasons
     * @param feedItem
     * @param blockState        0 - 加入黑名单  1 - 解除拉黑
     * @param hideBlockItem     true 隐藏拉黑词项     默认为 不隐藏
     */
    public ReportAdapter(Activity activity, String[] reasons, FeedItemBean feedItem,int blockState,boolean hideBlockItem) {
        this.activity = activity;
        this.reasons = reasons;
        this.feedItem = feedItem;
        this.blockState = blockState;
        this.hideBlockItem = hideBlockItem;
    }

    /**
     * Four reasons with a feed item and blockState 0 give 5 rows, the last being the block row;
     * the same with blockState -1 give 4. No reasons but a feed item and blockState 1 give a
     * single unblock row; anything else gives 0.
     */
    @Override
    public int getCount() {
        //既有拉黑词项数据  blockState 也没有-1
        if(reasons != null && feedItem != null && blockState != -1){
            return reasons.length + 1;
        }

        //只有拉黑词项数据
        if(reasons == null && feedItem != null && blockState != -1)
            return 1;

        //没有拉黑词项数据
        if(reasons != null && (feedItem == null || blockState == -1))
            return reasons.length;

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Only reason rows return data; the extra row gives null.
        if (reasons != null && position < reasons.length)
            return reasons[position];
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's child views and is stored as the convertView tag, so findViewById runs only
     * once per inflated row.
     */
    private class Hold {
        public View blankArea;//下半部空白区域
        public TextView reasonDesc;//举报描述内容 ——根据position确定
        public RadioButton choose;//勾选框
        public LinearLayout reasonItem;//举报词项
        public View divider;    //列表项分割线
        public TextView blockNotify;//拉黑提示信息 ——根据hideBlockItem 和  feedItem 为空决定显示与否
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hold hold = null;

        if (convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_report_reason,null);
            hold = new Hold();
            hold.blankArea = convertView.findViewById(R.id.report_blank_area);
            hold.divider = convertView.findViewById(R.id.report_divider);
            hold.blockNotify = (TextView)convertView.findViewById(R.id.mTvBlockNotify);
            hold.reasonDesc = (TextView) convertView.findViewById(R.id.mTvReportReasonDesc);
            hold.choose = (RadioButton) convertView.findViewById(R.id.mRbReportReasonChoose);
            hold.reasonItem = (LinearLayout) convertView.findViewById(R.id.mLlReasonItem);
            convertView.setTag(hold);
        }else{
            // A recycled row may have been either kind, so its text and check are reset before
            // binding.
            hold = (Hold) convertView.getTag();
            hold.reasonDesc.setText("");
            hold.choose.setChecked(false);
        }

        // When reasons is null the lone row is the block row and is bound as such.
        if(reasons != null || feedItem != null) {
            if (reasons != null && position < reasons.length) { //举报词项 一定 --应该位于拉黑提示上面
                hold.blockNotify.setVisibility(View.GONE);  //隐藏拉黑提示
                hold.reasonItem.setVisibility(View.VISIBLE);
                // Below, both the radio button and the whole row get a listener for this position,
                // so a tap anywhere on the row chooses it; the divider is hidden only on the last
                // reason.
                hold.reasonDesc.setText(reasons[position]); // 添加举报信息

                //触动click的事件
                hold.choose.setOnClickListener(createClickListener(position, hold.choose));

                //如果点击的不是选择框而是行内的其他位置，同样出发click事件
                hold.reasonItem.setOnClickListener(createClickListener(position, hold.choose));

                //隐藏底部空白区域
                hold.blankArea.setVisibility(View.GONE);

                //取消最后一个的分割线
                if(position == reasons.length - 1)
                    hold.divider.setVisibility(View.GONE);
                else
                    hold.divider.setVisibility(View.VISIBLE);

            } else { //拉黑词项
                // Without a feed item or its user, nothing is bound and the row keeps whatever its
                // inflated or recycled views show.
                if (feedItem == null || feedItem.getUser() == null) {
                } else {
                    if (hideBlockItem) {    //隐藏拉黑
                        hold.blockNotify.setVisibility(View.GONE);  //隐藏拉黑提示
                        hold.reasonItem.setVisibility(View.GONE);  //隐藏拉黑
                    } else {
                        // The block row shows the notice, fills the bottom with the blank area and
                        // never draws a divider, since it is always the last row.
                        hold.blockNotify.setVisibility(View.VISIBLE);  //显示拉黑提示
                        //添加拉黑信息
                        String blockContent = null;
                        // blockState 1 formats the unblock text and 0 the block text, each with
                        // the author's nick; any other value clears the text.
                        if (1 == blockState) {// 解除拉黑
                            blockContent = String.format(activity.getString(R.string.unblock_notification), feedItem.getUser().getNick());
                        } else if (blockState == 0) {   //加入拉黑
                            blockContent = String.format(activity.getString(R.string.block_notification), feedItem.getUser().getNick());
                        }
                        hold.reasonDesc.setText(blockContent);

                        //触动click的事件
                        hold.choose.setOnClickListener(createClickListener(position, hold.choose));

                        //如果点击的不是选择框而是行内的其他位置，同样出发click事件
                        hold.reasonItem.setOnClickListener(createClickListener(position, hold.choose));

                        //最后一个item填充空白，为拉黑词项item
                        hold.blankArea.setVisibility(View.VISIBLE);

                        //取消最后一个的分割线
                        hold.divider.setVisibility(View.GONE);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * choose is the row's radio button captured at bind time; it is checked at once so the tap
     * shows before the action runs.
     */
    private View.OnClickListener createClickListener(final int position, final RadioButton choose){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose.setChecked(true);
                if(isExtraItem(position)){
                    // Blocking asks first: cancel unchecks the radio, and confirm reads blockState
                    // again when pressed, then blocks (or unblocks if the state changed meanwhile)
                    // and finishes. Unblocking runs at once without asking.
                    if(blockState == 0){// 加入拉黑
                        DialogUtil.createTwoButtonAlert(activity, null, activity.getString(R.string.Block_dialog_tips), activity.getString(R.string.dialog_cancel), activity.getString(R.string.Block),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        choose.setChecked(false);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(blockState== 0){// 加入拉黑
                                            FeedListManager.blockUser (activity,feedItem.getUser().getUser_id());
                                        } else if (1 ==blockState) { //解除拉黑
                                            FeedListManager.unblockUserWithView(activity, feedItem.getUser().getUser_id(), null);
                                        }
                                        activity.finish();
                                    }
                                });
                    } else if (1 == blockState) { //解除拉黑
                        FeedListManager.unblockUserWithView(activity, feedItem.getUser().getUser_id(), null);
                        activity.finish();
                    }
                } else {
                    // Reason rows report the feed with the type from toReportType; feedItem must
                    // be non-null here because its feed id is read.
                    FeedListManager.reportUser (activity, toReportType(position), feedItem.getFeed_id());
                    activity.finish();
                }
            }
        };
    }

    //是否为拉黑词项
    private boolean isExtraItem(int position) {
        // With no reasons, every position is the extra row.
        return reasons == null || position >= reasons.length;
    }

    /**
     * Takes the same -1, 0 and 1 values as blockState; -1 removes the extra row on the next
     * redraw.
     */
    public void setBlockType(int blockType){
        this.blockState = blockType;
        notifyDataSetChanged();
    }

    //举报词项位置转换为举报类型
    private int toReportType(int relativePosition){
        // Reason positions 0 to 3 map to report types 1 to 4; any later reason maps to 0.
        switch (relativePosition){
            case 0:return 1;
            case 1:return 2;
            case 2:return 3;
            case 3:return 4;
            default:return 0;
        }
    }
}
