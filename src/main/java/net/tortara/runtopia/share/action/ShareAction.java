/*
 * Base for the per-app share actions. It holds the share state that subclasses fill in through
 * chained setters, along with helpers for the work around a share. A subclass sets CUR_SHARE_TYPE
 * and a source, then implements show, usually starting with isInstallVerification to confirm the
 * target app is present. The helpers load remote images with Glide, either into a bitmap or into a
 * JPEG file under one shared temporary name. They also turn files into FileProvider content URIs
 * for other apps and show or dismiss one reusable progress dialog around slow loads. Results come
 * back through listener interfaces or CommonUtil.IWebLoadTask, and failures show as toasts or
 * failure callbacks.
 */
package net.tortara.runtopia.share.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.diskcache.BlastURL;

/**
 * 分享抽象类
 */
public abstract class ShareAction {
    //wechat相关
    public static final String PACAKGE_WECHAT = "com.tencent.mm";
    /**
     * Package names checked by isInstallVerification; PACKAGE_INSTAGRAM is also the target package
     * of the Instagram intent.
     */
    public static final String PACAKGE_FACEBOOK = "com.facebook.katana";
    public static final String PACAKGE_MESSENGER = "com.facebook.orca";
    public static final String PACAKGE_WHATSAPP = "com.whatsapp";
    public static final String PACKAGE_TWITTER = "com.twitter.android";
    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    //==分享的类型()===========
    public static final int SHARE_TYPE_TEXT = 0x1;
    /**
     * Share type codes stored in CUR_SHARE_TYPE; each subclass acts only on the types its show
     * handles.
     */
    public static final int SHARE_TYPE_LINE = 0x2;
    public static final int SHARE_TYPE_IMAGE_SINGLE = 0x3;
    public static final int SHARE_TYPE_VIDEO_SINGLE = 0x4;
    public static final int SHARE_TYPE_IMAGE_MIX_VIDEO_MULTILE = 0x5;

    //各个分享对象共同的分享实体
    public Activity mActivity;
    /**
     * Share content shared by all subclasses; each setter below returns this so calls can be
     * chained.
     */
    public Uri url, imageUri, videoUri;
    public String title, describe;
    public Bitmap bitmap;
    /**
     * Selected share type, one of the SHARE_TYPE constants; it stays zero until a setter assigns
     * it.
     */
    public int CUR_SHARE_TYPE;
    public String MIME_TYPE_IMAGE = "image/*";
    public String MIME_TYPE_VIDEO = "video/*";
    /**
     * Screen width and height, read once in the constructor.
     */
    public int imgWidth;
    public int imgHeight;
    /**
     * Progress dialog, created on first use by showProgreessDialog and reused after that.
     */
    public SweetAlertDialog pDialog;

    public ShareAction(Activity mActivity) {
        this.mActivity = mActivity;
        imgWidth = CommonUtil.getScreenWidth(mActivity);
        imgHeight = CommonUtil.getScreenHeight(mActivity);
    }

    //==各个分享类型的代理方法==================================
    public ShareAction title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Rejects null, a second call, and a call after video has been set; image and url may still be
     * combined with it.
     */
    public ShareAction describe(String describe) {
        if (describe == null) {
            throw new IllegalArgumentException("text must not be null.");
        }
        if (this.describe != null) {
            throw new IllegalStateException("text already set.");
        }
        if (videoUri != null) {
            throw new IllegalStateException("you can only set one of image, video, and content(url,title,describe..)");
        }
        this.describe = describe;
        return this;
    }

    public ShareAction url(Uri uri) {
        this.url = uri;
        return this;
    }

    public ShareAction image(Uri uri) {
        this.imageUri = uri;
        return this;
    }

    public ShareAction bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ShareAction video(Uri uri) {
        this.videoUri = uri;
        return this;
    }

