/*
 * Shows one image, or a thumbnail followed by its full-size version, full screen in a zoomable
 * PhotoView. Launchers pack the image list, a delete flag and the source view's on-screen location
 * and size into the intent; startWithImageTransition also passes a bitmap through the static
 * pendingTransitionBitmap. onCreate reads the extras, applies the enter transform once and starts
 * loading. A long press opens a save/share/cancel dialog. Each choice first copies the visible
 * part of the photo into visibleBitmap, which both save and share then use. A tap, the back button
 * or the back key closes the viewer through the shared-element exit.
 */
package net.tortara.ui;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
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
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.modle.BlastUserInfo;
import net.tortara.modle.FeedDetail;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.TextDialog;
import net.tortara.view.photoview.PhotoView;
import net.tortara.view.photoview.PhotoViewAttacher;

/**
 * Full-screen viewer for one image, or for a thumbnail and full-size pair, usually entered with a
 * shared-element transition. It reads the extras "images", "isNeedDelete", "locationX",
 * "locationY", "width" and "height", plus "transName" and the bitmap handed over in
 * pendingTransitionBitmap when startWithImageTransition supplied them.
 */
public class ShowImageTransitionActivity extends BaseCompatActivity {
	// action dialog item indices
	private static final int ACTION_SAVE = 0;
	private static final int ACTION_SHARE = 1;
	private static final int ACTION_CANCEL = 2;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final String PICTURE_TRANSITION_NAME = "picture";
	/**
	 * Built once in setupActions. Its click handler compares the flag with ACTION_SAVE and
	 * ACTION_SHARE, and any other flag, such as cancel, does nothing.
	 */
	private TextDialog actionDialog;
	private PhotoView mPShowPic;
	private String[] images;
	private boolean isNeedDelete;
	/**
	 * Replaced on every dialog item click before the action runs, so save and share always use the
	 * crop from the latest click. It is recycled in onDestroy.
	 */
	private Bitmap visibleBitmap;
	private ProgressBar mPbShowImage;

	private File savedFile;

	private CallbackManager mFacebookCallBackManager;
	/**
	 * Created empty in onCreate and given the image URL and user by loadImages, then passed to the
	 * share action and share dialog.
	 */
	private FeedDetail feedDetail;
	private DialogUtil.ShareAction createSharePhoto;
	private String transitionName;
	private Bitmap transitionPhotoBitmap;
	/**
	 * Static so it survives the hop from the launcher to the new instance. It is written by
	 * startWithImageTransition and moved out and cleared by readIntentExtras.
	 */
	private static Bitmap pendingTransitionBitmap;

	/**
	 * Plain start with no transition options and no transName or bitmap, so the viewer uses the
	 * "picture" transition name and starts with no preview bitmap.
	 */
	public static void start3(Context context, String[] urls, boolean isNeedDelete, int x, int y, int width, int height) {
		Intent intent = new Intent(context, ShowImageTransitionActivity.class);
		intent.putExtra("images", urls);
		intent.putExtra("isNeedDelete", isNeedDelete);
		intent.putExtra("locationX", x);
		intent.putExtra("locationY", y);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		context.startActivity(intent);
	}

