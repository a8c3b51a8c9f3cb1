/*
 * Shows one picture full screen, growing it out of the screen rectangle of the view that opened
 * it. The static starters pack the picture paths, a delete flag and that rectangle into intent
 * extras, and onCreate reads them back. onCreate then loads the picture through Glide, through the
 * image loader, or through a background cache fetch, depending on how many paths there are, their
 * scheme, the launch flags and whether the network is up. Whichever loader finishes stores its
 * result in the bitmap field, which the long-press sheet saves to the gallery or shares. Tap, back
 * and delete all leave through closeWithEvent.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.photoview.PhotoView;
import net.tortara.runtopia.lib.view.photoview.PhotoViewAttacher;

import org.greenrobot.eventbus.EventBus;

public class ShowImageActivity extends BaseCompatActivity {
    public static final String TRANSITION_NAME = "picture";
    public Dialog progressDialog;
    /**
     * Read from the images extra; onCreate handles only arrays of one entry (a single picture) or
     * two entries (index 0 shown first as a preview, index 1 as the full picture).
     */
    public String[] imageUrls;
    public File imageFile;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public PhotoView photoView;
    public ProgressBar progressBar;
    public boolean isNotDeletable = false;
    /**
     * Set by setupPhotoLocation so the enter transform is configured at most once per activity
     * instance.
     */
    public boolean locationCalculated = false;
    /**
     * Only created for the two-entry case; an AsyncTask may be executed only once, which is why
     * isDownloading is tracked next to it.
     */
    public GetImageCacheAsyncTask task;
    public boolean fromImageLoader = false;
    public boolean isDownloading = false;
    public boolean shareToBlast = false;
    public DialogUtil.ShareAction mShareAction;
    public Toolbar toolbar;
    public boolean mNeedDelete;
    public static final int REQUEST_CODE_NONE = 0;
    public static final int REQUEST_CODE_FIRST = 1;
    public static final int REQUEST_CODE_SECOND = 2;
    public static final int REQUEST_POST_BLAST = 3;
    public CallbackManager callbackManager;
    public FeedItemBean feedItemBean;
    /**
     * Last picture produced by any of the loaders; the save and share actions read it, and it is
     * recycled when replaced by Glide or on destroy.
     */
    public Bitmap bitmap;
    public Bitmap shareBitmap;

    //通过intent启动图片显示页面
    public static void start(Context context, String[] pictures, boolean isDelete,int locationx,int locationy,int width,int height) {
        Intent detailIntent = createIntent( context,  pictures,  isDelete, locationx,locationy, width, height);
        context.startActivity(detailIntent);
        ((Activity) context).overridePendingTransition(R.anim.photo_activity_in, 0);
    }

    public static void startFromImageLoader(Context context, String[] pictures, boolean isDelete,int locationx,int locationy,int width,int height) {
        Intent detailIntent = createIntent( context,  pictures,  isDelete, locationx,locationy, width, height);
        // Tells onCreate to load http pictures through the image loader instead of Glide, and
        // keeps onDestroy from recycling the shown bitmap.
        detailIntent.putExtra("fromimageloader", true);
        context.startActivity(detailIntent);
        ((Activity) context).overridePendingTransition(R.anim.photo_activity_in, 0);
    }


    public static void startForShare(Context context, String[] pictures, boolean isDelete,int locationx,int locationy,int width,int height,boolean shareToBlast) {
        Intent detailIntent = createIntent( context,  pictures,  isDelete, locationx,locationy, width, height);
        // Switches the long-press sheet from a single save item to save plus share.
        detailIntent.putExtra("sharetoblast", shareToBlast);
        context.startActivity(detailIntent);
        ((Activity) context).overridePendingTransition(R.anim.photo_activity_in, 0);
    }

    /**
     * Builds the intent shared by every starter; locationX/locationY/width/height are the
     * on-screen bounds of the source view that setupPhotoLocation later feeds to the PhotoView
     * enter transform.
     */
    public static Intent createIntent(Context context, String[] pictures, boolean isDelete,int locationx,int locationy,int width,int height) {
        Intent detailIntent = new Intent(context,ShowImageActivity.class);
        detailIntent.putExtra("images", pictures);
        detailIntent.putExtra("isNeedDelete",isDelete);
        detailIntent.putExtra("locationX", locationx);
        detailIntent.putExtra("locationY",locationy);
        detailIntent.putExtra("width", width);
        detailIntent.putExtra("height",height);
        return detailIntent;
    }

    public static void startWithTransition(Context context, String[] pictures, boolean isDelete, int locationx, int locationy, int width, int height,View view){
        Intent detailIntent = createIntent( context,  pictures,  isDelete, locationx,locationy, width, height);
        String transitionName = TRANSITION_NAME;
        // Pairs the source view with the shared element name so the shown picture can animate from
        // it; context must be a BaseCompatActivity for these casts.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (BaseCompatActivity)context,
                view,   // The view which starts the transition
                transitionName    // The transitionName of the view we're transitioning to
        );
        try{
            // If the framework rejects the options bundle with IllegalArgumentException, the same
            // intent is started again without a transition, so the viewer still opens.
            ContextCompat.startActivity((BaseCompatActivity)context, detailIntent, options.toBundle());
        }catch(java.lang.IllegalArgumentException e){
            e.printStackTrace();
            context.startActivity(detailIntent);
        }
    }


    /**
     * Ensures the image directory exists and returns a new .jpg path in it named by the current
     * time to the second; the type argument does not affect the result.
     */
    public static File createMediaFile(int type) {
        String folderStr = FilePathConstants.getImageDir();

        File mediaStorageDir = new File(folderStr);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // With a yyyyMMdd_HHmmss stamp, two calls in the same second give the same name, for
        // example IMG_20240101_120000.jpg twice.
        return new File(folderStr, "IMG_"+ timeStamp + ".jpg");
    }


    /**
     * Fetches a picture into Glide's disk cache at its original size and then decodes that file
     * for display; used for the full-size entry when there are two paths.
     */
    class GetImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        public final Context context;
        public GetImageCacheAsyncTask(Context context) {
            this.context = context;
        }
        @Override
        public File doInBackground(final String... params) {
            // Only the first parameter is used; execute is always called here with a single url.
            final String url = params[0];
            try {
                FutureTarget<File> future = Glide
                        .with(context)
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Blocks this background thread until Glide has the file; any failure, including
                // interruption or a bad url, is turned into a null result.
                File cacheFile = future.get();
                return cacheFile;

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(File result) {
            // A null file just hides the spinner, leaving whatever preview is already shown.
            if(result == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            final String path = result.getPath();
            Logger.info("getBitmapFromFile  start", "path:" + path + ">>>>>>");
            loadLocalImage(path);
        }

    }

    /**
     * Decodes the cached file at most roughly twice the screen size, hides the spinner, and shows
     * the result. photoView is checked because onDestroy sets it to null and the task may finish
     * after that.
     */
    private void loadLocalImage(String path) {
        bitmap = decodeSampledBitmap(path, CommonUtil.getScreenWidth(ShowImageActivity.this), CommonUtil.getScreenHeight(ShowImageActivity.this));

        progressBar.setVisibility(View.GONE);
        if (photoView == null) {
            return;
        }
        String currentUrl = (String) photoView.getTag();
        if (photoView instanceof ImageView) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (bitmap != null)
            photoView.setImageBitmap(bitmap);
    }

    /**
     * Two-pass decode: first reads only the bounds, then decodes with a power-of-two sample size,
     * then applies the EXIF rotation. Returns null when the file is missing or decoding throws,
     * including OutOfMemoryError.
     */
    public Bitmap decodeSampledBitmap(String filePath,
                                             int reqWidth, int reqHeight) {
        File imageFile = new File(filePath);
        if(!imageFile.exists())
            return null;
        int rotation = readRotation(filePath);
        FileInputStream inputStream = null;
        Bitmap bitmap=null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            inputStream = new FileInputStream(filePath);
            BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds-only pass consumes the stream, so it is closed and a fresh one is opened
            // for the real decode.
            inputStream.close();

            // Calculate inSampleSize
            final int originW = options.outWidth;
            final int originH = options.outHeight;
            int inSampleSize = 1;
            // Doubles the sample size until both sides fit within twice the requested size.
            // Example: 4000x3000 against a 1080x1920 screen gives 4000 > 2160 so size 2, then 2000
            // <= 2160 and 1500 <= 3840, so the decode is 2000x1500.
            while (originW/ inSampleSize  >  reqWidth * 2||
                    originH/ inSampleSize > reqHeight* 2) {
                inSampleSize *= 2;
            }
            // Decode bitmap with inSampleSize set
            inputStream = new FileInputStream(filePath);
            // A fresh Options object is needed because the first one still has inJustDecodeBounds
            // set, which would yield no pixels.
            if (inSampleSize > 1) {
                options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = inSampleSize;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            if(rotation>0){
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                // options.outWidth and outHeight match the decoded bitmap in both branches: the
                // sampled decode rewrites them on the new Options, and with no sampling they are
                // the original bounds. Passing filter true smooths the rotated result.
                Bitmap rotatedbitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
                // The unrotated source is recycled only after a rotated copy exists, so a failed
                // rotation still returns the upright-decoded image.
                if(rotatedbitmap!=null) {
                    bitmap.recycle();
                    bitmap = rotatedbitmap;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270; normal, mirrored and
     * transposed orientations, as well as unreadable files, give 0.
     */
    private int readRotation(String imagePath){
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return degree;
    }
    /**
     * Loads through the universal image loader. The view is switched to CENTER_INSIDE while
     * loading or on failure, so the placeholder is not stretched, and to FIT_CENTER on success.
     * The loaded bitmap is also kept for save and share.
     */
    private void loadWithImageLoader(String url, PhotoView photo) {
        ImageLoaderUtil.displayImageWithListener(url, photo, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (loadedImage != null) {
                        ((ImageView)view).setImageBitmap(loadedImage);
                        bitmap = loadedImage;
                    }
                }
                super.onLoadingComplete(imageUri, view, loadedImage);

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadingStarted(imageUri, view);
            }

        });
    }

    /**
     * Loads through Glide into a custom target, so the drawable is applied here rather than by
     * Glide itself.
     */
    private void loadWithGlide(final String url, final PhotoView photo) {
        GlideLoaderUtil.loadImageWithTarget(url,photo,this,new SimpleTarget<GlideDrawable>(){
            @Override
            public void onResourceReady(GlideDrawable resource,
                                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    Logger.debug("图片","加载完成");
                    progressBar.setVisibility(View.GONE);
                    String tag = (String) photo.getTag();
                    if (photo instanceof ImageView) {
                        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    // The previous bitmap is recycled before the new one is derived; this frees a
                    // preview decoded by loadLocalImage when the network load finishes later.
                    if(bitmap != null){
                        bitmap.recycle();
                    }
                    // The drawable is applied only if the view's tag still equals this url, so a
                    // result for an older request does not replace the current picture. The bitmap
                    // field is updated either way.
                    if (TextUtils.equals(tag, url)) {
                        photo.setImageDrawable(resource);
                    }

                    bitmap =BitmapUtil.drawableToBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                if (photo instanceof ImageView) {
                    photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (photo instanceof ImageView) {
                    photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes first to the share callback manager, then to handleActivityResult for
        // the post-feed request.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onBackPressed() {
        // With nothing displayed there is nothing to animate back, so the activity closes at once.
        if (photoView.getDrawable() == null) {
            closeWithEvent();
            return;
        }
        // Shrinks the picture back toward the source rectangle; the activity closes only when that
        // transform reports completion.
        photoView.transformOut();
        photoView.setOnTransformListener(new PhotoView.TransformListener() {

            @Override
            public void onTransformComplete(int mode) {

                ShowImageActivity.this.closeWithEvent();
            }
        });

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen and the intent extras are set before super.onCreate, so the window flag and
        // the delete state are in place before the base class runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readIntentExtras();
        isNotDeletable = !mNeedDelete;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        toolbar =(Toolbar)findViewById(R.id.tool_bar);
        // The toolbar with a delete button appears only when the launcher asked for deletion;
        // otherwise it is hidden and the photo is made full size in setupPhotoLocation.
        if (mNeedDelete) {
            toolbar.setVisibility(View.VISIBLE);
            initRightBlackImageActionBar("",R.drawable.btn_delete_selector, toolbar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<String> list = MyApplication.getPendingTags();
                    // The confirm dialog appears only when the application has a pending tag list.
                    // Confirming clears that list, deletes each non-null path in the captured
                    // copy, and closes.
                    if(list != null){
                        DialogUtil.createTwoButtonAlert(ShowImageActivity.this, null, getString(R.string.blast_post_delete_pic), getString(R.string.dialog_cancel_post_keep_action)
                                , getString(R.string.dialog_delete_action), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyApplication.clearPendingTags();
                                        for (String path:list) {
                                            if(path != null) {
                                                File file = new File(path);
                                                FilePathConstants.deleteFile(file);
                                            }
                                        }
                                        closeWithEvent();
                                    }
                                });
                    }

                }
            });
        }else{
            toolbar.setVisibility(View.GONE);
        }
        callbackManager = CallbackManager.Factory.create();
        feedItemBean = new FeedItemBean();
        BlastUserInfo blastUserInfo = new BlastUserInfo();
        if(MyApplication.getUserInfo()!=null){
            blastUserInfo.setUser_id(MyApplication.getUserInfo().getUser_id());
        }

        photoView = (PhotoView)findViewById(R.id.mPShowPic);
        // Configures the enter transform from the source bounds before any image is loaded, so the
        // first drawable animates in.
        setupPhotoLocation(photoView, 0);
        progressBar = (ProgressBar)findViewById(R.id.mPbShowImage);
        progressBar.setVisibility(View.GONE);

        // imageUrls is dereferenced without a null check, so every launch must supply the images
        // extra. Lengths other than 1 or 2 load nothing and leave feedItemBean without a picture.
        if(imageUrls.length == 1){
            String displayPath = imageUrls[0];
            feedItemBean.setFeed_id(displayPath.hashCode());
            // Anything not starting with http is treated as a local path and always goes through
            // Glide, even when fromImageLoader is set.
            if(!imageUrls[0].startsWith("http")){
                displayPath = "file://"+imageUrls[0];
                loadWithGlide(displayPath, photoView);
            }else{
                if(fromImageLoader){
                    loadWithImageLoader(displayPath, photoView);
                }else{
                    loadWithGlide(displayPath, photoView);
                }
            }

            feedItemBean.setPic(displayPath);
            feedItemBean.setUser(blastUserInfo);
        }else if (imageUrls.length == 2) {
            task  = new GetImageCacheAsyncTask(ShowImageActivity.this);
            boolean netConnectState= NetUtil.isNetworkConnected(ShowImageActivity.this);

            if(fromImageLoader){
                // The preview comes from the loader's memory cache if present; otherwise it is
                // decoded sampled to the list thumbnail size, for example 200 by 150 px when the
                // dimension is 200 px.
                Bitmap bmp = ImageLoaderUtil.getBitmapFromMemory(imageUrls[0]);
                if(bmp == null) {
                    try {

                        bmp = ImageLoaderUtil.loadSampledBitmap(imageUrls[0],
                                (int) getResources().getDimension(R.dimen.blast_list_pic_min_height),
                                (int) (getResources().getDimension(R.dimen.blast_list_pic_min_height) * 0.75));
                    } catch (OutOfMemoryError e) {
                        // Running out of memory on the preview closes the viewer with no exit
                        // animation.
                        finish();
                        overridePendingTransition(0,0);
                    }
                }

                if (bmp != null) {
                    photoView.setImageBitmap(bmp);
                }
            }else{
                // Without the image loader, the full picture is fetched into the cache in the
                // background; isDownloading records that the task has been started.
                if(!TextUtils.isEmpty(imageUrls[1]) &&task != null ) {
                    progressBar.setVisibility(View.VISIBLE);
                    task.execute(imageUrls[1]);
                    isDownloading = true;
                }
            }

            feedItemBean.setFeed_id(imageUrls[1].hashCode());
            //有网，直接加载网络图片
            if(netConnectState) {
                progressBar.setVisibility(View.VISIBLE);
                loadWithGlide(imageUrls[1], photoView);
            } else {
                //没网，先尝试从缓存加载
                if (!isDownloading && !TextUtils.isEmpty(imageUrls[1]) && task != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    task.execute(imageUrls[1]);
                }
            }
            feedItemBean.setPic(imageUrls[1]);
            feedItemBean.setUser(blastUserInfo);
        }
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                closeWithEvent();
            }
        });

        // Returning false leaves the long press unconsumed by this listener.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showImageActionSheet();

                return false;
            }
        });
    }

    /**
     * Both sheets save only when some loader has produced a bitmap; before that, choosing save
     * does nothing.
     */
    private void showImageActionSheet() {
        if (shareToBlast) {
            DialogUtil.showTwoItemActionSheet(this, getString(R.string.save_to_album),
                    getString(R.string.share_pic),
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (bitmap != null) {
                                trackAction("大图浏览", "长按保存");
                                saveBitmapToFile(bitmap);
                            }
                        }
                    }, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            trackAction("大图浏览", "长按分享");
                            shareImage();
                        }
                    }
            );
        } else {
            DialogUtil.showActionSheet(this, getString(R.string.save_to_album),
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (bitmap != null) {
                                trackAction("大图浏览", "长按保存");
                                saveBitmapToFile(bitmap);
                            }
                        }
                    }
            );
        }
    }
    private void shareImage() {

        // The share action gets the same bitmap object that is on screen, not a copy.
        shareBitmap = bitmap;
        mShareAction = CommonUtil.createShareAction(this, shareBitmap);
        feedItemBean.issharetoblast = shareToBlast;
        DialogUtil.createFeedShareDialog(this, mShareAction,feedItemBean ,  null).show();

    }
    /**
     * Handles only RESULT_OK (-1) for REQUEST_POST_BLAST with data. It clears the pending tags and
     * posts the returned feed item; only success gives feedback, as a toast, and the other
     * callbacks do nothing.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == -1) {
            if (REQUEST_POST_BLAST == requestCode && data != null) {
                FeedItemBean newBlastItem = (FeedItemBean) data
                        .getSerializableExtra("new_bean");

                MyApplication.clearPendingTags();
                FeedModelManager.getInstance().postFeed(this, newBlastItem, new NetStatusObjCallBack<FeedItemBean>() {
                    @Override
                    public void onNoNet() {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public <T> void onDataError(T data, String statuCode) {

                    }

                    @Override
                    public void onSuccessObj(boolean isCache, FeedItemBean entity, String statuCode) {
                        ToastUtils.showToastText(
                                ShowImageActivity.this,
                                getString(R.string.post_new_blast_success)
                        );
                    }
                }, null);
            }

        }
    }

    @Override
    public void onDestroy() {
        // A bitmap that came from the image loader is not recycled here. That loader supplied it,
        // and getBitmapFromMemory shows it keeps loaded bitmaps in memory.
        if(bitmap != null && !fromImageLoader){
            bitmap.recycle();
        }


        if(photoView!= null){
            photoView = null;
        }

        if(callbackManager!=null){
            callbackManager = null;
        }


        if(mShareAction != null){
            mShareAction = null;
        }
        if(task!=null){
            task =null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Each flag defaults to false when its extra is absent; imageUrls stays null if images is
     * missing.
     */
    private void readIntentExtras() {
        imageUrls = getIntent().getStringArrayExtra("images");
        mNeedDelete = getIntent().getBooleanExtra("isNeedDelete",false);
        shareToBlast = getIntent().getBooleanExtra("sharetoblast",false);
        fromImageLoader = getIntent().getBooleanExtra("fromimageloader", false);
    }

    /**
     * Encodes at JPEG quality 100 into an in-memory byte array.
     */
    public byte[] compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100 /* quality */, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Writes the picture as a quality-100 JPEG to a new timestamped file, confirms with a toast,
     * and then asks the media scanner to index it so it shows up in the gallery.
     */
    private void saveBitmapToFile(Bitmap bitmap) {

        imageFile = createMediaFile(MEDIA_TYPE_IMAGE);
        if (imageFile == null){
            Log.d("huan", "Error creating media file, check storage permissions");
            return;
        }
        FileOutputStream fos=null;
            try {
                fos = new FileOutputStream(imageFile);
                    // If compression reports failure, the method returns with no toast and no
                    // scan; the stream is still closed by finally.
                    if(!bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos)){
                        return;
                    }
                    fos.flush();
                    ToastUtils.showResourceToast(this, R.string.saved);
                    // Let the media scanner pick up the saved picture
                    Intent intent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(imageFile);
                    intent.setData(contentUri);
                    this.sendBroadcast(intent);
            } catch (FileNotFoundException e) {
                Log.d("huan", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("huan", "Error accessing file: " + e.getMessage());
            } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts a UserEvent with code 47 on the default bus before finishing, so subscribers hear of
     * every exit that goes through here. The viewer then slides out with the photo exit animation.
     */
    private void closeWithEvent(){
        EventBus.getDefault().post(new UserEvent(47));
        finish();
        overridePendingTransition(0,R.anim.photo_activity_out);
    }
    /**
     * Builds the loading dialog lazily with a square window of 120 dp on each side.
     */
    private void createLoadingDialog() {
        progressDialog = new Dialog(this, R.style.dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
        progressDialog.setContentView(v);
        Window win = progressDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = CommonUtil.dpToPxRounded(this, 120.0F);
        lp.height = lp.width;
        win.setAttributes(lp);
    }

    @Override
    public void showProgreessDialog(String strMessage, boolean canceled) {
        if (progressDialog == null) {
            createLoadingDialog();
        }
        // Skips showing when the dialog is already visible or the activity is finishing. Otherwise
        // it restarts the frame animation each time, because dismiss clears the drawable.
        if (!progressDialog.isShowing() && !isFinishing()) {
            ImageView image = (ImageView) progressDialog.findViewById(R.id.image);
            image.setImageResource(R.drawable.loading_animation);
            AnimationDrawable animation = (AnimationDrawable) image.getDrawable();
            animation.start();
            progressDialog.setCancelable(canceled);
            progressDialog.setCanceledOnTouchOutside(canceled);
            progressDialog.show();
        }


    }

    @Override
    public void dismissProgressDialog() {
        try{
            // Stops the animation and clears the image before dismissing, so the next show starts
            // from a fresh drawable. Any exception during dismissal is logged and ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                ImageView image = (ImageView) progressDialog.findViewById(R.id.image);
                AnimationDrawable animation = (AnimationDrawable) image.getDrawable();
                if (animation != null) {
                    animation.stop();
                    image.setImageDrawable(null);
                }
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs once per instance. It reads the source view's bounds from the extras, defaulting each
     * to 0 when absent, gives them to the PhotoView and starts the transform-in. The position
     * argument is not used.
     */
    private void setupPhotoLocation(PhotoView photo, int position){

        if(locationCalculated) return;
        Intent intent = getIntent();



        int locationx = intent.getIntExtra("locationX",0);
        int locationy = intent.getIntExtra("locationY", 0);
        int width = intent.getIntExtra("width",0);
        int height = intent.getIntExtra("height",0);
        Logger.debug("pic","x="+locationx+" y="+locationy+" width="+width+" height="+height);
        photo.setOriginalInfo(width, height, locationx, locationy);
        photo.transformIn();
        // Without the delete toolbar, the photo is stretched to fill the whole parent layout.
        if (!mNeedDelete) {
            photo.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        locationCalculated = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press closes directly and is consumed. Auto-repeated presses fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeWithEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
