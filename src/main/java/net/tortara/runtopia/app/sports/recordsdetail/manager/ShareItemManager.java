/*
 * Builds the list of share targets for a recorded video and keeps its uploads to the server to one
 * per manager instance. videoUrl acts as the upload cache: uploadVideo, uploadCover and the Link
 * item upload only while it is null, and otherwise reuse the stored URL together with videoId. The
 * screen supplies the video file, the cover bitmap and the loading dialog through ShareCallBack,
 * and the upload outcome comes back through UpLoadListener, whose success call always runs after
 * the fields are set. The Messenger and Instagram items are added only under a condition, while
 * the other items are always present. Several actions cast the Context to VideoShareActivity or
 * BaseCompatActivity, so buildShareItems expects such an activity.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.feed.model.VideoItemBean;
import net.tortara.runtopia.app.sports.recordsdetail.dataItem.ShareItem;
import net.tortara.runtopia.app.sports.recordsdetail.share.VideoShareActivity;
import net.tortara.runtopia.lib.common.net.UploadFileManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * Share item manager
 */

public class ShareItemManager {
    /**
     * Server id of the uploaded video; it is meaningful only once videoUrl is non-null, since both
     * fields are set by the same success callbacks.
     */
    public long videoId;
    /**
     * Local cover file path, fixed by the first prepareCoverPath call and reused afterwards.
     */
    public String coverPath;
    /**
     * Server URL of the cover; it is null until uploadCover succeeds and is rewritten on each
     * successful cover upload.
     */
    public String coverUrl;
    /**
     * A null value means the video has not been uploaded yet; the first successful upload fills
     * it, and later uploads are skipped.
     */
    public String videoUrl = null;

    /**
     * Uploads the video without a cover, unless the video was already uploaded, in which case the
     * listener is called at once with the stored URL.
     */
    public void uploadVideo(final UpLoadListener listener, final ShareCallBack callBack) {
        if (videoUrl == null) {
            callBack.showLoadDialog();
            UploadFileManager.uploadAsync(ServerUrl.VIDEO_UPLOAD_URL, callBack.getVideoPath(), new UploadFileManager.UpLoadCallback() {
                @Override
                public void success(String url, long videoId) {
                    videoUrl = url;
                    ShareItemManager.this.videoId = videoId;
                    callBack.hideLoadDialog();
                    listener.upLoadSuccess(url);
                }

                @Override
                public void fail(int code, String errorMsg) {
                    // On failure nothing is cached, so the next call tries the upload again.
                    callBack.hideLoadDialog();
                    listener.uploadFail();
                }
            });
        } else {
            // On the cached path no loading dialog is shown and the listener is called
            // synchronously on the caller's thread.
            listener.upLoadSuccess(videoUrl);
        }
    }

    /**
     * Saves the cover bitmap, uploads it and then uploads the video with the cover URL attached;
     * the cover is saved and uploaded again on every call, and only the video upload is skipped
     * once videoUrl is set.
     */
    public void uploadCover(final UpLoadListener listener, final ShareCallBack callBack) {
        // Save video cover
        ScreenShotUtil.saveBitmap(callBack.getVideoCover(), prepareCoverPath(), 100);
        // Upload cover to server
        UpLoadImageManager upLoadImageManager = new UpLoadImageManager();
        callBack.showLoadDialog();
        upLoadImageManager.uploadImage(coverPath, 750, false, new UpLoadImageManager.IPictureCallBack() {
            @Override
            public void onError(String errorMsg) {
                callBack.hideLoadDialog();
                listener.uploadFail();
            }

            @Override
            public void onSuccess(String url, String hash) {
                coverUrl = url;
                // The video upload is chained inside the cover success so the cover URL exists
                // before the video is sent with it.
                if (videoUrl == null) {
                    // Upload video to server
                    UploadFileManager.uploadAsyncWithCover(ServerUrl.VIDEO_UPLOAD_URL, callBack.getVideoPath(), coverUrl, new UploadFileManager.UpLoadCallback() {

                        @Override
                        public void success(String url, long videoId) {
                            videoUrl = url;
                            ShareItemManager.this.videoId = videoId;
                            callBack.hideLoadDialog();
                            listener.upLoadSuccess(url);
                        }

                        @Override
                        public void fail(int errorCode, String msg) {
                            callBack.hideLoadDialog();
                            listener.uploadFail();
                        }
                    });
                } else {
                    // The video was already uploaded: only the cover was refreshed, and the
                    // listener gets the stored video URL.
                    callBack.hideLoadDialog();
                    listener.upLoadSuccess(videoUrl);
                }
            }
        });
    }