	/**
	 * On API 21+ the context must be an Activity and the view's drawable must be a BitmapDrawable,
	 * or the casts throw. The view's transition name travels in the intent and a copy of its bitmap
	 * in pendingTransitionBitmap (in the intent a photo-sized bitmap exceeds the binder transaction
	 * limit and the start throws), so the viewer can show the same picture at once.
	 */
	public static void startWithImageTransition(Context context, String[] urls, boolean isNeedDelete, int x, int y, int width, int height, ImageView imageView){
		Intent intent = new Intent(context, ShowImageTransitionActivity.class);
		intent.putExtra("images", urls);
		intent.putExtra("isNeedDelete", isNeedDelete);
		intent.putExtra("locationX", x);
		intent.putExtra("locationY", y);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			intent.putExtra("transName", imageView.getTransitionName());
			Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
			// The copy gives the viewer its own bitmap, so onDestroy can recycle it without
			// touching the one the launcher's view still shows.
			pendingTransitionBitmap = bitmap.copy(bitmap.getConfig(), false);
		}
		// The scene transition pairs the view with its own transition name, which the viewer
		// copies onto its PhotoView, so the two names match.
		if (Build.VERSION.SDK_INT >= 21){
			Pair<View, String> imagePair = Pair.create((View) imageView, imageView.getTransitionName());
			ActivityOptionsCompat mWeatherOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context), imagePair);
			context.startActivity(intent, mWeatherOptions.toBundle());
		}else {
			context.startActivity(intent);
	    }
	}

	/**
	 * Builds the same extras as start3 without starting anything.
	 */
	public static Intent createIntent(Context context, String[] urls, boolean isNeedDelete, int x, int y, int width, int height) {
		Intent intent = new Intent(context, ShowImageTransitionActivity.class);
		intent.putExtra("images", urls);
		intent.putExtra("isNeedDelete", isNeedDelete);
		intent.putExtra("locationX", x);
		intent.putExtra("locationY", y);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		return intent;
	}

	/**
	 * The context must be a BaseCompatActivity for the casts. The shared name "picture" matches
	 * PICTURE_TRANSITION_NAME, which the viewer uses because no transName extra is set. If the
	 * options start throws IllegalArgumentException, the intent is started again without options.
	 */
	public static void startWithSharedElement(Context context, String[] urls, boolean isNeedDelete, int x, int y, int width, int height, View sharedView) {
		Intent intent = createIntent(context, urls, isNeedDelete, x, y, width, height);
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((BaseCompatActivity)context), sharedView, "picture");
		try{
			ActivityCompat.startActivity(((BaseCompatActivity) context), intent, options.toBundle());
		}catch (IllegalArgumentException exception){
			exception.printStackTrace();
			context.startActivity(intent);
		}
	}

	/** Create a File for saving an image */
	private static File createMediaFile(int type) {

		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		String storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES) + "/Blast/";

		// The path is the public Pictures directory plus a Blast folder. The type argument is not
		// read.
		File mediaStorageDir = new File(storageDir);
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()){
			// The result of mkdirs is not checked. If the folder cannot be made, opening the
			// stream in saveBitmapToAlbum throws FileNotFoundException, and that method catches
			// it.
			mediaStorageDir.mkdirs();
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The name is IMG_ plus the local date and time to the second plus .jpg. The file only
		// comes into being when FileOutputStream opens it.
		return new File(storageDir, "IMG_"+ timeStamp + ".jpg");
	}

	protected boolean readOnly = false;

	private Toolbar toolbar;

	/**
	 * Guards setupEnterTransform so the launcher geometry is applied at most once per instance.
	 */
	private boolean locationApplied = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, so images, isNeedDelete and readOnly are already set when
		// the base class's onCreate runs.
		readIntentExtras();
		readOnly = !isNeedDelete;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_image_transition);

		toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);

		if (isNeedDelete) {
			toolbar.setVisibility(View.VISIBLE);
			initTitleBarWithIcon("", R.drawable.btn_delete_selector, toolbar, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The delete dialog is offered only while MyApplication's string list is
					// non-null. Confirming clears that list and closes the viewer.
					if (MyApplication.getStringList()!=null) {
						DialogUtil.createCancelOkView(ShowImageTransitionActivity.this, null, getString(R.string.blast_post_delete_pic), getString(R.string.dialog_cancel_post_keep_action), getString(R.string.dialog_delete_action), null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MyApplication.clearStringList();
								supportFinishAfterTransition();
							}
						});
					}
				}
			});
		} else {
			toolbar.setVisibility(View.GONE);
		}

		mFacebookCallBackManager = CallbackManager.Factory.create();

		feedDetail = new FeedDetail();
		// userInfo carries only the current user's id, and only when MyApplication has user info.
		// Otherwise it stays empty.
		BlastUserInfo userInfo = new BlastUserInfo();
		if (MyApplication.getUserInfo()!=null) {
			userInfo.setUser_id(MyApplication.getUserInfo().getUser_id());
		}

		mPShowPic = (PhotoView) findViewById(R.id.mPShowPic);

		Logger.d("ShowImageTransitionActivity", "mTransName=" + transitionName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// transitionName is null unless the "transName" extra was supplied; the shared-element
			// name is used then.
			mPShowPic.setTransitionName(transitionName != null ? transitionName : PICTURE_TRANSITION_NAME);
		}
		// Shows the bitmap handed over by the launcher, so the shared element has content while
		// the real image loads. It is null when startWithImageTransition handed none over.
		mPShowPic.setImageBitmap(transitionPhotoBitmap);

		setupEnterTransform(mPShowPic, 0);

		mPbShowImage = (ProgressBar) findViewById(R.id.mPbShowImage);
		// Hidden here. Only the two-image path with a network connection shows it, while the
		// full-size image loads.
		mPbShowImage.setVisibility(View.GONE);

		// Must come after mPShowPic and mPbShowImage are found, since loadImages uses both.
		loadImages(userInfo);

		setupActions();
	}

	private void setupActions() {
		actionDialog = new TextDialog(this, getString(R.string.save_to_album), getString(R.string.share_pic), getString((R.string.dialog_cancel)), new TextDialog.IItemClickListener() {

			@Override
			public void onItemClick(int flag, String selectItem) {
				// Captured at click time, so a zoomed-in view saves or shares only the visible
				// region.
				visibleBitmap = mPShowPic.getVisibleRectangleBitmap();

				switch (flag) {
				case ACTION_SAVE:
					// Save is skipped when the capture is null, but share below goes ahead either
					// way.
					if (visibleBitmap != null){
						FlurryTypes.logEvent("Pic_大图浏览_保存");
						ShowImageTransitionActivity.this.saveBitmapToAlbum(visibleBitmap);
					}
					break;
				case ACTION_SHARE:
					FlurryTypes.logEvent("Pic_大图浏览_分享");
					shareImage();
					break;
				default:
					break;
				}
			}

		});

		mPShowPic.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				supportFinishAfterTransition();
			}
		});

		mPShowPic.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				actionDialog.show();
				// Returning false leaves the long click unconsumed after the dialog opens.
				return false;
			}
		});
	}

	private void loadImages(BlastUserInfo userInfo) {
		if (images.length == 1) {
			String url = images[0];
			if(!images[0].startsWith("http")){
				url =  "file://" +images[0] ;
			}
			ImageLoaderUtil.displayImage(url, mPShowPic);
			feedDetail.setPic_jpeg(url);
			feedDetail.setUser(userInfo);
		} else if (images.length == 2){
			// show the small image first, then load the big one
			Bitmap m=ImageLoaderUtil.getBitmapFromMemory(images[0]);
			if(m==null){
				try{
					m = ImageLoaderUtil.loadSampledBitmap(images[0],(int)getResources().getDimension(R.dimen.blast_list_pic_min_height),(int)(getResources().getDimension(R.dimen.blast_list_pic_min_height)*0.75));
				}catch (OutOfMemoryError outOfMemoryError){
						supportFinishAfterTransition();
				}
			}

			if (m != null){
				mPShowPic.setImageBitmap(m);
			}

			// Without a network the thumbnail stays, and feedDetail gets neither the full-size URL
			// nor the user.
			if (NetUtil.isNetworkConnected(ShowImageTransitionActivity.this)) {
				mPbShowImage.setVisibility(View.VISIBLE);

				Logger.log("图片", "i="+images[0]+" big="+images[1]+" bitm="+mPShowPic.getDrawable());
				feedDetail.setPic_jpeg(images[1]);
				feedDetail.setUser(userInfo);

				ImageLoaderUtil.displayImageWithListener(images[1], mPShowPic, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						Logger.log("图片", "加载完成");
						mPbShowImage.setVisibility(View.GONE);
						if (loadedImage != null){
							// The full-size bitmap replaces the thumbnail only when the loader
							// delivers one.
							mPShowPic.setImageBitmap(loadedImage);
						}
					}
				});
			}

		}
	}

	/**
	 * "transName" and pendingTransitionBitmap are set only by startWithImageTransition on API 21+.
	 * Otherwise both fields are null. The bitmap is taken once, so a later start does not reuse it.
	 */
	private void readIntentExtras() {
		// Stays null if the launcher gave no "images" extra, and loadImages then throws on its
		// length.
		images = getIntent().getStringArrayExtra("images");
		isNeedDelete = getIntent().getBooleanExtra("isNeedDelete", false);
		transitionName = getIntent().getStringExtra("transName");
		transitionPhotoBitmap = pendingTransitionBitmap;
		pendingTransitionBitmap = null;
	}

	// ---------------share-------------------
	private void shareImage() {

		// Shares visibleBitmap from the latest dialog click together with feedDetail. Each outcome
		// shows a toast: success for onSuccess, failure for both error paths.
		createSharePhoto = CommonUtil.createBitmapShareAction(ShowImageTransitionActivity.this, mFacebookCallBackManager, feedDetail, visibleBitmap,
				new ICallBack() {

					@Override
					public <T> void onSuccess(T data, String statu) {
						ToastUtils.showToastRes(ShowImageTransitionActivity.this, R.string.share_blast_success);
					}

					@Override
					public void onError(VolleyError error) {
						ToastUtils.showToastRes(ShowImageTransitionActivity.this, R.string.share_fail);
					}

					@Override
					public <T> void onDataError(T data, String statu) {
						ToastUtils.showToastRes(ShowImageTransitionActivity.this, R.string.share_fail);
					}
				});

		DialogUtil.showFeedHorizontalDialog(ShowImageTransitionActivity.this, createSharePhoto, feedDetail, null).show();
	}

	// -------------create Bitmap--------------------------
	public byte[] compressToJpeg(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		return bStream.toByteArray();
	}

	// ------------save to Album---------------------
	/**
	 * Save bitmap to album
	 */
	private void saveBitmapToAlbum(Bitmap bitmap) {
		// Each save writes a new file named from the current time.
		savedFile = createMediaFile(MEDIA_TYPE_IMAGE);
		if (savedFile == null) {
			Log.d("rowan",
					"Error creating media file, check storage permissions");
			return;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(savedFile);
			// The flush and the "saved" toast happen only when compress reports success.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				ToastUtils.showToast(this, getString(R.string.saved));
			}
		} catch (FileNotFoundException e) {
			Log.d("rowan", "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d("rowan", "Error accessing file: " + e.getMessage());
		} finally {
			// The stream is closed in every case, and a failing close is only printed.
			if (null != fos)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private void reportPushArrive(int color) {
		// Only has an effect when the base class has set commonActionBar.
		if (commonActionBar != null) {
			commonActionBar.setTitleBarBackgroundColor(color);
		}
	}

	/**
	 * Created lazily by the first showLoadingDialog and then reused.
	 */
	protected Dialog loadingDialog4;

	@Override
	public void showLoadingDialog(String message, boolean cancelable) {
		if (loadingDialog4 == null) {
			createLoadingDialog();
		}

		// Shows only when not already showing and the activity is not finishing. Each show reloads
		// the animation resource and restarts it.
		if (loadingDialog4.isShowing() == false && !this.isFinishing()) {
			ImageView iv = (ImageView) loadingDialog4
					.findViewById(R.id.image);
			iv.setImageResource(R.drawable.loading_animation);
			AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
			anim.start();

			loadingDialog4.setCancelable(cancelable);
			loadingDialog4.setCanceledOnTouchOutside(cancelable);
			loadingDialog4.show();
		}

	}

	@Override
	public void dismissLoadingDialog() {
		try {
			// Stops the animation and clears the drawable before dismissing. Any exception is
			// printed and swallowed.
			if (loadingDialog4 != null && loadingDialog4.isShowing() == true) {

				ImageView iv = (ImageView) loadingDialog4
						.findViewById(R.id.image);
				AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
				if (null != anim) {
					anim.stop();
					iv.setImageDrawable(null);
				}
				loadingDialog4.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void createLoadingDialog() {
		loadingDialog4 = new Dialog(ShowImageTransitionActivity.this, R.style.dialog);

		LayoutInflater inflater = LayoutInflater.from(ShowImageTransitionActivity.this);
		View mContent = inflater.inflate(R.layout.loading_dialog, null);
		loadingDialog4.setContentView(mContent);
		Window window = loadingDialog4.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog window is a 120 dp square, converted to pixels for this screen.
		int width = CommonUtil.dpToPx(ShowImageTransitionActivity.this, 120.0F);
		wl.width = width;
		wl.height = width;
		window.setAttributes(wl);
	}

	/**
	 * Reads the launcher's x, y, width and height, each defaulting to 0, and hands them to the
	 * view as a(w, h, x, y) before calling b(). defAnim is not read.
	 */
	private void setupEnterTransform(final PhotoView viewToAnim, final int defAnim) {
		// only applied once, from the launcher's location and size
		if (!locationApplied) {
			int x = getIntent().getIntExtra("locationX", 0);
			int y = getIntent().getIntExtra("locationY", 0);
			int w = getIntent().getIntExtra("width", 0);
			int h = getIntent().getIntExtra("height", 0);

			Logger.log("pic", "x=" + x + " y=" + y + " width=" + w + " height=" + h);
			viewToAnim.a(w, h, x, y);

			viewToAnim.b();
			locationApplied = true;

		}
	}

	@Override
	public void onBackPressed() {
		// With nothing displayed, the viewer finishes at once. Otherwise it calls c() and finishes
		// only when the view reports onTransformComplete.
		if (mPShowPic.getDrawable() == null) {
			supportFinishAfterTransition();
		} else {
			mPShowPic.c();

			mPShowPic.setOnTransformListener(new PhotoView.TransformListener() {
				@Override
				public void onTransformComplete(int mode) {
					supportFinishAfterTransition();
				}
			});
		}
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes through onBackPressed and returns true, so the default key handling
		// never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		// Releases the last captured visible bitmap and the bitmap copy handed over by the launcher.
		super.onDestroy();
		
		// Recycled after super.onDestroy, once no view of this activity should draw them.
		if(visibleBitmap!=null){
			visibleBitmap.recycle();
		}
		
		if(transitionPhotoBitmap!=null){
			transitionPhotoBitmap.recycle();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Facebook callback manager, so the share flow started in
		// shareImage receives its outcome.
		mFacebookCallBackManager.onActivityResult(requestCode, resultCode, data);
	}
	
}