    @SuppressLint("WrongConstant")
    public boolean checkApkInstall(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException when no package with that name is
            // installed, which is how a missing app is detected.
            mActivity.getPackageManager().getApplicationInfo(packageName, Context.MODE_WORLD_READABLE);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public abstract void show();

    public boolean isInstallVerification(String packageName) {
        boolean isShare = ShareAction.this.checkApkInstall(packageName);
        if (!isShare) {
            // A missing app shows the share_fail_tip toast; callers only need to return when the
            // result is false.
            ToastUtils.showToastText(mActivity, mActivity.getString(R.string.share_fail_tip));
        }
        return isShare;
    }

    public boolean isStoragePermissions() {
        // The check result is returned as is; nothing here shows a message when it is false.
        boolean isGranded = FilePathConstants.checkStoragePermission(mActivity);

        return isGranded;
    }

    public void downloadImageAsBitmap(@NonNull String imageUrl,
                                      OnImageAsBitmapListener onImageAsBitmapListener) {
        // Without a listener nothing is loaded, because the result would have nowhere to go.
        if (onImageAsBitmapListener == null) {
            return;
        }
        // Loads asynchronously; exactly one of convertSuccess or convertFailure follows, and a
        // null resource counts as a failure.
        Glide.with(mActivity)
                .load(new BlastURL(imageUrl))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource == null) {
                            onImageAsBitmapListener.convertFailure();
                        } else {
                            onImageAsBitmapListener.convertSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        onImageAsBitmapListener.convertFailure();
                    }
                });
    }

    /**
     * 下载图片到本地
     */
    public void downloadImageAsFile(@NonNull String imageUrl, OnImageAsFileListener onImageAsFileListener) {
        Glide.with(mActivity)
                .load(new BlastURL(imageUrl))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            // Every download writes to the same tempShare.jpg in the PicShare
                            // directory, replacing the file from the previous download.
                            File savePath = new File(FilePathConstants.getDir("PicShare"),
                                    "tempShare.jpg");
                            String resultPath = saveBitmapToLocal(resource, savePath);
                            // An empty result means the save failed, so failure is reported and
                            // the success call is skipped.
                            if (TextUtils.isEmpty(resultPath)) {
                                if (onImageAsFileListener != null) {
                                    onImageAsFileListener.convertFailure();
                                    return;
                                }
                            }
                            if (onImageAsFileListener != null) {
                                onImageAsFileListener.convertSuccess(resultPath);
                            }
                        } else {
                            if (onImageAsFileListener != null) {
                                onImageAsFileListener.convertFailure();
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (onImageAsFileListener != null) {
                            onImageAsFileListener.convertFailure();
                        }
                    }
                });
    }

    public Uri getUriFromFile(File file) {
        // The authority must match a FileProvider declared for the app; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        return FileProvider.getUriForFile(mActivity, "net.tortara.provider", file);
    }

    public interface OnImageAsFileListener {
        void convertSuccess(String path);

        void convertFailure();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, so callbacks can call it in
        // every outcome.
        if (null != pDialog && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public void showProgreessDialog() {
        // Built once per action and shown again on later calls; back press or an outside touch
        // hides it but does not stop the load.
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF993D"));
            pDialog.setTitleText(mActivity.getString(R.string.feed_comments_loading));
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(true);
        }
        pDialog.show();
    }

    /**
     * 存储本地图片
     */
    private String saveBitmapToLocal(Bitmap bitmap, File filename) {
        // Any earlier file at this path is deleted first, and the bitmap is written as JPEG at
        // quality 90. Returns null when the bitmap or the target file is null, or the write fails.
        String resultPath = null;

        if (bitmap != null && filename != null) {
            if (filename.exists()) {
                filename.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(filename);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            resultPath = filename.getPath();
        }

        return resultPath;
    }

    public interface OnImageAsBitmapListener {
        void convertSuccess(Bitmap bitmap);

        void convertFailure();
    }

    public void loadWebImageAsFile(@NonNull String imageUrl, CommonUtil.IWebLoadTask<File> task) {
        // Same download and save as downloadImageAsFile, but each failure shows the share_fail
        // toast and success passes the saved File to task.
        Glide.with(mActivity)
                .load(new BlastURL(imageUrl))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            File savePath = new File(FilePathConstants.getDir
                                    ("PicShare"), "tempShare.jpg");
                            String resultPath = saveBitmapToLocal(resource, savePath);
                            if (TextUtils.isEmpty(resultPath)) {
                                ToastUtils.showResourceToast(mActivity, R.string.share_fail);
                            } else {
                                task.executeTask(new File(resultPath));
                            }
                        } else {
                            ToastUtils.showResourceToast(mActivity, R.string.share_fail);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        ToastUtils.showResourceToast(mActivity, R.string.share_fail);
                    }
                });
    }

    public void loadWebVideo(@NonNull String videoUrl, CommonUtil.IWebLoadTask task) {
        // GlideLoaderUtil delivers the video as a File, and task receives a content Uri built from
        // it rather than the File itself.
        GlideLoaderUtil.loadVideoStream(mActivity, videoUrl, new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                if (resource != null && resource.exists()) {
                    Uri uri = FileProvider.getUriForFile(mActivity
                            , "net.tortara.provider", resource);
                    task.executeTask(uri);
                } else {
                    ToastUtils.showResourceToast(mActivity, R.string.share_fail);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // After the base handling runs, a share_fail toast is shown and task is never
                // called.
                super.onLoadFailed(e, errorDrawable);
                ToastUtils.showResourceToast(mActivity, R.string.share_fail);
            }
        });
    }

}