    /**
     * Returns the items in display order: Blast, Facebook, Messenger, Twitter, Instagram, Link and
     * Download, so the list holds five to seven items; each action runs only when its item is
     * tapped.
     */
    public List<ShareItem> buildShareItems(final Context context, final ShareCallBack callBack){
        // Prepare share item action
        List<ShareItem> mItems = new ArrayList<>();
        ShareItem item0 = new ShareItem();
        item0.setTitle(context.getString(R.string.share_blast_text));
        item0.setIconRes(R.drawable.btn_share_blast_selector);
        item0.setAction(new ShareItem.ItemAction() {
            @Override
            public void action() {
                // Blast needs both server URLs, because the feed post is built from the uploaded
                // cover and video.
                uploadCover(new UpLoadListener() {
                    @Override
                    public void upLoadSuccess(String url) {
                        // The fields are read when the upload succeeds. videoId is set by
                        // uploadVideo, uploadCover and the Link item's upload.
                        long videoId = ShareItemManager.this.videoId;
                        String coverUrl = ShareItemManager.this.coverUrl;
                        String coverPath = ShareItemManager.this.coverPath;
                        VideoItemBean videoItemBean = VideoItemBean.createTransVideo(videoId, coverUrl, coverPath,
                                ShareItemManager.this.videoUrl, callBack.getVideoPath());
                        PostNewFeedActivity.startWithVideo(context, videoItemBean, 4);
                    }

                    @Override
                    public void uploadFail() {
                        // A failure of either the cover upload or the video upload lands here; the
                        // tap only shows a toast and does not retry.
                        ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                    }
                }, callBack);
            }
        });
        mItems.add(item0);

        ShareItem item1 = new ShareItem();
        item1.setTitle(context.getString(R.string.share_facebook_text));
        item1.setIconRes(R.drawable.btn_share_facebook_selector);
        item1.setAction(new ShareItem.ItemAction() {
            @Override
            public void action() {
                // Facebook, Messenger, Twitter and Instagram share the local file through a
                // FileProvider content URI and upload nothing; the cast fails if the context is
                // not a VideoShareActivity.
                File file = new File(callBack.getVideoPath());
                Uri uri = FileProvider.getUriForFile(context, "net.tortara.provider", file);
                ShareService.getInstance().shareUriToFacebook((VideoShareActivity) context, uri,
                        ShareService.getInstance().getFacebookCallback((VideoShareActivity) context));
            }
        });
        mItems.add(item1);


        // The Messenger item is added only when ShareService reports share flag 5.
        if (ShareService.getInstance().isShareFlagSet(5)) {
            ShareItem item2 = new ShareItem();
            item2.setTitle(context.getString(R.string.share_messenger_text));
            item2.setIconRes(R.drawable.btn_share_messenger_selector);
            item2.setAction(new ShareItem.ItemAction() {
                @Override
                public void action() {
                    File file = new File(callBack.getVideoPath());
                    Uri uri = FileProvider.getUriForFile(context, "net.tortara.provider", file);
                    ShareService.getInstance().shareVideoToMessenger((VideoShareActivity) context, uri, null);
                }
            });
            mItems.add(item2);
        }

        ShareItem item3 = new ShareItem();
        item3.setTitle(context.getString(R.string.share_twitter_text));
        item3.setIconRes(R.drawable.btn_share_twitter_selector);
        item3.setAction(new ShareItem.ItemAction() {
            @Override
            public void action() {
                String videoPath = callBack.getVideoPath();
                File file = new File(videoPath);
                Uri uri = FileProvider.getUriForFile(context, "net.tortara.provider", file);
                ShareService.getInstance().shareVideoToTwitter((VideoShareActivity) context, uri);
            }
        });
        mItems.add(item3);

        // The Instagram item is added only when the Instagram package is installed at the time the
        // list is built.
        if (CommonUtil.isPackageInstalledApp(context, "com.instagram.android")) {
            ShareItem item4 = new ShareItem();
            item4.setTitle(context    .getString(R.string.share_ins_text));
            item4.setIconRes(R.drawable.btn_share_ins_selector);
            item4.setAction(new ShareItem.ItemAction() {
                @Override
                public void action() {
                    String videoPath = callBack.getVideoPath();
                    File file = new File(videoPath);
                    Uri uri = FileProvider.getUriForFile(context, "net.tortara.provider", file);
                    ShareService.getInstance().shareVideoToInstagram((VideoShareActivity) context, uri);
                }
            });
            mItems.add(item4);
        }

        ShareItem item5 = new ShareItem();
        item5.setTitle(context.getResources().getString(R.string.Link));
        item5.setIconRes(R.drawable.share_item_link);
        item5.setAction(new ShareItem.ItemAction() {
            @Override
            public void action() {
                // The copy runs inside the callback that showLoginInfoDialog calls for a user who
                // is not anonymous.
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        if (videoUrl == null) {
                            // Upload video to server
                            callBack.showLoadDialog();
                            // Unlike Blast, this uploads the video without a cover.
                            UploadFileManager.uploadAsync(ServerUrl.VIDEO_UPLOAD_URL, callBack.getVideoPath(), new UploadFileManager.UpLoadCallback() {
                                @Override
                                public void success(String url, final long videoId) {
                                    callBack.hideLoadDialog();
                                    videoUrl = url;
                                    ShareItemManager.this.videoId = videoId;
                                    // The clipboard copy and toast are posted with runOnUiThread,
                                    // and only when the context is a BaseCompatActivity; with any
                                    // other context the URL is stored but not copied.
                                    if (context instanceof BaseCompatActivity) {
                                        ((BaseCompatActivity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setText(videoUrl);
                                                ToastUtils.showResourceToast(context, R.string.wallet_copy_past_board);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void fail(int errorCode, String msg) {
                                    // A failed upload only hides the dialog, with no message, and
                                    // videoUrl stays null so the next tap retries.
                                    if (context instanceof BaseCompatActivity) {
                                        ((BaseCompatActivity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callBack.hideLoadDialog();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // The video is already uploaded, so its stored URL is copied
                            // immediately without a network call.
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(videoUrl);
                            ToastUtils.showResourceToast(context, R.string.wallet_copy_past_board);
                        }
                    }
                });
            }
        });
        mItems.add(item5);

        ShareItem item6 = new ShareItem();
        item6.setTitle(context.getResources().getString(R.string.Download));
        item6.setIconRes(R.drawable.share_item_download);
        item6.setAction(new ShareItem.ItemAction() {
            @Override
            public void action() {
                String videoPath = callBack.getVideoPath();
                try {
                    // Without storage permission the action returns with no copy and no toast.
                    if(!FilePathConstants.checkStoragePermission((BaseCompatActivity) context)){
                        return;
                    }
                    // The substring keeps the leading slash, so a video at a/b/run.mp4 is copied
                    // to /sdcard/DCIM/run.mp4 and a file of the same name there is overwritten.
                    FileUtils.copyFile(videoPath, "/sdcard/DCIM" + videoPath.substring(videoPath.lastIndexOf("/")));
                    ToastUtils.showResourceToast(context, R.string.saved);
                } catch (IOException e) {
                    // A failed copy is only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
        mItems.add(item6);
        return mItems;
    }

    /**
     * Lazily picks the cover file path and creates its directory; once set, the same path is
     * returned on every call, named pic_ followed by the current time in milliseconds and .jpeg.
     */
    public String prepareCoverPath() {
        if (coverPath != null) {
            return coverPath;
        }
        // Generate video cover path
        File coverDir = new File(FilePathConstants.blastRootPath + "/share_cover");
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }
        coverPath = FilePathConstants.blastRootPath + "/share_cover/pic_" + System.currentTimeMillis() + ".jpeg";
        return coverPath;
    }

    /**
     * Receives the outcome of uploadVideo or uploadCover; on success url is the video's server
     * URL, not the cover's.
     */
    public interface UpLoadListener {
        void upLoadSuccess(String url);

        void uploadFail();
    }

    /**
     * Implemented by the sharing screen; getVideoPath must name a readable local file, and every
     * showLoadDialog in this class is matched by a hideLoadDialog on both success and failure.
     */
    public interface ShareCallBack {
        Bitmap getVideoCover();
        String getVideoPath();
        void showLoadDialog();
        void hideLoadDialog();
    }
}
