/*
 * A LinearLayout row for one feedback entry, showing an avatar, a time, an optional picture, the
 * text and a list of replies. initView inflates view_my_feedback and finds the children.
 * bindFeedback fills them from a UserInfo and a Feedback and can run again on a reused view.
 * onMeasure then sizes the reply ListView to the sum of its rows, so the whole list shows inside
 * this row. The picture field holds one or more addresses separated by spaces; ones starting with
 * http are loaded remotely, and others are read as local file paths.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.user.FeedbackItemViewAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.ShowImageActivity;

public class FeedbackItemView extends LinearLayout {
    public Context context;
    public TextView contentView;
    public ImageView picView;
    public RelativeLayout topLayer;
    public ImageView avatarView;
    public TextView timeView;
    public ListView replyList;
    public FeedbackItemViewAdapter replyAdapter;
    /**
     * Pixel cap on the picture height, read from feedback_image_max_height.
     */
    public int imageMaxHeight;
    public UserInfo userInfo;
    /**
     * The last bound entry; the load callback and the click listener read it so they act on the
     * current feedback.
     */
    public Feedback feedback;

    public FeedbackItemView(Context context) {
        super(context);
        initView(context);
    }


    public FeedbackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedbackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_my_feedback, this);
        contentView = (TextView) findViewById(R.id.mTvFeedbackContent);
        picView = (ImageView) findViewById(R.id.mIvFeedbackpic1);
        topLayer = (RelativeLayout) findViewById(R.id.mRlTopLayer);
        avatarView = (ImageView) findViewById(R.id.mIvFeedbackAvatar);
        timeView = (TextView) findViewById(R.id.mTvFeedbackTime);
        replyList = (ListView) findViewById(R.id.mLvReply);

        //feedback pictures are not shown higher than this
        imageMaxHeight = (int) context.getResources().getDimension(R.dimen.feedback_image_max_height);

        Logger.debug("feedback", "mPic=" + picView + "  mContent=" + contentView);
    }


    public void bindFeedback(UserInfo userInfo, Feedback feedback) {
        this.userInfo = userInfo;
        this.feedback = feedback;

        // With no user, or no avatar address, the default avatar is shown.
        if (this.userInfo != null && this.userInfo.getAvatar() != null) {
            CommonUtil.loadAvatarImage(this.userInfo.getGender(), avatarView, this.userInfo.getAvatar(), context);
        } else {
            avatarView.setImageResource(R.drawable.avatar_default);
        }

        if (this.feedback != null) {
            if (this.feedback.getIsUpload() == 1) {
                // create_time is in seconds; multiplying by a long gives milliseconds without int
                // overflow.
                timeView.setText(CommonUtil.formatDateTime(this.feedback.getCreate_time() * 1000L));
            } else {
                // Entries not yet uploaded show a fixed notice in place of a time.
                timeView.setText(R.string.feedback_not_upload_info);
            }

            //handle feedback pic image
            if (this.feedback.getPic() != null && !"".equalsIgnoreCase(this.feedback.getPic().trim())) {
                picView.setVisibility(View.VISIBLE);
                if (this.feedback.getPic().startsWith("http")) {
                    // Captured so the callback can tell whether this view was rebound to other
                    // feedback before the image arrived.
                    final Feedback boundFeedback = this.feedback;
                    // Only the first address is loaded here; the full list is handed to the viewer
                    // on click.
                    ImageLoaderUtil.displayImageSized(this.feedback.getPic().split(" ", -1)[0], -2, -2, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // A late load for a row rebound in the meantime is dropped, so it
                            // cannot replace the current picture.
                            if (loadedImage != null && boundFeedback == FeedbackItemView.this.feedback) {
                                int measuredHeight = loadedImage.getHeight();
                                int measuredWidth = loadedImage.getWidth();

                                Logger.debug("图片", "高：" + measuredHeight + " 宽：" + measuredWidth);
                                // Example: a 1200 px tall image with a 600 px cap gets a 600 px
                                // tall view. Existing params keep their width, and the bitmap
                                // width is used only when no params exist.
                                if (measuredHeight > imageMaxHeight)
                                    measuredHeight = imageMaxHeight;
                                ViewGroup.LayoutParams params = picView.getLayoutParams();
                                if (null != params) {
                                    params.height = measuredHeight;
                                } else {
                                    params = new ViewGroup.LayoutParams(measuredWidth, measuredHeight);
                                }
                                picView.setLayoutParams(params);

                                FadeInBitmapDisplayer.animate(picView, 500);
                                picView.setImageBitmap(loadedImage);
                            }
                        }
                    });
                } else {
                    // Addresses without http get the file scheme prefix and are loaded as local
                    // files.
                    ImageLoaderUtil.displayImage("file://" + this.feedback.getPic(), picView);
                }
                picView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The view's on-screen position and measured size are passed to
                        // ShowImageActivity along with the addresses.
                        int[] locations = new int[2];
                        v.getLocationOnScreen(locations);
                        // A field containing spaces yields one address per part; a single address
                        // is wrapped in a one-element array.
                        if (FeedbackItemView.this.feedback.getPic().contains(" ")) {
                            String[] pics = FeedbackItemView.this.feedback.getPic().split(" ", -1);
                            ShowImageActivity.start(context, pics,
                                    false, locations[0], locations[1], v.getMeasuredWidth(), v.getMeasuredHeight());
                        } else {
                            ShowImageActivity.start(context, new String[]{FeedbackItemView.this.feedback.getPic()},
                                    false, locations[0], locations[1], v.getMeasuredWidth(), v.getMeasuredHeight());
                        }
                    }
                });
            } else {
                picView.setVisibility(View.GONE);
            }

            //handle feedback
            if (this.feedback.getContent() != null) {
                contentView.setText(this.feedback.getContent());
            } else {
                contentView.setText("");
            }

            //handle reply
            replyAdapter = new FeedbackItemViewAdapter(context, this.feedback.getReplys());
            replyList.setVisibility(View.VISIBLE);
            replyList.setAdapter(replyAdapter);

        } else {
            // Without feedback, the reply list is hidden, while the picture and text keep earlier
            // values.
            timeView.setText("");
            replyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.debug("item", "count =" + this.getChildCount());
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        Logger.debug("item", "reply height=" + replyList.getMeasuredHeight() + " topHeight=" + topLayer.getMeasuredHeight());

        // the reply list is sized to show all of its items
        int measureHeightTmp = 0;
        if (replyAdapter != null) {
            for (int j = 0; j < replyAdapter.getCount(); j++) {
                // Each row is built fresh and measured with spec 0, which is UNSPECIFIED, so it
                // reports its natural height.
                View itemView = replyAdapter.getView(j, null, replyList);
                itemView.measure(0, 0);
                measureHeightTmp += itemView.getMeasuredHeight();
            }
        }
        Logger.debug("item", "reply list view height=" + measureHeightTmp);
        ViewGroup.LayoutParams lp = replyList.getLayoutParams();
        // One divider goes between each pair of rows. Example: three rows of 40 px with a 2 px
        // divider give 120 + 4 = 124. With no rows, the divider term is 0.
        lp.height = measureHeightTmp + replyList.getDividerHeight() * Math.max(replyList.getCount() - 1, 0);
        // setLayoutParams requests layout again, and the list gets this height in that pass.
        replyList.setLayoutParams(lp);
    }
}
