/*
 * Lets the user take a photo for a club avatar, uploads it, and then forwards the club to the next
 * creation step. Tapping the select button asks for storage permission and then camera permission
 * through ClubCreate4AvatarActivityPermissionsDispatcher, which calls back into the annotated
 * handlers. Once both are granted, the camera screen opens for a result. The returned photo is
 * previewed and uploaded at 1080 pixels square, and on success its URL is stored in club. The
 * uploadDone flag decides whether Next is enabled: readIntent, the upload callbacks and the
 * no-network branch set it, and onResume reapplies it.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;
import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ClubCreate4AvatarActivity extends BaseCompatActivity {

  @Bind(R.id.mCommonToolbar) public Toolbar toolbar;
  @Bind(R.id.mClubCreateAvatarTv) public TextView avatarTextView;
  @Bind(R.id.mClubCreateAvatarIv) public ImageView avatarView;
  @Bind(R.id.mClubCreateAvatarSelectIBtn) public ImageButton selectAvatarButton;
  @Bind(R.id.mClubCreateNextTv) public TextView nextButton;
  @Bind(R.id.mClubCreateAvatarProgress) public ProgressBar avatarProgress;

  /**
   * Request code passed to the camera screen. handleActivityResult accepts only results that carry
   * this code.
   */
  public final int CAMERA_REQUEST_CODE = 2017;
  public String avatarUrl;
  public boolean isEdit = false;
  /**
   * True once the current avatar is known to be on the server, either as an existing icon in edit
   * mode or as a finished upload. Both places that set it to true also leave club non-null, so an
   * enabled Next forwards a non-null club.
   */
  public boolean uploadDone;
  /**
   * Width and height, in pixels, that are passed to the uploader for the avatar.
   */
  public static final int avatarSize = 1080;

  public ClubBean club;

  public static final String EXTRA_TRANS_OBJ = "transObj";
  public static final String EXTRA_IS_EDIT = "isEdit";

  /**
   * Both extras are always written. club may be null, which readIntent treats as nothing to
   * prefill.
   */
  public static void start(Context context, boolean isEdit, @Nullable ClubBean club) {
    Intent intent = new Intent(context, ClubCreate4AvatarActivity.class);
    intent.putExtra(EXTRA_TRANS_OBJ, club);
    intent.putExtra(EXTRA_IS_EDIT, isEdit);
    context.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_club_create_avatar);
    ButterKnife.bind(this);
    initActionBar("", toolbar);
    // Runs after ButterKnife.bind because edit mode calls loadAvatar, which needs avatarView.
    readIntent(savedInstanceState);
  }

  private void readIntent(Bundle savedInstanceState) {
    if (getIntent() != null) {
      isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
      club = (ClubBean) getIntent().getSerializableExtra(EXTRA_TRANS_OBJ);
      // In create mode the existing icon is only kept in avatarUrl, not shown, and Next stays
      // disabled until an upload succeeds. In edit mode the icon is shown and counts as already
      // uploaded.
      if (club != null){
        avatarUrl = club.getIcon();
        if (isEdit){
          loadAvatar(avatarUrl);
          uploadDone = true;
        }
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Reapplies the flag each time the screen returns to the foreground, including after the
    // camera result, so the button state always matches uploadDone.
    setNextButtonEnabled(uploadDone);
  }

  public void setNextButtonEnabled(boolean enabled) {
    nextButton.setEnabled(enabled);
  }

  @OnClick(R.id.mClubCreateNextTv)
  public void onNextClick() {
    ClubCreate4OtherActivity.launch(this, isEdit, club);
  }

  @OnClick(R.id.mClubCreateAvatarSelectIBtn) public void requestStoragePermission() {
    ClubCreate4AvatarActivityPermissionsDispatcher.requestStoragePermissionChecked(this);
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
  public void onStoragePermissionGranted() {
    Log.e("hero", "---拿到了存储权限");
    // A second check through the app's PermissionUtils guards this step. If it reports the storage
    // permission missing, a dialog is shown and the camera permission is not requested.
    if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    } else {
      ClubCreate4AvatarActivityPermissionsDispatcher.requestCameraPermissionChecked(this);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) public void showRationaleForStorage(
      PermissionRequest request) {
    Log.e("hero", "---申请弹框");
    // No rationale UI is shown; the request goes straight to the system dialog.
    request.proceed();
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
  public void showDeniedForStorage() {
    // A plain denial only logs, so the user can tap the select button again to be asked again.
    Log.e("hero", "---用户拒绝给拍照的权限");
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
  public void showNeverAskForStorage() {
    Log.e("hero", "---用户勾选了不再提醒");
    DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
  }

  @NeedsPermission(Manifest.permission.CAMERA)
  public void openCamera() {
    Log.e("hero", "---已有权限 开启摄像头");
    if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
      DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    } else {
      // Opens the camera in single-shot mode. The photo comes back through onActivityResult with
      // CAMERA_REQUEST_CODE.
      NewCameraActivity.startCameraActivity(this, CAMERA_REQUEST_CODE, CameraParamFactory.createSingleShot());
    }
  }

  @OnShowRationale(Manifest.permission.CAMERA) public void showRationaleForCamera(
      PermissionRequest request) {
    Log.e("hero", "---申请弹框");
    request.proceed();
  }

  @OnPermissionDenied(Manifest.permission.CAMERA) public void showDeniedForCamera() {
    Log.e("hero", "---用户拒绝给拍照的权限");
  }

  @OnNeverAskAgain(Manifest.permission.CAMERA) public void showNeverAskForCamera() {
    Log.e("hero", "---用户勾选了不再提醒");
    DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result so the dispatcher can match request code 9 or 10 to the granted, denied
    // or never-ask handler.
    ClubCreate4AvatarActivityPermissionsDispatcher.onPermissionsResult(this, requestCode, grantResults);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    handleActivityResult(requestCode, resultCode, data);
  }

  private void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a camera result with result code 555 is handled. Any other result leaves the previous
    // avatar and the Next state unchanged.
    if (CAMERA_REQUEST_CODE == requestCode && resultCode == 555) {
      String picUrl = data.getStringExtra("photo_url");
      // An earlier icon may have enabled Next. It is disabled until the new photo finishes
      // uploading.
      if (!TextUtils.isEmpty(picUrl)) {
        uploadDone = false;
        setNextButtonEnabled(uploadDone);
      }
      // The pending tag list is cleared before this photo is added, and loadLastPhoto then
      // previews the list's first entry.
      MyApplication.clearPendingTags();
      MyApplication.addPendingTag(picUrl, 1);
      loadLastPhoto();
      Logger.debug("ClubCreate4Avatar", "pic url=" + picUrl);
      // The upload uses the local path, so the preview above appears before the upload finishes.
      uploadAvatar(new File(picUrl));
    }
  }

  private void loadLastPhoto() {
    ArrayList<String> last_photos = MyApplication.getPendingTags();
    // A null or empty list clears the preview instead of leaving an older image in place.
    if (last_photos != null && last_photos.size() > 0) {
      loadAvatar(last_photos.get(0));
    } else {
      loadAvatar((String) null);
    }
  }

  private void loadAvatar(String imageUrl){
    Logger.debug("pic","imageUrl="+ imageUrl);
    // A null URL clears the image view. Otherwise the URL is converted with CommonUtil.toImageUri
    // before Glide loads it.
    if (imageUrl !=null){
      Logger.debug("pic","imageUrl= inside");
      imageUrl = CommonUtil.toImageUri(imageUrl);
      displayImage(imageUrl,avatarView);
    }else {
      Logger.debug("pic","imageUrl= else " +" null");
      avatarView.setImageDrawable(null);
    }
  }

  /**
   * 显示网络图片
   * @param imageUrl
   * @param imageView
   */
  private void displayImage(String imageUrl, ImageView imageView) {
    // Center-crops first, then rounds the corners by the common_3 dimension. The club logo shape
    // shows while loading and when loading fails.
    Glide.with(this).load(imageUrl).bitmapTransform(new CenterCrop(this),
        new RoundedCornersTransformation(this, getResources().getDimensionPixelSize(R.dimen.common_3),
            0)).placeholder(R.drawable.shape_club_logo).error(R.drawable.shape_club_logo).into(imageView);
  }

  private void uploadAvatar(final File pic){
    // Without a network no upload starts and Next is disabled, even if an earlier avatar had
    // enabled it.
    if(NetUtil.isNetworkAvailable(this)){
      UpLoadImageManager manager = new UpLoadImageManager();
      if(pic != null){
        // The progress bar replaces the select button, so no second photo can be picked while this
        // upload runs.
        showProgress();
        manager.uploadFile(pic, avatarSize, avatarSize, true, new UpLoadImageManager.IPictureCallBack() {
          @Override
          public void onError(String error) {
            hideProgress();
            // A failed upload leaves the local photo in the preview but keeps Next disabled until
            // another photo uploads.
            uploadDone = false;
            setNextButtonEnabled(uploadDone);
            ToastUtils.showToastText(ClubCreate4AvatarActivity.this, error);
          }

          @Override
          public void onSuccess(String path, String imageUrl) {
            hideProgress();
            uploadDone = true;
            setNextButtonEnabled(uploadDone);
            avatarUrl = imageUrl;
            // When no club came with the intent, a new ClubBean is created here to carry the icon
            // to the next step.
            if (club != null){
              club.setIcon(imageUrl);
            }else {
              club = new ClubBean();
              club.setIcon(imageUrl);
            }
            Logger.error("ClubCreate4Avatar  upClubAvatar>>>>", "avatar==" + imageUrl);
          }
        });
      }
    }else{
      ToastUtils.showResourceToast(this,R.string.no_net);
      uploadDone = false;
      setNextButtonEnabled(uploadDone);
    }
  }

  public void hideProgress(){
    // The checks skip a progress bar that is already hidden. The select button is shown again in
    // either case.
    if(avatarProgress !=null && avatarProgress.isShown()){
      avatarProgress.setVisibility(View.GONE);
    }
    selectAvatarButton.setVisibility(View.VISIBLE);
  }

  public void showProgress(){
    avatarProgress.setVisibility(View.VISIBLE);
    selectAvatarButton.setVisibility(View.GONE);
  }
}
