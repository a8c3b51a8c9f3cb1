/*
 * Fills an AdapterView with share targets shown inside a dialog. Each row shows a ShareObject's
 * text and icon. A tap closes the dialog and passes the icon's resource id, as the share id, with
 * the ShareAction to ShareUtils. The entry whose text matches share_blast_text is greyed out and
 * ignores taps when the signed-in user wrote the feed being shared. Rows are recycled through a
 * Hold stored as the row view's tag.
 */
package net.tortara.runtopia.lib.common.adapter;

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
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUtils;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.ShareObject;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ShareAdapter extends BaseAdapter{

    public Context context;
    public ArrayList<ShareObject> shareObjects;
    public DialogUtil.ShareAction shareAction;
    public Dialog dialog;
    public FeedDetail feedDetail;
    public ShareAdapter(Context context , ArrayList<ShareObject> shareObject , DialogUtil.ShareAction shareAction,FeedDetail feedDetail,Dialog dialog){
        this.context = context;
        this.shareObjects = shareObject;
        this.shareAction = shareAction;
        this.feedDetail = feedDetail;
        this.dialog=dialog;
    }

    @Override
    public int getCount() {
        return shareObjects != null ? shareObjects.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ShareObject, so callers that need the object must
        // index shareObjects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hold hold = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_share_new_adapter,null);
            hold = new Hold();
            hold.actionText = (TextView) convertView.findViewById(R.id.mTvShareMomentAction);
            hold.icon = (ImageView) convertView.findViewById(R.id.mIvShareIcon);
            convertView.setTag(hold);
        }else{
            // A recycled row may still carry another entry's grey disabled state, text and image,
            // so all of them are reset before binding.
            hold = (Hold) convertView.getTag();
            hold.actionText.setTextColor(Color.parseColor("#333333"));
            hold.actionText.setEnabled(true);
            hold.icon.setEnabled(true);
            hold.actionText.setText("");
            hold.icon.setImageBitmap(null);
            hold.actionText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
        final ShareObject shareObject = shareObjects.get(position);
        // The row is disabled only when all of these hold: the text matches share_blast_text
        // ignoring case, a feed was given, a user is signed in, and that user's id equals the feed
        // author's id. Otherwise the row is enabled in the normal colour.
        if(shareObject.desc.equalsIgnoreCase(context.getString(R.string.share_blast_text))  && feedDetail !=null && MyApplication.getUserInfo()!=null && MyApplication.getUserInfo().getUser_id()==feedDetail.getUser().getUser_id() ){
            hold.actionText.setEnabled(false);
            hold.icon.setEnabled(false);
            hold.actionText.setTextColor(Color.parseColor("#b2b2b2"));
        }else{
            hold.actionText.setTextColor(Color.parseColor("#333333"));
            hold.actionText.setEnabled(true);
            hold.icon.setEnabled(true);
        }
        hold.actionText.setText(shareObject.desc);
        hold.icon.setImageResource(shareObject.drawable);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the row, whose tag is its Hold, so a row greyed out above
                // swallows the tap.
                if(!((Hold) v.getTag()).actionText.isEnabled()){
                    return;
                }
                // The dialog is dismissed before sharing starts. If there is no dialog, the share
                // still runs.
                if(getDialog(ShareAdapter.this)!=null){
                    getDialog(ShareAdapter.this).dismiss();
                }
                performShare(ShareAdapter.this,shareObject.drawable);
            }
        });
        return convertView;
    }

    public static Dialog getDialog(ShareAdapter adapter){
        return adapter.dialog;
    }
    public static void performShare(ShareAdapter adapter, int shareId){
        adapter.share(shareId);
    }
    private void share(int shareId){
        // Without a ShareAction, a tap only closes the dialog.
        if(shareAction != null){
            ShareUtils.dispatchShareClick(shareAction,shareId);
        }
    }
    private class Hold{
        public TextView actionText;
        public ImageView icon;
    }
}
