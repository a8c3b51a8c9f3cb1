/*
 * Lets a just-logged-in user fill in avatar, nickname, gender and age before moving on to
 * UserInfoSettingActivity. Nickname, gender and age edits change userInfo and are collected in
 * updateValues. The toolbar's next button checks that age, nick and avatar are set and then calls
 * submitInfo, which sends the displayed values to the server; on success it writes updateValues to
 * the local UserInfo row. The avatar takes its own path: camera result, handleCropResult copies
 * the photo to a temp file, uploadAvatar uploads it, and then the avatar field is sent and stored.
 * The left toolbar button is hidden and the back key is swallowed, so the next button is the only
 * way forward.
 */
package net.tortara.ui.login;

import net.tortara.runtopia.app.login.UserInfoSettingActivity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.AgeSpinnerView;
import net.tortara.runtopia.lib.view.PersonalEditDialog;
import net.tortara.runtopia.lib.view.PersonalInfoView;

import org.litepal.crud.DataSupport;

/**
 * 用户登录后，补充信息界面（补充头像、昵称、性别、年龄）
 */
public class LoginInfoSettingActivity extends BaseCompatActivity implements View.OnClickListener  {
    /**
     * Passed to UpLoadImageManager.uploadFile together with the literal 500.
     */
    private static final int MAX_IMAGE_SIZE = 500;
    /**
     * FacebookLoginActivityNewUpdateCopy sets this extra to true; initViews uses it to choose the
     * title.
     */
    public static final String EXTRA_LOGIN_FROM_PHONE = "login_from_phone";
    private Toolbar toolbar;
    private ImageView headImageView;
    /**
     * Request code passed to NewCameraActivity and matched in handleCropResult.
     */
    private final int cameraRequestCode = 1002;
    private TextView nickNameText, genderText, ageText,titleText;
    private PersonalEditDialog nickEditDialog;
    /**
     * Collects only the nick, age and gender edits. It is written to the database only after
     * submitInfo succeeds; the avatar is saved separately.
     */
    private ContentValues updateValues;
    private Context context;
    /**
     * Read from MyApplication in onCreate and may be null, which several click handlers check for.
     */
    private UserInfo userInfo;
    private UserHeightWeightSettingTask settingTask;
    private View nickNameLayout,genderLayout,ageLayout;
    private Dialog ageDialog;
    private AgeSpinnerView ageSpinner;

