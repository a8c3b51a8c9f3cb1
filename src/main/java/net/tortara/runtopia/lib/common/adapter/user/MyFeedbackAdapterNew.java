/*
 * Backs an expandable list in which each group is a feedback entry and its children are the
 * replies to it. Group rows show the avatar and nickname of the user captured at construction, the
 * feedback text, either a relative time or a not-uploaded notice chosen by the upload flag, and an
 * ImageLinearLayout of attached pictures whose taps open ImgPreviewActivity. Child rows show reply
 * text and time, labeled with a fixed app name and icon when the reply's user id is 0, and with
 * the captured user otherwise. setFeedbacks replaces the list and markUploaded sets the upload
 * flag by creation time; both trigger a redraw.
 */
package net.tortara.runtopia.lib.common.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.common.ImgPreviewActivity;
import net.tortara.runtopia.app.media.camera.util.ImageUtil;
import net.tortara.runtopia.app.user.activity.MyFeedbackActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.model.FeedbackReply;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.widget.ImageLinearLayout;

public class MyFeedbackAdapterNew extends BaseExpandableListAdapter {

    private ArrayList<Feedback> feedbacks;
    private Context context;
    private int imageMaxHeight;
    /**
     * Pixel height limit, used with screenWidth when loadFeedbackPic scales a loaded picture.
     */
    private int imageMaxHeight2_0;
    private int screenWidth;
    /**
     * Read once when the adapter is created; the same nickname and avatar are then used on every
     * group row and on every reply whose user id is not 0.
     */
    private UserInfo userInfo = MyApplication.getUserInfo();

    public MyFeedbackAdapterNew(Context context, ArrayList<Feedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;

        imageMaxHeight = (int) this.context.getResources().getDimension(R.dimen.feedback_image_max_height);
        screenWidth = CommonUtil.getScreenWidth(context);
        imageMaxHeight2_0 = context.getResources().getDimensionPixelSize(R.dimen.feedback_image_max_height_2_0);
    }

    @Override
    public int getGroupCount() {
        // A null list and an empty list both give zero groups.
        return (feedbacks == null || feedbacks.isEmpty()) ? 0 : feedbacks.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The group index must be in range; a group whose reply list is null reports no children,
        // which keeps getChildView from being asked for its replies.
        return feedbacks.get(i).getReplys() == null ? 0 : feedbacks.get(i).getReplys().size();
    }

    @Override
    public Object getGroup(int i) {
        return feedbacks.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        if (feedbacks.get(i).getReplys() != null) {
            return feedbacks.get(i).getReplys().get(i1);
        }
        return null;
    }

