/*
 * Shows a list of report reasons as radio rows and, when a feed and a block status other than -1
 * are given, one extra trailing row that blocks or unblocks the feed's author. Tapping a reason
 * row sends a report through FeedListManager with a type mapped from the row position, then
 * finishes the activity. Tapping the trailing row blocks after a confirm dialog when blockStatus
 * is 0, or unblocks at once when it is 1. setBlockStatus changes which action and text that
 * trailing row uses and rebinds the list.
 */
package net.tortara.adapter.feed;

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
import net.tortara.manager.FeedListManager;
import net.tortara.modle.FeedDetail;
import net.tortara.util.DialogUtil;

public class ReportAdapter extends BaseAdapter {
    private String[] reasons;
    private FeedDetail feed;
    /**
     * 0 makes the trailing row a block action and 1 an unblock action; -1 removes the row from
     * getCount. Any other value keeps the row but leaves its text empty.
     */
    private int blockStatus;
    /**
     * When true, the trailing row is still counted but both its notice and its item are hidden.
     */
    private boolean isSelf;
    private Activity activity;
    /**
     * Caches the child views of one inflated row; it is stored as the row view's tag so recycled
     * rows skip findViewById.
     */
    private class Hold{
        TextView descText;
        RadioButton radioButton;
        LinearLayout reasonItem;
        TextView notifyText;
        public View divider,blankArea;
    }

    public ReportAdapter(Activity activity, String[] reasons, FeedDetail feedDetail, int blockStatus, boolean isSelf) {
        this.activity = activity;
        this.reasons = reasons;
        this.feed = feedDetail;
        this.blockStatus = blockStatus;
        this.isSelf = isSelf;
    }

    @Override
    public int getCount() {
        // Examples: 4 reasons, a feed and status 0 give 5 rows, the last being the block row. The
        // same with status -1 give 4 rows. Null reasons with a feed and status 0 give only the
        // block row.
        if (reasons != null && feed != null && blockStatus != -1)
            return reasons.length + 1;
        else if (reasons == null && feed != null && blockStatus != -1)
            return 1;
        else if (reasons != null && (feed == null || blockStatus == -1))
            return reasons.length;
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        // The trailing block row has no backing reason, so its position returns null.
        if (reasons == null || position >= reasons.length) return null;
        return reasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final Hold hold;
        // A new row is inflated and its views are cached. A recycled row instead has its text and
        // check cleared, so the previous row's state does not show.
        if (convertView == null){
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_report_reason, null);
            hold = new Hold();
            hold.blankArea = view.findViewById(R.id.report_blank_area);
            hold.divider = view.findViewById(R.id.report_divider);
            hold.notifyText = ((TextView)view.findViewById(R.id.mTvBlockNotify));
            hold.descText = ((TextView)view.findViewById(R.id.mTvReportReasonDesc));
            hold.radioButton = (RadioButton)view.findViewById(R.id.mRbReportReasonChoose);
            hold.reasonItem = (LinearLayout)view.findViewById(R.id.mLlReasonItem);
            view.setTag(hold);
        }
        else {
            view = convertView;
            hold = (Hold)convertView.getTag();
            hold.descText.setText("");
            hold.radioButton.setChecked(false);
        }
        if (reasons != null || feed != null){
            // Positions below reasons.length are reason rows. Anything past them is the trailing
            // block row.
            if (reasons != null && position < reasons.length){
                hold.notifyText.setVisibility(View.GONE);
                hold.reasonItem.setVisibility(View.VISIBLE);
                hold.descText.setText(reasons[position]);
                // The radio button and the whole row get the same action, so a tap anywhere on the
                // row acts.
                hold.radioButton.setOnClickListener(createClickListener(position, hold.radioButton));
                hold.reasonItem.setOnClickListener(createClickListener(position, hold.radioButton));
                hold.blankArea.setVisibility(View.GONE);
                // No divider is shown under the last reason.
                if(position == reasons.length-1)
                    hold.divider.setVisibility(View.GONE);
                else hold.divider.setVisibility(View.VISIBLE);
            }
            else {
                // Without a feed user there is no nick to show, so the row is returned without
                // setting its visibility or listeners.
                if (feed == null || feed.getUser() == null) return view;
                if (isSelf){
                    hold.notifyText.setVisibility(View.GONE);
                    hold.reasonItem.setVisibility(View.GONE);
                }
                else {
                    hold.notifyText.setVisibility(View.VISIBLE);
                    hold.reasonItem.setVisibility(View.VISIBLE);
                    // text stays null for statuses other than 0 and 1, which leaves the row's
                    // description empty.
                    String text = null;
                    if (1 == blockStatus) {
                        text = String.format(activity.getString(R.string.unblock_notification), feed.getUser().getNick());
                    }
                    else if (0 == blockStatus){
                        text = String.format(activity.getString(R.string.block_notification), feed.getUser().getNick());
                    }
                    hold.descText.setText(text);
                    hold.radioButton.setOnClickListener(createClickListener(position, hold.radioButton));
                    hold.reasonItem.setOnClickListener(createClickListener(position, hold.radioButton));
                    hold.blankArea.setVisibility(View.VISIBLE);
                    hold.divider.setVisibility(View.GONE);
                }

            }
        }

        return view;
    }

    /**
     * Builds the shared tap handler for one row. It checks the radio button first so the choice is
     * visible while the dialog or the report call runs.
     */
    private View.OnClickListener createClickListener(final int position, final RadioButton radioButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton.setChecked(true);
                if (isBlockItem(position)) {
                    // The first dialog listener only unchecks the radio button. The second
                    // performs the action and closes the activity.
                    if (blockStatus == 0)
                        DialogUtil.showConfirmDialog(activity, null,
                                activity.getString(R.string.Block_dialog_tips),
                                activity.getString(R.string.dialog_cancel),activity.getString(R.string.Block),
                                new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        radioButton.setChecked(false);
                                    }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // blockStatus is read again when the dialog button is pressed,
                                // because setBlockStatus may have changed it while the dialog was
                                // open.
                                if (blockStatus == 0)
                                    FeedListManager.blockUser(activity, feed.getUser().getUser_id());
                                else if (1 == blockStatus)
                                    FeedListManager.unblockUser(activity, feed.getUser().getUser_id(), null);
                                activity.finish();
                            }
                        });
                    else if (1 == blockStatus){
                        FeedListManager.unblockUser(activity, feed.getUser().getUser_id(), null);
                        activity.finish();
                    }
                } else {
                    // The activity finishes even when there is no feed to report.
                    if (feed != null)
                        FeedListManager.reportFeed(activity, mapReasonToType(position), feed.getBlast_id());
                    activity.finish();
                }
            }
        };
    }


    /**
     * True for every position past the reasons, and for every position when reasons is null.
     */
    private boolean isBlockItem(int position) {
        if (reasons == null || position >= reasons.length) return true;
        return false;
    }

    /**
     * Maps positions 0 to 3 to report types 1 to 4. Any later position, such as a fifth reason at
     * position 4, maps to 0.
     */
    private int mapReasonToType(int position) {
        int type = 0;
        switch (position) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Setting -1 drops the trailing row from getCount. Setting 0 or 1 switches its text and action
     * on the next bind.
     */
    public void setBlockStatus(int blockStatus) {
        this.blockStatus = blockStatus;
        notifyDataSetChanged();
    }
}
