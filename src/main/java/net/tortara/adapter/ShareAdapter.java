/*
 * Fills a share dialog with one row per ShareObject, showing its text and icon, and turns a tap on
 * a row into a call on the supplied DialogUtil.ShareAction. getView binds each row and attaches a
 * click listener that first dismisses the dialog and then passes the row's drawable id to
 * performShareAction, which picks the callback by that id. The blast row is greyed when the
 * logged-in user wrote the feed being shared. Rows are recycled through a Hold tag, so any state
 * set on one row must be reset before the next item is bound.
 */
package net.tortara.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.ShareObject;
import net.tortara.ui.MyApplication;
import net.tortara.util.DialogUtil;

public class ShareAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ShareObject> shareObjects;

    private FeedDetail feedDetail;

    private DialogUtil.ShareAction shareAction;

    private Dialog dialog;

    /**
     * Any of shareObjects, shareAction, feedDetail and dialog may be null: the count is then 0, no
     * callback fires, the blast check is skipped, or no dismiss happens.
     */
    public ShareAdapter(Context context, ArrayList<ShareObject> shareObjects, DialogUtil.ShareAction shareAction, FeedDetail feedDetail, Dialog dialog) {
        this.context = context;
        this.shareObjects = shareObjects;
        this.shareAction = shareAction;
        this.feedDetail = feedDetail;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return shareObjects != null ? shareObjects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ShareObject, so getItem callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hold hold = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.dialog_share_new_adapter, null);
            hold = new Hold();
            hold.actionText = (TextView) convertView.findViewById(R.id.mTvShareMomentAction);
            hold.icon = (ImageView) convertView.findViewById(R.id.mIvShareIcon);
            convertView.setTag(hold);
        } else {
            // A recycled row still carries the previous item's colour, enabled state, text, image
            // and compound drawables, so they are cleared here before binding.
            hold = (Hold) convertView.getTag();
            hold.actionText.setTextColor(Color.parseColor("#333333"));
            hold.actionText.setEnabled(true);
            hold.icon.setEnabled(true);
            hold.actionText.setText("");
            hold.icon.setImageBitmap(null);
            hold.actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        final ShareObject shareObject = this.shareObjects.get(position);
        // The blast row is found by comparing its text, ignoring case, with the localized blast
        // label. It is greyed only when a feed is given, a user is logged in and that user's id
        // equals the feed author's id.
        if (shareObject.desc.equalsIgnoreCase(context.getString(R.string.share_blast_text))
                && feedDetail != null && MyApplication.getUserInfo() != null
                && MyApplication.getUserInfo().getUser_id() == feedDetail.getUser().getUser_id()) {
            //自己的BLAST不让点击Blast Share
            hold.actionText.setEnabled(false);
            hold.icon.setEnabled(false);
            //不可用状态的颜色
            hold.actionText.setTextColor(Color.parseColor("#b2b2b2"));
        } else {
            hold.actionText.setTextColor(Color.parseColor("#333333"));
            hold.actionText.setEnabled(true);
            hold.icon.setEnabled(true);
        }
        hold.actionText.setText(shareObject.desc);
        hold.icon.setImageResource(shareObject.drawable);

        // A new listener is set on every bind and replaces the earlier one, so the captured
        // shareObject always belongs to this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                performShareAction(shareObject.drawable);
            }
        });
        return convertView;
    }

    /**
     * Dispatches by drawable resource id, so each ShareObject's drawable must be one of the six
     * selectors below. Any other id, or a null shareAction, does nothing.
     */
    private void performShareAction(int drawableId) {
        if (shareAction != null) {

            switch (drawableId) {
                case R.drawable.btn_share_moment_selector:
                    shareAction.onMomentClickAction();
                    break;
                case R.drawable.btn_share_wechat_selector:
                    shareAction.onWechatClickAction();
                    break;
                case R.drawable.btn_share_blast_selector:
                    shareAction.onBlaseClickAction();
                    break;
                case R.drawable.btn_share_facebook_selector:
                    shareAction.onFacebookClickAction();
                    break;
                case R.drawable.btn_share_twitter_selector:
                    shareAction.onTwitterClickAction();
                    break;
                case R.drawable.btn_share_ins_selector:
                    shareAction.onInsClickAction();
                    break;
            }
        }
    }


    /**
     * Keeps the row's views, found once at inflation and stored as the row's tag.
     */
    private class Hold {
        TextView actionText;
        ImageView icon;
    }
}
