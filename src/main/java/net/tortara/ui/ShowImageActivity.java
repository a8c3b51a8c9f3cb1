/*
 * Shows one image full screen in a zoomable PhotoView that animates out of the on-screen rectangle
 * the caller passes in, and lets the user save or share it. Static starters pack the image array,
 * the delete flag and that rectangle into an Intent, and onCreate reads them back. The image can
 * be a local path, a network URL, or a thumbnail plus full-size URL pair. Only the Glide callback
 * in loadImage fills currentBitmap, and both saving and sharing work from that bitmap. With the
 * delete flag set, a toolbar button deletes the files listed in MyApplication and closes the
 * screen.
 */
package net.tortara.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tortara.R;
import net.tortara.adapter.MultiPageAdapter;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.modle.BlastUserInfo;
import net.tortara.modle.FeedDetail;
import net.tortara.util.BitmapUtil;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.ActionSheetDialog;
import net.tortara.view.photoview.PhotoView;
import net.tortara.view.photoview.PhotoViewAttacher;

public class ShowImageActivity extends BaseCompatActivity {
    public static final int REQUEST_IMAGE = 1;
    public static final String TRANSITION_NAME = "picture";
    private static final int MODE_NONE = 0;
    private static final int MODE_SINGLE = 1;
    private static final int MODE_MULTI = 2;

    /**
     * The view that shows the image; setupPhotoView sets its entry animation and onCreate attaches
     * the tap and long-press listeners.
     */
    private PhotoView photoView;
    private ProgressBar progressBar;
    /**
     * Makes setupPhotoView run its one-time entry setup only once per activity instance.
     */
    private boolean photoViewInitialized = false;
    private String[] imageUrls;
    private MultiPageAdapter pageAdapter;
    private ViewPager viewPager;
    private boolean needDelete;
    private Toolbar toolbar;
    private static ArrayList<BaseCompatActivity> activityStack = new ArrayList<>();
    protected boolean notNeedDelete = false;
    protected ActionBar actionBar;
    protected Dialog loadingDialog;
    /**
     * Last image decoded by loadImage's success callback; it stays null until a Glide load through
     * loadImage finishes, and save and share do nothing while it is null.
     */
    private Bitmap currentBitmap;
    private File imageFile;
    private CallbackManager callbackManager;
    /**
     * Share payload built in onCreate: it carries the image URI and a user, and shareImage sets
     * its issharetoblast flag.
     */
    private FeedDetail feedDetail;
    private DialogUtil.ShareAction shareAction;
    private boolean fromImageLoader = false;
    private boolean shareToBlast = false;
    /**
     * Watermarked copy made for one share; each share callback recycles it and sets it back to
     * null.
     */
    private Bitmap shareBitmap;

