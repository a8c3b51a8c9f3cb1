/*
 * Full-screen image viewer that zooms a picture in from a screen rectangle given by the caller,
 * shows a quick preview, then loads the full image, and zooms back out before closing. The static
 * starters put the image URLs, the delete flag and the start rectangle into the intent. onCreate
 * reads them before the superclass runs, sets up the toolbar, applies the start bounds once and
 * starts loading. A long press opens a save/share dialog that captures the visible part of the
 * photo, and saving writes a JPEG to the public Pictures folder. A thumbnail passed by
 * startWithImageTransition travels through a static field that the next onCreate takes and clears.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.facebook.CallbackManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.view.TextDialog;
import net.tortara.runtopia.lib.view.photoview.PhotoView;
import net.tortara.runtopia.lib.view.photoview.PhotoViewAttacher;

public class ShowImageTransitionActivity extends BaseCompatActivity {
    /**
     * Fallback transition name for the photo view when the intent carries none;
     * startWithSharedElement also pairs its target view under this name, so both sides match.
     */
    public static final String PICTURE_TRANSITION_NAME = "picture";
    public DialogUtil.ShareAction shareAction;
    public PhotoView photoView;
    public File mediaFile;
    public static final int MEDIA_TYPE_IMAGE = 1;
    // Item positions of the long-press action dialog
    public static final int ITEM_SAVE_TO_ALBUM = 0;
    public static final int ITEM_SHARE = 1;
    public static final int ITEM_CANCEL = 2;
    /**
     * Replaced by a fresh capture on every action-dialog click and recycled in onDestroy.
     */
    public Bitmap shareBitmap;
    public TextDialog actionDialog;
    public ProgressBar progressBar;
    
    /**
     * Set in onCreate to the inverse of needDelete, before the superclass's onCreate runs.
     */
    public boolean showToolbar = false;
    public String[] imageUrls;
    public Dialog loadingDialog;
    /**
     * Read from the "isNeedDelete" extra; when true the toolbar is shown with a delete button.
     */
    public boolean needDelete;
    public CallbackManager callbackManager;
    public FeedDetail feedDetail;
    public String transitionName;
    public Bitmap initialBitmap;
    /**
     * Static handoff slot, so it is shared by every instance in the process; it is filled by
     * startWithImageTransition on API 21 and later and emptied by readIntentExtras.
     */
    private static Bitmap pendingInitialBitmap;
    public Toolbar toolbar;
    /**
     * Guards applyLocation so the start bounds are set and the zoom-in animation runs only once
     * per instance.
     */
    public boolean locationApplied = false;


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Facebook callback manager created in onCreate, so any
        // Facebook flow started from this screen gets its outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onBackPressed() {
        // With no drawable there is nothing to zoom out, so the activity finishes at once.
        if (photoView.getDrawable() == null) {
            supportFinishAfterTransition();
            return;
        }
        // Closing is deferred: the listener registered next finishes the activity only when the
        // zoom-out transform reports completion.
        photoView.transformOut();
        photoView.setOnTransformListener(new PhotoView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                supportFinishAfterTransition();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so needDelete and showToolbar already hold their
        // values while the base class initialises.
        readIntentExtras();
        showToolbar = !needDelete;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_image_transition);
        toolbar = (Toolbar) findViewById(R.id.mToolbar);
        if (needDelete) {
            toolbar.setVisibility(View.VISIBLE);
            initRightImageActionBar("", R.drawable.btn_delete_selector, toolbar, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete confirmation appears only while MyApplication has pending tags;
                    // confirming clears them and closes the viewer.
                    if (MyApplication.getPendingTags() != null) {
                        DialogUtil.createTwoButtonAlert(ShowImageTransitionActivity.this, null, getString(R.string.blast_post_delete_pic), getString(R.string.dialog_cancel_post_keep_action),
                                getString(R.string.dialog_delete_action), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        MyApplication.clearPendingTags();
                                        ShowImageTransitionActivity.this.supportFinishAfterTransition();
                                    }
                                });
                    }
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }

        callbackManager = CallbackManager.Factory.create();
        // feedDetail collects the image URL and a user object carrying the current user's id; the
        // id stays unset when there is no user info, and loadImages fills in the rest.
        feedDetail = new FeedDetail();
        final BlastUserInfo info = new BlastUserInfo();
        if (MyApplication.getUserInfo() != null) {
            info.setUser_id(MyApplication.getUserInfo().getUser_id());
        }
        photoView = (PhotoView) findViewById(R.id.mPShowPic);
        Logger.info("ShowImageTransitionActivity", "mTransName=" + transitionName);
        // Transition names exist only from API 21. Using the intent's name lets the shared-element
        // transition match the caller's view; otherwise "picture" is used.
        if (Build.VERSION.SDK_INT >= 21) {
            photoView.setTransitionName(transitionName != null ? transitionName : PICTURE_TRANSITION_NAME);
        }
        // Shows the handed-over thumbnail at once, so the transition has content before any
        // loading; it is null unless startWithImageTransition ran on API 21 or later.
        photoView.setImageBitmap(initialBitmap);
        applyLocation(photoView, 0);
        progressBar = (ProgressBar) findViewById(R.id.mPbShowImage);
        progressBar.setVisibility(View.GONE);
        loadImages(info);

        initViews();
    }

    private void initViews() {
        actionDialog = new TextDialog(this, getString(R.string.save_to_album), getString(R.string.share_pic), getString(R.string.dialog_cancel), new TextDialog.IItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                // The visible area is captured on every item click, cancel included, so saving and
                // sharing use what the user sees at the current zoom and pan.
                shareBitmap = photoView.getVisibleRectangleBitmap();
                switch (position) {
                    case ITEM_SAVE_TO_ALBUM:
                        if (shareBitmap != null) {//保存到相册
                            writeBitmapToFile(shareBitmap);
                        }
                        break;
                    case ITEM_SHARE:
                        onShareReady();
                        break;
                }
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A single tap closes the viewer directly, without the zoom-out animation that
                // back uses.
                ShowImageTransitionActivity.this.supportFinishAfterTransition();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                actionDialog.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void onShareReady() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initialBitmap is the private copy made in startWithImageTransition, and shareBitmap is
        // the last capture; both are recycled here to free their pixel memory.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        if (initialBitmap != null) {
            initialBitmap.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key through onBackPressed so the zoom-out animation plays; returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismissProgressDialog() {
        // Stops the frame animation and detaches its drawable before dismissing. Any exception
        // thrown during dismissal is printed and ignored.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                ImageView img = (ImageView) loadingDialog.findViewById(R.id.image);
                AnimationDrawable ad = (AnimationDrawable) img.getDrawable();
                if (ad != null) {
                    ad.stop();
                    img.setImageDrawable(null);
                }
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgreessDialog(String title, boolean isCanCancel) {
        // The dialog is built on first use and then reused.
        if (loadingDialog == null) {
            initLoadingDialog();
        }

        // Shown only when it is not already showing and the activity is not finishing. The
        // animation resource is set again on each show because dismissProgressDialog clears the
        // image drawable.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            //初始化动画资源
            ImageView img = (ImageView) loadingDialog.findViewById(R.id.image);
            img.setImageResource(R.drawable.loading_animation);
            AnimationDrawable ad = (AnimationDrawable) img.getDrawable();

            ad.start();
            loadingDialog.setCancelable(isCanCancel);
            loadingDialog.setCanceledOnTouchOutside(isCanCancel);
            loadingDialog.show();
        }
    }

    private void readIntentExtras() {
        // Holds either one URL or a preview/full pair. loadImages reads its length without a null
        // check, so the "images" extra must be present.
        imageUrls = getIntent().getStringArrayExtra("images");
        needDelete = getIntent().getBooleanExtra("isNeedDelete", false);
        transitionName = getIntent().getStringExtra("transName");
        // The bitmap handed over by startWithImageTransition is taken once, so a later start does
        // not reuse it.
        initialBitmap = pendingInitialBitmap;
        pendingInitialBitmap = null;
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 into memory and returns the bytes.
     */
    public byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        return os.toByteArray();
    }

    /**
     * Create a File for saving an image
     */
    public static File getOutputMediaFile(int type) {
        // Files go into a "Blast" folder under the public Pictures directory; the folder is
        // created if absent, and the result of mkdirs is not checked.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString() + "/Blast/";
        File mediaStorageDir = new File(path);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(path,
                "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    private void writeBitmapToFile(Bitmap bitmap) {
        mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (mediaFile == null) {
            Log.d("pic_save", "Error creating media file, check storage permissions");
            return;
        }

        // The stream is closed in finally whether opening, compressing or flushing fails. Failures
        // are only logged, so the user gets no toast in that case.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mediaFile);
            // JPEG quality 100; the stream is flushed and the user told only when compression succeeds.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                ToastUtils.showToastText(this, getString(R.string.saved));
            } else {
                Log.d("pic_save", "Error compressing image");
            }
        } catch (FileNotFoundException e) {
            Log.d("pic_save", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("pic_save", "Error accessing file: " + e.getMessage());
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Colours the base class's action bar and does nothing when mcActionBar is null.
     */
    private void applyTitleBarColor(int color) {
        if (mcActionBar != null) {
            mcActionBar.setTitleBarBackgroundColor(color);
        }
    }

    private void loadImages(BlastUserInfo user) {
        if (imageUrls.length == 1) {
            String uri = imageUrls[0];
            if (!imageUrls[0].startsWith("http")) {
                uri = "file://" + imageUrls[0];
            }
            ImageLoaderUtil.displayImage(uri, photoView);
            feedDetail.setPic_jpeg(uri);
            feedDetail.setUser(user);
        } else if (imageUrls.length == 2) {
            Bitmap bmp = ImageLoaderUtil.getBitmapFromMemory(imageUrls[0]);
            if (bmp == null) {
                try {
                    // The preview is decoded at a size taken from the blast_list_pic_min_height
                    // dimension and three quarters of it; a dimension of 200 gives 200 and 150.
                    bmp = ImageLoaderUtil.loadSampledBitmap(imageUrls[0], (int) getResources().getDimension(R.dimen.blast_list_pic_min_height), (int) (getResources().getDimension(R.dimen.blast_list_pic_min_height) * 0.75D));
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the viewer starts finishing; bmp stays null, so no
                    // preview is set, yet the code below still runs.
                    supportFinishAfterTransition();
                }
            }
            if (bmp != null) {

                photoView.setImageBitmap(bmp);
            }
            // The full image is fetched only when the network is connected. Offline, the preview
            // stays on screen, the progress bar stays hidden and feedDetail is not filled.
            if (NetUtil.isNetworkConnected(this)) {
                progressBar.setVisibility(View.VISIBLE);
                Logger.debug("图片", "i=" + imageUrls[0] + " big=" + imageUrls[1] + " bitm=" + photoView.getDrawable());
                feedDetail.setPic_jpeg(imageUrls[1]);
                feedDetail.setUser(user);
                ImageLoaderUtil.displayImageWithListener(imageUrls[1], photoView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Logger.debug("图片", "加载完成");
                        // Only the completion callback is overridden, so the progress bar is
                        // hidden from here alone.
                        progressBar.setVisibility(View.GONE);
                        if (loadedImage != null) {
                            photoView.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
        }
    }

    private void initLoadingDialog() {
        // Builds a square loading dialog: the width is 120dp converted and rounded to pixels, and
        // the height copies it.
        loadingDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View loadingView = inflater.inflate(R.layout.loading_dialog, null);
        loadingDialog.setContentView(loadingView);

        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = CommonUtil.dpToPxRounded(this, 120.0f);// 设定宽度
        wl.height = wl.width;
        window.setAttributes(wl);
    }

    private void applyLocation(PhotoView photoView, int type) {
        if (!locationApplied) {
            // Each extra defaults to 0 when absent. setStartBounds takes width and height first,
            // then x and y, and transformIn animates from that rectangle.
            int x = getIntent().getIntExtra("locationX", 0);
            int y = getIntent().getIntExtra("locationY", 0);
            int w = getIntent().getIntExtra("width", 0);
            int h = getIntent().getIntExtra("height", 0);
            Logger.debug("pic", "x=" + x + " y=" + y + " width=" + w + " height=" + h);
            photoView.setStartBounds(w, h, x, y);
            photoView.transformIn();
            locationApplied = true;
        }
    }

    /**
     * Plain start without a transition name, thumbnail or shared element, so the viewer relies
     * only on the rectangle zoom.
     */
    public static void start4(Context context, String[] images, boolean isNeedDelete, int locationX, int locationY, int width, int height) {
        Intent intent = new Intent(context, ShowImageTransitionActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("isNeedDelete", isNeedDelete);
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        context.startActivity(intent);
    }

    /**
     * On API 21 and later the context is cast to Activity for the scene transition, so it must be
     * one there.
     */
    public static void startWithImageTransition(Context context, String[] images, boolean isNeedDelete, int locationX, int locationY, int width, int height, ImageView imageView) {
        Intent intent = new Intent(context, ShowImageTransitionActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("isNeedDelete", isNeedDelete);
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        // On API 21 and later the caller's transition name travels in the intent and a copy of
        // its bitmap in pendingInitialBitmap (in the intent a photo-sized bitmap exceeds the binder
        // transaction limit and the start throws), and the thumbnail is shown before any loading.
        // The ImageView's drawable must be a BitmapDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra("transName", imageView.getTransitionName());
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            pendingInitialBitmap = bitmap.copy(bitmap.getConfig(), false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Pair<View, String> imagePair;
            // The view is paired under its own transition name, the same name onCreate puts on
            // photoView from the "transName" extra.
            imagePair = Pair.create(imageView, imageView.getTransitionName());
            context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imagePair).toBundle());
        } else {
            context.startActivity(intent);
        }

    }

    /**
     * Fills the same extras as start4 but returns the intent without starting it.
     */
    public static Intent createIntent(Context context, String[] images, boolean isNeedDelete, int locationX, int locationY, int width, int height) {
        Intent intent = new Intent(context, ShowImageTransitionActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("isNeedDelete", isNeedDelete);
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        return intent;
    }

    public static void startWithSharedElement(Context context, String[] images,
                                              boolean isNeedDelete, int locationX, int locationY,
                                              int width, int height, View sharedTransitionTarget) {
        Intent intent = createIntent(context, images, isNeedDelete, locationX, locationY, width, height);
        // The context must be a BaseCompatActivity. The target is paired under "picture", which
        // matches photoView because this intent carries no "transName" extra.
        ActivityOptionsCompat activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation((BaseCompatActivity) context, sharedTransitionTarget,
                        PICTURE_TRANSITION_NAME);
        try {
            ContextCompat.startActivity((BaseCompatActivity) context, intent,
                    activityOptions.toBundle());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            context.startActivity(intent);
        }
    }

}
