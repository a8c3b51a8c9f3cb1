/*
 * Runs the first profile step after sign-up: the user picks a nickname, may take a camera photo as
 * an avatar, and can turn on a say-hi post once an avatar exists. Next checks the name, then
 * either opens UserLoginInfoSettingActivity2 directly when the name equals the last one saved
 * here, or sends the name with fixed defaults through UserHeightWeightSettingTask and copies them
 * into the LitePal UserInfo row and the in-memory userInfo. Tapping the head image runs a storage
 * permission check, a camera permission check, the camera screen, a copy into avatarTmpFile, an
 * image upload and a second request that stores the avatar. Both flows share userInfo and
 * avatarUrl, and context is only set at the end of init, before any listener can fire.
 */
package net.tortara.runtopia.app.login;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.io.IOException;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.login.view.InputEditView;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.event.UserSettingEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.usersetting.ProfileSet;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.PersonalInfoView;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserLoginInfoSettingActivity1 extends BaseCompatActivity implements View.OnClickListener {

    public static final String LOGIN_FROM_PHONE = "login_from_phone";
    /**
     * Intent extra key for the serialized UserInfo read in init; initView uses that value before
     * initData replaces it.
     */
    public static final String EXTRA_USER_INFO = "LOGIN_USER_INFO";
    /**
     * Request code passed to the camera screen and matched again in handlePhotoResult.
     */
    public static final int REQUEST_CODE_CAMERA = 1002;

    public Toolbar toolbar;
    public InputEditView nameInput;
    public View nextButton;
    /**
     * Fixed target for the taken photo; it is deleted and recreated on each camera result, so it
     * only ever holds the latest photo.
     */
    public File avatarTmpFile = new File(FilePathConstants.getPicturesRuntopiaDir(), "avatar_tmp.jpg");
    public ImageView headImage;

    public boolean hasPendingChange;
    /**
     * Set from the stored avatar or after a successful upload; onClick refuses the say-hi toggle
     * while it is empty.
     */
    public String avatarUrl;
    /**
     * Passed twice to UpLoadImageManager.uploadFile for each avatar upload.
     */
    public static final int uploadSize = 500;
    public UserHeightWeightSettingTask settingTask;
    /**
     * Last nickname saved successfully from this screen; Next skips the network request when the
     * text equals it.
     */
    public String nickName;
    public UserInfo userInfo;


    public CheckBox sayHiCheckBox;
    public TextView sayHiText;

    /**
     * Assigned in initProfile; the toasts in the listeners read it, which works because listeners
     * only fire after init has finished.
     */
    public Context context;
    public String logTag = UserLoginInfoSettingActivity1.class.getSimpleName();
    /**
     * 4.4及以上系统
     */
    public boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;
    public Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_login_user_setting_1);
        init();
    }

    private void setListeners() {
        nameInput.setInputTextListener(new InputEditView.InputTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Enables Next while the field holds at least one character, spaces included; the
                // click handler does the stricter checks.
                if (charSequence != null && charSequence.length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces is rejected first, before any other check.
                if (nameInput.getEditText().getText().toString().trim().isEmpty()) {
                    ToastUtils.showResourceToast(context, R.string.nick_can_not_contain_space);
                    return;
                }

                String action = nameInput.getEditText().getText().toString();
                // Leading or trailing spaces are refused rather than trimmed, so the user must
                // edit the text; the same toast is shown as for a blank name.
                if (action.startsWith(" ") || action.endsWith(" ")) {
                    ToastUtils.showResourceToast(context, R.string.nick_can_not_contain_space);
                    return;
                }

                // Counts characters of the untrimmed text: 18 characters pass, 19 show the
                // length-limit toast.
                int length = nameInput.getEditText().getText().length();
                // Tracking runs after the space checks but before the length check, so an
                // over-long name is still tracked.
                trackAction("注册后设置个人信息1", "Next");
                if (length > 18) {
                    ToastUtils.showResourceToast(context, R.string.Out_of_length_limit);
                } else if (length == 0) {
                    ToastUtils.showResourceToast(context, R.string.user_info_setting_desc);
                } else {
                    // When the text equals the last saved nick, for example after coming back from
                    // step two, step two opens with no new request; any other name is saved first.
                    if (!TextUtils.isEmpty(nickName) && nickName.equals(action)) {
                        Intent intent = new Intent(UserLoginInfoSettingActivity1.this, UserLoginInfoSettingActivity2.class);
                        startActivity(intent);
                    } else {
                        saveNickAndProceed(nameInput.getEditText().getText().toString());
                    }
                }
            }
        });
    }

    private void initProfile() {
        context = this;
        // Saves a local ProfileSet row for this user; it depends on userInfo being non-null after
        // initData.
        new ProfileSet(userInfo.getUser_id(), true).save();
    }

    private void init() {
        // The intent's UserInfo is used only for the email prefill in initView; initData then
        // replaces it with the application's copy, and the views must exist before setListeners
        // attaches to them.
        userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        initView();
        setListeners();
        initData();
        initProfile();
    }

    private void initData() {
        // Replaces the intent's value; with no current user the avatar stays unloaded and
        // avatarUrl stays empty, which keeps the say-hi toggle locked.
        userInfo = MyApplication.getUserInfo();
        if (userInfo == null) return;
        String avatar = userInfo.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            avatarUrl = avatar;
            CommonUtil.loadAvatarImageWithDefaults(userInfo.getGender(), headImage, avatar, this);
        }
    }

    private void initView() {
        nameInput = (InputEditView) findViewById(R.id.login_user_setting_name);
        nameInput.setTextHint(R.string.setting_profile_name_hint2_10);
        nextButton = findViewById(R.id.login_user_setting_next_1);
        findViewById(R.id.login_user_setting_head_camera).setOnClickListener(this);
        // Next starts disabled and is enabled only by the text listener or the email prefill
        // below.
        nextButton.setEnabled(false);
        headImage = (ImageView) findViewById(R.id.login_user_setting_head_image);
        // Must run after headImage is looked up, because it attaches this activity's click
        // listener to it.
        initSayHiViews();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            String email = userInfo.getEmail();
            // Prefills the name with the part of the email before the first "@" and moves the
            // cursor to the end; Next is enabled by hand because the text listener is only
            // attached later, in setListeners.
            String[] split = email.split("@");
            nameInput.setText(split[0]);
            Selection.setSelection(nameInput.getEditText().getText(), nameInput.getEditText().getText().length());
            nextButton.setEnabled(true);
        }
    }

    private void initSayHiViews() {
        sayHiCheckBox = (CheckBox) findViewById(R.id.mSayHiCBox);
        sayHiText = (TextView) findViewById(R.id.mSayHiTv);
        findViewById(R.id.mSayHiLl).setOnClickListener(this);
        // Each visit starts with say-hi off in both the box and the stored preference; the change
        // listener then keeps the preference in step with the box, including changes made by
        // toggleSayHi.
        sayHiCheckBox.setChecked(false);
        headImage.setOnClickListener(this);
        SharePreUtil.getInstance(this).setSayHi(false);
        sayHiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.error("hero", "  check changed");
                SharePreUtil.getInstance(UserLoginInfoSettingActivity1.this).setSayHi(b);
            }
        });
    }

    private void requestCameraPermission() {
        // The chain starts with storage: onStorageGranted asks for the camera next, and only
        // openCamera starts the camera screen.
        UserLoginInfoSettingActivity1PermissionsDispatcher.checkStoragePermission(UserLoginInfoSettingActivity1.this);
    }

    /**
     * 切换是否发送 say hi
     */
    private void toggleSayHi() {
        if (sayHiCheckBox == null) {
            return;
        }

        // Flipping the box fires the check-change listener, which saves the new state to
        // preferences.
        if (sayHiCheckBox.isChecked()) {
            sayHiCheckBox.setChecked(false);
        } else {
            sayHiCheckBox.setChecked(true);
        }

    }

    /**
     * 发送say hi
     */
    private void sendSayHi() {

        if (sayHiCheckBox == null) {
            return;
        }

        // Posts the "say_hi" feed only when the box is checked; success clears the stored
        // preference, while errors leave it set.
        if (sayHiCheckBox.isChecked()) {
            FeedApi.postSpecialFeed("say_hi", new RespCallback<FeedItemBean>() {
                @Override
                public void onSuccess(String requestType, FeedItemBean feedItemBean, String message) {
                    SharePreUtil.getInstance(context).setSayHi(false);
                }

                @Override
                public void onDataError(String requestType, Object o, String message) {

                }

                @Override
                public void onError(RetrofitError error) {

                }
            });
        }

    }

    private void submitNickName() {
        // Sends only the current name, with the further arguments 18 and 2; success just closes
        // the dialog and does not move to the next step.
        showProgreessDialog("loading...", true);
        settingTask = new UserHeightWeightSettingTask(userInfo.getUser_id(), nameInput.getEditText().getText().toString(), 18, 2);
        settingTask.doJsonRequest(2, UserLoginInfoSettingActivity1.this, null, new ICallBack() {
            @Override
            public <T> void onDataError(T data, String message) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onSuccess(T data, String message) {
                dismissProgressDialog();
            }
        });
    }


    private void saveNickAndProceed(final String nick) {
        // Fixed defaults: gender 0, age 20, height 162, weight 65, and both unit types 0.
        // updateUserInfo writes the same values locally, so the two sets must be changed together.
        final int gender = 0;
        final int userAge = 20;
        final float adMale = 162.0f;
        float adMaleF = 65.0f;

        showProgreessDialog("loading...", true);
        UserHeightWeightSettingTask task = new UserHeightWeightSettingTask(userInfo.getUser_id()
                , nick
                , userAge
                , gender
                , adMale
                , adMaleF
                , 0
                , 0);
        task.doJsonRequest(2, UserLoginInfoSettingActivity1.this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {
                // The local update runs only after the server accepts the change, and nickName is
                // set so a later Next with the same text skips the request.
                updateUserInfo(nick);
                nickName = nick;
                dismissProgressDialog();
                Intent intent = new Intent(UserLoginInfoSettingActivity1.this, UserLoginInfoSettingActivity2.class);
                startActivity(intent);

            }

            @Override
            public <T> void onDataError(T data, String message) {
                // On failure the user stays on this screen with a toast and nickName keeps its old
                // value.
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot leave this step with it; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Log.e("hero", "---已有权限 开启摄像头");
        // Checks the camera permission again before launching and shows the permission dialog if
        // it is missing.
        if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
        } else {
            // The camera screen reports back through onActivityResult under REQUEST_CODE_CAMERA.
            NewCameraActivity.startCameraActivity(this, REQUEST_CODE_CAMERA, CameraParamFactory.createVideo());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        UserLoginInfoSettingActivity1PermissionsDispatcher.onRequestPermissionsResult(UserLoginInfoSettingActivity1.this, requestCode, grantResults);
    }


    @OnShowRationale(Manifest.permission.CAMERA)
    public void showCameraRationale(final PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // No explanation is shown here; the request goes straight on to the system prompt.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied() {
        // A denial is only logged; tapping the image again restarts the chain.
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraNeverAskAgain() {
        Log.e("hero", "---用户勾选了不再提醒");
        // After never-ask-again the system prompt no longer appears, so only this explanation
        // dialog is left.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onStorageGranted() {
        Log.e("hero", "---拿到了存储权限");
        // The chain goes on to the camera check only when storage access is actually held.
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        } else {
            UserLoginInfoSettingActivity1PermissionsDispatcher.checkCameraPermission(UserLoginInfoSettingActivity1.this);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showRationaleForStorage(final PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears FeedModelManager's shared instance when this screen is destroyed.
        FeedModelManager.resetInstance();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error(logTag, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data action=");
        handlePhotoResult(requestCode, resultCode, data);
    }

    /**
     * 处理相机拍照返回的逻辑
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    private void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the camera request when it returns result code 555; any other code,
        // including a cancel, is ignored. The photo path comes from the "photo_url" extra.
        if (REQUEST_CODE_CAMERA == requestCode && resultCode == 555) {
            String pictureUrl = data.getStringExtra("photo_url");
            Logger.debug("UserSettingActivity", "pic url=" + pictureUrl);

            // Removes the old temp file so createNewFile starts from an empty file.
            if (avatarTmpFile.exists()) {
                avatarTmpFile.delete();
            }

            try {
                File source = new File(pictureUrl);
                avatarTmpFile.createNewFile();
                // The upload works on this copy, not on the camera's file; an IOException while
                // creating or copying shows the avatar-failure toast and skips the upload.
                FilePathConstants.copyFile(source, avatarTmpFile, true);
                uploadAvatar(avatarTmpFile);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
            }

        }
    }

    private void uploadAvatar(final File file) {
        final UpLoadImageManager manager = new UpLoadImageManager();
        // A null file does nothing, and no dialog is shown.
        if (file != null) {
            // The dialog stays open through the upload and the avatar request that follows;
            // whichever callback ends the chain closes it.
            showProgreessDialog("", true);
            manager.uploadFile(file, uploadSize, uploadSize, true, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onError(String s) {
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                }

                @Override
                public void onSuccess(String url, String small) {
                    // The stored avatar joins both returned URLs with one space, small first:
                    // small "a" and url "b" give "a b". This combined value goes to the server,
                    // userInfo and the local table, while the head image loads from small alone.
                    final String avatar = small + " " + url;
                    Logger.error("LoginInfoSetting  upPhotoNew>>>>", "avatar==" + avatar);
                    if (userInfo != null) {
                        // A second request stores the combined value under the "avatar" field for
                        // this user.
                        settingTask = new UserHeightWeightSettingTask("avatar", avatar, userInfo.getUser_id());
                        settingTask.doJsonRequest(2, context, null, new ICallBack() {
                            @Override
                            public <T> void onSuccess(T data, String message) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_success);
                                dismissProgressDialog();

                                // write local cache
                                userInfo.setAvatar(avatar);
                                // A non-empty avatarUrl from here on unlocks the say-hi toggle.
                                avatarUrl = avatar;
                                ContentValues values = new ContentValues();
                                values.put("avatar", avatarUrl);
                                // Writes the avatar column of the LitePal row whose user_id
                                // matches, so the local profile agrees with the server.
                                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                                PersonalInfoView.sEnabled = true;

                                // Reloads the head image only while the activity is alive and on
                                // the main thread, since both the view and the image loader need
                                // that.
                                if (!isActDestoryed && Util.isOnMainThread()) {
                                    CommonUtil.loadAvatarWithManager(2, headImage, small, UserLoginInfoSettingActivity1.this, false);
                                }

                                Intent intent = new Intent("net.blast.app.update.avatar.action");
                                // Broadcasts that the avatar changed so other receivers can
                                // refresh.
                                sendBroadcast(intent);

                                // After a 600 ms delay, toggles the soft keyboard through
                                // toggleSoftInput2.
                                nameInput.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toggleSoftInput2();
                                    }
                                }, 600);
                            }

                            @Override
                            public <T> void onDataError(T data, String message) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            });
        }
    }

    public void toggleSoftInput2() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown;
        // HIDE_NOT_ALWAYS is the flag used when hiding.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSayHiLl:
                // Say-hi can only be toggled once an avatar exists.
                if (TextUtils.isEmpty(avatarUrl)) {
                    ToastUtils.showResourceToast(this, R.string.no_header_notify);
                    return;
                }
                toggleSayHi();
                break;
            case R.id.login_user_setting_head_camera:
            // Both the camera icon and the head image start the same permission chain.
            case R.id.login_user_setting_head_image:
                requestCameraPermission();
                break;
        }
    }

    @Subscribe
    public void onUserSettingEvent(UserSettingEvent event) {
        // Any UserSettingEvent delivered to this subscriber closes the screen.
        finish();
    }

    public void updateUserInfo(String name) {
        int gender = 0;
        int age = 20;
        int height = 162;
        float weightF = 65.0f;

        // These column values match the ones sent by saveNickAndProceed; height is stored here as
        // the int 162 but was sent as 162.0f.
        ContentValues values = new ContentValues();
        values.put("nick", name);
        values.put("gender", gender);
        values.put("age", age);
        values.put("height", height);
        values.put("weight", weightF);
        values.put("height_type", 0);
        values.put("weight_type", 0);
        // Updates every UserInfo row with this user_id, then the in-memory object, so both hold
        // the same profile.
        DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
        userInfo.setAge(age);
        userInfo.setGender(gender);
        userInfo.setNick(name);
        userInfo.setHeight(height);
        userInfo.setHeight_type(0);
        userInfo.setWeight(weightF);
        userInfo.setWeight_type(0);
    }


}