    /**
     * Fixed temp location that handleCropResult overwrites on each photo; applyLocale stores its
     * path in shared preferences.
     */
    private File avatarTempFile = new File(FilePathConstants.getPicturesRuntopiaDir(), "avatar_tmp.jpg");
    private String simpleClassName = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because the toolbar, dialog and network callbacks all use context.
        context = this;
        setContentView(R.layout.activity_login_info_setting);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.login), getString(R.string.next), toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until every required value is present. For example, age 0 or
                // an empty avatar shows the hint toast. A null userInfo is also stopped here, so
                // submitInfo can dereference it.
                if(userInfo == null || userInfo.getAge() == 0
                        || TextUtils.isEmpty(userInfo.getNick())
                        || TextUtils.isEmpty(userInfo.getAvatar())){
                    ToastUtils.showResourceToast(context,R.string.user_info_setting_desc);
                    return;
                }
               submitInfo();
            }
        });
        // Together with onKeyDown swallowing back, this leaves no way to leave the screen except
        // submitting.
        mcActionBar.hideLeftImageBtn();
        updateValues = new ContentValues();
        userInfo = MyApplication.getUserInfo();
        applyLocale();
        // Views must be found before populateViews writes into them and before the dialogs'
        // callbacks update them.
        initViews();
        initNickDialog();
        populateViews();
    }

    private void applyLocale() {
        SharePreUtil.getInstance(this).setTempPath(avatarTempFile.getPath());

    }

    private void initNickDialog() {
        nickEditDialog = new PersonalEditDialog(this, getString(R.string.nick_name), new PersonalEditDialog.IResultListener() {
            @Override
            public void result(String text) {
                // A whitespace-only entry such as "   " becomes empty after removing spaces, so it
                // is rejected like an empty one.
                if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replace(" ",""))){
                    ToastUtils.showResourceToast(context,R.string.nick_can_not_be_null);
                }else {
                    // An unchanged nick leaves the view, updateValues and userInfo untouched.
                    if (!text.equals(userInfo.getNick())) {
                        // Length is measured before CommonUtil.removeExtraSpaces, so surrounding spaces
                        // count toward the 30-character limit.
                        if (text.length() > 30) {
                            ToastUtils.showResourceToast(context, R.string.Out_of_length_limit);
                        } else {
                            // The cleaned text is what gets displayed, queued in updateValues and
                            // set on userInfo.
                            text = CommonUtil.removeExtraSpaces(text);
                            nickNameText.setText(text);
                            updateValues.put("nick", text);
                            userInfo.setNick(text);
                        }
                    }
                }
            }
        }, 128);

        ageSpinner = new AgeSpinnerView(this);
        // The picked age is compared as text with what is displayed. If "25" is shown and 25 is
        // picked, nothing changes; picking 26 updates the text, updateValues and userInfo.
        ageDialog = createPickerDialog(getString(R.string.age), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int age = ageSpinner.getAge();
                if (!String.valueOf(age).equals(ageText.getText().toString())) {
                    ageText.setText(String.valueOf(age));
                    updateValues.put("age",age);
                    userInfo.setAge(age);
                }
            }
        }, ageSpinner);
    }


    private void populateViews() {
        if(userInfo != null) {
            String avatarUrl = userInfo.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                CommonUtil.loadAvatarImage(userInfo.getGender(),headImageView, avatarUrl, this);
            }
            nickNameText.setText(userInfo.getNick());
            genderText.setText(genderToString(userInfo.getGender()));
            int age = userInfo.getAge();
            // An age of 0 or below displays as empty.
            ageText.setText(age > 0 ? age + "" : "");
        }
    }

    /**
     * Only 1 and 2 have labels, and 0 or any other code shows as empty. These fixed English labels
     * are used at load time, while a pick from the gender sheet uses UserUtil.getGenderText.
     * submitInfo maps either form back through parseGender.
     */
    private String genderToString(int gender) {
        if (gender == 1) {
            return "Male";
        } else if (gender == 2) {
            return "Female";
        }
        return "";
    }


    private void initViews() {
        headImageView = (ImageView) findViewById(R.id.me_head_iv);
        nickNameText = (TextView) findViewById(R.id.text_name);
        genderText = (TextView) findViewById(R.id.text_gender);
        ageText = (TextView) findViewById(R.id.text_age);
        titleText = (TextView) findViewById(R.id.text);
        Intent intent=getIntent();
        // The extra is true when arriving from the auto-login path, which selects the
        // login_info_setting title; otherwise the confirm title is used.
        if(intent.getBooleanExtra(EXTRA_LOGIN_FROM_PHONE,false)){
            titleText.setText(R.string.login_info_setting);
        }else {
            titleText.setText(R.string.login_info_confirm);
        }
        nickNameLayout = findViewById(R.id.layout_nick_name);
        genderLayout = findViewById(R.id.layout_gender);
        ageLayout = findViewById(R.id.layout_age);
        headImageView.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_head_iv:
                // The result comes back through onActivityResult and is matched in
                // handleCropResult by cameraRequestCode.
                NewCameraActivity.startCameraActivity(this, cameraRequestCode, CameraParamFactory.createVideo());
                break;
            case R.id.layout_nick_name:
                if(userInfo != null) {
                    nickEditDialog.showWithText(userInfo.getNick());
                }
                break;
            case R.id.layout_gender:
                showGenderDialog();
                break;
            case R.id.layout_age:
                // Defaults to 20 when no age is known. The dialog is shown first and then the
                // spinner is positioned.
                int age = 20;
                if(userInfo != null && userInfo.getAge() > 0) {
                    age = userInfo.getAge();
                }
                ageDialog.show();
                ageSpinner.setCurrentValue(age);
                break;
            default:
                break;
        }
    }


    /**
     * 弹出选择性别的Dialog
     */
    private void showGenderDialog() {
        // The three sheet items map to gender codes 1, 2 and 0, in that order.
        DialogUtil.showThreeItemActionSheet(this, getString(R.string.male), getString(R.string.female), getString(R.string.Not_specified), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                reportPushArrive(1);
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                reportPushArrive(2);
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                reportPushArrive(0);
            }
        });
    }

    /**
     * The pick is applied only when NetUtil.checkNetwork reports a connection; otherwise the
     * selection changes nothing. The displayed label comes from UserUtil.getGenderText, and
     * submitInfo later parses that label back.
     */
    private void reportPushArrive(int gender) {
        if (NetUtil.checkNetwork(context)) {
            genderText.setText(UserUtil.getGenderText(gender, getResources()));
            updateValues.put("gender", gender);
            if(userInfo != null) {
                userInfo.setGender(gender);
            }
        }
    }

    /**
     * Puts the picker view inside a bottom dialog. Done runs the given listener and then dismisses
     * the dialog; cancel only dismisses it. The picker view is attached to this dialog's layout
     * here, and an Android view can have only one parent.
     */
    private Dialog createPickerDialog(String title, View.OnClickListener onClickListener, View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_number_picker, null);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout);
        layout.addView(view);
        final Dialog dialog = DialogUtil.createBottomDialog(this, contentView);
        // This local titleText hides the field of the same name inside this method.
        TextView titleText = (TextView) dialog.findViewById(R.id.text_name);
        titleText.setText(title);
        Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button okButton = (Button) dialog.findViewById(R.id.button_done);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickListener.onClick(view);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    private void submitInfo(){
        // The progress dialog is dismissed in each of the three callbacks.
        showProgreessDialog("loading...",true);
        int gender=UserUtil.parseGender(genderText.getText().toString(),getResources());
        // Age and gender are read back from the displayed text rather than from userInfo. The age
        // text is parsed with Integer.valueOf, and the gender label is mapped back with
        // UserUtil.parseGender.
        settingTask=new UserHeightWeightSettingTask(userInfo.getUser_id(),nickNameText.getText().toString(),
                Integer.valueOf(ageText.getText().toString()),gender);
        settingTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                dismissProgressDialog();
                // Local rows are matched by user_id. updateValues may be empty if the user only
                // confirmed the values that were preloaded.
                DataSupport.updateAll(UserInfo.class,updateValues,"user_id = ?",String.valueOf(userInfo.getUser_id()));
                startActivityForResult(new Intent(context,UserInfoSettingActivity.class),1004);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }
        });
    }

    /**
     * Sends one named field to the server. On success it branches on the TextView's id to update
     * userInfo, the text and a fresh ContentValues row; gender and age values must be Integers for
     * the int casts. An id with no matching case still runs the database update with empty values.
     */
    private void updateField(final TextView textView, String title, final Object value) {
        showProgreessDialog("loading...",true);
        settingTask = new UserHeightWeightSettingTask(title, value, userInfo.getUser_id());
        settingTask.doJsonRequest(2,  this, null, new ICallBack() {

            @Override
            public <T> void onSuccess(T t, String msg) {
                dismissProgressDialog();
                int viewId = textView.getId();
                ContentValues values = new ContentValues();
                switch (viewId) {
                    case R.id.text_name:
                        userInfo.setNick(value + "");
                        textView.setText(value + "");
                        values.put("nick", value + "");
                        // A nick change is announced with the same broadcast action that avatar
                        // changes use.
                        sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        break;
                    case R.id.text_gender:
                        userInfo.setGender((int) value);
                        textView.setText(UserUtil.getGenderText((int) value, getResources()));
                        values.put("gender", (int) value);
                        break;
                    case R.id.text_age:
                        userInfo.setAge((int) value);
                        textView.setText(value + "");
                        values.put("age", (int) value);
                        break;
                    default:
                        break;
                }
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(simpleClassName, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data action=");
        handleCropResult(requestCode, resultCode, data);
    }


    private void handleCropResult(int requestCode, int resultCode, Intent data) {
        // Only result code 555 on the camera request is handled; any other combination is ignored.
        if (cameraRequestCode == requestCode && resultCode == 555) {
            // The photo path arrives in the photo_url extra.
            String photoUrl = data.getStringExtra("photo_url");
            Logger.info("UserSettingActivity", "pic url=" + photoUrl);
            // The previous temp copy is deleted so createNewFile starts from a fresh file at the
            // path stored in applyLocale. An IOException shows a failure toast, and no upload happens.
            if (avatarTempFile.exists()) {
                avatarTempFile.delete();
            }
            try {
                File file = new File(photoUrl);
                avatarTempFile.createNewFile();
                FilePathConstants.copyFile(file, avatarTempFile, true);
                uploadAvatar(avatarTempFile);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
            }
        }
    }

    /**
     * After the file upload succeeds, the avatar string is built as prefixUrl, a space, then
     * object; for example "p" and "o" give "p o". That string is sent as the avatar field. On
     * success it is stored on userInfo and in the local row, PersonalInfoView.sEnabled is set to
     * true, the head image is reloaded from prefixUrl, and the update broadcast is sent.
     */
    private void uploadAvatar(File file) {
        UpLoadImageManager loadImageManager = new UpLoadImageManager();
        if (file != null) {
            loadImageManager.uploadFile(file, MAX_IMAGE_SIZE, 500, true, new UpLoadImageManager.IPictureCallBack() {
                
                @Override
                public void onSuccess(final String object, final String prefixUrl) {
                    final String avatar = prefixUrl + " " + object;
                    Logger.debug("LoginInfoSetting  upPhotoNew>>>>", "avatar==" + avatar);
                    if (userInfo != null) {
                        settingTask = new UserHeightWeightSettingTask("avatar", avatar, userInfo.getUser_id());
                        settingTask.doJsonRequest(2, context,null, new ICallBack() {
                            
                            @Override
                            public <T> void onSuccess(T t, String msg) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_success);
                                dismissProgressDialog();
                                userInfo.setAvatar(avatar);
                                ContentValues values = new ContentValues();
                                values.put("avatar", avatar);
                                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                                PersonalInfoView.sEnabled = true;
                                // The gender used for loading the image is parsed from the
                                // displayed label rather than read from userInfo.
                                CommonUtil.loadAvatarImage(UserUtil.parseGender(genderText.getText().toString(),getResources()),headImageView, prefixUrl, LoginInfoSettingActivity.this);
                                sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                            }
                            
                            @Override
                            public void onError(VolleyError error) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                            }

                            @Override
                            public <T> void onDataError(T t, String msg) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                            }
                        });

                    }
                }
                
                @Override
                public void onError(String message) {
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                }
            });
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application-wide flag loginSettingShowing when this screen is destroyed.
        MyApplication.loginSettingShowing = false;
    }
}