    @Override
    public long getGroupId(int i) {
        // Ids are just positions and hasStableIds is false, so the list does not rely on ids to
        // match rows across data changes.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A new group row is inflated, its views are cached in a Holder tag, and the picture click
        // listener is attached once per inflated row. The listener uses the URL array passed on
        // each tap, so it still works after the row is recycled for another feedback.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_feedback_view, null);

            holder = new Holder();
            holder.groupDivider = convertView.findViewById(R.id.group_divider);
            holder.contentView = (TextView) convertView.findViewById(R.id.mTvFeedbackContent);
            holder.picLayout = (ImageLinearLayout) convertView.findViewById(R.id.ll_feedback_pic_layout);
            holder.topLayer = (RelativeLayout) convertView.findViewById(R.id.mRlTopLayer);
            holder.avatar = (ImageView) convertView.findViewById(R.id.mIvFeedbackAvatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.mTvFeedbackName);
            holder.timeView = (TextView) convertView.findViewById(R.id.mTvFeedbackTime);
            holder.itemDivider = convertView.findViewById(R.id.mVItemDivider);
            holder.bottomDivider = convertView.findViewById(R.id.mVBottomDivider);
            convertView.setTag(holder);

            // Final copy so the anonymous listener can reach this row's picture layout.
            final Holder groupHolder = holder;
            holder.picLayout.setOnItemImageClickListerner(new ImageLinearLayout.OnItemImageClickListerner() {
                @Override
                public void onImageClick(ImageView currentView, int position, String[] imageUrlList) {
                    // A position of -1 or a null URL array means no picture was hit, so nothing
                    // opens.
                    if (position != -1 && imageUrlList != null) {
                        int[] location = new int[2];
                        // The tapped image's screen coordinates and measured size are passed to
                        // the preview together with the URL list and the tapped index.
                        currentView.getLocationOnScreen(location);
                        ImgPreviewActivity.startPreview(context, groupHolder.picLayout.toList(imageUrlList), position, false,
                                location[0], location[1], currentView.getMeasuredWidth(),
                                currentView.getMeasuredHeight());
                        // The emoji toolbar is hidden only when the hosting context is a
                        // MyFeedbackActivity.
                        if (context instanceof MyFeedbackActivity) {
                            ((MyFeedbackActivity) context).hideEmojiToolbar();
                        }
                    }
                }
            });
        } else {
            // Recycled rows are reset to blank text and the default avatar before being bound
            // again.
            holder = (Holder) convertView.getTag();
            holder.contentView.setText("");
            holder.avatar.setImageResource(R.drawable.avatar_default);
            holder.timeView.setText("");
        }
        Feedback feedback = feedbacks.get(i);
        // The item divider is shown only when the feedback has at least one reply; the bottom
        // divider is hidden in both cases.
        if (feedback.getReplys() == null || feedback.getReplys().size() == 0) {
            holder.itemDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
        } else {
            holder.itemDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.GONE);
        }
        // The first group has no top divider, so the list does not begin with a separator.
        if (i == 0) {
            holder.groupDivider.setVisibility(View.GONE);
        } else {
            holder.groupDivider.setVisibility(View.VISIBLE);
        }

        // The avatar is loaded only when user info and its avatar are both present; otherwise the
        // default avatar is shown.
        if (userInfo != null && userInfo.getAvatar() != null) {
            CommonUtil.loadAvatarImage(userInfo.getGender(), holder.avatar, userInfo.getAvatar(), context);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default);
        }
        if (feedback != null) {
            holder.nameView.setText(userInfo == null || TextUtils.isEmpty(userInfo.getNick()) ? "" : userInfo.getNick());
            holder.contentView.setText(
                    TextUtils.isEmpty(feedback.getContent()) ? "" : feedback.getContent());
            // An upload flag of 1 shows the relative creation time; any other value shows the
            // not-uploaded message until markUploaded sets the flag to 1.
            if (feedback.getIsUpload() == 1) {
                holder.timeView.setText(CommonUtil.formatRelativeTimeAgoOrDate(context, feedback.getCreate_time()));
            } else {
                holder.timeView.setText(R.string.feedback_not_upload_info);
            }
            if (TextUtils.isEmpty(feedback.getPic())) {
                holder.picLayout.setVisibility(View.GONE);
            } else {
                holder.picLayout.setVisibility(View.VISIBLE);
                // The pic field holds URLs separated by single spaces; for example, two URLs
                // joined by one space give two images in the layout.
                String[] array = feedback.getPic().split(" ");
                holder.picLayout.setImageUrlList(array);
            }
        } else {
            holder.nameView.setText("");
            holder.timeView.setText("");
            holder.listView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        // The group must have a non-null reply list; getChildrenCount reports zero children
        // otherwise, so this method is not reached for such a group.
        Feedback feedback = feedbacks.get(i);
        FeedbackReply reply = feedback.getReplys().get(i1);
        Child ch;
        if (convertView == null) {
            ch = new Child();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_feedback_reply_item2, null);
            ch.avatar = (ImageView) convertView.findViewById(R.id.mIvReplyAvatar);
            ch.titleView = (TextView) convertView.findViewById(R.id.mTvReplyTitle);
            ch.contentView = (TextView) convertView.findViewById(R.id.mTvReplyContent);
            ch.timeView = (TextView) convertView.findViewById(R.id.mTvReplyTime);
            ch.bottomDivider = convertView.findViewById(R.id.mVBottotmDivider);
            ch.itemDivider = convertView.findViewById(R.id.mVItemDivider);
            convertView.setTag(ch);
        } else {
            ch = (Child) convertView.getTag();
            ch.contentView.setText("");
            ch.timeView.setText("");
        }
        ch.contentView.setText(reply.getContent());
        ch.timeView.setText(CommonUtil.formatRelativeTimeAgoOrDate(context, reply.getCreate_time()));
        // Every reply except the last shows a bottom divider. For example, with three replies,
        // children 0 and 1 show it and child 2 does not. The item divider is hidden in both
        // branches.
        if (i1 < feedback.getReplys().size() - 1) {
            ch.bottomDivider.setVisibility(View.VISIBLE);
            ch.itemDivider.setVisibility(View.GONE);
        } else {
            ch.bottomDivider.setVisibility(View.GONE);
            ch.itemDivider.setVisibility(View.GONE);
        }
        // A user id of 0 gets the fixed app name and share icon. Any other id is shown as the
        // captured user, or with a blank title and the default avatar when no user info was
        // available.
        if (reply.getUser_id() == 0) {
            ch.titleView.setText("Runtopia");
            ch.avatar.setImageResource(R.drawable.ic_share_blast_normal);
        } else if (userInfo == null) {
            ch.titleView.setText("");
            ch.avatar.setImageResource(R.drawable.avatar_default);
        } else {
            ch.titleView.setText(TextUtils.isEmpty(userInfo.getNick()) ? "" : userInfo.getNick());
            CommonUtil.loadAvatarImage(userInfo.getGender(), ch.avatar, userInfo.getAvatar(), context);

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


    /**
     * Keeps a reference to the given list, not a copy, and redraws.
     */
    public void setFeedbacks(ArrayList<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
        notifyDataSetChanged();
    }

    class Child {
        TextView titleView;
        ImageView avatar;
        TextView timeView;
        TextView contentView;
        View bottomDivider;
        View itemDivider;
    }

    class Holder {
        View groupDivider;
        TextView contentView;
        ImageLinearLayout picLayout;
        RelativeLayout topLayer;
        ImageView avatar;
        TextView nameView;
        TextView timeView;
        View itemDivider;
        View bottomDivider;
        ListView listView;
    }

    /**
     * 加载feedback的图片
     */
    private void loadFeedbackPic(final Feedback feedback, final ImageView imgView) {
        // Loads only the first space-separated URL. A non-null bitmap is scaled to fit within
        // screenWidth and imageMaxHeight2_0, and the default picture is shown when scaling returns
        // null; a null loaded bitmap leaves the view unchanged.
        ImageLoaderUtil.displayImageSized(feedback.getPic().split(" ", -1)[0], FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {

                    Bitmap bitmap = ImageUtil.fitBitmap(loadedImage, null, screenWidth, imageMaxHeight2_0);
                    if (bitmap == null) {
                        imgView.setImageResource(R.drawable.default_pic);
                    } else {
                        imgView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Matches entries by creation time, so every feedback sharing that timestamp is marked; a null
     * or empty list returns at once. The redraw switches those groups from the not-uploaded notice
     * to the relative time.
     */
    public void markUploaded(long createTime) {
        if (feedbacks == null || feedbacks.size() == 0) {
            return;
        }
        ListIterator<Feedback> listIterator = feedbacks.listIterator();
        while (listIterator.hasNext()) {
            Feedback feedback = listIterator.next();
            if (feedback.getCreate_time() == createTime) {
                feedback.setIsUpload(1);
            }
        }
        notifyDataSetChanged();
    }
}
