/*
 * Shows the user's feedback entries as groups of an expandable list, each with its replies as
 * children. A group row shows the user's avatar and nick, the submit time or a not-uploaded note,
 * the text, and the first picture of the entry, fetched over the network or decoded from a local
 * path, then scaled to the screen width and a maximum height. Tapping the picture opens a viewer
 * with every picture of the entry. A child row shows one reply, titled with a fixed name and icon
 * when its user id is 0 and with the current user otherwise. The user info is read once when the
 * adapter is built, and setFeedbacks swaps the list and refreshes the view.
 */
package net.tortara.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.modle.Feedback;
import net.tortara.modle.FeedbackReply;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.ui.ShowImageActivity;
import net.tortara.ui.camera.util.ImageUtil;
import net.tortara.ui.user.MyFeedbackActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.ImageLoaderUtil;

public class MyFeedbackAdapterNew extends BaseExpandableListAdapter {
    private static final String TAG  ="MyFeedbackAdapterNew";
    private Context context;
    private ArrayList<Feedback> feedbacks;
    /**
     * Read once when the adapter is created, so a later change of the signed-in user shows only
     * after a new adapter is built.
     */
    UserInfo userInfo = MyApplication.getUserInfo();
    int imageMaxHeight = 0;

    private int screenWidth;
    private int imageMaxHeight2;
    public MyFeedbackAdapterNew(Context context, ArrayList<Feedback> feedbacks) {
        super();
        this.context = context;
        this.feedbacks = feedbacks;
        imageMaxHeight = (int) this.context.getResources().getDimension(R.dimen.feedback_image_max_height);

        screenWidth = CommonUtil.getScreenWidth(context);
        // Together with screenWidth this bounds the size that both the remote and the local
        // pictures are scaled to.
        imageMaxHeight2 = context.getResources().getDimensionPixelSize(R.dimen.feedback_image_max_height_2_0);
    }

    /**
     * Keeps the passed list itself and notifies the list view so every visible group and child row
     * is rebound.
     */
    public void setFeedbacks(ArrayList<Feedback> feedbacks){
        this.feedbacks = feedbacks;
        notifyDataSetChanged();
    }
    @Override
    public int getGroupCount() {
        // A null list and an empty list both give zero groups.
        return feedbacks != null && !feedbacks.isEmpty() ? feedbacks.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A feedback whose reply list is null has no children, so the group shows no reply rows.
        return feedbacks.get(groupPosition).getReplys() == null ? 0 : feedbacks.get(groupPosition).getReplys().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return feedbacks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the group has no reply list.
        return feedbacks.get(groupPosition).getReplys() != null ? feedbacks.get(groupPosition).getReplys().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the index within its group, so children of different groups share
        // ids; hasStableIds reports false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_feedback_view, null);
            holder = new Holder();
            holder.groupDivider=(View)convertView.findViewById(R.id.group_divider);
            holder.content = (TextView) convertView.findViewById(R.id.mTvFeedbackContent);
            holder.picLayout = (LinearLayout) convertView.findViewById(R.id.ll_feedback_pic_layout);
            holder.pic = (ImageView) convertView.findViewById(R.id.mIvFeedbackpic1);
            holder.topLayer = (RelativeLayout) convertView.findViewById(R.id.mRlTopLayer);
            holder.avatar = (ImageView) convertView.findViewById(R.id.mIvFeedbackAvatar);
            holder.name = (TextView) convertView.findViewById(R.id.mTvFeedbackName);
            holder.time = (TextView) convertView.findViewById(R.id.mTvFeedbackTime);
            holder.itemDivider = convertView.findViewById(R.id.mVItemDivider);
            holder.bottomDivider = convertView.findViewById(R.id.mVBottomDivider);
            convertView.setTag(holder);
        } else {
            // A recycled row is reset first; clearing the picture tag means a late network load
            // for the row's previous picture no longer matches and is dropped.
            holder = (Holder)convertView.getTag();
            holder.content.setText("");
            holder.pic.setImageResource(R.drawable.default_pic);
            holder.pic.setTag(null);
            holder.avatar.setImageResource(R.drawable.avatar_default);
            holder.time.setText("");
        }

