/*
 * Shows one background-music choice in a RecyclerView row: its cover, a selected marker, and
 * either a download button or a progress ring. Which of the last two appears depends on whether
 * the track has a remote audio URL and a usable local file. Tapping the content toggles the bean's
 * isSelect and posts a MusicEvent with the row position over EventBus; the content only listens
 * for taps once the track is on disk. Tapping download starts MusicManager's download, and its
 * callbacks change views only while this holder is still bound to the same bean, since
 * RecyclerView may rebind the holder to another item mid-download.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.event.MusicEvent;
import net.tortara.runtopia.app.media.camera.manager.MusicManager;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.MusicBean;
import net.tortara.runtopia.lib.view.CircleProgressBar;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BgMusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View selectView;
    public View contentView;
    public ImageView musicImage;
    public CircleProgressBar progressBar;
    public ImageView downloadButton;
    public Context context;
    public MusicBean currentMusic;
    /**
     * Time of the last accepted content tap, used to drop taps that come less than 100 ms apart.
     */
    public long lastClickTime = 0;
    public int mPosition;

    /**
     * Shared singleton that runs downloads and saves downloaded beans.
     */
    public MusicManager musicManager;

    public BgMusicItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        musicImage = itemView.findViewById(R.id.music_img);
        downloadButton = itemView.findViewById(R.id.music_download);
        progressBar = itemView.findViewById(R.id.music_progress);
        contentView = itemView.findViewById(R.id.music_content);
        selectView = itemView.findViewById(R.id.music_select);
        musicManager = MusicManager.getInstance();
    }

    public void bind(MusicBean item, int position) {
        // A null item leaves the holder showing its previous bean.
        if (null == item) {
            return;
        }
        // A running download's progress stays when the same item is bound again.
        if (currentMusic != item) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
        currentMusic = item;
        mPosition = position;
        updateCover(item);
        updateDownloadButton(item);
        updateSelectState(item);
    }

    private void updateSelectState(MusicBean item) {
        if (null == item) {
            return;
        }
        if (item.isSelect) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
    }

    private void updateCover(MusicBean item) {
        String cover = item.getPic();
        if (TextUtils.isEmpty(cover)) {
            // INVISIBLE keeps the cover's layout space so the row does not change size.
            musicImage.setVisibility(View.INVISIBLE);
            updateContentClickable(item);
            return;
        }
        // Drops any query string, so "cover.jpg?w=100" loads "cover.jpg". A cover made only of '?'
        // splits to an empty array and returns early, with clickability left as it was.
        String[] path = cover.split("\\?");
        if (null == path || path.length < 1) {
            return;
        }
        musicImage.setVisibility(View.VISIBLE);
        //picture resource loading
        loadImage(musicImage, path[0], ImageView.ScaleType.FIT_XY);
        // Clickability is refreshed whether or not a cover is present.
        updateContentClickable(item);
    }

    private void loadImage(ImageView imageView, String url, ImageView.ScaleType scaleType) {
        GlideLoaderUtil.loadImageWithScaleType(url, imageView, imageView.getContext(), scaleType);
    }

    private void updateDownloadButton(MusicBean item) {
        // A download is offered only when a remote URL exists and no non-empty local file does.
        boolean isNeedDownload = hasAudioUrl(item) && !isDownloaded(item);
        if (isNeedDownload) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(this);
        } else {
            downloadButton.setVisibility(View.GONE);
            downloadButton.setOnClickListener(null);
        }
    }

    private boolean hasAudioUrl(MusicBean item) {
        if (item == null) {
            return false;
        }
        return !TextUtils.isEmpty(item.getAudio_url());
    }

    @Override
    public void onClick(View v) {
        if (null == currentMusic) {
            return;
        }
        switch (v.getId()) {
            case R.id.music_content:
                //judge click interval
                long nowClickTime = System.currentTimeMillis();
                // A tap arriving within 100 ms of the last accepted one is ignored, and
                // lastClickTime is not updated for it.
                if (nowClickTime - lastClickTime < 100L) {
                    return;
                }
                lastClickTime = nowClickTime;
                // 3: deselect, 2: select
                int eventCode = currentMusic.isSelect ? 3 : 2;
                currentMusic.isSelect = !currentMusic.isSelect;
                EventBus.getDefault().post(new MusicEvent(eventCode, mPosition));
                break;
            case R.id.music_download:
                downloadMusic(currentMusic, mPosition);
                break;
        }
    }

    private void downloadMusic(MusicBean musicBean, int position) {
        // The button is hidden once a download starts, so a second tap on the same row cannot
        // start it again.
        if (downloadButton.getVisibility() == View.GONE) {
            return;
        }
        if (null == musicBean) {
            return;
        }
        if (TextUtils.isEmpty(musicBean.getAudio_url())) {
            return;
        }
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        musicManager.downloadMusic(musicBean, new MusicManager.MusicDownloadCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // If the holder was rebound to another bean, that bean's views are left alone.
                if (downloadButton == null || currentMusic != musicBean) {
                    return;
                }
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int tag_int, int mIndex, double rang, double item) {
                int progress = 0;
                if (tag_int == 1) {
                    // Single-part download: percent of bytes, so item 500 of rang 2000 gives 25.
                    progress = (int) (item * 100 / rang);
                    Logger.error("down_music", "total:>>>" + rang + ",progress=" + progress);
                } else if (tag_int > 1) {
                    // Multi-part download: finished parts count as whole shares and the current
                    // part adds its share. For example, tag_int 4, mIndex 1, item 500, rang 1000
                    // gives ratioNum 0.25*100 = 25, childNum 50/4 = 12, progress 37.
                    float ratioNum = Math.round(mIndex / (float) tag_int * 100) / 100f;
                    ratioNum = ratioNum * 100;
                    int childNum = ((int) (item * 100 / rang) / tag_int);
                    progress = (int) (childNum + ratioNum);
                    Logger.error("down_music", "progress=" + progress + ",ratioNum=" + ratioNum);
                }
                Logger.error("down_music", "totalCount>>>>" + tag_int + ",currentPos>>>" + mIndex + ",,,,,total:" + rang + ",current: " + item + ">>>>>progress=" + progress);
                if (progressBar == null || currentMusic != musicBean) {
                    return;
                }
                progressBar.setProgress(progress);
            }

            @Override
            public void onResponse(Object response, String path) {
                // The local path is stored and saved even if the holder now shows another bean;
                // only the views are limited to the same bean.
                if (progressBar == null) {
                    return;
                }
                musicBean.setAudio_local_url(path);
                musicManager.saveMusic(musicBean);
                if (currentMusic == musicBean) {
                    progressBar.setVisibility(View.GONE);
                    updateDownloadButton(musicBean);
                    updateContentClickable(musicBean);
                }
                // Once the file exists, the track is selected automatically, using the position
                // captured when the download began.
                if (FileUtils.isFileExist(path)) {
                    musicBean.isSelect = true;
                    EventBus.getDefault().post(new MusicEvent(2, position));
                }
            }
        });
    }

    private void updateContentClickable(MusicBean item) {
        if (null == item) {
            return;
        }
        boolean isDownloaded = isDownloaded(item);
        if (isDownloaded) {
            contentView.setOnClickListener(this);
        } else {
            contentView.setOnClickListener(null);
        }
    }

    /**
     * Counts as downloaded only when the local path is non-empty and points to an existing,
     * non-empty regular file.
     */
    private boolean isDownloaded(MusicBean band) {
        boolean isDownloaded = false;
        if (null == band) {
            return isDownloaded;
        }
        String path = band.getAudio_local_url();
        if (TextUtils.isEmpty(path)) {
            isDownloaded = false;
        } else {
            File file = new File(path);
            if (file.exists() && file.length() > 0 && file.isFile()) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

}