    /**
     * The context must be an Activity, because the slide-in animation is applied by casting it.
     */
    public static void start(Context context, String[] imageUrl, boolean needDelete, int x, int y, int width, int height) {
        Intent intent = createIntent(context, imageUrl, needDelete, x, y, width, height);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.photo_activity_in, 0);
    }

    public static void startFromImageLoader(Context context, String[] imageUrl, boolean needDelete, int x, int y, int width, int height) {
        Intent intent = createIntent(context, imageUrl, needDelete, x, y, width, height);
        // Picks ImageLoaderUtil instead of Glide when a single http URL is shown.
        intent.putExtra("fromimageloader", true);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.photo_activity_in, 0);
    }

    public static void startShareToBlast(Context context, String[] imageUrl, boolean needDelete, int x, int y, int width, int height, boolean sharetoblast) {
        Intent intent = createIntent(context, imageUrl, needDelete, x, y, width, height);
        // Turns on the second "share" item in the long-press sheet.
        intent.putExtra("sharetoblast", sharetoblast);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.photo_activity_in, 0);
    }

    /**
     * The extra keys written here are read back by readIntentExtras and setupPhotoView, so a key
     * changed in one place must change in both.
     */
    public static Intent createIntent(Context context, String[] imageUrl, boolean needDelete, int x, int y, int width, int height) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra("images", imageUrl);
        intent.putExtra("isNeedDelete", needDelete);
        intent.putExtra("locationX", x);
        intent.putExtra("locationY", y);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        return intent;
    }

    public static void startWithTransition(Context context, String[] imageUrl, boolean needDelete, int x, int y, int width, int height, View sharedView) {
        Intent intent = createIntent(context, imageUrl, needDelete, x, y, width, height);
        // Uses TRANSITION_NAME as the shared-element name, so the launching view and this screen
        // animate as one picture; the context must be a BaseCompatActivity.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseCompatActivity) context, sharedView, ShowImageActivity.TRANSITION_NAME);
        try {
            ActivityCompat.startActivity((BaseCompatActivity) context, intent, options.toBundle());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // If the transition options are rejected with IllegalArgumentException, the same
            // intent is started without the shared-element animation.
            context.startActivity(intent);
        }
    }

    private static File createImageFile(int mediaType) {
        String pathName = FilePathConstants.getPicturePath();
        File mediaStorageDir = new File(pathName);

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        // Names the file "IMG_" plus the local date and time to the second, as yyyyMMdd_HHmmss.
        // Two saves in the same second get the same name, and the second save overwrites the
        // first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(pathName,"IMG_"+ timeStamp + ".jpg");
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {

        // Extras are read before super.onCreate, so needDelete and notNeedDelete already hold
        // their values while the base class's onCreate runs.
        readIntentExtras();
        notNeedDelete = !needDelete;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);

        if(needDelete) {
            toolbar.setVisibility(View.VISIBLE);
            initTitleBarWithIcon("", R.drawable.btn_delete_selector, toolbar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog appears only if MyApplication holds a path list. On confirm the
                    // list is cleared, each non-null path is deleted and the screen closes, with
                    // no change when the list is null.
                    final ArrayList<String> paths = MyApplication.getStringList();
                    if(paths != null) {
                        DialogUtil.createCancelOkView(ShowImageActivity.this, null, getString(R.string.blast_post_delete_pic), getString(R.string.dialog_cancel_post_keep_action), getString(R.string.dialog_delete_action), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.clearStringList();
                                for(String path : paths) {
                                    if(path != null) {
                                        FilePathConstants.deleteFile(new File(path));
                                    }
                                }
                                finishWithAnimation();
                            }
                        });
                    }
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }
        callbackManager = CallbackManager.Factory.create();
        feedDetail = new FeedDetail();
        BlastUserInfo userinfo = new BlastUserInfo();
        // The user id is copied only if user info is present; otherwise feedDetail gets a user
        // with no id.
        if(MyApplication.getUserInfo() != null) {
            userinfo.setUser_id(MyApplication.getUserInfo().getUser_id());
        }
        photoView = (PhotoView) findViewById(R.id.mPShowPic);

        // The PhotoView's entry animation is set up before any image is loaded into it.
        setupPhotoView(photoView,0);

        progressBar = (ProgressBar) findViewById(R.id.mPbShowImage);
        progressBar.setVisibility(View.GONE);

        // The "images" extra must be present, since a missing array fails at this length check.
        // Arrays of one or two entries load an image; any other length leaves the view empty.
        if(imageUrls.length == 1) {
            String uri = imageUrls[0];
            if(!imageUrls[0].startsWith("http")) {
                uri = "file://" + imageUrls[0];
                GlideLoaderUtil.loadImage(uri,this,photoView);
            } else {
                if(fromImageLoader) {
                    ImageLoaderUtil.displayImage(uri,photoView);
                } else {
                    loadImage(uri,photoView);
                }
            }
            feedDetail.setPic_jpeg(uri);
            feedDetail.setUser(userinfo);
        } else if(imageUrls.length == 2) {
            // Two entries mean thumbnail then full image. The thumbnail comes from the memory
            // cache, or else is decoded at a reduced size so something shows at once.
            Bitmap bitmap = ImageLoaderUtil.getBitmapFromMemory(imageUrls[0]);
            if(bitmap == null) {
                try {
                    // Passes the list picture's minimum height and three quarters of it, so a 200
                    // px dimension gives 200 and 150.
                    bitmap = ImageLoaderUtil.loadSampledBitmap(imageUrls[0],(int)getResources().getDimension(R.dimen.blast_list_pic_min_height), (int)(getResources().getDimension(R.dimen.blast_list_pic_min_height) * 0.75));
                } catch (OutOfMemoryError e) {
                    // Running out of memory while decoding closes the screen with no exit
                    // animation.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            if(bitmap != null) {
                photoView.setImageBitmap(bitmap);
            }
            // The full image at index 1 is fetched only when the network is connected, and the
            // spinner shows only while that fetch runs.
            if(NetUtil.isNetworkConnected(this)) {
                progressBar.setVisibility(View.VISIBLE);
                loadImage(imageUrls[1],photoView);
            }
            Logger.log("图片","i="+imageUrls[0] + " big="+ imageUrls[1] + " bitm="+photoView.getDrawable());
            // For a pair, sharing uses the full-size URL, not the thumbnail.
            feedDetail.setPic_jpeg(imageUrls[1]);
            feedDetail.setUser(userinfo);
        }


        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finishWithAnimation();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private  void finishWithAnimation() {
        finish();
        // The exit animation is set right after finish so it replaces the default one.
        overridePendingTransition(0, R.anim.photo_activity_out);
    }

    private void loadImage(final String url, final PhotoView view) {
        // Glide delivers into a SimpleTarget, not straight into the view, so the callbacks can
        // handle the spinner, the scale type and currentBitmap.
        GlideLoaderUtil.loadImageWithTarget(url, view, this, new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if(resource != null) {
                    Logger.log("图片","加载完成");
                    progressBar.setVisibility(View.GONE);
                    // The drawable is shown only when the view's tag equals the requested URL.
                    // currentBitmap is updated either way, so save and share use the last image
                    // that finished loading.
                    String tag = (String) view.getTag();
                    if(view instanceof ImageView){
                        // FIT_CENTER is set for the loaded image; while loading and after a
                        // failure the view uses CENTER_INSIDE, so a placeholder or error drawable
                        // is not stretched.
                        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    if(TextUtils.equals(tag,url)) {
                        view.setImageDrawable(resource);
                    }
                    currentBitmap = BitmapUtil.drawableToBitmapIntrinsic(resource);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if(view instanceof ImageView){
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                if(view instanceof ImageView){
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }


    private void showSaveDialog() {
        // With shareToBlast set the sheet has two items, save and share; otherwise it has only
        // save.
        if(shareToBlast) {
            DialogUtil.showTwoSheetDialog(this, getString(R.string.save_to_album), getString(R.string.share_pic), new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Saving is skipped silently when no bitmap has loaded through loadImage.
                    if (currentBitmap != null) {
                        FlurryTypes.logEvent("Pic_大图浏览_保存");
                        saveToAlbum(currentBitmap);
                    }
                }
            }, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    FlurryTypes.logEvent("History_detail_Note Tab_大图浏览_分享");
                    shareImage();
                }
            });
        } else {
            DialogUtil.showSheetDialog(this, getString(R.string.save_to_album), new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (currentBitmap != null) {
                        FlurryTypes.logEvent("Pic_大图浏览_保存");
                        saveToAlbum(currentBitmap);
                    }
                }
            });
        }
    }

    private void readIntentExtras() {
        // A missing boolean extra reads as false, so the plain start() turns off both
        // share-to-blast and the ImageLoader path.
        imageUrls = getIntent().getStringArrayExtra("images");
        needDelete = getIntent().getBooleanExtra("isNeedDelete",false);
        shareToBlast = getIntent().getBooleanExtra("sharetoblast",false);
        fromImageLoader = getIntent().getBooleanExtra("fromimageloader",false);
    }

    private void shareImage() {
        if (currentBitmap == null) {
            return;
        }
        // The watermark goes on a separate bitmap, so currentBitmap stays unmarked for later
        // saves.
        shareBitmap = CommonUtil.addWatermark(this,currentBitmap);
        // Every result callback, success, network error or data error, recycles the watermarked
        // bitmap and shows a toast for that outcome.
        shareAction = CommonUtil.createBitmapShareAction(this, callbackManager, feedDetail, shareBitmap,new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                shareBitmap.recycle();
                shareBitmap = null;
                ToastUtils.showToastRes(ShowImageActivity.this, R.string.share_blast_success);
            }

            @Override
            public void onError(VolleyError error) {
                shareBitmap.recycle();
                shareBitmap = null;
                ToastUtils.showToastRes(ShowImageActivity.this, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T result, String msg) {
                shareBitmap.recycle();
                shareBitmap = null;
                ToastUtils.showToastRes(ShowImageActivity.this, R.string.share_fail);
            }
        });
        // The flag is set on feedDetail before the dialog gets it, so the dialog sees the current
        // share-to-blast setting.
        feedDetail.issharetoblast = shareToBlast;
        DialogUtil.showFeedHorizontalDialog(this, shareAction, feedDetail, null).show();
    }

    /**
     * Encodes at JPEG quality 100 into memory and returns the bytes; the bitmap itself is not
     * changed.
     */
    public byte[] compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    private void saveToAlbum(Bitmap bitmap) {
        // The file is created under the picture directory, and that directory is made first if it
        // does not exist.
        imageFile = createImageFile(1);
        if (imageFile == null){
            Log.d("huan", "Error creating media file, check storage permissions");
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // The "saved" toast appears only when compress reports success; a failed encode shows
            // nothing.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                ToastUtils.showToastRes(this,R.string.saved);
            }
        } catch (FileNotFoundException e) {
            Log.d("huan", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("huan", "Error accessing file: " + e.getMessage());
        } finally {
            // The stream is closed in finally on every path, and an error while closing is only
            // printed.
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    @Override
    public void showLoadingDialog(final String loadText, final boolean cancelable) {
        // The dialog is built lazily on first use and then reused.
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        // 判断是否已经显示
        if (!loadingDialog.isShowing() && !isFinishing()) {
            ImageView image = (ImageView) loadingDialog.findViewById(R.id.image);
            // The animation resource is set again on each show, since dismissLoadingDialog clears
            // the image drawable.
            image.setImageResource(R.drawable.loading_animation);
            AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
            anim.start();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Any exception during dismissal, such as a window that is already detached, is caught and
        // printed, so callers never see it.
        try {
            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                ImageView image = (ImageView) loadingDialog.findViewById(R.id.image);
                AnimationDrawable anim = (AnimationDrawable)image.getDrawable();
                if(anim != null) {
                    anim.stop();
                    image.setImageDrawable(null);
                }
                loadingDialog.dismiss();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    private void createLoadingDialog() {
        loadingDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
        loadingDialog.setContentView(view);

        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Makes the dialog a 120 dp square, with the height copied from the converted width.
        wl.width = CommonUtil.dpToPx(this, 120.0F);
        wl.height = wl.width;

        window.setAttributes(wl);
    }

    private void setupPhotoView(PhotoView imgView,int position) {
        // Without the extras the rectangle defaults to zero size at the origin.
        if (!photoViewInitialized) {
            int x = getIntent().getIntExtra("locationX", 0);
            int y = getIntent().getIntExtra("locationY", 0);
            int width = getIntent().getIntExtra("width", 0);
            int height = getIntent().getIntExtra("height", 0);

            Logger.log("pic","x="+x + " y="+y+ " width="+width+" height="+height);

            // Passes the rectangle of the image on the previous screen, so transformIn can animate
            // from that position and size.
            imgView.setOriginalInfo(width, height, x, y);
            imgView.transformIn();
            if(!needDelete) {
                // Without the delete toolbar the view fills the whole parent layout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                imgView.setLayoutParams(layoutParams);
            }

            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoViewInitialized = true;
        }
    }

    @Override
    public void onBackPressed() {
        // With no drawable there is nothing to animate back, so the screen closes at once.
        // Otherwise the screen closes only after the shrink-back transform reports completion.
        if (photoView.getDrawable() == null) {
            finishWithAnimation();
        } else {
            photoView.transformOut();
            photoView.setOnTransformListener(new PhotoView.TransformListener() {
                @Override
                public void onTransformComplete(int mode) {
                    finishWithAnimation();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           // The back key closes the activity on key down and is consumed there.
           finishWithAnimation();
           return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook CallbackManager, so share flows started from shareImage
        // receive their outcome.
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }
}