        final Feedback feedback = feedbacks.get(groupPosition);
        // The item divider shows only under a feedback that has replies, while the bottom divider
        // stays hidden in both cases.
        if (feedback.getReplys() != null && feedback.getReplys().size() != 0){
            holder.itemDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.GONE);
        }else{
            holder.itemDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
        }
        // The first group hides its top divider so the list does not open with a separator.
        if (groupPosition==0){
            holder.groupDivider.setVisibility(View.GONE);
        }else {
            holder.groupDivider.setVisibility(View.VISIBLE);
        }
        // Every feedback is shown under the current user's avatar; with no user info or no avatar
        // the default image stays.
        if(userInfo != null && userInfo.getAvatar() != null){
            CommonUtil.loadAvatar(userInfo.getGender(),holder.avatar,userInfo.getAvatar(),context);
        }else{
            holder.avatar.setImageResource(R.drawable.avatar_default);
        }

        if (feedback != null){
            holder.name.setText(userInfo == null || TextUtils.isEmpty(userInfo.getNick())?"":userInfo.getNick());
            // Only an upload flag of 1 shows the creation time; any other value shows the
            // not-uploaded note instead.
            if(feedback.getIsUpload() == 1){
                holder.time.setText(CommonUtil.formatTime(context,feedback.getCreate_time()));
            }else{
                holder.time.setText(R.string.feedback_not_upload_info);
            }

            // A picture string that is empty after trimming counts as no picture, and both the
            // picture and its layout are hidden.
            if(feedback.getPic() != null && !"".equalsIgnoreCase(feedback.getPic().trim())){
                holder.pic.setVisibility(View.VISIBLE);
                holder.picLayout.setVisibility(View.VISIBLE);
                // remote pictures are loaded asynchronously, local ones decoded from the path
                if(feedback.getPic().startsWith("http")){
                    // The prefix check also matches https addresses; anything else is treated as a
                    // local file path.
                    loadPicture(feedback, holder.pic);
                }else{
                    // A decode that returns null, for example for a missing file, falls back to
                    // the default picture.
                    Bitmap bmpPicture = ImageUtil.decodeScaledBitmap(null, feedback.getPic(), screenWidth,imageMaxHeight2);
                    if(bmpPicture == null){
                        holder.pic.setImageResource(R.drawable.default_pic);
                    }else{
                        holder.pic.setImageBitmap(bmpPicture);
                    }
                }
                // A new listener is set on every bind and captures this row's feedback, so a
                // recycled row never opens the pictures of its previous entry.
                holder.pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The thumbnail's screen position and measured size go to the viewer
                        // together with the picture list.
                        int location[] = new int[2];
                        v.getLocationOnScreen(location);

                        // The picture string may hold several paths separated by spaces. All of
                        // them go to the viewer, but the row shows only the first. Trailing
                        // empties are dropped, so "a b " yields ["a","b"].
                        if(feedback.getPic().contains(" ")){
                            String images[] = feedback.getPic().split(" ");
                            ShowImageActivity.start(context,images,false,location[0],location[1],
                                    v.getMeasuredWidth(),v.getMeasuredHeight());
                        }else{
                            ShowImageActivity.start(context,new String[]{feedback.getPic()},false,
                                    location[0],location[1],v.getMeasuredWidth(),v.getMeasuredHeight());
                        }
                        // Only a MyFeedbackActivity host is told that a picture was opened; other
                        // contexts just start the viewer.
                        if (context instanceof MyFeedbackActivity){
                            ((MyFeedbackActivity)context).onPictureOpened();
                        }
                    }
                });
            }else{
                holder.pic.setVisibility(View.GONE);
                holder.picLayout.setVisibility(View.GONE);
            }

            // A null content clears the text so a recycled row does not keep an earlier entry's
            // message.
            if(feedback.getContent() != null){
                holder.content.setText(feedback.getContent());
            }else{
                holder.content.setText("");
            }
        }else{
            holder.name.setText("");
            holder.time.setText("");
            holder.listView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        final Feedback feedback = feedbacks.get(groupPosition);
        // The list view asks only for child positions below getChildrenCount, so the reply list is
        // non-null when this runs.
        FeedbackReply reply = (FeedbackReply) feedback.getReplys().get(childPosition);
        Child childHolder;
        if (convertView==null){
            childHolder =new Child();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_feedback_reply_item2, null);
            childHolder.replyAvatar = (ImageView)convertView.findViewById(R.id.mIvReplyAvatar);
            childHolder.replyTitle = (TextView)convertView.findViewById(R.id.mTvReplyTitle);
            childHolder.replyContent = (TextView)convertView.findViewById(R.id.mTvReplyContent);
            childHolder.replyTime = (TextView)convertView.findViewById(R.id.mTvReplyTime);
            childHolder.bottomDivider = convertView.findViewById(R.id.mVBottotmDivider);
            childHolder.itemDivider = convertView.findViewById(R.id.mVItemDivider);
            convertView.setTag(childHolder);
        }else {
            childHolder = (Child)convertView.getTag() ;
            childHolder.replyContent.setText("");
            childHolder.replyTime.setText("");
        }
        childHolder.replyContent.setText(reply.getContent());
        childHolder.replyTime.setText(CommonUtil.formatTime(context, reply.getCreate_time()));
        // With three replies, children 0 and 1 show the bottom divider and child 2, the last,
        // hides it; the item divider is hidden for every child.
        if(childPosition < feedback.getReplys().size() -  1){
            childHolder.bottomDivider.setVisibility(View.VISIBLE);
            childHolder.itemDivider.setVisibility(View.GONE);
        }else{
            childHolder.bottomDivider.setVisibility(View.GONE);
            childHolder.itemDivider.setVisibility(View.GONE);
        }

        // user id 0 marks a reply from the support team
        if(reply.getUser_id() == 0){
            childHolder.replyTitle.setText("Pacewell");
            childHolder.replyAvatar.setImageResource(R.drawable.icon_blast);
        }else {
            if(userInfo == null){
                childHolder.replyTitle.setText("");
                childHolder.replyAvatar.setImageResource(R.drawable.avatar_default);
            }else{
                childHolder.replyTitle.setText(TextUtils.isEmpty(userInfo.getNick())?"":userInfo.getNick());

                CommonUtil.loadAvatar(userInfo.getGender(),childHolder.replyAvatar,userInfo.getAvatar(),context);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * View holder for a group row, kept in the row's tag so its views are found only once per
     * inflated row.
     */
    class Holder{
        TextView content;
        ImageView pic;
        ImageView avatar;
        public TextView name;
        TextView time;
        RelativeLayout topLayer;
        ListView listView;
        View itemDivider;
        View bottomDivider;
        public View groupDivider;
        public LinearLayout picLayout;
    }
    /**
     * View holder for a reply row, kept in the row's tag like the group holder.
     */
    class Child{
        ImageView replyAvatar;
        public TextView replyTitle;
        TextView replyContent;
        TextView replyTime;
        View bottomDivider;
        View itemDivider;
    }
    /**
     * Loads only the first space-separated path, so "u1 u2" loads "u1"; the URL is put in the
     * view's tag before the request so the callback can tell whether the view still shows this
     * feedback.
     */
    private void loadPicture(final Feedback feedback,final ImageView imageView) {
        final String picUrl = feedback.getPic().split(" ", -1)[0];
        imageView.setTag(picUrl);
        ImageLoaderUtil.loadImage(picUrl, -2, -2, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view,Bitmap bmpPicture) {
                // Recycled views may since have been rebound, so the bitmap is applied only while
                // the tag still equals this URL and the load produced a bitmap.
                if(bmpPicture != null && picUrl.equals(imageView.getTag())){
                    // The downloaded bitmap is rescaled to the same width and height bounds as a
                    // locally decoded picture, with the default picture used if scaling returns
                    // null.
                    bmpPicture = ImageUtil.decodeScaledBitmap(bmpPicture,null, screenWidth,imageMaxHeight2);
                    if(bmpPicture == null){
                        imageView.setImageResource(R.drawable.default_pic);
                    }else{
                        imageView.setImageBitmap(bmpPicture);
                    }
                }
            }
        });
    }
}
