/*
 * Binds one exercise row: it loads the cover image from the unzipped picture folder, sets a time
 * or repetition label, and shows the exercise name.
 */
package net.tortara.runtopia.app.media.video.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.app.feed.holder.BaseViewHolder;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.app.media.video.model.VideoItemBean;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;

public class VideoItemHolder extends BaseViewHolder<VideoItem> {
    public static final String TAG = "VideoItemHolder";

    public ImageView coverImage;
    public TextView timeText, descText;

    /**
     * Set by setContext, not by the constructor; onBind reads strings through it, so it must be
     * set first, as the adapter does.
     */
    public Context context;

    public VideoItemHolder(View itemView) {
        super(itemView);
        coverImage = (ImageView) itemView.findViewById(R.id.mVideoItemIv);
        timeText = (TextView) itemView.findViewById(R.id.mVideoItemTimeTv);
        descText = (TextView) itemView.findViewById(R.id.mVideoItemDescTv);
    }

    @Override
    public void onBind(int pos, VideoItem videoItem) {
        if (videoItem == null || videoItem.getBean() == null) {
            return;
        }
        VideoItemBean item = videoItem.getBean();
        // The cover path is VideoManager.PIC_UNZIP_DIR joined with the bean's cover file name.
        GlideLoaderUtil.loadPlainImage(VideoManager.PIC_UNZIP_DIR + File.separator + item.getExcer_cover(), itemView.getContext(), coverImage);
        if (item.getMeasurement_type() == 0) { // 计时的动作
            // A timed exercise shows its repetitions times the length of one, so 3 × 30 gives 90.
            int time=item.getSports_times() * item.getOnce_duration();
            timeText.setText(context.getString(R.string.video_time_record, String.valueOf(time)));
        } else if (item.getMeasurement_type() == 1) { // 计数的动作
            // Any measurement type other than 0 or 1 leaves timeText as it was.
            timeText.setText(context.getString(R.string.video_repeat_record, String.valueOf(item.getSports_times())));
        }
        descText.setText(item.getName());
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
